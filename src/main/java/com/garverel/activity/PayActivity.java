/*
 * Lets the user choose between paying from the account balance or by bank card, then forwards the
 * order to PayPwdActivity. Order details (payStata, num, goodId and the amount under the "moneny"
 * key) come from the starting intent, and the balance comes from Web. A notice appears when the
 * balance is below the amount. The state field tracks the chosen method. The card option is
 * clickable only when payStata is not 1, and paying by card requires a card returned from
 * BankcardChoseActivity. The activity registers with ActivityCollector so it can be closed
 * together with the rest of the payment flow.
 */
package com.garverel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.administrator.garverel.R;
import com.garverel.util.ActivityCollector;
import com.garverel.util.Web;

import java.text.DecimalFormat;

public class PayActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Payment mode from the intent; value 1 disables the bank-card option entirely.
     */
    private int payStata;
    /**
     * Selected method: 0 for balance (the default), 1 for bank card.
     */
    private int state = 0;
    private RelativeLayout payyue_layout;
    private RelativeLayout paybank_layout;
    private TextView garverel_sure;
    private TextView chosepay_yue;
    private TextView yuebuzu_text;
    private TextView paybank_chose;
    /**
     * Stays -1 until a card is returned; confirming with the card method is blocked while it is
     * -1.
     */
    private int bankid = -1;
    private double yue;
    private ImageView payyue_gou;
    private ImageView paybybank;
    /**
     * Forwarded to PayPwdActivity: 3 when num is 0, otherwise 2.
     */
    private int pwdstata;
    private int num;
    private int goodId;
    private String bankname;
    private String banknum;
    private float money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ActivityCollector.addActivity(this);
        payStata = getIntent().getIntExtra("payStata", 0);
        num = getIntent().getIntExtra("num", 0);
        goodId = getIntent().getIntExtra("goodId", 0);
        // The key is spelled "moneny", and the same spelling is used when forwarding, so sender
        // and receiver must match it.
        money = getIntent().getFloatExtra("moneny", 0);
        yue = Web.getInstance().getUseryue(this);
        if (num == 0) {
            pwdstata = 3;
        } else {
            pwdstata = 2;
        }
        initView();
    }

    private void initView() {
        payyue_layout = (RelativeLayout) findViewById(R.id.payyue_layout);
        paybank_layout = (RelativeLayout) findViewById(R.id.paybank_layout);
        payyue_gou = (ImageView) findViewById(R.id.payyue_gou);
        paybybank = (ImageView) findViewById(R.id.paybybank);
        garverel_sure = (TextView) findViewById(R.id.garverel_sure);
        chosepay_yue = (TextView) findViewById(R.id.chosepay_yue);
        yuebuzu_text = (TextView) findViewById(R.id.yuebuzu_text);
        paybank_chose = (TextView) findViewById(R.id.paybank_chose);
        Log.i("需要支付", "============" + money);
        // Balance and amount are compared directly; for example, a balance of 5.0 against an
        // amount of 8.5 shows the shortfall notice.
        if (yue < money) {
            yuebuzu_text.setVisibility(View.VISIBLE);
        } else {
            yuebuzu_text.setVisibility(View.GONE);
        }

        // Always prints two decimals with optional integer digits, so 12.5 becomes "12.50" and 0.5
        // becomes ".50".
        DecimalFormat df = new DecimalFormat("###.00");
        chosepay_yue.setText(df.format(yue) + "万元");

        // With payStata 1 the card row gets no click listener and is non-clickable, so state can
        // only stay 0.
        if (payStata == 1) {
            payyue_gou.setSelected(true);
            paybybank.setVisibility(View.GONE);
            paybank_layout.setClickable(false);
        } else {
            payyue_gou.setSelected(true);
            paybybank.setVisibility(View.VISIBLE);
            paybank_layout.setClickable(true);
            paybank_layout.setOnClickListener(this);
        }

        payyue_layout.setOnClickListener(this);
        paybank_chose.setOnClickListener(this);
        garverel_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payyue_layout:

                // Acts only when switching methods; repeated taps on the already selected row
                // change nothing.
                if (state != 0) {
                    paybybank.setSelected(false);
                    payyue_gou.setSelected(true);
                    paybank_chose.setVisibility(View.GONE);
                    state = 0;
                }

                break;

            case R.id.paybank_layout:

                if (state != 1) {
                    paybybank.setSelected(true);
                    payyue_gou.setSelected(false);
                    paybank_chose.setVisibility(View.VISIBLE);
                    state = 1;
                }

                break;
            case R.id.paybank_chose:
                Intent intent1 = new Intent(this, BankcardChoseActivity.class);
                // Request code 0 is the one handled in onActivityResult.
                startActivityForResult(intent1, 0);
                break;
            case R.id.garverel_sure:


                // Both branches forward identical extras; the only difference is that the card
                // branch first requires bankid to be set.
                if (state == 0) {
                    Intent intent = new Intent(this, PayPwdActivity.class);
                    intent.putExtra("pwdstata", pwdstata);
                    intent.putExtra("goodId", goodId);
                    intent.putExtra("num", num);
                    intent.putExtra("moneny", money);
                    intent.putExtra("state", state);
                    intent.putExtra("payStata", payStata);
                    startActivity(intent);
                } else {
                    if (bankid != -1) {
                        Intent intent = new Intent(this, PayPwdActivity.class);
                        intent.putExtra("pwdstata", pwdstata);
                        intent.putExtra("goodId", goodId);
                        intent.putExtra("num", num);
                        intent.putExtra("moneny", money);
                        intent.putExtra("state", state);
                        intent.putExtra("payStata", payStata);
                        startActivity(intent);
                    } else {
                        Toast.makeText(PayActivity.this, "请选择银行卡进行支付", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // A null result, such as returning without picking a card, leaves the previous
                // card choice untouched.
                if (data != null) {
                    bankname = data.getStringExtra("bankName");
                    banknum = data.getStringExtra("bankNum");
                    bankid = data.getIntExtra("bankid", 0);
                    // Shows the card name with the last four digits; for example, number
                    // "6222001234" shows "(1234)". The number must be at least four characters
                    // long.
                    paybank_chose.setText(bankname + "(" + banknum.substring(banknum.length() - 4, banknum.length()) + ")");

                }
                break;
        }
    }
}
