package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 淘宝账号未绑定会员时打开 (name, id)
 */
public class ThressActivityLogin extends Activity {
}
