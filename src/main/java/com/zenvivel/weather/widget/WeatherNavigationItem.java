/*
 * Horizontal navigation entry built in code from XML attributes: an icon view followed by a text
 * label. The two-argument constructor reads the styleable values by index, applies them, and adds
 * the views in order. The one-argument form passes null attributes, so every value falls back to
 * its default of 0 or null.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivel.weather.R;

public class WeatherNavigationItem extends LinearLayout{
	
	public WeatherNavigationItem(Context context) {
		this(context, null);
	}
	
	public WeatherNavigationItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		ImageView mImageView = new ImageView(context);
		LinearLayout.LayoutParams mImageLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		TextView mTextView = new TextView(context);
		LinearLayout.LayoutParams mTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// image_view
		ImageView tImageView = new ImageView(context);
		LinearLayout.LayoutParams tImageLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Values are read by raw index into the generated R.styleable.WeatherNavigationItem array
		// rather than by named constants. The meaning of each index depends on that array.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.WeatherNavigationItem);
		// Index 0 sets the label's left margin, 1 its text size in pixels, 2 its color (0, fully
		// transparent, when unset) and 3 its text.
		mTextLP.leftMargin = mTypedArray.getDimensionPixelSize(0, 0);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTypedArray.getDimensionPixelSize(1, 0));
		mTextView.setTextColor(mTypedArray.getColor(2, 0));
		mTextView.setText(mTypedArray.getString(3));
		
		// Index 4 sets the icon's left offset and index 5 supplies the drawable shown as its
		// background.
		tImageLP.leftMargin = mTypedArray.getDimensionPixelOffset(4, 0);
		tImageView.setBackgroundDrawable(mTypedArray.getDrawable(5));
		// The attributes are recycled only after every value has been read, because the array must
		// not be used after recycling.
		mTypedArray.recycle();
		
		tImageView.setLayoutParams(tImageLP);
		mTextView.setLayoutParams(mTextLP);
		
		// The icon is added before the label, which puts it on the left in the row.
		addView(tImageView);
		addView(mTextView);
	}
}
