package com.welsara.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A full-screen dialog for the host app that shows a web page above a toolbar (back, forward,
 * refresh, open in the browser, exit). Downloads the page starts go to the download service.
 */
public class WebPageView extends Dialog {
	private static final String[] ICONS = { "dianjin_new_preview_off.png", "dianjin_new_next_off.png",
			"dianjin_new_refresh.png", "dianjin_new_out.png", "dianjin_new_exit.png" };
	private static final String[] WORDS = { "后退", "前进", "刷新", "浏览器", "退出" };
	WebView webView;
	Bridge bridge = new Bridge();
	private String mUrl;

	public WebPageView(Context context, String url) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		mUrl = url;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setDownloadListener(new DownloadStartListener(this));
		webView.addJavascriptInterface(bridge, "WebPage");
		layout.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));

		ToolbarHolder holder = new ToolbarHolder();
		holder.webPageView = this;
		LinearLayout toolbar = new LinearLayout(context);
		for (int i = 0; i < ICONS.length; i++) {
			Button button = new ButtonBuilder(context).setBackgroundImage(ICONS[i], null).setText(WORDS[i])
					.setTextColor(Color.WHITE).setTextSize(13.0F).getButton();
			button.setOnClickListener(new ToolbarClickListener(holder, this, ICONS[i], context));
			toolbar.addView(button, new LinearLayout.LayoutParams(0, DensityUtils.dipToPx(context, 44.0F), 1.0F));
		}
		layout.addView(toolbar);
		setContentView(layout);
		webView.loadUrl(url);
	}

	void close() {
		bridge.close();
	}

	/**
	 * What the page reaches from JavaScript.
	 */
	class Bridge {
		/**
		 * Called by the page, on a thread of the WebView: the dialog closes on the main thread.
		 */
		@JavascriptInterface
		public void close() {
			new Handler(Looper.getMainLooper()).post(new DismissRunnable(WebPageView.this));
		}

		/**
		 * Goes back to the first page, so that the dialog opens fresh next time.
		 */
		void reload() {
			webView.loadUrl(mUrl);
		}
	}

	static class ToolbarHolder {
		WebPageView webPageView;
	}
}
