/*
 * Sets a Hanuman font from the app's assets on a TextView, picked by the style argument, all
 * within the constructor. Regular and bold typefaces are each loaded once into static fields and
 * reused by every later instance.
 */
package ralnevo.khmer;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

/**
 * Used to change TextView to Khmer Text view.
 */
public class TextViewKhmerHelper {

	private static final String FONT_NAME_NORMAL = "Hanuman.ttf";

	private static final String FONT_NAME_BOLD = "Hanuman-Bold.ttf";

	/**
	 * Static, so one loaded typeface is shared across instances and kept for the life of the
	 * class.
	 */
	private static Typeface mTypeFace;

	private static Typeface mTypeFaceBold;

	// supports unicode before API 14
	private static final boolean SUPPORTS_UNICODE = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	public TextViewKhmerHelper(Context context, TextView textView, int style) {
		// Any other style, such as ITALIC, leaves the view's typeface unchanged.
		if (style == Typeface.NORMAL) {
			if (mTypeFace == null) {
				mTypeFace = Typeface.createFromAsset(context.getAssets(), FONT_NAME_NORMAL);
			}
			textView.setTypeface(mTypeFace);
		} else if (style == Typeface.BOLD) {
			if (mTypeFaceBold == null) {
				mTypeFaceBold = Typeface.createFromAsset(context.getAssets(), FONT_NAME_BOLD);
			}
			textView.setTypeface(mTypeFaceBold);
		}
	}

}
