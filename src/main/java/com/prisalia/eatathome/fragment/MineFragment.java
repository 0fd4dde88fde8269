/*
 * Shows the user's profile area as a local HTML page in a WebView and lets that page's script open
 * native screens. The host activity must implement WebViewCallBack: onAttach keeps it, and
 * setWebView hands it the configured WebView. setWebView enables JavaScript and registers
 * MineAtyInterface as _app. It keeps navigation to pages under the app's asset folder inside the
 * WebView and sends other URLs to an external viewer. Every onStart registers a fresh Datas object
 * as _data and reloads the page, so each return to the fragment shows the page from scratch.
 */
package com.prisalia.eatathome.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pririrex.appex.Datas;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CookRecordActivity;
import com.prisalia.eatathome.activity.EatFriendsActivity;
import com.prisalia.eatathome.activity.EatRecordActivity;
import com.prisalia.eatathome.activity.EvaluationReceivedActivity;
import com.prisalia.eatathome.activity.MyIntegralActivity;
import com.prisalia.eatathome.activity.MyWallertActivity;
import com.prisalia.eatathome.activity.PersonalSettingActivity;
import com.prisalia.eatathome.activity.SystemSettingActivity;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.utils.BitmapUtils;
import com.prisalia.eatathome.utils.MToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 我的
 *
 */
public class MineFragment extends Fragment{

	private WebView wv_eatathome;
	private WebViewCallBack listener;
	private Datas mDatas;
	
	public interface WebViewCallBack {
		void callBack(WebView webView);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// WebViewCallBack.
		listener = (WebViewCallBack) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		wv_eatathome = (WebView) getActivity().findViewById(R.id.wv_eatathome);
		setWebView();
	}
	
