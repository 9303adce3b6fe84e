/*
 * Holds three page slots, left, center and right, and a PageLayout view that shows them. Each slot
 * has a current page and a cache of pages already created for it. mPosition names the visible
 * slot, and only that slot's page is started and resumed. gotoPosition stops the old page, moves
 * the layout and starts the new one. setPage swaps the page in a slot, reusing a cached instance
 * of the same class or creating one, and keeps lifecycle calls in step when the slot is the
 * visible one of the manager's current layer. After destruction, both methods throw.
 */
package com.cytavo.campus.widget.page;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 这个就像一叠Page, 我们可以放置<code>LEFT,CENTER,RIGHT<code>几页。 <br />
 * 同时根据规则设置<code>LEFT,CENTER,RIGHT<code>几页
 */
public class PageLayer {

    PageManager mPageManager;

    /**
     * Each cache holds every page created for its slot that has not been destroyed on replace,
     * including the slot's current page.
     */
    private List<Page> mLeftPages;

    private List<Page> mCenterPages;

    private List<Page> mRightPages;

    private int mPosition;

    private Page mCurrentLeftPage;

    private Page mCurrentCenterPage;

    private Page mCurrentRightPage;

    /**
     * Stops destory from running twice and makes gotoPosition and setPage throw once set.
     */
    private boolean mDestoryed;

    private boolean mLeftVisible;
    private boolean mRightVisible;

    /**
     * 查看当前页面
     */
    private boolean isDispatch = false;

    /**
     * 当前页面点击项
     */
    private View mSelectView = null;

    /**
     * The left and right intents may be null, which leaves those slots empty; a center page is
     * always created.
     */
    PageLayer(PageManager pageManager, PageIntent leftPageIntent, PageIntent centerPageIntent,
            PageIntent rightPageIntent, int defaultPosition) {
        mPageManager = pageManager;
        mDestoryed = false;
        Page leftPage = null;
        if (leftPageIntent != null) {
            leftPage = createPage(leftPageIntent);
        }

        Page centerPage = createPage(centerPageIntent);

        Page rightPage = null;
        if (rightPageIntent != null) {
            rightPage = createPage(rightPageIntent);
        }

        mLeftPages = new ArrayList<Page>(1);
        if (leftPage != null) {
            mLeftPages.add(leftPage);
        }
        mCenterPages = new ArrayList<Page>(5);
        mCenterPages.add(centerPage);
        mRightPages = new ArrayList<Page>(1);
        if (rightPage != null) {
            mRightPages.add(rightPage);
        }
        mPosition = defaultPosition;
        mCurrentLeftPage = leftPage;
        mCurrentCenterPage = centerPage;
        mCurrentRightPage = rightPage;
        mLeftVisible = true;
        mRightVisible = true;

        Log.i("nullpoint", "mPageGroup is init");
        mPageGroup = new PageLayout(pageManager.getContext(), this);
        Log.i("nullpoint", mPageGroup.toString() + "  mPageGroup");
        mLayout = mPageGroup;
    }

    /**
     * 位置改变监听器
     */
    private OnPositionChangedListener mListener;

    /**
     * Getter
     * @return mListener
     */
    public OnPositionChangedListener getOnPositionChangedListener() {
        return mListener;
    }

