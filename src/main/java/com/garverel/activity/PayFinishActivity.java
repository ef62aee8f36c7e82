/*
 * Offers two exits after payment. Each one opens MainActivity with a "position" extra (2 for
 * goback, 1 for continu). It then finishes every activity registered in ActivityCollector,
 * including this one, and the MainActivity instance held in MyAppApiConfig.
 */
package com.garverel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.util.ActivityCollector;
import com.garverel.util.MyAppApiConfig;

public class PayFinishActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView goback,continu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_finish);
        ActivityCollector.addActivity(this);
        goback=(TextView)findViewById(R.id.goback);
        continu=(TextView)findViewById(R.id.continu);

        goback.setOnClickListener(this);
        continu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goback://返回
                Intent intent=new Intent(this, MainActivity.class);
                intent.putExtra("position",2);
                // The new MainActivity is started before the other activities are finished, so the
                // app still has a screen to land on.
                startActivity(intent);
                ActivityCollector.finishAll();
                MyAppApiConfig.MAINACTIVITY.finish();
                break;
            case R.id.continu:
                Intent intent1=new Intent(this, MainActivity.class);
                // Same sequence as goback, differing only in the position value passed to
                // MainActivity.
                intent1.putExtra("position",1);
                startActivity(intent1);
                ActivityCollector.finishAll();
                MyAppApiConfig.MAINACTIVITY.finish();
                break;
        }
    }
}
