package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 个人资料
 */
public class PersonalDataActivity extends Activity {
}
