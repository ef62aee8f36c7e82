/*
 * A Gallery that moves its selection forward by one item every INTERVAL milliseconds, driven by a
 * Handler runnable that reposts itself. destroy removes that runnable, which ends the cycle.
 */
package com.garverel.weiget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 自动轮播的 Gallery：每 3 秒前进一张，destroy() 停止
 */
public class MyGallery extends Gallery {
    private static final int INTERVAL = 3000;
    private Handler handler = new Handler();
    private Runnable next = new Runnable() {
        @Override
        public void run() {
            // At the last item, or with no adapter, the selection stays where it is but the
            // runnable still reposts itself. The timer keeps ticking until destroy is called.
            if (getAdapter() != null && getSelectedItemPosition() + 1 < getCount()) {
                setSelection(getSelectedItemPosition() + 1);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public MyGallery(Context context) {
        this(context, null);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler.postDelayed(next, INTERVAL);
    }

    public void destroy() {
        handler.removeCallbacks(next);
    }
}
