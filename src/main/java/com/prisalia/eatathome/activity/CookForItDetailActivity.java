/*
 * Hosts a bundled HTML page in a WebView that shows one cook's details and lets the page's script
 * call back into native screens. The page is loaded with the id extra from the launching intent,
 * and three objects are exposed to its script: _geolocation, _data and _app. Methods on _app move
 * their work onto the UI thread and open chat, dialer, map, profile or review screens, or save an
 * image to the gallery. The booking path runs from jumpToEatSubscribe through a login and phone
 * check to requestCheckCookerStatus, whose server status then picks a dialog or the order screen
 * in cookerStausCheck.
 */
package com.prisalia.eatathome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pririrex.appex.Datas;
import pririrex.appex.Geolocation;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.MyHXSDKHelper;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.BitmapUtils;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.json.JSONObject;

public class CookForItDetailActivity extends BaseActivity {
    private WebView wv_eatathome;
    private Datas mDatas;
    private Geolocation mGeolocation;

    @Override
    protected void initViewFromXML() {
        hideTitleBar();
        setContent(R.layout.fragment_eat);
        wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);

        // Datas and Geolocation both get the same WebView and the activity's handler, so each can
        // work with the page and post back through that handler.
        mDatas = new Datas(this, wv_eatathome,handler);
        WebSettings settings = wv_eatathome.getSettings();
        // LOAD_NO_CACHE makes every load fetch fresh content instead of reusing cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript must be enabled for the page's script, and for the interfaces added below, to
        // run at all.
        settings.setJavaScriptEnabled(true);
        mGeolocation = new Geolocation(CookForItDetailActivity.this, wv_eatathome, handler);
        // Script reaches each object by the name given here; for example, _app.jumpToHome() calls
        // jumpToHome below. On recent Android, only methods marked @JavascriptInterface are
        // callable.
        wv_eatathome.addJavascriptInterface(mGeolocation, "_geolocation");
        wv_eatathome.addJavascriptInterface(mDatas, "_data");
        wv_eatathome.addJavascriptInterface(new LookForCookDetailAtyInterface(getApplicationContext()), "_app");
        // A missing extra yields null, which string concatenation then appends to the query as the
        // text null.
        String  id = getIntent().getStringExtra("CookForItDetail_id");

        MLog.e("~~~","id="+id);

