/*
 * Lets the user pick one of their bank cards and returns it to the calling screen as an activity
 * result. onCreate shows a loading dialog and runs getbank. Its callback fills banklist and posts
 * 100, so the handler attaches a SimpleAdapter and closes the dialog. A tap reads the chosen map
 * and finishes with RESULT_OK and three extras.
 */
package com.garverel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garverel.administrator.garverel.R;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;
import com.jallaBex.myheche.MyGarverelUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 选择银行卡，点击后把 bankName、bankNum、bankid 返回给调用的界面
 */
public class BankcardChoseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView bankchose_listview;
    /**
     * One map per card with the keys bankId, bankName and number, filled once by getbank.
     */
    private ArrayList<HashMap<String, Object>> banklist;
    private LoadingDialog dialog;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://银行卡获取成功
                    // Uses the same row layout and key mapping as the card list screen: bankName
                    // goes to bank_name and number to bank_num.
                    SimpleAdapter adapter = new SimpleAdapter(BankcardChoseActivity.this, banklist, R.layout.item_bankcard,
                            new String[]{"bankName", "number"}, new int[]{R.id.bank_name, R.id.bank_num});
                    bankchose_listview.setAdapter(adapter);
                    dialog.close();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_chose);
        bankchose_listview = (ListView) findViewById(R.id.bankchose_listview);
        bankchose_listview.setOnItemClickListener(this);
        banklist = new ArrayList<>();
        dialog = new LoadingDialog(this, "正在加载银行卡");
        dialog.show();
        // The dialog stays open until the handler or one of getbank's failure branches closes it.
        new Thread(getbank).run();
    }

    //获取用户的银行卡
    Runnable getbank = new Runnable() {
        @Override
        public void run() {
            MyGarverelUtil util = new MyGarverelUtil();
            util.selectBankByUserId(Web.getInstance().getUserNumber(BankcardChoseActivity.this), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("status") == 1) {
                            JSONArray array = object.getJSONArray("result");
                            // An empty array gets its own branch: no adapter is set and the user
                            // is told to add a card first, so the list stays empty and nothing can
                            // be picked.
                            if (array.length() != 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject bank = array.getJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("bankId", bank.getInt("bankId"));
                                    map.put("bankName", bank.getString("bankName"));
                                    map.put("number", bank.getString("number"));
                                    banklist.add(map);
                                }
                                Message message = new Message();
                                message.what = 100;
                                handler.sendMessage(message);
                            } else {
                                Toast.makeText(BankcardChoseActivity.this, "暂无银行卡,请先添加银行卡", Toast.LENGTH_SHORT).show();
                                dialog.close();
                            }
                        } else {
                            // A status other than 1 shows the server's msg after the failure text.
                            Toast.makeText(BankcardChoseActivity.this, "银行卡获取失败," + object.getString("msg"), Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(BankcardChoseActivity.this, "银行卡获取失败", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes banklist directly, which matches the rows because the adapter was built
        // from this same list.
        HashMap<String, Object> bank = banklist.get(position);
        Intent intent = new Intent();
        // The extra keys differ from the map keys: number is sent as bankNum and bankId as bankid,
        // so callers must read those names.
        intent.putExtra("bankName", (String) bank.get("bankName"));
        intent.putExtra("bankNum", (String) bank.get("number"));
        // bankId was stored as a boxed int, so this cast unboxes it.
        intent.putExtra("bankid", (int) bank.get("bankId"));
        // The result is set before finish, so the caller receives it in onActivityResult.
        setResult(RESULT_OK, intent);
        finish();
    }
}
