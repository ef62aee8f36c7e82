/*
 * Shows an order-status screen with three tabs, for in progress, awaiting payment and finished,
 * that swap one of three fragments into a single container. The starting tab comes from the
 * "garverelState" intent extra. After that, the field position tracks the shown tab, so clicking
 * the tab that is already selected does nothing. Each tab switch replaces the fragment in the
 * container using a new transaction, and it recolours the three labels and underline views so that
 * one is red and visible. A badge is shown only when the user's order count is above zero.
 */
package com.garverel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garverel.administrator.garverel.R;
import com.garverel.fragment.GarverelIngFragment;
import com.garverel.fragment.GarverelOverFragment;
import com.garverel.fragment.GarverelWaitpayFragment;
import com.garverel.util.ActivityCollector;
import com.garverel.util.Web;

/**
 * 订车状态activity
 */
public class GarverelStateActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Badge on the order tabs; it is visible only when the order count read in initView is
     * positive.
     */
    private TextView hechestata_ordernum;
    //正在进行、已完成、待付款按钮
    private RelativeLayout ing_btn,over_btn,waitpay_btn;
    //按钮对应的下面按钮是否显示
    private View ing_view,over_view,waitpay_view;
    //按钮上的文字
    private TextView ing_text,over_text,waitpay_text;
    //选中的标识，1为正在进行，2为待付款，3为完成
    private int position;
    //存储选中的stata
    private int stata;
    //fragment管理器及事务
    private FragmentManager fm;
    /**
     * Each tab switch assigns a new transaction to this field, because a committed
     * FragmentTransaction cannot be committed again.
     */
    private FragmentTransaction trans;
    /**
     * The three fragments are created once in initView and reused on every switch, so each tab
     * gets back the same instance.
     */
    private GarverelIngFragment ingFragment;//进行中
    private GarverelWaitpayFragment waitpayFragment;//待付款
    private GarverelOverFragment overFragment;//已完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garverel_state);

        // Registers this activity with ActivityCollector before the view is built.
        ActivityCollector.addActivity(this);

        // Defaults to 1 (in progress) when the extra is missing; initView also sends any value
        // other than 2 or 3 to the in-progress tab.
        stata=getIntent().getIntExtra("garverelState", 1);

        initView();

        // Prints the start state to standard output with no newline.
        System.out.print(""+stata);
    }

    //初始化
    private void initView()
    {
        ing_btn=(RelativeLayout)findViewById(R.id.ing_btn);
        over_btn=(RelativeLayout)findViewById(R.id.over_btn);
        waitpay_btn=(RelativeLayout)findViewById(R.id.waitpay_btn);

        waitpay_text=(TextView)findViewById(R.id.waitpay_text);
        ing_text=(TextView)findViewById(R.id.ing_text);
        over_text=(TextView)findViewById(R.id.over_text);
        ing_view=(View)findViewById(R.id.ing_view);
        over_view=(View)findViewById(R.id.over_view);
        waitpay_view=(View)findViewById(R.id.waitpay_view);
        hechestata_ordernum=(TextView)findViewById(R.id.hechestata_ordernum);


        // A count of 0 or less hides the badge with GONE, so it takes no layout space.
        int num=Web.getInstance().getUserorder(GarverelStateActivity.this);
        if(num>0)
        {
            hechestata_ordernum.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE lets the neighbouring views close up the gap.
            hechestata_ordernum.setVisibility(View.GONE);
        }

        //实例化三个fragment
        ingFragment=new GarverelIngFragment();
        waitpayFragment=new GarverelWaitpayFragment();
        overFragment=new GarverelOverFragment();
        //实例化fragmengt管理器和事务
        fm=getSupportFragmentManager();
        trans=fm.beginTransaction();

        //第一次启动用户选择显示哪个
        if(stata==2)
        {
            trans.replace(R.id.stata_fragment, waitpayFragment);
            waitpay_text.setTextColor(getResources().getColor(R.color.text_red));
            ing_text.setTextColor(getResources().getColor(R.color.text_black));
            over_text.setTextColor(getResources().getColor(R.color.text_black));
            ing_view.setVisibility(View.GONE);
            over_view.setVisibility(View.GONE);
            waitpay_view.setVisibility(View.VISIBLE);
        }else if (stata==3)
        {
            trans.replace(R.id.stata_fragment, overFragment);
            waitpay_text.setTextColor(getResources().getColor(R.color.text_black));
            ing_text.setTextColor(getResources().getColor(R.color.text_black));
            over_text.setTextColor(getResources().getColor(R.color.text_red));
            ing_view.setVisibility(View.GONE);
            over_view.setVisibility(View.VISIBLE);
            waitpay_view.setVisibility(View.GONE);
        }else{
            trans.replace(R.id.stata_fragment, ingFragment);
            waitpay_text.setTextColor(getResources().getColor(R.color.text_black));
            ing_text.setTextColor(getResources().getColor(R.color.text_red));
            over_text.setTextColor(getResources().getColor(R.color.text_black));
            ing_view.setVisibility(View.VISIBLE);
            over_view.setVisibility(View.GONE);
            waitpay_view.setVisibility(View.GONE);
        }


        // position copies stata as given, even outside 1–3; with stata 5 the in-progress tab is
        // shown but position is 5, so a first click on it still replaces the fragment.
        position=stata;

        // The first fragment is committed before the tab listeners are attached.
        trans.commit();
        ing_btn.setOnClickListener(this);
        over_btn.setOnClickListener(this);
        waitpay_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            //点击正在进行
            case R.id.ing_btn:
                // The transaction is begun even when this tab is already shown; in that case it is
                // never committed and is simply replaced on the next click.
                trans=fm.beginTransaction();
                if(position!=1)
                {
                    trans.replace(R.id.stata_fragment,ingFragment);
                    trans.commit();
                    ing_text.setTextColor(getResources().getColor(R.color.text_red));
                    waitpay_text.setTextColor(getResources().getColor(R.color.text_black));
                    over_text.setTextColor(getResources().getColor(R.color.text_black));
                    ing_view.setVisibility(View.VISIBLE);
                    over_view.setVisibility(View.GONE);
                    waitpay_view.setVisibility(View.GONE);
                    // Recording the tab makes a repeat click on it a no-op.
                    position=1;
                }
                break;
            //点击待付款
            case R.id.waitpay_btn:
                trans=fm.beginTransaction();
                // Same pattern as the in-progress case: switch only if another tab is shown, then
                // mark tab 2.
                if(position!=2)
                {
                    trans.replace(R.id.stata_fragment,waitpayFragment);
                    trans.commit();
                    ing_text.setTextColor(getResources().getColor(R.color.text_black));
                    waitpay_text.setTextColor(getResources().getColor(R.color.text_red));
                    over_text.setTextColor(getResources().getColor(R.color.text_black));
                    ing_view.setVisibility(View.GONE);
                    over_view.setVisibility(View.GONE);
                    waitpay_view.setVisibility(View.VISIBLE);
                    position=2;
                }
                break;
            ///点击已完成
            case R.id.over_btn:
                trans=fm.beginTransaction();
                // Same pattern again: replace with the finished fragment only when position is not
                // already 3.
                if(position!=3)
                {
                    trans.replace(R.id.stata_fragment,overFragment);
                    trans.commit();
                    ing_text.setTextColor(getResources().getColor(R.color.text_black));
                    waitpay_text.setTextColor(getResources().getColor(R.color.text_black));
                    over_text.setTextColor(getResources().getColor(R.color.text_red));
                    ing_view.setVisibility(View.GONE);
                    over_view.setVisibility(View.VISIBLE);
                    waitpay_view.setVisibility(View.GONE);
                    position=3;
                }
                break;

        }
    }
}
