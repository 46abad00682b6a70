package com.teldelio.crrecruit.company_center.activity;

import android.app.Activity;

/**
 * 职位详情 (temp, id; 个人账号从职位登录后打开)
 */
public class CompanyDetailsActivity extends Activity {
}
