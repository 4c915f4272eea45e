package ralnevo.khmer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Used to change TextView to Khmer Text View.
 */
public class TextViewKhmerBold extends TextView {

	private TextViewKhmerHelper mHelper;

	public TextViewKhmerBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TextViewKhmerBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TextViewKhmerBold(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mHelper = new TextViewKhmerHelper(context, this, Typeface.BOLD);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// check if mHelper is null, because this can be null
		// when this method is called from super constructor
		if (mHelper == null) {
			init(getContext());
		}
		super.setText(text, type);
	}
}
