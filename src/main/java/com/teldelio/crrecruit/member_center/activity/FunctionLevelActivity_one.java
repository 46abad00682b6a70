/*
 * Shows the second-level job categories under one parent category and returns the one the user
 * picks to the calling activity. initView reads the childid, groupid and message extras, getResult
 * posts a classify_jobs request for childid, and the reply goes to myHandler, which builds the
 * list adapter and only then sets the item-click handler. The static checkedIndex is shared by the
 * activity and the static adapter so that only one RadioButton stays checked across recycled rows.
 * Every exit, whether by a pick, the back icon or the back key, sets result code 10 with a
 * string_vaule extra, which is empty unless a category was chosen.
 */
package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.member_center.bean.JobState;
import com.teldelio.crrecruit.tools.MyLoadingDialog;
import com.teldelio.crrecruit.utils.HttpUtil;
import com.teldelio.crrecruit.utils.SetTitleBackground;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心--求职意向--选取职位
 */
public class FunctionLevelActivity_one extends Activity implements
        View.OnClickListener {
    /**
     * Parsed category list for the current parent. It is null until the first successful reply,
     * and it is read by position when an item is picked.
     */
    private List<JobState> datas;

    private JSONObject jsonObject;
    private String errormsg;
    private String message;
    private String group_id, child_id;
    private TextView titlebar_txt;
    private TextView txt_job, text, txt, txt2;
    private ImageView title_img, img;

    private RelativeLayout trade_unfold;// 展开布局
    private LinearLayout selected_trade_pick_up;// 收起
    private LinearLayout titlebar;
    /**
     * Tracks whether the selected_trade_pick_up panel is open; onClick flips it on each tap of
     * trade_unfold.
     */
    private boolean flag = false;

    /**
     * Static so the static adapter's checked-change listener can reach the list to uncheck the row
     * that was checked before.
     */
    static ListView listview;
    private JobStateAdapter adapter;
    private String currentSelected;
    /**
     * Position of the checked row, or -1 for none. It is static and shared with JobStateAdapter,
     * so each new instance resets it in onCreate.
     */
    static int checkedIndex = -1; // 初始没有选中项
    private boolean flags = false;
    private String ids;
    private View view;
    private MyLoadingDialog pd;
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there, where
     * the list views may be changed.
     */
    private Handler myHandler = new myHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this reset, a value left by an earlier instance would pre-check a row in the new
        // list.
        checkedIndex = -1; // 每次打开都没有选中项
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.member_class_fication);
        // initView must run first, because getResult sends child_id, which initView reads from the
        // intent.
        initView();
        getResult();

    }

    public void initView() {
        // The activity must be started with extras; if getExtras() returned null here, the
        // getString call would throw.
        child_id = this.getIntent().getExtras().getString("childid");
        group_id = this.getIntent().getExtras().getString("groupid");
        message = this.getIntent().getExtras().getString("message");
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        txt_job = (TextView) findViewById(R.id.txt_job);
        listview = (ListView) findViewById(R.id.listview);
        title_img = (ImageView) findViewById(R.id.back);
        title_img.setVisibility(View.VISIBLE);
        title_img.setOnClickListener(this);
        titlebar_txt.setText(message);
        trade_unfold = (RelativeLayout) findViewById(R.id.trade_unfold);
        selected_trade_pick_up = (LinearLayout) findViewById(R.id.selected_trade_pick_up);
        text = (TextView) findViewById(R.id.text);
        txt = (TextView) findViewById(R.id.txt);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt2.setText("/1");
        img = (ImageView) findViewById(R.id.img);
        trade_unfold.setOnClickListener(this);
        titlebar = (LinearLayout) findViewById(R.id.titlebar);
        titlebar.setBackgroundColor(
                getResources().getColor(SetTitleBackground.SetTitleBackground(this)));
    }

    public void getResult() {
        pd = new MyLoadingDialog(this);
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phonekey", "YOUR_PHONE_KEY"));
        params.add(new BasicNameValuePair("mact", "classify_jobs"));
        // The category parameter asks for the children of the category passed in as childid.
        params.add(new BasicNameValuePair("category", child_id));
        HttpUtil.doPostAsyn2(this, "http://recruit.example/phone/index.php", params,
                new HttpUtil.CallBack() {

                    @Override
                    public void onRequestComplete(String result) {

                        try {

                            jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            pd.dismiss();

                            // Status 1 carries the list in data and status 0 carries a message in
                            // errormsg. Any other status sends no message, so the list stays
                            // empty.
                            if (status.equals("1")) {
                                String data = jsonObject.getString("data");

                                // fastjson maps each object of the JSON array onto a JobState.
                                datas = JSON.parseArray(data, JobState.class);

                                Message msg = new Message();
                                msg.what = 1;
                                myHandler.sendMessage(msg);
                            } else if (status.equals("0")) {
                                errormsg = jsonObject.getString("errormsg");
                                Message msg = new Message();
                                msg.what = 2;
                                myHandler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.out.println("-----" + e.toString());
                            pd.dismiss();
                            // A reply that cannot be parsed is shown through the same toast path
                            // as a server error.
                            errormsg = "从服务器获取数据失败,请稍后再试。";
                            myHandler.sendEmptyMessage(2);
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            // Toggles the panel: when closed, a tap shows it with the pack_up icon; when open, a
            // tap hides it and restores the unfold icon.
            case R.id.trade_unfold:
                if (!flag) {

                    text.setText("收起");
                    selected_trade_pick_up.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.pack_up);
                    flag = true;
                    Log.d("test", "展开啦啦啦啦啦啦");
                } else {
                    text.setText("展开");
                    selected_trade_pick_up.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.unfold);
                    flag = false;
                    Log.d("test", "shouqishouqiiiiiiii");
                }
                break;
            // Returns code 10 with an empty string_vaule, the same result as the hardware back
            // key, so the caller can tell that nothing was picked.
            case R.id.back:
                i.putExtra("string_vaule", "");
                setResult(10, i);
                this.finish();
                break;
        }
    }

    /**
     * 监听 回退按钮 设置 回传的值
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same empty result as the back icon before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            i.putExtra("string_vaule", "");
            setResult(10, i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Reapplied on every resume so that a title color changed elsewhere shows when the user
        // returns here.
        titlebar.setBackgroundColor(
                getResources().getColor(SetTitleBackground.SetTitleBackground(this)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * listview的item 点击选项的监听器，选中后回传结果
     */
    private void listviewonclick() {
        // item的点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (!flags) {
                    ListView lv = (ListView) parent;
                    // Tapping the row that is already checked does nothing.
                    if (checkedIndex != position) {
                        System.out.println("checkedIndex != position");
                        // Converts the adapter position to an index among the visible child views:
                        // checkedIndex 7 with first visible position 5 gives child 2. A negative
                        // value means the old row has scrolled off the top, and getChildAt returns
                        // null past the bottom, so neither case unchecks anything.
                        int ccheckedid = checkedIndex - lv.getFirstVisiblePosition();
                        // 取消之前选中项的选中状态
                        if (ccheckedid >= 0) {
                            View chekedView = lv.getChildAt(ccheckedid);
                            if (chekedView != null) {
                                // The lookup by checkedIndex works because getView sets each
                                // button's id to its row position.
                                RadioButton chekedRadio = (RadioButton) chekedView
                                        .findViewById(checkedIndex);
                                if (chekedRadio != null)
                                    chekedRadio.setChecked(false);
                            }
                        }
                        RadioButton rb1 = (RadioButton) view
                                .findViewById(position);
                        if (rb1 != null)
                            rb1.setChecked(true);

                        checkedIndex = position;
                        currentSelected = datas.get(position)
                                .getCategoryname();
                        // The picked category name is returned with both ids from the intent and
                        // the picked item's id, all under code 10.
                        Intent i = new Intent();
                        i.putExtra("string_vaule", currentSelected);
                        i.putExtra("string_id", group_id);
                        i.putExtra("string_ids", child_id);
                        i.putExtra("string_idt", datas.get(position).getId());
                        setResult(10, i);
                        // The activity closes right after a pick, so at most one choice is
                        // returned.
                        FunctionLevelActivity_one.this.finish();
                    }
                }
            }
        });
    }

    /**
     * 二级显示的适配器
     */
    public static class JobStateAdapter extends BaseAdapter {
        public Context context;
        public List<JobState> datas;

        public JobStateAdapter(Context context, List<JobState> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {

            return datas.size();
        }

        @Override
        public Object getItem(int position) {

            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Uses the position as the row id, matching the RadioButton ids set in getView.
            return position;
        }

        public static HashMap<Integer, Boolean> isSelected;

        // 用来控制CheckBox的选中状况
        public static HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
            JobStateAdapter.isSelected = isSelected;
        }

        public static class ViewHolder {
            public RadioButton rb_state;
            TextView text;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; otherwise the ViewHolder
            // stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LinearLayout.inflate(context,
                        R.layout.main_checkbox_item, null);
                holder.rb_state = (RadioButton) convertView
                        .findViewById(R.id.radiobutton);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(datas.get(position).getCategoryname()
                    .toString());

            // A focusable child would take the row's clicks, and the list's item-click listener
            // would then not fire.
            holder.rb_state.setFocusable(false);
            holder.rb_state.setId(position);// 以位置作为RadioButton的id

            // Restores the check from checkedIndex, because a recycled view still carries the
            // state of the row it showed before. This runs before the new listener is set, so the
            // recycled view's earlier listener sees the change; that listener only records a
            // check, and the id then already equals checkedIndex.
            holder.rb_state.setChecked(position == checkedIndex);

            holder.rb_state
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Only the change to checked is handled; the row that was checked
                            // before is cleared here, by the button that becomes checked.
                            if (isChecked) {
                                if (checkedIndex != -1) {
                                    // 根据已选中项的位置找到对应的RadioButton，取消其选中
                                    int ccheckedid = checkedIndex
                                            - listview.getFirstVisiblePosition();
                                    if (ccheckedid >= 0) {
                                        View chekedView = listview
                                                .getChildAt(ccheckedid);
                                        if (chekedView != null) {
                                            RadioButton chekedRadio = (RadioButton) chekedView
                                                    .findViewById(checkedIndex);
                                            if (chekedRadio != null)
                                                chekedRadio.setChecked(false);
                                        }
                                    }
                                }
                                // buttonView.getId() is the row position that getView set earlier.
                                checkedIndex = buttonView.getId();// 更换选中的id
                            }
                        }
                    });


            return convertView;
        }
    }

    class myHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The adapter is built and the click listener attached only after data has
                    // arrived, so a tap never indexes a null datas.
                    adapter = new JobStateAdapter(FunctionLevelActivity_one.this, datas);

                    listview.setAdapter(adapter);

                    listviewonclick();
                    break;
                // Shows either the server's errormsg or the fallback text set when parsing failed.
                case 2:
                    Toast.makeText(FunctionLevelActivity_one.this, errormsg,
                            Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }
}
