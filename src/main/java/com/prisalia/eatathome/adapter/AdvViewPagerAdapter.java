/*
 * Feeds a fixed list of image views to a ViewPager as an endless carousel, reusing each view by
 * taking the page position modulo the list size. To build a page, the adapter detaches its view
 * from any earlier parent and adds it to the container. The view itself is the page key. Tapping
 * the first image opens the contest screen and tapping the second opens cook registration.
 */
package com.prisalia.eatathome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.prisalia.eatathome.activity.CookRegisterActivity;
import com.prisalia.eatathome.activity.CulinaryContestActivity;

import java.util.ArrayList;

public class AdvViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;
	private Context context;

	public AdvViewPagerAdapter(Context context, ArrayList<View> views) {
		this.views = views;
		this.context = context;
	}

	public AdvViewPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// The huge count lets the user keep swiping in either direction, and instantiateItem maps
		// each position back into the views list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// For example, with 3 views, position 7 gives index 1, so the second view is shown.
		int index = position % views.size();

		// Warning: position may be negative!
		final int finalPosition = (index < 0) ? index + views.size() : index;
		ImageView imageView = (ImageView) views.get(finalPosition);
		// Detach the view from its old parent before adding it again
		ViewParent vp = imageView.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(imageView);
		}
		container.addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (finalPosition == 0) {
					Intent intent = new Intent(context, CulinaryContestActivity.class);
					context.startActivity(intent);
				} else if (finalPosition == 1) {
					Intent intent = new Intent(context, CookRegisterActivity.class);
					context.startActivity(intent);
				}

			}
		});
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
	}
}
