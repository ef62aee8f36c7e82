/*
 * Shows the user's system messages in a pull-to-refresh list, ten per page. onCreate builds the
 * list and adapter, then runs loaddata once for page 1. Each later pull starts a DataTask, which
 * waits two seconds, sets currentPage from reload and runs loaddata again. The loaddata callback
 * appends the returned page to msgList, clearing it first on a pull-down, and posts message 100 so
 * mhandler refreshes the view. msgList is created once and is afterwards only cleared or appended
 * to, never reassigned.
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

public class SystemMsgActivity extends BaseActivity {

    private PullToRefreshListView systemmsg_listview;
    private MessageAdapter msgAdapter;
    private ArrayList<HuikuanMessage> msgList;
    private Handler mhandler;
    private int currentPage = 1;
    // Set by each pull: a pull-down loads page 1 again in place of the list, a pull-up the next page.
    private boolean reload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        systemmsg_listview = (PullToRefreshListView) findViewById(R.id.systemmsg_listview);
        // Created before the adapter is built with it; later loads change this same list object
        // instead of replacing it.
        msgList = new ArrayList<>();
        msgAdapter = new MessageAdapter(this,msgList);
        // mhandler is created here, before loaddata starts, so the response callback has a handler
        // to post message 100 to.
        initData();
        // First load: reload is still false, so page 1 is appended to the empty msgList.
        new Thread(loaddata).run();
        // With BOTH, pull-down and pull-up both call the single onRefresh below, which tells them
        // apart by the refresh's current mode.
        systemmsg_listview.setMode(PullToRefreshBase.Mode.BOTH);
        systemmsg_listview.getLoadingLayoutProxy().setTextTypeface(Typeface.SANS_SERIF);
        systemmsg_listview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
        systemmsg_listview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        systemmsg_listview.getLoadingLayoutProxy().setReleaseLabel("放开我");
        systemmsg_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The listener acts only while the view reports a refresh in progress; otherwise
                // the pull is ignored.
                if(refreshView.isRefreshing()){
                    // Example: a pull-down reports PULL_FROM_START, so reload becomes true; a
                    // pull-up reports the other end and reload becomes false.
                    reload = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                    new DataTask().execute();
                }
            }
        });
    }

    private void initData() {
        mhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 100 is the only code handled; any other code does nothing.
                switch (msg.what) {
                    case 100:
                        // onCreate never sets the adapter, so the first message 100 is what first
                        // attaches it to the list view.
                        msgAdapter.notifyDataSetChanged();
                        systemmsg_listview.setAdapter(msgAdapter);
                        break;
                }
            }
        };
    }

    Runnable loaddata = new Runnable() {
        @Override
        public void run() {
            MessageUtil util = new MessageUtil();
            // currentPage starts at 1 and is sent with a count of 10; each DataTask raises it by
            // one before the request, or sets it back to 1 for a pull-down.
            util.getMessages(Web.getInstance().getUserNumber(SystemMsgActivity.this), 0, currentPage, 10, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        String msgs = object.getString("msg");
                        // Status 1 means a page came back; any other status shows the server's msg
                        // text as a toast and leaves the list alone.
                        if(status == 1){
                            ArrayList<HuikuanMessage> msgList1 = JsonUitl.stringToList(object.getJSONArray("result").toString(), HuikuanMessage.class);
                            if(msgList1.size() != 0){
                                // Clearing happens only when rows came back, so a pull-down that
                                // returns an empty page keeps the old rows on screen.
                                if (reload) msgList.clear();
                                for (int i=0 ; i<msgList1.size() ; i++){
                                    msgList.add(msgList1.get(i));
                                }
                                Message message = new Message();
                                message.what = 100;
                                Log.i("图片",msgList1.toString());
                                mhandler.sendMessage(message);
                            }else{
                                Toast.makeText(SystemMsgActivity.this,"暂无更多消息",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(SystemMsgActivity.this,msgs,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Network errors, cancellation and completion have empty handlers, so a failed
                // load leaves the list unchanged and shows nothing.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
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
    private class DataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... arg0) {
            try {
                // The refresh header stays showing through this two-second pause in doInBackground
                // before the request is made.
                Thread.sleep(2000);
                // Example: after pages 1 and 2 are loaded, a pull-up sets 3 and a pull-down sets 1
                // again; this must happen before loaddata reads currentPage.
                currentPage = reload ? 1 : currentPage + 1;
                // If the sleep is interrupted, the catch below skips both the page change and the
                // request.
                new Thread(loaddata).run();
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String[] result) {
            // Ends the pull-to-refresh animation for either direction once doInBackground has
            // returned.
            systemmsg_listview.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
