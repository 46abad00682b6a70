package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 快捷登录
 */
public class SpeedyActivity extends Activity {
}
