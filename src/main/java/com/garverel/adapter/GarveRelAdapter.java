/*
 * Binds a list of GarveRel items to rows in one of two modes, chosen by isguanzhu: 0 for the
 * want-garverel list, any other value for the follow list. Each row's look depends on the item's
 * state: 1 is open, 0 is not yet started and shows a live countdown, and any other value is ended.
 * Countdown timers live in leftTimeMap, keyed by each row's now_price view. getView stops a
 * recycled row's timer before binding, and cancelAllTimers stops and clears all of them. In follow
 * mode, tapping the follow icon calls delGuanzhu. On status 1 the item is removed from the shared
 * list and the adapter refreshes.
 */
package com.garverel.adapter;

import com.garverel.util.MyAppApiConfig;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garverel.administrator.garverel.R;
import com.garverel.bean.GarveRel;
import com.garverel.util.Web;
import com.garverel.weiget.HistogramView;
import com.garverel.weiget.LoadingDialog;
import com.garverel.weiget.TextViewTimeCountUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallaBex.myheche.MyGarverelUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 说明   总的合车列表
 */

public class GarveRelAdapter extends BaseAdapter {
    /**
     * 0 selects the want-garverel styling. Any other value selects the follow-list styling and
     * shows the follow icon.
     */
    private int isguanzhu;
    private Context context;
    /**
     * Held by reference, not copied. Removals done by the follow click therefore also change the
     * caller's list.
     */
    private  ArrayList<GarveRel> hechelist;
    /**
     * One entry per now_price view, so each row view has at most one live countdown.
     */
    private Map<TextView,TextViewTimeCountUtil> leftTimeMap = new HashMap<TextView, TextViewTimeCountUtil>();//计时器

    /**
     * Self reference, so the anonymous network callback can call notifyDataSetChanged.
     */
    private GarveRelAdapter adapter;

    /**
     * Prefix joined with getHeadImg to build each row's image address.
     */
    private String imgurl= MyAppApiConfig.IMGHOST_URL; //服务器名字

    Runnable delguanzhu = new Runnable() {
        @Override
        public void run() {
        }
    };

    public GarveRelAdapter(Context context,ArrayList<GarveRel> hechelist,int isguanzhu) {
        this.context = context;
        this.hechelist = hechelist;
        this.isguanzhu = isguanzhu;
        this.adapter = this;
    }


    @Override
    public int getCount() {
      // A null list passed to the constructor makes this throw.
      return hechelist.size();

    }

    @Override
    public Object getItem(int position) {
        // This returns the index, not the GarveRel. Callers must look the item up in hechelist
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its children looked up only once. Recycled rows reuse the
        // Holder stored in their tag.
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.garverel_list, null);

