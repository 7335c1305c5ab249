/*
 * Sizes an ImageView as a fixed tile: a third of the screen width minus 10 dp, and 1.6 times as
 * tall, computed once in the constructor.
 */
package com.ralrotro.beautify.center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvivel.utils.UiUtils;

public class BTCLocalLockScreenItem extends ImageView {

	public int mItemWidth;
	public int mItemHeight;

	public BTCLocalLockScreenItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		int WidthPixels = UiUtils.getScreenWidthPixels();
		mItemWidth = WidthPixels / 3 - UiUtils.dipToPx(10);
		// For example, a 1080 px screen where 10 dp is 30 px gives 330 px wide and 528 px high;
		// the cast drops any fraction.
		mItemHeight = (int) (mItemWidth * 1.6);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, so layout constraints never change the tile
		// size.
		setMeasuredDimension(mItemWidth, mItemHeight);
	}

}
