/*
 * Returns the value at a path through nested maps, such as "a.b.c" split by a regex, or null when
 * a step is missing, is not a map, or throws.
 */
package com.dorbetro.android.connector;

import java.util.Map;

public class MapHelper {
    public static Object queryMap(Map m, String query, String separator_regex) {
        try {
            Map map = m;
            String[] keys = query.split(separator_regex);
            for (int i=0; i<keys.length; i++) {
                String key = keys[i];
                if (i == keys.length - 1)
                    return map.get(key);
                map = (Map) map.get(key);
                if (map == null) return null;
            }
        }
        catch (Exception e) {
            return null;
        }
        return null;
    }
}
