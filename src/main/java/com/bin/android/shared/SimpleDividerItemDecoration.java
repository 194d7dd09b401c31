/*
 * Draws a divider drawable beneath each visible row of a RecyclerView. It runs after the rows are
 * drawn, so the divider is painted on top of them.
 */
package com.bin.android.shared;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
    	
    	int listDividerHeightResourceId;    	
    	Resources resources = context.getResources();
		
    	listDividerHeightResourceId = R.drawable.list_line_divider;
    	
        // Loaded once here and reused for every row on every draw.
        mDivider = resources.getDrawable(listDividerHeightResourceId);        
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list's inner width, inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin. For example, a child ending at
            // 200 px with an 8 px margin and a 2 px drawable gets a divider from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
