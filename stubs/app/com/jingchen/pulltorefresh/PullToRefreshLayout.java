package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the pull-to-refresh layout library, written from its callers: it holds one content view;
 * pulling down while the content is at its top asks the listener to refresh, pulling up while it is at its
 * bottom asks it to load more. Until refreshFinish / loadmoreFinish, no new pull is taken.
 */
public class PullToRefreshLayout extends FrameLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnPullListener listener;
    private boolean busy;
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int refreshResult) {
        busy = false;
    }

    public void loadmoreFinish(int refreshResult) {
        busy = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !busy) {
            float pulled = event.getY() - downY;
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            float threshold = 48 * getResources().getDisplayMetrics().density;
            if (pulled > threshold && (content == null || !content.canScrollVertically(-1))) {
                busy = true;
                listener.onRefresh(this);
            } else if (pulled < -threshold && (content == null || !content.canScrollVertically(1))) {
                busy = true;
                listener.onLoadMore(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
