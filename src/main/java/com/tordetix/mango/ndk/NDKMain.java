package com.tordetix.mango.ndk;

/**
 * Calls into the native game.
 */
public class NDKMain
{
    public static native void phonemodel(String model);
}
