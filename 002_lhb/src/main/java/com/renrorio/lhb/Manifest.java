/*
 * Exposes the app's custom permission name as a compile-time constant.
 */
package com.renrorio.lhb;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.renrorio.lhb.permission.JPUSH_MESSAGE";
    }
}
