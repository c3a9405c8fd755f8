package com.tordetix.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.ndk.NDKApplication;

/**
 * Base activity of a game: it publishes itself as the global context, shows the global layout,
 * and hands key presses to its application.
 */
public class StandardActivity extends Activity
{
    protected NDKApplication application;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GlobalVar.GlobalContext = this;
        Platform.mainActivity = this;
        GlobalVar.GlobalLayout = new FrameLayout(this);
        setContentView(GlobalVar.GlobalLayout);
        application.mLocalDataPath = getFilesDir().getAbsolutePath();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        return application.onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }

    /**
     * Also ends the activity, so that a game calling it leaves.
     */
    @Override
    protected void onDestroy()
    {
        finish();
        super.onDestroy();
    }
}
