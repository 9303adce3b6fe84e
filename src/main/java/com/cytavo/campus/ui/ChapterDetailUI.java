/*
 * Shows one sub-section from a chapter list passed in through the Intent, loads its content from a
 * server and shows it in a pull-to-refresh list. init reads the chapter list and the starting
 * group and child positions, then getChapterDetail sends a request whose callbacks pass each
 * outcome to mHandler as a message, and all view changes happen there. Pulling down or up first
 * moves mGroupPosition and mChildPosition with getPrevious or getNext, then fetches the new
 * section; when that fetch fails, the handler moves the position back the other way. A successful
 * load records the section as read in the local database, updates a per-company read percentage,
 * and makes back navigation return RESULT_OK.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.ChapterDetailAdapter;
import com.cytavo.campus.bean.ChapterBean;
import com.cytavo.campus.bean.ChapterDetail;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshBaseForChapter;
import com.cytavo.campus.widget.pullrefreshview.PullToRefreshListViewForChapter;
import com.cytavo.campus.widget.wheelview.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChapterDetailUI extends BaseActivity implements View.OnClickListener{

    private final String TAG = "ChapterDetailUI";

    /**
     * Message ids handled by mHandler's switch; the failure messages carry the loading type in obj
     * so the handler knows which screen state to restore.
     */
    private final int MSG_ID_SHOW_LOADING = 1;
    private final int MSG_ID_DISMISS_LOADING = 2;
    private final int MSG_ID_NETWORK_ERROR = 3;
    private final int MSG_ID_NETWORK_NULL = 4;
    private final int MSG_ID_GET_DETAIL_SUCCESS = 5;
    private final int MSG_ID_GET_DETAIL_FAILED = 6;

    /**
     * Only first loading uses the full-screen loading and error layouts; the two pull types
     * instead close the refresh header and undo the position move on failure.
     */
    private final int LOADING_TYPE_PULL_DOWN  = 1;
    private final int LOADING_TYPE_PULL_UP = 2;
    private final int LOADING_TYPE_FIRST_LOADING = 3;
    /**
     * Set on the first successful load and never reset; onBackPressed reports RESULT_OK when it is
     * true.
     */
    private boolean isAlreadyRead;
    private Context mContext;
    private PullToRefreshListViewForChapter mPullToRefreshListViewForChapter;
    private ListView mListView;
    private MarqueeTextView mTitleText;
    private LinearLayout mLoadingLayout;
    private LinearLayout mErrorLayout;
    private TextView mErrorText;
    private LinearLayout mBtnBack;
    private Button mBtnFontSize;
    private ChapterDetailAdapter mAdapter = null;
    /**
     * Font size passed to each new adapter; the font button cycles it 4, 5, 3, 4.
     */
    private int mFontSize = 4;
    private int fatherSize = 0;
    /**
     * Total section count from the Intent, default 1, used as the divisor of the read percentage.
     */
    private int allChildSize = 0;
    /**
     * Read-section count; as a float it keeps the percentage fractional, so 3 read out of 8 gives
     * 37.5 rather than 37.
     */
    private float nowChildSize = 0;

    /**
     * Current group index into mChapters; together with mChildPosition it picks the section that
     * every request fetches.
     */
    private int mGroupPosition;
    private int mChildPosition;

    /************************************
     * 条目统计需要使用的变量
     ************************************/
    private String mCorpId;
    /**
     * Zero selects the per-company request; any other value selects the package request and sends
     * this index.
     */
    private int mPackageIndex;
    private boolean isFromPackage;
    private String mUid;
    private DatabaseCenter mDatabaseCenter;

    private ArrayList<ChapterBean> mChapters;
    /**
     * getPrevious returns false when it has moved the position, and only then is the new section
     * fetched; true means nothing earlier exists, so the header is closed and a toast says there
     * is no more content.
     */
    private PullToRefreshBaseForChapter.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBaseForChapter.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            if(!getPrevious(mGroupPosition, mChildPosition)){
                getChapterDetail(LOADING_TYPE_PULL_DOWN);
            }else{
                mPullToRefreshListViewForChapter.onRefreshComplete();
                ToastFactory.showToast(mContext,mContext.getString(R.string.chapter_detail_no_content));
            }

        }

        @Override
        public void onPullUpToRefresh() {
            // Mirrors pull down, using getNext to step forward to the following section.
            if(!getNext(mGroupPosition, mChildPosition)){
                getChapterDetail(LOADING_TYPE_PULL_UP);
            }else{
                mPullToRefreshListViewForChapter.onRefreshComplete();
                ToastFactory.showToast(mContext,mContext.getString(R.string.chapter_detail_no_content));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
        setContentView(R.layout.layout_chapter_detail);
        mContext = this;
        // Database helper used by the success handler to track which sections this user has read.
        mDatabaseCenter=new DatabaseCenter(mContext);
        findView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DJAnalyticsTracker.onDestroy(this);
    }

    private void findView(){
        mPullToRefreshListViewForChapter = (PullToRefreshListViewForChapter)findViewById(R.id.chapter_detail_content);
        // The inner ListView inside the pull-to-refresh wrapper; the success handler sets the
        // adapter on this view.
        mListView = mPullToRefreshListViewForChapter.getRefreshableView();

        mTitleText = (MarqueeTextView)findViewById(R.id.title_chapter);
        mLoadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
        mErrorLayout = (LinearLayout)findViewById(R.id.error_layout);
        mErrorText = (TextView)mErrorLayout.findViewById(R.id.text_reloading);
        mErrorText.setOnClickListener(this);
        mBtnBack = (LinearLayout)findViewById(R.id.btnBack);
        mBtnFontSize = (Button)findViewById(R.id.btn_font_size);

        mBtnBack.setOnClickListener(this);
        mBtnFontSize.setOnClickListener(this);
    }

    private void init(){
        /************************************
         * 条目统计
         ************************************/
        mUid=CampusApp.getUId();
        // The extra key must match the sender's spelling exactly; the list is read right away
        // below, so the extra must be present.
        mChapters = (ArrayList<ChapterBean>)getIntent().getSerializableExtra("chpater_list");
        allChildSize=getIntent().getIntExtra("allChildSize", 1);
        mGroupPosition = getIntent().getIntExtra("chapter_group_pos",0);
        mChildPosition = getIntent().getIntExtra("chapter_child_pos",0);
        mCorpId = getIntent().getStringExtra("to_chapter_detail_corp_id");
        mPackageIndex = getIntent().getIntExtra("package_index", 0);
        // Any non-zero package index switches the request command and its parameters.
        if(mPackageIndex==0){
            isFromPackage = false;
        }else{
            isFromPackage = true;
        }

        mPullToRefreshListViewForChapter.setOnRefreshListener(mOnRefreshListener);

        // The title shows the group's chapter name, not the section name.
        mTitleText.setText(mChapters.get(mGroupPosition).getChapterName());
        getChapterDetail(LOADING_TYPE_FIRST_LOADING);
    }

    /**
     * Builds form parameters: cmd chooses the server operation and param carries
     * RequestChapterDetail as JSON. The loading type is captured by the callbacks so that each
     * outcome can be handled according to how the load started.
     */
    private void getChapterDetail(final int lodingType){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        RequestChapterDetail request=new RequestChapterDetail();

        if(isFromPackage){
            params.add(new BasicNameValuePair("cmd", "getApplyJobStrategyChapterContent"));
            request.index=mPackageIndex;
            // The section comes from the current pair; with group 1 and child 2 this is the third
            // child section of the second chapter.
            request.section=mChapters.get(mGroupPosition).getChildSections().get(mChildPosition).getSection();
        }else{
            params.add(new BasicNameValuePair("cmd","getStrategyChapterContent"));
            request.corpId=mCorpId;
            request.section=mChapters.get(mGroupPosition).getChildSections().get(mChildPosition).getSection();
        }

        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(request)));
        // The callbacks never touch views directly; each one only posts a message to mHandler.
        NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {
            @Override
            public void launchProgress() {
                // Only the first load shows the overlay; pull loads rely on the refresh header
                // already showing.
                if(lodingType == LOADING_TYPE_FIRST_LOADING){
                    mHandler.sendEmptyMessage(MSG_ID_SHOW_LOADING);
                }

            }

            @Override
            public void interpret(String json) {
                LogUtil.d(TAG,"interpret json : "+json);
                ChapterDetail chapterDetail = JsonUtil.getChapterDetail(json);
                // A response code of 0 means success; any other code is posted as a failure along
                // with the loading type so the position can be rolled back.
                if(0 == chapterDetail.getCode()){
                    mHandler.obtainMessage(MSG_ID_GET_DETAIL_SUCCESS,chapterDetail).sendToTarget();
                }else{
                    mHandler.obtainMessage(MSG_ID_GET_DETAIL_FAILED,lodingType).sendToTarget();
                }
            }

            @Override
            public void cancelProgress() {
                LogUtil.d(TAG,"getChapterDetail  cancelProgress");
                if(lodingType == LOADING_TYPE_FIRST_LOADING){
                    mHandler.sendEmptyMessage(MSG_ID_DISMISS_LOADING);
                }

            }

            @Override
            public void networkException(NetworkException e) {
                LogUtil.d(TAG,"getChapterDetail  networkException");
                // The loading type goes into obj as a boxed Integer, which the handler unboxes.
                mHandler.obtainMessage(MSG_ID_NETWORK_ERROR,lodingType).sendToTarget();
            }

            @Override
            public void noNetwork() {
                LogUtil.d(TAG,"getChapterDetail  noNetwork");
                mHandler.obtainMessage(MSG_ID_NETWORK_NULL,lodingType).sendToTarget();
            }
        });
    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, and
     * the view updates in this switch happen there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case MSG_ID_SHOW_LOADING:
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    break;
                case MSG_ID_DISMISS_LOADING:
                    mLoadingLayout.setVisibility(View.GONE);
                    break;
                case MSG_ID_NETWORK_ERROR:
                    // Unboxes the loading type that the network callback stored in obj.
                    int loadingType = (Integer)msg.obj;
                    if(loadingType == LOADING_TYPE_FIRST_LOADING){
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mLoadingLayout.setVisibility(View.GONE);
                       

                    }else if(loadingType == LOADING_TYPE_PULL_DOWN){
                        //加载失败，退回原来的位置
                        mPullToRefreshListViewForChapter.onRefreshComplete();
                        // A pull down had already stepped back with getPrevious, so getNext
                        // restores it: if group 1 child 0 moved back to group 0 child 2 in a
                        // three-section chapter, this returns to group 1 child 0.
                        getNext(mGroupPosition,mChildPosition);
                    }else if(loadingType == LOADING_TYPE_PULL_UP){
                        mPullToRefreshListViewForChapter.onRefreshComplete();
                        // Undoes the forward step that getNext made before the failed pull-up
                        // request.
                        getPrevious(mGroupPosition,mChildPosition);
                    }
                    ToastFactory.showToast(mContext, mContext.getString(R.string.network_error));
                    break;
                case MSG_ID_NETWORK_NULL:
                    int loadingType2 = (Integer)msg.obj;
                    if(loadingType2 == LOADING_TYPE_FIRST_LOADING){
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mLoadingLayout.setVisibility(View.GONE);
                    }else if(loadingType2 == LOADING_TYPE_PULL_DOWN){
                        mPullToRefreshListViewForChapter.onRefreshComplete();
                        getNext(mGroupPosition,mChildPosition);
                    }else if(loadingType2 == LOADING_TYPE_PULL_UP){
                        mPullToRefreshListViewForChapter.onRefreshComplete();
                        getPrevious(mGroupPosition,mChildPosition);
                    }
                    ToastFactory.showToast(mContext, mContext.getString(R.string.network_null));
                    break;
                case MSG_ID_GET_DETAIL_SUCCESS:
                    // Closes the pull header so a pull load that succeeds leaves the list in its
                    // normal state.
                    mPullToRefreshListViewForChapter.onRefreshComplete();
                    ChapterDetail chapterDetail = (ChapterDetail)msg.obj;
                    // A fresh adapter is built for each loaded section, using the current font
                    // size.
                    mAdapter = new ChapterDetailAdapter(mContext,chapterDetail,mFontSize);
                    
                    mTitleText.setText(mChapters.get(mGroupPosition).getChapterName());
                    mListView.setAdapter(mAdapter);
                    /************************************
                     * 条目统计
                     ************************************/
                     isAlreadyRead=true;//设置已经阅读完这个章节的内容 为true
                     
                     // If this section is already recorded for this company and user, break skips
                     // counting, so reading a section again does not raise the progress.
                     if(mDatabaseCenter.queryItemOne(mChapters.get(mGroupPosition).getChildSections().get(mChildPosition).getSection()+"", mCorpId, mUid)!=null){//查看这条子章节是否已经插入
                         Log.i("CompanyChapterUI-onChildClick-Itemid", "不为空！！");
                         break;
                     }else{
                     Intent intent = new Intent();  
                     intent.setAction("change_attention_Colection");  
                     // The broadcast is sent only when a section is read for the first time.
                     sendBroadcast(intent); 
                     if(mDatabaseCenter.getStrategyRecordControl().queryItem(mCorpId, mUid)!=null){
                         // With a stored record the count continues from its saved value; without
                         // one it continues from the in-memory field, which starts at 0.
                         nowChildSize =mDatabaseCenter.getStrategyRecordControl().queryItem(mCorpId, mUid).getNowChildSize();//调用读取方法 读取想应数据 拿到随身看数据
                         nowChildSize++;//随身看当前数量
                     }else{
                         //返回的结果为null的时候表示 第一次添加 
                         nowChildSize++;
                     }RecruitingInfo mrecord= new RecruitingInfo();
                     mrecord.setCorpId(mCorpId);//插入corp_id
                     mrecord.setSectionId(mChapters.get(mGroupPosition).getChildSections().get(mChildPosition).getSection()+"");//插入子项id
                     mrecord.setUid(mUid);//插入U id
                     mDatabaseCenter.insertTipsStrategyItem(mrecord);//插入条目
                    
                     // With 2 sections stored before, the count becomes 3; with allChildSize 8 the
                     // record gets the string "37.5" and count 3.0.
                     mDatabaseCenter.getStrategyRecordControl().updateItem(mCorpId, (nowChildSize*100/allChildSize)+"", nowChildSize, mUid);
                     
                     
                     
                         
                     }
                    break;
                case MSG_ID_GET_DETAIL_FAILED:
                    // The server replied, but with a non-zero code.
                    int loadingType3 = (Integer)msg.obj;
                    mPullToRefreshListViewForChapter.onRefreshComplete();
                    if(loadingType3 == LOADING_TYPE_FIRST_LOADING){
                        // On a first load the error layout offers a reload; on pull loads the
                        // position step is reversed just as for network errors.
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }else if(loadingType3 == LOADING_TYPE_PULL_DOWN){
                        getNext(mGroupPosition,mChildPosition);
                    }else if(loadingType3 == LOADING_TYPE_PULL_UP){
                        getPrevious(mGroupPosition,mChildPosition);
                    }
                    break;

            }
        }
    };

    //移到上一小节，已是第一节时返回 true
    private boolean getPrevious(int groupPos,int childPos){
        boolean isTop = true;
        // At the first child the position moves to the last section of the previous chapter: from
        // group 2 child 0, with four sections in group 1, it becomes group 1 child 3.
        if(childPos <= 0){
            if(groupPos == 0){
                isTop =  true;
            }else {
                int previousItemNum = mChapters.get(groupPos - 1).getChildSections().size();
                if (previousItemNum == 0) {
                    // An empty chapter is skipped by moving the group back and recursing, since
                    // the child index is still at or below zero.
                    isTop = getPrevious(--mGroupPosition, mChildPosition);
                } else {
                    mChildPosition = previousItemNum - 1;
                    isTop = false;
                    --mGroupPosition;
                }
            }
        }else {
            --mChildPosition;
            isTop = false;
        }
        return isTop ;
    }

    //移到下一小节，已是最后一节时返回 true
    private boolean getNext(int groupPos,int childPos){

        // The section list of the given group decides whether a step within the chapter is
        // possible.
        ArrayList<ChapterBean> childSections = mChapters.get(groupPos).getChildSections();
        boolean isEnd = true;
        // Steps within the chapter while the child is not yet the last one.
        if( childPos < childSections.size() - 1){
            ++mChildPosition;
            isEnd = false;
        }else if( groupPos < mChapters.size() -1){
            // At a chapter's last child the position moves to child 0 of the next chapter that has
            // sections.
            int nextGroupNum = mChapters.get(groupPos + 1).getChildSections().size();
            if(nextGroupNum == 0){
                // Recursion skips empty chapters; when none with sections follows, the group
                // increment is undone. With section counts [3, 0] at group 0 child 2, the
                // recursive call finds no later group and returns true, so the group goes back to
                // 0.
                isEnd = getNext(++mGroupPosition,mChildPosition);
                if(isEnd){
                    --mGroupPosition;
                }
            }else {
                mChildPosition = 0;
                ++mGroupPosition;
                isEnd = false;
            }
        }
        return isEnd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btn_font_size:
                // Increments, wrapping from 5 back to 3, and applies the new size to the adapter
                // when content is shown.
                mFontSize++;
                if(mFontSize > 5)
                    mFontSize = 3;
                if(mAdapter != null)
                mAdapter.changeFontSize(mFontSize);
                // The analytics event is sent only in per-company mode, tagged with the company
                // id.
                if(!isFromPackage){
                    DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060100B01",mCorpId);
                }
                break;
            case R.id.text_reloading:
                // Reload runs as a first load so that the loading overlay and error layout are
                // used again.
                mErrorLayout.setVisibility(View.GONE);
                getChapterDetail(LOADING_TYPE_FIRST_LOADING);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Tells the caller with RESULT_OK that at least one section was shown.
        if(isAlreadyRead){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Serialized by JsonUtil.Object2Json into the param value; package requests fill index and
     * section, per-company requests fill corpId and section.
     */
    class RequestChapterDetail {
          /**
            * 请求系统化课程单个章节的内容接口使用此 param
            */
           String corpId;
           int index;
           /**

               * 请求系统化课程单个章节的内容接口和请求打包章节的内容接口使用此 param
                */
              int section;

              
    }
}
