package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 通过手机找回密码
 */
public class ForgetPwdMobileActivity extends Activity {
}
