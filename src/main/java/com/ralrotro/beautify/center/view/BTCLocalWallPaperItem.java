/*
 * Sizes an ImageView as a fixed square tile: half the screen width minus 10 dp on each side,
 * computed once in the constructor.
 */
package com.ralrotro.beautify.center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvivel.utils.UiUtils;

public class BTCLocalWallPaperItem extends ImageView {

	public int mItemWidth;
	public int mItemHeight;

	public BTCLocalWallPaperItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		int WidthPixels = UiUtils.getScreenWidthPixels();
		// For example, a 1080 px screen where 10 dp is 30 px gives a 510 by 510 px square.
		mItemWidth = WidthPixels / 2 - UiUtils.dipToPx(10);
		mItemHeight = mItemWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored, so the square stays the same whatever the layout offers.
		setMeasuredDimension(mItemWidth, mItemHeight);
	}

}
