package com.welsara.other;

import android.content.DialogInterface;

/**
 * The user declined the repeated download: only the dialog closes.
 */
class CancelListener implements DialogInterface.OnClickListener {
	CancelListener(OfferAppAdapter adapter) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
