package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 手机认证
 */
public class CertificationActivity extends Activity {
}
