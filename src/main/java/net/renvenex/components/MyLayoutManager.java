/*
 * Holds a scroll position and offset to apply on the next layout pass that has items. Any pending
 * value is dropped when saved state is restored.
 */
package net.renvenex.components;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLayoutManager extends LinearLayoutManager {

    private int mPendingScrollPosition = -1, mPendingScrollPositionOffset = -1;

    public MyLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The pending position is applied only while items exist, then reset to NO_POSITION (-1)
        // so it takes effect once.
        if (mPendingScrollPosition != RecyclerView.NO_POSITION && (state.getItemCount() > 0)) {
            scrollToPositionWithOffset(mPendingScrollPosition, mPendingScrollPositionOffset);
            mPendingScrollPosition = RecyclerView.NO_POSITION;
            mPendingScrollPositionOffset = -1;
        }

        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Clearing first lets the restored saved position win over any pending one.
        mPendingScrollPosition = RecyclerView.NO_POSITION;
        mPendingScrollPositionOffset = -1;
        super.onRestoreInstanceState(state);
    }
}
