package com.welsara.other;

import android.view.View;

// SKELETON: to be written for real (issue 4)
class RetryClickListener implements View.OnClickListener {
	RetryClickListener(ProgressOverlay overlay) {
	}

	@Override
	public void onClick(View v) {
	}
}
