/*
 * Wraps a single WeChat payment request. The constructor stores the order values it is given and
 * creates an API object bound to the app ID. The Reg method registers that ID with WeChat. The
 * support check compares the installed WeChat's reported API level with a fixed minimum. The pay
 * method builds and sends the request on the handler's thread.
 */
package com.prisalia.eatathome.wxpay;

import android.app.Activity;
import android.os.Handler;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayUtils {
    private String noncestr;
    private String prepayid;
    private String sign;
    private String timestamp;
    private String mpackage;

    private IWXAPI api;

    private Activity mActivity;
    private Handler mHandler;

    /**
     * The strings are kept as given and copied into the request later; pkg becomes packageValue.
     */
    public WxPayUtils(Handler handler, Activity activity, String noncestr, String prepayid, String sign, String timestamp, String pkg){
        super();
        this.mHandler = handler;
        this.mActivity = activity;

        this.noncestr = noncestr;
        this.prepayid = prepayid;
        this.sign = sign;
        this.timestamp = timestamp;
        this.mpackage = pkg;

        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
    }
    

    public void Reg() {
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 判断【支付】功能是否支持
     */
    public boolean checkSupportPay() {
        int wxSdkVersion = api.getWXAppSupportAPI();
        // The result is true only when the reported level is at least this threshold; any lower
        // value gives false.
        return wxSdkVersion >= 570425345;
    }

    public void pay() {
        // The request is built and sent inside the posted Runnable, so it runs on the handler's
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";//微信开放平台审核通过的应用APPID
                request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                request.prepayId = prepayid;
                request.nonceStr = noncestr;
                request.timeStamp = timestamp;
                request.packageValue = mpackage;
                request.sign = sign;//sign签名
                api.sendReq(request);
            }
        });
    }
}
