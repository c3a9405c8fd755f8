// Stand-in for the ipaynow payment SDK (WeChat pay), a billing service that is not part of this
// project: pay opens the stand-in payment screen, PayScreen, for a result with request code 0.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;

public class IpaynowPlugin
{
    public static void pay(final Activity activity, final String order)
    {
        activity.startActivityForResult(new Intent(activity, PayScreen.class).putExtra("order", order), 0);
    }
}
