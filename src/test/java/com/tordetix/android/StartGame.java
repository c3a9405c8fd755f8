/*
 * Starts the game's launcher activity in a Robolectric test runner. Other tests reuse launch to
 * get a running XuanYuanActivity.
 */
package com.tordetix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tordetix.android.Activity.XuanYuanActivity;
import com.tordetix.nativegame.ShadowNDKMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as a user does, from the manifest's launcher intent, and prints what the
 * native-game stand-in received. Run: mvn -q test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(GameTestRunner.class)
public class StartGame
{
    /**
     * Resolves the manifest's launch intent, loads its component class by name, and runs it
     * through create, start and resume with setup(). The cast throws ClassCastException unless the
     * launcher is XuanYuanActivity.
     */
    public static XuanYuanActivity launch() throws ClassNotFoundException
    {
        final Context app = RuntimeEnvironment.getApplication();
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (XuanYuanActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void start() throws Exception
    {
        // CALLS is static and shared across tests in the same JVM, so it is cleared so that only
        // this launch's calls are printed.
        ShadowNDKMain.CALLS.clear();
        final XuanYuanActivity activity = launch();
        System.out.println("started " + activity.getLocalClassName() + "; the native game received " + ShadowNDKMain.CALLS);
    }
}
