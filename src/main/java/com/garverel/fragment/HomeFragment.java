/*
 * Builds a home screen with a looping banner carousel and dot indicators, three item lists
 * filtered by the current city, a header bar that fades in on scroll, a city picker popup and
 * pull-to-refresh. onCreateView shows a loading dialog, wires the views, creates the main-thread
 * Handler, then starts loadDate. The network callbacks in loadDate replace adlist and the three
 * lists and post codes 100 to 400, and the Handler answers each by attaching a new adapter.
 * Tapping the location label runs getcity, whose callback posts 500 to open the picker. Confirming
 * a city stores it in preferences and runs loadDate again with the new cityname.
 */
package com.garverel.fragment;

import com.garverel.util.MyAppApiConfig;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garverel.activity.FuwuActivity;
import com.garverel.activity.GarverelInfoActivity;
import com.garverel.activity.OldGarverelActivity;
import com.garverel.activity.SeachActivity;
import com.garverel.adapter.CityAdapter;
import com.garverel.adapter.GarveRelAdapter;
import com.garverel.administrator.garverel.R;
import com.garverel.app.GarveRelApplication;
import com.garverel.bean.Advertis;
import com.garverel.bean.City;
import com.garverel.bean.GarveRel;
import com.garverel.util.ActivityJump;
import com.garverel.util.JsonUitl;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;
import com.garverel.weiget.MyGallery;
import com.garverel.weiget.NoScrollListview;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallaBex.hecheinfo.GarverelInfoUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Implements ScrollViewListener so onScrollChanged can drive the header fade, and OnClickListener
 * so one onClick serves the fragment's own views and the picker popup's cancel and confirm
 * buttons.
 */
