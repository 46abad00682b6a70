/*
 * Shows the signed-in member's center screen and manages the member's avatar. Saved credentials
 * are read from the "user_info" preferences, and a personal index record is requested from the
 * server. The request callback passes the result to the handler through message codes: 1000 for
 * data, 2 for errors and 999 for a saved avatar. The handler then either redirects to
 * CreateCompanyCenterActivity or fills in the message count, favorite count, phone-audit label and
 * avatar. A tap on the avatar leads to the camera or the gallery, then to a 64x64 crop in
 * onActivityResult; the cropped image is saved as photo.jpg, shown and uploaded. Other rows open
 * related screens, and logging out clears the stored credentials.
 */
package com.teldelio.crrecruit.member_center.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.teldelio.crrecruit.MainActivity;
import com.teldelio.crrecruit.R;
import com.teldelio.crrecruit.company_center.activity.CreateCompanyCenterActivity;
import com.teldelio.crrecruit.member_center.bean.IndexBean;
import com.teldelio.crrecruit.net.GetBitmapUtils;
import com.teldelio.crrecruit.net.SetDialog;
import com.teldelio.crrecruit.net.SysApplication;
import com.teldelio.crrecruit.tools.CircularImage;
import com.teldelio.crrecruit.tools.MyLoadingDialog;
import com.teldelio.crrecruit.utils.HttpUtil;
import com.teldelio.crrecruit.utils.MyCookies;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCenterActivity extends Activity implements View.OnClickListener {
    private LinearLayout mobile_certification, information_remind, curriculum_center, persion_message, edit_password, me_collect, log_off;
    private TextView username, txt1, num, num_collect;
    private ImageView title_img;
    private SharedPreferences userInfo;
    /**
     * Read once in initview and reused as the upload credentials in onActivityResult, so values
     * changed in preferences later are only seen after the activity is recreated.
     */
    private String usernames, userpwds;
    private JSONObject jsonObject;
    /**
     * Created in getGetResult and dismissed by handler cases 1000 and 2, so those messages rely on
     * getGetResult having run first.
     */
    private MyLoadingDialog pd;
    /**
     * Written by the network callbacks just before they post message code 2; the handler then
     * shows it in a toast.
     */
    private String errormsg;
    /**
     * Filled by the index request callback before it posts message 1000; the handler reads it only
     * in that case.
     */
    private IndexBean indexBean;
    CircularImage img_persion;

    /**
     * Avatar downloaded in the index callback and attached to indexBean, so the handler only
     * displays it.
     */
    Bitmap bitmap;
    /**
     * CAMERA and PHOTO results are both sent on to the crop request, and the crop result comes
     * back under PHOTORESOULT.
     */
    private static final int CAMERA = 1;
    private static final int PHOTO = 2;
    private static final int PHOTORESOULT = 3;

    /**
     * Created while the activity is built, so it is bound to the main thread's looper; callbacks
     * change views only by posting what-codes here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    pd.dismiss();
                    // A profile value of "0" opens CreateCompanyCenterActivity and finishes this
                    // screen, so none of the views below are updated.
                    if ("0".equals(indexBean.getProfile()) || indexBean.getProfile() == "0") {
                        Intent intent = new Intent(MemberCenterActivity.this, CreateCompanyCenterActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // The unread badge is hidden for "0" or the text "null"; any other value,
                        // e.g. "3", is shown as given.
                        if ("0".equals(indexBean.getPms_num().toString()) || indexBean.getPms_num().toString() == null || indexBean.getPms_num().toString().equals("null")) {
                            num.setVisibility(View.GONE);
                        } else {
                            num.setVisibility(View.VISIBLE);
                            num.setText(indexBean.getPms_num().toString());
                        }

                        // Same rule for the favorites badge: "0" or "null" hides it, and any other
                        // count is shown.
                        if ("0".equals(indexBean.getFav_num().toString()) || indexBean.getFav_num().toString() == null || indexBean.getFav_num().toString().equals("null")) {
                            num_collect.setVisibility(View.GONE);
                        } else {
                            num_collect.setVisibility(View.VISIBLE);
                            num_collect.setText(indexBean.getFav_num().toString());
                        }
                        // Only the audit values "0" and "1" change the label; any other value
                        // leaves the layout's text in place.
                        if (indexBean.getMobile_audit().equals("0")) {
                            txt1.setText("手机未认证 ");
                        } else if (indexBean.getMobile_audit().equals("1")) {
                            txt1.setText("手机已认证");
                        }
                        // The downloaded avatar replaces the locally cached photo.jpg that
                        // geteditphoto showed at startup.
                        img_persion.setImageBitmap(indexBean.getBitMap());
                    }
                    break;
                // Shared by failed index loads, failed uploads and uploads the server rejected;
                // the message comes from errormsg.
                case 2:
                    pd.dismiss();
                    Toast.makeText(MemberCenterActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                    break;

                // Posted only when an avatar upload gets a reply that is status "1" or not
                // parseable as JSON.
                case 999:
                    Toast.makeText(MemberCenterActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_center);

        // initview must run before getGetResult because the handler writes to the views it looks
        // up, including img_persion.
        initview();
        getGetResult();
        SysApplication.getInstance().addActivity(this);
    }

    private void initview() {
        mobile_certification = (LinearLayout) findViewById(R.id.mobile_certification);
        information_remind = (LinearLayout) findViewById(R.id.information_remind);
        curriculum_center = (LinearLayout) findViewById(R.id.curriculum_center);
        persion_message = (LinearLayout) findViewById(R.id.persion_message);
        edit_password = (LinearLayout) findViewById(R.id.edit_password);
        me_collect = (LinearLayout) findViewById(R.id.me_collect);
        log_off = (LinearLayout) findViewById(R.id.log_off);
        title_img = (ImageView) findViewById(R.id.back);
        username = (TextView) findViewById(R.id.username);
        txt1 = (TextView) findViewById(R.id.txt1);
        num = (TextView) findViewById(R.id.num);
        num_collect = (TextView) findViewById(R.id.num_collect);
        title_img.setVisibility(View.VISIBLE);
        mobile_certification.setOnClickListener(this);
        information_remind.setOnClickListener(this);
        curriculum_center.setOnClickListener(this);
        persion_message.setOnClickListener(this);
        edit_password.setOnClickListener(this);
        me_collect.setOnClickListener(this);
        title_img.setOnClickListener(this);
        log_off.setOnClickListener(this);
        // Missing keys default to an empty string, so a member with no saved login sends empty
        // credentials on upload.
        userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
        usernames = userInfo.getString("username", "");
        userpwds = userInfo.getString("userpwd", "");
        username.setText(usernames);
        // Besides showing the cached avatar, this assigns img_persion and registers its click
        // listener, so the avatar dialog depends on this call.
        geteditphoto();

    }

    /**
     * POSTs the phone key and the "personal_index" action. In the callback, status "1" is parsed
     * into IndexBean and the avatar is fetched before message 1000 is sent. Status "0" stores the
     * server's errormsg and sends code 2. Any other status sends nothing, so the loading dialog
     * stays open.
     */
    public void getGetResult() {
        pd = new MyLoadingDialog(MemberCenterActivity.this);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phonekey", "YOUR_PHONE_KEY"));
        params.add(new BasicNameValuePair("mact", "personal_index"));
        HttpUtil.doPostAsyn2(MemberCenterActivity.this, "http://recruit.example/phone/index.php", params, new HttpUtil.CallBack() {

            @Override
            public void onRequestComplete(String result) {
                try {
                    jsonObject = new JSONObject(result);
                    String str = jsonObject.getString("status");

                    if (str.equals("1")) {
                        String data = jsonObject.getString("data");
                        indexBean = JSON.parseObject(data, IndexBean.class);
                        // The image is fetched here rather than in the handler, so the handler
                        // only has to call setImageBitmap.
                        bitmap = GetBitmapUtils.getBitmap(indexBean.getPhoto_img());
                        indexBean.setBitMap(bitmap);
                        Message msg = new Message();
                        msg.what = 1000;
                        handler.sendMessage(msg);

                    } else if (str.equals("0")) {
                        errormsg = jsonObject.getString("errormsg");

                        Message msg2 = new Message();
                        msg2.what = 2;
                        handler.sendMessage(msg2);
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key replaces the error text with a fixed message
                    // and still sends code 2, so the dialog is closed.
                    e.printStackTrace();
                    System.out.println("-----" + e.toString());
                    errormsg = "从服务器获取数据失败,请稍后再试。";
                    handler.sendEmptyMessage(2);
                }


            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_persion:
                SetDialog dialog = new SetDialog(this, "修改会员中心头像", "拍照", "从相册中上传", "is",
                        new SetDialog.OnCustomDialogListener() {
                            @Override
                            public void back(String name) {
                                // The dialog reports the chosen button as "11" (camera) or "22"
                                // (gallery); other values do nothing.
                                if ("11".equals(name)) {
                                    Intent camera_intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    // The "output" extra makes the camera write the full picture
                                    // to photo.png, which onActivityResult reads back by that path
                                    // instead of using the returned intent.
                                    camera_intent.putExtra("output",
                                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "photo.png")));
                                    startActivityForResult(camera_intent, CAMERA);
                                } else if ("22".equals(name)) {
                                    Intent photo_intent = new Intent("android.intent.action.PICK", null);
                                    // A picked image comes back as a content URI in the result's
                                    // data and is passed straight to startPhotoZoom.
                                    photo_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    startActivityForResult(photo_intent, PHOTO);
                                }
                            }
                        });
                dialog.show();
                break;
            case R.id.me_collect:
                Intent me_collect_intent = new Intent(MemberCenterActivity.this, MyCollectionActivity.class);
                startActivity(me_collect_intent);
                break;
            case R.id.mobile_certification:
                Intent mobile_intent = new Intent(MemberCenterActivity.this, CertificationActivity.class);
                startActivity(mobile_intent);
                // Unlike the other rows, this one finishes the member center, so returning from
                // certification does not land back here.
                finish();
                break;
            case R.id.information_remind:
                Intent set_intent = new Intent(MemberCenterActivity.this, InformationActivity.class);
                startActivity(set_intent);
                break;
            case R.id.curriculum_center:
                Intent curriculum_center_intent = new Intent(MemberCenterActivity.this, ResumeCenterActivity.class);
                startActivity(curriculum_center_intent);
                break;

            case R.id.edit_password:
                Intent update_pass_intent = new Intent(MemberCenterActivity.this, ChangepasswordActivity.class);
                startActivity(update_pass_intent);
                break;

            case R.id.persion_message:
                Intent persion_message_intent = new Intent(MemberCenterActivity.this, PersonalDataActivity.class);
                startActivity(persion_message_intent);
                break;
            case R.id.log_off:
                // The positive button carries the cancel text and a null listener, so it only
                // closes the dialog; the negative button performs the logout.
                Dialog dialogs = new AlertDialog.Builder(this).setTitle("退出登录")
                        .setMessage("确定要退出登录吗？").setPositiveButton("取消", null)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences userInfo=getSharedPreferences("user_info",
                                        MODE_PRIVATE);
                                // With no "three_id" stored, the username and password are
                                // removed; otherwise only "three_id" is removed and the password
                                // entries stay. Each removal is committed on its own.
                                if(userInfo.getString("three_id","").equals("")){
                                    userInfo.edit().remove("username").commit();
                                    userInfo.edit().remove("userpwd").commit();
                                }else{
                                    userInfo.edit().remove("three_id").commit();
                                }

                                // LoginActivity gets fixed extras for apply_for, resume and id;
                                // this activity is not finished here.
                                Intent intent=new Intent(MemberCenterActivity.this,LoginActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("apply_for","yes_no");
                                bundle.putString("resume","0");
                                bundle.putString("id","nos");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }).create();
                dialogs.show();
                break;
            case R.id.back:
                // The back icon always goes to MainActivity and closes this screen, the same as
                // the hardware back key.
                Intent title_botton = new Intent(this, MainActivity.class);
                startActivity(title_botton);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts MainActivity and finishes this activity, and the event is still passed to
        // the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent title_botton = new Intent(this, MainActivity.class);
            startActivity(title_botton);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about every resume and pause so its lifecycle tracking matches this
        // activity's.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

        /*导入头像，将图片取出放到ImageView中*/

    public void geteditphoto() {
        // photo.jpg is the crop result saved by onActivityResult; if it is missing, the default
        // person drawable is used until the server avatar arrives.
        img_persion = (CircularImage) this.findViewById(R.id.img_persion);
        File file = new File(Environment.getExternalStorageDirectory() + "/photo.jpg");
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/photo.jpg");
            img_persion.setImageBitmap(bitmap);
        } else {
            img_persion.setImageResource(R.drawable.center_person);
        }
        img_persion.setOnClickListener(this);
    }

    /*根据请求的值*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	/* 拍照的请求结果 */
        if (requestCode == CAMERA && resultCode == RESULT_OK) {
            // Runs before the null check below because the camera wrote to a file and may return
            // no data intent.
            File file = new File(Environment.getExternalStorageDirectory() + "/photo.png");
            startPhotoZoom(Uri.fromFile(file));
        }
        // Without an intent, neither the gallery URI nor the crop bitmap can be read, so only the
        // camera branch above can proceed.
        if (data == null)
            return;
		/* 读取相册缩放图片 */
        if (requestCode == PHOTO) {
            startPhotoZoom(data.getData());
        }
		/* 处理结果 */
        if (requestCode == PHOTORESOULT) {
            // Already checked above, so this test always passes here.
            if (data != null)
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The crop request asked for return-data, so the cropped bitmap comes back
                        // in the "data" extra rather than as a file.
                        Bitmap photo = extras.getParcelable("data");
                        File file = new File(Environment.getExternalStorageDirectory() + "/photo.jpg");
                        // The old cached avatar is removed first so the new JPEG is written to a
                        // fresh file at the same path geteditphoto reads.
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        // JPEG quality 100 is used; this file is what gets uploaded as
                        // "uploadedfile".
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        // At the 64x64 crop size the encoded image stays far below imageZoom's 400
                        // KB limit, so it normally comes back unchanged.
                        img_persion.setImageBitmap(imageZoom(photo));
                        HttpUtils http = new HttpUtils();
                        RequestParams params = new RequestParams();
                        // The request is authenticated both by the session id in the cookie and by
                        // the username and password read in initview.
                        params.addHeader("Cookie", "PHPSESSID=" + MyCookies.PHPSESSID);
                        params.addBodyParameter("uploadedfile", file);
                        params.addBodyParameter("mact", "avatar_photo");
                        params.addBodyParameter("username", usernames);
                        params.addBodyParameter("userpwd", userpwds);
                        params.addBodyParameter("act", "avatar");
                        params.addBodyParameter("phonekey", "YOUR_PHONE_KEY");
                        http.send(HttpRequest.HttpMethod.POST, "http://recruit.example/phone/index.php", params, new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String json = responseInfo.result;
                                System.out.println("json------------" + json);
                                Message msg = new Message();
                                msg.what = 999;
                                try { // 服务器拒绝时显示它的说明, 不显示修改成功
                                    JSONObject reply = new JSONObject(json);
                                    // Any status other than "1" switches the message to code 2 and
                                    // shows the server's errormsg; a reply that is not JSON keeps
                                    // code 999.
                                    if (!reply.getString("status").equals("1")) {
                                        errormsg = reply.getString("errormsg");
                                        msg.what = 2;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                handler.sendMessage(msg);

                            }

                            @Override
                            public void onFailure(HttpException e, String json) {
                                System.out.println("************-----------" + json);
                                try {
                                    // The failure text from the HTTP library becomes the toast
                                    // text for code 2.
                                    errormsg = json; // 本次上传失败的说明

                                    Message msg2 = new Message();
                                    msg2.what = 2;
                                    handler.sendMessage(msg2);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // Passed on for every request code, including codes this method already handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        // Both the camera file URI and the gallery URI arrive here; the cropped result returns
        // under PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

		/* 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪 */
        intent.putExtra("crop", "true");
        // A 1:1 aspect keeps the crop box square, to match the square 64x64 output size below.
        intent.putExtra("aspectX", 1);  // 裁剪框比例
        intent.putExtra("aspectY", 1);
        // Asks for a 64x64 output, which keeps the bitmap small enough to return inside the result
        // intent.
        intent.putExtra("outputX", 64);// 输出图片大小
        intent.putExtra("outputY", 64);
        // Makes the crop return a bitmap in the "data" extra, which is what the PHOTORESOULT
        // branch reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * 读取文件内容为字节数组
     */
    public static byte[] getBytesFromFile(File f) {
        // A null file gives null, and so does any read failure, since the catch below falls
        // through to return null.
        if (f == null) {
            return null;
        }
        try {
            FileInputStream stream = new FileInputStream(f);
            // The initial capacity is the file length, so a complete read does not need to grow
            // the buffer.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) f.length());
            // 缓冲区至少一个字节，空文件时读取才会返回 -1
            byte[] b = new byte[Math.max((int) f.length(), 1)];
            int n;
            // Copies chunks until end of stream; e.g. a 10-byte file fills the 10-byte buffer on
            // the first read, and the next read returns -1.
            while ((n = stream.read(b)) != -1)
                out.write(b, 0, n);
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * 图片压缩
     */
    private Bitmap imageZoom(Bitmap bitMap) {
        // 图片允许最大空间 单位：KB  
        double maxSize = 400.00;
        // 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes at quality 100 only to measure the JPEG size; the bitmap itself is not changed.
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // Size is found by integer division before widening, so e.g. 614400 bytes is 600 KB. The
        // ratio is then 600/400 = 1.5, and each side is divided by sqrt(1.5) ≈ 1.22, turning
        // 1000x800 into about 816x653. That scales the pixel area by 1/1.5.
        byte[] b = baos.toByteArray();
        // 将字节换成KB  
        double mid = b.length / 1024;
        // 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩  
        if (mid > maxSize) {
            // 获取bitmap大小 是允许最大大小的多少倍  
            double i = mid / maxSize;
            // 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍 （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）  
            bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
                    bitMap.getHeight() / Math.sqrt(i));
        }
        // Bitmaps at or under 400 KB come back as the same object; larger ones come back as a new
        // scaled bitmap.
        return bitMap;
    }

    /***
     * 图片的缩放方法
     *
     * @param bgimage   ：源图片资源
     * @param newWidth  ：缩放后宽度
     * @param newHeight ：缩放后高度
     * @return 缩放后的图片
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        // Width and height are taken as floats so the scale factors below are not truncated by
        // integer division.
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // Each factor is the requested size over the current size, e.g. 816.5 / 1000 ≈ 0.8165, and
        // the two are computed independently.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // Applies the matrix to the whole source rectangle; the new size is the source size times
        // each factor, and the true flag turns on filtering when scaling.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        // The source bitmap is not recycled here, so the caller still owns both bitmaps.
        return bitmap;
    }

}
