/*
 * Holds a single constant boolean flag, set to false, for other code.
 */
package com.ralnevo.thmeythmey;

public class D {
    public final static boolean DEVELOPER_MODE = false;
}
