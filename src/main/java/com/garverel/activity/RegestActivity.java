/*
 * Registers a user from form fields and three gallery images, sending them as a chain of
 * asynchronous requests. The code button sends the 11-character phone number for a verification
 * code and, on status 1, posts message 400 to start a 60-second countdown on that button. Each
 * image view opens the gallery picker; onActivityResult stores the chosen file path and shows a
 * reduced preview. On submit, the three images upload one after another, each success storing its
 * returned URL and posting 100, 200 or 300 to myhandler, which starts the next upload and finally
 * the registration request; any failure shows a toast and closes the loading dialog, which ends
 * the chain.
 */
package com.garverel.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.administrator.garverel.R;
import com.garverel.bean.User;
import com.garverel.util.MD5;
import com.garverel.weiget.LoadingDialog;
import com.garverel.weiget.TextViewTimeCountUtil;
import com.jallaBex.login.LoginUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * The three *_url fields are filled only by the upload callbacks, and upload_all reads all three,
 * so each must have succeeded before message 300 is handled.
 */
public class RegestActivity extends BaseActivity implements View.OnClickListener {
    private TextView regest_sure;               //提交审核按钮
    private TextView regest_get_code;           //获取验证码按钮
    private EditText resgest_phone;             //注册 手机号
    private EditText resgest_password;          //注册 密码
    private EditText resgest_name;              //注册 姓名
    private EditText resgest_address;           //注册 店家地址
    private EditText resgest_carname;           //注册 车行名称
    private EditText regest_idcard;             //注册 身份证号码
    private ImageView mendian_img;              //注册 门店图片
    private ImageView zhizhao_img;              //注册 执照图片
    private ImageView idcord_img;               //注册 身份证图片
    private EditText code_text;                 //注册 验证码
    /**
     * Stays null until the mendian upload returns status 1; zhizhao_url and idcard_url follow the
     * same rule for their own uploads.
     */
    private String mendian_url = null;           //门店返回图片
    private String zhizhao_url = null;           //执照返回图片
    private String idcard_url = null;            //身份证照返回图片
    private Handler myhandler;                  //更新UI
    /**
     * Assigned only inside upload_all, just before the User is built.
     */
    private String pwd;                         //加密后的密码
    private LoginUtil regest;                   //注册模块封装类
    private LoadingDialog dialog;               //加载弹框
    /**
     * The three *_path fields stay null until a pick returns a row; the regest_sure check refuses
     * to submit while any of them is null.
     */
    private String mendian_path = null;         //门店图片本地路径
    private String zhizhao_path = null;         //执照照片本地路径
    private String idcard_path = null;          //身份照照片本地路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_regest);
        // SOFT_INPUT_STATE_HIDDEN keeps the soft keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//设置软键盘不顶起窗体
        initView();         //初始化控件
        regest = new LoginUtil();//注册模块
        // One dialog is shared by the whole upload chain; every failing step and the final step
        // close it.
        dialog = new LoadingDialog(this, "正在提交审核资料");
        //----------------------更新UI------------------------
        myhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        //上传执照
                        new Thread(upload_zhizhaoimg).run();
                        break;
                    case 200:
                        //身份证
                        new Thread(upload_idcardimg).run();
                        break;
                    case 300:
                        //上传所有信息
                        new Thread(upload_all).run();
                        break;
                    case 400:
                        //短信验证倒计时
                        TextViewTimeCountUtil tcu = new TextViewTimeCountUtil(RegestActivity.this, 60000L, 1000L, regest_get_code, 1);
                        tcu.start();
                        break;
                }
            }
        };
    }

    /**
     * @Description 初始化控件
     */
    private void initView() {
        regest_sure = (TextView) findViewById(R.id.regest_sure);
        zhizhao_img = (ImageView) findViewById(R.id.zhizhao_img);
        mendian_img = (ImageView) findViewById(R.id.mendian_img);
        idcord_img = (ImageView) findViewById(R.id.idcord_img);
        regest_get_code = (TextView) findViewById(R.id.regest_get_code);
        resgest_phone = (EditText) findViewById(R.id.regest_phone);
        resgest_name = (EditText) findViewById(R.id.regest_name);
        resgest_address = (EditText) findViewById(R.id.regest_diandress);
        resgest_carname = (EditText) findViewById(R.id.regest_catname);
        code_text = (EditText) findViewById(R.id.regest_code);
        resgest_password = (EditText) findViewById(R.id.regest_passw);
        regest_idcard = (EditText) findViewById(R.id.regest_idcard);
        regest_sure.setOnClickListener(this);
        regest_get_code.setOnClickListener(this);
        mendian_img.setOnClickListener(this);
        zhizhao_img.setOnClickListener(this);
        idcord_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regest_get_code:
                // Only a phone text exactly 11 characters long is sent; any other length,
                // including empty, gets the prompt below.
                if (!resgest_phone.getText().toString().equals("") && resgest_phone.getText().toString().length() == 11) {
                    //发送验证码
                    regest.getCode(0, resgest_phone.getText().toString(), new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String string) {
                            try {
                                // The reply is JSON with an integer status, where 1 means the code
                                // was sent.
                                JSONObject obj = new JSONObject(string);
                                // getInt throws if status is missing or not a number; the catch
                                // below only prints the trace, so no toast appears in that case.
                                int status = obj.getInt("status");
                                if (status == 1) {
                                    Message message = new Message();
                                    message.what = 400;             //验证码倒计时60s
                                    // The countdown runs through myhandler rather than starting
                                    // here.
                                    myhandler.sendMessage(message);
                                    Log.i("验证码", "发送成功");
                                    Toast.makeText(RegestActivity.this, "验证码发送成功，请查收", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(RegestActivity.this, "验证码发送失败，请重新获取", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            Toast.makeText(RegestActivity.this, "验证码发送失败，请重新获取", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                } else {
                    Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mendian_img:
                //门店照片
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);
                break;
            case R.id.zhizhao_img:
                //执照照片
                Intent intent1 = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent1, 1);
                break;
            case R.id.idcord_img:
                //身份证照片
                Intent intent2 = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent2, 2);
                break;
            case R.id.regest_sure:
                //提交审核
                if (resgest_password.getText().toString().equals("") || resgest_carname.getText().toString().equals("") ||
                        resgest_name.getText().toString().equals("") || mendian_path == null || zhizhao_path == null ||
                        resgest_phone.getText().toString().equals("") || resgest_address.getText().toString().equals("") ||
                        idcard_path == null || regest_idcard.getText().toString().equals("") || code_text.getText().toString().equals("")) {
                    Toast.makeText(this, "请完善资料再提交审核", Toast.LENGTH_SHORT).show();
                } else {
                    // Shown before the first upload; each later step either moves the chain on or
                    // closes it.
                    dialog.show();
                    //上传门店图片
                    new Thread(upload_mendianimg).run();
                }
                break;
        }
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     * @Description 显示图片与存储图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker is cancelled, so the earlier path and preview stay as they
        // were.
        if (data != null) {
            Uri uri;
            Cursor cursor;
            switch (requestCode) {
                case 0:
                    // With no Uri in the result, the whole external images table is queried, and
                    // moveToFirst then takes its first row.
                    if (data.getData() != null) {
                        uri = data.getData();
                    } else {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    ContentResolver cr = this.getContentResolver();
                    String[] columns = {MediaStore.Images.Media.DATA};
                    // The projection asks only for the DATA column, which holds the image's file
                    // path.
                    cursor = cr.query(uri, columns, null, null, null);
                    // If the cursor has no rows, mendian_path keeps its previous value, which may
                    // still be null.
                    if (cursor.moveToFirst()) {
                        mendian_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    // Decodes the file at reduced size through getSmallBitmap before showing it.
                    Bitmap bitmap = getSmallBitmap(mendian_path);
                    mendian_img.setImageBitmap(bitmap);
                    // Closed only after the path has been read and the preview set.
                    cursor.close();
                    break;
                // Same steps as case 0, writing zhizhao_path and zhizhao_img.
                case 1:
                    if (data.getData() != null) {
                        uri = data.getData();
                    } else {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    ContentResolver cr1 = this.getContentResolver();
                    String[] columns1 = {MediaStore.Images.Media.DATA};
                    cursor = cr1.query(uri, columns1, null, null, null);
                    if (cursor.moveToFirst()) {
                        zhizhao_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    Bitmap bitmap1 = getSmallBitmap(zhizhao_path);
                    zhizhao_img.setImageBitmap(bitmap1);
                    cursor.close();
                    break;
                // Same steps as case 0, writing idcard_path and idcord_img.
                case 2:
                    if (data.getData() != null) {
                        uri = data.getData();
                    } else {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    ContentResolver cr2 = this.getContentResolver();
                    String[] columns2 = {MediaStore.Images.Media.DATA};
                    cursor = cr2.query(uri, columns2, null, null, null);
                    if (cursor.moveToFirst()) {
                        idcard_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    Bitmap bitmap2 = getSmallBitmap(idcard_path);
                    idcord_img.setImageBitmap(bitmap2);
                    cursor.close();
                    break;
            }
        }
    }

    /**
     * @param str
     * @return
     * @Description 小图处理
     */
    public static Bitmap getSmallBitmap(String str) {
        // Decodes in two passes: the first reads only the size, the second decodes the pixels at
        // the sample size computed from that size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, options);
        // The target box is 480 wide by 800 high.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // Must be cleared, or the second decodeFile would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(str, options);
    }

    /**
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     * @Description 图片压缩处理
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Relies on outHeight and outWidth having been filled by a bounds-only decode.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image that fits in both dimensions keeps factor 1, full size.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Takes the smaller rounded ratio. Example: 1920x2560 gives a height ratio of
            // round(3.2)=3 and a width ratio of round(4.0)=4, so 3 is returned; BitmapFactory
            // rounds the factor down to a power of two and decodes at half size, about 960x1280.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * @Description 上传门店图片
     */
    Runnable upload_mendianimg = new Runnable() {
        @Override
        public void run() {
            // Sends the stored local path; the reply is JSON with status, msg and, on success, the
            // image URL in result.
            regest.uploadUserImg(mendian_path, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int status = obj.getInt("status");
                        // Read before status is checked, so a reply without msg throws and lands
                        // in the catch even when status is 1.
                        String msgs = obj.getString("msg");
                        if (status == 1) {
                            mendian_url = obj.getString("result");
                            Log.i("门店返回图片地址", mendian_url);
                            //上传执照
                            Message message = new Message();
                            message.what = 100;
                            // Message 100 makes myhandler start the zhizhao upload.
                            myhandler.sendMessage(message);
                        } else {
                            // The server's msg is appended to the failure text; the chain stops
                            // here.
                            Toast.makeText(RegestActivity.this, "审核失败" + msgs, Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RegestActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
                        dialog.close();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(RegestActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
                    dialog.close();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    };

    /**
     * @Description 上传执照图片
     */
    Runnable upload_zhizhaoimg = new Runnable() {
        @Override
        public void run() {
            // Runs only after the mendian upload succeeded; same reply format.
            regest.uploadUserImg(zhizhao_path, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int status = obj.getInt("status");
                        String msgs = obj.getString("msg");
                        if (status == 1) {
                            zhizhao_url = obj.getString("result");
                            Log.i("执照返回图片地址", zhizhao_url);
                            //上传身份证照片
                            Message message = new Message();
                            message.what = 200;
                            // Message 200 makes myhandler start the idcard upload.
                            myhandler.sendMessage(message);
                        } else {
                            Toast.makeText(RegestActivity.this, "审核失败" + msgs, Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RegestActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
                        dialog.close();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(RegestActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
                    dialog.close();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    };

    /**
     * @Description 上传身份证图片
     */
    Runnable upload_idcardimg = new Runnable() {
        @Override
        public void run() {
            // Third upload, reached only after the first two succeeded.
            regest.uploadUserImg(idcard_path, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int status = obj.getInt("status");
                        String msgs = obj.getString("msg");
                        if (status == 1) {
                            idcard_url = obj.getString("result");
                            Log.i("身份照返回图片地址", idcard_url);
                            //上传所有内容
                            Message message = new Message();
                            message.what = 300;
                            // Message 300 makes myhandler start upload_all, which needs all three
                            // URLs now set.
                            myhandler.sendMessage(message);
                        } else {
                            Toast.makeText(RegestActivity.this, "审核失败" + msgs, Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RegestActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
                        dialog.close();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(RegestActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
                    dialog.close();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    };

    /**
     * @Description 提交注册资料
     */
    Runnable upload_all = new Runnable() {
        @Override
        public void run() {
            //加密后的密码
            pwd = MD5.toMd5(resgest_password.getText().toString());
            User user = new User();
            // The phone text is parsed as a long for the User.
            user.setUserphone(Long.parseLong(resgest_phone.getText().toString()));
            user.setPassWord(pwd);
            user.setUserCheshangName(resgest_carname.getText().toString());
            user.setUsername(resgest_name.getText().toString());
            // Uses the URLs returned by the uploads, not the local paths.
            user.setMendianUrl(mendian_url);
            user.setZhizhaoUrl(zhizhao_url);
            user.setUserAddress(resgest_address.getText().toString());
            user.setIdCardUrl(idcard_url);
            user.setCardId(regest_idcard.getText().toString());
            //提交注册
            regest.regest(code_text.getText().toString(), user, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int status = obj.getInt("status");
                        String msgs = obj.getString("msg");
                        if (status == 1) {
                            Toast.makeText(RegestActivity.this, "审核成功", Toast.LENGTH_SHORT).show();
                            // On success the activity finishes and the dialog is then closed.
                            RegestActivity.this.finish();
                            dialog.close();
                        } else {
                            Log.i("提交", "失败" + msgs);
                            // Shows the server's msg so the user sees why registration was
                            // refused.
                            Toast.makeText(RegestActivity.this, "审核失败是，" + msgs, Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RegestActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
                        dialog.close();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Log.i("提交onError", "失败");
                    Toast.makeText(RegestActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
                    dialog.close();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    };

    /**
     * @param newConfig
     * @Description 设置界面只竖屏  不会横屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the landscape case changes anything; the portrait case only logs.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("UserInfoActivity", "横屏");
            //设置成竖屏
            Configuration o = newConfig;
            o.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(o);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("UserInfoActivity", "竖屏");
        }
        // Called in every case, after any change above.
        super.onConfigurationChanged(newConfig);
    }
}
