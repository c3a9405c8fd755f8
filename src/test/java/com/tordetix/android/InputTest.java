/*
 * Robolectric tests of key and dialog input. Synthetic key events go through dispatchKeyEvent, and
 * the native calls they cause are read from ShadowNDKMain.CALLS. Key releases map to game events,
 * and Back releases are handled in turn by a pending form flag, by finishing while view 100 is
 * present, by the game, or by the current Form. With the default view gone, two Back presses more
 * than 3 s apart finish the activity. The mobile-data notice confirms, exits, or is skipped once
 * its box is ticked.
 */
package com.tordetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordetix.android.Activity.XuanYuanActivity;
import com.tordetix.mango.GlobalVar;
import com.tordetix.nativegame.ShadowNDKMain;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(GameTestRunner.class)
public class InputTest
{
    /**
     * Scan code put on every synthetic event; keys that forward the scan code report 7 to the
     * game.
     */
    private static final int SCAN_CODE = 7;

    private static boolean key(final XuanYuanActivity activity, final int action, final int keyCode)
    {
        // The arguments are downTime 0, eventTime 0, the action and key code, then repeat, meta
        // state and device id 0, and the scan code.
        return activity.dispatchKeyEvent(new KeyEvent(0, 0, action, keyCode, 0, 0, 0, SCAN_CODE));
    }

    /**
     * Clears the recorded calls, requires the release to be handled, and returns a copy of what
     * the game received.
     */
    private static List<String> releaseAndRecord(final XuanYuanActivity activity, final int keyCode)
    {
        ShadowNDKMain.CALLS.clear();
        assertTrue(key(activity, KeyEvent.ACTION_UP, keyCode));
        return new ArrayList<String>(ShadowNDKMain.CALLS);
    }

