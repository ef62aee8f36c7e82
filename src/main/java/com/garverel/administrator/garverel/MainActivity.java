/*
 * Hosts the main screen, where a bottom bar of three tabs swaps one of three fragments into
 * R.id.main_fragment and recolors the tab texts and icons, with position tracking which tab is
 * shown. At startup it asks the server for version info. On every onStart, and on switching to the
 * third tab, it asks for the user's unpaid order count. Each server callback stores its result in
 * a field (version or ordercount) and posts a message to handler, which reads that field on the
 * main thread. Message 200 starts an UpdateManager check, and message 100 shows or hides the
 * unpaid badge and saves the count to the "myshare" preferences.
 */
package com.garverel.administrator.garverel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garverel.bean.GarverelVersion;
import com.garverel.fragment.GarveRelFragment;
import com.garverel.fragment.HomeFragment;
import com.garverel.fragment.MeFragment;
import com.garverel.util.JsonUitl;
import com.garverel.util.MyAppApiConfig;
import com.garverel.util.UpdateManager;
import com.garverel.util.Web;
import com.jallaBex.myheche.MyGarverelUtil;
import com.jallaBex.userinfo.UserInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 功能:应用程序主界面,有底部导航,有三个Fragment界面,
 * 底部导航按钮包括:首页按钮,合车按钮,我的按钮
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Kept so that onClick can open a fresh transaction for each tab switch.
     */
    private FragmentManager fm;
    /**
     * Reassigned before each use, because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction trans;

    private LinearLayout home_btn,garverel_btn,my_btn;
    private TextView home_text,garverel_text,my_text;
    private ImageView home_img,home_garverel,home_my;
    private TextView mainorder_num;  //显示未付款订单的个数

    /**
     * The three fragments are built once in initView, and every later replace swaps in these same
     * instances.
     */
    private HomeFragment homeFragment;
    private GarveRelFragment garveRelFragment;
    private MeFragment meFragment;

    /**
     * Index of the tab on screen: 0 home, 1 garverel, 2 me. onClick compares against it to skip taps
     * on the tab that is already shown.
     */
    private int position = 0;

    /**
     * Written by the version callback and read by the handler's 200 case, so it is set only once
     * that message has been posted.
     */
    private GarverelVersion version;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;

    private int ordercount;  //未付款订单的个数
    private Handler handler; //消息处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);

        initView();  //添加视图数据
        // The "ordernum" key written in the handler keeps the last unpaid count in this private
        // "myshare" file.
        mySharedPreferences = getSharedPreferences("myshare",Activity.MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        // Stores this activity in a static field of MyAppApiConfig.
        MyAppApiConfig.MAINACTIVITY = this;
        //消息处理：
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        Log.i("未付款数量", "==============" + ordercount);
                        // A count of 0 or below hides the badge, while a count such as 3 makes it
                        // visible; the badge's text is not set here.
                        if (ordercount > 0) {
                            mainorder_num.setVisibility(View.VISIBLE);
                        } else {
                            mainorder_num.setVisibility(View.GONE);
                        }
                        editor.putInt("ordernum",ordercount);
                        // commit() writes synchronously and runs on every 100 message, even when
                        // the count has not changed.
                        editor.commit();
                        break;
                    case 200:
                        //获取版本信息成功后，调用版本更新方法
                        UpdateManager updateManager = new UpdateManager(MainActivity.this,version);
                        updateManager.checkUpdate();
                        break;
                }
            }
        };
    }

    @SuppressLint("NewApi")
    private void initView(){
        home_btn = (LinearLayout) findViewById(R.id.home_btn);
        garverel_btn = (LinearLayout) findViewById(R.id.garverel_btn);
        my_btn = (LinearLayout) findViewById(R.id.my_btn);

        home_text = (TextView) findViewById(R.id.home_text);
        garverel_text = (TextView) findViewById(R.id.garverel_text);
        my_text = (TextView) findViewById(R.id.me_text);

        home_garverel = (ImageView) findViewById(R.id.home_garverel);
        home_img = (ImageView) findViewById(R.id.home_img);
        home_my = (ImageView) findViewById(R.id.home_my);
        mainorder_num = (TextView) findViewById(R.id.mainorder_num);

        // Callers pick the starting tab with the "position" extra, where 1 and 2 select the second
        // and third tab and anything else shows home. A value such as 5 shows home but leaves
        // position at 5, so a later tap on home still runs its branch because 5 != 0.
        position = getIntent().getIntExtra("position",0);

        homeFragment = new HomeFragment();
        garveRelFragment = new GarveRelFragment();
        meFragment = new MeFragment();

        fm = getSupportFragmentManager();
        trans = fm.beginTransaction();  //获得transcation对象
        if (position == 2) {
            trans.replace(R.id.main_fragment,meFragment);
            trans.commit();

            // Only the chosen tab is recolored here, and the other tabs keep whatever color and
            // icon the layout gives them.
            my_text.setTextColor(getResources().getColor(R.color.text_red));
            home_my.setImageResource(R.mipmap.home_my);
        } else if (position == 1) {
            trans.replace(R.id.main_fragment,garveRelFragment);
            trans.commit();

            garverel_text.setTextColor(getResources().getColor(R.color.text_red));
            home_garverel.setImageResource(R.mipmap.home_garverel);

        } else {
            trans.replace(R.id.main_fragment,homeFragment);
            trans.commit();
            home_text.setTextColor(getResources().getColor(R.color.text_red));
            home_img.setImageResource(R.mipmap.home_img);
        }

        home_btn.setOnClickListener(this);
        garverel_btn.setOnClickListener(this);
        my_btn.setOnClickListener(this);
        // Because run() is called directly, the Runnable body executes on this calling thread and
        // the Thread object itself is never started.
        new Thread(getvies).run(); //获取更新版本，并更新
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so the badge is refreshed each time the screen becomes
        // visible again, for example on returning from another activity.
        new Thread(getordernum).run();  //获取用户未付款订单个数
    }

    @SuppressLint("NewApi") @Override
    public void onClick(View view) {

        // A transaction is begun on every tap, but when the tapped tab is already shown nothing is
        // added to it and it is never committed.
        trans = fm.beginTransaction();//获得transcation对象
        switch (view.getId()) {
            case R.id.home_btn :
                if (position != 0) {
                    trans.replace(R.id.main_fragment,homeFragment);
                    trans.commit();
                    // Each branch sets all three texts and all three icons, so exactly one tab is
                    // red whatever the previous state was.
                    home_text.setTextColor(getResources().getColor(R.color.text_red));
                    garverel_text.setTextColor(getResources().getColor(R.color.text_black));
                    my_text.setTextColor(getResources().getColor(R.color.text_black));
                    home_img.setImageResource(R.mipmap.home_img);
                    home_garverel.setImageResource(R.mipmap.home_garverel1);
                    home_my.setImageResource(R.mipmap.home_my1);
                    position = 0;
                }
                break;
            case R.id.garverel_btn:
                if (position != 1) {
                    trans.replace(R.id.main_fragment,garveRelFragment);
                    trans.commit();
                    home_text.setTextColor(getResources().getColor(R.color.text_black));
                    garverel_text.setTextColor(getResources().getColor(R.color.text_red));
                    my_text.setTextColor(getResources().getColor(R.color.text_black));
                    home_img.setImageResource(R.mipmap.home_img2);
                    home_garverel.setImageResource(R.mipmap.home_garverel);
                    home_my.setImageResource(R.mipmap.home_my1);
                    position = 1;
                }
                break;
            case R.id.my_btn:
                if (position != 2) {
                    trans.replace(R.id.main_fragment,meFragment);
                    trans.commit();
                    home_text.setTextColor(getResources().getColor(R.color.text_black));
                    garverel_text.setTextColor(getResources().getColor(R.color.text_black));
                    my_text.setTextColor(getResources().getColor(R.color.text_red));
                    home_img.setImageResource(R.mipmap.home_img2);
                    home_garverel.setImageResource(R.mipmap.home_garverel1);
                    home_my.setImageResource(R.mipmap.home_my);
                    position = 2;
                    // Switching to the third tab also re-requests the unpaid count.
                    new Thread(getordernum).run();  //获取用户未付款订单个数
                }
                break;
        }
    }
    /**
     * 获取最新的版本信息
     */
    Runnable getvies = new Runnable() {
        @Override
        public void run() {
            UserInfoUtil userInfo = new UserInfoUtil();
            userInfo.checkVersion(new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    try {
                        // Expects a JSON object whose int "status" is 1 on success and whose
                        // "result" string holds the version JSON. Any other status is only logged,
                        // and a parse error is printed and dropped.
                        JSONObject resobj = new JSONObject(result);
                        int status = resobj.getInt("status");
                        if (status == 1) {
                            version = (GarverelVersion) JsonUitl.stringToObject(resobj.getString("result"),GarverelVersion.class);
                            //发消息提醒
                            Message msg = new Message();
                            // The version field is assigned before this message is sent, so the
                            // handler's 200 case sees it.
                            msg.what = 200;
                            handler.sendMessage(msg);
                            Log.i("版本","版本获取"+resobj.getString("result"));
                        } else {
                            Log.i("版本","版本获取异常");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Errors, cancellation and finish are all ignored, so a failed check leaves
                // version unset and shows nothing.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    };
    /**
     * 获取用户未付款订单的个数
     */
    Runnable getordernum = new Runnable() {
        @Override
        public void run() {
            MyGarverelUtil garverelUtil = new MyGarverelUtil();
            // Queries with the user number from Web and a second argument of 0.
            garverelUtil.selectOrderCount(Web.getInstance().getUserNumber(MainActivity.this), 0, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Only status 1 updates ordercount; with any other status the last count
                        // and badge stay as they were.
                        if (obj.getInt("status") == 1) {
                            // "result" is read as an int, so {"status":1,"result":2} sets
                            // ordercount to 2 and leads the handler to show the badge.
                            ordercount = obj.getInt("result");
                            Message msg = new Message();
                            msg.what = 100;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Failures here are silent as well, and the badge keeps its previous visibility.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    };
}
