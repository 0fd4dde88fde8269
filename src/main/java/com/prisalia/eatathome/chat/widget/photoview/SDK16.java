/*
 * Static helper that queues a Runnable to run on the given view's next animation frame.
 */
package com.prisalia.eatathome.chat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
