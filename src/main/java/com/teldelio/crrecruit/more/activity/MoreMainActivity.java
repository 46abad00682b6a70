package com.teldelio.crrecruit.more.activity;

import android.app.Activity;

/**
 * 更多 (首页打开)
 */
public class MoreMainActivity extends Activity {
}
