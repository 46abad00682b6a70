package com.teldelio.crrecruit.company_center.activity;

import android.app.Activity;

/**
 * 完善资料 (会员中心 profile 为 0 时打开)
 */
public class CreateCompanyCenterActivity extends Activity {
}
