package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 免费注册
 */
public class RegFirstActivity extends Activity {
}
