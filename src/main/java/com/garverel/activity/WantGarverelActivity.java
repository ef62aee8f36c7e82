/*
 * Shows the order screen for one garverel and hands the chosen payment to PayActivity. initData
 * reads a GarveRel from the "garverel" JSON extra and the "num" and "quankuan" extras, fills the
 * header, year and mileage, price and progress bar, and derives the dingjin amount from quankuan.
 * Tapping a layout switches stata between 0 (dingjin) and 1 (quankuan) and updates money to match.
 * The sure button sends stata, goodId, num and money to PayActivity. initView must run before
 * initData, because initData writes into the views it finds.
 */
package com.garverel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garverel.administrator.garverel.R;
import com.garverel.bean.GarveRel;
import com.garverel.util.ActivityCollector;
import com.garverel.util.JsonUitl;
import com.garverel.weiget.HistogramView;

/**
 * 说明   合车界面
 */

public class WantGarverelActivity extends BaseActivity implements View.OnClickListener{
     private HistogramView wantheche_progress;
     /**
      * Payment choice: 0 means dingjin and 1 means quankuan. It starts at 0 to match check_dingjin
      * being selected in initView.
      */
     private int stata = 0;//支付类型
     private TextView garverel_sure,wantheche_head, wantheche_years,wantheche_price,
             wantheche_quankuan,wantheche_protext,wantheche_dingjin;
    private RelativeLayout quankuan_layout,dingj_layout;
    private ImageView check_quankuan,check_dingjin;
    private String quankuan;
    private int goodId, num;
    /**
     * Amount passed to PayActivity. It is kept in step with stata by initData and the two layout
     * clicks.
     */
    private float money;
    private double dingjin;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_want_garverel);
        initView();
        initData();

    }


    private void initView() {
        wantheche_progress = (HistogramView) findViewById(R.id.wantheche_progress);
        garverel_sure = (TextView) findViewById(R.id.garverel_sure);
        check_quankuan = (ImageView) findViewById(R.id.check_quankuan);
        check_dingjin = (ImageView) findViewById(R.id.check_dingjin);
        wantheche_head = (TextView) findViewById(R.id.wantheche_head);
        quankuan_layout = (RelativeLayout) findViewById(R.id.quankuan_layout);
        dingj_layout = (RelativeLayout) findViewById(R.id.dingj_layout);
        wantheche_years = (TextView) findViewById(R.id.wantheche_years);
        wantheche_price = (TextView) findViewById(R.id.wantheche_price);
        wantheche_quankuan = (TextView) findViewById(R.id.wantheche_quankuan);
        wantheche_protext = (TextView) findViewById(R.id.wantheche_protext);
        wantheche_dingjin = (TextView) findViewById(R.id.wantheche_dingjin);
        check_dingjin.setSelected(true);//定金  默认选中


        dingj_layout.setOnClickListener(this);
        quankuan_layout.setOnClickListener(this);
        garverel_sure.setOnClickListener(this);
    }

    private void initData() {
        // The starting Intent must carry a "garverel" JSON string. If it is missing, toString()
        // throws a NullPointerException before any view is filled.
        GarveRel garverel = (GarveRel) JsonUitl.stringToObject(getIntent().getStringExtra("garverel").toString(),GarveRel.class);
        // The title reads 第{periods}期 【{city}】 {goodName}. This is the same format GarveRelAdapter
        // uses for its list rows.
        SpannableString ss = new SpannableString("第"+garverel.getPeriods()+"期 【"+garverel.getCityName()+"】 "+ garverel.getGoodName());
        // The red span covers "第", the period digits and "期". For periods 12 that is "第12期",
        // indices 0 to 4.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)),0,String.valueOf(garverel.getPeriods()).length()+2,   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wantheche_head.setText(ss);
        wantheche_years.setText(garverel.getPurchasedDataYear()+"年"+" / "+garverel.getRunKilometer()+"万公里");
        wantheche_price.setText("合车价："+garverel.getJoinPrice()+"万");
       num = getIntent().getIntExtra("num",0);
       wantheche_protext.setText(garverel.getNowPercent()+"%");
       quankuan = getIntent().getStringExtra("quankuan");
        wantheche_progress.setRateBackgroundColor("#ffca3d");
        // The float cast comes before the division, so a percent of 45 becomes 0.45 rather than 0.
        wantheche_progress.setProgress((float)garverel.getNowPercent()/100);
        wantheche_progress.setOrientation(0);
        wantheche_progress.setAnim(false);

        // A missing "quankuan" extra makes this throw NullPointerException, and a non-numeric one
        // throws NumberFormatException.
        float qua = Float.parseFloat(quankuan);
        // Tiers: 30 gives 0.3, 50 gives 0.5 and 120 gives 0.8. A value of 0 or below also falls
        // through to 0.8.
        if(qua>0 && qua<50){
            dingjin = 0.3;
        }else if(qua >= 50 && qua <100){
            dingjin = 0.5;
        }else {
            dingjin = 0.8;
        }
       // dingjin is printed as a double, for example "¥ 0.5 万元".
       wantheche_dingjin.setText("¥ "+dingjin+" 万元");
       wantheche_quankuan.setText("¥ "+quankuan+" 万元");
        goodId = garverel.getGoodId();
        money = (float) dingjin;//默认支付定金
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.garverel_sure:
                // The amount travels under the key "moneny", so PayActivity must read that exact
                // key.
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("payStata",stata);
                intent.putExtra("goodId",goodId);
                intent.putExtra("num",num);
                intent.putExtra("moneny",money);
                startActivity(intent);
                Log.i("需要支付","============"+money);
                break;
            case R.id.dingj_layout:
                // The guard makes a repeated tap on the already selected option do nothing.
                if(stata != 0){
                    check_dingjin.setSelected(true);//定金
                    check_quankuan.setSelected(false);
                    stata = 0;
                    money = (float) dingjin;
                }

                break;
            case R.id.quankuan_layout:
                if(stata != 1){
                    check_dingjin.setSelected(false);
                    check_quankuan.setSelected(true);//全款
                    stata = 1;//全款
                    // quankuan is parsed again here. It has already parsed once in initData, so it
                    // will not throw at this point.
                    money = Float.parseFloat(quankuan);
                }
                break;
        }

    }
}
