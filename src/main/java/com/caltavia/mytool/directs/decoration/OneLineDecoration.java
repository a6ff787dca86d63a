/*
 * Gives every RecyclerView item the same spacing, in pixels: a fixed gap below it and equal insets
 * on its left and right.
 */
package com.caltavia.mytool.directs.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class OneLineDecoration extends RecyclerView.ItemDecoration {
    private final int mSidePadding;
    private final int mBottomPadding;

    public OneLineDecoration(int mSidePadding, int mBottomPadding) {
        this.mSidePadding = mSidePadding;
        this.mBottomPadding = mBottomPadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        // Top stays 0, so rows are separated by the bottom gap alone.
        outRect.bottom = mBottomPadding;
        outRect.left = outRect.right = mSidePadding;
    }
}
