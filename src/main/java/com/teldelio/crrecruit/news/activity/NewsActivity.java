package com.teldelio.crrecruit.news.activity;

import android.app.Activity;

/**
 * 新闻资讯 (首页打开)
 */
public class NewsActivity extends Activity {
}
