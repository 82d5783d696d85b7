/*
 * Builds the SDK's buttons from a ButtonType and an OfferWallStyle. Sizes are given in dip and
 * converted to pixels against DianJinPlatform.sContext, so that context must be set before any
 * call. createButton dispatches to one private builder per type; each one fills a ButtonBuilder
 * with layout params, text, colours and backgrounds and returns its button. The back button takes
 * its nine-patch images from two static maps filled once in the static initializer, while the app
 * detail button takes them from ResourceLoader's theme for the style.
 */
package com.welsara.other;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsara.DianJinPlatform;
import com.welsara.DianJinPlatform.OfferWallStyle;

import java.util.HashMap;

public class ButtonFactory {
	/**
	 * Pressed-state nine-patch image names keyed by style; a style without an entry gets null from
	 * get.
	 */
	private static HashMap<OfferWallStyle, String> pressedBackgrounds = new HashMap<OfferWallStyle, String>();
    private static HashMap<OfferWallStyle, String> normalBackgrounds = new HashMap<OfferWallStyle, String>();
    public enum ButtonType {
		BACK, MENU, INSTALL, APP_DETAIL, DOWNLOAD_EDIT
	}
	
	static {
		initBackgrounds();
	}
	
	private static Button createBackButton(OfferWallStyle style) {
		Logger.debug("createBackButton", "createBackButton--DianJinPlatform.sContext="+DianJinPlatform.sContext);
		ButtonBuilder builder = new ButtonBuilder(DianJinPlatform.sContext);

		// 61 by 34 dip, centred vertically with a 6 dip left margin, so it sits at the left edge
		// of a RelativeLayout bar.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dipToPx(DianJinPlatform.sContext, 61.0F), DensityUtils.dipToPx(DianJinPlatform.sContext,
						34.0F));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = DensityUtils.dipToPx(DianJinPlatform.sContext, 6.0F);

		builder.setLayoutParams(layoutParams)
				.setNinePatchBackground(normalBackgrounds.get(style),
						pressedBackgrounds.get(style)).setText("返回")
				.setTextColor(Color.WHITE).setTextSize(14.0F).setGravity(Gravity.CENTER);
		return builder.getButton();
	}

	/**
	 * Each of the five ButtonType values maps to one builder; the style plays no part for
	 * DOWNLOAD_EDIT.
	 */
	public static Button createButton(ButtonType type, OfferWallStyle style) {
		Button button = null;
		switch (type) {
		case BACK:
			button = createBackButton(style);
			break;
		case MENU:
			button = createMenuButton(style);
			break;
		case INSTALL:
			button = createInstallButton(style);
			break;
		case APP_DETAIL:
			button = createAppDetailButton(style);
			break;
		case DOWNLOAD_EDIT:
			button = createEditButton();
			break;
		default:
			break;
		}
		return button;
	}

	/**
	 * ORANGE, BROWN, BLUE and PINK each get one normal and one pressed image, with the pressed
	 * name adding "_click".
	 */
	private static void initBackgrounds() {
		pressedBackgrounds.put(OfferWallStyle.ORANGE, "dianjin_bt_orange_click.9.png");
		normalBackgrounds.put(OfferWallStyle.ORANGE,  "dianjin_bt_orange.9.png");

		pressedBackgrounds.put(OfferWallStyle.BROWN, "dianjin_bt_brown_click.9.png");
		normalBackgrounds.put(OfferWallStyle.BROWN,  "dianjin_bt_brown.9.png");

		pressedBackgrounds.put(OfferWallStyle.BLUE, "dianjin_bt_blue_click.9.png");
		normalBackgrounds.put(OfferWallStyle.BLUE,  "dianjin_bt_blue.9.png");

		pressedBackgrounds.put(OfferWallStyle.PINK, "dianjin_bt_pink_click.9.png");
		normalBackgrounds.put(OfferWallStyle.PINK,  "dianjin_bt_pink.9.png");
		
	}

	/**
	 * Same 61 by 34 dip size as the back button, but aligned to the parent's right with a 6 dip
	 * right margin, and with no background set.
	 */
	private static Button createEditButton() {
		int btnWidth = DensityUtils.dipToPx(DianJinPlatform.sContext,61.0F);
		int btnHeight = DensityUtils.dipToPx(DianJinPlatform.sContext,34.0F);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
		lp.rightMargin = DensityUtils.dipToPx(DianJinPlatform.sContext,6.0F);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ButtonBuilder builder = new ButtonBuilder(DianJinPlatform.sContext);
		builder.setLayoutParams(lp).setText("编辑").setTextSize(14.0F).setGravity(Gravity.CENTER)
				.setTextColor(Color.WHITE);
		return builder.getButton();
	}

	/**
	 * 28 by 24 dip with the same menu images for every style; the 9 dip top margin is reused as
	 * the right margin.
	 */
	private static Button createMenuButton(OfferWallStyle style) {
		int width = DensityUtils.dipToPx(DianJinPlatform.sContext,28.0F);
		int height = DensityUtils.dipToPx(DianJinPlatform.sContext,24.0F);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.topMargin = DensityUtils.dipToPx(DianJinPlatform.sContext,9.0F);
		params.rightMargin = params.topMargin;
		ButtonBuilder builder = new ButtonBuilder(DianJinPlatform.sContext);
		builder.setLayoutParams(params).setNinePatchBackground("dianjin_menu.png",
						"dianjin_menu_click.png");
		return builder.getButton();
	}

	/**
	 * 66 by 33 dip, right-aligned and centred vertically with an 8 dip right margin, created
	 * disabled with white 12 sp text and no text or background of its own.
	 */
	private static Button createInstallButton(OfferWallStyle style) {
		int btnWidth = DensityUtils.dipToPx(DianJinPlatform.sContext,66.0F);
		int btnHeight = DensityUtils.dipToPx(DianJinPlatform.sContext,33.0F);
		int rightMargin = DensityUtils.dipToPx(DianJinPlatform.sContext, 8.0F);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(btnWidth, btnHeight));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(0, 0, rightMargin, 0);

		ButtonBuilder buttonBuilder = new ButtonBuilder(DianJinPlatform.sContext);
		buttonBuilder.setLayoutParams(layoutParams).setGravity(Gravity.CENTER).setTextSize(12.0F).setEnabled(false).setTextColor(Color.WHITE);
		return buttonBuilder.getButton();
	}

	/**
	 * 96 by 34 dip using LinearLayout params, so it is meant for a LinearLayout parent; created
	 * disabled with grey 14 sp text.
	 */
	private static Button createAppDetailButton(OfferWallStyle style) {
		int width = DensityUtils.dipToPx(DianJinPlatform.sContext, 96.0F);
		int height = DensityUtils.dipToPx(DianJinPlatform.sContext,34.0F);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, height);
		ButtonBuilder builder = new ButtonBuilder(DianJinPlatform.sContext);
		builder.setLayoutParams(params).setEnabled(false).setTextColor(Color.rgb(146, 146, 146))
				.setTextSize(14.0F).setGravity(Gravity.CENTER)
				.setNinePatchBackground(ResourceLoader.getTheme(style).getNormalBackground(),
						ResourceLoader.getTheme(style).getPressedBackground());
		return builder.getButton();
	}

}
