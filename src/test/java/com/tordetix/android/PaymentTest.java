/*
 * Robolectric tests of the payment entry points on XuanYuanActivity. payUrlHandle picks a channel
 * by prefix: alipay and wepay take a Base64 order, while upmp takes the trade number as it is.
 * Alipay reports through a toast that follows resultStatus. The ipaynow and UnionPay screens
 * return through onActivityResult, told apart by request code, and their answer is shown in a
 * result dialog. An unknown prefix returns 0 and starts nothing.
 */
package com.tordetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tordetix.android.Activity.XuanYuanActivity;
import com.unionpay.uppay.PayActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(GameTestRunner.class)
public class PaymentTest
{
    private static String base64(final String s)
    {
        // Encodes the order as UTF-8 Base64, the form payUrlHandle expects after its prefix.
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the payment screen that the game opened and hands its answer back, as Android does. */
    private static ShadowActivity.IntentForResult answerPayScreen(final XuanYuanActivity activity) throws Exception
    {
        // Takes the screen the game started, runs it with the same intent, then delivers that
        // screen's result code and data back to the game.
        final ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        final Class<? extends Activity> screen =
                Class.forName(opened.intent.getComponent().getClassName()).asSubclass(Activity.class);
        final ShadowActivity answer = shadowOf(Robolectric.buildActivity(screen, opened.intent).setup().get());
        shadowOf(activity).receiveResult(opened.intent, answer.getResultCode(), answer.getResultIntent());
        return opened;
    }

    private static String resultMessage()
    {
        // The result dialog is the latest one and always carries this title.
        final ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("支付结果通知", dialog.getTitle());
        return dialog.getMessage().toString();
    }

    @Test
    public void supportQueries()
    {
        assertEquals(1, XuanYuanActivity.payClientSupport(0));
        assertEquals(1, XuanYuanActivity.payClientSupport(1));
        assertEquals(1, XuanYuanActivity.payClientSupport(2));
        assertEquals(0, XuanYuanActivity.payClientSupport(3));
        assertEquals(1, XuanYuanActivity.yinlianSupport());
    }

    @Test
    public void alipayToastFollowsResultStatus() throws Exception
    {
        StartGame.launch();
        final String order = "partner=\"2088\"&out_trade_no=\"42\"&total_fee=\"0.01\"";
        // Each row pairs a resultStatus with the toast text the game shows for it.
        final String[][] cases = {{"6001", "支付失败"}, {"9000", "支付成功"}, {"8000", "支付结果确认中"}};
        try
        {
            for (final String[] c : cases)
            {
                // PayTask's static fields set the status it reports and record the order it
                // received.
                PayTask.resultStatus = c[0];
                PayTask.lastOrder = null;
                final int toasts = ShadowToast.shownToastCount();
                assertEquals(1, XuanYuanActivity.payUrlHandle("pipcb:alipay" + base64(order)));
                // The toast arrives asynchronously; the loop polls up to 500 times at 10 ms each,
                // about 5 s, idling the main looper each time.
                for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++)
                {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals(order, PayTask.lastOrder);
                assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            }
        }
        finally
        {
            // Restores 6001, so later tests see the default status.
            PayTask.resultStatus = "6001";
        }
    }

    @Test
    public void wepayOrderGoesToIpaynowAndItsAnswerIsShown() throws Exception
    {
        final XuanYuanActivity activity = StartGame.launch();
        final String order = "mhtOrderNo=42&mhtOrderName=元宝";
        assertEquals(1, XuanYuanActivity.payUrlHandle("pipcb:wepay" + base64(order)));
        final ShadowActivity.IntentForResult opened = answerPayScreen(activity);
        // The decoded order goes out as the "order" extra under request code 0.
        assertEquals(0, opened.requestCode);
        assertEquals(order, opened.intent.getStringExtra("order"));
        assertEquals("用户取消了支付", resultMessage());
    }

    @Test
    public void upmpTnGoesToUnionPayAndItsAnswerIsShown() throws Exception
    {
        final XuanYuanActivity activity = StartGame.launch();
        // The upmp payload is passed through as it is, with no Base64 step.
        assertEquals(1, XuanYuanActivity.payUrlHandle("pipcb:upmp" + "201612170001"));
        final ShadowActivity.IntentForResult opened = answerPayScreen(activity);
        assertEquals(PayActivity.class.getName(), opened.intent.getComponent().getClassName());
        // UnionPay uses a nonzero request code, which keeps its result apart from ipaynow's code
        // 0.
        assertNotEquals(0, opened.requestCode);
        assertEquals("201612170001", opened.intent.getStringExtra("tn"));
        assertEquals("00", opened.intent.getStringExtra("mode"));
        assertEquals("用户取消了支付", resultMessage());
    }

    @Test
    public void unknownPayUrlStartsNothing() throws Exception
    {
        final XuanYuanActivity activity = StartGame.launch();
        shadowOf(activity).clearNextStartedActivities();
        // An unknown prefix returns 0.
        assertEquals(0, XuanYuanActivity.payUrlHandle("other"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paymentResultBranches() throws Exception
    {
        final ShadowActivity activity = shadowOf(StartGame.launch());
        // respCode 00 means success and 02 means cancel; any other code shows respMsg, here 余额不足.
        final String[][] ipaynow = {{"00", "支付成功！"}, {"02", "用户取消了支付"}, {"01", "余额不足"}, {"03", "余额不足"}};
        for (final String[] c : ipaynow)
        {
            activity.callOnActivityResult(0, 1, new Intent().putExtra("respCode", c[0]).putExtra("respMsg", "余额不足"));
            assertEquals(c[1], resultMessage());
        }
        final String[][] unionpay = {{"success", "支付成功！"}, {"FAIL", "支付失败！"}, {"cancel", "用户取消了支付"}};
        for (final String[] c : unionpay)
        {
            // Request code 10 takes the UnionPay branch, which reads pay_result.
            activity.callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", c[0]));
            assertEquals(c[1], resultMessage());
        }
        final Dialog last = ShadowDialog.getLatestDialog();
        activity.callOnActivityResult(10, Activity.RESULT_OK, null);
        activity.callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("other", 1));
        // Null data, or data without pay_result, shows no dialog, so the latest dialog stays the
        // same.
        assertSame("no data or no pay_result, no dialog", last, ShadowDialog.getLatestDialog());
    }
}
