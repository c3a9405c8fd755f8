/*
 * Runs native code behind an Android activity, routing key releases, a traffic notice, payment
 * results and permission outcomes into native events and MIDP-style displays. The constructor sets
 * DEFAULT_ACTIVITY and builds the XuanYuanApplication before any lifecycle callback. onCreate then
 * sets the UI mode, refreshes unpacked resources, passes the phone model to native code,
 * initialises PayManager and asks for the phone-state permission, in that order. Most input ends
 * up as addEvent calls carrying the event codes declared here. The static methods reach the
 * running activity through GlobalVar.GlobalContext or Platform.mainActivity rather than through a
 * parameter.
 */
package com.tordetix.android.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetix.android.Platform;
import com.tordetix.android.StandardActivity;
import com.tordetix.android.xuanyuan.wxapi.WXEntryActivity;
import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.ndk.NDKApplication;
import com.tordetix.mango.ndk.NDKMain;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import paySdk.PayManager;

public class XuanYuanActivity extends StandardActivity
{
    /**
     * View id given to GlobalVar.GlobalLayout in onCreate; onKeyUp looks this id up in the window
     * to decide whether Back finishes the activity.
     */
    private static final int DEFAULT_VIEW_ID = 100;
    /**
     * Holds the most recently constructed instance; requestReadPhonePermission uses it as the
     * context for the permission check.
     */
    public static XuanYuanActivity DEFAULT_ACTIVITY;
    private static final int PLUGIN_NEED_UPGRADE = 2;
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_VALID = 0;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;
    /**
     * Event type sent through addEvent once the traffic notice is confirmed, or straight away when
     * it was turned off earlier.
     */
    private static final int FLOW_ALERT_CONFIRM = 1006;

