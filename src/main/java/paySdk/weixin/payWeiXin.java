/*
 * Strips the WeChat prefix, then, inside a runnable handed to Platform.invoke, Base64-decodes the
 * rest as UTF-8 and passes it to IpaynowPlugin.pay with Platform.mainActivity. Exceptions from the
 * string decoding and the plugin call are caught and dropped, so a failure there shows nothing.
 */
package paySdk.weixin;

import android.util.Base64;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.tordetix.android.Platform;

import paySdk.PayManager;
import paySdk.payImpl;

public class payWeiXin implements payImpl{
	public static payWeiXin _instance = null;
	
	public static payWeiXin instance(){
		if (_instance == null){
			_instance = new payWeiXin();
		}
		return _instance;
	}		

	@Override
	public void pay(String url) {
		final String orderInfo = url.substring(PayManager.URL_START_WEIXIN.length());
		Platform.invoke(new Runnable(){
			public void run() {
				byte[] data = Base64.decode(orderInfo, Base64.DEFAULT);
				try{
					String decodedOrderInfo = new String(data,"UTF-8");
					IpaynowPlugin.pay(Platform.mainActivity, decodedOrderInfo);
				}catch (Exception e){}
			}
		});
	}

}
