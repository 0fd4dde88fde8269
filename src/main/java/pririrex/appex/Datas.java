/*
 * Lets a WebView page read and write string values in the app's preferences. setItem stores a
 * key/value pair at once. getItem posts to the handler's thread and calls the named JavaScript
 * function with the stored value.
 */
package pririrex.appex;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.PreferenceHelper;

public class Datas {
	private Context mContext; 
	private WebView mWebView; 
	private Handler mHandler; 
	private String  gkey;
	private String  gValue;
	private String gSuccessHandler;
	
	
	public Datas(Context c, WebView w,Handler h) {
		this.mContext = c;
		this.mWebView = w;
		this.mHandler = h;
	}
	
	/**
	 * @description 获取本地存储中的数据值
	 * @param key
	 * @param successHandler
	 */
	@JavascriptInterface
	public void getItem(final String key,final String successHandler) {
		// The stored value is spliced in unquoted, so it must already be valid JavaScript. For
		// callback cb and a stored "x" (quotes included) the page runs cb("x"), while a null
		// result becomes cb(null) through string concatenation.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				gkey = key;
				gSuccessHandler = successHandler;
				MLog.i("~~~","javascript:"+gSuccessHandler + "(" + PreferenceHelper.getString(gkey, null) + ")");
				mWebView.loadUrl("javascript:"+gSuccessHandler + "(" + PreferenceHelper.getString(gkey, null) + ")");
			}
		});
	}
	
	/**
	 * @description 记录kv键值对
	 * @param key
	 * @param value
	 */
	@JavascriptInterface
	public void setItem(final String key,final String value) {
		gkey = key;
		gValue = value;
		PreferenceHelper.putString(key, value);
	}
}
