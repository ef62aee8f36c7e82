/*
 * Fetches the user's certification record once and shows it as labelled text and three images.
 * onCreate shows a loading dialog and runs getinfo. On status 1 the callback stores the result
 * object in info and posts 100, and the handler then reads info field by field into the views.
 * Failures show a toast and close the dialog. The update-phone link opens UpdatePhoneActivity.
 */
package com.garverel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.administrator.garverel.R;
import com.garverel.util.ActivityCollector;
import com.garverel.util.ActivityJump;
import com.garverel.util.MyAppApiConfig;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;
import com.jallaBex.myheche.MyGarverelUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 认证信息
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener {

    private TextView renzheng_name;//真实姓名
    private TextView renzheng_storename;//车商名称
    private TextView renzheng_address;//车商地址
    private TextView renzheng_cardid;//身份证号
    private TextView renzheng_phone;//手机号
    private ImageView renzheng_mendian;//门店照片
    private ImageView renzheng_zhizhao;//营业执照
    private ImageView renzheng_idcard;//身份证照片
    private TextView renzheng_updatephone;//修改手机号
    /**
     * Result object of the last successful request; getinfo's callback writes it before sending
     * message 100, and only the handler reads it.
     */
    private JSONObject info;
    /**
     * Shown in onCreate and closed by whichever path ends the request.
     */
    private LoadingDialog dialog;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://认证信息获取成功
                    // All reads share one try, so a missing key stops the filling at that point;
                    // for example, a missing cardId leaves the phone text and all three images
                    // unset.
                    try {
                        renzheng_name.setText("姓名：" + info.getString("realName"));
                        renzheng_storename.setText("车商名称：" + info.getString("storeName"));
                        renzheng_address.setText("车商地址：" + info.getString("storeAddress"));
                        renzheng_cardid.setText("身份证号：" + info.getString("cardId"));
                        // The phone text comes from the code key of the result.
                        renzheng_phone.setText("手机号：" + info.getString("code"));
                        // Each image key holds a path that is appended to
                        // MyAppApiConfig.IMGHOST_URL; ImageLoader is set up in
                        // GarveRelApplication.onCreate.
                        ImageLoader.getInstance().displayImage(MyAppApiConfig.IMGHOST_URL + info.getString("storePhotos"), renzheng_mendian);
                        ImageLoader.getInstance().displayImage(MyAppApiConfig.IMGHOST_URL + info.getString("businessLicense"), renzheng_zhizhao);
                        ImageLoader.getInstance().displayImage(MyAppApiConfig.IMGHOST_URL + info.getString("cardIdImg"), renzheng_idcard);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the catch, so the dialog closes even when a key is missing.
                    dialog.close();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        ActivityCollector.addActivity(this);
        renzheng_name = (TextView) findViewById(R.id.renzheng_name);
        renzheng_storename = (TextView) findViewById(R.id.renzheng_storename);
        renzheng_address = (TextView) findViewById(R.id.renzheng_address);
        renzheng_cardid = (TextView) findViewById(R.id.renzheng_cardid);
        renzheng_phone = (TextView) findViewById(R.id.renzheng_phone);
        renzheng_mendian = (ImageView) findViewById(R.id.renzheng_mendian);
        renzheng_zhizhao = (ImageView) findViewById(R.id.renzheng_zhizhao);
        renzheng_idcard = (ImageView) findViewById(R.id.renzheng_idcard);
        renzheng_updatephone = (TextView) findViewById(R.id.renzheng_updatephone);
        renzheng_updatephone.setOnClickListener(this);
        dialog = new LoadingDialog(this, "正在加载数据");
        dialog.show();
        // info stays null until the success callback runs, which is why the views are filled only
        // from the handler.
        new Thread(getinfo).run();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.renzheng_updatephone:
                ActivityJump.jumpActivity(this, UpdatePhoneActivity.class);
                break;
        }
    }

    //获取认证信息
    Runnable getinfo = new Runnable() {
        @Override
        public void run() {
            MyGarverelUtil util = new MyGarverelUtil();
            util.findUserAuthenInfo(Web.getInstance().getUserNumber(CertificationActivity.this), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Any status other than 1 leaves info unset and shows the server's msg.
                        if (object.getInt("status") == 1) {
                            info = object.getJSONObject("result");
                            Message message = new Message();
                            message.what = 100;
                            handler.sendMessage(message);
                        } else {
                            Toast.makeText(CertificationActivity.this, "认证信息获取失败," + object.getString("msg"), Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        // Unparseable replies are only printed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Request failures show the failure text without a server message.
                    Toast.makeText(CertificationActivity.this, "认证信息获取失败", Toast.LENGTH_SHORT).show();
                    dialog.close();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    };
}
