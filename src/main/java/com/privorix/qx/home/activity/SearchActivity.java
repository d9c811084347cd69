/*
 * Drives a search screen with two panels: a history panel of recent and hot keyword chips, and a
 * results panel with four tabs. Each tab has its own list, adapter, page counter and RecyclerView,
 * and the shared tabPosition picks which one is shown and which request runs. Recent keywords are
 * kept in Hawk under "search_record", and the chip views in mAutoLineRecent mirror that list in
 * the same order. Submitting from the keyboard or tapping a chip switches to results and calls
 * autoRefresh on mSr, whose refresh listener reloads page 1 of the current tab. Every request
 * callback finishes both the refresh and the load-more state on the same mSr.
 */
package com.privorix.qx.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.privorix.common.dto.SearchActivityBean;
import com.privorix.common.dto.SearchCommunityBean;
import com.privorix.common.dto.SearchCourseBean;
import com.privorix.common.dto.SearchErZaoBean;
import com.privorix.common.dto.SearchHotBean;
import com.privorix.common.dto.SearchTrainCampBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.common.view.BamAutoLineList;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.bean.SearchTabBean;
import com.privorix.qx.home.adapter.SearchActivityAdapter;
import com.privorix.qx.home.adapter.SearchCommunityAdapter;
import com.privorix.qx.home.adapter.SearchCourseAdapter;
import com.privorix.qx.home.adapter.SearchErZaoAdapter;
import com.privorix.qx.home.adapter.SearchTabAdapter;
import com.privorix.qx.home.adapter.SearchTrainCampAdapter;
import com.privorix.qx.my.activity.HomePageActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private LinearLayout mLlHead;
    private EditText mEtSearch;
    private RelativeLayout mRlCancel;
    private LinearLayout mLlHistory;
    private RelativeLayout mRlRecentDelete;
    private BamAutoLineList mAutoLineRecent;
    private LinearLayout mLlSearchContent;
    private RecyclerView mRvTab;
    private RecyclerView mRvErzao;
    /**
     * Backs the horizontal tab strip. After initContentTab or setTab exactly one entry has
     * selectStatus true, and its index equals tabPosition.
     */
    private List<SearchTabBean> mSearchTabBeanList;
    private SearchTabAdapter mSearchTabAdapter;
    private SearchErZaoAdapter mSearchErZaoAdapter;
    private List<SearchCommunityBean.DataBean> mCommunityList;
    private SearchCommunityAdapter mSearchCommunityAdapter;
    private RecyclerView mRvCommunity;
    private RecyclerView mRvTrainCamp;
    private List<SearchTrainCampBean.DataBean> mTrainCampList;
    private SearchTrainCampAdapter mSearchTrainCampAdapter;
    private RecyclerView mRvCourse;
    private List<SearchCourseBean.DataBean> mCourseList;
    private SearchCourseAdapter mSearchCourseAdapter;
    private SmartRefreshLayout mSr;
    /**
     * Tab index from 0 to 3, shared by setTab, the refresh listener and the load-more listener. It
     * decides both which RecyclerView is visible and which get*Data request is sent.
     */
    private int tabPosition;
    /**
     * The page counters start at 1. Page 1 is the marker the success callbacks use to clear the
     * list before adding, so a response for any higher page appends instead.
     */
    private int mErZaoPage=1;
    private int mCommunityPage=1;
    private int mTrainCampPage=1;
    private int mCoursePage=1;
    private int mActivityPage=1;
    private BamAutoLineList mAutoLineHot;
    private List<SearchErZaoBean.DataBean> mErZaoList;
    private RecyclerView mRvActivity;
    private SearchActivityAdapter mSearchActivityAdapter;
    private List<SearchActivityBean.DataBean> mActivityBeanList;
    /**
     * Holds the last hot-keyword response. Its chips are built from this list once, when the
     * response arrives.
     */
    private List<SearchHotBean> mSearchHotBeanList;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        // Uses dark status-bar content because this screen draws its own head layout instead of a
        // shared title bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        mLlHead = (LinearLayout) findViewById(R.id.ll_head);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mRlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        mLlHistory = (LinearLayout) findViewById(R.id.ll_history);
        mRlRecentDelete = (RelativeLayout) findViewById(R.id.rl_recent_delete);
        mLlSearchContent = (LinearLayout) findViewById(R.id.ll_search_content);
        mRvTab = (RecyclerView) findViewById(R.id.rv_tab);
        mRvErzao = (RecyclerView) findViewById(R.id.rv_erzao);
        mRvCommunity = (RecyclerView) findViewById(R.id.rv_community);
        mRvTrainCamp = (RecyclerView) findViewById(R.id.rv_train_camp);
        mRvCourse = (RecyclerView) findViewById(R.id.rv_course);
        mSr = (SmartRefreshLayout) findViewById(R.id.sr);
        mAutoLineHot = (BamAutoLineList) findViewById(R.id.auto_line_hot);
        mAutoLineRecent = (BamAutoLineList) findViewById(R.id.auto_line_recent);
        mRvActivity = (RecyclerView) findViewById(R.id.rv_activity);
        // All lists and adapters must exist before initShow runs, because setTab reads
        // mSearchTabBeanList and mSearchTabAdapter and toggles every RecyclerView. Each init* call
        // below also sends its first request right away, using whatever text the search box holds
        // at that point.
        initContentTab();
        initErZao();
        initTrainCamp();
        initCourseList();
        // Builds the recent chips from storage synchronously. The hot chips come later, when
        // getHotSearchData's response arrives.
        initSearchRecordData();
        initActivity();
        getHotSearchData();
        initShow();
    }

    /**
     * Picks the starting panel from the "search_position" extra. 0, or a missing extra, opens the
     * history panel with the keyboard up. 1 shows results on tab 1, and 2 shows results on tab 0.
     * Any other value shows results on the tab already selected (tab 0), but without calling
     * setTab, so no refresh is triggered.
     */
    private void initShow() {
        Intent intent=getIntent();
        int searchPosition=intent.getIntExtra("search_position",0);
        if(searchPosition==0){
            mLlHistory.setVisibility(View.VISIBLE);
            mLlSearchContent.setVisibility(View.GONE);
            // Focus is moved to the search box before showSoftInput so the keyboard has a target
            // to attach to.
            mEtSearch.setFocusable(true);
            mEtSearch.setFocusableInTouchMode(true);
            mEtSearch.requestFocus();
            KeyboardUtils.showSoftInput();
        }else{
            mLlHistory.setVisibility(View.GONE);
            mLlSearchContent.setVisibility(View.VISIBLE);
            if(searchPosition==1){
                //培训营
                setTab(1);
            }else if(searchPosition==2){
                //文章
                setTab(0);
            }
        }
    }

    /**
     * 历史搜索记录
     */
    private void initSearchRecordData() {
        // The stored list is oldest first. Adding chips in index order keeps child 0 of
        // mAutoLineRecent matched to element 0, and addSearchData relies on that when it evicts.
        ArrayList<String> data= Hawk.get("search_record");
        if(ListUtils.isNotEmpty(data)){
            for (int i = 0; i < data.size(); i++) {
                View view=creatSearchRecordsView(data.get(i));
                mAutoLineRecent.addView(view);
            }
        }
    }

    /**
     * The index of each name here is the same index that setTab and the refresh and load-more
     * switches map to a RecyclerView and a request item. Reordering the names without changing
     * those switches would show one tab's label over another tab's results.
     */
    private void initContentTab() {
        String tabNameArr[]={"学习","训练营","课程","活动"};
        mSearchTabBeanList = new ArrayList<>();
        for (int i = 0; i < tabNameArr.length; i++) {
            SearchTabBean  searchTabBean=new SearchTabBean();
            if(i==0){
                searchTabBean.selectStatus=true;
            }else{
                searchTabBean.selectStatus=false;
            }
            searchTabBean.name=tabNameArr[i];
            mSearchTabBeanList.add(searchTabBean);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Lays the tabs out in a single horizontal row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvTab.setLayoutManager(linearLayoutManager);
        mSearchTabAdapter = new SearchTabAdapter(mSearchTabBeanList);
        mRvTab.setAdapter(mSearchTabAdapter);
        mSearchTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing the tap through setTab also moves the highlight and refreshes the chosen
                // tab from page 1.
                setTab(position);
            }
        });
    }

    /**
     * Sets up tab 0's list. Tapping a row opens ArticleDetailActivity with that row's url and the
     * "base" flag set to true.
     */
    private void initErZao() {
        mErZaoList = new ArrayList<>();
        mSearchErZaoAdapter = new SearchErZaoAdapter(mErZaoList);
        mRvErzao.setLayoutManager(new LinearLayoutManager(this));
        mRvErzao.setAdapter(mSearchErZaoAdapter);
        mSearchErZaoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchErZaoBean.DataBean dataBean= (SearchErZaoBean.DataBean) adapter.getData().get(position);
                Intent intent=new Intent(SearchActivity.this,ArticleDetailActivity.class);
                intent.putExtra("url",dataBean.url);
                intent.putExtra("base",true);
                startActivity(intent);
            }
        });
        // Resetting to 1 makes the first response replace the list rather than append to it.
        mErZaoPage=1;
        getErZaoData();
    }
    /**
     * 初始化社区数据
     */
    private void initCommunity() {
        // Sets up the community list. Row taps open the native article detail with request code
        // 20, and child views inside a row have their own actions.
        mCommunityList = new ArrayList<>();
        mRvCommunity.setLayoutManager(new LinearLayoutManager(this));
        mSearchCommunityAdapter  = new SearchCommunityAdapter(mCommunityList);
        mRvCommunity.setAdapter(mSearchCommunityAdapter);
        mSearchCommunityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(SearchActivity.this,ArticleDetailNativeActivity.class);
                intent.putExtra("article_detail_native_postid",mCommunityList.get(position).postId);
                // onActivityResult refreshes the current tab when this request returns with result
                // code 21.
                startActivityForResult(intent,20);
            }
        });
        mSearchCommunityAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches on the id of the tapped child view. The avatar opens the author's
                // home page, like calls articleLike, comment opens the full comment list with the
                // post's ids and like flag, and the two image views open the picture pager.
                switch (view.getId()){
                    case R.id.iv_user_avatar:
                        Intent intent=new Intent(SearchActivity.this, HomePageActivity.class);
                        intent.putExtra("homepage_userid",mCommunityList.get(position).userId);
                        startActivity(intent);
                        break;
                    case R.id.ll_like:
                        // 点赞
                        SearchCommunityBean.DataBean dataBean=mCommunityList.get(position);
                        articleLike(dataBean.postId,position);
                        break;
                    case R.id.ll_comment:
                        Intent intent1=new Intent(SearchActivity.this,AllCommentActivity.class);
                        intent1.putExtra("all_comment_postId",mCommunityList.get(position).postId);
                        intent1.putExtra("all_comment_userId",mCommunityList.get(position).userId);
                        intent1.putExtra("all_comment_islike",mCommunityList.get(position).isLike);
                        startActivity(intent1);
                        break;
                    // Passes at most the first full-size image to the viewer. If the post has no
                    // images, an empty list is passed.
                    case R.id.iv_one:
                        List<String> bigImages=mCommunityList.get(position).images;
                        ArrayList<String> images=new ArrayList<>();
                        if(ListUtils.isNotEmpty(bigImages)){
                            images.add(bigImages.get(0));
                        }
                        showPhotoBig(position,images);
                        break;
                    // Always passes a one-element list, even when thumbnail is null.
                    case R.id.iv_sub:
                        String thumbnail=mCommunityList.get(position).thumbnail;
                        ArrayList<String> thumbnails=new ArrayList<>();
                        thumbnails.add(thumbnail);
                        showPhotoBig(position,thumbnails);
                        break;
                    default:
                        break;
                }
            }
        });
        mCommunityPage=1;
        getCommunityData();
    }

    /**
     * Opens the third-party picture pager at the given start position. The page number indicator
     * and downloading are enabled, downloads go into the "mb_pictureviewer" folder, and ic_error
     * is shown while an image loads or when it fails.
     */
    private void showPhotoBig(int position,ArrayList<String> images) {
        ImagePagerActivity.startActivity(this, new PictureConfig.Builder()
                .setListData(images)
                .setPosition(position)
                .setDownloadPath("mb_pictureviewer")
                .setIsShowNumber(true)
                .needDownload(true)
                .setPlacrHolder(R.drawable.ic_error)
                .build());
    }

    /**
     * 初始化训练营数据
     */
    private void initTrainCamp() {
        // Sets up tab 1's list. Tapping a row opens AdDetailActivity with the row's url.
        mTrainCampList = new ArrayList<>();
        mRvTrainCamp.setLayoutManager(new LinearLayoutManager(this));
        mSearchTrainCampAdapter = new SearchTrainCampAdapter(mTrainCampList);
        mRvTrainCamp.setAdapter(mSearchTrainCampAdapter);
        mSearchTrainCampAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(SearchActivity.this,AdDetailActivity.class);
                intent.putExtra("url",mTrainCampList.get(position).url);
                startActivity(intent);
            }
        });
        mTrainCampPage=1;
        getTrainCampData();
    }

    /**
     * 初始化课程数据
     */
    private void initCourseList() {
        mCourseList = new ArrayList<>();
        // Course results use a two-column grid; the other tabs use vertical lists.
        mRvCourse.setLayoutManager(new GridLayoutManager(this,2));
        mSearchCourseAdapter = new SearchCourseAdapter(mCourseList);
        mRvCourse.setAdapter(mSearchCourseAdapter);
        mSearchCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(SearchActivity.this,AdDetailActivity.class);
                intent.putExtra("url",mCourseList.get(position).url);
                startActivity(intent);
            }
        });
        mCoursePage=1;
        getCourseData();
    }

    /**
     * 初始化活动数据
     */
    private void initActivity() {
        // Sets up tab 3's list. Tapping a row opens AdDetailActivity with the row's url.
        mActivityBeanList = new ArrayList<>();
        mRvActivity.setLayoutManager(new LinearLayoutManager(this));
        mSearchActivityAdapter = new SearchActivityAdapter(mActivityBeanList);
        mRvActivity.setAdapter(mSearchActivityAdapter);
        mSearchActivityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(SearchActivity.this,AdDetailActivity.class);
                intent.putExtra("url",mActivityBeanList.get(position).url);
                startActivity(intent);
            }
        });
        mActivityPage=1;
        getActivityData();
    }

    /**
     * Clears every flag and then sets one, so exactly one tab is highlighted. An index outside 0
     * to 3 throws at the get call. For example, setTab(2) gives flags F,F,T,F, sets tabPosition to
     * 2, makes the refresh reset mCoursePage to 1 and call getCourseData, and leaves only
     * mRvCourse visible.
     */
    private void setTab(int position) {
        for (int i = 0; i < mSearchTabBeanList.size(); i++) {
            mSearchTabBeanList.get(i).selectStatus=false;
        }
        mSearchTabBeanList.get(position).selectStatus=true;
        mSearchTabAdapter.notifyDataSetChanged();
        // tabPosition must be assigned before autoRefresh, because the refresh listener reads it
        // to decide which request to send.
        tabPosition=position;
        mSr.autoRefresh();
        // Hides all five lists first, so only the one chosen by the switch below ends up visible.
        mRvErzao.setVisibility(View.GONE);
        mRvCommunity.setVisibility(View.GONE);
        mRvTrainCamp.setVisibility(View.GONE);
        mRvCourse.setVisibility(View.GONE);
        mRvActivity.setVisibility(View.GONE);
        switch (tabPosition){
            case 0:
                mRvErzao.setVisibility(View.VISIBLE);
                break;
            case 1:
                mRvTrainCamp.setVisibility(View.VISIBLE);
                break;
            case 2:
                mRvCourse.setVisibility(View.VISIBLE);
                break;
            case 3:
                mRvActivity.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    protected void initLocalData() {

    }

    @Override
    protected void initListener() {
        // The activity itself is the listener for both views; click below switches on their ids.
        mRlCancel.setOnClickListener(this);
        mRlRecentDelete.setOnClickListener(this);
        // This listener runs for a pull-down and for every autoRefresh in this class: tab change,
        // keyboard submit, chip tap and a return from article detail.
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh resets the current tab to page 1 and reloads it.
                switch (tabPosition){
                    case 0:
                        mErZaoPage=1;
                        getErZaoData();
                        break;
                    case 1:
                        mTrainCampPage=1;
                        getTrainCampData();
                        break;
                    case 2:
                        mCoursePage=1;
                        getCourseData();
                        break;
                    case 3:
                        mActivityPage=1;
                        getActivityData();
                        break;
                    default:
                        break;
                }
            }
        });
        mSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more advances the page before the request. The counter is rolled back in
                // onError or onFail, so a failed load asks for that page again on the next attempt.
                switch (tabPosition){
                    case 0:
                        mErZaoPage++;
                        getErZaoData();
                        break;
                    case 1:
                        mTrainCampPage++;
                        getTrainCampData();
                        break;
                    case 2:
                        // Example: after page 1 has loaded, this makes the counter 2, so
                        // getCourseData sends page=2 and its success appends rather than clears.
                        mCoursePage++;
                        getCourseData();
                        break;
                    case 3:
                        mActivityPage++;
                        getActivityData();
                        break;
                    default:
                        break;
                }
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the empty case is handled here. Clearing the box returns to the history
                // panel, but typing text stays on the current panel until the user submits or taps
                // a chip.
                String searchContent=mEtSearch.getText().toString().trim();
                if(TextUtils.isEmpty(searchContent)){
                    mLlHistory.setVisibility(View.VISIBLE);
                    mLlSearchContent.setVisibility(View.GONE);
                }
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Other editor actions return false so the
                // default handling runs, and empty or whitespace-only input shows a toast and
                // stops.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent=mEtSearch.getText().toString().trim();
                    if(TextUtils.isEmpty(searchContent)){
                        ToastUtils.showShort("搜索内容不能为空！");
                        return true;
                    }
                    // Order matters: each get*Data reads the keyword from mEtSearch when it builds
                    // the request, so the text must already be in the box. The panel switch and
                    // the refresh run before the keyword is recorded in history.
                    setContentStatus();
                    mSr.autoRefresh();
                    KeyboardUtils.hideSoftInput(SearchActivity.this);
                    addSearchData();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Appends the trimmed keyword to the history, capped at 10, evicting the oldest. Example: with
     * 10 stored records a to j, a new k removes a and chip 0, then appends k, giving b to k. A
     * keyword already present, compared case-sensitively with equals, returns early, so the order
     * is unchanged and the keyword is not moved to the end.
     */
    private void addSearchData() {
        String content=mEtSearch.getText().toString().trim();
        ArrayList<String> data= Hawk.get("search_record");
        // Covers both a key that was never written and a key removed by the delete button: a new
        // list is started with this single keyword.
        if(ListUtils.isEmpty(data)){
            //历史记录为空
            ArrayList<String> datas=new ArrayList<>();
            datas.add(content);
            Hawk.put("search_record",datas);
            View view=creatSearchRecordsView(content);
            mAutoLineRecent.addView(view);
        }else{
            //历史记录不为空 先判断记录是否已经做过了
            for (int i = 0; i < data.size(); i++) {
                if(content.equals(data.get(i))){
                    return;
                }
            }
            //记录已经达到10个了需要删除一个
            if(data.size()==10){
                // The stored list and the chip row are trimmed together to keep index 0 of each
                // pointing at the same keyword.
                data.remove(0);
                mAutoLineRecent.removeViewAt(0);
            }
            //记录没有做过 需要增加
            data.add(content);
            Hawk.put("search_record",data);
            View view=creatSearchRecordsView(content);
            mAutoLineRecent.addView(view);
        }
    }

    /**
     * Builds one chip, used for both recent and hot keywords. Tapping a chip runs the search but
     * does not call addSearchData, so a tapped hot keyword is not added to history.
     */
    private View creatSearchRecordsView(final String data) {
        View view = getLayoutInflater().inflate(R.layout.view_search_records,null);
        TextView textView=view.findViewById(R.id.tv_search_records_content);
        textView.setText(data);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text first passes through the text watcher, which briefly selects
                // the history panel. setContentStatus below then settles the panel from the final
                // text.
                mEtSearch.setText("");
                mEtSearch.setText(data);
                // Places the cursor after the filled-in keyword.
                mEtSearch.setSelection(data.length());
                mEtSearch.setFocusable(true);
                mEtSearch.setFocusableInTouchMode(true);
                mEtSearch.requestFocus();
                setContentStatus();
                mSr.autoRefresh();
                KeyboardUtils.hideSoftInput(SearchActivity.this);
            }
        });
        return view;
    }

    /**
     * Chooses the panel from the trimmed text: empty shows history, anything else shows results.
     */
    private void setContentStatus(){
        String searchContent=mEtSearch.getText().toString().trim();
        if(TextUtils.isEmpty(searchContent)){
            mLlHistory.setVisibility(View.VISIBLE);
            mLlSearchContent.setVisibility(View.GONE);
        }else{
            mLlHistory.setVisibility(View.GONE);
            mLlSearchContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.rl_cancel:
                finish();
                break;
            case R.id.rl_recent_delete:
                // Removing the key and all chip views together keeps storage and mAutoLineRecent
                // in step. The hot chips are left as they are.
                Hawk.delete("search_record");
                mAutoLineRecent.removeAllViews();
                break;
            default:
                break;
        }
    }

    /**
     * 获取课程
     */
    private void getCourseData() {
        // Requests one page of the "book" item, 20 per page, using the current trimmed text as the
        // keyword. On success, page 1 replaces mCourseList and any later page appends to it. A
        // null body or null data leaves the list unchanged.
        String content=mEtSearch.getText().toString().trim();
        HttpParams params=new HttpParams();
        params.put("item","book");
        params.put("keyword",content);
        params.put("page",mCoursePage);
        params.put("pageSize",20);
        Action.getInstance().get(this, "https://api.app-service.example/api/search/query", new TypeToken<ServerModel<SearchCourseBean>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                // Both states are finished because the same callback serves a refresh and a
                // load-more, and this code does not track which one started the request.
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // The cast matches the TypeToken passed above, which tells Action to parse the
                // body into ServerModel<SearchCourseBean>.
                SearchCourseBean searchCourseBean= (SearchCourseBean) serverModel.getData();
                    if(searchCourseBean!=null){
                        if(searchCourseBean.data!=null){
                            if(mCoursePage==1){
                                mCourseList.clear();
                            }
                            mCourseList.addAll(searchCourseBean.data);
                            mSearchCourseAdapter.notifyDataSetChanged();
                        }
                    }
            }

            @Override
            public void onError(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // Undoes the load-more increment so a retry asks for the same page again. The
                // guard keeps the counter from dropping below 1.
                if (mCoursePage > 1) mCoursePage--;
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mCoursePage > 1) mCoursePage--;
            }
        });
    }

    /**
     * 获取训练营
     */
    private void getTrainCampData() {
        // Same flow as getCourseData, but for the "study" item, mTrainCampPage and mTrainCampList.
        String content=mEtSearch.getText().toString().trim();
        HttpParams params=new HttpParams();
        params.put("item","study");
        params.put("keyword",content);
        params.put("page",mTrainCampPage);
        params.put("pageSize",20);
        Action.getInstance().get(this, "https://api.app-service.example/api/search/query", new TypeToken<ServerModel<SearchTrainCampBean>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                SearchTrainCampBean searchTrainCampBean= (SearchTrainCampBean) serverModel.getData();
                if(searchTrainCampBean!=null){
                    if(searchTrainCampBean.data!=null){
                        if(mTrainCampPage==1){
                            mTrainCampList.clear();
                        }
                        mTrainCampList.addAll(searchTrainCampBean.data);
                        mSearchTrainCampAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mTrainCampPage > 1) mTrainCampPage--;
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mTrainCampPage > 1) mTrainCampPage--;
            }
        });
    }

    /**
     * 想要获取搜索社区数据
     */
    private void getCommunityData() {
        // Requests the "forum" item, 20 per page, using mCommunityPage. On success, page 1 clears
        // mCommunityList before new rows are added.
        String content=mEtSearch.getText().toString().trim();
        HttpParams params=new HttpParams();
        params.put("item","forum");
        params.put("keyword",content);
        params.put("page",mCommunityPage);
        params.put("pageSize",20);
        Action.getInstance().get(this, "https://api.app-service.example/api/search/query", new TypeToken<ServerModel<SearchCommunityBean>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                SearchCommunityBean searchCommunityBean= (SearchCommunityBean) serverModel.getData();
                if(searchCommunityBean!=null){
                    if(searchCommunityBean.data!=null){
                        if(mCommunityPage==1){
                            mCommunityList.clear();
                        }
                        mCommunityList.addAll(searchCommunityBean.data);
                        mSearchCommunityAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                // Shows the server's message as a toast. A network failure in onFail ends the
                // spinners without any toast.
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
            }
        });
    }

    /**
     * 获取二早文章数据
     */
    private void getErZaoData() {
        // Same flow as getCourseData, but for the "article" item, mErZaoPage and mErZaoList, which
        // back tab 0.
        String content=mEtSearch.getText().toString().trim();
        HttpParams params=new HttpParams();
        params.put("item","article");
        params.put("keyword",content);
        params.put("page",mErZaoPage);
        params.put("pageSize",20);
        Action.getInstance().get(this, "https://api.app-service.example/api/search/query", new TypeToken<ServerModel<SearchErZaoBean>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                SearchErZaoBean searchErZaoBean= (SearchErZaoBean) serverModel.getData();
                if(searchErZaoBean!=null){
                    if(searchErZaoBean.data!=null){
                        if(mErZaoPage==1){
                            mErZaoList.clear();
                        }
                        mErZaoList.addAll(searchErZaoBean.data);
                        mSearchErZaoAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mErZaoPage > 1) mErZaoPage--;
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mErZaoPage > 1) mErZaoPage--;
            }
        });
    }

    /**
     * 获取活动数据
     */
    private void getActivityData() {
        // Same flow as getCourseData, but for the "active" item, mActivityPage and
        // mActivityBeanList, which back tab 3.
        String content=mEtSearch.getText().toString().trim();
        HttpParams params=new HttpParams();
        params.put("item","active");
        params.put("keyword",content);
        params.put("page",mActivityPage);
        params.put("pageSize",20);
        Action.getInstance().get(this, "https://api.app-service.example/api/search/query", new TypeToken<ServerModel<SearchActivityBean>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                SearchActivityBean searchActivityBean= (SearchActivityBean) serverModel.getData();
                if(searchActivityBean!=null){
                    if(searchActivityBean.data!=null){
                        if(mActivityPage==1){
                            mActivityBeanList.clear();
                        }
                        mActivityBeanList.addAll(searchActivityBean.data);
                        mSearchActivityAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(ServerModel serverModel) {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mActivityPage > 1) mActivityPage--;
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                mSr.finishLoadMore();
                if (mActivityPage > 1) mActivityPage--;
            }
        });
    }

    /**
     * Sends the like request for postId with a loading overlay up. The same request goes out
     * whether or not the post is already liked. The row is not refetched: on success its local
     * state is flipped. For example, isLike 0 and likes 5 become isLike 1 and likes 6, and a
     * second successful tap returns them to 0 and 5.
     */
    private void articleLike(int postId, final int position) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("postId", postId);
        Action.getInstance().get(this, "https://api.app-service.example/api/forum/post/like", new TypeToken<ServerModel>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                hideLoading();
                ToastUtils.showShort(serverModel.getMsg());
                // Reads the row through the position captured when the row was tapped, so it
                // assumes that row is still at the same index when the response arrives.
                mCommunityList.get(position).isLike = mCommunityList.get(position).isLike == 0 ? 1 : 0;
                if(mCommunityList.get(position).isLike==1){
                    mCommunityList.get(position).likes = mCommunityList.get(position).likes + 1;
                }else{
                    mCommunityList.get(position).likes = mCommunityList.get(position).likes -1;
                }
                mSearchCommunityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ServerModel serverModel) {
                hideLoading();
                ToastUtils.showShort(serverModel.getMsg());
            }

            @Override
            public void onFail() {
                hideLoading();
            }
        });
    }

    /**
     * Fetches the hot keywords with no parameters and adds one chip per keyword to mAutoLineHot.
     * Because this runs once from initView, chips are only ever appended. Errors and failures are
     * ignored, which leaves the hot row empty.
     */
    private void getHotSearchData() {
        Action.getInstance().get(this, "https://api.app-service.example/api/search/hot/keyword", new TypeToken<ServerModel<List<SearchHotBean>>>() {
        }.getType(), null, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel serverModel) {
                mSearchHotBeanList = (List<SearchHotBean>) serverModel.getData();
                if(ListUtils.isNotEmpty(mSearchHotBeanList)){
                    for (int i = 0; i < mSearchHotBeanList.size(); i++) {
                        View view=creatSearchRecordsView(mSearchHotBeanList.get(i).keyword);
                        mAutoLineHot.addView(view);
                    }
                }
            }

            @Override
            public void onError(ServerModel serverModel) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20 is the community detail request. Result 21 reloads page 1 of whichever tab is
        // current.
        if(requestCode==20&&resultCode==21){
            mSr.autoRefresh();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden if a focused EditText exists and the touch lands
        // outside it, and then the event gets the normal dispatch. Other actions skip the keyboard
        // check and perform the window-then-onTouchEvent dispatch directly.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // The window's view tree handled the event, so the activity's onTouchEvent is not
            // called.
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch point falls outside its rectangle in
     * window coordinates. Example: a box at left 40 and top 100, 600 by 80, gives right 640 and
     * bottom 180. A touch at (700, 120) returns true, and one at (300, 150) returns false. The
     * comparisons are strict, so a touch exactly on an edge such as x = 40 counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // A null focus or a non-EditText focus never hides the keyboard.
        return false;
    }
}
