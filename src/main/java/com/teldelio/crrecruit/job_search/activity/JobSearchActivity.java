package com.teldelio.crrecruit.job_search.activity;

import android.app.Activity;

/**
 * 职位搜索 (首页打开)
 */
public class JobSearchActivity extends Activity {
}
