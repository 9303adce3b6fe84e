/*
 * Hosts the page framework inside an activity. onCreate builds a PageManager from the left, center
 * and right PageIntents the subclass supplies and shows the manager's layer container as the
 * content view. The activity's resume, pause, back and destroy callbacks are forwarded to that
 * manager. An activity result reaches a page only if that page requested it and is still the
 * current page.
 */
package com.cytavo.campus.widget.page;

import android.content.Intent;
import android.os.Bundle;

import com.cytavo.campus.R;
import com.cytavo.campus.wxapi.WXEntryActivity;

/**
 * 该类继承MainActivity类的使用方法<br>
 * onCreate保住<code>WXEntryActivity</code> 和 <code>PageManager</code> 一致<br>
 * onDestroy开启<code>PageManager</code>的成员方法
 * 
 * <pre>
 * <code>
 * public class DemoPageActivity extends PageActivity {
 * 
 *     @Override
 *     protected PageIntent getPageIntent(int position) {
 *         switch(position) {
 *         case Page.POSITION_LEFT:
 *             return new PageIntent(Page1.class);
 *         case Page.POSITION_RIGHT:
 *             return new PageIntent(Page3.class);
 *         case Page.POSITION_CENTER: 
 *             return new PageIntent(Page2.class);
 *         }
 *         return null;
 *     }
 * }
 * <code>
 * </pre>
 */
public abstract class PageActivity extends WXEntryActivity {

    private PageManager mPageManager;
    private Page mRequestPage;

    protected abstract PageIntent getPageIntent(int position);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageManager = new PageManager(this, this, getPageIntent(Page.POSITION_LEFT),
                getPageIntent(Page.POSITION_CENTER), getPageIntent(Page.POSITION_RIGHT),
                getPageOutWidth(), getResources().getDrawable(R.drawable.page_shadow));
        setContentView(mPageManager.mLayerGroup);

    }

    protected int getPageOutWidth() {
        return 60;
    }

    public PageManager getPageManager() {
        return mPageManager;
    }

    void startActivityForResult(Page page, Intent intent, int requestCode) {
        // Only the latest requester is remembered, so a second request made before a result
        // arrives replaces the first.
        mRequestPage = page;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRequestPage != null) {
            Page currentPage = mPageManager.getCurrentPage();
            // If the user has moved to another page in the meantime, the requester does not get
            // the result, though the superclass still receives it.
            if (mRequestPage == currentPage) {
                mRequestPage.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs only when no page consumed the press.
        if (!mPageManager.backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPageManager.destory();
    }

    @Override
    protected void onResume() {
        mPageManager.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mPageManager.pause();
        super.onPause();
    }
}