    /**
     * Setter
     * @param listener
     */
    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        // The listener is notified after each successful gotoPosition with the old and new slot
        // codes; null turns the callback off.
        mListener = listener;
    }

    /**
     * Acts only on the page in the visible slot.
     */
    void resume() {
        Page page = getPage(mPosition);
        page.resume();
    }

    void pause() {
        Page page = getPage(mPosition);
        page.pause();
    }

    /**
     * Resume follows start only while the manager's mActiving is set; otherwise the page stays
     * started but not resumed.
     */
    void start() {
        Page page = getPage(mPosition);
        page.start();
        if (mPageManager.mActiving) {
            page.resume();
        }
    }

    /**
     * Reverse of start: pause first if active, then stop.
     */
    void stop() {
        Page page = getPage(mPosition);
        if (mPageManager.mActiving) {
            page.pause();
        }
        page.stop();
    }

    /**
     * Finish该page
     * @see com.cytavo.campus.widget.page.PageManager#finish
     */
    public void finish() {
        mPageManager.finish(this);
    }

    void destory() {
        if (!mDestoryed) {
            mDestoryed = true;
            // The visible page is stopped before anything is destroyed. Cached pages that are not
            // current are destroyed first and each current page afterwards, so no page is
            // destroyed twice even though current pages also sit in the lists.
            stop();
            for (Page page : mLeftPages) {
                if (page != mCurrentLeftPage) {
                    page.destory();
                }
            }
            mLeftPages.clear();
            for (Page page : mCenterPages) {
                if (page != mCurrentCenterPage) {
                    page.destory();
                }
            }
            mCenterPages.clear();
            for (Page page : mRightPages) {
                if (page != mCurrentRightPage) {
                    page.destory();
                }
            }
            mRightPages.clear();

            if (mCurrentLeftPage != null) {
                mCurrentLeftPage.destory();
            }
            if (mCurrentRightPage != null) {
                mCurrentRightPage.destory();
            }
            if (mCurrentCenterPage != null) {
                mCurrentCenterPage.destory();
            }
        }
    }

    /**
     * 设置左页是否可见
     * @param enable
     */
    public void setLeftVisible(boolean enable) {
        // Hiding the left slot while it is shown moves the view to the center with animation.
        if (mLeftVisible != enable) {
            mLeftVisible = enable;
            if (!mDestoryed) {
                if (mPosition == Page.POSITION_LEFT) {
                    gotoPosition(Page.POSITION_CENTER, true);
                }
            }
        }
    }

    /**
     * @return mLeftVisible
     */
    public boolean isLeftVisible() {
        return mLeftVisible;
    }

    /**
     * @param enable
     */
    public void setRightVisible(boolean enable) {
        if (mRightVisible != enable) {
            mRightVisible = enable;
            if (!mDestoryed) {
                if (mPosition == Page.POSITION_RIGHT) {
                    gotoPosition(Page.POSITION_CENTER, true);
                }
            }
        }
    }

    /**
     * @return mRightVisible
     */
    public boolean isRightVisible() {
        return mRightVisible;
    }

    /**
     * 转到某个页面 带动画
     * @param position
     * @return boolean
     */
    public boolean gotoPosition(int position) {
        return gotoPosition(position, true);
    }

    /**
     * 转到某个页面 可选动画
     * @param position
     * @param animation
     * @return boolean
     */
    public boolean gotoPosition(int position, boolean animation) {
        boolean result = false;
        if (mDestoryed) {
            throw new RuntimeException("destoryed");
        } else {
            // The move is refused with false when the target is already current, or is left or
            // right with no page or with its visibility flag off. Example: with mRightVisible
            // false, gotoPosition(POSITION_RIGHT) returns false and nothing changes.
            if (position != mPosition
                    && (position != Page.POSITION_LEFT || (mCurrentLeftPage != null && mLeftVisible))
                    && (position != Page.POSITION_RIGHT || (mCurrentRightPage != null && mRightVisible))) {
                Page page = getPage(position);
                if (page != null) {
                    Page currentPage = getPage(mPosition);
                    if (currentPage != null) {
                        // The old page is stopped while mPosition still points at it; start runs
                        // only after mPosition is updated, so it acts on the new page.
                        stop();
                        mPageGroup.gotoPosition(position, animation);
                        int oldPosition = mPosition;
                        mPosition = position;
                        start();
                        if (mListener != null) {
                            mListener.onPositionChanged(oldPosition, mPosition);
                        }
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 设置PageIntent跟Page
     * @param position
     * @param pageIntent
     * @return result
     */
    public boolean setPage(int position, PageIntent pageIntent) {
        boolean result = false;
        if (mDestoryed) {
            throw new RuntimeException("destoryed");
        } else {
            // Any value other than the three slot codes is rejected with false.
            if (position != Page.POSITION_LEFT && position != Page.POSITION_RIGHT
                    && position != Page.POSITION_CENTER) {
                result = false;
            } else {
                Page currentPage = getPage(position);
                // If the slot already holds this class, the page only gets newIntent. Otherwise a
                // cached instance of that class is reused with newIntent, or a new page is created
                // and cached, then swapped in, and its decor view is handed to the layout.
                if (currentPage == null || currentPage.getClass() != pageIntent.getCls()) {
                    Page page = null;
                    Page initPage = getInitPage(position, pageIntent.getCls());
                    if (initPage != null) {
                        page = initPage;
                        initPage.newIntent(pageIntent);
                    }
                    if (page == null) {
                        page = createPage(pageIntent);
                        putInitPage(position, page);
                    }
                    setPage(position, page);
                    mPageGroup.setView(position, page.mDecorView);
                } else {
                    currentPage.newIntent(pageIntent);
                }
                result = true;
            }
        }
        return result;
    }

    private void setPage(int position, Page page) {
        Page currentPage = getPage(position);
        if (currentPage != null) {
            // Lifecycle calls happen only when this layer is the manager's current layer and this
            // slot is the visible one; pages in hidden slots are swapped without them.
            if (mPageManager.mCurrentPageLayer == this && mPosition == position) {
                if (mPageManager.mActiving) {
                    currentPage.pause();
                }
                currentPage.stop();
            }

            // Destroyed pages leave the cache, and the others stay for reuse through getInitPage.
            if (currentPage.destoryWhenReplace()) {
                currentPage.destory();
                if (position == Page.POSITION_LEFT) {
                    mLeftPages.remove(currentPage);
                } else if (position == Page.POSITION_CENTER) {
                    mCenterPages.remove(currentPage);
                } else if (position == Page.POSITION_RIGHT) {
                    mRightPages.remove(currentPage);
                }
            }
        }

        // The slot field is updated before start, so getPage already returns the new page.
        if (position == Page.POSITION_LEFT) {
            mCurrentLeftPage = page;
        } else if (position == Page.POSITION_CENTER) {
            mCurrentCenterPage = page;
        } else if (position == Page.POSITION_RIGHT) {
            mCurrentRightPage = page;
        }

        if (mPageManager.mCurrentPageLayer == this && mPosition == position) {
            page.start();
            if (mPageManager.mActiving) {
                page.resume();
            }
        }
    }

    /**
     * Caches the new page so getInitPage finds it later; an unknown code adds nothing.
     */
    private void putInitPage(int position, Page page) {
        if (position == Page.POSITION_LEFT) {
            mLeftPages.add(page);
        } else if (position == Page.POSITION_CENTER) {
            mCenterPages.add(page);
        } else if (position == Page.POSITION_RIGHT) {
            mRightPages.add(page);
        }
    }

    /**
     * 在该位置已创建的Page中查找指定类的Page
     */
    private Page getInitPage(int position, Class<?> page) {
        // Matching is by exact class, so a subclass of the requested class does not match.
        if (position == Page.POSITION_LEFT) {
            for (Page pagex : mLeftPages) {
                if (pagex.getClass() == page) {
                    return pagex;
                }
            }
        } else if (position == Page.POSITION_RIGHT) {
            for (Page pagex : mRightPages) {
                if (pagex.getClass() == page) {
                    return pagex;
                }
            }
        } else if (position == Page.POSITION_CENTER) {
            for (Page pagex : mCenterPages) {
                if (pagex.getClass() == page) {
                    return pagex;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for an unknown code or an empty slot.
     */
    View getView(int position) {
        if (position == Page.POSITION_LEFT && mCurrentLeftPage != null) {
            return mCurrentLeftPage.getContentView();
        } else if (position == Page.POSITION_CENTER && mCurrentCenterPage != null) {
            return mCurrentCenterPage.getContentView();
        } else if (position == Page.POSITION_RIGHT && mCurrentRightPage != null) {
            return mCurrentRightPage.getContentView();
        }
        return null;
    }

    /**
     * PageGroup
     */
    PageLayout mPageGroup;

    /**
     * Page布局
     */
    PageLayout mLayout;

    /**
     * @return getCurrentPage
     */
    public Page getCurrentPage() {
        return getPage(mPosition);
    }

    /**
     * @return getPosition
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * @param position
     * @return (position == Page.POSITION_LEFT) ? mCurrentLeftPage <br/>
     *         (position == Page.POSITION_RIGHT) ? mCurrentRightPage : <br/>
     *         (position == Page.POSITION_CENTER) ? mCurrentCenterPage : null
     */
    public Page getPage(int position) {
        // Any value other than the three slot codes yields null.
        return (position == Page.POSITION_LEFT) ? mCurrentLeftPage
                : (position == Page.POSITION_RIGHT) ? mCurrentRightPage : (position == Page.POSITION_CENTER) ? mCurrentCenterPage
                        : null;
    }

    /**
     * 点击返回按钮
     * @return getCurrentPage.backPressed();
     */
    boolean backPressed() {
        Page page = getPage(mPosition);
        return page.backPressed();
    }

    private Page createPage(PageIntent pageIntent) {
        // Pages created here have no parent page, unlike children created by PageGroup.
        return Util.createPage(mPageManager, this, null, pageIntent);
    }

    /**
     * 位置改变监听器接口
     */
    public interface OnPositionChangedListener {
        /**
         * @param oldPosition
         * @param position
         */
        public void onPositionChanged(int oldPosition, int position);
    }

    /**
     * 设置当前view
     * @param view
     */
    public void setSelectView(View view) {
        mSelectView = view;
    }

    /**
     * @return mSelectView
     */
    public View getSelectView() {
        return mSelectView;
    }

    public void setDispatch(boolean isDispatch) {
        this.isDispatch = isDispatch;
    }

    public boolean isDispatch() {
        return this.isDispatch;
    }
}
