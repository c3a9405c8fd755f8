/*
 * Strips the UnionPay prefix, keeping the rest unchanged as the transaction number. A runnable
 * handed to Platform.invoke then starts UnionPay's PayActivity with it through UPPayAssistEx,
 * using Platform.mainActivity. PayManager calls pay directly, without going through payImpl.
 */
package paySdk.yinlian;

import com.tordetix.android.Platform;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import paySdk.PayManager;

public class payYinLian {

	public static payYinLian _instance = null;
	
	public static payYinLian instance(){
		if (_instance == null){
			_instance = new payYinLian();
		}
		return _instance;
	}	
	
	public void pay(String url){
		final String tn = url.substring(PayManager.URL_START_YINLIAN.length());
		Platform.invoke(new Runnable() {
			@Override
			public void run() {
				UPPayAssistEx.startPayByJAR(Platform.mainActivity,
						PayActivity.class, null, null, tn, "00");	
			}});
	}
	
	
	private payYinLian(){}
}
