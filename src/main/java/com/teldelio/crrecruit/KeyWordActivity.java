package com.teldelio.crrecruit;

import android.app.Activity;

/**
 * 关键字搜索 (首页搜索框打开)
 */
public class KeyWordActivity extends Activity {
}
