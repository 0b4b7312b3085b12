package com.dorbetro.android.connector;

import org.codehaus.jackson.map.PropertyNamingStrategy;

/**
 * Maps the camelCase bean properties to the service's snake_case JSON names, e.g. gameId to
 * game_id and suggestedLarge to suggested_large.
 */
public class CamelNamingStrategy extends PropertyNamingStrategy.LowerCaseWithUnderscoresStrategy {
}
