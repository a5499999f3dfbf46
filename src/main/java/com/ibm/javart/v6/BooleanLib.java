/*
 * Converts between boolean and int, mapping true to 1 and false to 0; any nonzero int reads back
 * as true, so -3 gives true.
 */
package com.ibm.javart.v6;

public class BooleanLib {
    public static int booleanToInt(boolean value) {
        if (value) {
            return 1;
        } else {
            return 0;
        }
    }

    public static boolean intToBoolean(int value) {
        if (value == 0) {
            return false;
        } else {
            return true;
        }
    }
}
