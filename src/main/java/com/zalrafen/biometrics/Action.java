/*
 * Two string constants named as action identifiers, with no behavior.
 */
package com.zalrafen.biometrics;

class Action {

    public static final String CONVERT_WSQ = "com.zalrafen.action.wsq";

    public static final String CONVERT_KIND7 = "com.zalrafen.action.kind7";
}
