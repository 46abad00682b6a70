package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 通过邮箱找回密码
 */
public class ForgetPwdEmailActivity extends Activity {
}
