/*
 * Supplies the resource class and resource lookup to the native application wrapper, and times
 * Back presses with a field that XuanYuanActivity.onKeyUp resets.
 */
package com.tordetix.android.Activity;

import android.app.Activity;

import com.tordetix.android.xuanyuan.tp.R;
import com.tordetix.mango.ResManager;
import com.tordetix.mango.ndk.NDKApplication;

import java.io.File;
import java.io.FileInputStream;

public class XuanYuanApplication extends NDKApplication
{
    public XuanYuanApplication(final Activity main)
    {
        super(main);
    }
    
    @Override
    protected Class<R> getResourceClass()
    {
        return R.class;
    }
    
    /**
     * Time of the first Back press, where zero means no press is pending.
     */
    long lastTime = 0;
    
    /**
     * The first press records the time. A later press finishes only after more than 3000 ms: a
     * press at 1000 followed by one at 4500 finishes, but one at 3500 does not. Every press is
     * consumed.
     */
    @Override
    protected boolean onKeyBackDown()
    {
        if (lastTime != 0)
        {
            if (System.currentTimeMillis() - lastTime > 3000)
            {
                context.finish();
            }
        }
        else
        {
            lastTime = System.currentTimeMillis();
        }
        return true;
    }
    
    @Override
    public byte[] findResource(final String resName)
    {
        // A non-empty file in mLocalDataPath wins; a missing or empty file falls back to
        // loadLocalResource, while a read failure returns null.
        final File localFile = new File(mLocalDataPath, resName);
        if (localFile.exists() && localFile.length() != 0)
        {
            try
            {
                return ResManager.getBytesFromInput(new FileInputStream(localFile));
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            return loadLocalResource(resName);
        }
        return null;
    }
}
