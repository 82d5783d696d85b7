package com.welsara.other;

import android.content.DialogInterface;

// SKELETON: to be written for real (issue 4)
class CancelListener implements DialogInterface.OnClickListener {
	CancelListener(OfferAppAdapter adapter) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
