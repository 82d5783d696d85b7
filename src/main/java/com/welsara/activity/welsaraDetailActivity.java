package com.welsara.activity;

import android.app.Activity;

// SKELETON: to be written for real (issue 6)
public class welsaraDetailActivity extends Activity {
}
