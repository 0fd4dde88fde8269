/*
 * Lists cook posts with avatar, nickname, distance, time, party size, meal location, cuisine and
 * cost, plus a like button. Tapping the like area calls requestCookPraise, which sends the toggle
 * through HttpRequestManager. On success it writes the new count and state back into the post, and
 * into the row if it still shows that post. getView tags each count view with its post so the
 * callback can make that check.
 */
package com.prisalia.eatathome.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.LoginActivity;
import com.prisalia.eatathome.customview.CircleImageView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.CookListInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CookForHeAdapter extends BaseAdapter {

	/**
	 * An Activity is stored because it starts the login screen and supplies string resources.
	 */
	private Activity context;
	private List<CookListInfo> list;
	private LinearLayout ll_praise;

	public CookForHeAdapter(Activity context, List<CookListInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return (list == null || list.size() == 0) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read first and made final so the click listener captures this row's post.
		final CookListInfo info = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_cookforit, parent, false);
		}
		CircleImageView imgAvatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
		TextView tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_people_num = (TextView) convertView.findViewById(R.id.tv_people_num);
		TextView tv_to_where = (TextView) convertView.findViewById(R.id.tv_to_where);
		TextView tv_food_series = (TextView) convertView.findViewById(R.id.tv_food_series);
		TextView tv_total_cost = (TextView) convertView.findViewById(R.id.tv_total_cost);

		ll_praise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
		final TextView tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
		final ImageView iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);

		// A new listener is set on each bind, so a recycled row likes the post it currently shows.
		ll_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The token is read from preferences when the user taps, so a login made after the
				// list was built is used.
				requestCookPraise(context, PreferenceHelper.getString("token", ""), info, tv_praise, iv_praise);
			}
		});

		// Loads the avatar with the shared image loader and display options from MyApplication.
		MyApplication.imageLoader.displayImage(info.getUser_pic(), imgAvatar, MyApplication.options);
		tv_nickname.setText(info.getUsername());
		tv_distance.setText(info.getDistance() + "  km");
		tv_food_series.setText(info.getCuisine_name());
		tv_people_num.setText(info.getPeople_num() + "人");
		tv_total_cost.setText("￥" + info.getTotal());
		tv_time.setText(info.getEat_time());
		tv_praise.setText(info.getPraise_num() + "");
		// Tagging the count view with its post lets the like callback check whether this row still
		// shows that post.
		tv_praise.setTag(info);
		// Both icons are set explicitly so a recycled row does not keep the previous post's like
		// state.
		if (info.is_praise()) {
			iv_praise.setImageResource(R.drawable.praise);
		} else {
			iv_praise.setImageResource(R.drawable.praise_nor);
		}

		// Status 1 uses the my_home string and status 2 the his_home string. Any other value,
		// including 0, uses the takeout string.
		if (1 == info.getWhere_status())
			tv_to_where.setText(context.getString(R.string.my_home));
		else if (2 == info.getWhere_status())
			tv_to_where.setText(context.getString(R.string.his_home));
		else
			tv_to_where.setText(context.getString(R.string.takeout));

		return convertView;
	}

	/**
	 * 
	 * 炒菜给她 赞
	 * 
	 * @param context
	 * @param token
	 * @param info
	 * @param tv
	 * @param iv
	 */
	public void requestCookPraise(final Context context, String token, final CookListInfo info, final TextView tv, final ImageView iv) {
		// Sends the like toggle with the stored token, or "" if none is stored. If IsSuccess is
		// false, the login screen opens. On success the returned count and state are written to
		// info, and to the views while they still show this post, so rows rebound later show the
		// new values.
		HttpRequestManager.create().requestCookPraise(context, token, info.getId() + "", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MLog.i("~~~", response.toString());
				try {
					// If a key read from here on is missing, JSONException is printed and the
					// steps after it are skipped. For example, if operation is missing, the count
					// is already stored but the icon and flag stay as they were.
					JSONObject interMSG = response.getJSONObject("InterMSG");
					boolean isSuccess = interMSG.getBoolean("IsSuccess");
					if (!isSuccess) {
						Intent mIntent = new Intent(context, LoginActivity.class);
						context.startActivity(mIntent);
					} else {
						JSONObject result = interMSG.getJSONObject("Result");
						int praise_num = result.getInt("praise_num");
						// The row's views are written only while they still show this post; a row
						// recycled for another post meanwhile shows info when it is bound again.
						boolean shown = tv.getTag() == info;
						if (shown)
							tv.setText(praise_num + "");
						info.setPraise_num(praise_num);
						
						String operation = result.getString("operation");
						
						// Only these two operation strings change the icon and the flag. Any other
						// value leaves them as they were, although the count has already been
						// updated.
						if (operation.equals("取消点赞")) {
							if (shown)
								iv.setImageResource(R.drawable.praise_nor);
							info.setIs_praise(false);
						}else if (operation.equals("点赞")) {
							if (shown)
								iv.setImageResource(R.drawable.praise);
							info.setIs_praise(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MLog.i("~~~", responseString);
			}
		});
	}

}
