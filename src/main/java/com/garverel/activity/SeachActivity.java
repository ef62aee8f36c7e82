/*
 * Searches by a whole-number period value and lists the results. Tapping seach_sure checks that
 * the input is one to nine digits, stores it in periods, shows a loading dialog and runs the seach
 * request with fixed arguments and the user number from Web. On status 1 the JSON result array is
 * parsed into seachlist and message 100 tells myhandler to show either the list or the empty
 * notice. Tapping a row opens GarverelInfoActivity with that row's goodId as the "carId" extra.
 */
package com.garverel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.adapter.GarveRelAdapter;
import com.garverel.administrator.garverel.R;
import com.garverel.bean.GarveRel;
import com.garverel.util.JsonUitl;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;
import com.jallaBex.hecheinfo.GarverelInfoUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SeachActivity extends BaseActivity implements View.OnClickListener {
    private ListView seach_listview;        //展示搜索列表
    private EditText seach_seach;           //需要检索的期数
    private TextView seach_sure;            //搜索的按钮
    private GarveRelAdapter adapter;           //车源列表管理
    private Handler myhandler;              //监听更新UI
    private TextView seach_notseach;        //没有搜到
    /**
     * Created anew for each search in onClick; the handler and the request callbacks close it.
     */
    private LoadingDialog dialog;           //加载中弹框
    /**
     * Set in onClick before the request runs, and read by the seach Runnable.
     */
    private int periods;                    //搜索的期数
    /**
     * Stays null until the first successful search, then is replaced by each later successful one.
     */
    private ArrayList<GarveRel> seachlist;     //返回搜索的数据

    //=============================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach);
        seach_listview = (ListView) findViewById(R.id.seach_listview);
        seach_seach = (EditText) findViewById(R.id.seach_seach);
        seach_sure = (TextView) findViewById(R.id.seach_sure);
        seach_notseach = (TextView) findViewById(R.id.seach_notseach);
        seach_sure.setOnClickListener(this);
        //--------------------更新UI---------------------
        myhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        // An empty result array hides the list and shows seach_notseach.
                        if (seachlist.size() != 0) {
                            seach_listview.setVisibility(View.VISIBLE);
                            seach_notseach.setVisibility(View.GONE);
                            //车列表显示
                            adapter = new GarveRelAdapter(SeachActivity.this, seachlist, 0);
                            seach_listview.setAdapter(adapter);
                            dialog.close();
                        } else {
                            seach_listview.setVisibility(View.GONE);
                            seach_notseach.setVisibility(View.VISIBLE);
                            Toast.makeText(SeachActivity.this, "没有找到哦", Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                        break;
                }
            }
        };
        // position indexes seachlist, the same list the current adapter was built from.
        seach_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SeachActivity.this, GarverelInfoActivity.class);
                Log.i("点击", "===========" + position);
                intent.putExtra("carId", seachlist.get(position).getGoodId());
                startActivity(intent);
            }
        });
    }

    /**
     * @param v
     * @Description 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seach_sure:
                // Empty input only shows a prompt, and no dialog is opened.
                if (!seach_seach.getText().toString().equals("")) {
                    dialog = new LoadingDialog(this, "正在搜索");
                    dialog.show();
                    //校验是否是数字
                    String number = seach_seach.getText().toString();
                    // matches() requires the whole string to be 1 to 9 digits, so "12a" and a
                    // 10-digit value are rejected; at most 999999999 fits in an int, so parseInt
                    // cannot overflow.
                    Pattern p = Pattern.compile("[0-9]{1,9}");
                    Matcher m = p.matcher(number);
                    if (m.matches()) {
                        periods = Integer.parseInt(seach_seach.getText().toString());
                        //获取车源列表
                        new Thread(seach).run();
                    } else {
                        // Closes the dialog opened above, because no request will close it.
                        dialog.close();
                        Toast.makeText(this, "请输入正确期数", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入期数", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //=====================================

    /**
     * @Description 获取列表
     */
    Runnable seach = new Runnable() {
        @Override
        public void run() {
            GarverelInfoUtil garverel = new GarverelInfoUtil();
            // Arguments are a fixed region string, the user number, 1, 10 and the period read from
            // the field.
            garverel.seachGarverel("全国", Web.getInstance().getUserNumber(SeachActivity.this), 1, 10, periods, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int sta = obj.getInt("status");
                        String str = obj.getString("msg");
                        if (sta == 1) {
                            // The result array is turned back into a string and parsed into
                            // GarveRel objects.
                            seachlist = JsonUitl.stringToList(obj.getJSONArray("result").toString(), GarveRel.class);
                            Log.i("搜索", "=====" + obj.getJSONArray("result").toString());
                            Message message = new Message();
                            message.what = 100;
                            myhandler.sendMessage(message);
                        } else {
                            // A status other than 1 shows the server's msg and ends the search
                            // without changing the list.
                            Toast.makeText(SeachActivity.this, str, Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SeachActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
                        dialog.close();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(SeachActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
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

    /**
     * @Description 当Activity销毁时调用
     */
    @Override
    protected void onDestroy() {
        // Only calls super; the request and dialog are left as they are.
        super.onDestroy();
    }
}
