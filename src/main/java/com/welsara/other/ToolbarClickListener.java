/*
 * Toolbar click handler for a web page view. The icon asset name fixed at construction picks the
 * action, so one class serves every toolbar button. Back, forward, reload and close act on the
 * holder's page, and an unmatched name does nothing.
 */
package com.welsara.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
	final WebPageView.ToolbarHolder holder;
	final WebPageView webPage;
	final String iconName;
	final Context context;

	ToolbarClickListener(WebPageView.ToolbarHolder holder, WebPageView webPage, String iconName, Context context) {
		this.holder = holder;
		this.webPage = webPage;
		this.iconName = iconName;
		this.context = context;
	}

	// The toolbar action is chosen by the icon the button was built with
	@Override
	public void onClick(View v) {

		if (this.iconName.equals("dianjin_new_preview_off.png"))
			holder.webPageView.webView.goBack();
		else if (this.iconName.equals("dianjin_new_next_off.png"))
			holder.webPageView.webView.goForward();
		else if (this.iconName.equals("dianjin_new_refresh.png"))
			holder.webPageView.webView.reload();
		else if (this.iconName.equals("dianjin_new_out.png")) {
			// Opens the web view's current address in another app through an ACTION_VIEW intent
			// started from the stored context.
			Uri uri = Uri.parse(holder.webPageView.webView.getUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} else if (this.iconName.equals("dianjin_new_exit.png"))
			holder.webPageView.close();
	}
}
