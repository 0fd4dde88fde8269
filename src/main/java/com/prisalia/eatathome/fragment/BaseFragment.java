/*
 * Fragment base that runs a fixed setup sequence once the host activity exists. It stores the
 * activity as mContext, then calls initView, initListener and initData in that order. Messages
 * sent to the main-thread Handler are passed to an overridable handleMessage.
 */
package com.prisalia.eatathome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类：视图建好后（onActivityCreated）依次调用 initView、initListener、initData。
 */
public abstract class BaseFragment extends Fragment {
	/** 所在的 Activity */
	protected Context mContext;
	/** 主线程 Handler，消息交给 {@link #handleMessage(Message)} */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			BaseFragment.this.handleMessage(msg);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before the init hooks so they can use it; it stays null before onActivityCreated.
		mContext = getActivity();
		initView();
		initListener();
		initData();
	}

	public abstract void initView();

	public abstract void initListener();

	public abstract void initData();

	/** 子类重写以处理 handler 收到的消息 */
	protected void handleMessage(Message msg) {
	}
}
