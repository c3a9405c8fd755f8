package com.tordetix.mango.ndk;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;

import com.tordetix.mango.ResManager;

import java.io.File;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;

/**
 * The game's side of its host activity: key handling and resource lookup. Packaged files are
 * the APK's assets; local files live in mLocalDataPath, which the activity sets in onCreate.
 */
public abstract class NDKApplication
{
    protected final Activity context;
    public String mLocalDataPath;
    private final MIDlet midlet = new MIDlet();

    public NDKApplication(final Activity main)
    {
        context = main;
    }

    protected abstract Class<?> getResourceClass();

    protected abstract boolean onKeyBackDown();

    public abstract byte[] findResource(String resName);

    /**
     * The host activity hands each key press here: Back goes to onKeyBackDown.
     */
    public boolean onKeyDown(final int keyCode)
    {
        return keyCode == KeyEvent.KEYCODE_BACK && onKeyBackDown();
    }

    /**
     * The packaged file's bytes, or null when there is none.
     */
    protected byte[] loadLocalResource(final String resName)
    {
        try
        {
            return ResManager.getBytesFromInput(context.getAssets().open(resName));
        }
        catch (final IOException e)
        {
            return null;
        }
    }

    public void copyPackageFileTo(final String name, final String dir) throws IOException
    {
        ResManager.writeBytes(new File(dir, name), ResManager.getBytesFromInput(context.getAssets().open(name)));
    }

    public MIDlet getMIDlet()
    {
        return midlet;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }
}
