/*
 * A page that hosts child pages inside the ViewGroup its subclass returns from getChildrenParent,
 * showing one child at a time. Lifecycle calls are passed on to the current child: the group goes
 * first on start and resume, and the child goes first on pause, stop and destroy. setChildrenPage
 * reuses a cached child of the same class or creates one. It hides the old child's view with GONE
 * and brings the new child up to the group's own started and resumed state.
 */
package com.cytavo.campus.widget.page;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 该Page是包含子Page的Page.
 * 
 * 
 * <pre>
 * <code>
 * public class DemoPage extends PageGroup {
 * 
 *     @Override
 *     protected ViewGroup getChildrenParent() {
 *         DemoPageLayout demoLayout = new DemoPageLayout(this);
 *         setContentView(demoLayout);
 *         return demoLayout.getContentView();
 *     }
 * 
 *     @Override
 *     protected void onCreate(Context context, PageIntent intent) {
 *         super.onCreate(context, intent);
 *         setChildrenPage(new PageIntent(NewsPage.class));
 *     }
 * 
 * }
 * </code>
 * </pre>
 */
public abstract class PageGroup extends Page {

    /**
     * Cache of created children, at most one per class, as looked up by setChildrenPage.
     */
    private List<Page> mChildrens = new ArrayList<Page>();
    private Page mCurrentChildren;

    /**
     * 开始该page
     */
    @Override
    void start() {
        super.start();
        if (mCurrentChildren != null) {
            mCurrentChildren.start();
        }
    }

    /**
     * resume该page
     */
    @Override
    void resume() {
        super.resume();
        if (mCurrentChildren != null) {
            mCurrentChildren.resume();
        }
    }

    /**
     * 暂停该page
     */
    @Override
    void pause() {
        if (mCurrentChildren != null) {
            mCurrentChildren.pause();
        }
        super.pause();
    }

    @Override
    void stop() {
        if (mCurrentChildren != null) {
            mCurrentChildren.stop();
        }
        super.stop();
    }

    /**
     * 摧毁
     */
    @Override
    void destory() {
        if (mCurrentChildren != null) {
            mCurrentChildren.destory();
        }
        // The current child was destroyed above, so it is skipped here to avoid a second destroy.
        for (Page page : mChildrens) {
            if (page != mCurrentChildren) {
                page.destory();
            }
        }
        mChildrens.clear();
        super.destory();
    }

    /**
     * 根据规则生成page
     * @param intent
     */
    public void setChildrenPage(PageIntent intent) {
        Page page = null;
        for (Page p : mChildrens) {
            if (p.getClass() == intent.getCls()) {
                page = p;
                break;
            }
        }
        if (page != null) {
            // A reused child gets the new intent directly; if it is already current, nothing else
            // changes.
            page.onNewIntent(intent);
            if (page == mCurrentChildren) {
                return;
            }
        } else {
            page = Util.createPage(mPageManager, mPageLayer, this, intent);
            page.mParent = this;
        }
        ViewGroup parent = getChildrenParent();
        if (mCurrentChildren != null) {
            if (mResumed) {
                mCurrentChildren.pause();
            }
            if (mStarted) {
                mCurrentChildren.stop();
            }
            // A child that asks to be destroyed on replace leaves the cache, so a later intent for
            // its class creates a fresh instance.
            if (mCurrentChildren.destoryWhenReplace()) {
                mCurrentChildren.destory();
                mChildrens.remove(mCurrentChildren);
            }
            mCurrentChildren.mDecorView.setVisibility(View.GONE);
        }
        // A view with no parent belongs to a new child and is attached; a cached child's view is
        // still attached but hidden, so it is made visible again.
        if (page.mDecorView.getParent() == null) {
            if (parent != null) {
                parent.addView(page.mDecorView, -1, -1);
                page.mDecorView.invalidate();
            }
        } else {
            page.mDecorView.setVisibility(View.VISIBLE);
        }
        mCurrentChildren = page;
        if (!mChildrens.contains(mCurrentChildren)) {
            mChildrens.add(mCurrentChildren);
        }
        // Example: switching while the group is started but paused starts the new child without
        // resuming it.
        if (mStarted) {
            mCurrentChildren.start();
            if (mResumed) {
                mCurrentChildren.resume();
            }
        }
    }

    /**
     * 获取子Page的父ViewGroup
     */
    protected abstract ViewGroup getChildrenParent();

}
