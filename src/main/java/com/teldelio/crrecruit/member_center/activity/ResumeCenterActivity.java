package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 简历中心
 */
public class ResumeCenterActivity extends Activity {
}
