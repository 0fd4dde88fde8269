/*
 * Shows a local HTML page in a WebView and lets the page's scripts open native screens.
 * initViewFromXML sets up the WebView, its link routing and the "_app" bridge object. onResume
 * adds the "_data" object and reloads the page each time the screen comes back. Links to pages
 * under the app's assets stay inside the WebView, and any other URL is handed to the system.
 * Bridge methods are called on a WebView script thread, so each one posts its work to the UI
 * thread, and saveImage also moves the download onto a worker thread.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pririrex.appex.Datas;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.utils.BitmapUtils;
import com.prisalia.eatathome.utils.MToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MineActivity extends BaseActivity {

    private Datas mDatas;
    private WebView wv_eatathome;

    public static void startAction(Activity act) {
        Intent intent = new Intent(act, MineActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void initViewFromXML() {
        hideTitleBar();
        setContent(R.layout.fragment_eat);
        wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);

        //设置WEBVIEW

        WebSettings settings = wv_eatathome.getSettings();
        // Caching is off, so every load of the asset page reads it afresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        // Page scripts reach MineAtyInterface as window._app; only its @JavascriptInterface
        // methods can be called, and this works because JavaScript is enabled on the line above.
        wv_eatathome.addJavascriptInterface(new MineAtyInterface(getApplicationContext()), "_app");
        wv_eatathome.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, so the WebView never follows a link by itself. Asset
                // pages are loaded again explicitly, and anything else, such as an https or tel
                // link, goes out as an ACTION_VIEW intent.
                if (isAssetPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // When no installed app can open the URL, the tap is dropped after the
                        // trace is printed and the WebView stays on its current page.
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After every finished load, including back navigation, this calls
                // $.jwv.event.deviceready() in the page, so the page script must define that
                // function.
                view.loadUrl("javascript:$.jwv.event.deviceready()");
            }
        });
        wv_eatathome.setWebChromeClient(new WebChromeClient() {

        });
    }

    private boolean isAssetPage(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void fillView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Datas bound to this activity, the WebView and the inherited handler is registered
        // as _data on each resume. addJavascriptInterface only takes effect on the next page load,
        // which is why loadUrl follows it.
        mDatas = new Datas(this, wv_eatathome, handler);
        wv_eatathome.addJavascriptInterface(mDatas, "_data");
        wv_eatathome.loadUrl("file:///android_asset/h5/5-1my.shtml");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and closes the activity only when there is no
        // earlier page; the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_eatathome.canGoBack()) wv_eatathome.goBack();
            else finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
	 * 我的页面界面
	 */
    public class MineAtyInterface {
        /**
         * The application context passed in from initViewFromXML; the jump methods build their
         * intents with it but start them through the activity.
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public MineAtyInterface(Context c) {
            mContext = c;
        }

        /**
         * 跳转到吃饭侠
         */
        @JavascriptInterface
        public void jumpToFriends() {
            // JavaScript calls arrive on a WebView background thread, so each jump posts its
            // startActivity to the UI thread.
            MineActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent(mContext, EatFriendsActivity.class);
                    startActivity(mIntent);
                }
            });
        }

        /**
         * 跳转到我的订单 -- 做饭的订单
         */
        @JavascriptInterface
        public void jumpToCookOrder() {
            MineActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent(mContext, CookRecordActivity.class);
                    startActivity(mIntent);
                }
            });
        }

        /**
         * 跳转到我的订单 -- 吃饭的订单
         */
        @JavascriptInterface
        public void jumpToEatOrder() {
            MineActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent(mContext, EatRecordActivity.class);
                    startActivity(mIntent);
                }
            });
        }

        /**
         * 跳到积分
         */
        @JavascriptInterface
        public void jumpToIntegral() {
            MineActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyIntegralActivity.startAction(MineActivity.this);
                }
            });
        }

        /**
         * 跳到钱包
         */
        @JavascriptInterface
        public void jumpToWallet() {
            MineActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyWallertActivity.startAction(MineActivity.this);
                }
            });
        }

        /**
         * 跳到评价收到界面
         */
        @JavascriptInterface
        public void jumpToEvaluationReceived(String cooker_id) {
            // 跳到评价收到界面
            MineActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cooker id from the page goes into the EvaluationId extra, paired with
                    // the fixed EvaluationType value cooker_id.
                    Intent mIntent = new Intent(getApplicationContext(), EvaluationReceivedActivity.class);
                    mIntent.putExtra("EvaluationId", cooker_id);
                    mIntent.putExtra("EvaluationType", "cooker_id");
                    startActivity(mIntent);
                }
            });
        }

        /**
         * 跳到个人设置界面
         */
        @JavascriptInterface
        public void jumpToPersonalSetting() {
            MineActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent(getApplicationContext(), PersonalSettingActivity.class);
                    startActivity(mIntent);
                }
            });
        }

        /**
         * 跳到首页
         */
        @JavascriptInterface
        public void jumpToHome() {
            MineActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same logic as the back key: step back in the WebView, or close the screen
                    // when there is no history.
                    if (wv_eatathome.canGoBack()) wv_eatathome.goBack();
                    else finish();
                }
            });
        }

        /**
         * toast 提示
         * @param msg
         */
        @JavascriptInterface
        public void toastWarning(final String msg){
            MineActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MToast.show(msg);
                }
            });
        }

        /**
         * 保存（下载）图片
         * @param url 图片路径
         */
        @JavascriptInterface
        public void saveImage(String url) {
            // The URL is decoded on the calling script thread; only the dialog is posted to the UI
            // thread.
            String decodeUrl = null;
            String fileName = null;
            try {
                 decodeUrl = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.e("haha",decodeUrl);
            // The file name is whatever follows the last slash. For example, a%2Fb.jpg decodes to
            // a/b.jpg and yields b.jpg. A value with no slash gives lastIndexOf -1, so the whole
            // string is used, and an empty decoded value leaves fileName null.
            if (decodeUrl != null && decodeUrl.length() != 0) {
                //获取图片名
                fileName = decodeUrl.substring(decodeUrl.lastIndexOf("/") + 1);
            }
            // These are copied into final locals so the anonymous Runnables below can capture
            // them.
            final String finalDecodeUrl = decodeUrl;
            final String finalFileName = fileName;
            MineActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The confirmation dialog is built and shown inside runOnUiThread because it
                    // touches views.
                    AlertDialog ad = new AlertDialog(MineActivity.this).builder();
                    ad.setMsg("您确定要保存图片吗?");
                    ad.setPositiveButton("确定", new View.OnClickListener() {
                        //保存图片:下载图片存入图库，描述为空，名字为给定的图片名
                        @Override
                        public void onClick(View v) {
                            // The download and insert happen only after the user confirms, off the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // getNetworkBitmap does network I/O, which Android does not
                                    // allow on the main thread. The image is inserted with the
                                    // file name as its title and an empty description, then a
                                    // media-scan broadcast for the external storage root asks the
                                    // gallery to refresh.
                                    Bitmap bitmap  = BitmapUtils.getNetworkBitmap(finalDecodeUrl);
                                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, finalFileName, "");
                                    //更新图库
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                            .parse("file://" + Environment.getExternalStorageDirectory())));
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
}
