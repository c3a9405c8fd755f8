/*
 * Robolectric tests of starting the game with StartGame.launch. The activity publishes itself and
 * its layout through the globals and passes the phone model to native code. The packaged essential
 * file list is copied out, and it is refreshed together with its resources when the APK is newer.
 * findResource prefers a non-empty local file and falls back to assets. The static exit call
 * finishes the activity.
 */
package com.tordetix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.ViewGroup;

import com.tordetix.android.Activity.XuanYuanActivity;
import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.ndk.NDKApplication;
import com.tordetix.nativegame.ShadowNDKMain;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import paySdk.PayManager;

@RunWith(GameTestRunner.class)
public class GameStartTest
{
    /**
     * The app's files dir, where the local copies of packaged files are written.
     */
    private final File files = RuntimeEnvironment.getApplication().getFilesDir();
    /**
     * Local copy of the essential file list.
     */
    private final File list = new File(files, GlobalVar.ESSENTIAL_FILE_LIST);

    @Test
    public void startHostsTheGame() throws Exception
    {
        // Cleared first, so only the calls made during this launch are recorded.
        ShadowNDKMain.CALLS.clear();
        final XuanYuanActivity activity = StartGame.launch();

        assertEquals("Android4", GlobalVar.uiMode);
        assertEquals(1, Canvas.GL_VERSION);
        final ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(GlobalVar.GlobalLayout, content.getChildAt(0));
        // The game's layout carries view id 100, which the Back handling in InputTest depends on.
        assertEquals(100, GlobalVar.GlobalLayout.getId());
        assertSame(activity, GlobalVar.GlobalContext);
        assertSame(activity, Platform.mainActivity);
        assertSame(activity, PayManager.mainActivity);
        // Startup makes exactly one native call: phonemodel with Build.MODEL.
        assertEquals(Collections.singletonList("phonemodel(" + Build.MODEL + ")"), ShadowNDKMain.CALLS);
    }

    @Test
    public void refreshesPackagedResourcesWhenTheApkIsNewer() throws Exception
    {
        // With no local list present, the first launch copies the asset byte for byte.
        final byte[] packaged = StartGame.launch().getAssets().open(GlobalVar.ESSENTIAL_FILE_LIST).readAllBytes();
        assertArrayEquals("copied when missing", packaged, Files.readAllBytes(list.toPath()));

        // Writes a list in the essential format: count 2, then for each entry a UTF name and two
        // zero ints, one ETF entry and one plain entry.
        final DataOutputStream dos = new DataOutputStream(new FileOutputStream(list));
        dos.writeInt(2);
        for (final String name : Arrays.asList("map" + GlobalVar.POSTFIX_ETF, "plain.dat"))
        {
            dos.writeUTF(name);
            dos.writeInt(0);
            dos.writeInt(0);
        }
        dos.close();
        // The local file of an ETF entry takes the UI model and a .gz suffix, so map.etf becomes
        // map_Android4.etf.gz.
        final File etf = new File(files, "map_Android4.etf.gz");
        final File plain = new File(files, "plain.dat");
        etf.createNewFile();
        plain.createNewFile();
        // The list's own modification time is compared against the APK's.
        final long apkTime = new File(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir).lastModified();

        // One minute newer than the APK, so the launch keeps both the list and the resources it
        // names.
        list.setLastModified(apkTime + 60000);
        StartGame.launch();
        assertTrue("a list newer than the APK is kept", etf.exists() && plain.exists() && list.length() > 4);

        // One minute older, so the launch deletes each listed resource and copies the packaged
        // list again.
        list.setLastModified(apkTime - 60000);
        StartGame.launch();
        assertFalse(etf.exists());
        assertFalse(plain.exists());
        assertArrayEquals(packaged, Files.readAllBytes(list.toPath()));
    }

    @Test
    public void findResourcePrefersANonEmptyLocalFile() throws Exception
    {
        final XuanYuanActivity activity = StartGame.launch();
        final NDKApplication app = activity.application;
        final byte[] packaged = activity.getAssets().open(GlobalVar.ESSENTIAL_FILE_LIST).readAllBytes();

        // A non-empty local file wins over assets.
        Files.write(new File(files, "local.dat").toPath(), new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, app.findResource("local.dat"));
        // An empty local file counts as absent.
        Files.write(list.toPath(), new byte[0]);
        assertArrayEquals("an empty local file falls back", packaged, app.findResource(GlobalVar.ESSENTIAL_FILE_LIST));
        list.delete();
        assertArrayEquals("a missing local file falls back", packaged, app.findResource(GlobalVar.ESSENTIAL_FILE_LIST));
        // Neither a local file nor an asset gives null.
        assertNull(app.findResource("missing.dat"));
    }

    @Test
    public void exitEndsTheActivity() throws Exception
    {
        final XuanYuanActivity activity = StartGame.launch();
        XuanYuanActivity.exit();
        // isFinishing is true once finish has been called.
        assertTrue(activity.isFinishing());
    }
}
