/*
 * An empty class with no fields or methods; it defines nothing to use.
 */
package com.garleria.racecourses.android.cheltenham;

public class Constants{

}