    @Test
    public void keyReleasesReachTheGame() throws Exception
    {
        final XuanYuanActivity activity = StartGame.launch();
        // one key for each statement of the switch
        final int[][] mapped = {
            {KeyEvent.KEYCODE_B, 11, 305}, {KeyEvent.KEYCODE_S, 997, SCAN_CODE}, {KeyEvent.KEYCODE_X, 994, SCAN_CODE},
            {KeyEvent.KEYCODE_BUTTON_Y, 995, SCAN_CODE}, {KeyEvent.KEYCODE_ENTER, 998, SCAN_CODE},
            {KeyEvent.KEYCODE_MENU, 996, SCAN_CODE}, {KeyEvent.KEYCODE_BUTTON_START, 998, SCAN_CODE},
            {KeyEvent.KEYCODE_BUTTON_SELECT, 997, SCAN_CODE},
        };
        // Each row holds a key code, the event code the game gets, and the second argument; B
        // sends 305 where the other keys send the scan code.
        for (final int[] m : mapped)
        {
            assertEquals("key " + m[0], Collections.singletonList("addEvent(" + m[1] + ", " + m[2] + ", false)"),
                    releaseAndRecord(activity, m[0]));
        }
        ShadowNDKMain.CALLS.clear();
        // A is not mapped, so its release returns false and the game gets sendKeyPressed(4)
        // instead.
        assertFalse("A reports its release unhandled", key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertEquals(Collections.singletonList("sendKeyPressed(4)"), ShadowNDKMain.CALLS);
    }

    @Test
    public void backReleaseFinishesThenGoesToTheGameOrTheForm() throws Exception
    {
        final XuanYuanActivity activity = StartGame.launch();
        // Marks a pending form Back.
        GlobalVar.formBackAction = true;
        assertEquals("a pending form Back swallows one release", Collections.emptyList(),
                releaseAndRecord(activity, KeyEvent.KEYCODE_BACK));
        // The swallowed release also clears the flag, so only one release is eaten.
        assertFalse(GlobalVar.formBackAction);
        assertTrue("view 100 is in the window", activity.isFinishing());

        // With the flag cleared, the next Back release reaches the game as event 11 with the scan
        // code.
        assertEquals(Collections.singletonList("addEvent(11, " + SCAN_CODE + ", false)"),
                releaseAndRecord(activity, KeyEvent.KEYCODE_BACK));

        final List<Command> got = new ArrayList<Command>();
        final Form form = new Form();
        final Command back = new Command("返回", Command.BACK, 0);
        // The non-Back command comes first, so onBack has to skip it to find the BACK one.
        form.addCommand(new Command("确定", 4, 0));
        form.addCommand(back);
        form.setCommandListener(new CommandListener()
        {
            @Override
            public void commandAction(final Command c, final Displayable d)
            {
                got.add(c);
            }
        });
        // Makes the form current on the MIDlet's Display, so the next Back goes to it.
        Display.getDisplay(activity.application.getMIDlet()).setCurrent(form);
        // The form consumes Back: no native call is made, and only its Back command reaches the
        // listener.
        assertEquals(Collections.emptyList(), releaseAndRecord(activity, KeyEvent.KEYCODE_BACK));
        assertEquals(Collections.singletonList(back), got);
    }

    @Test
    public void backTwiceMoreThan3sApartLeaves() throws Exception
    {
        final XuanYuanActivity activity = StartGame.launch();
        // once the default view is gone, a Back release no longer finishes
        GlobalVar.GlobalLayout.setId(View.NO_ID);
        // Two presses exactly 3000 ms apart do not finish; the gap has to exceed 3 s.
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());

        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        // A release between presses forgets the first press, so this press starts the count over.
        key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse("a release resets the first press", activity.isFinishing());

        // 3001 ms after the previous press, a second press finishes the activity.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3001));
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    private static AlertDialog flowAlert()
    {
        // When the notice is skipped, no new dialog exists, so getLatestAlertDialog returns the
        // previous one.
        XuanYuanActivity.showFlowAlert();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(final AlertDialog dialog, final int which)
    {
        ShadowNDKMain.CALLS.clear();
        dialog.getButton(which).performClick();
        // Idling the main looper runs whatever work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void flowAlertConfirmsAndRemembersOrExits() throws Exception
    {
        final XuanYuanActivity activity = StartGame.launch();
        final AlertDialog first = flowAlert();
        assertEquals("明珠轩辕", shadowOf(first).getTitle());
        final ViewGroup view = (ViewGroup) shadowOf(first).getView();
        // The dialog's custom view holds the message text as child 0 and a checkbox as child 1.
        assertTrue(((TextView) view.getChildAt(0)).getText().toString().contains("GPRS流量"));
        assertTrue(view.getChildAt(1) instanceof CheckBox);
        assertEquals("确定", first.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("退出", first.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        click(first, DialogInterface.BUTTON_POSITIVE);
        // Confirming sends event 1006 with argument 0 to the game.
        assertEquals(Collections.singletonList("addEvent(1006, 0, false)"), ShadowNDKMain.CALLS);

        final AlertDialog second = flowAlert();
        // With the box left unticked, another call builds a new dialog.
        assertNotSame("unticked, the notice shows again", first, second);
        click(second, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Exit finishes the activity and sends nothing to the game.
        assertEquals(Collections.emptyList(), ShadowNDKMain.CALLS);

        final AlertDialog third = flowAlert();
        ((CheckBox) ((ViewGroup) shadowOf(third).getView()).getChildAt(1)).setChecked(true);
        click(third, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("addEvent(1006, 0, false)"), ShadowNDKMain.CALLS);

        ShadowNDKMain.CALLS.clear();
        // Once the box is ticked and the notice confirmed, showFlowAlert sends 1006 at once and
        // builds no dialog, so the latest dialog is still the third.
        assertSame("ticked, no dialog comes again", third, flowAlert());
        assertEquals(Collections.singletonList("addEvent(1006, 0, false)"), ShadowNDKMain.CALLS);
    }
}
