/*
 * Lets the user withdraw from the wallet balance. It shows the balance read through Web, takes a
 * bank card picked in BankcardChoseActivity and an amount typed in, and passes them to
 * PayPwdActivity when both are set and the amount fits the balance. The card choice comes back
 * through onActivityResult and is stored in the bank fields, which onClick then reads. Nothing is
 * sent from here; the withdrawal goes on in the next screen.
 */
package com.garverel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.administrator.garverel.R;
import com.garverel.util.ActivityCollector;
import com.garverel.util.Web;
import com.garverel.weiget.LoadingDialog;

import java.text.DecimalFormat;

/**
 * 提现金额
 */
public class CashMoneyActivity extends BaseActivity implements View.OnClickListener   {

    private TextView cashmoney_btn;//确定按钮
    private TextView cashmoney_cardtext;//银行卡选择
    private EditText cash_money;//金额提现
    private TextView cashmoney_yue;//可提金额

    private String yue;


    private LoadingDialog dialog;

    /**
     * Raw balance, used by onClick for the amount check; yue holds only the display text.
     */
    private double myyue;

    /**
     * -1 means no card is chosen yet, and onClick refuses to go on while it stays -1.
     */
    private int bankid=-1;//银行的id
    private String bankname;//银行名字
    private String banknum;//银行卡号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_money);
        ActivityCollector.addActivity(this);

        cashmoney_btn= (TextView) findViewById(R.id.cashmoney_btn);
        cashmoney_cardtext= (TextView) findViewById(R.id.cashmoney_cardtext);
        cashmoney_yue= (TextView) findViewById(R.id.cashmoney_yue);

        // With "###.00" the integer digits are optional and two decimals are fixed, so 1234.5
        // shows as "1234.50" and 0.5 as ".50".
        DecimalFormat df = new DecimalFormat("###.00");

        myyue= Web.getInstance().getUseryue(CashMoneyActivity.this);

        yue= df.format(myyue);
        cash_money= (EditText) findViewById(R.id.cash_money);
        cashmoney_yue.setText("钱包余额¥"+yue+"万元");

        cashmoney_btn.setOnClickListener(this);
        cashmoney_cardtext.setOnClickListener(this);



    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cashmoney_cardtext:
                Intent intent1=new Intent(CashMoneyActivity.this,BankcardChoseActivity.class);

                // Request code 0 is the case onActivityResult matches to read the chosen card.
                startActivityForResult(intent1,0);

                break;


                // The checks run in order. An empty amount shows the amount toast even when no
                // card is chosen. A missing card comes next, then the balance limit. For example,
                // with a balance of 100, an entry of 150 shows the over-balance toast and an entry
                // of 80 goes on.
                case R.id.cashmoney_btn:

                    //判断提现
                    if(!cash_money.getText().toString().equals("")&&bankid!=-1){

                        // Compares in float, the precision the balance is saved in, not against
                        // the two-decimal text on screen.
                        if((float)myyue<Float.parseFloat(cash_money.getText().toString())){

                            Toast.makeText(CashMoneyActivity.this,"提现金额不能大于余额",Toast.LENGTH_SHORT).show();
                        }else {
                            Intent intent=new Intent(CashMoneyActivity.this,PayPwdActivity.class);

                            intent.putExtra("pwdstata",1);
                            intent.putExtra("cashmoney",Double.parseDouble(cash_money.getText().toString()));

                            intent.putExtra("bankid",bankid);
                            intent.putExtra("bankname",bankname);
                            // Only the last four digits of the card number are passed on, so
                            // banknum must hold at least four characters.
                            intent.putExtra("banknum",banknum.substring(banknum.length()-4,banknum.length()));

                            startActivity(intent);
                            Log.i("cashmoney","========"+Double.parseDouble(cash_money.getText().toString()));
                        }


                    }else if(cash_money.getText().toString().equals("")){
                        Toast.makeText(CashMoneyActivity.this,"请填写金额",Toast.LENGTH_SHORT).show();
                    }else if(bankid==-1){
                        Toast.makeText(CashMoneyActivity.this,"请选择银行卡号",Toast.LENGTH_SHORT).show();
                    }

            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 0:

                // A null result leaves any earlier card choice in place.
                if(data!=null){
                    bankname=data.getStringExtra("bankName");
                    banknum=data.getStringExtra("bankNum");
                    // A missing bankid extra reads as 0, which onClick accepts as chosen, since
                    // only -1 means unset.
                    bankid=data.getIntExtra("bankid",0);

                    // Shows the bank name with the card's last four digits, so a number ending in
                    // 6789 gives "name(6789)".
                    cashmoney_cardtext.setText(bankname+"("+banknum.substring(banknum.length()-4,banknum.length())+")");

                }


                break;

        }
    }
}
