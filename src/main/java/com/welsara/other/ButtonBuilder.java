/*
 * Fluent builder around one Button created in the constructor. Every setter changes that button at
 * once and returns the builder so calls chain, and getButton hands back the same instance. Image
 * setters delegate to ResourceLoader with the stored context.
 */
package com.welsara.other;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

public class ButtonBuilder {
	private Button button;
	private Context context;

	public ButtonBuilder(Context context) {
		this.context = context;
		this.button = new Button(this.context);
	}

	public Button getButton() {
		return button;
	}

	public ButtonBuilder setTextSize(float size) {
		this.button.setTextSize(size);
		return this;
	}

	public ButtonBuilder setTextColor(int color) {
		this.button.setTextColor(color);
		return this;
	}

	public ButtonBuilder setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		this.button.setLayoutParams(layoutParams);
		return this;
	}

	public ButtonBuilder setText(String text) {
		this.button.setText(text);
		return this;
	}

	public ButtonBuilder setBackgroundImage(String assetName, String packageName) {
		// ResourceLoader takes the package name before the asset name, the reverse of this
		// method's own parameter order.
		ResourceLoader.setBackgroundImage(context, button, packageName, assetName);
		return this;
	}

	public ButtonBuilder setFocusable(boolean focusable) {
		button.setFocusable(focusable);
		return this;
	}

	public ButtonBuilder setGravity(int gravity) {
		button.setGravity(gravity);
		return this;
	}

	public ButtonBuilder setPressedImage(String assetName, String packageName) {
		ResourceLoader.setPressedImage(context, button, packageName, assetName);
		return this;
	}

	public ButtonBuilder setEnabled(boolean enabled) {
		button.setEnabled(enabled);
		return this;
	}

	/**
	 * Both names are assets: the background, and the one shown while pressed.
	 */
	public ButtonBuilder setNinePatchBackground(String normal, String pressed) {
		// Unlike the other two image setters, this one passes no package name.
		ResourceLoader.setButtonBackground(context, button, normal, pressed);
		return this;
	}
}
