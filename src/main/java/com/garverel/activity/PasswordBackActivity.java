/*
 * Resets a password through LoginUtil in two steps. First it requests a verification code for an
 * 11-character phone number. Then it submits that code with a new password typed twice. A
 * successful code request posts message 200, which starts a 60-second countdown on the get-code
 * button. A successful update posts message 100, which shows a toast and finishes the activity.
 * The phone number is captured in userphone when a code is requested, and submission requires the
 * phone field to still hold that same number. The update runnable reads userphone, the code field
 * and new1, so onClick sets them before running it.
 */
package com.garverel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.administrator.garverel.R;
import com.garverel.weiget.TextViewTimeCountUtil;
import com.jallaBex.login.LoginUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class PasswordBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView get_code;
    private EditText passw_phone;
    private LoginUtil util;
    /**
     * Null until a code request passes the length check; its value is what gets sent with the
     * password update.
     */
    private String userphone;
    private EditText back_code;
    private TextView passwback_sure;
    private Handler myhandler;
    private EditText passwback_new;
    private EditText passwback_new2;
    /**
     * The password actually sent to updateUserPwd; new2 is used only to confirm it matches.
     */
    private String new1;
    private String new2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_password_back);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        util = new LoginUtil();

        myhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        Toast.makeText(PasswordBackActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 200:
                        // Total of 60000 ms ticking every 1000 ms, which gives 60 one-second steps
                        // on get_code.
                        long time =60000;
                        TextViewTimeCountUtil tcu = new TextViewTimeCountUtil(PasswordBackActivity.this, time, 1000, get_code, 1);
                        tcu.start();

                }
            }
        };
    }

    private void initView() {
        get_code = (TextView) findViewById(R.id.get_code);
        passw_phone = (EditText) findViewById(R.id.passw_phone);
        passwback_sure = (TextView) findViewById(R.id.passwback_sure);
        back_code = (EditText) findViewById(R.id.back_code);
        passwback_new = (EditText) findViewById(R.id.passwback_new);
        passwback_new2 = (EditText) findViewById(R.id.passwback_new2);

        get_code.setOnClickListener(this);
        passwback_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                // Requires exactly 11 characters; a 10-character entry gets the invalid-phone
                // toast and no request is made.
                if (!passw_phone.getText().toString().equals("") && passw_phone.getText().toString().length() == 11) {
                    userphone = passw_phone.getText().toString();
                    util.getCode(2, userphone, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                int i = object.getInt("status");
                                // Status 1 means the code was sent. A JSON parse failure only
                                // prints the stack trace and shows no toast.
                                if (i == 1) {
                                    Message msg = new Message();
                                    msg.what = 200;
                                    // The countdown is started through the handler with message
                                    // 200 instead of directly in this callback.
                                    myhandler.sendMessage(msg);
                                    Toast.makeText(PasswordBackActivity.this, "验证码发送成功，请查收", Toast.LENGTH_SHORT).show();
                                    Log.i("验证码", "发送成功");
                                } else {
                                    Log.i("验证码", "发送失败");
                                    Toast.makeText(PasswordBackActivity.this, "验证码发送失败，请重新获取", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean isOnCallback) {
                            Toast.makeText(PasswordBackActivity.this, "验证码发送失败，请重新获取", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.passwback_sure:

                new1 = passwback_new.getText().toString();
                new2 = passwback_new2.getText().toString();
                // Requires both password fields and the code field to be filled, and a prior code
                // request that set userphone.
                if (!new1.equals("") && !new2.equals("") && userphone != null && !userphone.equals("") && !back_code.getText().toString().equals("")) {
                    // If the phone field was edited after requesting the code, submission is
                    // refused, even if the code is otherwise valid.
                    if (userphone.equals(passw_phone.getText().toString())) {
                        // Exact string comparison; passwords differing only in case or trailing
                        // spaces are rejected.
                        if (new1.equals(new2)) {
                            new Thread(update).run();

                        } else {
                            Toast.makeText(this, "两次输入的密码不匹配", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "手机号不匹配", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请填写完全部资料", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    Runnable update = new Runnable() {
        @Override
        public void run() {
            // Sends the phone captured at code-request time, not the current field text, along
            // with the code and new1.
            util.updateUserPwd(userphone, back_code.getText().toString(), new1, 0, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int i = object.getInt("status");
                        String msgs = object.getString("msg");
                        // Status 1 leads to message 100; any other status shows a toast with the
                        // server's msg appended.
                        if (i == 1) {
                            Message msg = new Message();
                            msg.what = 100;
                            myhandler.sendMessage(msg);
                        } else {
                            Toast.makeText(PasswordBackActivity.this, "密码修改失败" + msgs, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    Toast.makeText(PasswordBackActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    };
}