            holder.car_img = (ImageView) convertView.findViewById(R.id.car_img);
            holder.car_info = (TextView) convertView.findViewById(R.id.car_info);
            holder.car_years = (TextView) convertView.findViewById(R.id.car_years);
            holder.now_price = (TextView) convertView.findViewById(R.id.now_price);
            holder.garverel_go = (TextView) convertView.findViewById(R.id.garverel_go);
            holder.progress_text = (TextView) convertView.findViewById(R.id.progress_text);
            holder.garverel_ing = (LinearLayout) convertView.findViewById(R.id.hecheing_layout);
            holder.wantheche_layout = (RelativeLayout) convertView.findViewById(R.id.wantheche_layout);
            holder.garverel_progress = (HistogramView) convertView.findViewById(R.id.garverel_progress);
            holder.hechego_img = (ImageView) convertView.findViewById(R.id.hechego_img);
            holder.over_garverel = (ImageView) convertView.findViewById(R.id.over_garverel);
            holder.garverel_guanzhu = (ImageView) convertView.findViewById(R.id.garverel_guanzhu);
            holder.garverel_view = (View) convertView.findViewById(R.id.garverel_view);
            holder.garverel_view2 = (View) convertView.findViewById(R.id.garverel_view2);
            convertView.setTag(holder);

        }else {
            holder = (Holder) convertView.getTag();
        }
        final GarveRel garverel = hechelist.get(position);

        SpannableString ss = new SpannableString("第"+garverel.getPeriods()+"期 【"+garverel.getCityName()+"】 "+ garverel.getGoodName());
        // Same span rule as the order screen: "第", the digits and "期" are red, for example indices
        // 0 to 4 for period 12.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)),0,String.valueOf(garverel.getPeriods()).length()+2,   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.car_info.setTextSize(14);
        // Concatenating subSequence with "...." yields a plain String and drops the span, so the
        // span is set again on ss1. For example, a 30-character title becomes 23 characters plus
        // "....", 27 in all.
        if(ss.length() >23){
            SpannableString ss1 = new SpannableString(ss.subSequence(0,23)+"....");
            ss1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)),0,String.valueOf(garverel.getPeriods()).length()+2,   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.car_info.setText(ss1);
        }else{
            holder.car_info.setText(ss);
        }

        holder.car_years.setText(garverel.getPurchasedDataYear()+"年"+" / "+garverel.getRunKilometer()+"万公里");
        // Picks the row style below: 1 is open, 0 is not started, and any other value is ended.
        final int garverelStyle = garverel.getState();
        // 0 is the want-garverel list. Any other value is the follow list, which shows the follow
        // icon.
        if(isguanzhu == 0){//我要合车页面
            holder.garverel_guanzhu.setVisibility(View.GONE);//隐藏关注图标
            holder.garverel_view.setVisibility(View.GONE);
            holder.now_price.setTextColor(context.getResources().getColor(R.color.text_red));//设置字体颜色
            holder.wantheche_layout.setBackgroundColor(context.getResources().getColor(R.color.text_red));//设置背景颜色
            holder.garverel_go.setTextColor(context.getResources().getColor(R.color.white));//字体颜色
            holder.hechego_img.setImageResource(R.mipmap.want_go);  //箭头图标


        }else{//我的关注页面
            holder.garverel_guanzhu.setVisibility(View.VISIBLE);//显示关注图标
            holder.garverel_view.setVisibility(View.VISIBLE);
            holder.hechego_img.setVisibility(View.VISIBLE);
            holder.now_price.setTextColor(context.getResources().getColor(R.color.text_red));//设置字体颜色
            holder.wantheche_layout.setBackgroundColor(context.getResources().getColor(R.color.white));//设置背景颜色
            holder.garverel_go.setTextColor(context.getResources().getColor(R.color.text_black));//字体颜色
           holder.hechego_img.setImageResource(R.mipmap.want_red);  //箭头图标
        }



        // A recycled row may still carry the countdown of the item it showed before; stop it so it
        // no longer writes into now_price.
        TextViewTimeCountUtil oldtc = leftTimeMap.remove(holder.now_price);
        // This leaves now_price with no timer attached, so the state 0 branch can install a fresh
        // one.
        if(oldtc!=null){
            oldtc.cancel();
        }
        // Open state. In want mode the divider garverel_view2 is hidden, and in follow mode it is
        // shown.
        if(garverelStyle == 1){//合车状态
            if(isguanzhu ==0){
                holder.garverel_view2.setVisibility(View.GONE);
            }else{
                holder.garverel_view2.setVisibility(View.VISIBLE);
            }
            holder.over_garverel.setVisibility(View.GONE);//隐藏结束样式
            holder.garverel_ing.setVisibility(View.VISIBLE);//显示箭头
            holder.garverel_go.setText("我要合车");
            holder.car_info.setTextColor(context.getResources().getColor(R.color.text_black));//字体颜色
            holder.now_price.setText("合车价:"+garverel.getJoinPrice()+"万");

        }else if(garverelStyle == 0){//即将合车
            holder.over_garverel.setVisibility(View.GONE);//隐藏结束样式
            holder.garverel_ing.setVisibility(View.VISIBLE);//显示箭头
            holder.garverel_view2.setVisibility(View.VISIBLE);
            holder.car_info.setTextColor(context.getResources().getColor(R.color.text_black));//字体颜色
            holder.wantheche_layout.setBackgroundColor(context.getResources().getColor(R.color.white));//设置背景颜色
            holder.garverel_go.setText("未开始");
            holder.garverel_go.setTextColor(context.getResources().getColor(R.color.text_hui));//字体颜色

            holder.hechego_img.setImageResource(R.mipmap.home_weikaishi);  //箭头图标

            // The pattern matches the start time after its last two characters are cut off. A
            // start time shorter than two characters would make substring throw.
            SimpleDateFormat  sdf   = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String times = garverel.getStartTime();
            long millionSeconds = 0;
            try {
                // 去掉时间字符串末尾两位后解析
                millionSeconds = sdf.parse(times.substring(0,times.length()-2)).getTime();//毫秒
            } catch (ParseException e) {
                // On a parse failure millionSeconds stays 0, so the countdown gets a large
                // negative remaining time.
                e.printStackTrace();
            }
            TextViewTimeCountUtil tc = leftTimeMap.get(holder.now_price);
            if(tc!=null){
                tc.cancel();
            }
            // 得到剩余的时间毫秒数
            TextViewTimeCountUtil tcu = new TextViewTimeCountUtil(context,millionSeconds - System.currentTimeMillis(), 1000,holder.now_price,2);
            tcu.start(); //开始计时
            // Registered so that a later bind of this row, or cancelAllTimers, can stop it.
            leftTimeMap.put(holder.now_price,tcu);

        }else{

            // Ended state. Want mode greys out the text and hides the arrow. Follow mode keeps the
            // arrow layout, shows 出售中 and the price, and hides the arrow image.
            if(isguanzhu == 0){
                holder.garverel_ing.setVisibility(View.GONE);//隐藏箭头
                holder.car_info.setTextColor(context.getResources().getColor(R.color.text_gray));//字体颜色
                holder.car_years.setTextColor(context.getResources().getColor(R.color.text_gray));//字体颜色
                holder.over_garverel.setVisibility(View.VISIBLE);//显示结束样式
            }else{
                holder.garverel_ing.setVisibility(View.VISIBLE);//显示箭头
                holder.car_info.setTextColor(context.getResources().getColor(R.color.text_black));//字体颜色
                holder.over_garverel.setVisibility(View.VISIBLE);//显示结束样式
                holder.garverel_go.setText("出售中");
                holder.now_price.setText("合车价:"+garverel.getJoinPrice()+"万");
                holder.garverel_go.setTextColor(context.getResources().getColor(R.color.text_hui));//字体颜色
                holder.hechego_img.setVisibility(View.GONE);//隐藏箭头
            }
        }

        // The listener is set on every bind so it captures this row's garverel and position.
        holder.garverel_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The dialog stays up until onSuccess or onError closes it, covering success, a
              // non-1 status and a JSON parse error.
              final LoadingDialog dialog = new LoadingDialog(context,"正在取消关注");
                dialog.show();
                MyGarverelUtil util = new MyGarverelUtil();
                util.delGuanzhu(Web.getInstance().getUserNumber(context),garverel.getGoodId(), new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject j = new JSONObject(s);
                            int status = j.getInt("status");
                            // Only status 1 counts as success. Any other status, or a reply that
                            // is not JSON with an int "status", shows the failure toast.
                            if(status == 1){
                                // The item is removed at the position captured when this row was
                                // bound. The refresh then makes getCount and every row re-read
                                // hechelist.
                                hechelist.remove(position);
                                adapter.notifyDataSetChanged();
                                 Toast.makeText(context, "已取消关注", Toast.LENGTH_SHORT).show();
                                dialog.close();
                            }else{
                                Toast.makeText(context,"取消关注失败", Toast.LENGTH_SHORT).show();
                                dialog.close();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context,"取消关注失败", Toast.LENGTH_SHORT).show();
                            dialog.close();
                        }

                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
                        dialog.close();
                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });








        holder.garverel_progress.setRateBackgroundColor("#ffca3d");
        holder.garverel_progress.setProgress((float)garverel.getNowPercent()/100);
        holder.garverel_progress.setOrientation(0);//横向
        // The int cast drops any fractional part before "%" is appended.
        holder.progress_text.setText((int)garverel.getNowPercent()+"%");
        holder.garverel_progress.setAnim(false);
        // The image address is imgurl followed by the item's head image path.
        ImageLoader.getInstance().displayImage(imgurl+garverel.getHeadImg(),holder.car_img);

        return convertView;
    }
    /**
     * 说明  取消所有计时器
     */
    public void cancelAllTimers()
    {
        // The entry set is walked instead of the keys, so each timer is reached directly.
        Set<Map.Entry<TextView,TextViewTimeCountUtil>> s = leftTimeMap.entrySet();
        Iterator<Map.Entry<TextView,TextViewTimeCountUtil>> it = s.iterator();
        while(it.hasNext()) {
            // Each cancel is wrapped by itself, so one failing timer does not stop the rest from
            // being cancelled before the map is cleared.
            try{
                Map.Entry<TextView,TextViewTimeCountUtil> pairs = it.next();
                TextViewTimeCountUtil cdt = pairs.getValue();
                cdt.cancel();
            }catch(Exception e){

            }
        }
        leftTimeMap.clear();
    }


    /**
     * Caches a row's child views in the row's tag, so getView avoids findViewById on recycled
     * rows.
     */
    class Holder{
        public ImageView car_img,garverel_guanzhu;
        public TextView progress_text,car_info,car_years, now_price,garverel_go;
        public LinearLayout garverel_ing;//箭头

        public RelativeLayout wantheche_layout;//设置背景颜色
        public HistogramView garverel_progress;
       public ImageView hechego_img, over_garverel;//结束
        public View garverel_view,garverel_view2;
    }
}
