package com.welsara.other;

import android.view.View;

/**
 * A tap on the overlay's empty view loads its content again.
 */
class RetryClickListener implements View.OnClickListener {
	private final ProgressOverlay overlay;

	RetryClickListener(ProgressOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void onClick(View v) {
		overlay.onRetry();
	}
}
