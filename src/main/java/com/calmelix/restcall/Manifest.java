/*
 * Defines permission name constants under this package's namespace, grouped inside a nested
 * permission class.
 */
package com.calmelix.restcall;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calmelix.restcall.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.calmelix.restcall.permission.MAPS_RECEIVE";
    }
}
