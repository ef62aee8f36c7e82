/*
 * Lists customer-service messages in a pull-to-refresh list, fetched 10 per page through
 * MessageUtil for the stored user number. Pulling from the top sets reload, so page 1 is fetched
 * and the list is cleared. Pulling from the bottom advances currentPage to append the next page.
 * Results go into msgList, which the adapter shares, and a handler message with what 100 refreshes
 * the list. DataTask waits two seconds, runs the load, then ends the refresh animation.
 */
package com.garverel.activity;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garverel.adapter.MessageAdapter;
import com.garverel.administrator.garverel.R;
import com.garverel.bean.HuikuanMessage;
import com.garverel.util.JsonUitl;
import com.garverel.util.Web;
import com.jallaBex.msg.MessageUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 客服消息列表
 */
public class KefuActivity extends BaseActivity{

    //刷新列表
    private PullToRefreshListView kefumsg_listview;
    //消息列表adapter
    private MessageAdapter msgAdapter;
    //消息列表
    private ArrayList<HuikuanMessage> msgList;
    //收到数据后刷新列表的handler
    private Handler mhandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu);

        kefumsg_listview=(PullToRefreshListView)findViewById(R.id.kefumsg_listview);
        //初始化消息list
        msgList=new ArrayList<>();
        //初始化适配器
        msgAdapter=new MessageAdapter(this,msgList);

        // The handler must exist before the first load, because a successful load posts to
        // mhandler.
        initData();


        // Calling run() executes loaddata on the current thread rather than starting the new
        // Thread; this first load uses currentPage 1.
        new Thread(loaddata).run();


        // BOTH enables pulling from the top and from the bottom; the mode that fires decides
        // reload below.
        kefumsg_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels=kefumsg_listview.getLoadingLayoutProxy();
        startLabels.setTextTypeface(Typeface.SANS_SERIF);
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setPullLabel("下拉刷新");// 下来达到一定距离时，显示的提示
        startLabels.setReleaseLabel("放开我");// 下来达到一定距离时，显示的提示

        //设置监听事件
        kefumsg_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isRefreshing()) {
                    // Example: a pull down gives PULL_FROM_START, so reload is true and page 1 is
                    // loaded; a pull up gives reload false and the next page.
                    reload = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                    new DataTask().execute();
                }


            }
        });
    }

    //初始化消息
    private void initData()
    {
        // Created during onCreate on the main thread, so handleMessage runs there and may touch
        // the list views.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        msgAdapter.notifyDataSetChanged();
                        // The same adapter is attached again each time message 100 arrives, after
                        // it has been notified of the change.
                        kefumsg_listview.setAdapter(msgAdapter);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    //可以刷新的线程
    private class DataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // Fixed two-second pause before the request is made.
                Thread.sleep(2000);
                // Example: with currentPage 3, a pull up requests page 4, while a pull down resets
                // it to 1.
                currentPage = reload ? 1 : currentPage + 1;
                new Thread(loaddata).run();
            } catch (InterruptedException e) {

            }
            return null;
        }


        @Override
        protected void onPostExecute(String[] result) {
            // Stops the refresh indicator on the main thread once the pause and the load call have
            // returned.
            kefumsg_listview.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    /**
     * Page to request next; it starts at 1 and only changes in DataTask.
     */
    private int currentPage=1;
    //下拉时重新加载第一页
    private boolean reload;
    //访问网络加载数据的线程
    Runnable loaddata=new Runnable() {
        @Override
        public void run() {
            MessageUtil msgU=new MessageUtil();
            // The request takes the stored user number, the value 1, the current page and a page
            // size of 10.
            msgU.getMessages(Web.getInstance().getUserNumber(KefuActivity.this), 1,currentPage,10,
                    new Callback.CommonCallback<String>(){
                        @Override
                        public void onSuccess(String s) {

                            try {
                                JSONObject obj=new JSONObject(s);
                                int sta=obj.getInt("status");
                                String str=obj.getString("msg");

                                // Status 1 means the list can be read from "result"; any other
                                // status shows the server's msg text.
                                if(sta==1)
                                {
                                    ArrayList<HuikuanMessage> msgListtemp=JsonUitl.stringToList(obj
                                            .getJSONArray("result").toString(),HuikuanMessage.class);

                                    // An empty page leaves msgList untouched and shows a "no more
                                    // messages" toast; even on a pull down the old items stay,
                                    // because clearing happens only inside this branch.
                                    if(msgListtemp.size()!=0)
                                    {
                                        // The list is cleared only for a pull down, so each
                                        // pull-up page is appended after the existing items.
                                        if (reload) msgList.clear();
                                        for (int i=0;i<msgListtemp.size();i++)
                                        {
                                            msgList.add(msgListtemp.get(i));
                                        }
                                        Message msg=new Message();
                                        msg.what=100;
                                        Log.i("图片",msgListtemp.toString());
                                        mhandler.sendMessage(msg);
                                    }else{
                                        Toast.makeText(KefuActivity.this,"暂无更多消息",Toast.LENGTH_SHORT).show();
                                    }

                                }else{
                                    Toast.makeText(KefuActivity.this,str,Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            Toast.makeText(KefuActivity.this,"请求超时,请检查网络",Toast.LENGTH_SHORT).show();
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
}
