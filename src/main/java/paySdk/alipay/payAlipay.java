/*
 * Takes an Alipay URL, strips its prefix and Base64-decodes the rest into the order string. The
 * blocking PayTask call runs on a new background thread. Its result string is posted to a handler
 * on the main looper, which parses it with Result and shows a toast for success, pending or
 * failure. PayManager.mainActivity must be set, because both PayTask and the toasts use it.
 */
package paySdk.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import paySdk.PayManager;
import paySdk.payImpl;

public class payAlipay implements payImpl {
	
	private Handler mHandler = null;
	
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	private payAlipay(){
		// Binding to the main looper makes the toasts run on the UI thread, whichever thread sends
		// the message and whichever thread builds the singleton.
		mHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;

					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(PayManager.mainActivity, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
					} else {
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(PayManager.mainActivity, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", Toast.LENGTH_SHORT)
									.show();

						} else {
							// 其他值就判断为支付失败
							Toast.makeText(PayManager.mainActivity, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(PayManager.mainActivity, "\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + msg.obj, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				default:
					break;
				}
			}
		};
	}
	
	
	public static payAlipay _instance = null;
	
	/**
	 * The first call builds the singleton and its Handler, and later calls reuse them.
	 */
	public static payAlipay instance(){
		if (_instance == null){
			_instance = new payAlipay();
		}
		return _instance;
	}	

	@Override
	public void pay(String url) {
		
		// The prefix is 12 characters, so "pipcb:alipayABC" leaves "ABC" to decode, and the
		// decoded bytes become a String in the platform default charset.
		String alipayStr = url.substring(PayManager.URL_START_ALIPAY.length());
		byte[] decodeBytes = Base64.decode(alipayStr);
		final String orderInfo = new String(decodeBytes);
		
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayManager.mainActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		
		// Each payment starts its own thread, and the handler receives the result once PayTask.pay
		// returns.
		Thread payThread = new Thread(payRunnable);
		payThread.start();		
	}
}
