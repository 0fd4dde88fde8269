/*
 * Plain Activity whose back(View) finishes it, so layouts can bind it by onClick.
 */
package com.prisalia.eatathome.chat.atys;

import android.app.Activity;
import android.view.View;

/**
 * 聊天模块里自带标题栏的界面的基类。
 */
public class BaseActivity extends Activity {

	/** 标题栏返回 */
	public void back(View view) {
		finish();
	}
}
