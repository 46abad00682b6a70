package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;

/**
 * 消息详情 (pmid)
 */
public class InformationDetailActivity extends Activity {
}
