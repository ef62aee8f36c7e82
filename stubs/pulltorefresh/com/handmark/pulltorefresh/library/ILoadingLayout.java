// A small stand-in for the pull-to-refresh library: the served version lacks
// PullToRefreshScrollView.ScrollViewListener, which HomeFragment calls. Written from this app's calls.
package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;

/** The labels of the loading header (and footer) shown while pulling and refreshing. */
public interface ILoadingLayout {

    void setTextTypeface(Typeface tf);

    void setRefreshingLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