	private void setWebView(){
		WebSettings webSettings = wv_eatathome.getSettings();
		// LOAD_NO_CACHE makes each load fetch its resources again instead of reading the WebView
		// cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		// The page's script reaches the methods below through the global _app object, for example
		// _app.jumpToWallet().
		wv_eatathome.addJavascriptInterface(new MineAtyInterface(getActivity().getApplicationContext()), "_app");
		wv_eatathome.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isAppAssetUrl(url)) {
					view.loadUrl(url);
				} else if (url != null) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Signals the page script after every finished load, not only the first, that the
				// native side can now be called.
				view.loadUrl("javascript:$.jwv.event.deviceready()");
			}
		});
		wv_eatathome.setWebChromeClient(new WebChromeClient());
		// Hands the fully configured WebView to the host activity, which relies on onAttach having
		// stored listener first.
		listener.callBack(wv_eatathome);	
	}

	private static boolean isAppAssetUrl(String url) {
		return url != null && url.startsWith("file:///android_asset/") && !url.contains("..");
	}
	
	/**
	 * The WebView invokes these methods on its own background thread, not the UI thread, so each
	 * one posts its work through runOnUiThread.
	 */
	public class MineAtyInterface {
        /**
         * Application context, used only to build the intents in jumpToFriends, jumpToCookOrder
         * and jumpToEatOrder.
         */
        Context mContext;

        /** Instantiate the interface and set the context */
        public MineAtyInterface(Context c) {
            mContext = c;
        }

        //我的好友 
        @JavascriptInterface
        public void jumpToFriends(){
        	getActivity().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				startActivity(new Intent(mContext, EatFriendsActivity.class)); 
    			}
    		});
        }
        
        //跳转至订单预约
        @JavascriptInterface
        public void jumpToCookOrder(){
        	getActivity().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				startActivity(new Intent(mContext, CookRecordActivity.class)); 
    			}
    		});
        }
        
        //跳转至约饭订单
        @JavascriptInterface
        public void jumpToEatOrder(){
        	getActivity().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				startActivity(new Intent(mContext, EatRecordActivity.class));
    			}
    		});
        }
        
        // 跳转到我的积分
        @JavascriptInterface
        public void jumpToIntegral(){
        	getActivity().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				MyIntegralActivity.startAction(getActivity());
    			}
    		});
        }
        
        //我的钱包 
        @JavascriptInterface
        public void jumpToWallet(){
        	getActivity().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				MyWallertActivity.startAction(getActivity());
    			}
    		});
        }
        
        //我收到的评价 
        @JavascriptInterface
        public void jumpToEvaluationReceived(final String cooker_id){
        	getActivity().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				Intent mIntent = new Intent(getActivity().getApplicationContext(), EvaluationReceivedActivity.class);
    				// EvaluationType tells the receiving screen which kind of id EvaluationId
    				// holds; here it is the cooker_id passed in by the page.
    				mIntent.putExtra("EvaluationId", cooker_id);
    				mIntent.putExtra("EvaluationType", "cooker_id");
    				startActivity(mIntent);
    			}
    		});
        }
        
        // 跳转到个人设置 
        @JavascriptInterface
        public void jumpToPersonalSetting(){
        	getActivity().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				Intent mIntent = new Intent(getActivity().getApplicationContext(), PersonalSettingActivity.class);
    				startActivity(mIntent);
    			}
    		});
        }
        
        // 跳转到系统设置
        @JavascriptInterface
        public void jumpToSystemSetting(){
        	getActivity().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				SystemSettingActivity.startAction(getActivity());
    			}
    		});
        }
        
        //后退
        @JavascriptInterface
        public void jumpToHome(){
        	getActivity().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				// Back first walks the WebView's own page history; only when there is none
    				// does it close the host activity.
    				if (wv_eatathome.canGoBack()) {
    					wv_eatathome.goBack();
    				}else{
    					getActivity().finish();
    				}
    			}
    		});
        }
        
        @JavascriptInterface
    	public void toastWarning(final String msg){
    		getActivity().runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				MToast.show(msg);
    			}
    		});
    	}
        
       //保存图片
        @JavascriptInterface
        public void saveImage(String url){
        	String decodeUrl = null;
        	String fileName = null;
        	try {
				// The page sends the URL encoded, so it is decoded first; if decoding throws,
				// decodeUrl stays null and no file name is derived.
				decodeUrl = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        	Log.e("haha", decodeUrl);

            if(decodeUrl != null && decodeUrl.length() != 0){
            	 // The file name is the text after the last slash, e.g. .../img/dish.jpg gives
            	 // dish.jpg; with no slash, lastIndexOf returns -1 and the whole string is used.
            	 fileName = decodeUrl.substring(decodeUrl.lastIndexOf("/")+1);
            }
            // Final copies let the anonymous classes below read the decoded URL and file name.
            final String finalDecodeUrl = decodeUrl;
            final String finalFileName = fileName;
        	getActivity().runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			// Nothing is downloaded until the user confirms; the cancel listener does
        			// nothing further.
        			AlertDialog ad = new AlertDialog(getActivity()).builder();
        			ad.setMsg("您确定要保存图片吗?");
        			ad.setPositiveButton("确定", new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					// The download runs off the UI thread; the activity is kept for when it ends.
        					final Activity activity = getActivity();
        					new Thread(new Runnable() {
        						@Override
        						public void run() {
        							Bitmap bitmap = BitmapUtils.getNetworkBitmap(finalDecodeUrl);
        							// Stores the downloaded bitmap in the media store under the
        							// derived file name, with an empty description.
        							MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, finalFileName, "");
        							//通知相册
        							activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        						}
        					}).start();
        				}
        			});
        			ad.setNegativeButton("取消", new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        				}
        			});
        			ad.show();
        		}
        	});
        }
    }
	
	/**
	 * Handed to Datas in onStart; it adds no message handling beyond the default.
	 */
	protected Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
	@Override
	public void onStart() {
		super.onStart();
		// A new Datas is built on every start with the current activity, WebView and handler. It
		// is registered before loadUrl so that the reloaded page can see _data.
		mDatas = new Datas(getActivity(), wv_eatathome, handler);
		wv_eatathome.addJavascriptInterface(mDatas, "_data");
		wv_eatathome.loadUrl("file:///android_asset/h5/5-1my.shtml");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		wv_eatathome.removeAllViews();
	}
}
