/*
 * Menu screen whose entries each start a separate activity: foodie club, culinary contest, points
 * description or customer service. The image entry only shows a toast. The layout is inflated in
 * onCreateView, the clickable views are looked up and wired in onActivityCreated, and onClick then
 * picks the target by view id.
 */
package com.prisalia.eatathome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CulinaryContestActivity;
import com.prisalia.eatathome.activity.CustomerServiceActivity;
import com.prisalia.eatathome.activity.FoodieClubActivity;
import com.prisalia.eatathome.activity.IntegralDescriptionActivity;
import com.prisalia.eatathome.utils.MToast;

public class FoundFragment extends Fragment implements View.OnClickListener{

	private LinearLayout ll_eat_tribe, ll_competition;
	private RelativeLayout rl_integration, rl_custom;
	private ImageView img_found;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; the lookups wait for onActivityCreated, when the layout is
		// attached to the activity.
		View view = inflater.inflate(R.layout.fragment_found, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found through the activity rather than through the inflated view, so these ids
		// must be unique across the whole activity's view tree.
		ll_eat_tribe = (LinearLayout) getActivity().findViewById(R.id.ll_eat_tribe);
		ll_competition = (LinearLayout) getActivity().findViewById(R.id.ll_competition);
		rl_integration = (RelativeLayout) getActivity().findViewById(R.id.rl_integration);
		rl_custom = (RelativeLayout) getActivity().findViewById(R.id.rl_custom);
		img_found = (ImageView) getActivity().findViewById(R.id.img_found);
		
		ll_eat_tribe.setOnClickListener(this);
		ll_competition.setOnClickListener(this);
		rl_integration.setOnClickListener(this);
		rl_custom.setOnClickListener(this);	
		img_found.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every branch; each case only sets the target class before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.ll_eat_tribe:
				//吃货部落
				intent.setClass(getActivity(), FoodieClubActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_competition:
				//烹饪大赛
				intent.setClass(getActivity(), CulinaryContestActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_integration:
				//积分说明
				intent.setClass(getActivity(), IntegralDescriptionActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_custom:
				//客服
				intent.setClass(getActivity(), CustomerServiceActivity.class);
				startActivity(intent);
				break;
			case R.id.img_found:
				// This entry opens nothing and shows a fixed message instead.
				MToast.show("非常抱歉，由于正在改版此功能暂时停止");
				break;
		}
	}
}
