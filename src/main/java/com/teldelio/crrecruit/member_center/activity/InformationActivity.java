/*
 * Lists the member's messages in an XListView with pull-to-refresh and load-more paging, opens a
 * message's detail page on tap, and deletes a message after a confirmed long press. getResult
 * posts a pms request with the stored username and password and either act=get, paged from the
 * current size of beans, or act=delete for pmid. Replies go to a main-thread handler, which
 * appends each page to beans, the list the adapter was built on, and notifies the adapter. Message
 * codes 1 to 4 stand for a page, an error, no more data and a finished delete.
 */
package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.View.XListView;
import com.teldelio.crrecruit.member_center.adapter.InformationAdapter;
import com.teldelio.crrecruit.member_center.bean.InforBean;
import com.teldelio.crrecruit.net.MyDialog;
import com.teldelio.crrecruit.net.SysApplication;
import com.teldelio.crrecruit.tools.MyLoadingDialog;
import com.teldelio.crrecruit.utils.HttpUtil;
import com.teldelio.crrecruit.utils.SetTitleBackground;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心--消息提醒
 */

public class InformationActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView xListView;
    private TextView titlebar_txt;
    private ImageView back, img_no;
    private JSONObject jsonObject;
    private String errormsg;
    private List<InforBean> inforBeans;
    private InformationAdapter informationAdapter;
    private String pmid;

    private int start = 0;
    /**
     * Page size sent with every get request.
     */
    private String row = "10";

    private SharedPreferences userInfo;
    private String usernames, userpwds;
    private MyLoadingDialog pd;
    /**
     * Backing list shared with InformationAdapter. It is only changed in place, never replaced, so
     * notifyDataSetChanged picks up every change.
     */
    private List<InforBean> beans = new ArrayList<InforBean>();
    private LinearLayout titlebar;
    /**
     * Shared between callbacks; each send creates a new Message and then stores it here.
     */
    private Message msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.member_information);
        init();
        getResult("get");
        SysApplication.getInstance().addActivity(this);
    }

    private void init() {
        back = (ImageView) findViewById(R.id.back);
        img_no = (ImageView) findViewById(R.id.img_no);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        titlebar_txt.setVisibility(View.VISIBLE);
        titlebar_txt.setText("消息提醒");
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        // The adapter is bound once to beans; later updates change beans and notify the adapter
        // instead of building a new one.
        informationAdapter = new InformationAdapter(this, beans);
        xListView.setAdapter(informationAdapter);
        titlebar = (LinearLayout) findViewById(R.id.titlebar);
        titlebar.setBackgroundColor(
                getResources().getColor(SetTitleBackground.SetTitleBackground(this)));
    }

    public void getResult(final String act) {
        // Credentials are read from the user_info preferences on each call, and empty strings are
        // sent if nothing is stored.
        userInfo = this.getSharedPreferences("user_info",
                MODE_PRIVATE);
        usernames = userInfo.getString("username", "");
        userpwds = userInfo.getString("userpwd", "");
        pd = new MyLoadingDialog(this);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phonekey", "YOUR_PHONE_KEY"));
        params.add(new BasicNameValuePair("mact", "pms"));
        params.add(new BasicNameValuePair("username", usernames));
        params.add(new BasicNameValuePair("userpwd", userpwds));
        params.add(new BasicNameValuePair("act", act));
        // A delete sends the pmid field, which the caller must set first; a get is paged by count.
        if (act.equals("delete")) {
            params.add(new BasicNameValuePair("pmid", pmid));
        } else if (act.equals("get")) {
            // The offset is the number of messages already held: with 20 loaded, start is 20 and
            // row 10 asks for the third page. After onRefresh clears beans, the offset is 0.
            params.add(new BasicNameValuePair("start", beans.size() + ""));
            params.add(new BasicNameValuePair("row", row));
        }

        HttpUtil.doPostAsyn2(this, "http://recruit.example/phone/index.php",
                params, new HttpUtil.CallBack() {

                    @Override
                    public void onRequestComplete(String result) {
                        try {

                            jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");

                            if (status.equals("1")) {
                                String json = jsonObject.getString("data");
                                // An empty or null data field on a get means there is nothing left
                                // to load.
                                if (act.equals("get")) {
                                    if (json.equals("null") || json == null || json.equals("")) {
                                        msg = new Message();
                                        msg.what = 3;
                                        handler.sendMessage(msg);

                                    } else {
                                        // Parsed here but not yet added to the list.
                                        inforBeans = JSON.parseArray(json, InforBean.class);

                                        msg = new Message();
                                        msg.what = 1;
                                        handler.sendMessage(msg);

                                        if (beans.size() > 2) {
                                            Log.d("test", "oooooooooo"
                                                    + beans.get(2).getPmid());
                                        }
                                    }
                                } else if (act.equals("delete")) {

                                    Log.d("test", "11111===========");
                                    Log.d("test", "11111===========" + inforBeans + "\nbeans=========" + beans);

                                    // A delete reply carries no list; the row was already removed
                                    // when the user confirmed.
                                    msg = new Message();
                                    msg.what = 4;
                                    handler.sendMessage(msg);
                                }

                            } else if (status.equals("0")) {
                                // Any status other than 1 or 0 sends no message, so the loading
                                // dialog and the refresh indicator are left as they are.
                                errormsg = jsonObject.getString("errormsg");
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            errormsg = "从服务器获取数据失败,请稍后再试。";
                            handler.sendEmptyMessage(2);
                        }
                    }

                });

    }


    /**
     * Created in a field initializer on the main thread, so all list and view changes happen
     * there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pd.dismiss();
                    // the page is appended here, on the main thread, where the list reads it
                    beans.addAll(inforBeans);
                    img_no.setVisibility(View.GONE);
                    onLoad();
                    // a refreshed list can be paged to its own end
                    xListView.setPullLoadEnable(true);
                    informationAdapter.notifyDataSetChanged();
                    // The long-click and item-click listeners are set again after each page
                    // arrives; each call replaces the previous listener.
                    onlongclick();

                    xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Intent intent = new Intent(InformationActivity.this,
                                    InformationDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // Positions are shifted by one, because position 0 is not a message
                            // row, as the long-click listener also treats it. For example,
                            // position 3 opens beans index 2.
                            bundle.putString("pmid", beans.get(position - 1).getPmid());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // The list closes when a detail page opens.
                            InformationActivity.this.finish();

                        }
                    });

                    break;
                case 2:
                    pd.dismiss();
                    img_no.setVisibility(View.VISIBLE);
                    Toast.makeText(InformationActivity.this, errormsg,
                            Toast.LENGTH_SHORT).show();
                    onLoad();
                    // An error turns load-more off; a later successful page turns it back on in
                    // case 1.
                    xListView.setPullLoadEnable(false);
                    break;
                case 3:
                    pd.dismiss();
                    img_no.setVisibility(View.GONE);
                    Toast.makeText(InformationActivity.this, "数据全部加载完成",
                            Toast.LENGTH_SHORT).show();
                    onLoad();
                    // Paging stops once the server has no more data.
                    xListView.setPullLoadEnable(false);
                    break;
                case 4:
                    pd.dismiss();
                    img_no.setVisibility(View.GONE);
                    Toast.makeText(InformationActivity.this, "删除成功",
                            Toast.LENGTH_SHORT).show();
                    // Only a redraw is needed, because the row was removed from beans before the
                    // request was sent.
                    informationAdapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    /**
     * Ends whichever indicator is running, pull-to-refresh or load-more, and updates the
     * refresh-time label.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clearing first makes the next request start at offset 0, so the first page replaces the
        // old list.
        beans.clear();
        getResult("get");

    }

    @Override
    public void onLoadMore() {
        // The request returns asynchronously; the new rows appear when handler case 1 appends
        // them.
        getResult("get");
        informationAdapter.notifyDataSetChanged();

    }

    /**
     * 监听 回退按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            InformationActivity.this.finish();

        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Reapplied on resume so that a title color changed elsewhere is shown.
        titlebar.setBackgroundColor(
                getResources().getColor(SetTitleBackground.SetTitleBackground(this)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * 长按列表项，确认后删除该消息
     */

    private void onlongclick() {
        xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Position 0 is ignored; message rows start at position 1.
                if (position != 0) {
                    MyDialog myDialog = new MyDialog(InformationActivity.this,
                            "你确定要从列表中删除吗？", new MyDialog.OnCustomDialogListener() {

                        @Override
                        public void back(String name) {
                            // The dialog reports "1" when the user confirms.
                            if ("1".equals(name)) {
                                // pmid must be stored before getResult, which reads the field to
                                // build the delete request.
                                pmid = beans.get(position - 1).getPmid();
                                Log.d("test", "===========" + pmid);

                                getResult("delete");
                                // The row leaves the list at once, without waiting for the
                                // server's reply.
                                beans.remove(position - 1);
                                informationAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    myDialog.show();

                }

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

}
