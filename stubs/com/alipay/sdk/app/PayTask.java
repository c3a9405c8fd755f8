// Stand-in for the Alipay payment SDK, a billing service that is not part of this project.
// It takes no payment: it answers every order in Alipay's result format with the unpaid status
// 6001 (cancelled by the user), unless a test sets resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
    public static volatile String resultStatus = "6001";
    /** The last order that pay received. */
    public static volatile String lastOrder;

    public PayTask(final Activity activity)
    {
    }

    public String pay(final String order)
    {
        lastOrder = order;
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
