/*
 * Lists the meals the user has published in a paged pull list and opens a detail screen for a
 * tapped row. lazyLoad sends the first page request only after the views exist and the tab is
 * visible, and only once. requestPubEatList decodes the InterMSG envelope with Gson into
 * PubEatInfo and either replaces or extends the list the adapter shares. onItemClick stores the
 * row index, and onActivityResult later writes a returned status onto that row.
 */
package com.prisalia.eatathome.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.PubEatDetailActivity;
import com.prisalia.eatathome.adapter.PubEatRecordAdapter;
import com.prisalia.eatathome.customview.LoadingView;
import com.prisalia.eatathome.customview.XListView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.PubEatInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发布吃饭记录界面
 */
public class PubEatRecFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ProgressDialog pd;
    private XListView mListView;
    private LoadingView mLoadingView;
    /**
     * The most recent parsed page. onLoadMore uses its pager to compute the next page, so it is
     * null until a page loads.
     */
    private PubEatInfo mPubEatInfo;
    private PubEatRecordAdapter mPubEatRecordAdapter;
    /**
     * Shared with the adapter. clear and addAll here become visible once the adapter refreshes.
     */
    private List<PubEatInfo.EatData> list = new ArrayList<>();
    private boolean isFristLoad = true;
    private boolean isPrepared;
    private boolean isVisible;
    private int clickPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the eat-order layout and its list and loading view ids.
        return inflater.inflate(R.layout.fragment_eat_order, container, false);
    }

    @Override
    public void initView() {
        pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载");
        mListView = (XListView) getView().findViewById(R.id.lv_eat_order);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mPubEatRecordAdapter = new PubEatRecordAdapter(getActivity(), list);
        mListView.setAdapter(mPubEatRecordAdapter);
        mLoadingView = ((LoadingView) getView().findViewById(R.id.loadingView));
        // Setting this before lazyLoad lets the first request go out if the tab became visible
        // earlier.
        isPrepared = true;
        lazyLoad();

    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from page 1, so the old rows are cleared on success.
                requestPubEatList(1);
            }

            @Override
            public void onLoadMore() {
                if (mPubEatInfo != null) {
                    // Loads the page after nowpage, for example page 2 after page 1. It is skipped
                    // until a response has been parsed.
                    int nowpage = mPubEatInfo.getPager().getNowpage();
                    requestPubEatList(nowpage + 1);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks the current visibility. Becoming visible is one of the three conditions lazyLoad
        // waits for.
        if (getUserVisibleHint()) {

            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    private void lazyLoad() {
        if (isPrepared && isVisible && isFristLoad) {
            // The dialog is only shown for the first load, and either handler dismisses it.
            pd.show();
            requestPubEatList(1);
            isFristLoad = false;
        }
    }

    /**
     * 发布吃饭列表请求
     */
    private void requestPubEatList(final int page) {
        mLoadingView.setVisibility(View.GONE);
        // The stored token, or null if absent, is sent with the page number as a string.
        HttpRequestManager.create().requestPubEatList(getActivity(), PreferenceHelper.getString("token", null), page + "", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                mListView.stopLoadMore();
                mListView.stopRefresh();
                mListView.setPullRefreshEnable(true);
                // When no rows exist, the loading view offers a pull to retry. Otherwise the rows
                // stay and a toast is shown.
                if (mPubEatRecordAdapter.isEmpty()) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.setLoadingNoNetwork("加载失败,下拉进行刷新");
                } else { //adapter不为空,默认状态
                    MToast.show("网络不好,请稍后再试");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("requestPubEatList", response.toString());
                xListViewStop();
                // The envelope's IsSuccess decides between parsing Result and toasting ErrorMsg.
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject result = obj.optJSONObject("Result");
                    Gson gson = new Gson();
                    mPubEatInfo = gson.fromJson(result.toString(), PubEatInfo.class);
                    List<PubEatInfo.EatData> newlist = mPubEatInfo.getList();
                    //首次加载(第一页)
                    if (page == 1) {
                        // Page 1 starts the list over, and later pages add to its end.
                        list.clear();
                        // With a null list on page 1, the empty message is shown, refresh is
                        // turned off, and the rest of the handler is skipped.
                        if (newlist == null) {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.setLoadingEmpty("您还未发布吃饭,赶紧行动起来吧");
                            mListView.setPullRefreshEnable(false);
                            return;
                        }
                    }
                    list.addAll(newlist);
                    mPubEatRecordAdapter.refresh(list);
                    int nowpage = mPubEatInfo.getPager().getNowpage();
                    int total_page = mPubEatInfo.getPager().getTotal_page();
                    // Re-enables load-more only if pages remain, for example 3 of 5 enables it and
                    // 5 of 5 leaves it off.
                    if (nowpage < total_page) {
                        mListView.setPullLoadEnable(true);
                    }
                } else {
                    String ErrorMsg = obj.optString("ErrorMsg");
                    MToast.show(ErrorMsg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Position 1 is the first record, so one is subtracted to index the list.
        clickPosition = position - 1;//注意判断逻辑,需要声明一个全局的position

        PubEatInfo.EatData eatData = list.get(clickPosition);
        Intent intent = new Intent(getActivity(), PubEatDetailActivity.class);
        // The meal's id travels under the eatid extra, and the result comes back under request
        // code 1.
        intent.putExtra("eatid", eatData.getId());
        startActivityForResult(intent, 1);
    }


    //接受详情页返回的状态,更新列表
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    // A 200 result brings the new status string for the tapped row, which is set
                    // in place and redrawn.
                    case 200:
                        String status = data.getStringExtra("status");
                        PubEatInfo.EatData eatData = list.get(clickPosition);//获取当前操作的item

                        eatData.setStatus(status);
                        mPubEatRecordAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    /**
     * Closes the dialog and pull animations, turns load-more off for the success handler to
     * reconsider, and keeps refresh on.
     */
    private void xListViewStop() {
        pd.dismiss();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
    }

}
