// A small stand-in for the pull-to-refresh library: the served version lacks
// PullToRefreshScrollView.ScrollViewListener, which HomeFragment calls. Written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that takes the children given in the layout. The listener hears its scrolls, and while
 * the header is pulled open by d px, a y of -d (0 again when it closes).
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public interface ScrollViewListener {
        void onScrollChanged(PullToRefreshScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context) {
            @Override
            protected void onScrollChanged(int x, int y, int oldx, int oldy) {
                super.onScrollChanged(x, y, oldx, oldy);
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(PullToRefreshScrollView.this, x, y, oldx, oldy);
                }
            }
        };
    }

    @Override
    protected void onHeaderPull(int d) {
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, 0, -d, 0, 0);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        refreshableView.addView(child, index, params);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = refreshableView.getChildAt(0);
        return child == null || refreshableView.getScrollY() + refreshableView.getHeight() >= child.getHeight();
    }
}
