/*
 * Shows a paged list of GarveRel items fetched through GarverelInfoUtil.getHechelist, with the
 * intent's "state" extra choosing both the header text and the status value sent to the server.
 * The loaddata runnable requests currentPage with a page size of 10. On success it either replaces
 * oldlist (pull-down, xiala 0) or appends to it (pull-up, xiala 1), then posts message 100 to the
 * handler, which builds or refreshes the adapter and closes the loading dialog. Pull gestures
 * reset or advance currentPage and run DataTask, which ends the refresh animation afterwards.
 * Tapping a row opens GarverelInfoActivity with that item's good id.
 */
package com.garverel.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garverel.adapter.GarveRelAdapter;
import com.garverel.administrator.garverel.R;
import com.garverel.bean.GarveRel;
import com.garverel.util.JsonUitl;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;
import com.jallaBex.hecheinfo.GarverelInfoUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class OldGarverelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView old_head;
    private PullToRefreshListView old_listview;
    private ArrayList<GarveRel> oldlist;
    /**
     * Intent extra; 0 (also the default when absent) selects the first header with hechestata 2,
     * and any other value selects the second header with hechestata 0.
     */
    private int state;
    private GarveRelAdapter adapter;
    private Handler handler;
    /**
     * Status value passed to getHechelist on every load; it also decides whether adapter timers
     * are cancelled in onDestroy.
     */
    private int hechestata;
    /**
     * One-based page number sent with a fixed page size of 10.
     */
    private int currentPage = 1;
    /**
     * Load mode for the next response: 0 replaces oldlist, 1 appends to it.
     */
    private int xiala = 0;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_garverel);
        initView();
        oldlist = new ArrayList<GarveRel>();
        // Runs after initView, so hechestata is chosen and the handler exists before any response
        // can post message 100.
        new Thread(loaddata).run();
    }

    private void initView() {
        // The dialog is closed either by the handler on message 100 or directly in the empty-page,
        // non-success, parse-error and network-error branches of loaddata.
        dialog = new LoadingDialog(this, "正在加载");
        dialog.show();
        old_head = (TextView) findViewById(R.id.old_head);
        old_listview = (PullToRefreshListView) findViewById(R.id.old_listview);

        state = getIntent().getIntExtra("state", 0);
        if (state == 0) {
            old_head.setText("往期回顾");
            hechestata = 2;
        } else {
            old_head.setText("明日剧透");
            hechestata = 0;
        }
        // initData creates the handler here, before the first load can reach it.
        initData();
        old_listview.setOnItemClickListener(this);
        // BOTH enables pull-down (reload from page 1) and pull-up (fetch the next page).
        old_listview.setMode(PullToRefreshBase.Mode.BOTH);
        old_listview.getLoadingLayoutProxy().setTextTypeface(Typeface.SANS_SERIF);
        old_listview.getLoadingLayoutProxy().setReleaseLabel("放开我");
        old_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 in replace mode rebuilds the list from the first page. This
                // discards pages appended by earlier pull-ups.
                currentPage = 1;
                xiala = 0;
                new DataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                xiala = 1;
                // currentPage is rolled back when the requested page comes back empty, and stays
                // advanced when it fails.
                currentPage++;
                new DataTask().execute();
            }
        });


    }

    Runnable loaddata = new Runnable() {
        @Override
        public void run() {
            GarverelInfoUtil util = new GarverelInfoUtil();
            // Arguments are the stored user number, a fixed region string, currentPage, page size
            // 10 and hechestata. For example, after two pull-ups it asks for page 3 of size 10.
            util.getHechelist(Web.getInstance().getUserNumber(OldGarverelActivity.this), "全国", currentPage, 10, hechestata, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String str = jsonObject.getString("msg");
                        int status = jsonObject.getInt("status");
                        // Only status 1 is treated as success; any other status shows the server's
                        // msg text in the toast.
                        if (status == 1) {
                            // Parses the array at result.newGoodList into GarveRel objects.
                            ArrayList<GarveRel> myhecheList = (ArrayList<GarveRel>) (ArrayList<?>) JsonUitl.stringToList(jsonObject.getJSONObject("result").getJSONArray("newGoodList").toString(), GarveRel.class);
                            // An empty page leaves oldlist and the adapter untouched; a toast is
                            // shown, the dialog closed and a pull-up's page counter rolled back.
                            if (myhecheList.size() != 0) {
                                if (xiala == 0) {
                                    Log.i("jinlai下拉", "===========");
                                    // Replacing assigns a new list object that the current adapter
                                    // does not hold. That is why the handler builds a fresh
                                    // adapter when xiala is 0.
                                    oldlist = myhecheList;
                                } else {
                                    Log.i("jinlai上啦", "===========");
                                    // Appending mutates the same list the adapter already holds,
                                    // so notifyDataSetChanged is enough to show the new rows.
                                    for (int i = 0; i < myhecheList.size(); i++) {
                                        oldlist.add(myhecheList.get(i));
                                    }
                                }
                                // The list update is handed to the handler as message 100 rather
                                // than touching the adapter here.
                                Message message = new Message();
                                message.what = 100;
                                Log.i("图片", oldlist.toString());
                                handler.sendMessage(message);
                            } else {
                                if (xiala == 1) currentPage--;
                                Toast.makeText(OldGarverelActivity.this, "暂无更多消息", Toast.LENGTH_SHORT).show();
                                dialog.close();
                            }
                        } else {
                            Toast.makeText(OldGarverelActivity.this, "数据获取失败," + str, Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(OldGarverelActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                        dialog.close();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    Toast.makeText(OldGarverelActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                    dialog.close();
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
     * doInBackground runs loaddata and then sleeps 3000 ms, so the refresh indicator stays up at
     * least three seconds. onPostExecute then calls onRefreshComplete. The result is always null.
     */
    private class DataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                new Thread(loaddata).run();
                Thread.sleep(3000);
            } catch (InterruptedException e) {


            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            old_listview.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    private void initData() {

        // Created during onCreate, so messages are handled on the thread that built the handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        // Also builds an adapter on a pull-up when none exists yet. An example is
                        // a pull-up before any successful first load.
                        if (xiala == 0 || adapter == null) {
                            adapter = new GarveRelAdapter(OldGarverelActivity.this, oldlist, 0);
                            old_listview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        dialog.close();
                        break;
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GarverelInfoActivity.class);
        // Click positions from the pull-to-refresh list are offset by one from oldlist, so row
        // position 1 maps to oldlist index 0.
        intent.putExtra("carId", oldlist.get(position - 1).getGoodId());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Timers are cancelled only when the activity was opened with a non-zero state (hechestata
        // 0) and an adapter was built.
        if (adapter != null && hechestata == 0) {
            adapter.cancelAllTimers();

        }

    }
}
