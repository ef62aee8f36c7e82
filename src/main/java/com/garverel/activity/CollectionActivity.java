/*
 * Lists the user's collected items ten at a time in a pull-to-refresh list that loads in both
 * directions. A pull-down goes back to page 1 and replaces the list, while a pull-up moves to the
 * next page and appends to it. Both go through DataTask, which waits and then runs getcollection.
 * Its callback parses the response, updates shoucangList and posts message 100 to myhandler, which
 * binds or refreshes the adapter. currentPage and xiala are shared state that the callback reads
 * to decide between replacing and appending.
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garverel.adapter.GarveRelAdapter;
import com.garverel.administrator.garverel.R;
import com.garverel.bean.GarveRel;
import com.garverel.util.ActivityCollector;
import com.garverel.util.JsonUitl;
import com.garverel.util.Web;
import com.jallaBex.myheche.MyGarverelUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

//我收藏的
public class CollectionActivity extends BaseActivity  implements AdapterView.OnItemClickListener{

    private PullToRefreshListView shoucang_listview;
    private GarveRelAdapter garveRelAdapter;

    /**
     * Page number sent with each request; it starts at 1 and is rolled back when a pull-up page
     * comes back empty.
     */
    private int currentPage =1;
    /**
     * 0 means replace the list (first load or pull-down); 1 means append (pull-up).
     */
    private int xiala=0;

    //获取到的列表
    private ArrayList<GarveRel> shoucangList;
    private Handler myhandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ActivityCollector.addActivity(this);
        initView();
        shoucangList=new ArrayList<>();
        // Calling run() directly executes the Runnable on this thread instead of starting a new
        // one; rows arrive later through its callback.
        new Thread(getcollection).run();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        shoucang_listview = (PullToRefreshListView) findViewById(R.id.shoucang_listview);

        // BOTH enables pull-down and pull-up, which are handled by the two listener methods below.
        shoucang_listview.setMode(PullToRefreshBase.Mode.BOTH);

        shoucang_listview.getLoadingLayoutProxy()
                .setTextTypeface(Typeface.SANS_SERIF);

        shoucang_listview.getLoadingLayoutProxy().setReleaseLabel("放开我");


        shoucang_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Back to the first page; xiala 0 makes the callback replace the list.
                currentPage = 1;

                xiala=0;

                new DataTask().execute();




            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {


                xiala=1;

                // Both branches advance one page, so page 1 becomes 2 and page 2 becomes 3.
                if (currentPage == 1 ) currentPage ++;

                else {
                    currentPage ++;
                }

                new DataTask().execute();
            }
        });


    }

    private void initData() {
        myhandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // 100 is the only code sent, and getcollection posts it only after non-empty
                    // rows are stored.
                    case 100:


                        // A refresh reassigns shoucangList to a new list, so a new adapter is
                        // built around it. An append grows the same list, so notifying the
                        // existing adapter is enough, once one exists.
                        if(xiala==0||garveRelAdapter==null){
                            garveRelAdapter=new GarveRelAdapter(CollectionActivity.this,shoucangList,1);
                            shoucang_listview.setAdapter(garveRelAdapter);
                        }else {
                            garveRelAdapter.notifyDataSetChanged();
                        }
                        shoucang_listview.setOnItemClickListener(CollectionActivity.this);

                    break;

                }
            }
        };

    }


    /**
     * 获取Json数据
     */
    Runnable getcollection=new Runnable() {
        @Override
        public void run() {
            MyGarverelUtil util=new MyGarverelUtil();
            // Asks for page currentPage with a page size of 10, for the user number read through
            // Web.
            util.getuserGuanzhu(Web.getInstance().getUserNumber(CollectionActivity.this), currentPage, 10, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    try {
                        JSONObject jsonObject=new JSONObject(result);

                        // A status of 1 means success; any other value shows the server's msg text
                        // in a toast.
                        int sta=jsonObject.getInt("status");
                        String str=jsonObject.getString("msg");

                        if(sta==1){

                            ArrayList<GarveRel> heChes= JsonUitl.stringToList(jsonObject.getJSONArray("result").toString(),GarveRel.class);
                            Log.i("关注列表",jsonObject.getJSONArray("result").toString());

                            // An empty page posts nothing, and the list and adapter stay as they
                            // were; a pull-up's page counter is rolled back.
                            if(heChes.size()!=0){

                                // For example, a pull-down returning 10 rows replaces the list
                                // with those 10, and a later pull-up returning 4 rows grows it to
                                // 14.
                                if(xiala==0){
                                    Log.i("jinlai下拉","===========");
                                    shoucangList=heChes;
                                }else {
                                    Log.i("jinlai上啦","===========");
                                    for (int i=0;i<heChes.size();i++){
                                        shoucangList.add(heChes.get(i));
                                    }
                                }
                                Message msg=new Message();
                                msg.what=100;
                                myhandler.sendMessage(msg);
                            }
                            else {
                                if(xiala==1) currentPage--;
                                Toast.makeText(CollectionActivity.this,"暂无更多消息",Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(CollectionActivity.this,str,Toast.LENGTH_SHORT).show();
                        }


                    }

                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                    Toast.makeText(CollectionActivity.this,"消息获取失败",Toast.LENGTH_SHORT).show();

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


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(CollectionActivity.this,GarverelInfoActivity.class);
        // Row positions are offset by one from list indexes here, so tapping position 1 opens
        // shoucangList's first item; its goodId is passed as carId.
        intent.putExtra("carId",shoucangList.get(position-1).getGoodId());
        startActivity(intent);
    }


    /**
     * Runs one refresh: it sleeps two seconds in the background, starts getcollection, and then
     * ends the list's refresh indicator on the UI thread.
     */
    private class DataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {



            try {
                // An interrupt during the wait skips the request, but onPostExecute still ends the
                // refresh.
                Thread.sleep(2000);
                new Thread(getcollection).run();

            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {


            // Ends the pull header's loading state.
            shoucang_listview.onRefreshComplete();
            super.onPostExecute(result);
        }
    }


}
