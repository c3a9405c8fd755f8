/*
 * Tests XuanYuanActivity's platform calls under Robolectric: the phone-state permission request
 * and its refusal dialog, an HTTP GET returned as lines, the reported display density, and sharing
 * text to WeChat. Each test starts the activity through StartGame.launch. It then drives a
 * callback or static method and checks what Robolectric recorded: requested permissions, dialogs,
 * toasts, and broadcast or started intents.
 */
package com.tordetix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tordetix.android.Activity.XuanYuanActivity;
import com.tordetix.android.xuanyuan.tp.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(GameTestRunner.class)
public class PlatformCallsTest
{
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Launches a fresh activity and feeds it a permission result that is not a grant. It checks
     * the explanation dialog, clicks the given button, and expects the activity to finish. The
     * main looper is idled first so any work the click posts has run before isFinishing is read.
     */
    private static void refuseAndClick(final int[] grantResults, final int button) throws Exception
    {
        final XuanYuanActivity activity = StartGame.launch();
        activity.onRequestPermissionsResult(1, PHONE_STATE, grantResults);
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请在设置中手动开启通话和管理通话权限！", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneStatePermissionIsAskedAndARefusalLeaves() throws Exception
    {
        // Launching without the permission asks for READ_PHONE_STATE alone, under the activity's
        // own request code.
        final ShadowActivity.PermissionsRequest asked = shadowOf(StartGame.launch()).getLastRequestedPermission();
        assertArrayEquals(PHONE_STATE, asked.requestedPermissions);
        assertEquals(XuanYuanActivity.REQUEST_READ_PHONE_STATE, asked.requestCode);

        // A denied result and an empty result array, as Android sends when a request is cancelled,
        // both bring up the dialog. Either button then ends the activity.
        refuseAndClick(new int[] {PackageManager.PERMISSION_DENIED}, DialogInterface.BUTTON_POSITIVE);
        refuseAndClick(new int[0], DialogInterface.BUTTON_NEGATIVE);

        // A granted result passed to the callback, while the application itself still lacks the
        // permission, yields the toast saying the permission is missing.
        StartGame.launch().onRequestPermissionsResult(1, PHONE_STATE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("您没有授权通话权限，请在设置中打开授权", ShadowToast.getTextOfLatestToast());

        // Once the application holds the permission, launching asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        assertNull("held already, not asked", shadowOf(StartGame.launch()).getLastRequestedPermission());
    }

    @Test
    public void httpGetSplitsTheBodyIntoLines() throws Exception
    {
        // Port 0 binds any free port, and backlog 0 takes the system default.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /list answers 200; every other path gets a 404 with a short body.
            final boolean ok = exchange.getRequestURI().getPath().equals("/list");
            final byte[] body = (ok ? "第一\r\nsecond\n\n\n" : "missing").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream os = exchange.getResponseBody())
            {
                os.write(body);
            }
        });
        server.start();
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try
        {
            // The body is split at each \n: the \r before it stays on the first line, and the
            // empty lines at the end are not returned.
            assertArrayEquals(new String[] {"第一\r", "second"}, XuanYuanActivity.httpGet(base + "/list"));
            try
            {
                // An error status must surface as an IOException rather than as lines of the error
                // body.
                XuanYuanActivity.httpGet(base + "/gone");
                fail("an error status throws");
            }
            catch (final IOException expected)
            {
            }
        }
        finally
        {
            // Stops the server with no delay, even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void systemDpiIsTheDisplayDensity() throws Exception
    {
        StartGame.launch();
        assertEquals(480, XuanYuanActivity.getSystemDPI());
    }

    @Test
    public void weixinShareSendsTheTextToWeChat() throws Exception
    {
        StartGame.launch();
        // Registration shows up as the first broadcast intent, with WeChat's app-register action.
        XuanYuanActivity.weixinInit();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER",
                app.getBroadcastIntents().get(0).getAction());
        XuanYuanActivity.weixinShare("一起来玩");
        // The share starts an activity in WeChat's package. Its extras carry the app id from
        // resources and a SendMessageToWX request, rebuilt here, whose text object holds the
        // shared text.
        final Intent sent = app.getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        final String appId = RuntimeEnvironment.getApplication().getString(R.string.weixin_app_id);
        assertEquals("weixin://sendreq?appid=" + appId, sent.getStringExtra("_mmessage_content"));
        final SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals("一起来玩", ((WXTextObject) req.message.mediaObject).text);
    }
}
