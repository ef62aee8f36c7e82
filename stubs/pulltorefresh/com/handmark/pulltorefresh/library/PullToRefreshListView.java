// A small stand-in for the pull-to-refresh library: the served version lacks
// PullToRefreshScrollView.ScrollViewListener, which HomeFragment calls. Written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView with one (empty) header row, so the adapter's items sit at positions 1..n. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        // The header row is an empty view of zero height in this stub, unlike the library, whose
        // list header holds the loading layout shown while refreshing.
        View head = new View(context);
        head.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        list.addHeaderView(head, null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = refreshableView;
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = refreshableView;
        int last = list.getChildCount() - 1;
        return last < 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(last).getBottom() <= list.getHeight());
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }
}