        wv_eatathome.loadUrl("file:///android_asset/h5/2-1cookForHe.shtml?id=" + id);
        wv_eatathome.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is consumed by returning true. Local asset pages load in this
                // same WebView, non-file URLs such as http or tel go to an external app if one
                // resolves, and file URLs outside the asset folder are dropped.
                if (isLocalAssetUrl(url)) {
                    view.loadUrl(url);
                } else if (url != null && !"file".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // A null result means no installed app handles the URL; starting it anyway
                    // would throw ActivityNotFoundException, so the link is ignored.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Calls the page's $.jwv.event.deviceready function after every finished load,
                // including pages reached through shouldOverrideUrlLoading.
                view.loadUrl("javascript:$.jwv.event.deviceready()");
            }
        });
        wv_eatathome.setWebChromeClient(new WebChromeClient() {

        });
	}

    private boolean isLocalAssetUrl(String url) {
        if (url == null) {
            return false;
        }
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
    }

	/**
	 * Exposed to the page as _app. Each callable method posts its work with runOnUiThread because
	 * WebView invokes these methods on its own background thread, not the main thread.
	 */
	public class LookForCookDetailAtyInterface {
	    Context mContext;
	    /** Instantiate the interface and set the context */
	    public LookForCookDetailAtyInterface(Context c) {
	        mContext = c;
	    }
	    @JavascriptInterface
	    /*获取点击的附近的厨师的相关信息*/
        public void jumpToChat(final String nickname,final String hx_id,final String user_pic){

            runOnUiThread(new Runnable() {
                public void run() {
                    MLog.i("jumpToChat", nickname+"==="+hx_id+"==="+user_pic);
                            // Chatting needs both saved user info and a logged-in chat session; if
                            // either is missing, the login screen opens instead.
                            if(Tools.readUserInfo()!=null && MyHXSDKHelper.getInstance().isLogined()) {
                                // Compares the current chat user name with the target hx_id, so
                                // the user cannot open a chat with themselves.
                                if (MyApplication.getInstance().getUserName().equals(hx_id)) {
                                    MToast.show("不能和自己聊天哦");
                                } else {
                                    UserDao dao = new UserDao(getApplicationContext());
                                    User local_user = new User();
                                    local_user.setUsername(hx_id);
                                    local_user.setNick(nickname);
                                    local_user.setAvatar(user_pic);
                                    // The contact is saved locally first, with the nickname and
                                    // avatar sent by the page, so a record for hx_id exists before
                                    // the chat screen opens.
                                    dao.saveContact_m(local_user);
                                    Intent mIntent = new Intent(getApplicationContext(), ChatActivity.class);
                                    // With CLEAR_TOP, if a ChatActivity is already in the task,
                                    // the activities above it are removed and it is brought to the
                                    // front.
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mIntent.putExtra("userId", hx_id);
                                    startActivity(mIntent);
                                }
                            }else{
                                    LoginActivity.startAction(CookForItDetailActivity.this);
                            }
                }
            });

        }
	    @JavascriptInterface
        public void jumpToCallPhone(final String phoneNum) {
            runOnUiThread(new Runnable() {
                public void run() {
                    MLog.i("jumpToEatSubscribe",phoneNum);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only fills in the number in the dialer, so no call permission is
                    // needed; the number is wrapped in a tel: URI as given.
                    intent.setData(Uri.parse("tel:" + phoneNum));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            });
        }
        @JavascriptInterface
        public void jumpToEatSubscribe(final String jsonString) {
            runOnUiThread(new Runnable() {
                public void run() {
                    MLog.i("jumpToEatSubscribe",jsonString);
                    // Booking checks, in order: saved user info (otherwise login), a non-empty
                    // mobile number (otherwise phone binding with mode 0), then the server-side
                    // cooker status check.
                    UserInfo mUserInfo = Tools.readUserInfo();
                    if (mUserInfo == null){
                        LoginActivity.startAction(CookForItDetailActivity.this);
                    } else if(TextUtils.isEmpty(mUserInfo.getMobile())) {
                        BundPhoneActivity.startAction(CookForItDetailActivity.this,0);
                    }else {
                        requestCheckCookerStatus(jsonString);
                    }
                }
            });
        }
        @JavascriptInterface
        public void jumpToHome() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Going home here just closes this screen, which returns to whatever activity
                    // lies beneath it.
                    finish();
                }
            });
        }


        @JavascriptInterface
		public void jumpToHisMainPage(final String user_id) {

			runOnUiThread(new Runnable() {
				public void run() {
	                Intent mIntent = new Intent(getApplicationContext(), HisMainPageActivity.class);
	                mIntent.putExtra("user_id", user_id);
	                startActivity(mIntent);
				}
			});

		}
    @JavascriptInterface
        public void jumpToEvaluationReceived(final String cooker_id) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent mIntent = new Intent(getApplicationContext(), EvaluationReceivedActivity.class);
                    mIntent.putExtra("EvaluationId", cooker_id);
                    // EvaluationType labels the value in EvaluationId as a cooker_id, so the
                    // review screen receives both the id and its kind.
                    mIntent.putExtra("EvaluationType","cooker_id");
                    startActivity(mIntent);
                }
            });

        }
        @JavascriptInterface
        public void jumpToMap(final String x,final String y,final String location) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent mIntent = new Intent(getApplicationContext(), MapShowActivity.class);
                    // x is passed as the latitude and y as the longitude, both as the raw strings
                    // from the page.
                    mIntent.putExtra("LATITUDE", x);
                    mIntent.putExtra("LONTITUDE", y);
                    mIntent.putExtra("ADDRESS",location);
                    startActivity(mIntent);
                }
            });
        }

        /**
         * 保存图片到系统图库
         *
         * @param imgUrlStr 图片地址
         */
        @JavascriptInterface
        public void saveImage(String imgUrlStr) {
            String fileName = null;
            String decodeUrl = null;
            try {
                // Percent-escapes are decoded first. If decoding throws, decodeUrl stays null, and
                // both the name and the URL handed to the download are null.
                decodeUrl = URLDecoder.decode(imgUrlStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.e("haha", decodeUrl);
            if (decodeUrl != null && decodeUrl.length() != 0) {
                fileName = decodeUrl.substring(decodeUrl.lastIndexOf("/") + 1);
            }
            // These are copied into final locals so the nested runnables and click listener can
            // capture them.
            final String finalImgUrlStr = decodeUrl;
            final String finalFileName = fileName;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog ad=new AlertDialog(CookForItDetailActivity.this).builder();
                    ad.setMsg("您确定要保存图片吗?");
                    ad.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The download runs on a new thread because network access on the main
                            // thread is not allowed. The bitmap is then inserted into MediaStore
                            // under the derived file name.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 下载网络图片
                                    Bitmap bitmap = BitmapUtils.getNetworkBitmap(finalImgUrlStr);
                                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, finalFileName, "");
                                    // 最后通知图库更新
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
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
     * Asks the server for the current user's cooker status using the saved token. When IsSuccess
     * is true, the Result status is handed to cookerStausCheck along with the page's JSON
     * unchanged; a failure, or IsSuccess false, shows nothing.
     */
    public void requestCheckCookerStatus(final String jsonString) {
        HttpRequestManager.create().requestCheckCookerStatus(mContext, PreferenceHelper.getString("token", null), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("requestCheckCookerStatus", response.toString());
                // The reply is read as InterMSG holding IsSuccess and a Result object that carries
                // status.
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject result = obj.optJSONObject("Result");
                    // optInt returns 0 when status is absent or not numeric, which leads to the
                    // under-review branch.
                    final int status = result.optInt("status");
                    cookerStausCheck(status, jsonString);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
    private void cookerStausCheck(int status,final String jsonString)
    {
        // From the dialog texts: -1 means not yet applied, 0 under review, 1 approved and 2
        // rejected. Any other value does nothing.
        switch (status) {
            case -1:
                AlertDialog ad=new AlertDialog(this).builder();
                ad.setMsg("您还未进行厨师认证,请申请厨师认证");
                ad.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(CookForItDetailActivity.this,CookerRegisterActivity.class));
                    }
                });
                ad.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                ad.show();
                break;
            case 0:
                AlertDialog mAlertDialog=new AlertDialog(this).builder();
                mAlertDialog.setMsg("您的厨师认证正在审核中,请稍后.");
                mAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                mAlertDialog.show();
                break;
            case 1:
                    // Approved cookers go to the order screen with the page's JSON, and this
                    // detail screen is closed so that Back does not return here.
                    CookerSubmitOrderActivity.startAction(this,jsonString);
                this.finish();
                break;
            case 2:
                AlertDialog mad=new AlertDialog(this).builder();
                mad.setMsg("您的厨师认证未通过,请重新申请厨师认证");
                mad.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(CookForItDetailActivity.this,CookerRegisterActivity.class));
                    }
                });
                mad.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                mad.show();
                break;

        }
    }
}
