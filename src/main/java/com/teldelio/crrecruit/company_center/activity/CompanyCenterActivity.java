package com.teldelio.crrecruit.company_center.activity;

import android.app.Activity;

/**
 * 企业会员中心 (企业账号登录后打开)
 */
public class CompanyCenterActivity extends Activity {
}
