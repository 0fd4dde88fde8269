/*
 * Broadcast receiver that, on each broadcast it receives, creates a WeChat API instance and
 * registers the fixed app ID with it.
 */
package com.prisalia.eatathome.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api;

        api = WXAPIFactory.createWXAPI(context, null);

        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
