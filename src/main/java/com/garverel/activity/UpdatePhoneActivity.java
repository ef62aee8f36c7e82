/*
 * Changes the signed-in user's phone number in two steps. Tapping the code button checks that the
 * typed number has 11 characters, saves it in phone and asks LoginUtil for a verification code; a
 * status 1 reply posts message 100, and handler starts a 60-second countdown on that button.
 * Tapping confirm with both fields filled shows the dialog and runs uodatephone, which sends the
 * saved phone and the typed code. On success ActivityCollector.finishAll and the main activity's
 * finish are called, and the login screen is opened.
 */
package com.garverel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.administrator.garverel.R;
import com.garverel.util.ActivityCollector;
import com.garverel.util.ActivityJump;
import com.garverel.util.MyAppApiConfig;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;
import com.garverel.weiget.TextViewTimeCountUtil;
import com.jallaBex.login.LoginUtil;
import com.jallaBex.myheche.MyGarverelUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener{

    private EditText up_phone;
    private TextView up_codebtn;
    private EditText update_code;
    private TextView updatephone_sure;
    /**
     * Number saved at the last code request that passed the length check; uodatephone sends this
     * value, not what the field holds at confirm time.
     */
    private String phone;
    /**
     * Built once in onCreate and shown again on each confirm tap.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        // Added to ActivityCollector, whose finishAll is called after a successful change.
        ActivityCollector.addActivity(this);
        up_phone = (EditText) findViewById(R.id.up_phone);
        update_code = (EditText) findViewById(R.id.update_code);
        up_codebtn = (TextView) findViewById(R.id.up_code);
        updatephone_sure = (TextView) findViewById(R.id.updatephone_sure);
        up_codebtn.setOnClickListener(this);
        updatephone_sure.setOnClickListener(this);
        dialog=new LoadingDialog(this,"正在修改");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.up_code:
                //获取电话号
                if(!up_phone.getText().toString().equals("") && up_phone.getText().toString().length()==11){
                    phone=up_phone.getText().toString();
                    LoginUtil util = new LoginUtil();
                    //获取验证码
                    util.getCode(3, phone, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if(object.getInt("status")==1){
                                    Message message = new Message();
                                    message.what = 100;
                                    handler.sendMessage(message);
                                    Log.i("验证码","发送成功");
                                    Toast.makeText(UpdatePhoneActivity.this,"验证码发送成功，请查收",Toast.LENGTH_SHORT).show();
                                }else{
                                    Log.i("验证码","发送失败");
                                    Toast.makeText(UpdatePhoneActivity.this,"验证码发送失败，请重新获取",Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Toast.makeText(UpdatePhoneActivity.this,"验证码发送失败,请重新获取",Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onCancelled(CancelledException cex) {
                        }
                        @Override
                        public void onFinished() {
                        }
                    });
                }else{
                    Toast.makeText(UpdatePhoneActivity.this,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.updatephone_sure:
                // Confirm checks only that both fields are non-empty; the number's length is
                // checked only in the code request.
                if(!up_phone.getText().toString().equals("") && !update_code.getText().toString().equals("")){
                    dialog.show();
                    new Thread(uodatephone).run();
                }else {
                    Toast.makeText(UpdatePhoneActivity.this,"请填写完整信息",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // The countdown runs 60000 ms in total with a 1000 ms step, applied to
                    // up_codebtn.
                    long time = 60000;
                    TextViewTimeCountUtil tcu = new TextViewTimeCountUtil(UpdatePhoneActivity.this, time, 1000, up_codebtn, 1);
                    tcu.start();
                    break;
            }
        }
    };

    /**
     * 验证并更改手机号
     */
    Runnable uodatephone = new Runnable() {
        @Override
        public void run() {
            MyGarverelUtil util = new MyGarverelUtil();
            // Sends the user number, the saved phone and the code as typed at the moment of this
            // call.
            util.updaeUserCode(Web.getInstance().getUserNumber(UpdatePhoneActivity.this), phone
                    , update_code.getText().toString(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        String str = object.getString("msg");
                        if(status==1){
                            // Order: the collected activities are finished, then the main activity
                            // held in MyAppApiConfig.MAINACTIVITY, and only then is the login
                            // screen started.
                            ActivityCollector.finishAll();
                            // MAINACTIVITY is read through the class and dereferenced with no null
                            // check, so it must be set before a change can succeed.
                            MyAppApiConfig.MAINACTIVITY.finish();
                            ActivityJump.jumpActivity(UpdatePhoneActivity.this,LoginActivity.class);
                            Toast.makeText(UpdatePhoneActivity.this,"修改成功,请重新登录",Toast.LENGTH_SHORT).show();
                            // Error, failure, success and JSON parse error paths all close the dialog.
                            dialog.close();
                        }else{
                            // A non-1 status appends the server's msg to the failure toast and
                            // keeps this screen open for another try.
                            Toast.makeText(UpdatePhoneActivity.this,"修改失败,"+str,Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(UpdatePhoneActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                        dialog.close();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(UpdatePhoneActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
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
