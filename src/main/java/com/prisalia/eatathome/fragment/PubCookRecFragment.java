/*
 * Lists the cooking offers the user has published, page by page, in a pull list, and opens a
 * detail screen for a tapped row. The first page loads through lazyLoad once both initView and
 * setUserVisibleHint have run, whichever comes last. requestPubCookList parses the InterMSG
 * envelope with Gson into PubCookInfo and clears or appends to the list shared with the adapter.
 * The row index saved in onItemClick lets onActivityResult update the is_quick flag of that row in
 * place.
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
import com.prisalia.eatathome.activity.PubCookDetailActivity;
import com.prisalia.eatathome.adapter.PubCookRecordAdapter;
import com.prisalia.eatathome.customview.LoadingView;
import com.prisalia.eatathome.customview.XListView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.PubCookInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发布做饭记录界面
 */
public class PubCookRecFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ProgressDialog pd;
    private XListView mListView;
    private LoadingView mLoadingView;
    /**
     * The last page's parsed result. Its pager tells onLoadMore which page comes next, and it
     * stays null until a load succeeds.
     */
    private PubCookInfo mPubCookInfo;
    private PubCookRecordAdapter mPubCookRecordAdapter;
    /**
     * The adapter holds this same list, so edits here show after refresh or notifyDataSetChanged.
     */
    private List<PubCookInfo.CookData> list = new ArrayList<>();
    private boolean isFristLoad = true;
    private boolean isPrepared;
    private boolean isVisible;
    /**
     * Index of the last tapped row, used by onActivityResult. It is -1 before any tap.
     */
    private int clickPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the eat-order layout, so the list and loading view are found under the same ids.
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
        mPubCookRecordAdapter = new PubCookRecordAdapter(getActivity(), list);
        mListView.setAdapter(mPubCookRecordAdapter);
        mLoadingView = ((LoadingView) getView().findViewById(R.id.loadingView));
        // Marks the views as ready. If the tab is already visible, this lazyLoad call sends the
        // first request.
        isPrepared = true;
        lazyLoad();

    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refreshing always reloads page 1, which empties the list before the new rows are
                // added.
                requestPubCookList(1);
            }

            @Override
            public void onLoadMore() {
                if (mPubCookInfo != null){
                    // Requests one page past the last one loaded, for example page 4 after nowpage
                    // 3. It does nothing before the first success.
                    int nowpage = mPubCookInfo.getPager().getNowpage();
                    requestPubCookList(nowpage + 1);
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
        // Records the visibility the fragment now reports, so that lazyLoad fires on first
        // display.
        if (getUserVisibleHint()) {

            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    private void lazyLoad() {
        if (isPrepared && isVisible && isFristLoad) {
            // Shown only for the first load. Both response handlers dismiss it.
            pd.show();
            requestPubCookList(1);
            isFristLoad = false;
        }
    }

    /**
     * 发布做饭列表请求
     */
    private void requestPubCookList(final int page) {
        // Hides any earlier empty or failure view before a new request.
        mLoadingView.setVisibility(View.GONE);
        HttpRequestManager.create().requestPubCookList(getActivity(), PreferenceHelper.getString("token", null), page + "", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                mListView.stopLoadMore();
                mListView.stopRefresh();
                mListView.setPullRefreshEnable(true);
                // If the adapter is empty, the loading view shows a retry prompt. If not, the
                // existing rows remain and a toast reports the failure.
                if (mPubCookRecordAdapter.isEmpty()) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.setLoadingNoNetwork("加载失败,下拉进行刷新");
                } else { //adapter不为空,默认状态
                    MToast.show("网络不好,请稍后再试");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("requestPubCookList", response.toString());
                xListViewStop();
                // IsSuccess under InterMSG selects the branch. Result feeds Gson, and ErrorMsg is
                // shown on failure.
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject result = obj.optJSONObject("Result");
                    Gson gson = new Gson();
                    mPubCookInfo = gson.fromJson(result.toString(), PubCookInfo.class);
                    List<PubCookInfo.CookData> newlist = mPubCookInfo.getList();
                    //首次加载(第一页)
                    if (page == 1) {
                        list.clear();
                        // A null list on page 1 is the no-records case. The empty message shows,
                        // refresh is disabled, and the method returns early.
                        if (newlist == null) {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.setLoadingEmpty("您还未发布做饭,赶紧行动起来吧");
                            mListView.setPullRefreshEnable(false);
                            return;
                        }
                    }
                    list.addAll(newlist);
                    mPubCookRecordAdapter.refresh(list);
                    int nowpage = mPubCookInfo.getPager().getNowpage();
                    int total_page = mPubCookInfo.getPager().getTotal_page();
                    // Load-more is enabled only while the current page is below the total, for
                    // example 1 of 2 enables it and 2 of 2 does not.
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

        // Row positions are one ahead of list indices, so position 1 maps to index 0.
        clickPosition = position - 1;//注意判断逻辑,需要声明一个全局的position

        PubCookInfo.CookData cookdata = list.get(clickPosition);
        Intent intent = new Intent(getActivity(), PubCookDetailActivity.class);
        intent.putExtra("cook_id", cookdata.getId());
        startActivityForResult(intent, 1);
    }

    //接受详情页返回的状态,更新列表
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 200:

                        // A 200 result carries is_quick, which defaults to true when the extra is
                        // absent. The tapped row is updated in place and redrawn.
                        boolean is_quick = data.getBooleanExtra("is_quick", true);
                        PubCookInfo.CookData cookData = list.get(clickPosition);//获取当前操作的item

                        cookData.setIs_quick(is_quick);
                        mPubCookRecordAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    /**
     * Stops the dialog and pull animations, turns load-more off until the success path re-checks
     * the pager, and leaves refresh available.
     */
    private void xListViewStop() {
        pd.dismiss();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
    }

}
