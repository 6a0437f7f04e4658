/*
 * Sets a TextView's left compound drawable to the icon for a zodiac sign name given as a Chinese
 * string. The name is compared against twelve exact names in turn.
 */
package com.kk.sleep.utils;

import android.content.Context;
import android.widget.TextView;

import com.kk.sleep.R;

public class ZodiacDrawableUtil {
	public static void setZodiacDrawable(Context context, TextView textView, String zodiac) {
		// A null textView makes the call do nothing. zodiac must be non-null, because equals is
		// called on it before any match.
		if (null != textView) {
			// Matching is exact with no trimming, so a name with surrounding spaces matches
			// nothing.
			if (zodiac.equals("白羊座")) {
				// setCompoundDrawablesWithIntrinsicBounds sizes the icon to its intrinsic
				// dimensions, and passing null clears the top, right and bottom slots.
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.baiyang),
						null, null, null);
			} else if (zodiac.equals("射手座")) {
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.sheshou),
						null, null, null);
			} else if (zodiac.equals("处女座")) {
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.chunv),
						null, null, null);
			} else if (zodiac.equals("摩羯座")) {
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.mojie),
						null, null, null);
			} else if (zodiac.equals("天蝎座")) {
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.tianxie),
						null, null, null);
			} else if (zodiac.equals("水瓶座")) {
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.shuiping),
						null, null, null);
			} else if (zodiac.equals("金牛座")) {
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.jinniu),
						null, null, null);
			} else if (zodiac.equals("狮子座")) {
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.shizi),
						null, null, null);
			} else if (zodiac.equals("双鱼座")) {
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.shuangyu),
						null, null, null);
			} else if (zodiac.equals("双子座")) {
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.shuangzi),
						null, null, null);
			} else if (zodiac.equals("天秤座")) {
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.tianping),
						null, null, null);
			} else if (zodiac.equals("巨蟹座")) {
				// A name that matches no branch leaves whatever drawables the view already had.
				textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.juxie),
						null, null, null);
			}
		}

	}
}
