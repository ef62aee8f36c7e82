/*
 * Shows one of three fixed inspection descriptions with a matching title, chosen by the Qcstata
 * intent extra.
 */
package com.garverel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.garverel.administrator.garverel.R;

/**
 * 全车排查
 */
public class QcActivity extends BaseActivity {
    private TextView qc_title,zhengshu_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc);
        qc_title = (TextView) findViewById(R.id.qc_title);
        zhengshu_text = (TextView) findViewById(R.id.zhengshu_text);
        // A missing extra counts as 0 (the double-check text); 1 picks the 218-item check, and any
        // other value falls through to the no-major-accident text.
        int stata =getIntent().getIntExtra("Qcstata",0);
        if (stata==0){
            qc_title.setText("双重检测");
            zhengshu_text.setText(R.string.info_shungchongjiacne);
        }else if (stata==1){
            qc_title.setText("218项排查");
            zhengshu_text.setText(R.string.info_218paicha);
        }else {
            qc_title.setText("无重大事故损伤");
            zhengshu_text.setText(R.string.info_noshigu);
        }
    }
}
