/*
 * Shows the signed-in user's profile screen. The name and avatar come from the local user record,
 * and the follow count and wallet balance come from the server. Other rows open the related
 * account screens. Network callbacks in getnum and sethead store their results in fields (num,
 * yue, bitmap) and post a message whose what code (100, 200 or 300) tells the handler built in
 * onCreateView which view to refresh. Changing the avatar goes from onClick's image picker to
 * onActivityResult, which resolves the file path into str, downsamples it with getSmallBitmap and
 * runs sethead to upload it. Changing the name uses a popup whose buttons route back through
 * onClick.
 */
package com.garverel.fragment;

import com.garverel.util.MyAppApiConfig;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.activity.CashMoneyActivity;
import com.garverel.activity.CertificationActivity;
import com.garverel.activity.CollectionActivity;
import com.garverel.activity.GarverelStateActivity;
import com.garverel.activity.LoginActivity;
import com.garverel.activity.MessageActivity;
import com.garverel.activity.PayPwdActivity;
import com.garverel.activity.TransactionRecordsActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.app.GarveRelApplication;
import com.garverel.bean.User;
import com.garverel.db.UserDao;
import com.garverel.util.ActivityJump;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallaBex.myheche.MyGarverelUtil;
import com.jallaBex.userinfo.UserInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Acts as the single click listener for the screen and for the rename popup, so onClick tells the
 * sources apart by view id.
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    private LinearLayout partent;
    private RelativeLayout guanzhu_layout,transaction_layout,renzheng_layout,yinhangka_layout,ing_layout,waitpay_layout,over_layout;
    private RelativeLayout shoucang_btn;
    private TextView waitpay_num;
    private ImageView message_layout;
    private ImageView user_img;
    private LinearLayout my_resetname;
    /**
     * Holds the rename popup while it is open, so the cancel and confirm branches of onClick can
     * dismiss it.
     */
    private PopupWindow selectpoupWindow;
    private TextView exit_text,user_name,mo_name,guanzhu_num,my_yue;
    /**
     * Holds the downsampled picked image, which the handler shows (code 100) only after the upload
     * reports success.
     */
    private Bitmap bitmap = null;
    /**
     * num is written by the follow-count callback and read by handler case 200.
     */
    private int num,ordercount;
    private View view;
    private Context con;
    LoadingDialog dialog;
    private Handler handler;
    /**
     * Prefix joined to the relative image path that the avatar upload returns, giving the URL
     * stored in the user record.
     */
    private String HOST = MyAppApiConfig.IMGHOST_URL;
    private String headurl;
    /**
     * Wallet balance, 0 until the wallet request succeeds; read by handler case 300.
     */
    private double yue = 0;
    /**
     * Path of the picked image file, shared by onActivityResult (writer) and sethead (reader); it
     * keeps its previous value if the media query returns no row.
     */
    private String str= null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        view = inflater.inflate(R.layout.fragment_me, null);
        // Uses the application context, not the activity, for preferences, database, toasts and
        // system services.
        con = GarveRelApplication.getContext();
        // initView reads con, so con has to be assigned before this call.
        initView(view);
        // Sends the follow-count and wallet requests, whose success callbacks post codes 200 and
        // 300 to handler.
        new Thread(getnum).run();
        // Loading dialog used by the rename flow; sethead replaces it with a fresh one for avatar
        // uploads.
        dialog = new LoadingDialog(getActivity(), "正在修改");
        // Turns the message codes from the network callbacks into view updates: 100 shows the new
        // avatar and closes the loading dialog, 200 shows the follow count, 300 shows and saves
        // the balance.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        user_img.setImageBitmap(bitmap);
                        dialog.close();
                        break;
                    case 200:
                        guanzhu_num.setText(num+"个");
                        break;
                    case 300:
                        // For example, yue = 12.5 shows "12.5万元", and 12.5 is also saved to
                        // preferences as a float.
                        my_yue.setText(yue+"万元");
                        Web.getInstance().saveUseryue(con,(float)yue);
                        break;
                }
            }
        };
        return view;
    }

    /**
     * Loads the current user's row using the stored user id, fills in the name and avatar, sets
     * the pending-payment badge and registers this fragment as the click listener for every
     * tappable view.
     */
    private void initView(View view){
        UserDao dao = new UserDao(con);
        User user = dao.getUser(Web.getInstance().getUserId(con));
        partent = (LinearLayout)view.findViewById(R.id.my_parent);
        guanzhu_layout = (RelativeLayout)view.findViewById(R.id.guanzhu_layout);
        transaction_layout = (RelativeLayout)view.findViewById(R.id.transaction_layout);
        renzheng_layout = (RelativeLayout)view.findViewById(R.id.renzheng_layout);
        shoucang_btn = (RelativeLayout)view.findViewById(R.id.shoucang_btn);
        message_layout = (ImageView)view.findViewById(R.id.my_message);
        ing_layout = (RelativeLayout)view.findViewById(R.id.ing_layout);
        waitpay_layout = (RelativeLayout)view.findViewById(R.id.waitpay_layout);
        over_layout = (RelativeLayout)view.findViewById(R.id.over_layout);
        yinhangka_layout = (RelativeLayout)view.findViewById(R.id.yinhangka_layout);
        my_resetname =(LinearLayout)view.findViewById(R.id.my_resetname);
        user_img = (ImageView)view.findViewById(R.id.user_img);
        exit_text = (TextView)view.findViewById(R.id.exit_text);
        user_name = (TextView)view.findViewById(R.id.user_name);
        guanzhu_num = (TextView)view.findViewById(R.id.guanzhu_num);
        my_yue = (TextView)view.findViewById(R.id.my_yue);
        waitpay_num = (TextView)view.findViewById(R.id.waitpay_num);
        // The badge is shown only when the stored order count is positive; onStart repeats this
        // check so the badge refreshes when the screen comes back.
        if (Web.getInstance().getUserorder(con) > 0){
            waitpay_num.setVisibility(View.VISIBLE);
        }else {
            waitpay_num.setVisibility(View.GONE);
        }
        user_name.setText(user.getNickName());
        // The avatar is loaded asynchronously from the URL stored in the local record, which
        // sethead overwrites after a successful upload.
        ImageLoader.getInstance().displayImage(user.getHeadImg(), user_img);
        Log.i("头像地址", user.getHeadImg());
        exit_text.setOnClickListener(this);
        shoucang_btn.setOnClickListener(this);
        my_resetname.setOnClickListener(this);
        guanzhu_layout.setOnClickListener(this);
        renzheng_layout.setOnClickListener(this);
        message_layout.setOnClickListener(this);
        yinhangka_layout.setOnClickListener(this);
        ing_layout.setOnClickListener(this);
        waitpay_layout.setOnClickListener(this);
        over_layout.setOnClickListener(this);
        transaction_layout.setOnClickListener(this);
        user_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_img://设置头像
                // Opens the system image picker; request code 0 is the value onActivityResult
                // matches on.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);
                break;
            case R.id.my_resetname://设置姓名
                // Builds the rename popup each time; its confirm and cancel buttons use this
                // fragment as listener, so they are handled by the sure_name and cancel cases
                // below.
                final View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.modify_name,
                        null);
                mo_name = (EditText)popupView.findViewById(R.id.mo_name);
                popupView.findViewById(R.id.sure_name).setOnClickListener(this);
                popupView.findViewById(R.id.cancel).setOnClickListener(this);
                WindowManager windowManager = (WindowManager)con.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                // The popup is 60 px narrower than the screen, e.g. 1080 px wide gives 1020 px;
                // height -2 is WRAP_CONTENT.
                int width = display.getWidth();
                selectpoupWindow = new PopupWindow(popupView);
                selectpoupWindow.setWidth(width-60);
                selectpoupWindow.setHeight(-2);
                selectpoupWindow.setAnimationStyle(R.style.main_menu_animstyle);
                // A background drawable is set so the focusable popup can be dismissed by touching
                // outside it.
                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                selectpoupWindow.setBackgroundDrawable(dw);
                // Dims the activity window to 40% opacity while the popup is open; the dismiss
                // listener sets it back to 1.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 0.4f;//设置屏幕透明的
                getActivity().getWindow().setAttributes(lp);
                selectpoupWindow.setFocusable(true);
                selectpoupWindow.setTouchable(true);
                selectpoupWindow.showAtLocation(partent, Gravity.CENTER,0,0);
                selectpoupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 1f;//设置屏幕透明的
                        getActivity().getWindow().setAttributes(lp);
                    }
                });
                // The back key dismisses the popup and clears the reference; returning false lets
                // the key event continue to other handlers.
                popupView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                            selectpoupWindow.dismiss();
                            selectpoupWindow = null;
                        }
                        return false;
                    }
                });
                break;
            case R.id.my_message://留言信息
                ActivityJump.jumpActivity(getActivity(),MessageActivity.class);
                break;
            case R.id.shoucang_btn://我的现金

                ActivityJump.jumpActivity(getActivity(),CashMoneyActivity.class);
                break;
            case R.id.yinhangka_layout://银行卡

                // pwdstata 0 is passed to the password screen opened from the bank-card row.
                Intent yinhangkaintent = new Intent(con,PayPwdActivity.class);
                yinhangkaintent.putExtra("pwdstata",0);
                startActivity(yinhangkaintent);
                break;
            case R.id.ing_layout://进行中
                Intent ingintent = new Intent(getActivity(),GarverelStateActivity.class);
                // garverelState selects the order list: 1 in progress, 2 awaiting payment, 3
                // completed, matching the three layouts.
                ingintent.putExtra("garverelState",1);
                startActivity(ingintent);
                break;
            case R.id.waitpay_layout://待付款
                Intent waitpayintent = new Intent(getActivity(),GarverelStateActivity.class);
                waitpayintent.putExtra("garverelState",2);
                startActivity(waitpayintent);
                break;
            case R.id.over_layout://已完成
                Intent overintent = new Intent(getActivity(),GarverelStateActivity.class);
                overintent.putExtra("garverelState",3);
                startActivity(overintent);
                break;
            case R.id.renzheng_layout://认证信息
                ActivityJump.jumpActivity(getActivity(),CertificationActivity.class);
                break;
            case R.id.guanzhu_layout://关注信息
                ActivityJump.jumpActivity(getActivity(),CollectionActivity.class);
                break;
            case R.id.transaction_layout://交易记录
                ActivityJump.jumpActivity(getActivity(),TransactionRecordsActivity.class);
                break;
            // Logging out opens the login screen, finishes the host activity and overwrites the
            // stored credentials with empty strings.
            case R.id.exit_text://退出登录
                Intent loginintent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginintent);
                getActivity().finish();
                Web.getInstance().saveUserpwd(con, "", "");
                break;
            case R.id.cancel://取消更改姓名
                selectpoupWindow.dismiss();
                break;
            case R.id.sure_name://确认修改姓名
                // An empty name is rejected with a toast. Otherwise the new nickname is sent, and
                // on success the label and the local userNike column are updated. The popup is
                // dismissed right after the request is sent, without waiting for the reply.
                final String usernumber = Web.getInstance().getUserNumber(con);
                final String usernike = mo_name.getText().toString();
                if (!usernike.equals("")){
                    dialog.show();
                    UserInfoUtil util = new UserInfoUtil();
                    util.setNikename(usernumber, usernike, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            user_name.setText(usernike);
                            UserDao dao = new UserDao(con);
                            ContentValues cv = new ContentValues();
                            cv.put("userNike", usernike);
                            dao.updateUserInfo(Web.getInstance().getUserId(con), cv);
                            dialog.close();
                            Toast.makeText(con,"修改成功",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            dialog.close();
                            Toast.makeText(con,"修改失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                    selectpoupWindow.dismiss();
                }else {
                    Toast.makeText(con,"姓名不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //更换头像
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 0:
                    Uri uri_DCIM;
                    // Without a returned URI, the query falls back to the whole external images
                    // collection and takes its first row.
                    if (data.getData() != null) {
                        uri_DCIM = data.getData();
                    } else {
                        uri_DCIM = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    ContentResolver cr = con.getContentResolver();
                    // Asks only for the DATA column, which holds the file-system path that sethead
                    // uploads.
                    Cursor cursor = cr.query(uri_DCIM, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (cursor.moveToFirst()) {
                        str = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    }
                    // The downsampled bitmap is used only for display; the upload sends the full
                    // file at str.
                    bitmap = getSmallBitmap(str);
                    cursor.close();
                    new Thread(sethead).run();
                    break;
            }
        }
    }

    /**
     * Uploads the file at str as the user's avatar. A status of 1 stores HOST plus the returned
     * relative path as headPortrait and posts code 100 so the handler shows the bitmap and closes
     * the dialog. Any other status closes the dialog and shows the server's msg text.
     */
    Runnable sethead = new Runnable() {
        @Override
        public void run() {
            // Replaces the dialog field, so handler case 100 closes this dialog rather than the
            // one from onCreateView.
            dialog = new LoadingDialog(getActivity(), "正在修改");
            dialog.show();
            String usernumber = Web.getInstance().getUserNumber(con);
            UserInfoUtil info = new UserInfoUtil();
            info.setHead(usernumber, str, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject object1 = new JSONObject(s);
                        String strs = object1.getString("msg");
                        int status = object1.getInt("status");
                        Log.i("修改头像",str);
                        if (status == 1){
                            String result = HOST + object1.getString("result");
                            UserDao dao = new UserDao(con);
                            ContentValues cv = new ContentValues();
                            cv.put("headPortrait", result);
                            dao.updateUserInfo(Web.getInstance().getUserId(con), cv);
                            Message message = new Message();
                            message.what = 100;
                            handler.sendMessage(message);
                            Toast.makeText(con, strs, Toast.LENGTH_SHORT).show();
                        }else {
                            dialog.close();
                            Toast.makeText(con, "修改失败"+strs, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    dialog.close();
                    Toast.makeText(con, "修改失败", Toast.LENGTH_SHORT).show();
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

    /**
     * Sends two independent requests, one for the follow count and one for the wallet. Each
     * updates its field and posts to handler only when the reply's status is 1; errors leave the
     * default text on screen.
     */
    Runnable getnum = new Runnable() {
        @Override
        public void run() {
            MyGarverelUtil util = new MyGarverelUtil();
            String usernumber = Web.getInstance().getUserNumber(con);
            util.getGuanzhuNum(usernumber, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        int status = object.getInt("status");
                        if (status == 1){
                            num = object.getInt("result");
                            Message message = new Message();
                            message.what = 200;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
            util.findWalletByUserId(usernumber, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        int status = object.getInt("status");
                        if (status == 1){
                            JSONObject result = object.getJSONObject("result");
                            // The balance is read from the result object's "amont" key, as the
                            // server sends it.
                            yue = result.getDouble("amont");
                            Message message = new Message();
                            message.what = 300;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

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

    //压缩
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);//图片的真实宽高，想要的标准宽高
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Needs outWidth and outHeight already filled by a bounds-only decode. Returns 1 when the
     * image fits within reqWidth × reqHeight. Otherwise it takes the smaller of the rounded height
     * and width ratios, so neither side ends up much below the request. For example, 3000 × 4000
     * against 480 × 800 gives a height ratio of round(5.0) = 5 and a width ratio of round(6.25) =
     * 6, so it returns 5.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float)height / (float)reqHeight);
            final int widthRatio = Math.round((float)width / (float)reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the pending-payment badge from the stored order count each time the fragment
        // becomes visible.
        if (Web.getInstance().getUserorder(con) > 0){
            waitpay_num.setVisibility(View.VISIBLE);
        }else {
            waitpay_num.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // In landscape, the orientation field is overwritten to portrait before the configuration
        // is passed to super; portrait is only logged.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            Log.i("UserInfoActivity","横屏");
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(newConfig);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("UserInfoActivity", "竖屏");
        }
        super.onConfigurationChanged(newConfig);

    }
}
