package com.welsara.activity;

import android.app.Activity;

// SKELETON: to be written for real (issue 7)
public class welsaraDownloadManagerActivity extends Activity {
}
