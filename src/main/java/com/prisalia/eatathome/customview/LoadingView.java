/*
 * Compound view that inflates a loading layout into itself and swaps its image and caption to show
 * a load-error, empty-data or no-network state. Callers pick a state by calling one of the
 * setters. Each setter makes the image visible, sets its drawable and sets the caption from either
 * a string or a string resource id.
 */
package com.prisalia.eatathome.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalia.eatathome.R;

/**
 * 
 *@description 加载视图，可进行加载失败显示，无数据显示或者无网络显示
 */
public class LoadingView extends FrameLayout {

	private TextView txtLoad;

	private ImageView imgLoad;

	private Context mContext = null;

	public LoadingView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Inflates with this view as the root and attaches the result, so the two findViewById calls
	 * search the inflated children. Both constructors call this before any setter can run.
	 */
	private void init() {
		LayoutInflater.from(mContext).inflate(
				R.layout.layout_loading, this);
		imgLoad = (ImageView) findViewById(R.id.iv_loading);
		txtLoad = (TextView) findViewById(R.id.tv_loading);
	}


	/**
	 * 设置 文字颜色 颜色值
	 * @param colorId
	 */
	public void setTextColor(int colorId){
		// The argument goes straight to TextView.setTextColor(int), so it must be a packed color
		// value, not a color resource id.
		txtLoad.setTextColor(colorId);
	}
	/**
	 * 加载失败
	 * 
	 * @param str
	 *            加载失败显示文字，字符串
	 */
	public void setLoadingError(String str) {
		imgLoad.setVisibility(View.VISIBLE);
		imgLoad.setImageResource(R.drawable.img_load_error);
		txtLoad.setText(str);
	}

	/**
	 * 加载失败
	 * 
	 * @param resid
	 *            加载失败显示文字，resource值
	 */
	public void setLoadingError(int resid) {
		imgLoad.setVisibility(View.VISIBLE);
		imgLoad.setImageResource(R.drawable.img_load_error);
		txtLoad.setText(resid);
	}

	/**
	 * 加载无数据
	 * 
	 * @param str
	 *            加载无数据显示文字，字符串
	 */
	public void setLoadingEmpty(String str) {
		imgLoad.setVisibility(View.VISIBLE);
		imgLoad.setImageResource(R.drawable.no_data);
		txtLoad.setText(str);
	}

	/**
	 * 加载无数据
	 * 
	 * @param resid
	 *            加载无数据显示文字，resource值
	 */
	public void setLoadingEmpty(int resid) {
		imgLoad.setVisibility(View.VISIBLE);
		imgLoad.setImageResource(R.drawable.no_data);
		txtLoad.setText(resid);
	}

	/**
	 * 展示网络错误
	 * 
	 * @param str
	 *            加载网络错误显示文字，字符串
	 */
	public void setLoadingNoNetwork(String str) {
		// Shows the same error image as setLoadingError, so only the caption tells the two states
		// apart.
		imgLoad.setVisibility(View.VISIBLE);
		imgLoad.setImageResource(R.drawable.img_load_error);
		txtLoad.setText(str);
	}

	/**
	 * 展示网络错误
	 * 
	 * @param resid
	 *            加载网络错误显示文字，resource值
	 */
	public void setLoadingNoNetwork(int resid) {
		imgLoad.setVisibility(View.VISIBLE);
		imgLoad.setImageResource(R.drawable.img_load_error);
		txtLoad.setText(resid);
	}

}
