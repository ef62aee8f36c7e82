/*
 * Shows a summary of a finished cash-out built from three intent extras. The finish button calls
 * ActivityCollector.finishAll, with which onCreate registered this activity.
 */
package com.garverel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garverel.administrator.garverel.R;
import com.garverel.util.ActivityCollector;

/**
 * 提现详情
 */
public class CashDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView cashdetails_bank;//提现到的银行卡
    private TextView cashdetails_money;//提现金额
    private TextView cashdetails_finish;//完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_details);
        ActivityCollector.addActivity(this);
        cashdetails_bank = (TextView) findViewById(R.id.cashdetails_bank);
        cashdetails_money = (TextView) findViewById(R.id.cashdetails_money);
        cashdetails_finish = (TextView) findViewById(R.id.cashdetails_finish);
        // banknum holds only the last four digits of the card.
        cashdetails_bank.setText(getIntent().getStringExtra("bankname") + "(" + getIntent().getStringExtra("banknum") + ")");
        // The double is concatenated as it is, so 5 is shown as ¥5.0万元, and a missing extra
        // defaults to 0 and is shown as ¥0.0万元.
        cashdetails_money.setText("¥" + getIntent().getDoubleExtra("cashmoneynum", 0) + "万元");
        cashdetails_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cashdetails_finish:
                //关闭提现流程的界面
                ActivityCollector.finishAll();
                break;
        }
    }
}
