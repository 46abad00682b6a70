package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 修改密码
 */
public class ChangepasswordActivity extends Activity {
}
