// Stand-in for the native game, which is not part of this project: a Robolectric shadow of
// XuanYuanActivity's native methods. Each call is recorded by ShadowNDKMain.
package com.tordetix.nativegame;

import com.tordetix.android.Activity.XuanYuanActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(XuanYuanActivity.class)
public class ShadowXuanYuanActivity extends ShadowActivity
{
    @Implementation
    protected void addEvent(final int eventType, final int keyCode, final boolean rmbIsPressed)
    {
        ShadowNDKMain.record("addEvent(" + eventType + ", " + keyCode + ", " + rmbIsPressed + ")");
    }

    @Implementation
    protected void sendKeyPressed(final int keyCode)
    {
        ShadowNDKMain.record("sendKeyPressed(" + keyCode + ")");
    }

    @Implementation
    protected void setPhoneMode(final int mode)
    {
        ShadowNDKMain.record("setPhoneMode(" + mode + ")");
    }

    @Implementation
    protected static void loginResult(final int type, final String code, final String info)
    {
        ShadowNDKMain.record("loginResult(" + type + ", " + code + ", " + info + ")");
    }
}
