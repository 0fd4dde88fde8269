/*
 * Builds the system settings screen: rows for account security, chat notification management,
 * cache clearing, update checking and the about page, plus a chat notification switch and a login
 * or logout button. Clicks from every row and from the title bar back view go to one onClick
 * switch keyed by view id. The switch keeps the chat SDK options and the HXSDKHelper model in
 * step. The exit button's label and its action both depend on whether Tools.readUserInfo returns a
 * user. The update check shows a progress dialog that only the callback onUpdateReturned
 * dismisses.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.applib.controller.HXSDKHelper;
import com.prisalia.eatathome.chat.atys.ChatManageActivity;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.Tools;
import com.prisalia.eatathome.utils.Util;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener, UmengUpdateListener {

    private LinearLayout ll_account_security, ll_message_notify,
            ll_clear_cache;//账户与安全模块，消息提醒，清除缓存
    private RelativeLayout rl_upgrade_check;//版本更新检测
    private CheckBox cb_push_message;
    private LinearLayout ll_about_us;
    private TextView tv_version;//版本号
    private Button btn_exit;
    /**
     * Assigned in initListener and changed by the switch listener, which writes it back with
     * setChatOptions after each change, so the listener relies on initListener having set it.
     */
    private EMChatOptions chatOptions;

    /**
     * Opens this screen from the given activity with an explicit intent and no extras.
     */
    public static void startAction(Activity activity) {
        Intent intent = new Intent(activity, SystemSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_system_setting);
        cb_push_message = (CheckBox) findViewById(R.id.cb_push_message);
        ll_account_security = (LinearLayout) findViewById(R.id.ll_account_security);
        ll_message_notify = (LinearLayout) findViewById(R.id.ll_message_notify);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        rl_upgrade_check = (RelativeLayout) findViewById(R.id.rl_upgrade_check);
        tv_version = (TextView) findViewById(R.id.tv_version);
        ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        // The switch shows the saved setting. If this runs before initListener, no listener is
        // attached yet, so the initial state writes nothing to the chat options.
        cb_push_message.setChecked(HXSDKHelper.getInstance().getModel().getSettingMsgNotification());
        // The same dialog is reused for every update check, and outside taps do not hide it, so it
        // stays up until onUpdateReturned dismisses it.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        // Read once here; the switch listener below edits this same object and hands it back to
        // the SDK.
        chatOptions = EMChatManager.getInstance().getChatOptions();
        titlebar_back_view.setOnClickListener(this);
        ll_account_security.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        rl_upgrade_check.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        ll_message_notify.setOnClickListener(this);
        //设置聊天消息通知开关状态监听
        cb_push_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches do the same three steps with the new state: update the options
                // object, pass it back to EMChatManager so the SDK uses it, and store the choice
                // in the helper model so initViewFromXML restores the switch from it on the next
                // visit.
                if (isChecked) {
                    chatOptions.setNotificationEnable(true);
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                    HXSDKHelper.getInstance().getModel().setSettingMsgNotification(true);
                } else {
                    chatOptions.setNotificationEnable(false);
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                    HXSDKHelper.getInstance().getModel().setSettingMsgNotification(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void fillView() {
        titlebar_title_tv.setText("系统设置");
        // Util.getVersion supplies the text after the V prefix, so a version of 1.2 would show as
        // 当前版本V1.2.
        tv_version.setText("当前版本V" + Util.getVersion(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, so coming back from the login screen
        // changes the label from 登录 to 退出登录 without recreating this activity.
        if (Tools.readUserInfo() == null) {
            btn_exit.setText("登录");
        } else {
            btn_exit.setText("退出登录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account_security://账户与安全
                // A missing user means nobody is logged in, so this row opens the login screen
                // instead of account security.
                if (Tools.readUserInfo() == null) {
                    LoginActivity.startAction(SystemSettingActivity.this);
                } else {// 有账户 to  账户安全模块
                    AccountSecurityActivity.startAction(SystemSettingActivity.this);
                }
                break;
            case R.id.ll_message_notify://消息通知
                startActivity(new Intent(SystemSettingActivity.this, ChatManageActivity.class));
                break;
            case R.id.ll_clear_cache://清除缓存
                clearCache();
                break;
            case R.id.rl_upgrade_check://版本检测
                checkUpdate();
                break;
            case R.id.ll_about_us://关于我们
                startActivity(new Intent(getApplicationContext(), AboutUsActivity.class));
                break;
            case R.id.btn_exit://退出登录
                // The label set in onResume and the branch taken in systemExit both come from the
                // same readUserInfo check, so the button always does what it says.
                systemExit();
                break;
            case R.id.titlebar_back_view:
                finish();
                break;
            default:
                break;
        }
    }

    //清除缓存操作
    public void clearCache() {
        AlertDialog ad = new AlertDialog(SystemSettingActivity.this).builder();
        ad.setMsg("您确定要清除应用缓存吗?");
        ad.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only files are removed. The walk goes into subfolders but never deletes a
                // directory, so the folder tree under BasePath stays and only its contents are
                // cleared.
                deleteFilesByDirectory(new File(AppConstats.BasePath));
                MToast.show("清除缓存成功");
            }
        });
        ad.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ad.show();
    }

    /**
     * 版本检测操作
     */
    private void checkUpdate() {
        // The dialog is shown before the request starts and stays up until the listener reports
        // back.
        pd.setMessage("正在检查更新中");
        pd.show();
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.forceUpdate(this);//获取新版本信息
        // Auto popup is turned off so the SDK does not show its own dialog; onUpdateReturned
        // decides what to show and calls showUpdateDialog itself only when an update exists.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(this);
    }

    private void systemExit() {
        if (Tools.readUserInfo() == null) {
            LoginActivity.startAction(SystemSettingActivity.this);
        } else {
            AlertDialog ad = new AlertDialog(SystemSettingActivity.this).builder();
            ad.setMsg("您确定要退出应用吗?");
            ad.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Local login data is cleared and the chat session logged out first. Then the
                    // login screen opens, this screen finishes, and a logoutSuccess broadcast goes
                    // out for any receiver registered for that action. finish only schedules
                    // destruction, so the broadcast can still be sent from this context
                    // afterwards.
                    MyApplication.getInstance().clearLoginInfo();
                    MyApplication.getInstance().logout(null);
                    LoginActivity.startAction(SystemSettingActivity.this);
                    SystemSettingActivity.this.finish();
                    Intent intent = new Intent("logoutSuccess");
                    sendBroadcast(intent);
                }
            });
            ad.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ad.show();
        }
    }

    private void deleteFilesByDirectory(File directory) {
        // A null, missing or non-directory path makes this a no-op. Each subfolder is emptied by a
        // recursive call: for BasePath/a/b.jpg and BasePath/c.txt, both files are deleted and the
        // folder a remains.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    deleteFilesByDirectory(item);
                } else {
                    item.delete();
                }
            }
        }
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // The progress dialog from checkUpdate is dismissed for every status. A status outside 0
        // to 3 matches no case and shows no message.
        pd.dismiss();
        switch (updateStatus) {
            case 0: // has update
                UmengUpdateAgent.showUpdateDialog(this, updateInfo);
                break;
            case 1: // has no update
                MToast.show("已是最新版本");
                break;
            case 2: // none wifi
                MToast.show("没有wifi连接， 只在wifi下更新");
                break;
            case 3: // time out
                MToast.show("网络异常");
                break;
        }
    }

}
