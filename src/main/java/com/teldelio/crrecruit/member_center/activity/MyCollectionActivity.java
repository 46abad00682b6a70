package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends Activity {
}
