/*
 * Lazily builds one shared NetImpl behind INet under a class-wide lock. When no network is
 * available it shows a toast but still returns the instance, so callers always receive an object
 * and must handle failed requests themselves.
 */
package com.prisalia.eatathome.http.net;

import android.widget.Toast;

import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.http.net.impl.NetImpl;
import com.prisalia.eatathome.http.net.service.INet;
import com.prisalia.eatathome.utils.EnvironmentStateUtils;

/**
 * Http网络请求帮助类
 */
public final class HttpRequestManager {

	private static INet net = null;

	public synchronized static INet create() {

		if (EnvironmentStateUtils.isNetworkAvailable(MyApplication
				.getInstance()) == false) {
			Toast.makeText(MyApplication.getInstance(), "当前无法连接到互联网，请检查设置",
					Toast.LENGTH_SHORT).show();
		}

		if (net == null) {
			net = new NetImpl();

		}

		return net;
	}

}
