/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.raltatec.wxnt;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.raltatec.wxnt.permission.JPUSH_MESSAGE"; 
    }
}
