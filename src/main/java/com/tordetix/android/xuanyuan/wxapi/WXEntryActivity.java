package com.tordetix.android.xuanyuan.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordetix.android.xuanyuan.tp.R;

/**
 * WeChat sharing through the WeChat OpenSDK.
 */
public class WXEntryActivity
{
    private static IWXAPI api;

    /**
     * Registers the app with WeChat under the app id in strings.xml.
     */
    public static void initWeiXin(final Activity activity)
    {
        final String appId = activity.getString(R.string.weixin_app_id);
        api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
    }

    /**
     * Sends the text to WeChat as a text message; initWeiXin must come first.
     */
    public static void shareToWeixin(final String text)
    {
        final WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        final WXMediaMessage msg = new WXMediaMessage(textObject);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        api.sendReq(req);
    }
}
