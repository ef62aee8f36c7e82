/*
 * Collects a payment password from a PasswordView and either sets it (when the local user record
 * has none) or verifies it with the server, then continues to the step chosen by the pwdstata
 * extra. Setup needs two matching entries before setpaypwd sends the password; verification sends
 * a single entry through getpwd. A successful set or check is posted to the handler as 300 or 400.
 * The handler then routes to the bank card screen, a withdrawal (cashmoney), a balance payment
 * (yuepay) or a payOrderBalance call (fuweikuan), and those post 100 or 200 to open the result
 * screen. pwd1 and the single dialog field are shared by all of these steps.
 */
package com.garverel.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.administrator.garverel.R;
import com.garverel.db.UserDao;
import com.garverel.util.ActivityJump;
import com.garverel.util.PasswordView;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;
import com.jallaBex.hecheinfo.GarverelInfoUtil;
import com.jallaBex.myheche.MyGarverelUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 支付密码(设置，验证)
 */
public class PayPwdActivity extends BaseActivity {

    /**
     * pwd1 holds the first entry during setup and the checked entry during verification; the same
     * value is sent as the password by every later server call (set, check, withdraw, pay).
     */
    private String pwd1=null,banknum;
    private PasswordView pwdView;
    private UserDao dao;
    private TextView paypwd_text;
    /**
     * paypwd is the local flag from UserDao, 0 meaning no password yet; payStyle is set to 3 just
     * before yuepay, and the other ints are copied from intent extras only when the handler routes
     * to a payment or withdrawal.
     */
    private int paypwd,payStata,payStyle,goodId,bankid;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * pwdstata picks the step after a successful set or check: 0 opens the bank card screen, 1
     * runs a withdrawal, 2 a balance payment, and any other value runs the fuweikuan call.
     */
    private int pwdstata,state,num;
    private float money;
    /**
     * One shared reference: getpwd, yuepay, cashmoney and fuweikuan each replace it with a new
     * LoadingDialog, so every close() acts on the most recently created one.
     */
    private LoadingDialog dialog;
    private double cashmoneynum;
    private String bankname;
    /**
     * Built during field initialisation on the main thread, so it handles messages on the main
     * looper; codes are 100 withdrawal done, 200 payment done, 300 password set, 400 password
     * verified.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100://提现成功
                    // Passes on the bank name, number and amount that case 300 or 400 read from
                    // the intent before cashmoney ran.
                    Intent intent=new Intent(PayPwdActivity.this,CashDetailsActivity.class);
                    intent.putExtra("bankname",bankname);
                    intent.putExtra("banknum",banknum);
                    intent.putExtra("cashmoneynum",cashmoneynum);
                    startActivity(intent);
                    finish();
                    dialog.close();
                    break;
                case 200://支付成功
                    // Reached from both yuepay and fuweikuan, which each post 200 on success.
                    ActivityJump.jumpActivity(PayPwdActivity.this,PayFinishActivity.class);
                    finish();
                    dialog.close();
                    break;
                case 300://密码设置成功
                    // Same routing as case 400, except that no dialog needs closing first because
                    // setpaypwd shows none.
                    if (pwdstata==0){
                        ActivityJump.jumpActivity(PayPwdActivity.this,BankCardActivity.class);
                        finish();
                    }else if(pwdstata==1){
                        bankid=getIntent().getIntExtra("bankid",0);
                        cashmoneynum= getIntent().getDoubleExtra("cashmoney",0);
                        bankname=getIntent().getStringExtra("bankname");
                        banknum=getIntent().getStringExtra("banknum");
                        // Calling run() rather than start() executes the Runnable on the current
                        // thread, so cashmoney creates and shows its dialog right here; the same
                        // holds for every new Thread(...).run() in this class.
                        new Thread(cashmoney).run();
                    }else if (pwdstata==2){
                        state=getIntent().getIntExtra("state",0);
                        num=getIntent().getIntExtra("num",0);
                        goodId=getIntent().getIntExtra("goodId",0);
                        money=getIntent().getFloatExtra("moneny",0);
                        payStata=getIntent().getIntExtra("payStata",0);
                        // state 0 selects balance payment with payStyle 3; any other state ends
                        // the screen with a notice that UnionPay payment is not available.
                        if (state==0){
                            payStyle=3;
                            new Thread(yuepay).run();
                        }else {
                            Toast.makeText(PayPwdActivity.this,"暂无银联支付",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }else {
                        goodId=getIntent().getIntExtra("goodId",0);
                        new Thread(fuweikuan).run();
                    }
                    // Runs after whichever branch above, so the toast and the saved flag happen
                    // even when that branch already called finish().
                    Toast.makeText(PayPwdActivity.this,"密码设置成功",Toast.LENGTH_SHORT).show();
                    editor.putString("havepaypwd","1");//用户已经设置支付密码
                    // commit() writes the preference synchronously before the handler returns.
                    editor.commit();
                    break;
                // Reached only after a successful check; the dialog opened by getpwd is closed on
                // every branch, before cashmoney, yuepay or fuweikuan open their own.
                case 400://支付密码匹配成功，然后跳转到其他界面去
                    if (pwdstata==0){
                        ActivityJump.jumpActivity(PayPwdActivity.this,BankCardActivity.class);
                        finish();
                        dialog.close();
                    }else if(pwdstata==1){
                        bankid=getIntent().getIntExtra("bankid",0);
                        cashmoneynum= getIntent().getDoubleExtra("cashmoney",0);
                        bankname=getIntent().getStringExtra("bankname");
                        banknum=getIntent().getStringExtra("banknum");
                        dialog.close();
                        new Thread(cashmoney).run();
                    }else if (pwdstata==2){
                        dialog.close();
                        state=getIntent().getIntExtra("state",0);
                        num=getIntent().getIntExtra("num",0);
                        goodId=getIntent().getIntExtra("goodId",0);
                        money=getIntent().getFloatExtra("moneny",0);
                        payStata=getIntent().getIntExtra("payStata",0);
                        if (state==0){
                            payStyle=3;
                            new Thread(yuepay).run();
                        }else {
                            Toast.makeText(PayPwdActivity.this,"暂无银联支付",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }else {
                        dialog.close();
                        goodId=getIntent().getIntExtra("goodId",0);
                        new Thread(fuweikuan).run();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd);
        // A missing extra defaults to 0, which routes to the bank card screen after success.
        pwdstata=getIntent().getIntExtra("pwdstata",0);
        pwdView = (PasswordView) findViewById(R.id.pwd_pay);
        paypwd_text = (TextView) findViewById(R.id.paypwd_text);
        dao = new UserDao(this);
        // Read once here; the set-password path updates the database row but never this field.
        paypwd=dao.havepaypwd(Web.getInstance().getUserId(this));
        sharedPreferences=getSharedPreferences("myshare",MODE_PRIVATE);
        editor=sharedPreferences.edit();
        if (paypwd ==0){
            paypwd_text.setText("您还没有支付密码，请设置");
        }else{
            paypwd_text.setText("请输入支付密码，以验证身份");
        }
        pwdView.setOnFinishInput(new PasswordView.OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // Setup takes two rounds: the first entry is kept in pwd1 and the view is cleared,
                // then the second must equal it. On a mismatch pwd1 is left unchanged, so entering
                // 111111 then 222222 then 111111 succeeds on the third entry against the first.
                if (paypwd ==0) {//用户没有设置支付密码
                    if (pwd1==null) {
                        pwd1=pwdView.getStrPassword();
                        doudong();
                        paypwd_text.setText("请再次输入密码");
                        pwdView.pwdClean();
                    }else {
                        if (pwd1.equals(pwdView.getStrPassword())){
                            new Thread(setpaypwd).run();
                        }else {
                            doudong();
                            Toast.makeText(PayPwdActivity.this, "两次密码输入不匹配", Toast.LENGTH_SHORT).show();
                            pwdView.pwdClean();
                        }
                    }
                }else {
                    // Verification keeps the entry in pwd1 so the following payment or withdrawal
                    // can send it again.
                    pwd1=pwdView.getStrPassword();
                    new Thread(getpwd).run();
                }
            }
        });
    }
    //密码输入框左右抖动动画
    public void doudong() {
        // Shifts the view 20 px left and back: a 10 ms duration with repeatCount 6 gives 7 passes
        // in REVERSE mode, about 70 ms in all, with an overshoot at each turn.
        TranslateAnimation t = new TranslateAnimation(0,-20,0,0);
        t.setInterpolator(new OvershootInterpolator());
        t.setDuration(10);
        t.setRepeatCount(6);
        t.setRepeatMode(Animation.REVERSE);
        pwdView.startAnimation(t);
    }
    //设置支付密码
    Runnable setpaypwd=new Runnable() {
        @Override
        public void run() {
            // Sends the confirmed pwd1 for the current user number; unlike the other requests, no
            // loading dialog is shown.
            MyGarverelUtil myGarverelUtil=new MyGarverelUtil();
            myGarverelUtil.setUserPaypwd(Web.getInstance().getUserNumber(PayPwdActivity.this), pwd1, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        int status=jsonObject.getInt("status");
                        // status 1 means the server accepted it: the handler is queued message 300
                        // and the local user row's paypwd column is set to 1; any other status
                        // shows the server's msg and closes the screen.
                        if (status==1){
                            Message msg=new Message();
                            msg.what=300;
                            handler.sendMessage(msg);
                            ContentValues values=new ContentValues();
                            values.put("paypwd",1);
                            dao.updateUserInfo(Web.getInstance().getUserId(PayPwdActivity.this),values);
                        }else {
                            Toast.makeText(PayPwdActivity.this,"密码设置失败,"+jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A request error closes the screen without storing anything locally.
                    Toast.makeText(PayPwdActivity.this,"密码设置失败",Toast.LENGTH_SHORT).show();
                    finish();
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
    //获取支付密码是否正确
    Runnable getpwd=new Runnable() {
        @Override
        public void run() {
            MyGarverelUtil myGarverelUtil=new MyGarverelUtil();
            // Shown before the request; the failure paths below close it, and on success case 400
            // in the handler does.
            dialog=new LoadingDialog(PayPwdActivity.this,"正在匹配支付密码");
            dialog.show();
            myGarverelUtil.checkUserPayPwd(Web.getInstance().getUserNumber(PayPwdActivity.this), pwd1, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        int status=jsonObject.getInt("status");
                        // Only status 1 counts as a match; anything else closes the screen with
                        // the server's msg.
                        if (status==1){
                            Message msg=new Message();
                            msg.what=400;
                            handler.sendMessage(msg);
                        }else {
                            Toast.makeText(PayPwdActivity.this,"密码匹配失败,"+jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                            finish();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(PayPwdActivity.this,"密码匹配失败",Toast.LENGTH_SHORT).show();
                    finish();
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
    //余额支付接口
    Runnable yuepay = new Runnable() {
        @Override
        public void run() {
            GarverelInfoUtil util = new GarverelInfoUtil();
            dialog = new LoadingDialog(PayPwdActivity.this, "正在支付，请稍等");
            dialog.show();
            Log.i("paystata","==========="+payStata);
            // Sends the user number, payStata, goodId, num, a fixed 0, payStyle and the verified
            // pwd1, all filled in by the handler just before this Runnable ran.
            util.creatOrder(Web.getInstance().getUserNumber(PayPwdActivity.this), payStata, goodId, num, 0, payStyle, pwd1, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // Success posts 200, which opens PayFinishActivity and closes this dialog
                        // from the handler.
                        if (status == 1) {
                            Message msg = new Message();
                            msg.what = 200;
                            handler.sendMessage(msg);
                        } else {
                            Toast.makeText(PayPwdActivity.this, "支付失败,"+jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            finish();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(PayPwdActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    finish();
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
    //提现
    Runnable cashmoney=new Runnable() {
        @Override
        public void run() {
            // Withdraws cashmoneynum to bankid, both read from the intent by the handler before
            // this ran.
            dialog=new LoadingDialog(PayPwdActivity.this,"正在提现，请稍等");
            dialog.show();
            MyGarverelUtil util=new MyGarverelUtil();
            Log.i("提现","==============="+bankid+"====="+cashmoneynum);
            util.insertUserWithdraw(Web.getInstance().getUserNumber(PayPwdActivity.this), bankid, cashmoneynum, pwd1, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        int status=jsonObject.getInt("status");
                        // Success posts 100 so the handler opens CashDetailsActivity with the same
                        // bank details and amount.
                        if (status==1){
                            Message msg=new Message();
                            msg.what=100;
                            handler.sendMessage(msg);
                        }else {
                            Toast.makeText(PayPwdActivity.this,"提现失败,"+jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                            finish();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(PayPwdActivity.this,"提现失败",Toast.LENGTH_SHORT).show();
                    finish();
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
    //付尾款接口
    Runnable fuweikuan=new Runnable() {
        @Override
        public void run() {
            dialog=new LoadingDialog(PayPwdActivity.this,"正在支付，请稍等");
            dialog.show();
            MyGarverelUtil util=new MyGarverelUtil();
            // Sends a fixed 3 together with goodId and pwd1 for the current user number.
            util.payOrderBalance(Web.getInstance().getUserNumber(PayPwdActivity.this), 3, goodId, pwd1, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        int status=jsonObject.getInt("status");
                        // The server msg is read before the status check and used only in the
                        // failure toast.
                        String msgs=jsonObject.getString("msg");
                        if (status==1){
                            Message msg=new Message();
                            msg.what=200;
                            handler.sendMessage(msg);
                        }else {
                            Toast.makeText(PayPwdActivity.this,"支付失败，"+msgs,Toast.LENGTH_SHORT).show();
                            finish();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(PayPwdActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                    finish();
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
