// Stand-in for the native game, which is not part of this project: a Robolectric shadow of
// NDKMain's native calls. It records each call the game receives and prints it.
package com.tordetix.nativegame;

import com.tordetix.mango.ndk.NDKMain;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NDKMain.class)
public class ShadowNDKMain
{
    /** Every call that reached the native game, in order, as "name(args)". */
    public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

    static void record(final String call)
    {
        CALLS.add(call);
        System.out.println("native game <- " + call);
    }

    @Implementation
    protected static void phonemodel(final String model)
    {
        record("phonemodel(" + model + ")");
    }
}
