/*
 * Shows a paged, pull-to-refresh list of cars for a chosen city, and lets the user change that
 * city in a popup grid. The loadDate and getcity callbacks update shared fields, then post message
 * 100 (list ready) or 200 (cities ready) to mhandler, which binds the adapter or builds the popup.
 * currentPage, xiala and cityname are shared by the refresh listeners, the callbacks and the
 * popup, so every load sets them before running loadDate. The confirmed city is kept in
 * SharedPreferences under "weizhi", and the inflated view is reused until that saved city changes.
 */
package com.garverel.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garverel.activity.GarverelInfoActivity;
import com.garverel.activity.SeachActivity;
import com.garverel.adapter.CityAdapter;
import com.garverel.adapter.GarveRelAdapter;
import com.garverel.administrator.garverel.R;
import com.garverel.app.GarveRelApplication;
import com.garverel.bean.City;
import com.garverel.bean.GarveRel;
import com.garverel.util.ActivityJump;
import com.garverel.util.JsonUitl;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;
import com.jallaBex.hecheinfo.GarverelInfoUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class GarveRelFragment extends Fragment implements View.OnClickListener {
    /**
     * Application context taken in onCreateView; toasts, adapters, popup inflation and the window
     * service all go through it.
     */
    private Context con;
    private GarveRelAdapter garverelAdapter;
    /**
     * Rows shown by the list. A first-page load replaces it with a new object, a later page
     * appends to it, and the item click reads it by row.
     */
    private ArrayList<GarveRel> garverelList;
    private PullToRefreshListView garverel_listview;
    /**
     * One-based page index. It is reset to 1 on pull-down and city change, and incremented on
     * pull-up; a pull-up page that fails or comes back empty is taken back.
     */
    private int currentPage;
    /**
     * Spinner created for a rebuilt view. The success and error callbacks of loadDate close it on
     * every path, directly or through message 100.
     */
    private LoadingDialog dialog;
    /**
     * Label showing the confirmed city; the popup's dismiss listener copies its text back into
     * cityname.
     */
    private TextView weizhi_garverel;
    /**
     * City sent with each request. Tapping a city in the popup changes it at once, but it is saved
     * as "weizhi" only on confirm; closing the popup otherwise restores the shown city.
     */
    private String cityname = "";
    /**
     * Cities that have cars, filled by getcity and read by position in the grid adapter and its
     * item clicks.
     */
    private ArrayList<City> citylist;
    /**
     * 0 means the next result replaces garverelList and a new adapter is set. 1 means the result is
     * appended and the existing adapter is notified.
     */
    private int xiala = 0;
    private int temp = 0;
    private SharedPreferences.Editor editor;
    /**
     * Preferences file "myshare": "weizhi" holds the confirmed city, and "dingweiweizhi" is shown
     * as the located city in the popup.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Inflated layout kept across onCreateView calls, so coming back to this fragment shows the
     * loaded list again without a new request, unless the saved city changed.
     */
    private View view;
    /**
     * Popup for picking a city; created on each message 200 and set to null when closed by the
     * back key.
     */
    private PopupWindow selectpoupWindow;

    private EditText garverel_seach;
    private ImageView garverel_phoneimg;

    //进来的时候，调用 初始化车辆信息
    Runnable loadDate = new Runnable() {

        @Override
        public void run() {

            // Requests page currentPage of cars in cityname for the current user's number, ten
            // rows per page.
            GarverelInfoUtil garverelInfo = new GarverelInfoUtil();
            Log.i("currentPage", "===========" + currentPage);
            garverelInfo.getHechelist(Web.getInstance().getUserNumber(con), cityname, currentPage, 10, 1, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // A reply with status 1 carries a "result" object, and its "newGoodList" array
                    // becomes GarveRel rows; any other status shows the reply's "msg" text in the
                    // toast.
                    JSONObject object = null;
                    try {
                        object = new JSONObject(s);
                        String str = object.getString("msg");
                        if (object.getInt("status") == 1) {
                            JSONObject hecheobj = object.getJSONObject("result");

                            // An empty result object means the city has no cars at all, which is
                            // handled apart from an empty page further in.
                            if (!hecheobj.toString().equals("{}")) {
                                ArrayList<GarveRel> myhecheList = JsonUitl.stringToList(hecheobj.getJSONArray("newGoodList").toString(), GarveRel.class);
                                Log.i("myhecheList", "===========" + myhecheList.size());
                                if (myhecheList.size() != 0) {

                                    // A first-page result replaces garverelList with a new object.
                                    // The old adapter no longer sees it, so case 100 builds a new
                                    // adapter when xiala is 0.
                                    if (xiala == 0) {
                                        Log.i("jinlai下拉", "===========");
                                        garverelList = myhecheList;
                                    } else {
                                        Log.i("jinlai上啦", "===========");
                                        for (int i = 0; i < myhecheList.size(); i++) {
                                            garverelList.add(myhecheList.get(i));
                                        }
                                    }
                                    // Message 100 hands the merged list to the handler, which
                                    // binds or refreshes the adapter and closes the spinner.
                                    Message message = new Message();
                                    message.what = 100;
                                    mhandler.sendMessage(message);
                                } else {
                                    // For example, when page 3 comes back empty on pull-up,
                                    // currentPage drops from 3 to 2, so the next pull-up asks for
                                    // page 3 again.
                                    if (xiala == 1) currentPage--;
                                    Toast.makeText(con, cityname + "暂无更多数据", Toast.LENGTH_SHORT).show();
                                    dialog.close();
                                }
                            } else {
                                // A reload for a city with no cars empties the list.
                                if (xiala == 0) {
                                    garverelList = new ArrayList<>();
                                    mhandler.sendEmptyMessage(100);
                                }
                                Toast.makeText(con, cityname + "暂无最新数据", Toast.LENGTH_SHORT).show();
                                dialog.close();
                            }
                        } else {
                            Toast.makeText(con, "数据获取失败," + str, Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.close();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    if (xiala == 1) currentPage--;
                    Toast.makeText(con, "数据获取失败", Toast.LENGTH_SHORT).show();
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
    private Handler mhandler;


    //获取有车辆的城市列表
    Runnable getcity = new Runnable() {
        @Override
        public void run() {
            // Fetches the cities that have cars for this user. A non-empty list sends message 200,
            // which builds and shows the popup; an empty list or a network error only shows a
            // toast, and a parse error is only logged.
            String userNumber = Web.getInstance().getUserNumber(con);
            GarverelInfoUtil util = new GarverelInfoUtil();
            util.selectCityByGood(userNumber, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(s);
                        citylist = JsonUitl.stringToList(obj.getJSONArray("result").toString(), City.class);
                        if (citylist.size() != 0) {
                            Message msg = new Message();
                            msg.what = 200;
                            mhandler.sendMessage(msg);
                        } else
                            Toast.makeText(con, "数据请求失败", Toast.LENGTH_SHORT).show();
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

    /**
     * 创建view的时候调用此方法，并重新 加载车辆列表
     *
     * @param inflater     Inflater 布局的一个
     * @param container    容器
     * @param savedInstanceState 当前活动的状态，该状态是由onSaveInstanceState在之前的时候保存的
     * @return 返回当前View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read before the check below, which compares the saved city with the city this view was
        // last built for.
        sharedPreferences = getActivity().getSharedPreferences("myshare", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        con = GarveRelApplication.getContext();
        //currentPage从第一页开始
        currentPage = 1;
        Log.i("cityname=============", cityname);
        // 首次创建或所选城市变化时，重新创建页面并请求数据
        if (view == null || !(cityname.equals(sharedPreferences.getString("weizhi", "")))) {
            // For example, if the view was built for "上海" and "weizhi" now holds "北京", the layout
            // is inflated again, the list reset and page 1 of "北京" requested; equal names keep the
            // cached view and its rows.
            view = inflater.inflate(R.layout.fragment_he_che, null);
            // 创建并显示一个圆形进度条
            dialog = new LoadingDialog(getActivity(), "加载中");
            dialog.show();
            // A rebuild starts a fresh first-page load, so the list is emptied and xiala set to 0,
            // making the result replace rows rather than append.
            garverelList = new ArrayList<>();
            xiala = 0;
            // With no saved city, both the label and the request use "全国".
            cityname = sharedPreferences.getString("weizhi", "");
            if (cityname.equals("")) {
                cityname = "全国";
            }
            // initView must come before initData, which sets a listener on the list view that
            // initView finds.
            initView(view);

            //初始化数据
            new Thread(loadDate).start();
            // Creates mhandler, which the loadDate and getcity callbacks post to, and sets the
            // list's item click listener.
            initData();
        }
        // 缓存UI 对象的值
        ViewGroup mViewGroup = (ViewGroup) view.getParent();
        // A kept view may still be attached to a container from an earlier call; it is detached
        // because a view can have only one parent, and the returned view is added again.
        if (mViewGroup != null) {
            mViewGroup.removeView(view);
        }
        return view;
    }

    /**
     * 处理异步器的内容，这个更新创建view的时候的内容
     */
    private void initData() {
        // Runs on the main thread, where the adapter, list and popup can be touched safely; 100
        // means the car list is ready and 200 means the city list is ready.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 将获取到的车辆信息list放到适配器中
                    case 100:
                        // Later pages were appended to the list the adapter already holds, so
                        // notifying it is enough, unless no page has built an adapter yet.
                        if (xiala == 0 || garverelAdapter == null) {
                            // The adapter is given garverelList itself, so rows later appended to
                            // that same list appear after notifyDataSetChanged.
                            garverelAdapter = new GarveRelAdapter(con, garverelList, 0);
                            garverel_listview.setAdapter(garverelAdapter);
                        } else {

                            garverelAdapter.notifyDataSetChanged();
                        }
                        dialog.close();
                        break;
                    // 处理城市获取成功之后的事件
                    case 200:
                        // 城市选择弹窗的View
                        View popupView = LayoutInflater.from(con).inflate(R.layout.item_citychose, null);
                        // Builds the city popup from the layout, filling its grid from citylist.
                        GridView citygrid = (GridView) popupView.findViewById(R.id.city_gridview);
                        CityAdapter adapter = new CityAdapter(con, citylist);
                        citygrid.setAdapter(adapter);
                        TextView dingweicity_name = (TextView) popupView.findViewById(R.id.dingweicity_name);
                        // Shows the located city saved under "dingweiweizhi", or "定位" when none is
                        // saved.
                        dingweicity_name.setText(sharedPreferences.getString("dingweiweizhi", "定位"));

                        // Both buttons go to this fragment's onClick: cancel only dismisses, while
                        // confirm saves the city and reloads the list.
                        popupView.findViewById(R.id.cancel_city).setOnClickListener(GarveRelFragment.this);            //取消
                        popupView.findViewById(R.id.sure_city).setOnClickListener(GarveRelFragment.this);            //确定

                        citygrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //点击的城市高亮显示，其余恢复默认
                                TextView te = (TextView) view.findViewById(R.id.city_name);
                                // The grid's children are only its visible rows, so child i is at
                                // position getFirstVisiblePosition() + i. For example, with
                                // position 4 first on screen, tapping position 6 highlights child
                                // 2 and resets children 0, 1 and 3 onward.
                                for (int i = 0; i < parent.getChildCount(); i++) {
                                    View v = parent.getChildAt(i);
                                    TextView text = (TextView) v.findViewById(R.id.city_name);

                                    if (position == parent.getFirstVisiblePosition() + i) {
                                        view.setBackgroundResource(R.drawable.citys);
                                        te.setTextColor(con.getResources().getColor(R.color.white));
                                    } else {
                                        v.setBackgroundResource(R.drawable.selectorpic_item);
                                        text.setTextColor(con.getResources().getColor(R.color.text_black));
                                    }
                                }
                                cityname = citylist.get(position).getName();
                            }
                        });
                        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);

                        // The popup is as wide as the screen less 60 pixels; a 1080-pixel-wide
                        // screen gives a 1020-pixel popup.
                        int width = wm.getDefaultDisplay().getWidth();

                        selectpoupWindow = new PopupWindow(popupView);
                        //设置popupwindow大小
                        selectpoupWindow.setWidth(width - 60);
                        selectpoupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        selectpoupWindow.setAnimationStyle(R.style.main_menu_animstyle);
                        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                        selectpoupWindow.setBackgroundDrawable(dw);
                        //设置背景亮度
                        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                        // Dims the activity window to 40% while the popup is open; the dismiss
                        // listener sets it back to 1.
                        params.alpha = 0.4f;
                        getActivity().getWindow().setAttributes(params);

                        // Focusable so the popup gets key events, including the back key handled
                        // below.
                        selectpoupWindow.setFocusable(true);
                        selectpoupWindow.setTouchable(true);
                        // 在页面中央显示
                        selectpoupWindow.showAtLocation(GarveRelFragment.this.view, Gravity.CENTER, 0, 0);
                        selectpoupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            // Every dismissal resets cityname to the label text. Confirm sets the
                            // label before dismissing, so the chosen city stays. Cancel or back
                            // leave the old label, which undoes a city that was tapped but not
                            // confirmed.
                            @Override
                            public void onDismiss() {
                                //当前视图消失的时候，设置透明度为1
                                cityname = weizhi_garverel.getText().toString();
                                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                lp.alpha = 1f;
                                getActivity().getWindow().setAttributes(lp);
                            }
                        });
                        // 按返回键关闭弹窗
                        popupView.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                // Only the key-down of back closes the popup, so the matching
                                // key-up does nothing; returning false lets the event go on to
                                // other handlers.
                                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                                    selectpoupWindow.dismiss();
                                    selectpoupWindow = null;
                                }
                                return false;
                            }
                        });
                        break;
                }
            }
        };

        // Opens the detail screen for the tapped car, passing its good ID as "carId".
        garverel_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GarverelInfoActivity.class);
                Log.i("点击", "===========" + position);
                // The pull-to-refresh list counts its header as row 0, so list index = position -
                // 1. For example, tapping position 1 opens garverelList.get(0).
                intent.putExtra("carId", garverelList.get(position - 1).getGoodId());
                startActivity(intent);
            }
        });

    }



    /**
     * Finds the search box, phone icon, list and city label in the inflated layout, shows the
     * current city, and sets the pull and click listeners.
     */
    private void initView(View view) {
        garverel_seach = (EditText) view.findViewById(R.id.garverel_seach);
        garverel_phoneimg = (ImageView) view.findViewById(R.id.garverel_phoneimg);
        garverel_listview = (PullToRefreshListView) view.findViewById(R.id.garverel_listview);
        weizhi_garverel = (TextView) view.findViewById(R.id.weizhi_garverel);

        weizhi_garverel.setText(cityname);

        // BOTH enables pull-down (reload page 1 and replace) and pull-up (next page and append).
        garverel_listview.setMode(PullToRefreshBase.Mode.BOTH);
        garverel_listview.getLoadingLayoutProxy().setTextTypeface(Typeface.SANS_SERIF);
        //放开我的时候的显示内容
        garverel_listview.getLoadingLayoutProxy().setReleaseLabel("放开我");
        //刷新的时候，分为上拉刷新和下拉刷新
        garverel_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i("下拉进来", "下拉");
                currentPage = 1;
                xiala = 0;
                new DataTask().execute();
            }

            //上拉
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // xiala is set before the task starts so the callback appends; for example, with
                // two pages shown, currentPage becomes 3.
                xiala = 1;
                currentPage++;
                new DataTask().execute();
                Log.i("上啦拉进来", "上啦拉进来");
            }
        });


        garverel_seach.setOnClickListener(this);              //搜索
        garverel_phoneimg.setOnClickListener(this);           //打电话
        weizhi_garverel.setOnClickListener(this);              //定位
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.weizhi_garverel:           //地址定位
                // The list is cleared before the fetch, so the popup is built only from the new
                // reply.
                citylist = new ArrayList<>();
                // Thread.run runs getcity on the calling thread and starts no new thread; the
                // popup appears only once message 200 arrives.
                new Thread(getcity).run();
                break;
            case R.id.garverel_seach:              //搜索
                ActivityJump.jumpActivity(getActivity(), SeachActivity.class);
                break;
            case R.id.garverel_phoneimg:         //打电话
                // Opens the dialer with the service number filled in.
                call("4000000000");
                break;
            case R.id.cancel_city:            //取消城市按钮
                selectpoupWindow.dismiss();
                break;
            case R.id.sure_city:              //选定选定城市按钮
                // The label is set before dismiss, so the dismiss listener copies the confirmed
                // city back into cityname.
                weizhi_garverel.setText(cityname);
                editor.putString("weizhi", cityname);
                editor.commit();
                selectpoupWindow.dismiss();
                // Page 1 with xiala 0 makes the result replace the list and build a new adapter
                // for the new city.
                currentPage = 1;
                xiala = 0;
                // Like the city fetch, Thread.run runs loadDate here on the calling thread.
                new Thread(loadDate).run();
                break;
        }
    }

    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 上下刷新事件
     */
    private class DataTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Runs off the main thread: waits two seconds, then runs loadDate on that same worker
         * thread through Thread.run. An interrupt during the wait skips the load, but
         * onPostExecute still runs.
         */
        @Override
        protected String[] doInBackground(Void... param) {
            // 等待2s后再请求数据
            try {
                Thread.sleep(2000L);
                new Thread(loadDate).run();
            } catch (InterruptedException e) {
            }
            return null;
        }


        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread after doInBackground returns and hides the pull indicator,
            // so the list accepts the next pull.
            garverel_listview.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

}
