/*
 * Declares the app's custom JPush message permission name as a string constant.
 */
package com.teldelio.crrecruit;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.teldelio.crrecruit.permission.JPUSH_MESSAGE";
    }
}
