// Stand-in for the ipaynow payment screen, a billing service that is not part of this project.
// It takes no payment: it answers result code 1 with respCode "02", cancelled.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayScreen extends Activity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setResult(1, new Intent().putExtra("respCode", "02"));
        finish();
    }
}
