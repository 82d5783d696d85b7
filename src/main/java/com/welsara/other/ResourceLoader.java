/*
 * Reads images from the app's assets and decodes each one once, keeping the bitmap in a static map
 * keyed by asset name. It then builds plain drawables and pressed-state backgrounds for buttons
 * from those bitmaps. For the style-driven methods, getTheme turns an OfferWallStyle into a Theme
 * that supplies only the text colour; the background asset names are the same for every style. A
 * disabled button gets a fixed grey asset and grey text instead.
 */
package com.welsara.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsara.DianJinPlatform.OfferWallStyle;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Drawables from the SDK's assets, with the decoded bitmaps cached by name.
 */
public class ResourceLoader {
	/**
	 * Only this class touches the map and it never removes an entry, so each decoded bitmap stays
	 * cached for the life of the class.
	 */
	private static HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	/**
	 * Null when the asset cannot be read.
	 */
	public static Drawable getDrawable(Context context, String name) {
		Bitmap bitmap = loadBitmap(context, name);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Synchronized so two threads asking for the same uncached name do not both decode it. A
	 * failed open, or a decode that gave null, leaves nothing usable in the map, so the next call
	 * for that name tries the asset again.
	 */
	private static synchronized Bitmap loadBitmap(Context context, String name) {
		Bitmap bitmap = bitmaps.get(name);
		if (bitmap == null) {
			try {
				InputStream in = context.getAssets().open(name);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
				bitmaps.put(name, bitmap);
			} catch (IOException e) {
				Logger.e("ResourceLoader", "no asset " + name);
			}
		}
		return bitmap;
	}

	public static void preload(Context context, String... names) {
		for (String name : names) {
			loadBitmap(context, name);
		}
	}

	/**
	 * The package name is not needed: every asset is the SDK's own.
	 */
	public static void setBackgroundImage(Context context, Button button, String packageName, String assetName) {
		button.setBackgroundDrawable(getDrawable(context, assetName));
	}

	public static void setPressedImage(Context context, Button button, String packageName, String assetName) {
		StateListDrawable states = new StateListDrawable();
		// The pressed image goes in before the old background because StateListDrawable uses the
		// first entry that matches, and the empty state set matches everything; in the other order
		// the pressed image would never show.
		states.addState(new int[] { android.R.attr.state_pressed }, getDrawable(context, assetName));
		if (button.getBackground() != null) {
			states.addState(new int[0], button.getBackground());
		}
		button.setBackgroundDrawable(states);
	}

	public static void setButtonBackground(Context context, View button, String normal, String pressed) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, getDrawable(context, pressed));
		// Added last for the same reason: it is the fallback for every state other than pressed.
		states.addState(new int[0], getDrawable(context, normal));
		button.setBackgroundDrawable(states);
	}

	/**
	 * An enabled button takes the style's backgrounds and text colour, a disabled one is grey.
	 */
	public static void applyButtonStyle(Context context, Button button, OfferWallStyle style, boolean enabled) {
		// A plain Button draws its own text, so it serves as both the view that gets the
		// background and the label that gets the colour.
		applyButtonStyle(context, button, button, style, enabled);
	}

	/**
	 * The same for a button whose text is drawn by the label it holds.
	 */
	public static void applyButtonStyle(Context context, View button, TextView label, OfferWallStyle style, boolean enabled) {
		// The enabled flag is set before either branch, so a disabled button stops taking taps
		// whatever background it is given.
		button.setEnabled(enabled);
		if (enabled) {
			Theme theme = getTheme(style);
			setButtonBackground(context, button, theme.getNormalBackground(), theme.getPressedBackground());
			label.setTextColor(theme.getTextColor());
		} else {
			button.setBackgroundDrawable(getDrawable(context, "dianjin_app_detail_disable.9.png"));
			label.setTextColor(Color.rgb(146, 146, 146));
		}
	}

	public static Theme getTheme(OfferWallStyle style) {
		// Any style without its own case, ORANGE included, falls to the default branch and gets
		// the orange text colour.
		switch (style) {
		case BROWN:
			return new Theme(Color.rgb(139, 90, 43));
		case BLUE:
			return new Theme(Color.rgb(30, 120, 210));
		case PINK:
			return new Theme(Color.rgb(216, 27, 96));
		default:
			return new Theme(Color.rgb(240, 110, 0));
		}
	}

	/**
	 * A style's text colour, drawn on light button backgrounds shared by all styles.
	 */
	public static class Theme {
		private int textColor;

		Theme(int textColor) {
			this.textColor = textColor;
		}

		public int getTextColor() {
			return textColor;
		}

		public String getNormalBackground() {
			return "dianjin_app_detail.9.png";
		}

		public String getPressedBackground() {
			return "dianjin_app_detail_click.9.png";
		}
	}
}
