/*
 * Loads the user's cooking-appointment orders page by page from the server into a pull-to-refresh
 * list, and opens an order's detail screen on tap. The first request waits for two flags:
 * isPrepared, set once initView has built the views, and isVisible, set by setUserVisibleHint.
 * Whichever flag arrives last triggers the request, and isFristLoad limits it to one. Later
 * requests come only from pulling down, which reloads page 1, or pulling up, which asks for the
 * next page. Each successful response either replaces the list on page 1 or appends to it, and
 * decides whether loading more stays enabled.
 */
package com.prisalia.eatathome.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.OrderCookDetailActivity;
import com.prisalia.eatathome.adapter.OrderCookRecordAdapter;
import com.prisalia.eatathome.customview.LoadingView;
import com.prisalia.eatathome.customview.XListView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.OrderCookInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 预约订单记录
 */
public class OrderCookRecFragment extends BaseFragment implements View.OnClickListener ,AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	 private boolean isPrepared;
	 private boolean isVisible;
    /**
     * Backing data shared with the adapter and with onItemClick; it holds every page loaded so
     * far, in order.
     */
    private List<OrderCookInfo.CookData> list = new ArrayList<>();
    /**
     * Last successfully parsed response; onLoadMore reads its pager to pick the next page and does
     * nothing while it is null.
     */
    private OrderCookInfo mOrderCookInfo;
    private XListView mListView;
    private LoadingView mLoadingView;	
    private ProgressDialog pd;
    private OrderCookRecordAdapter mOrderCookRecordAdapter;
    private boolean isFristLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eat_order, container, false);
    }
    @Override
    public void initView() {
    		pd = new ProgressDialog(getActivity());
            pd.setCanceledOnTouchOutside(false);
			pd.setMessage("正在加载");
    	 	mListView = (XListView) getView().findViewById(R.id.lv_eat_order);
    	 	// Both pulls start disabled; responses turn them on as the server's paging allows.
    	 	mListView.setPullLoadEnable(false);
    	 	mListView.setPullRefreshEnable(false);
    	 	mOrderCookRecordAdapter = new OrderCookRecordAdapter(getActivity(), list);
    	 	mListView.setAdapter(mOrderCookRecordAdapter);
    	 	mLoadingView = (LoadingView) getView().findViewById(R.id.loadingView);
    	 	isPrepared = true;
    	 	lazyLoad();
    }
    @Override
    public void initListener() {
    	 	mListView.setOnItemClickListener(this);
    	 	mListView.setXListViewListener(this);
    }
    
    @Override
    public void initData() {
    }
    
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The visibility hint can arrive before the views exist, so lazyLoad also checks
		// isPrepared.
		if (getUserVisibleHint()) { // 只有在可见的时候才会加载
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
        }
    }
    
    private void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		} 
		// 标志位，网络数据是否已经初始化
		if(isFristLoad){
			// The progress dialog appears only on the very first load; refreshes rely on the
			// list's own pull indicators.
			pd.show();
			requestOrderCookList(1);
		    isFristLoad = false;
		}
	}
    
    private void requestOrderCookList(int page){
    	mLoadingView.setVisibility(View.GONE);
    	// The saved token and the page number are sent as strings; the token is null if none was
    	// stored.
    	HttpRequestManager.create().requestOrderCookList(getActivity(), PreferenceHelper.getString("token", null),String.valueOf(page), new JsonHttpResponseHandler() {
    		@Override
    		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
    			super.onFailure(statusCode, headers, throwable, errorResponse);
    			pd.dismiss();
    			mListView.stopLoadMore();
				mListView.stopRefresh();
				// Pull-to-refresh is enabled after a failure so the user can retry. An empty list
				// shows a message asking for exactly that, while a list that already has data only
				// gets a toast.
				mListView.setPullRefreshEnable(true);
                if(mOrderCookRecordAdapter.isEmpty()){
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.setLoadingNoNetwork("加载失败,下拉进行刷新");
                }else{
                	MToast.show("网络不好,请稍后再试");
                }
    		}
    		@Override
    		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
    			super.onSuccess(statusCode, headers, response);
    			MLog.i("requestOrderCookList", response.toString());
    			xListViewStop();
    			// The payload sits under InterMSG, with IsSuccess, and then Result on success or
    			// ErrorMsg otherwise.
    			JSONObject obj = (JSONObject) response.opt("InterMSG");
				boolean isSuccess = obj.optBoolean("IsSuccess");
				if (isSuccess) {
					JSONObject result = obj.optJSONObject("Result");
					Gson gson = new Gson();	
					mOrderCookInfo = gson.fromJson(result.toString(),	OrderCookInfo.class);
					List<OrderCookInfo.CookData> newList = mOrderCookInfo.getList();
					mOrderCookRecordAdapter.refresh(list);
					// Page 1 replaces what was loaded before. When it carries no list, the
					// empty-state view is shown, refresh stays off and the method returns before
					// adding anything.
					if (page == 1) {
						list.clear();
						if(newList == null){
							mLoadingView.setVisibility(View.VISIBLE);
	                		mLoadingView.setLoadingEmpty("您还未预约做饭,赶紧行动起来吧");
	                		mListView.setPullRefreshEnable(false);
	                		return;
						}
					}
					list.addAll(newList);
					mOrderCookRecordAdapter.refresh(list);
					// 得到总的页数
					int nowpage = mOrderCookInfo.getPager().getNowpage();
					int total_page = mOrderCookInfo.getPager().getTotal_page();
					// xListViewStop has already turned load-more off, so it comes back only while
					// pages remain: at nowpage 2 of 3 it is enabled, and after page 3 loads, 3 < 3
					// is false and it stays off.
					if(nowpage < total_page){
						mListView.setPullLoadEnable(true);
					}
				} else {
					String errorMsg = obj.optString("ErrorMsg");
					MToast.show(errorMsg);
				}
    		}		
    	});
    }
    @Override
    public void onClick(View v) {
    }
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		// The code treats position 1 as the first entry of list, so row positions are shifted
    		// down by one.
    		OrderCookInfo.CookData cookdata = list.get(position -1);
    		//启动订单详细页面
    		OrderCookDetailActivity.startAction(getActivity(), cookdata.getId());
    }
    
    
    @Override
	public void onRefresh() {
    	 	requestOrderCookList(1);
	}
	@Override
	public void onLoadMore() {
		if (mOrderCookInfo != null) {			
			int nowpage = mOrderCookInfo.getPager().getNowpage();
			// Asks for the page after the last one received, e.g. page 3 after page 2.
			nowpage++;
			requestOrderCookList(nowpage);
		}
	}
	
	/**
	 * Runs at the start of every successful response. It ends both pull animations, dismisses the
	 * progress dialog and resets the pull flags, so that the response can re-enable load-more only
	 * when more pages exist.
	 */
	private void xListViewStop() {
		pd.dismiss();
		mListView.stopLoadMore();
		mListView.stopRefresh();
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
	}

}
