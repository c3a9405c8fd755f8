/*
 * Routes payment URLs to one of three channel handlers by their fixed prefix, and reports which
 * channels are enabled through a bit mask. init stores the Activity that the Alipay handler reads
 * for its PayTask and toasts, so it must run before an Alipay URL is handled; the other two
 * channels read Platform.mainActivity instead.
 */
package paySdk;

import android.app.Activity;

import paySdk.alipay.payAlipay;
import paySdk.weixin.payWeiXin;
import paySdk.yinlian.payYinLian;

public class PayManager {
	public static final String URL_START_ALIPAY = "pipcb:alipay";
	public static final String URL_START_YINLIAN = "pipcb:upmp";
	public static final String URL_START_WEIXIN = "pipcb:wepay";
	
	public static final int PAY_TYPE_YINLIAN = 0;
	public static final int PAY_TYPE_ALIPAY = 1;
	public static final int PAY_TYPE_WEIXIN = 2;
	
	public static Activity mainActivity = null;
	
	public static void init(Activity main){
		mainActivity = main;
	}
	
	public static boolean payClientSupport(int paytype){
		// Bit n stands for pay type n; for example, type 1 gives 1<<1 = 2, and 2 & 7 is non-zero,
		// so true, while type 3 gives 8 & 7 = 0, so false.
		if (((1 << paytype) & PAY_SUPPORT_FLAG) != 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false for any other URL so the caller can handle it; url must be non-null, and no
	 * prefix starts another, so test order does not matter.
	 */
	public static boolean payUrlHandle(String url){
		if (url.startsWith(URL_START_YINLIAN)){
			payYinLian.instance().pay(url);
			return true;
		}
		else if (url.startsWith(URL_START_ALIPAY)){
			payAlipay.instance().pay(url);
			return true;
		}
		else if (url.startsWith(URL_START_WEIXIN)){
			payWeiXin.instance().pay(url);
			return true;
		}
		return false;
	}
	
	// one bit per supported pay type: yinlian, alipay, weixin
	public static final int PAY_SUPPORT_FLAG = 7;
}