    public XuanYuanActivity()
    {
        // Assigned in the constructor, so the static field is already set when onCreate runs.
        XuanYuanActivity.DEFAULT_ACTIVITY = this;
        application = new XuanYuanApplication(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Runs before super.onCreate, so the UI mode and Canvas.GL_VERSION are already set while
        // the superclass sets up.
        applyAndroid4(true);
        super.onCreate(savedInstanceState);
        GlobalVar.GlobalLayout.setId(DEFAULT_VIEW_ID);
        // Stale unpacked resources are handled before any native call in this method.
        checkResource();
        NDKMain.phonemodel(NDKApplication.getModel());

        PayManager.init(this);
        requestReadPhonePermission();
    }

    /**
     * true selects the "Android4" mode with GL version 1, and false selects "Android3" with GL
     * version 2; onCreate passes true.
     */
    private void applyAndroid4(final boolean apply)
    {
        if (apply)
        {
            GlobalVar.uiMode = "Android4";
            Canvas.GL_VERSION = 1;
        }
        else
        {
            GlobalVar.uiMode = "Android3";
            Canvas.GL_VERSION = 2;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    public native void setPhoneMode(final int mode);

    /**
     * Shows the traffic notice unless a "flowAlert" RMS record exists. Native code gets
     * FLOW_ALERT_CONFIRM at once when the record exists, or else only after the user confirms.
     * Choosing exit finishes the activity without sending the event.
     */
    public void showFlowAlertImp() {
        // Any non-null record counts as the notice being turned off, whatever bytes it holds.
        byte[] alertFlag = RmsUtil.loadRMSFile("flowAlert");
        if(alertFlag == null){
            LinearLayout outline = new LinearLayout(this);
            outline.setOrientation(LinearLayout.VERTICAL);
            outline.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView textView = new TextView(this);
            textView.setTextAppearance(this, android.R.style.TextAppearance_Large);
            textView.setText("欢迎使用明珠轩辕，在使用过程中会产生GPRS流量，具体资费标准请咨询当地运营商。");
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            outline.addView(textView, lp);

            // The checkbox is read only when the confirm command fires; if it is checked, a
            // one-byte record is saved so that later calls skip the dialog.
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setChecked(false);
            checkBox.setText("不再显示提醒 ");
            ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkBox.setLayoutParams(lp2);
            outline.addView(checkBox, lp2);

            Alert alert = new Alert("明珠轩辕", null, null, AlertType.INFO);
            // The listener tells the two commands apart by their label text, not by command type,
            // so the labels here and in commandAction must stay identical.
            alert.addCommand(new Command("确定", 6, 0));
            alert.addCommand(new Command("退出", Command.BACK, 0));
            // The custom layout replaces the alert body and holds the notice text and the
            // checkbox.
            alert.getBuilder().setView(outline);
            alert.setCommandListener(new CommandListener() {
                @Override
                public void commandAction(Command c, Displayable d) {
                    if("确定".equals(c.getLabel())){
                        if (checkBox.isChecked()) {
                            RmsUtil.saveRMSFile("flowAlert", new byte[] {1});
                        }
                        XuanYuanActivity.this.addEvent(FLOW_ALERT_CONFIRM, 0, false);
                    }
                    else if("退出".equals(c.getLabel()))
                    {
                        XuanYuanActivity.this.finish();
                    }
                }

            });
            // Shown through the MIDlet's Display, so it replaces whatever Displayable is current
            // until a command is chosen.
            Display.getDisplay(application.getMIDlet()).setCurrent(alert);
        }
        else
        {
            addEvent(FLOW_ALERT_CONFIRM, 0, false);
        }
    }

    /**
     * Maps key releases to native events. Every listed key returns true except A, which sends a
     * press through sendKeyPressed and returns false; keys not listed go to the superclass.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                // finish() does not end this method, so the Back handling below still runs after it.
                final View defaultView = getWindow().findViewById(DEFAULT_VIEW_ID);
                if (defaultView != null)
                {
                	finish();
                }
                ((XuanYuanApplication)application).lastTime = 0L;
                // A set formBackAction flag swallows this one release and is cleared, so the next
                // Back is handled normally.
                if (GlobalVar.formBackAction){
                	GlobalVar.formBackAction = false;
                	return true;
                }
                Displayable current = Display.getDisplay(application.getMIDlet()).getCurrent();
                // A current Form handles Back itself; any other Displayable has the release
                // forwarded to native code with the hardware scan code.
                if (current instanceof Form){
                	((Form)current).onBack();
                }
                else{
                	addEvent(EVENT_BACK_KEY_RELEASED, event.getScanCode(), false);
                }
                return true;
            }
            case KeyEvent.KEYCODE_A:
                sendKeyPressed(FIRE_PRESSED);
                return false;
            case KeyEvent.KEYCODE_B:
            case KeyEvent.KEYCODE_BUTTON_B:
                // B 键按返回键松开处理，扫描码固定为 305
                addEvent(EVENT_BACK_KEY_RELEASED, 305, false);
                return true;
            case KeyEvent.KEYCODE_S:
            case KeyEvent.KEYCODE_BUTTON_A:
                addEvent(EVENT_BUTTON_SELECT, event.getScanCode(), false);
                return true;
            case KeyEvent.KEYCODE_X:
            case KeyEvent.KEYCODE_BUTTON_X:
                addEvent(EVENT_BUTTON_X, event.getScanCode(), false);
                return true;
            case KeyEvent.KEYCODE_Y:
            case KeyEvent.KEYCODE_BUTTON_Y  : {
                addEvent(EVENT_BUTTON_Y, event.getScanCode(), false);
                return true;
            }
            // Enter and SysRq produce the same EVENT_BUTTON_START as BUTTON_START below, just as S
            // and BUTTON_A share EVENT_BUTTON_SELECT with BUTTON_SELECT.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_SYSRQ:
                addEvent(EVENT_BUTTON_START, event.getScanCode(), false);
                return true;
            case KeyEvent.KEYCODE_MENU :
                addEvent(EVENT_MENU, event.getScanCode(), false);
                return true;
            case KeyEvent.KEYCODE_BUTTON_START:
                addEvent(EVENT_BUTTON_START, event.getScanCode(), false);
                return true;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                addEvent(EVENT_BUTTON_SELECT, event.getScanCode(), false);
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Deletes each local file named in the saved essential-file list when the installed package
     * file is newer than that list, and then copies the list from the package again. When no list
     * is saved yet, it only copies the list. Any exception stops the check partway without a
     * report.
     */
    private void checkResource()
    {
        try
        {
            // 安装包比本地资源新时，删除旧的本地资源并重新拷贝资源列表
            final String apkPath = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).sourceDir;
            final String localDataPath = this.getApplicationContext().getFilesDir().getAbsolutePath();
            final File pkgFile = new File(apkPath);
            // Timestamps decide the refresh: a package time of 2000 against a list time of 1500
            // gives 2000 > 1500, so files are deleted; equal times leave everything in place.
            final long pkgTime = pkgFile.lastModified();
            final File existingFile = new File(localDataPath, GlobalVar.ESSENTIAL_FILE_LIST);
            if (existingFile.exists())
            {
                final long lastTime = existingFile.lastModified();
                if (pkgTime > lastTime)
                {
                    final DataInputStream dis = new DataInputStream(new FileInputStream(existingFile));
                    // The list holds an int count, then for each entry a UTF name and two ints;
                    // the two ints are read only to advance to the next entry.
                    final int count = dis.readInt();
                    for (int i = 0; i < count; i++)
                    {
                        final String name = DataInputStream.readUTF(dis);
                        final int pos = dis.readInt();
                        final int size = dis.readInt();
                        // The list stores package names, and getLocalName maps each one to its
                        // name on disk.
                        final File localFile = new File(localDataPath, getLocalName(name));
                        if (localFile.exists())
                        {
                            localFile.delete();
                        }
                    }
                    dis.close();
                    // Only the list itself is copied here; the files just deleted are not copied
                    // back in this method.
                    application.copyPackageFileTo(GlobalVar.ESSENTIAL_FILE_LIST, localDataPath);
                }
            }
            else
            {
                application.copyPackageFileTo(GlobalVar.ESSENTIAL_FILE_LIST, localDataPath);
            }
        }
        catch (final Exception e)
        {
            // 资源检查失败时忽略
        }
    }

    /**
     * Names ending in POSTFIX_ETF lose that suffix and gain "_" + getUIModel() + ".etf.gz", so "a"
     * plus the suffix under model M becomes "a_M.etf.gz"; every other name is returned unchanged.
     */
    private static String getLocalName(final String name)
    {
        if (name.endsWith(GlobalVar.POSTFIX_ETF))
        {
            return name.substring(0, name.length() - GlobalVar.POSTFIX_ETF.length()) + "_" + GlobalVar.getUIModel() + ".etf.gz";
        }
        return name;
    }

    /**
     * Native sink for key, button and dialog events; the EVENT_ constants below and
     * FLOW_ALERT_CONFIRM are the eventType values this class passes.
     */
    public native void addEvent(int eventType, int keyCode, boolean RMBIsPressed);
	public static final int EVENT_MENU = 996;
	public static final int EVENT_BUTTON_START = 998;
	public static final int EVENT_BUTTON_SELECT = 997;  
	public static final int EVENT_BUTTON_X = 994;
	public static final int EVENT_BUTTON_Y = 995;
    public static final int EVENT_BACK_KEY_PRESSED = 10;
    public static final int EVENT_BACK_KEY_RELEASED = 11;
    /**
     * Sent through sendKeyPressed when A is released.
     */
    public static final byte FIRE_PRESSED = 4;
    
    public native void sendKeyPressed(final int keyCode);

    /**
     * Casts GlobalVar.GlobalContext, so the global context must be this activity type or a
     * ClassCastException is thrown.
     */
    public static void showFlowAlert(){
        ((XuanYuanActivity)GlobalVar.GlobalContext).showFlowAlertImp();
    }

    /**
     * Calls onDestroy on the activity held in GlobalVar.GlobalContext, which must be an
     * XuanYuanActivity.
     */
    public static void exit(){
        ((XuanYuanActivity)GlobalVar.GlobalContext).onDestroy();
    }

    /**
     * Returns 1 unconditionally; the pay checks below also report support as 1 and its absence as
     * 0.
     */
    public static int yinlianSupport()
    {
        return 1;
    }

    public static void loginOther(boolean isLogin){

    }

    public static void chargeOther( String orderInfo, int productId ){

    }

    public static void setUserInfo( String account, int score){

    }

    public static native void loginResult(int type, String code, String info);

    public static void weixinShare( String shareText )
    {
        WXEntryActivity.shareToWeixin(shareText);
    }

    public static void weixinInit()
    {
        WXEntryActivity.initWeiXin(Platform.mainActivity);
    }

    /**
     * Reads densityDpi from the default display of Platform.mainActivity, not from this instance.
     */
    public static int getSystemDPI()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        Platform.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

    /**
     * 通过get方式获取http地址，如果失败会抛出异常
     * @param url 需要查询的地址
     * @return 服务器上的回应字符串
     * @throws IOException 在连接或者传输失败时抛出异常
     */
    public static String[] httpGet(final String url) throws IOException {
        HttpURLConnection httpConnect = null;
        try {
            final URL urlObj = new URL(url);
            httpConnect = (HttpURLConnection)(urlObj.openConnection());
            //http请求发出
            httpConnect.getResponseCode();
            final InputStream inputStream = httpConnect.getInputStream();
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final byte[] buffer = new byte[256];

            // Reads in 256-byte chunks until read returns -1; zero-length reads add nothing.
            while (true) {
                final int size = inputStream.read(buffer);
                if (size < 0) {
                    break;
                }
                if (size > 0) {
                    bos.write(buffer, 0, size);
                }
            }
            inputStream.close();
            final String result = new String(bos.toByteArray(), "UTF-8");
            // String.split drops trailing empty strings, so "a\nb\n" gives two elements, while an
            // empty body gives one empty string.
            return result.split("\n");
        }finally{
            // Runs on both success and failure; an error from disconnect is swallowed so it cannot
            // replace the returned result or the exception in flight.
            if(httpConnect != null){
                try{
                    httpConnect.disconnect();
                } catch(final Exception ex){
                }
            }
        }
    }


    public static int payClientSupport( int paytype )
    {
        // Turns PayManager's boolean into 1 or 0 for callers that expect an int.
        return PayManager.payClientSupport(paytype)?1:0;
    }

    public static int payUrlHandle( String payInfo )
    {
        return PayManager.payUrlHandle(payInfo)?1:0;
    }

    /**
     * Shows a payment result dialog. Request code 0 with result code 1 reads respCode, where "00"
     * means success, "02" means cancelled, and "01" or "03" show respMsg. Any other combination
     * reads pay_result and returns early when it is absent. An unrecognised code leaves the
     * message empty, but the dialog still shows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String msg = "";
        if(requestCode == 0 && resultCode == 1){
            String result = data.getExtras().getString("respCode");
            String resultError = data.getExtras().getString("errorCode");
            String errorDescription = data.getExtras().getString("respMsg");
            if (result.equals("00")) {
                msg = "支付成功！";
            } else if (result.equals("02")) {
                msg = "用户取消了支付";
            } else if (result.equals("01")) {
                msg = errorDescription;
            } else if (result.equals("03")) {
                msg = errorDescription;
            }
        }else{
            // 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
            String str = data.getExtras().getString("pay_result");
            if(str == null){
                return;
            }

            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功！";
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
        }
        // The single button only dismisses the dialog; nothing is reported to native code.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void requestReadPhonePermission() {
        // Nothing is requested if the permission is already granted. The request code
        // REQUEST_READ_PHONE_STATE is matched in onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(DEFAULT_ACTIVITY, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);
        }

    }

    /**
     * Handles only REQUEST_READ_PHONE_STATE. When the first result is granted, a second check
     * shows a toast if the permission is still missing. When it is denied or the result array is
     * empty, a dialog appears whose two buttons both finish the activity.
     */
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "您没有授权通话权限，请在设置中打开授权", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(this).
                            setMessage("请在设置中手动开启通话和管理通话权限！").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    XuanYuanActivity.this.finish();
                                }
                            }).
                            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    XuanYuanActivity.this.finish();
                                }
                            }).create();
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }
}
