/*
 * Helpers for reading and setting view state: the activity's content root, an ImageView's bitmap,
 * spinner values backed by string-array resources, and a fixed alpha applied through an animation.
 */
package net.galnoren.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Spinner;

import net.galnoren.android.graphics.ImageUtils;
import net.galnoren.util.StringUtils;

public final class ViewUtils {
	private ViewUtils() { }
	
	public static View getRootView(Activity activity) {
		// Child 0 of the android.R.id.content frame is the layout passed to setContentView.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	public static Bitmap getBitmap(ImageView img) {
		Bitmap bmp = null;
		Drawable drawable = img.getDrawable();
		// The result is null when the ImageView has no drawable.
		if (drawable != null) {
			bmp = ImageUtils.toBitmap(drawable);
		}
		return bmp;
	}

	/**
	 * 引数@spinnerで選択された値を取得します。
	 * @param spinner
	 * @param arraysResID 文字列配列ID
	 * @return 引数@spinnerで選択された値
	 */
	public static String getSpinnerValue(Context context, Spinner spinner, int arraysResID) {
		// The array must line up with the spinner's items; with no selection the position is -1
		// and the indexing throws.
		return context.getResources().getStringArray(arraysResID)[spinner.getSelectedItemPosition()];
	}
	
	/**
	 * 引数@spinnerにおいて引数@valueと一致する＠valuesResIdの項目を選択状態にします。
	 * @param spinner
	 * @param valuesResId
	 * @param value
	 */
	public static void setSpinnerIndex(Context context, Spinner spinner, int valuesResId, String value) {
		String[] values = context.getResources().getStringArray(valuesResId);
		// Selects the first match; with no match the selection is left unchanged.
		for (int i = 0; i < values.length; i++) {
			if (StringUtils.equals(values[i], value)) {
				spinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * 指定した透明度を設定します。
	 * @param v
	 * @param alpha 0.0f - 1.0f
	 */
	public static void setAlphaByAnimation(View v, float alpha) {
		// A zero-length animation from alpha to alpha, with fillAfter, keeps the view drawn at
		// that alpha after it ends.
		AlphaAnimation an = new AlphaAnimation(alpha, alpha);
        an.setDuration(0);
        an.setFillAfter(true);
        v.startAnimation(an);
	}
}
