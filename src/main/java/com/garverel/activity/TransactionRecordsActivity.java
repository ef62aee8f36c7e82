/*
 * Lists the user's transaction records ten per page in a pull-to-refresh scroll view and lets a
 * record be deleted. Pulls set currentPage and xiala, then a DataTask waits two seconds and runs
 * getrecord; its callback replaces recordses_list on a pull-down or appends to it on a pull-up,
 * then posts message 100. myhandler then builds or refreshes the adapter and hooks the delete
 * listener, which stores the row's position and bill id in po and billid before running deljilu. A
 * confirmed delete posts message 200, which removes that row. deljilu replaces the shared dialog
 * field, so later close calls act on the delete dialog.
 */
package com.garverel.activity;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garverel.adapter.TransactionRecordAdapter;
import com.garverel.administrator.garverel.R;
import com.garverel.bean.TransactionRecords;
import com.garverel.util.JsonUitl;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;
import com.jallaBex.myheche.MyGarverelUtil;
import com.jallaBex.other.OtherUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class TransactionRecordsActivity extends BaseActivity {

    private PullToRefreshScrollView transcation_scrollview;
    private int currentPage=1;
    private ArrayList<TransactionRecords> recordses_list;
    private Handler myhandler;
    private ListView transcation_listview;
    private TransactionRecordAdapter adapter;
    /**
     * 0 for the first load and for pull-downs, 1 for pull-ups; it decides whether a page replaces
     * or extends the list and whether message 100 builds a new adapter.
     */
    private int xiala=0;
    private LoadingDialog dialog;
    /**
     * Bill id of the record being deleted, written by the remove listener just before deljilu
     * sends it.
     */
    private int billid;
    /**
     * List position of that record; message 200 removes this index once the server confirms the
     * delete.
     */
    private int po;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_records);
        initView();
        dialog=new LoadingDialog(this,"正在加载数据");
        // This dialog is closed by the success, empty, status-failure, bad-reply and error paths
        // of getrecord.
        dialog.show();
        recordses_list = new ArrayList<>();
        // First load runs with currentPage 1 and xiala 0, so the returned page replaces the empty
        // list.
        new Thread(getrecord).run();
        initData();
    }
    private void initView() {
        transcation_listview = (ListView) findViewById(R.id.transcation_listview);
        transcation_scrollview = (PullToRefreshScrollView) findViewById(R.id.transcation_scrollview);
        // BOTH lets onPullDownToRefresh and onPullUpToRefresh each fire from their own gesture.
        transcation_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        transcation_scrollview.getLoadingLayoutProxy().setTextTypeface(Typeface.SANS_SERIF);
        transcation_scrollview.getLoadingLayoutProxy().setReleaseLabel("放开我");
        transcation_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down goes back to page 1 and marks a reload, so the reply replaces the
                // whole list.
                currentPage=1;
                xiala=0;
                new DataTask().execute();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                xiala=1;
                // Pull-up asks for the next page. If that page is empty the counter is rolled back,
                // so the next pull-up asks for it again.
                currentPage++;
                new DataTask().execute();
            }
        });
    }
    private void initData() {
        myhandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        //上拉加载时不重新setAdapter
                        if(xiala==0||adapter==null){
                            adapter = new TransactionRecordAdapter(TransactionRecordsActivity.this, recordses_list);
                            transcation_listview.setAdapter(adapter);
                        }else {
                            // Pull-up rows were appended to the same list object the current
                            // adapter was built with, so a refresh is enough.
                            adapter.notifyDataSetChanged();
                        }
                        /**
                         * 点击item内部垃圾桶时回调，调用删除接口
                         */
                         adapter.setRemoveListener(new TransactionRecordAdapter.OnRemoveListener() {
                             @Override
                             public void onRemoveItem(int position) {
                                 //最后要刷新List 所以传递出去position
                                 po=position;
                                 //这是在接口中拿到的当前点击的billid
                                 billid=recordses_list.get(position).getBillId();
                                 //调用接口删除
                                 new Thread(deljilu).run();
                             }
                         });
                        dialog.close();
                        break;
                    case 200:
                        // Example: deleting the third row gives po 2, so index 2 is removed here;
                        // this relies on recordses_list not having been replaced or reordered
                        // since the tap.
                        recordses_list.remove(po);
                        adapter.notifyDataSetChanged();
                        transcation_listview.setAdapter(adapter);
                        Toast.makeText(TransactionRecordsActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                        dialog.close();
                        break;
                }
            }
        };
    }
    Runnable getrecord=new Runnable() {
        @Override
        public void run() {
            OtherUtil util=new OtherUtil();
            Log.i("currentPage","==========="+currentPage);
            // Requests the page in currentPage with a page size of 10; the pull handlers have
            // already set currentPage before DataTask runs this.
            util.getTransationRecord(Web.getInstance().getUserNumber(TransactionRecordsActivity.this), currentPage, 10, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int sta = object.getInt("status");
                        String str = object.getString("msg");
                        // Status 1 with rows updates the list; status 1 with no rows, any other
                        // status, and a bad reply each show a toast and close the dialog without
                        // touching the list.
                        if(sta==1){
                            ArrayList<TransactionRecords> recordses_list1 = JsonUitl.stringToList(object.getJSONArray("result").toString(), TransactionRecords.class);
                            //判断加载的数据是否为空
                            if(recordses_list1.size()!=0){
                                //判断进来是下拉还是上啦
                                if(xiala==0){
                                    Log.i("jinlai下拉","===========");
                                    // The list reference is replaced, not filled, which is why
                                    // message 100 builds a new adapter when xiala is 0.
                                    recordses_list=recordses_list1;
                                }else{
                                    Log.i("jinlai上啦","===========");
                                    for (int i=0 ; i<recordses_list1.size() ; i++){
                                        recordses_list.add(recordses_list1.get(i));
                                    }
                                }
                                Message message = new Message();
                                message.what = 100;
                                myhandler.sendMessage(message);
                            }else{
                                // Only pull-ups roll back; an empty page 1 from the first load or
                                // a pull-down leaves currentPage at 1.
                                if(xiala==1) currentPage--;
                                Toast.makeText(TransactionRecordsActivity.this,"暂无更多消息",Toast.LENGTH_SHORT).show();
                                dialog.close();
                            }
                        }else{
                            Toast.makeText(TransactionRecordsActivity.this,"数据获取失败,"+str,Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(TransactionRecordsActivity.this,"数据获取失败",Toast.LENGTH_SHORT).show();
                        dialog.close();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(TransactionRecordsActivity.this,"数据获取失败",Toast.LENGTH_SHORT).show();
                    dialog.close();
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

    Runnable deljilu=new Runnable() {
        @Override
        public void run() {
            // A fresh dialog replaces the field, so the close calls in message 200 and in this
            // callback shut this one rather than the loading dialog.
            dialog=new LoadingDialog(TransactionRecordsActivity.this,"正在删除");
            dialog.show();
            MyGarverelUtil util = new MyGarverelUtil();
            // billid must already be set by onRemoveItem; the runnable reads it when it starts.
            util.delBillById(Web.getInstance().getUserNumber(TransactionRecordsActivity.this), billid, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        String msgs = object.getString("msg");
                        // Only status 1 reaches message 200; any other status shows the server's
                        // msg and leaves the list as it is.
                        if(status==1){
                            Message message = new Message();
                            message.what = 200;
                            myhandler.sendMessage(message);
                        }else{
                            Toast.makeText(TransactionRecordsActivity.this,"删除失败"+msgs,Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(TransactionRecordsActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                    dialog.close();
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
                // After the pause, getrecord runs with the page and xiala that the pull handler
                // already set.
                Thread.sleep(2000);
                new Thread(getrecord).run();
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String[] result) {
            transcation_scrollview.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
