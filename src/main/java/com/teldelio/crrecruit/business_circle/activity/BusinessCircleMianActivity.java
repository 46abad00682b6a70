package com.teldelio.crrecruit.business_circle.activity;

import android.app.Activity;

/**
 * 商圈 (首页打开)
 */
public class BusinessCircleMianActivity extends Activity {
}
