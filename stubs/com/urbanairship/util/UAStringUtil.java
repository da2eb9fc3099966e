// Stand-in for the Urban Airship SDK's UAStringUtil.
package com.urbanairship.util;

public abstract class UAStringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
