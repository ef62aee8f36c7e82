/*
 * Lists the user's bank cards and lets them delete one or add one, all through MyGarverelUtil
 * calls keyed by the user number. onCreate shows a loading dialog and runs getbank, whose callback
 * fills banklist and posts 100, which builds the SimpleAdapter. Tapping a card asks for
 * confirmation, stores its position and bankId in po and bankid, then runs delbank. The add button
 * checks the four fields and runs addbank. Both share answer(), which turns a status-1 reply into
 * handler code 200 or 300. The paths here close whatever LoadingDialog the dialog field holds at
 * that moment.
 */
package com.garverel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.administrator.garverel.R;
import com.garverel.util.ActivityCollector;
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
 * 我的银行卡：列表、删除、添加
 */
public class BankCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView bankcard_listview;
    private EditText addbank_user;//持卡人
    private EditText addbank_number;//卡号
    private EditText addbank_name;//银行名称
    private EditText addbank_phone;//预留手机号
    private TextView addbank_btn;//添加按钮
    /**
     * One map per card with the keys bankId (a boxed int), bankName and number; only the last two
     * are shown, and bankId is kept for deletion.
     */
    private ArrayList<HashMap<String, Object>> banklist;
    private SimpleAdapter adapter;
    /**
     * delbank and addbank assign a new dialog here, so each close() acts on the one most recently
     * assigned.
     */
    private LoadingDialog dialog;
    /**
     * bankId of the card chosen for deletion; set in the confirm handler just before delbank runs.
     */
    private int bankid;
    /**
     * List position of that card, used by case 200 to remove it locally once the server confirms.
     */
    private int po;

    /**
     * 100 列表获取成功，200 删除成功，300 添加成功
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Maps bankName to bank_name and number to bank_num in each item_bankcard row;
                    // the adapter field is first assigned here.
                    adapter = new SimpleAdapter(BankCardActivity.this, banklist, R.layout.item_bankcard,
                            new String[]{"bankName", "number"}, new int[]{R.id.bank_name, R.id.bank_num});
                    bankcard_listview.setAdapter(adapter);
                    dialog.close();
                    break;
                case 200:
                    // Removes by index po, so banklist must not change between the tap and this
                    // reply; for example, confirming row 2 removes banklist[2].
                    banklist.remove(po);
                    // The adapter exists at this point because a card can only be tapped after
                    // case 100 has attached it.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(BankCardActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    dialog.close();
                    break;
                case 300:
                    // The phone number is read from the field when this reply is handled, not when
                    // the request was sent.
                    dialog.close();
                    //添加成功后验证预留手机号
                    Intent intent = new Intent(BankCardActivity.this, VerifyPhoneActivity.class);
                    intent.putExtra("phonenum", addbank_phone.getText().toString());
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        ActivityCollector.addActivity(this);
        bankcard_listview = (ListView) findViewById(R.id.bankcard_listview);
        addbank_user = (EditText) findViewById(R.id.addbank_user);
        addbank_number = (EditText) findViewById(R.id.addbank_number);
        addbank_name = (EditText) findViewById(R.id.addbank_name);
        addbank_phone = (EditText) findViewById(R.id.addbank_phone);
        addbank_btn = (TextView) findViewById(R.id.addbank_btn);
        bankcard_listview.setOnItemClickListener(this);
        addbank_btn.setOnClickListener(this);
        banklist = new ArrayList<>();
        dialog = new LoadingDialog(this, "正在加载银行卡");
        // Closed by handler case 100 or by one of getbank's failure branches.
        dialog.show();
        new Thread(getbank).run();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addbank_btn:
                // All four fields must be non-empty; text made only of spaces still passes,
                // because the check compares against the empty string without trimming.
                if (!addbank_user.getText().toString().equals("") && !addbank_number.getText().toString().equals("")
                        && !addbank_name.getText().toString().equals("") && !addbank_phone.getText().toString().equals("")) {
                    new Thread(addbank).run();
                } else {
                    Toast.makeText(BankCardActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //点击银行卡，确认后删除
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Nothing is deleted unless the positive button is pressed; the negative button just
        // dismisses the dialog.
        new AlertDialog.Builder(this).setMessage("确定删除该银行卡吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        po = position;
                        // The value was stored as an int and boxed, so this cast unboxes it.
                        bankid = (int) banklist.get(position).get("bankId");
                        new Thread(delbank).run();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    //获取用户的银行卡
    Runnable getbank = new Runnable() {
        @Override
        public void run() {
            MyGarverelUtil util = new MyGarverelUtil();
            util.selectBankByUserId(Web.getInstance().getUserNumber(BankCardActivity.this), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Status 1 carries the cards as a result array, and each entry becomes one
                        // map; an empty array still posts 100 and shows an empty list.
                        if (object.getInt("status") == 1) {
                            JSONArray array = object.getJSONArray("result");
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
                            // Any other status adds the server's msg to the failure text and
                            // closes the dialog.
                            Toast.makeText(BankCardActivity.this, "银行卡获取失败," + object.getString("msg"), Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Request errors show the failure text without a server message.
                    Toast.makeText(BankCardActivity.this, "银行卡获取失败", Toast.LENGTH_SHORT).show();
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

    //删除银行卡
    Runnable delbank = new Runnable() {
        @Override
        public void run() {
            // The dialog field is replaced before the request, so the callback built by answer
            // closes this one.
            dialog = new LoadingDialog(BankCardActivity.this, "正在删除");
            dialog.show();
            MyGarverelUtil util = new MyGarverelUtil();
            // Sends the user number and the stored bankid; on status 1, answer posts 200.
            util.deleteBankById(Web.getInstance().getUserNumber(BankCardActivity.this), bankid, answer(200, "删除失败"));
        }
    };

    //添加银行卡
    Runnable addbank = new Runnable() {
        @Override
        public void run() {
            dialog = new LoadingDialog(BankCardActivity.this, "正在添加");
            dialog.show();
            MyGarverelUtil util = new MyGarverelUtil();
            // Arguments go in the order phone, card number, holder and bank name; on status 1,
            // answer posts 300.
            util.addUserBank(Web.getInstance().getUserNumber(BankCardActivity.this), addbank_phone.getText().toString(),
                    addbank_number.getText().toString(), addbank_user.getText().toString(), addbank_name.getText().toString(),
                    answer(300, "添加失败"));
        }
    };

    //成功时发消息 what，失败时提示 fail
    private Callback.CommonCallback<String> answer(final int what, final String fail) {
        // A new callback is built for each request, so each one carries its own success code and
        // failure text; for example, answer(200, ...) with a non-1 status shows the failure text
        // and msg joined by a comma.
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only status 1 reaches the handler; in that case the dialog is closed by the
                    // handler case, not here.
                    if (object.getInt("status") == 1) {
                        Message message = new Message();
                        message.what = what;
                        handler.sendMessage(message);
                    } else {
                        Toast.makeText(BankCardActivity.this, fail + "," + object.getString("msg"), Toast.LENGTH_SHORT).show();
                        dialog.close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the failure text alone, since no server body is available.
                Toast.makeText(BankCardActivity.this, fail, Toast.LENGTH_SHORT).show();
                dialog.close();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
    }
}
