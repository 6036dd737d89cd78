/*
 * Static, stateless helpers for views and text. They resolve a measure spec against a default size
 * and convert sp and dp to pixels using the display metrics from Utils.getApp(). They also read
 * the status bar height and build small formatted strings.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;

public class DisplayUtils {
	public static int measureSize(int measureSpec, int defaultSize) {
		int result;
		int mode = View.MeasureSpec.getMode(measureSpec);
		int size = View.MeasureSpec.getSize(measureSpec);
		// EXACTLY uses the spec size, AT_MOST caps the default by it, and UNSPECIFIED keeps the
		// default; a default of 200 with AT_MOST 150 gives 150.
		if (mode == View.MeasureSpec.EXACTLY) {
			result = size;
		} else {
			result = defaultSize;
			if (mode == View.MeasureSpec.AT_MOST) {
				result = Math.min(defaultSize, size);
			}
		}

		return result;
	}

	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics metrics;
		// Ascent is negative, so its absolute value minus descent is taken; an ascent of -30 and a
		// descent of 8 give 22.
		return Math.abs((metrics = paint.getFontMetrics()).ascent) - metrics.descent;
	}

	public static float spToPx(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getDisplayMetrics2());
	}

	public static float dpToPx(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getDisplayMetrics2());
	}

	public static <T> T[] reverseArray(T[] array) {
		if (array == null) {
			return null;
		}

		int length = array.length;

		// Swaps in place and returns the same array; the middle item of an odd-length array stays
		// where it is.
		for (int i = 0; i < length / 2; ++i) {
			T item = array[i];
			array[i] = array[length - i - 1];
			array[length - i - 1] = item;
		}

		return array;
	}

	public static int getScreenWidth(Context context) {
		// The context argument is not used.
		return getDisplayMetrics2().widthPixels;
	}

	public static DisplayMetrics getDisplayMetrics2() {
		return Utils.getApp().getResources().getDisplayMetrics();
	}

	public static int getStatusBarHeight() {
		boolean hasResource = false;
		Resources resources = Utils.getApp().getResources();
		int resourceId;
		if ((resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")) > 0) {
			hasResource = true;
		}

		if (hasResource) {
			resources = Utils.getApp().getResources();
			return resources.getDimensionPixelSize(resourceId);
		} else {
			// When the system dimen is not found, 20 pixels is used.
			return 20;
		}
	}

	public static int getStatusBarHeightAlt() {
		Resources resources;
		// There is no fallback here: a missing identifier makes getDimensionPixelSize throw
		// Resources.NotFoundException.
		return (resources = Utils.getApp().getResources()).getDimensionPixelSize(resources.getIdentifier(
			"status_bar_height", "dimen", "android"));
	}

	public static void setFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content.getChildCount() > 0) {
			// The first child of the content view must be a ViewGroup because of this cast.
			View child = (ViewGroup) content.getChildAt(0);
			if (child != null) {
				child.setFitsSystemWindows(fitSystemWindows);
			}
		}

	}

	public static String formatFloatPattern(int digits) {
		StringBuilder builder;
		(builder = new StringBuilder()).append("%.");
		builder.append(digits);
		builder.append("f");
		return builder.toString();
	}

	public static String padTwoDigits(int dateValue) {
		return dateValue < 10 ? "0" + dateValue : String.valueOf(dateValue);
	}

	public static String formatTwoDigitsOrHundreds(int value) {
		if (value > 99) {
			// Values above 99 lose their last digit, so 123 gives 12; values from 0 to 9 get a
			// leading zero, so 7 gives 07.
			return String.valueOf(value / 10);
		} else {
			return value <= 9 ? "0" + value : String.valueOf(value);
		}
	}
}
