package com.tordetix.android;

import android.app.Activity;

public class Platform
{
    public static Activity mainActivity;

    /**
     * Runs the task on mainActivity's UI thread: at once when called there, else posted.
     */
    public static void invoke(final Runnable task)
    {
        mainActivity.runOnUiThread(task);
    }
}