public class HomeFragment extends Fragment implements PullToRefreshScrollView.ScrollViewListener, View.OnClickListener {
    private PullToRefreshScrollView home_scrollview;
    private NoScrollListview home_list, home_list2, home_list3;
    private MyGallery gallery;
    /**
     * View id of the dot that is currently highlighted. Dot ids equal ad indexes, so this is also
     * the last selected ad index. It is reset to 0 whenever the dots are rebuilt.
     */
    private int preSelImgIndex = 0;
    private LinearLayout ll_focus_indicator_container, home_fuwu, home_baoxian;
    private int index = 0;
    private FragmentTransaction ft;
    private FragmentManager manager;
    private ArrayList<Advertis> adlist;
    /**
     * Each list is replaced as a whole by a network callback, never changed in place. An adapter
     * built earlier keeps pointing at the old list until the Handler builds a new adapter for the
     * new one.
     */
    private ArrayList<GarveRel> garverelList, hechelist2, hechelist3;
    private ArrayList<City> citylist;
    private GarveRelAdapter garverelAdapter, garveRelAdapter2, garveRelAdapter3;
    private Handler mhandler;
    private TextView new_all, old_all, tomro_all;
    /**
     * url is the prefix put in front of each ad's image path in ImageAdapter. cityname is the city
     * filter sent with every list request, and the city picker also uses it to hold the pending
     * selection.
     */
    private String url = MyAppApiConfig.IMGHOST_URL, cityname;//轮播图地址
    private Context con;
    private LoadingDialog dialog;
    /**
     * Measured once, after the gallery's first layout, and used as the scroll distance over which
     * the header fades from clear to opaque. It stays 0 until that layout pass.
     */
    private int imageHeight;//获取轮播图的高度
    private View view;
    private LinearLayout home_head1;
    private TextView weizhi_home, seach_home;
    private int myoldy = 0;
    /**
     * Null until a city list has arrived and code 500 has built the popup. The back-key handler
     * sets it back to null.
     */
    private PopupWindow selectpoupWindow;
    /**
     * Preferences file "myshare" holds "weizhi", the city the user chose, and "dingweiweizhi", the
     * located city shown at the top of the picker.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    private ImageView phone_img;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The application context is used for preferences, adapters, resources and toasts. The
        // hosting activity is used only where a window is needed, for the dialog and the popup.
        con = GarveRelApplication.getContext();
        view = inflater.inflate(R.layout.fragment_home, null);
        //用于存储位置数据
        mySharedPreferences = con.getSharedPreferences("myshare", Activity.MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        dialog = new LoadingDialog(getActivity(), "加载中");
        // Closed by the Handler on code 300 or 500, or by any error or empty-result branch in the
        // callbacks. The 200 and 400 codes leave it open.
        dialog.show();
        adlist = new ArrayList<Advertis>();
        garverelList = new ArrayList<GarveRel>();
        hechelist2 = new ArrayList<GarveRel>();
        hechelist3 = new ArrayList<GarveRel>();
        // Order matters here. Preferences must exist before initView reads the saved city,
        // initView must find the gallery before initListeners observes its layout, and initData
        // must create mhandler before loadDate's callbacks post to it.
        initView();
        initListeners();
        initData();
        // Runs loadDate on a new thread. Its results come back through mhandler as message codes.
        new Thread(loadDate).start();
        return view;
    }


    private void initData() {
        // A Handler made without a Looper argument binds to the thread that creates it, here the
        // main thread. Every adapter and popup change therefore runs on the UI thread, whichever
        // thread sent the message.
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Code 100 means adlist was replaced with a non-empty list. The dots are
                    // rebuilt to match its size, the highlight starts again at dot 0, and a fresh
                    // adapter restarts the carousel.
                    case 100:
                        //轮播图生成
                        ll_focus_indicator_container.removeAllViews();
                        preSelImgIndex = 0;
                        initFocusIndicatorContainer();
                        galleryinit();
                        ImageAdapter adapter = new ImageAdapter(con);
                        gallery.setAdapter(adapter);
                        break;
                    case 200:
                        // Codes 200, 300 and 400 each pair one list with one list view. A new
                        // adapter is built every time, because the callback swapped in a new list
                        // object.
                        garverelAdapter = new GarveRelAdapter(con, garverelList, 0);
                        home_list.setAdapter(garverelAdapter);
                        break;
                    case 300:
                        garveRelAdapter2 = new GarveRelAdapter(con, hechelist2, 0);
                        home_list2.setAdapter(garveRelAdapter2);
                        // Only the second list's arrival closes the loading dialog on success.
                        dialog.close();
                        break;
                    case 400:
                        garveRelAdapter3 = new GarveRelAdapter(con, hechelist3, 0);
                        home_list3.setAdapter(garveRelAdapter3);
                        break;
                    case 500:
                        // Code 500 builds the city picker from citylist, shows it centred over the
                        // fragment and dims the window behind it.
                        View views = LayoutInflater.from(getActivity()).inflate(R.layout.item_citychose, null);
                        final GridView citygrid = (GridView) views.findViewById(R.id.city_gridview);
                        final CityAdapter adapter1 = new CityAdapter(getActivity(), citylist);
                        citygrid.setAdapter(adapter1);
                        TextView dingweicity_name = (TextView) views.findViewById(R.id.dingweicity_name);
                        // Shows the stored located city, or a fixed placeholder when none has been
                        // saved.
                        dingweicity_name.setText(mySharedPreferences.getString("dingweiweizhi", "定位"));
                        views.findViewById(R.id.cancel_city).setOnClickListener(HomeFragment.this);
                        views.findViewById(R.id.sure_city).setOnClickListener(HomeFragment.this);
                        citygrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override

                            public void onItemClick(AdapterView<?> parent, View view,

                                                    int position, long id) {
                                TextView te = (TextView) view.findViewById(R.id.city_name);

                                // Highlights the tapped cell and resets every other visible cell.
                                // The choice only takes effect in cityname here; it is saved and
                                // the data reloaded on sure_city, and any other dismiss restores
                                // the shown city.
                                for (int i = 0; i < parent.getChildCount(); i++) {

                                    View v = parent.getChildAt(i);

                                    TextView text = (TextView) v.findViewById(R.id.city_name);

                                    // Child index i counts visible cells only, so the first
                                    // visible position is added to get the adapter position. For
                                    // example, with the first visible position at 4, child 2
                                    // stands for position 6.
                                    if (position == parent.getFirstVisiblePosition() + i) {

                                        view.setBackgroundResource(R.drawable.citys);

                                        te.setTextColor(con.getResources().getColor(R.color.white));

                                    } else {

                                        v.setBackgroundResource(R.drawable.selectorpic_item);

                                        text.setTextColor(con.getResources().getColor(R.color.text_black));

                                    }

                                }
                                // citylist and the grid adapter share one list, so position
                                // indexes straight into it.
                                cityname = citylist.get(position).getName();

                            }

                        });
                        WindowManager wm2 = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        // Popup width is the screen width minus 60 pixels, leaving a margin around
                        // it.
                        int width2 = wm2.getDefaultDisplay().getWidth();
                        selectpoupWindow = new PopupWindow(views);
                        selectpoupWindow.setWidth(width2 - 60);
                        selectpoupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        selectpoupWindow.setAnimationStyle(R.style.main_menu_animstyle);
                        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                        selectpoupWindow.setBackgroundDrawable(dw);
                        // Lowers the activity window's alpha to 0.4 while the popup is open. The
                        // dismiss listener sets it back to 1.
                        WindowManager.LayoutParams lp2 = getActivity().getWindow().getAttributes();
                        lp2.alpha = 0.4f;
                        getActivity().getWindow().setAttributes(lp2);
                        selectpoupWindow.setFocusable(true);
                        selectpoupWindow.setTouchable(true);
                        selectpoupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        selectpoupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// 在dismiss中恢复透明度
                            public void onDismiss() {
                                // When sure_city dismisses the popup, the label already holds the
                                // chosen city, so this line writes back the same value.
                                cityname = weizhi_home.getText().toString();
                                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                lp.alpha = 1f;
                                getActivity().getWindow().setAttributes(lp);
                            }
                        });
                        // The back key dismisses the popup and drops the reference. Returning
                        // false leaves the key event unconsumed.
                        views.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    switch (keyCode) {
                                        case KeyEvent.KEYCODE_BACK:
                                            selectpoupWindow.dismiss();
                                            selectpoupWindow = null;
                                            break;
                                    }
                                }
                                return false;
                            }
                        });
                        dialog.close();
                        break;
                }
            }

        };
    }

    private void initView() {
        //listview
        home_list = (NoScrollListview) view.findViewById(R.id.home_list);
        home_list2 = (NoScrollListview) view.findViewById(R.id.home_list2);
        home_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.home_scrollview);
        home_list3 = (NoScrollListview) view.findViewById(R.id.home_list3);
        home_head1 = (LinearLayout) view.findViewById(R.id.home_head1);
        weizhi_home = (TextView) view.findViewById(R.id.weizhi_home);
        seach_home = (TextView) view.findViewById(R.id.seach_home);
        home_fuwu = (LinearLayout) view.findViewById(R.id.home_fuwu);
        home_baoxian = (LinearLayout) view.findViewById(R.id.home_baoxian);
        old_all = (TextView) view.findViewById(R.id.old_all);
        tomro_all = (TextView) view.findViewById(R.id.tomor_all);
        phone_img = (ImageView) view.findViewById(R.id.phone_img);
        old_all.setOnClickListener(this);
        tomro_all.setOnClickListener(this);
        weizhi_home.setOnClickListener(this);
        // No saved city gives an empty string, which is then replaced by a fixed default label, so
        // cityname is never empty at startup.
        cityname = mySharedPreferences.getString("weizhi", "");
        if (cityname.equals("")) {
            cityname = "全国";
        }
        weizhi_home.setText(cityname);
        ll_focus_indicator_container = (LinearLayout) view.findViewById(R.id.ll_focus_indicator_container);
        gallery = (MyGallery) view.findViewById(R.id.banner_gallery);
        gallery.setFocusable(true);
        gallery.setFocusableInTouchMode(true);
        // The gallery takes focus when the screen is built.
        gallery.requestFocus();

        // Attaches the carousel listeners before any adapter exists. Code 100 attaches them again
        // after the dots are rebuilt.
        galleryinit();
        home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(con, GarverelInfoActivity.class);
                // position indexes garverelList directly. This only holds because each adapter is
                // built on the same list object the field points to.
                intent.putExtra("carId", garverelList.get(position).getGoodId());
                startActivity(intent);
            }
        });
        seach_home.setOnClickListener(this);
        home_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GarverelInfoActivity.class);
                intent.putExtra("carId", hechelist2.get(position).getGoodId());
                startActivity(intent);
            }
        });
        home_list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GarverelInfoActivity.class);
                intent.putExtra("carId", hechelist3.get(position).getGoodId());
                startActivity(intent);
            }
        });
        // Only pulling down from the top triggers a refresh.
        home_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只允许下拉刷新
        home_scrollview.getLoadingLayoutProxy().setTextTypeface(Typeface.SANS_SERIF);
        home_scrollview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
        home_scrollview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        home_scrollview.getLoadingLayoutProxy().setReleaseLabel("放开我");
        home_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reloads through DataTask, which ends the spinner when it finishes.
                if (refreshView.isRefreshing()) {
                    new DataTask().execute();
                }
            }
        });
        phone_img.setOnClickListener(this);
        home_scrollview.setScrollViewListener(this);
        home_fuwu.setOnClickListener(this);
        home_baoxian.setOnClickListener(this);
    }

    /**
     * Keeps the dot indicators in step with the carousel. Dot views are looked up by the ids
     * 0..n-1 given in initFocusIndicatorContainer.
     */
    private void galleryinit() {
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int selIndex, long arg3) {
                // The guard skips the modulo below when there are no ads, since a zero size would
                // divide by zero.
                if (adlist.size() != 0) {
                    // Maps the carousel's endless position to a real ad and dot. With 3 ads,
                    // selIndex 7 gives dot 1.
                    int i = selIndex % adlist.size();
                    ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
                    Resources rs = con.getResources();
                    // The old dot goes back to blur before the new one gets focus. Because
                    // preSelImgIndex is then updated, exactly one dot is highlighted at a time.
                    preSelImg.setImageDrawable(rs.getDrawable(R.mipmap.dot_blur));
                    ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(i);
                    curSelImg.setImageDrawable(rs.getDrawable(R.mipmap.dot_focus));
                    preSelImgIndex = i;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

            }
        });
    }

    private void initFocusIndicatorContainer() {
        for (int i = 0; i < adlist.size(); i++) {
            ImageView dot = new ImageView(con);
            // Each dot's view id is its ad index, which is how galleryinit finds dot i with
            // findViewById(i).
            dot.setId(i);
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            // Size and padding are raw pixel values, not density-scaled.
            dot.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
            dot.setPadding(5, 5, 5, 5);
            dot.setImageResource(R.mipmap.dot_blur);
            ll_focus_indicator_container.addView(dot);
        }
    }

    private void initListeners() {
        ViewTreeObserver vto = gallery.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the height be read once, on the first global
                // layout, and not on every later layout.
                gallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = gallery.getHeight();
            }
        });

    }

    //获取轮播图广告图和车辆列表的线程
    Runnable loadDate = new Runnable() {
        @Override
        public void run() {

            // Four requests are started one after another: the ads, then three item lists. Their
            // replies can arrive in any order, and each callback fills only its own field and
            // posts its own message code.
            final String user_number = Web.getInstance().getUserNumber(con);
            GarverelInfoUtil garverelInfo = new GarverelInfoUtil();
            garverelInfo.gethomeImg(user_number, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.getInt("status");
                        // Only status 1 is handled. Any other status, or a JSON error, changes
                        // nothing and leaves the dialog open.
                        if (status == 1) {
                            adlist = JsonUitl.stringToList(jsonObject.getJSONArray("adsList").toString(), Advertis.class);
                            if (adlist.size() != 0) {
                                Log.i("获取轮播图", "进来");
                                Message message = new Message();
                                message.what = 100;
                                mhandler.sendMessage(message);
                            } else {
                                Toast.makeText(con, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                dialog.close();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(con, "数据请求失败", Toast.LENGTH_SHORT).show();
                    dialog.close();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
            //获取最新推荐的车的信息
            garverelInfo.getHechelist(user_number, cityname, 1, 5, 1, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String msg = jsonObject.getString("msg");
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            JSONObject hecheobj = jsonObject.getJSONObject("result");
                            // An empty result object is detected by its string form. In that case
                            // an empty list is still posted, so the view is cleared instead of
                            // keeping the previous city's rows.
                            if (!hecheobj.toString().equals("{}")) {
                                garverelList = JsonUitl.stringToList(hecheobj.getJSONArray("newGoodList").toString(), GarveRel.class);
                                Log.i("最新推荐", "===========" + hecheobj.getJSONArray("newGoodList").toString());
                                Message message = new Message();
                                message.what = 200;
                                mhandler.sendMessage(message);
                            } else {
                                garverelList = new ArrayList<GarveRel>();
                                mhandler.sendEmptyMessage(200);
                                Toast.makeText(con, cityname + "暂无最新数据" + msg, Toast.LENGTH_SHORT).show();
                                dialog.close();
                            }
                        } else {
                            // A non-success status shows the server message and posts nothing, so
                            // this list keeps whatever it showed before.
                            Toast.makeText(con, "数据获取失败，" + msg, Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(con, "数据请求失败", Toast.LENGTH_SHORT).show();
                    dialog.close();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

            //获取明日戏份的车的信息
            garverelInfo.getHechelist(user_number, cityname, 1, 3, 0, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String msg = jsonObject.getString("msg");
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            JSONObject hecheobj = jsonObject.getJSONObject("result");
                            if (!hecheobj.toString().equals("{}")) {
                                hechelist2 = JsonUitl.stringToList(hecheobj.getJSONArray("newGoodList").toString(), GarveRel.class);
                                Log.i("未开始", "===========" + hecheobj.getJSONArray("newGoodList").toString());
                                Message message = new Message();
                                message.what = 300;
                                Log.i("图片", jsonObject.toString());
                                mhandler.sendMessage(message);

                            } else {
                                hechelist2 = new ArrayList<GarveRel>();
                                mhandler.sendEmptyMessage(300);
                                Toast.makeText(con, cityname + "暂无明日剧透数据", Toast.LENGTH_SHORT).show();
                                dialog.close();
                            }
                        } else {
                            Toast.makeText(con, "数据获取失败，" + msg, Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(con, "数据请求失败", Toast.LENGTH_SHORT).show();
                    dialog.close();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

            garverelInfo.getHechelist(user_number, cityname, 1, 5, 2, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String msg = jsonObject.getString("msg");
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            JSONObject hecheobj = jsonObject.getJSONObject("result");
                            if (!hecheobj.toString().equals("{}")) {
                                hechelist3 = JsonUitl.stringToList(hecheobj.getJSONArray("newGoodList").toString(), GarveRel.class);
                                Log.i("已结束", "===========" + hecheobj.getJSONArray("newGoodList").toString());
                                Message message = new Message();
                                message.what = 400;
                                Log.i("图片", hecheobj.toString());
                                mhandler.sendMessage(message);

                            } else {
                                hechelist3 = new ArrayList<GarveRel>();
                                mhandler.sendEmptyMessage(400);
                                Toast.makeText(con, cityname + "暂无往期数据", Toast.LENGTH_SHORT).show();
                                dialog.close();
                            }
                        } else {
                            Toast.makeText(con, "数据获取失败，" + msg, Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(con, "数据请求失败", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onScrollChanged(PullToRefreshScrollView scrollView, int x, int y, int oldx, int oldy) {
        myoldy = y;
        // A negative y comes from the pull-to-refresh overscroll, and the header is hidden while
        // pulling.
        if (y < 0) {
            home_head1.setVisibility(View.GONE);
        } else if (y == 0) {
            // At the very top the header background is fully transparent and the dark phone icon
            // is used.
            home_head1.setVisibility(View.VISIBLE);
            home_head1.setBackgroundColor(Color.argb(0, 227, 29, 26));
            phone_img.setImageResource(R.mipmap.home_phone);
        } else if (y > 0 && y <= imageHeight) {
            //标题栏的透明度随着滑动改变
            float scale = (float) y / imageHeight;
            float alpha = (255 * scale);
            // 只是layout背景透明
            home_head1.setBackgroundColor(Color.argb((int) alpha, 227, 29, 26));
            phone_img.setImageResource(R.mipmap.home_phonewhite);
        } else {
            // Once the scroll passes the banner's height, the header uses the solid color
            // resource.
            home_head1.setBackgroundColor(getResources().getColor(R.color.text_red));
            phone_img.setImageResource(R.mipmap.home_phonewhite);
        }

    }

    @Override
    public void onClick(View v) {
        // FuwuActivity gets "fuwu" 0 for home_fuwu and 1 for home_baoxian. OldGarverelActivity gets
        // "state" 1 for tomor_all and 0 for old_all.
        switch (v.getId()) {
            case R.id.home_fuwu:
                Intent intentfuwu = new Intent(getActivity(), FuwuActivity.class);
                intentfuwu.putExtra("fuwu", 0);
                startActivity(intentfuwu);
                break;
            case R.id.home_baoxian:
                Intent intentguize = new Intent(getActivity(), FuwuActivity.class);
                intentguize.putExtra("fuwu", 1);
                startActivity(intentguize);
                break;
            case R.id.tomor_all:
                Intent intent1 = new Intent(getActivity(), OldGarverelActivity.class);
                intent1.putExtra("state", 1);
                startActivity(intent1);
                break;
            case R.id.old_all:
                Intent intent = new Intent(getActivity(), OldGarverelActivity.class);
                intent.putExtra("state", 0);
                startActivity(intent);
                break;
            case R.id.weizhi_home:
                // Clears the previous cities before fetching. The popup is built only when code
                // 500 arrives with a non-empty list.
                citylist = new ArrayList<City>();
                new Thread(getcity).run();
                break;
            case R.id.seach_home:
                ActivityJump.jumpActivity(getActivity(), SeachActivity.class);
                break;
            case R.id.phone_img:
                // Opens the dialer with this fixed number already entered.
                call("4001234567");
                break;
            case R.id.cancel_city:
                // Dismissing through cancel runs the dismiss listener, which sets cityname back to
                // the shown label and throws away the pending pick.
                selectpoupWindow.dismiss();
                break;
            case R.id.sure_city:
                // The label is set before dismiss so the dismiss listener keeps the new city.
                // Storing it under "weizhi" makes initView pick it up next time, and loadDate then
                // requests lists for it.
                weizhi_home.setText(cityname);
                editor.putString("weizhi", cityname);
                editor.commit();
                selectpoupWindow.dismiss();
                new Thread(loadDate).run();
                // A new dialog replaces the field. The callbacks close whichever dialog the field
                // points to when they finish.
                dialog = new LoadingDialog(getActivity(), "加载中");
                dialog.show();
                break;
        }

    }

    //获取城市列表
    Runnable getcity = new Runnable() {
        @Override
        public void run() {
            String user_number = Web.getInstance().getUserNumber(con);
            GarverelInfoUtil garverelInfo = new GarverelInfoUtil();
            garverelInfo.selectCityByGood(user_number, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Parses the "result" array into citylist. An empty array shows a toast
                        // and opens no popup.
                        citylist = JsonUitl.stringToList(jsonObject.getJSONArray("result").toString(), City.class);
                        if (citylist.size() != 0) {
                            Message msg = new Message();
                            msg.what = 500;
                            mhandler.sendMessage(msg);
                        } else {
                            Toast.makeText(con, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(con, "数据请求失败", Toast.LENGTH_SHORT).show();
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
    //轮播图适配器
    public class ImageAdapter extends BaseAdapter {
        private Context _context;
        private int selectItem;

        public ImageAdapter(Context c) {
            _context = c;
        }

        @Override
        public int getCount() {
            // A near-endless count lets the gallery scroll in both directions without stopping.
            // getView maps each position back to an ad by modulo.
            return Integer.MAX_VALUE;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag, so only a new row is inflated and
         * configured.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(_context).inflate(R.layout.img_item, null);
                viewHolder.gall_layout = (RelativeLayout) convertView.findViewById(R.id.gall_layout);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gall_img);
                viewHolder.imageView.setAdjustViewBounds(true);
                viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (adlist.size() != 0) {
                // For example, with 3 ads, position 10 shows ad 1. The image address is the url
                // prefix followed by that ad's image path.
                ImageLoader.getInstance().displayImage(url + adlist.get(position % adlist.size()).getAdsImg(), viewHolder.imageView);
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView imageView;
        RelativeLayout gall_layout;
    }

    private class DataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // Waits two seconds before reloading, so the refresh indicator stays visible. An
                // interruption is ignored and the reload is skipped.
                Thread.sleep(2000);
                new Thread(loadDate).run();
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // onPostExecute runs on the main thread after doInBackground returns, and it ends the
            // pull-to-refresh indicator.
            home_scrollview.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the gallery. Only the second list's adapter has its timers cancelled, and the
        // null check covers the case where code 300 never arrived.
        gallery.destroy();
        if (garveRelAdapter2 != null) {
            garveRelAdapter2.cancelAllTimers();
        }
    }

    //拨打电话
    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
        // new-task flag starts it in its own task.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }




}
