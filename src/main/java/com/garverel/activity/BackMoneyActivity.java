/*
 * Shows a paged list of messages fetched through MessageUtil with type 2, ten per page, in a
 * pull-to-refresh list. onCreate builds the shared msgList and its adapter, installs mhandler,
 * then runs loaddata once for page 1. Each pull starts a DataTask, which picks the page from the
 * reload flag and runs loaddata again. The success callback adds results to msgList and posts code
 * 100 so that mhandler refreshes the list. msgList, currentPage and reload are shared by the
 * refresh listener, the task and the callback.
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
import com.garverel.adapter.HuikuanMsgAdapter;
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
 * 回款消息列表
 */
public class BackMoneyActivity extends BaseActivity {

    private PullToRefreshListView backmoney_listview;
    private HuikuanMsgAdapter msgAdapter;
    /**
     * Same list object that is passed to msgAdapter; loaddata adds into it and clears it in place
     * rather than replacing it.
     */
    private ArrayList<HuikuanMessage> msgList;
    private Handler mhandler;
    /**
     * Page number sent to getMessages; starts at 1, is reset to 1 on a pull from the top and goes
     * up by one on a pull from the bottom inside DataTask.
     */
    private int currentPage = 1;
    //下拉时重新加载第一页
    private boolean reload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_money);
        backmoney_listview = (PullToRefreshListView) findViewById(R.id.backmoney_listview);
        msgList = new ArrayList<>();
        msgAdapter = new HuikuanMsgAdapter(this, msgList);
        // initData must come before loaddata, because the success callback posts to mhandler,
        // which stays null until initData assigns it.
        initData();
        // Loads page 1 once; reload is still false here, so the results are appended to the empty
        // list.
        new Thread(loaddata).run();
        // BOTH allows pulling from the top and from the bottom; onRefresh tells the two apart by
        // the current mode.
        backmoney_listview.setMode(PullToRefreshBase.Mode.BOTH);
        backmoney_listview.getLoadingLayoutProxy().setTextTypeface(Typeface.SANS_SERIF);
        backmoney_listview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
        backmoney_listview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        backmoney_listview.getLoadingLayoutProxy().setReleaseLabel("放开我");
        backmoney_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Acts only while the view is refreshing. A pull from the top sets reload so page
                // 1 replaces the list, and a pull from the bottom clears it so the next page is
                // appended.
                if (refreshView.isRefreshing()) {
                    reload = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
                    new DataTask().execute();
                }
            }
        });
    }

    private void initData() {
        // The only handled code, 100, means msgList changed: the adapter is notified and attached
        // to the list, which also covers the first load, when no adapter has been set yet.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        msgAdapter.notifyDataSetChanged();
                        backmoney_listview.setAdapter(msgAdapter);
                        break;
                }
            }
        };
    }

    Runnable loaddata = new Runnable() {
        @Override
        public void run() {
            MessageUtil util = new MessageUtil();
            //type 2 为回款消息
            util.getMessages(Web.getInstance().getUserNumber(BackMoneyActivity.this), 2, currentPage, 10, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        String msgs = object.getString("msg");
                        // Status 1 means success, and the result holds the page as a JSON array;
                        // any other status shows the server's msg text as a toast.
                        if (status == 1) {
                            ArrayList<HuikuanMessage> msgList1 = JsonUitl.stringToList(object.getJSONArray("result").toString(), HuikuanMessage.class);
                            // An empty page leaves msgList untouched, even on reload, and shows a
                            // no-more-messages toast instead of posting to the handler.
                            if (msgList1.size() != 0) {
                                // The old items are dropped only after a non-empty page arrives;
                                // for example, a reload returning 3 items after 25 were shown
                                // leaves exactly 3.
                                if (reload) msgList.clear();
                                for (int i = 0; i < msgList1.size(); i++) {
                                    msgList.add(msgList1.get(i));
                                }
                                Message message = new Message();
                                message.what = 100;
                                Log.i("回款消息", msgList1.toString());
                                mhandler.sendMessage(message);
                            } else {
                                Toast.makeText(BackMoneyActivity.this, "暂无更多消息", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(BackMoneyActivity.this, msgs, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed; the list and the handler are left
                        // as they were.
                        e.printStackTrace();
                    }
                }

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
                // onPostExecute runs only after this returns, so the refresh header stays visible
                // for at least 2000 ms.
                Thread.sleep(2000);
                // Example: after pages 1 and 2 are loaded, a pull from the bottom sets currentPage
                // to 3, and a pull from the top sets it back to 1.
                currentPage = reload ? 1 : currentPage + 1;
                // Calls loaddata.run() on the task's worker thread with the page that was just
                // chosen.
                new Thread(loaddata).run();
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Ends the pull animation once doInBackground returns; the null result is not used.
            backmoney_listview.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
