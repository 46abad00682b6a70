package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 简历预览 (see_id, resume; 企业账号登录后打开)
 */
public class PreviewResumeActivity extends Activity {
}
