// Stand-in for the UnionPay payment SDK, a billing service that is not part of this project:
// it opens the given payment activity for a result with the tn and mode.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx
{
    private static final int REQUEST_CODE = 10;

    public static void startPayByJAR(final Activity activity, final Class<?> payActivity, final String spId,
            final String sysProvider, final String tn, final String mode)
    {
        activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode),
                REQUEST_CODE);
    }
}
