// A small stand-in for the pull-to-refresh library: the served version lacks
// PullToRefreshScrollView.ScrollViewListener, which HomeFragment calls. Written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A loading header, the refreshable view and a loading footer, one above the other. A drag down while
 * the view is at its top opens the header, a drag up at its bottom (Mode.BOTH) the footer; let go past
 * the threshold, it refreshes until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Handmark's Mode also has DISABLED and MANUAL_REFRESH_ONLY; this stub has only these three
     * values.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T refreshableView;
    private TextView header, footer;
    private Mode mode = Mode.PULL_FROM_START, currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private CharSequence pullLabel = "下拉刷新", releaseLabel = "松开刷新", refreshingLabel = "正在刷新...";
    private boolean refreshing;
    private final int touchSlop, threshold;
    private float startY;
    private int pulling; // 1 from the start (down), -1 from the end (up), 0 none

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = newLoadingView(context);
        footer = newLoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        // addViewInLayout: subclasses may route addView (the layout's children) elsewhere
        addViewInLayout(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addViewInLayout(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addViewInLayout(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView newLoadingView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** The header is d px open (0 when closed). */
    protected void onHeaderPull(int d) {
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /**
     * In the library, setting either kind of refresh listener clears the other; this stub keeps
     * both.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    /** The end the refresh under way was pulled from. */
    public Mode getCurrentMode() {
        return currentMode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            public void setTextTypeface(Typeface tf) {
                header.setTypeface(tf);
                footer.setTypeface(tf);
            }

            public void setRefreshingLabel(CharSequence label) {
                refreshingLabel = label;
            }

            public void setPullLabel(CharSequence label) {
                pullLabel = label;
            }

            public void setReleaseLabel(CharSequence label) {
                releaseLabel = label;
            }
        };
    }

    /**
     * The library resets only while a refresh is under way and scrolls the header back with an
     * animation; this stub always sets both heights to 0 at once.
     */
    public void onRefreshComplete() {
        refreshing = false;
        boolean headerOpen = header.getLayoutParams().height > 0;
        setHeight(header, 0);
        setHeight(footer, 0);
        if (headerOpen) {
            onHeaderPull(0);
        }
    }

    private void setHeight(View v, int h) {
        v.getLayoutParams().height = h;
        v.requestLayout();
    }

    /** Notes where a touch starts; true once a move is a pull. */
    private boolean checkPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && pulling == 0) {
            float dy = ev.getY() - startY;
            if (dy > touchSlop && isReadyForPullStart()) {
                pulling = 1;
            } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                pulling = -1;
            }
        }
        return pulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0) {
            checkPull(ev);
            return true;
        }
        TextView v = pulling > 0 ? header : footer;
        int d = Math.max(0, (int) ((ev.getY() - startY) * pulling / 2));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeight(v, d);
                v.setText(d >= threshold ? releaseLabel : pullLabel);
                if (pulling > 0) {
                    onHeaderPull(d);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = pulling;
                pulling = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && v.getLayoutParams().height >= threshold) {
                    refreshing = true;
                    currentMode = direction > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
                    setHeight(v, threshold);
                    v.setText(refreshingLabel);
                    // The library calls an OnRefreshListener2 only when no OnRefreshListener is
                    // set; this stub calls both when both are set.
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                    if (listener2 != null && direction > 0) {
                        listener2.onPullDownToRefresh(this);
                    } else if (listener2 != null) {
                        listener2.onPullUpToRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                break;
        }
        return true;
    }
}
