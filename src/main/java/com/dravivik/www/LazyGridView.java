/*
 * Listens to its own scroll events and compares edge positions between calls. A listener fires
 * only when the grid moves from away to at an edge while a scroll is in progress.
 */
package com.dravivik.www;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A GridView that tells its listeners when the user scrolls it to its top or to its end. Each
 * listener runs once per arrival at its edge; layout passes without a scroll do not count.
 */
public class LazyGridView extends GridView implements AbsListView.OnScrollListener {

    private Trigger onScrollTop;
    private Callback onScrollBottom;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * atTop starts true, so the first layout at the top doesn't fire the top listener.
     */
    private boolean atTop = true;
    private boolean atBottom = false;

    public LazyGridView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public LazyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public LazyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setOnScrollTopListener(Trigger listener) {
        onScrollTop = listener;
    }

    public void setOnScrollBottomListener(Callback listener) {
        onScrollBottom = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no children there is nothing to measure, and the edge flags keep their old values.
        if (visibleItemCount == 0)
            return;

        View first = getChildAt(0);
        View last = getChildAt(getChildCount() - 1);
        // Both tests require the edge row to sit fully inside the padding, not just partly on
        // screen.
        boolean top = firstVisibleItem == 0 && first != null && first.getTop() >= getListPaddingTop();
        boolean bottom = firstVisibleItem + visibleItemCount >= totalItemCount && last != null
                && last.getBottom() <= getHeight() - getListPaddingBottom();

        // The flags update even while idle, so a list short enough to fit on screen never fires.
        // In a long list, reaching the bottom fires once, and it fires again only after scrolling
        // away and back.
        if (scrollState != SCROLL_STATE_IDLE) {
            if (top && !atTop && onScrollTop != null)
                onScrollTop.call();
            if (bottom && !atBottom && onScrollBottom != null)
                onScrollBottom.invoke();
        }
        atTop = top;
        atBottom = bottom;
    }
}
