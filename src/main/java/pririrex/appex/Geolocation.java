/*
 * Hands the last saved location to a WebView page. getCurrentPosition posts to the handler and
 * calls the named JavaScript callback with a timestamp string and an object built from the
 * latitude, longitude and address in preferences.
 */
package pririrex.appex;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.PreferenceHelper;

public class Geolocation {
	private static final String TAG = "Geolocation";
	private Context mContext; 
	private WebView mWebView; 
	private Handler mHandler;

	public Geolocation(Context c, WebView w, Handler h) {
		this.mContext = c;
		this.mWebView = w;
		this.mHandler = h;
	}

	@JavascriptInterface
	public void getCurrentPosition(final String successHandler, final String errorHandler) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MLog.i("~~~","javascript:"+successHandler + "(\"" + System.currentTimeMillis() + "\"" + "," + "{\"latitude\":"
						+ PreferenceHelper.getString(AppConstats.LOCATION_LATITUDE, null) + ","
						+ "\"longitude\":" + PreferenceHelper.getString(AppConstats.LOCATION_LONTITUDE, null) + ","
						+ "\"address\":" + "\"" + PreferenceHelper.getString(AppConstats.LOCATION_ADDRESS, null) + "\"" + "}" + ")");
				// Latitude and longitude go in unquoted and the address inside quotes. Stored
				// values 39.9, 116.4 and Home at time t make the page run
				// cb("t",{"latitude":39.9,"longitude":116.4,"address":"Home"}), and a missing
				// value prints as null.
				mWebView.loadUrl("javascript:"+successHandler + "(\"" + System.currentTimeMillis() + "\"" + "," + "{\"latitude\":"
						+ PreferenceHelper.getString(AppConstats.LOCATION_LATITUDE, null) + ","
						+ "\"longitude\":" + PreferenceHelper.getString(AppConstats.LOCATION_LONTITUDE, null) + ","
						+ "\"address\":"  + "\"" + PreferenceHelper.getString(AppConstats.LOCATION_ADDRESS, null) + "\""+ "}" + ")" );
				if (successHandler == null)
					mWebView.loadUrl("javascript:"+ errorHandler);
			}
		});
	}
}
