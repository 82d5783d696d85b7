package com.welsara.other;

import android.content.DialogInterface;

// SKELETON: to be written for real (issue 4)
class ConfirmListener implements DialogInterface.OnClickListener {
	ConfirmListener(OfferAppAdapter adapter, DownloadBean bean) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
