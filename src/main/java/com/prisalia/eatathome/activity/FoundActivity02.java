/*
 * Shows the discover menu and opens a separate screen for each entry: the foodie community, the
 * cooking contest, the points explanation and customer service. Every entry's click goes through
 * the shared onClick, which sets the target class on a fresh Intent. The banner image only shows a
 * notice that the feature is paused. Back, whether from the title bar or the key, closes the
 * screen.
 */
package com.prisalia.eatathome.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.utils.MToast;

/**
 * 发现
 */
public class FoundActivity02 extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_eat_tribe;
    private LinearLayout ll_competition;      //烹饪大赛
    private RelativeLayout rl_integration;  //积分说明
    private RelativeLayout rl_custom;        //联系客服
    private ImageView img_found;
    @Override
    protected void initViewFromXML() {
        setContent(R.layout.activity_found);
        titlebar_title_tv.setText(getString(R.string.found));
        ll_eat_tribe = (LinearLayout) findViewById(R.id.ll_eat_tribe);
        ll_competition = (LinearLayout) findViewById(R.id.ll_competition);
        rl_integration = (RelativeLayout) findViewById(R.id.rl_integration);
        rl_custom = (RelativeLayout) findViewById(R.id.rl_custom);
        img_found = (ImageView) findViewById(R.id.img_found);

    }

    @Override
    protected void initListener() {
        titlebar_back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_found.setOnClickListener(this);
        ll_eat_tribe.setOnClickListener(this);
        ll_competition.setOnClickListener(this);
        rl_integration.setOnClickListener(this);
        rl_custom.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void fillView() {

    }

    @Override
	protected void onResume() {
		super.onResume();	
	}
    
    /**
     * The back key finishes the screen and is still passed on to the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onClick(View v) {
        // One Intent is made per click but given a class only in the branches that start an
        // activity. The image branch and unknown views leave it unused.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.img_found:
                MToast.show("非常抱歉，由于正在改版此功能暂时停止");
                break;
            case R.id.ll_eat_tribe:
                intent.setClass(this, FoodieClubActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_competition:
                intent.setClass(this, CulinaryContestActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_integration:
                intent.setClass(this, IntegralDescriptionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_custom:
                intent.setClass(this, CustomerServiceActivity.class);
                startActivity(intent);
                break;
        }

    }
}
