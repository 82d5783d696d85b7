/*
 * Fluent builder around one TextView created in the constructor. Each setter applies to that view
 * at once and returns the builder, and getTextView returns the same view.
 */
package com.welsara.other;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextViewBuilder {
	private TextView textView;

	public TextViewBuilder(Context context) {
		textView = new TextView(context);
	}

	public TextViewBuilder setSingleLine() {
		textView.setSingleLine();
		return this;
	}

	public TextViewBuilder setTextSize(float size) {
		textView.setTextSize(size);
		return this;
	}

	public TextViewBuilder setTextColor(int color) {
		textView.setTextColor(color);
		return this;
	}

	public TextViewBuilder setEllipsize(TextUtils.TruncateAt ellipsize) {
		textView.setEllipsize(ellipsize);
		return this;
	}

	public TextViewBuilder setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		textView.setLayoutParams(layoutParams);
		return this;
	}

	public TextView getTextView() {
		// Can be called at any point, and later setter calls still change the returned view.
		return textView;
	}

	public TextViewBuilder setGravity(int gravity) {
		textView.setGravity(gravity);
		return this;
	}
}
