package com.welsara.other;

import android.content.DialogInterface;

/**
 * The user agreed to download an app again: go on with the download.
 */
class ConfirmListener implements DialogInterface.OnClickListener {
	private final OfferAppAdapter adapter;
	private final DownloadBean bean;

	ConfirmListener(OfferAppAdapter adapter, DownloadBean bean) {
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		adapter.downloadApp(bean);
	}
}
