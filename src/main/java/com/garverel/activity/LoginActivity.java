/*
 * Login screen. The login button is enabled only while both the name and password fields are
 * non-empty. On click, the name is parsed as a long phone number and sent with the password
 * through LoginUtil. On status 1 the returned user is saved through UserDao, its number and id are
 * stored through Web, and handler message 100 saves the credentials and starts MainActivity after
 * a 2-second timer. That timer also finishes this screen and sends message 200 to close the
 * loading dialog; on failure the dialog closes at once with a toast.
 */
package com.garverel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.bean.User;
import com.garverel.db.UserDao;
import com.garverel.util.JsonUitl;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;
import com.jallaBex.login.LoginUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录activity
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener{
    //忘记密码、注册、登录按钮
    private TextView forget_btn,regest_btn,login_btn;
    //login名称和密码
    private EditText login_name,login_pw;
    //名称和密码输入框 内容的长度
    private int namenum,passnum;
    //用户的号码和密码
    private String userphone,password;
    //登录等待动画
    private LoadingDialog dialog;
    //判断是否关闭登陆框的handler
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_login);
        initView();
        //默认无软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    //初始化
    private void initView()
    {
        //获取各控件
        //忘记密码按钮
        forget_btn=(TextView)findViewById(R.id.forget_btn);
        //用户注册按钮
        regest_btn=(TextView)findViewById(R.id.regest_btn);
        //登录按钮
        login_btn=(TextView)findViewById(R.id.login_btn);
        //用户名编辑框
        login_name=(EditText)findViewById(R.id.login_name);
        //密码编辑框
        login_pw=(EditText)findViewById(R.id.login_pw);
        //登录按钮设为不可点
        login_btn.setClickable(false);

        //监听事件
        forget_btn.setOnClickListener(this);
        regest_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);

        //监听用户名编辑框事件
        login_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Combines this field's new length with the password length last recorded.
                // Example: if the password is "abc" (passnum 3), typing "1" as the name enables
                // the button, and clearing the name disables it.
                if(passnum!=0&&s.length()!=0)
                {
                    //可点击样式
                    login_btn.setBackground(getResources().getDrawable(R.drawable.login_shape));
                    login_btn.setClickable(true);
                }else{
                    //不可点击样式
                    login_btn.setBackground(getResources().getDrawable(R.drawable.msgtime_shape));
                    login_btn.setClickable(false);
                }
                // Recorded after the check so that the password watcher sees the current name
                // length.
                namenum=s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //监听密码编辑框事件
        login_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the name watcher: it needs the recorded name length and this field's
                // new length both non-zero.
                if(namenum!=0&&s.length()!=0)
                {
                    //可点击样式
                    login_btn.setBackground(getResources().getDrawable(R.drawable.login_shape));
                    login_btn.setClickable(true);
                }else{
                    //不可点击样式
                    login_btn.setBackground(getResources().getDrawable(R.drawable.msgtime_shape));
                    login_btn.setClickable(false);
                }
                // Stored so the name watcher can test whether a password is present.
                passnum=s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 100 marks a successful login and 200 closes the loading dialog; the handler is created
        // on the main thread in onCreate.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 100:
                        // Saves the phone and password captured when login was clicked.
                        Web.getInstance().saveUserpwd(LoginActivity.this,userphone,password);
                        final Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                        // java.util.Timer runs the task on its own background thread after 2000
                        // ms. The dialog is closed by posting 200 back through the handler rather
                        // than from that thread.
                        Timer timer=new Timer();
                        TimerTask task=new TimerTask() {
                            @Override
                            public void run() {
                                startActivity(intent);
                                finish();
                                Message msg=new Message();
                                msg.what=200;
                                handler.sendMessage(msg);
                            }
                        };

                        timer.schedule(task,2000);
                        break;
                    case 200:
                            // dialog is always set before a login runs, since it is created just
                            // before the login runnable in onClick.
                            dialog.close();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            //忘记密码事件
            case  R.id.forget_btn:
                //启动忘记密码页面
                Intent intent3=new Intent(this,PasswordBackActivity.class);
                startActivity(intent3);
                break;
            //用户注册页面
            case R.id.regest_btn:
                //进入注册页面
                Intent intent2=new Intent(this,RegestActivity.class);
                startActivity(intent2);
                break;
            //登录按钮
            case R.id.login_btn:
                // Checks again for empty text even though the button's clickability already
                // depends on both fields.
                if(!login_name.getText().toString().equals("")&&!login_pw.getText().toString().equals(""))
                {
                    userphone=login_name.getText().toString();
                    password=login_pw.getText().toString();

                    // A new dialog is made for each attempt and kept in the field, so the
                    // callbacks and the handler can close it.
                    dialog=new LoadingDialog(this,"玩命加载中");
                    dialog.show();
                    // run() executes the login runnable on the calling (main) thread; the server
                    // reply arrives through the callback passed to LoginUtil.
                    new Thread(login).run();

                }else{
                    Toast.makeText(this,"请输入账号和密码",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //访问网络登录接口
    Runnable login=new Runnable() {
        @Override
        public void run() {

            LoginUtil loginutil=new LoginUtil();
            long code;
            try {
                // The number is sent as a long, so leading zeros are dropped; a non-numeric name
                // such as "abc" shows a toast, closes the dialog and sends no request.
                code=Long.parseLong(userphone);
            } catch (NumberFormatException e) {
                Toast.makeText(LoginActivity.this,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
                dialog.close();
                return;
            }
            loginutil.login(code,password,new org.xutils.common.Callback.CommonCallback<String>(){
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject garverel=new JSONObject(s);

                        String str=garverel.getString("msg");
                        //登录成功
                        if(garverel.getInt("status")==1)
                        {
                            JSONObject obj=garverel.getJSONObject("result");
                            User user=(User)JsonUitl.stringToObject(obj.toString(),User.class);
                            UserDao userDao=new UserDao(LoginActivity.this);
                            // The user is saved locally before the user number and id are stored.
                            userDao.saveContact(user);
                            //保存用户名
                            Web.getInstance().saveUserNumber(LoginActivity.this,user.getUserNumber());
                            //保存userid
                            Web.getInstance().saveUserId(LoginActivity.this,user.getUserId());
                            Log.i("login","----------"+user.getUserNumber()+"是否有支付密码"+user.getPayPwd());
                            Message msg=new Message();
                            msg.what=100;
                            // Navigation is handed to the handler's message 100 instead of being
                            // done here.
                            handler.sendMessage(msg);
                        }else{
                            Toast.makeText(LoginActivity.this, "登录失败,"+str, Toast.LENGTH_SHORT).show();
                           dialog.close();
                        }
                        // Logs the server's msg for both success and failure.
                        Log.i("login", "----------"+str);
                    } catch (JSONException e) {
                        // Malformed JSON or a missing key ends here with a generic failure toast
                        // and the dialog closed.
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        dialog.close();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Errors thrown while showing the toast or closing the dialog are only logged.
                    try {
                        Toast.makeText(LoginActivity.this,"请求超时,请检查网络", Toast.LENGTH_SHORT).show();
                        dialog.close();
                    } catch (Exception e) {
                        Log.i("login", "onError"+e.getMessage());
                    }

                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                    // Cancellation and completion are only logged; the dialog is not closed here.
                    Log.i("login","onCancelled");
                }

                @Override
                public void onFinished() {
                    Log.i("login","onFinished");
                }
            });
        }
    };

}
