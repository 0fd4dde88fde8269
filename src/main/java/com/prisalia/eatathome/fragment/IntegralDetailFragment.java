/*
 * Shows one paged list of cash and credit detail records fetched with type "0", loading the first
 * page lazily only once the view is built and the page is visible to the user. initView builds the
 * dialog and list and marks the fragment ready, setUserVisibleHint tracks visibility, and lazyLoad
 * sends the first request when both hold. Pull-to-refresh asks for page 1 again and load-more asks
 * for the page after the last one received. Each response resets the list controls, then either
 * replaces or extends the shared list that the adapter displays.
 */
package com.prisalia.eatathome.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.adapter.IntegralAdapter;
import com.prisalia.eatathome.customview.XListView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.IntegralListInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 积分、现金 明细  type=0
 */
public class IntegralDetailFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Sent as the type parameter of every request, so the server returns this fragment's category
     * of records.
     */
    private static final  String CREDIT_TYPE = "0";
    /**
     * Set only at the end of initView; lazyLoad checks it so that the dialog and list view exist
     * before a request starts, since visibility can be reported first.
     */
    private boolean isPrepared;
    private ProgressDialog pd;
    /**
     * Cleared after the first lazy request so that later visibility changes do not reload; refresh
     * and load-more do not check it.
     */
    private boolean       isFristLoad = true;
    /**
     * Last parsed response; onLoadMore reads its pager to pick the next page and does nothing
     * while this is still null.
     */
    private IntegralListInfo mIntegralListInfo;
    private boolean          isVisible;

    private XListView mListView;
    private IntegralAdapter mIntegralAdapter;
    /**
     * Handed to the adapter at construction; responses change this list in place and then ask the
     * adapter to refresh.
     */
    private List<IntegralListInfo.IntegralInfo> list = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eat_order, container, false);
    }

    @Override
    public void initView() {
        pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载");

        mListView = (XListView) getView().findViewById(R.id.lv_eat_order);
        // Both gestures stay off until the first response arrives; xListViewStop or onFailure then
        // enable refresh, and load-more is enabled only when more pages remain.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mIntegralAdapter = new IntegralAdapter(getActivity(),list);
        mListView.setAdapter(mIntegralAdapter);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        mListView.setXListViewListener(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass rather than using the argument, so the flag
        // matches what the superclass stored.
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    /**
     * 懒加载
     */
    private void lazyLoad(){
        // All three flags must hold, so whichever of initView and setUserVisibleHint runs last
        // triggers the single first load.
        if(isPrepared && isVisible && isFristLoad){
            pd.show();
            requestGetIntegralList(1);
            isFristLoad = false;
        }
    }

    /**
     * 获取积分 0 现金明细 1获取积分 2兑换明细
     */
    private void requestGetIntegralList(final int page) {
        // The token is read from preferences with null as the fallback when none is stored; the
        // page number is sent as a string.
        HttpRequestManager.create().requestGetIntegralList(getActivity(), PreferenceHelper.getString("token",null), CREDIT_TYPE, String.valueOf(page),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable
                            throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // A failed request hides the dialog and ends both gestures; refresh is
                        // enabled again, but load-more keeps its earlier state.
                        pd.dismiss();
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                        mListView.setPullRefreshEnable(true);
                        MToast.show("网络不好,请稍后再试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MLog.i("requestGetIntegralList", response.toString());
                        // Resets the dialog and both gestures before the body is read, so the UI
                        // is restored whether or not the server reports success.
                        xListViewStop();
                        JSONObject obj = (JSONObject) response.opt("InterMSG");
                        boolean isSuccess = obj.optBoolean("IsSuccess");
                        // 访问服务器成功
                        if (isSuccess) {
                            JSONObject result = obj.optJSONObject("Result");
                            Gson gson = new Gson();
                            mIntegralListInfo = gson.fromJson(result.toString(),IntegralListInfo.class);
                            List<IntegralListInfo.IntegralInfo> newList = mIntegralListInfo.getList();
                            mIntegralAdapter.refresh(list);
                            // Page 1 replaces the contents, so a refresh shows only fresh rows; a
                            // null list on page 1 leaves the list cleared and returns before the
                            // pager is read.
                            if(page==1){
                                list.clear();
                                if(newList==null)
                                    return;
                            }
                            // Later pages are appended after the rows already shown.
                            list.addAll(newList);
                            mIntegralAdapter.refresh(list);
                            int nowpage = mIntegralListInfo.getPager().getNowpage();
                            int total_page = mIntegralListInfo.getPager().getTotal_page();
                            // Example: nowpage 2 of total_page 4 re-enables load-more; on page 4
                            // of 4 it stays off, as xListViewStop left it.
                            if(nowpage<total_page) {
                                mListView.setPullLoadEnable(true);
                            }

                        } else {//访问服务器失败
                            // When IsSuccess is false or absent, the server's ErrorMsg is shown
                            // and the list is left unchanged.
                            String errorMsg = obj.optString("ErrorMsg");
                            MToast.show(errorMsg);


                        }


                    }

                });

    }

    // 停止加载
    private void xListViewStop() {
        pd.dismiss();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        // Load-more is switched off here and switched back on in onSuccess only when the pager
        // shows further pages.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
    }


    @Override
    public void onRefresh() {
        requestGetIntegralList(1);
    }

    @Override
    public void onLoadMore() {
        if(mIntegralListInfo!=null){
            int nowpage = mIntegralListInfo.getPager().getNowpage();
            // Example: after page 2 has loaded, the next request asks for page 3.
            nowpage += 1;
            requestGetIntegralList(nowpage);
        }
    }


}
