package com.tordetix.android.Activity;

import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.ResManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Record store of the game: each record is a file in the app's files dir, so it survives a
 * restart.
 */
public class RmsUtil
{
    private static File recordFile(final String name)
    {
        return new File(GlobalVar.GlobalContext.getFilesDir(), name + ".rms");
    }

    /**
     * The stored bytes, or null when the record does not exist or can't be read.
     */
    public static byte[] loadRMSFile(final String name)
    {
        final File file = recordFile(name);
        if (!file.exists())
        {
            return null;
        }
        try
        {
            return ResManager.getBytesFromInput(new FileInputStream(file));
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveRMSFile(final String name, final byte[] data)
    {
        try
        {
            ResManager.writeBytes(recordFile(name), data);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }
}
