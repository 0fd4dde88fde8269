/*
 * Shows the user's eat-order records in a paged pull list and opens a detail screen for a tapped
 * row. initView and setUserVisibleHint both call lazyLoad, which sends the first page request only
 * once the views are built and the tab is visible. requestOrderEatList sends the stored token and
 * a page number, parses the InterMSG envelope with Gson, and then replaces or extends the list
 * that the adapter shares. The tapped index is kept between onItemClick and onActivityResult, so a
 * status returned by the detail screen is written back onto that row.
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
import com.prisalia.eatathome.activity.OrderEatDetailActivity;
import com.prisalia.eatathome.adapter.OrderEatRecordAdapter;
import com.prisalia.eatathome.customview.LoadingView;
import com.prisalia.eatathome.customview.XListView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.OrderEatInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderEatRecFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "OrderEatRecFragment";
    private XListView mListView;
    /**
     * Holds the last parsed response. onLoadMore reads its pager to pick the next page, so it is
     * null until a page has loaded.
     */
    private OrderEatInfo mOrderEatInfo;
    private LoadingView mLoadingView;
    private OrderEatRecordAdapter mOrderEatRecordAdapter;
    /**
     * This is the same list object the adapter was built with, so clear and addAll here change
     * what the rows show once the adapter is refreshed.
     */
    List<OrderEatInfo.OrderEat> list = new ArrayList<>();
    private ProgressDialog pd;
    /**
     * Together with isPrepared and isVisible, this gates lazyLoad. It goes false after the first
     * request, so later visibility changes don't reload.
     */
    private boolean isFristLoad = true;
    private boolean isPrepared;
    private boolean isVisible;
    /**
     * List index of the last tapped row, read back in onActivityResult. It is -1 until a row is
     * tapped.
     */
    private int clickPosition = -1;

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
        // Both pull gestures start off. The response handlers turn refresh on, and turn load-more
        // on only while the pager reports more pages.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mOrderEatRecordAdapter = new OrderEatRecordAdapter(getActivity(), list);
        mListView.setAdapter(mOrderEatRecordAdapter);
        mLoadingView = ((LoadingView) getView().findViewById(R.id.loadingView));
        // Set before lazyLoad because setUserVisibleHint may run before initView. That earlier
        // call was skipped, so this call sends the request.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh always restarts from page 1, which clears the list in the
                // success handler.
                requestOrderEatList(1);
            }

            @Override
            public void onLoadMore() {
                if (mOrderEatInfo != null) {
                    // Asks for the page after the last one loaded, for example nowpage 2 requests
                    // page 3.
                    int nowpage = mOrderEatInfo.getPager().getNowpage();
                    requestOrderEatList(nowpage + 1);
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
        if (this.getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    private void lazyLoad() {
        if (isPrepared && isVisible && isFristLoad) {
            pd.show();
            requestOrderEatList(1
            );
            isFristLoad = false;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row positions run one ahead of list indices, so position 1 reads list index 0.
        clickPosition = position - 1;//注意判断逻辑,需要声明一个全局的position

        OrderEatInfo.OrderEat orderEat = list.get(position - 1);
        Intent intent = new Intent(getActivity(), OrderEatDetailActivity.class);
        intent.putExtra("order_id", orderEat.getId());
        startActivityForResult(intent, REQUEST_CODE);
    }

    private static final int REQUEST_CODE = 1;

    //接受修改订单返回的状态,更新列表
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                switch (resultCode) {
                    // A 200 result carries a new status for the row tapped last. It is set on that
                    // item in place and the adapter redraws without a new request.
                    case 200:
                        String status = data.getStringExtra("status");
                        OrderEatInfo.OrderEat orderEat = list.get(clickPosition);//获取当前操作的item

                        orderEat.setStatus(status);
                        mOrderEatRecordAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    /**
     * 订单列表请求
     */
    public void requestOrderEatList(final int page) {
        mLoadingView.setVisibility(View.GONE);
        // The token is read from preferences, with null if it was never stored, and the page is
        // sent as a string.
        HttpRequestManager.create().requestOrderEatList(getActivity(), PreferenceHelper.getString("token", null), page + "", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                mListView.stopLoadMore();
                mListView.stopRefresh();
                mListView.setPullRefreshEnable(true);
                // If nothing is on screen, the failure fills the loading view and asks for a pull
                // to retry. If rows are shown, they stay and only a toast appears.
                if (mOrderEatRecordAdapter.isEmpty()) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.setLoadingNoNetwork("加载失败,下拉进行刷新");
                } else { //adapter不为空,默认状态
                    MToast.show("网络不好,请稍后再试");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i(TAG, response.toString() + "---");
                xListViewStop();
                // The payload sits under InterMSG: IsSuccess picks the branch, Result holds the
                // pager and rows, and ErrorMsg is toasted otherwise.
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject result = obj.optJSONObject("Result");
                    Gson gson = new Gson();
                    mOrderEatInfo = gson.fromJson(result.toString(), OrderEatInfo.class);
                    List<OrderEatInfo.OrderEat> newlist = mOrderEatInfo.getList();
                    //首次加载(第一页)
                    if (page == 1) {
                        list.clear();
                        // A null list on page 1 means there are no records. The empty view shows,
                        // refresh is turned off, and the method returns before the adapter is
                        // refreshed.
                        if (newlist == null) {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.setLoadingEmpty("您还未预约吃饭,赶紧行动起来吧");
                            mListView.setPullRefreshEnable(false);
                            return;
                        }
                    }
                    list.addAll(newlist);
                    mOrderEatRecordAdapter.refresh(list);
                    int nowpage = mOrderEatInfo.getPager().getNowpage();
                    int total_page = mOrderEatInfo.getPager().getTotal_page();
                    // xListViewStop has just turned load-more off, so it returns only while pages
                    // remain. For example, page 2 of 3 enables it, and page 3 of 3 leaves it off.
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

    /**
     * Ends the dialog and both pull animations after a response arrives. Load-more is reset to off
     * here so the success handler can decide whether to re-enable it.
     */
    private void xListViewStop() {
        pd.dismiss();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
    }


}
