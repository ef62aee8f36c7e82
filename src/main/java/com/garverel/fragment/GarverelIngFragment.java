/*
 * Shows a pull-to-refresh list of orders, loaded page by page with ten rows per page and the
 * order-list request's second argument fixed at 1, and opens GarverelInfoActivity for a tapped
 * row. onCreateView builds the list, the loading dialog and the handler, then runs loadData once
 * for page 1. Later pulls go through DataTask, which waits two seconds and runs loadData again.
 * loadData parses the response into garverel_list and posts code 100 to myhandler, which attaches
 * or refreshes the adapter and closes the dialog. xiala and currentPage are shared by the pull
 * listeners, loadData and the handler, so each pull sets both before its request starts.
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
import com.garverel.weiget.LoadingDialog;
import com.jallaBex.myheche.MyGarverelUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class GarverelIngFragment extends Fragment {

    /**
     * Root of the inflated layout; initView finds the list inside it, so this has to be set before
     * initView runs.
     */
    private View view;
    private PullToRefreshListView ing_listview;
    //装货车列表的数组
    private ArrayList<GarveRel> garverel_list;

    //适配器
    private GarverelIngAdapter adapter;

    /**
     * Shown in onCreateView; closed by the handler or by each empty, failing or malformed path in
     * loadData.
     */
    private LoadingDialog dialog;
    /**
     * Application context from GarveRelApplication, used for every toast and to read the user
     * number for the request.
     */
    private Context con;

    /**
     * Built in initData on the thread running onCreateView, so it is bound to that thread's
     * Looper; loadData posts code 100 to it.
     */
    private Handler myhandler;
    /**
     * Every pull-down resets this to 1, and each pull-up raises it by one before the request, so
     * two pull-ups in a row ask for page 3. A pull-up page that fails or comes back empty is taken
     * back.
     */
    private int currentPage = 1;
    //下拉刷新 0   or 上拉加载 1
    private int xiala = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_garverel_ing, null);
        // initView has to come before initData, because initData sets the item click listener on
        // the list that initView looks up.
        initView();
        // garverel_list and con must be set before loadData runs, since loadData appends to the list
        // and reads the user number through con.
        garverel_list = new ArrayList<GarveRel>();
        currentPage = 1;
        xiala = 0;
        con = GarveRelApplication.getContext();
        dialog = new LoadingDialog(getActivity(), "正在加载数据");
        // Shown before the first request so that page 1 is covered; every path that ends a load
        // closes it.
        dialog.show();
        initData();
        // Calling run() rather than start() executes loadData on the current thread, and the
        // Thread object only wraps it. The first load uses the values set above: page 1 in reload
        // mode.
        new Thread(loadData).run();
        return view;
    }

    private void initView() {
        ing_listview = (PullToRefreshListView)view.findViewById(R.id.ing_listview);
        //设置PullToRefreshListView拉动方式
        ing_listview.setMode(PullToRefreshListView.Mode.BOTH);
        //设置字体
        ing_listview.getLoadingLayoutProxy().setTextTypeface(Typeface.SANS_SERIF);
        ing_listview.getLoadingLayoutProxy().setReleaseLabel("放开我");
        // OnRefreshListener2 gives a separate callback for each pull direction, and Mode.BOTH
        // enables both.
        ing_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                currentPage = 1;
                xiala = 0;
                new DataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                xiala = 1;
                // Example: after page 1 has loaded, a pull-up sets currentPage to 2. If that page
                // errors or comes back empty, loadData sets it back to 1.
                currentPage++;
                new DataTask().execute();
            }
        });
    }
    //更新数据的Task
    private class DataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        //此处在后台thread中运行
        protected String[] doInBackground(Void... params) {
            try {
                // Waits two seconds before issuing the request. If the sleep is interrupted, the
                // load is skipped, and the task returns null either way.
                Thread.sleep(2000);
                new Thread(loadData).run();
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Ends the pull animation when doInBackground returns. This is tied to the task
            // finishing, not to any callback of the request.
            ing_listview.onRefreshComplete();
            Log.i("currentPage++", "===========" +currentPage);
            super.onPostExecute(result);
        }
    }

    private void initData() {
        myhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // 100 is the only code that is sent, and loadData posts it after a non-empty
                    // page has been merged into garverel_list or an empty reload has replaced it.
                    case 100:
                        // After a reload, garverel_list is a new object, so a fresh adapter is built
                        // around it. On append, the list changes in place and notifying is enough,
                        // as long as the adapter reads this same list; with no adapter yet (an empty or
                        // failed first page) one is built.
                        if(xiala == 0 || adapter == null){
                            adapter = new GarverelIngAdapter(getActivity(),garverel_list,0);
                            ing_listview.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        // Reached for reloads, for appends of non-empty pages, and for the empty
                        // reload that also posts 100.
                        dialog.close();
                        break;
                }
            }
        };

        ing_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row's goods id to GarverelInfoActivity under the key "carId".
                Intent intent = new Intent(getActivity(),GarverelInfoActivity.class);
                Log.i("点击", "===========" + position);
                //列表头部占一个位置，需减一
                intent.putExtra("carId", garverel_list.get(position - 1).getGoodId());
                startActivity(intent);
            }
        });
    }

    /**
     * Requests page currentPage for the current user and merges the result according to xiala:
     * mode 0 replaces garverel_list and mode 1 appends to it. Both fields are read when the
     * callback runs, so a pull that changes them before an earlier response arrives changes how
     * that response is merged.
     */
    Runnable loadData = new Runnable() {
        @Override
        public void run() {

            MyGarverelUtil garverel_util = new MyGarverelUtil();
            Log.i("currentPage", "===========" + currentPage);
            // Arguments in order: the user number read through con, the fixed value 1, the page
            // number, and the page size 10.
            garverel_util.getorderList(Web.getInstance().getUserNumber(con), 1, currentPage, 10, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int status = obj.getInt("status");
                        // msg is read before status is checked, so a response without msg ends in
                        // the JSONException branch even when status is 1.
                        String msg = obj.getString("msg");
                        if (status == 1) {

                            ArrayList<GarveRel> heches = JsonUitl.stringToList(obj.getJSONArray("result").toString(), GarveRel.class);
                            // An empty reload empties garverel_list; an empty pull-up takes its page
                            // back.
                            if(heches.size() != 0 ){
                                //判断是否是下拉刷新还是上拉加载
                                if(xiala == 0) {
                                    Log.i("jinlai下拉","===========");
                                    // The parsed list becomes garverel_list itself, which is why
                                    // the handler builds a new adapter in reload mode.
                                    garverel_list = heches;
                                }else{
                                    Log.i("jinlai上啦", "===========");
                                    // Appending in place keeps the list object the adapter was
                                    // built with, so the handler only has to notify.
                                    for(int i=0;i<heches.size();i++){
                                        garverel_list.add(heches.get(i));
                                    }
                                }
                                Message my_msg = new Message();
                                my_msg.what=100;
                                myhandler.sendMessage(my_msg);
                            }else{
                                if(xiala == 0){
                                    garverel_list = heches;
                                    myhandler.sendEmptyMessage(100);
                                }else{
                                    currentPage--;
                                }
                                // Closing the dialog here also covers an empty pull-up, which
                                // posts nothing to the handler.
                                Toast.makeText(con, "没有更多数据", Toast.LENGTH_SHORT).show();
                                dialog.close();
                            }
                        } else {
                            // A status other than 1 leaves both the list and currentPage
                            // unchanged, even on a pull-up. For example, if page 2 fails this way,
                            // currentPage stays 2 and the next pull-up asks for page 3.
                            Toast.makeText(con, "数据获取失败," + msg, Toast.LENGTH_SHORT).show();
                            Log.i("status","==============="+status);
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged and the dialog closed. The list
                        // stays as it was, and a pull-up's page is not taken back.
                        e.printStackTrace();
                        dialog.close();
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // Only a pull-up rolls its page back; a failed reload leaves currentPage at 1.
                    if(xiala == 1) currentPage--;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter stays null until the handler first receives 100, for example when every load so
        // far has failed.
        if(adapter!=null){
            adapter.cancelAllTimers();
        }
    }
}
