/*
 * Shows a paged list of orders, with ten rows per page and the order-list request's second
 * argument fixed at 0, and opens GarverelInfoActivity for a tapped row. The first page loads in
 * onStart rather than onCreateView. Each start resets the list, mode and page and attaches an
 * empty adapter. Pulls run DataTask, which waits two seconds and runs loadData. loadData replaces
 * or extends garverel_list according to xiala and posts code 100 to myhandler, which attaches a
 * new adapter or notifies the current one.
 */
package com.garverel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garverel.activity.GarverelInfoActivity;
import com.garverel.adapter.GarverelIngAdapter;
import com.garverel.administrator.garverel.R;
import com.garverel.app.GarveRelApplication;
import com.garverel.bean.GarveRel;
import com.garverel.util.JsonUitl;
import com.garverel.util.Web;
import com.jallaBex.myheche.MyGarverelUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class GarverelWaitpayFragment extends Fragment {

    /**
     * Root of the inflated layout, where initview finds waitpay_listview.
     */
    private View view;
    private PullToRefreshListView waitpay_listview;

    private GarverelIngAdapter adapter;
    //装货车列表的数组
    private ArrayList<GarveRel> garverel_list;
    /**
     * Application context used for toasts and to read the user number for each request.
     */
    private Context con ;
    /**
     * Created in initData during onCreateView. The load in onStart relies on it, which holds
     * because onCreateView runs before onStart.
     */
    private Handler myhandler;

    /**
     * Every pull-down resets this to 1, and each pull-up raises it before the request, so after
     * two pull-ups page 3 is requested. A pull-up page that fails or comes back empty is taken
     * back.
     */
    private int currentPage = 1;
    //下拉刷新 0   or 上拉加载 1
    private int xiala = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_garverel_waitpay, null);
        con = GarveRelApplication.getContext();
        // initview has to run before initData and onStart, since both use waitpay_listview.
        initview();
        currentPage = 1;
        initData();
        // No request is made here; the following onStart issues the first one.
        return view;
    }

    private void initview() {
        waitpay_listview = (PullToRefreshListView) view.findViewById(R.id.waitpay_listview);
        //设置PullToRefreshListView拉动方式
        waitpay_listview.setMode(PullToRefreshListView.Mode.BOTH);
        //设置字体
        waitpay_listview.getLoadingLayoutProxy().setTextTypeface(Typeface.SANS_SERIF);
        waitpay_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                currentPage = 1;
                // Mode 0 makes loadData replace garverel_list and the handler build and attach a new
                // adapter.
                xiala = 0;
                new GarverelWaitpayFragment.DataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                xiala = 1;
                // Example: from page 1, two pull-ups ask for page 3. If that page errors or is
                // empty, currentPage returns to 2.
                currentPage++;
                new GarverelWaitpayFragment.DataTask().execute();
            }
        });
    }

    //更新数据的Task
    private class DataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        //此处在后台thread中运行
        protected String[] doInBackground(Void... params) {
            try {
                // Two-second wait before the request. An interrupted sleep skips the load, and
                // null is returned either way.
                Thread.sleep(2000);
                new Thread(loadData).run();
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String[] result) {
            // Ends the refresh animation as soon as doInBackground returns, independent of the
            // request's callbacks.
            waitpay_listview.onRefreshComplete();
            super.onPostExecute(result);
        }
    }


    private void initData() {
        myhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 100:
                        // After a reload garverel_list is a new object, so a new adapter is built. On
                        // append, the list is changed in place and notifying works only if the
                        // adapter reads that same list.
                        if(xiala == 0){
                            adapter = new GarverelIngAdapter(getActivity(),garverel_list,1);
                            waitpay_listview.setAdapter(adapter);
                        }else{
                            // adapter is non-null here, because onStart creates one before the
                            // first request.
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };

        waitpay_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),GarverelInfoActivity.class);
                Log.i("点击", "===========" + position);
                //列表头部占一个位置，需减一
                intent.putExtra("carId",garverel_list.get(position-1).getGoodId());
                startActivity(intent);
            }
        });
    }

    Runnable loadData = new Runnable() {
        @Override
        public void run() {
            MyGarverelUtil garverel_util = new MyGarverelUtil();
            // Arguments in order: the user number, the fixed value 0, the page number, and the
            // page size 10.
            garverel_util.getorderList(Web.getInstance().getUserNumber(con), 0, currentPage, 10, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int status = obj.getInt("status");
                        // msg is read only in the failure branch, so a status-1 response without
                        // msg still loads.
                        if (status == 1) {
                            ArrayList<GarveRel> heches = JsonUitl.stringToList(obj.getJSONArray("result").toString(), GarveRel.class);
                            // Logs the raw result array for every successful response.
                            Log.i("未付款订单",obj.getJSONArray("result").toString());
                            // An empty reload empties garverel_list; an empty pull-up takes its page
                            // back.
                            if(heches.size()!=0){
                                //判断是否是下拉刷新还是上拉加载
                                if(xiala == 0) {
                                    Log.i("jinlai下拉","===========");
                                    // The new list object replaces garverel_list, which is why the
                                    // handler builds a new adapter in reload mode.
                                    garverel_list = heches;
                                }else{
                                    Log.i("jinlai上啦", "===========");
                                    for(int i=0;i<heches.size();i++){
                                        // Appends to the list object the adapter already holds, so
                                        // the handler's notify is enough.
                                        garverel_list.add(heches.get(i));
                                    }
                                }
                                Message my_msg = new Message();
                                my_msg.what=100;
                                myhandler.sendMessage(my_msg);
                            }else{
                                if(xiala == 0){
                                    garverel_list = heches;
                                    // An empty reload still posts 100, so an empty adapter
                                    // replaces the old rows.
                                    myhandler.sendEmptyMessage(100);
                                }else{
                                    currentPage--;
                                }
                                Toast.makeText(con, "暂无最新数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // If msg is missing, getString throws here and the catch below runs,
                            // so no failure toast appears.
                            Toast.makeText(con, "数据获取失败," + obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            Log.i("status","==============="+status);

                        }
                    } catch (JSONException e) {
                        // Only logged: the list and currentPage stay as they were.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // Only a pull-up takes its page back; a reload stays at page 1.
                    if(xiala == 1) currentPage--;
                    Toast.makeText(con, "数据获取失败", Toast.LENGTH_SHORT).show();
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
        // Each start discards earlier pages and reloads page 1 in reload mode. The adapter made
        // here keeps onDestroy from seeing null before the first page arrives, and is attached so
        // pages appended before any reload are shown.
        garverel_list = new ArrayList<GarveRel>();
        xiala = 0;
        adapter = new GarverelIngAdapter(getActivity(),garverel_list,1);
        waitpay_listview.setAdapter(adapter);
        currentPage = 1;
        // Runs loadData on the thread calling onStart, because run() is called rather than
        // start().
        new Thread(loadData).run();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Non-null after the first onStart, which creates the adapter.
        if(adapter!=null){
            adapter.cancelAllTimers();
        }
    }
}
