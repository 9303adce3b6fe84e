/*
 * A screen-level controller in the page framework. create stores the PageManager, PageLayer and
 * context, then builds a transparent FrameLayout decor view that setContentView fills, then calls
 * onCreate. The package-level start, resume, pause, stop and destory methods set the mStarted and
 * mResumed flags and forward to protected on-hooks that subclasses override, and PageLayer and
 * PageGroup call them. Activity launches and their results pass through the PageManager.
 */
package com.cytavo.campus.widget.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cytavo.campus.common.CounterController;

/**
 * 这个类与Activity一样是屏幕的一组控制器.
 * 比如：
 * 
 * <pre>
 * <code>
 * public class Page2 extends Page {
 * 
 *     @Override
 *     protected void onCreate(Context context, PageIntent intent) {
 *         super.onCreate(context, intent);
 *         Page2View layout = new Page2View(context);
 *         setContentView(layout);
 *         TextView textView = (TextView) findViewById(R.id.page2_text);
 *         textView.setText("第二页");
 *         layout.setOnItemClickListener(new ListView.OnItemClickListener() {
 *             public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
 *                 switch(position) {
 *                 case 0:
 *                     getPageManager().replace(new PageIntent(Page3.class));
 *                     break;
 *                 }
 *             };
 *         });
 *     };
 * 
 * }
 * <code>
 * </pre>
 */
public class Page {

    final static String TAG = "Page";

    /**
     * Slot codes used by PageLayer and PageActivity to pick the left, center or right page of a
     * layer.
     */
    public final static int POSITION_LEFT = 1;
    public final static int POSITION_CENTER = 2;
    public final static int POSITION_RIGHT = 3;

    PageManager mPageManager;
    PageLayer mPageLayer;
    Page mParent;
    FrameLayout mDecorView;

    Context mContext;
    int mPosition;
    boolean mStarted = false;
    boolean mResumed = false;

    public Context getContext() {
        return mContext;
    }

    /**
     * When a PageLayer or PageGroup replaces this page, returning true makes it destroy the page
     * and drop it from its cache; false keeps it for reuse when its class is asked for again.
     */
    public boolean destoryWhenReplace() {
        return false;
    }

    /**
     * 打开一个新的Activity
     * @param intent
     */
    public void startActivity(Intent intent) {
        mPageManager.startActivity(intent);
    }

    /**
     * 打开一个新的Activity，并返回结果
     * @param intent
     * @param requestCode
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        // The manager is handed this page so a later result can be routed back to it.
        mPageManager.startActivityForResult(this, intent, requestCode);
    }

    /**
     * Package-level entry through which the framework delivers a result; it only forwards to the
     * overridable hook.
     */
    void activityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     * @see com.cytavo.campus.widget.page.Page#startActivityForResult
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 设置当前Page的View
     * @param layoutResID
     */
    final protected void setContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResID, null);
        // The inflated view is added with MATCH_PARENT (-1) width and height; create must already
        // have run, or mDecorView is still null.
        mDecorView.addView(view, -1, -1);
    }

    /**
     * 创建Page时自动调用
     * @param pageManager
     * @param pageLayer
     * @param context
     * @param pageIntent
     */
    void create(PageManager pageManager, PageLayer pageLayer, Context context, PageIntent pageIntent) {
        mPageManager = pageManager;
        mPageLayer = pageLayer;
        mContext = context;
        mDecorView = new FrameLayout(mContext) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
            }
        };

        // Color 0 is fully transparent, so only the content view's own background shows.
        mDecorView.setBackgroundColor(0);
        Log.d(TAG, "create " + this);
        // Both flags are cleared before onCreate, so a subclass sees the page as neither started
        // nor resumed while it builds its views.
        mResumed = false;
        mStarted = false;
        onCreate(context, pageIntent);
    }

    /**
     * 获取PageLayer
     * @return
     */
    public PageLayer getPageLayer() {
        return mPageLayer;
    }

    /**
     * Searches only this page's decor view, so ids inside other pages are not found.
     */
    public View findViewById(int id) {
        return mDecorView.findViewById(id);
    }

    public String getString(int resid) {
        return mContext.getString(resid);
    }

    public Drawable getDrawable(int id) {
        return mContext.getResources().getDrawable(id);
    }

    /**
     * @return <code>setContentView</code>
     */
    public View getContentView() {
        return mDecorView;
    }

    public PageManager getPageManager() {
        return mPageManager;
    }

    /**
     * @param context
     * @param intent
     */
    protected void onCreate(Context context, PageIntent intent) {

    }

    /**
     * startActivity intent到达时调用
     * @param intent
     */
    void newIntent(PageIntent intent) {
        // PageLayer calls this when an intent names the class of a page it already holds, so the
        // existing instance is reused instead of a new one being created.
        Log.d(TAG, "newIntent " + this);
        onNewIntent(intent);
    }

    /**
     * @param intent
     * @see Page#newIntent
     */
    protected void onNewIntent(PageIntent intent) {

    }

    /**
     * 开始
     */
    void start() {
        Log.d(TAG, "start " + this);
        mStarted = true;
        onStart();
    }

    protected void onStart() {

    }

    /**
     * True only between resume and pause.
     */
    public boolean isActive() {
        return mResumed;
    }

    void resume() {
        Log.d(TAG, "resume " + this);
        mResumed = true;
        onResume();
    }

    protected void onResume() {
    }

    void pause() {
        Log.d(TAG, "pause " + this);
        mResumed = false;
        onPause();
    }

    protected void onPause() {

    }

    void stop() {
        Log.d(TAG, "stop " + this);
        mStarted = false;
        onStop();
    }

    protected void onStop() {

    }

    void destory() {
        Log.d(TAG, "destory " + this);
        onDestory();
    }

    protected void onDestory() {
    }

    /**
     * A true result tells the caller the press was handled by this page.
     */
    boolean backPressed() {
        return onBackPressed();
    }

    /**
     * @return 关闭该<code>Activity</code>
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * @return mParent
     */
    public Page getParent() {
        return mParent;
    }

    /**
     * 监听计数器
     * @param listener
     */
    public void addCounterController(CounterController.OnCounterChangeListener listener) {
        CounterController counterController = CounterController.getInstance();
        counterController.addCounterListener(listener);
        counterController.change();
    }

    /**
     * 移除计数器
     * @param listener
     */
    public void removeCounterController(CounterController.OnCounterChangeListener listener) {
        CounterController counterController = CounterController.getInstance();
        counterController.removeCountListener(listener);
    }
}
