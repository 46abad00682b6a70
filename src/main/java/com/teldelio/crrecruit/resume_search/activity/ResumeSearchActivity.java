package com.teldelio.crrecruit.resume_search.activity;

import android.app.Activity;

/**
 * 简历搜索 (首页打开, flags=main)
 */
public class ResumeSearchActivity extends Activity {
}
