/*
 * Binds a list of GarveRel items to item_hecheing rows in one of three modes fixed by the
 * constructor's stata. Mode 0 shows a live countdown to the item's end time. Mode 1 shows the same
 * countdown plus a pay button that opens PayActivity. Any other value shows the remaining sales
 * days and a button that opens HetongActivity. Countdown timers are kept per TextView in
 * leftTimeMap, so a recycled row cancels its old timer before starting a new one. Only
 * cancelAllTimers stops every timer at once.
 */
package com.garverel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garverel.activity.HetongActivity;
import com.garverel.activity.PayActivity;
import com.garverel.administrator.garverel.R;
import com.garverel.bean.GarveRel;
import com.garverel.weiget.HistogramView;
import com.garverel.weiget.TextViewTimeCountUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GarverelIngAdapter extends BaseAdapter{
	private ArrayList<GarveRel>hecheingList;
	private Context context;
	private GarveRel garverel;
	private int stata;//0为进行中   1为待支付
	//记录Timer
    private Map<TextView, TextViewTimeCountUtil> leftTimeMap = new HashMap<TextView, TextViewTimeCountUtil>();
	/**
	 * The list is kept by reference, not copied, so the caller's later changes show up here once
	 * the list view is told the data changed.
	 */
	public GarverelIngAdapter(Context context,ArrayList<GarveRel>hecheingList,int stata){
		this.context=context;
		this.hecheingList=hecheingList;
		this.stata=stata;
	}
	@Override
	public int getCount() {
		return hecheingList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the GarveRel, so code that needs the item must
		// index hecheingList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		// The holder is stored as the row's tag, so a recycled row skips the findViewById calls.
		if(convertView==null){
			hodler=new Hodler();
			convertView= LayoutInflater.from(context).inflate(R.layout.item_hecheing, null);
			hodler.hecheing_progress=(HistogramView) convertView.findViewById(R.id.hecheing_progress);
			hodler.over_tv=(TextView) convertView.findViewById(R.id.over_tv);
			hodler.ing_head=(TextView) convertView.findViewById(R.id.ing_head);
			hodler.ing_hecheyear=(TextView) convertView.findViewById(R.id.ing_hecheyear);
			hodler.ing_hechenewprice=(TextView) convertView.findViewById(R.id.ing_hechenewprice);
			hodler.ing_hecheprice=(TextView) convertView.findViewById(R.id.ing_hecheprice);
			hodler.ing_progresstext=(TextView) convertView.findViewById(R.id.ing_progresstext);
			hodler.ing_yujiprice=(TextView) convertView.findViewById(R.id.ing_yujiprice);
			hodler.ing_gotopay=(TextView) convertView.findViewById(R.id.ing_gotopay);
			hodler.ising_text=(TextView) convertView.findViewById(R.id.ising_text);
			hodler.jointext=(TextView) convertView.findViewById(R.id.jointext);
			hodler.lonk_hetong=(TextView) convertView.findViewById(R.id.look_hetong);
			convertView.setTag(hodler);
		}else{
			hodler=(Hodler) convertView.getTag();
		}
		// garverel is one shared field, overwritten on every bind. The click handlers re-read
		// hecheingList.get(position) so they don't depend on it.
		garverel=hecheingList.get(position);
		if(stata==0){
			hodler.ising_text.setText("进行中");
			hodler.ing_gotopay.setVisibility(View.GONE);
			hodler.lonk_hetong.setVisibility(View.GONE);
			String times=garverel.getEndTime();
			Log.i("倒计时", "------"+times+"------position"+position);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    long millionSeconds = 0 ;
			try {
				// The last two characters of endTime are cut before parsing against yyyy-MM-dd
				// HH:mm:ss. If parsing fails, millionSeconds stays 0 and the countdown length, 0
				// minus now, is negative. An endTime shorter than two characters throws instead.
				millionSeconds =sdf.parse(times.substring(0, times.length() -2)).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Recycled rows share over_tv, so the timer from the row's previous bind is cancelled
			// first; otherwise two timers would write into the same TextView.
			TextViewTimeCountUtil tc = leftTimeMap.get(hodler.over_tv);
    	    if (tc != null) {
    	        tc.cancel();
    	    }
			// The duration is the end time minus now, in milliseconds, with a tick every 1000 ms.
			TextViewTimeCountUtil tcu = new TextViewTimeCountUtil(context,millionSeconds-System.currentTimeMillis(), 1000, hodler.over_tv,0);
		    tcu.start();
		    leftTimeMap.put(hodler.over_tv, tcu);
			
		}else if(stata==1){
			// ising_text is not set in this mode, so it keeps the layout's text or whatever an
			// earlier bind put there.
			hodler.ing_gotopay.setVisibility(View.VISIBLE);
			hodler.lonk_hetong.setVisibility(View.GONE);
			hodler.ing_gotopay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GarveRel item=hecheingList.get(position);
					// For example, buyCount 20 and joinPrice 150 give 20*150/100 = 30.0, which
					// falls in the 0.3 band.
					float buymoney=item.getBuyCount()*item.getJoinPrice()/100f;
					double dingjin;
					// Bands as WantGarverelActivity set the deposit: (0,50) gives 0.3 and [50,100)
					// gives 0.5. Everything else, including exactly 100, 0 and negatives, gives 0.8.
					if(buymoney<50&&(buymoney>0)){
						dingjin=0.3;
					}else if(buymoney>=50&&buymoney<100){
						dingjin=0.5;
					}else{
						dingjin=0.8;
					}
					Intent intent=new Intent(context,PayActivity.class);
					intent.putExtra("payStata", 1);
					intent.putExtra("goodId", item.getOrderId());
					intent.putExtra("num", 0);
					// The amount sent is buymoney minus dingjin itself. With the example above
					// that is 30.0 - 0.3 = 29.7.
					intent.putExtra("moneny", (float)(buymoney-dingjin));
					context.startActivity(intent);
				}
			});
			String times=garverel.getEndTime();
			Log.i("倒计时", "------"+times);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    long millionSeconds = 0 ;
			try {
				millionSeconds =sdf.parse(times.substring(0, times.length() -2)).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			TextViewTimeCountUtil tc = leftTimeMap.get(hodler.over_tv);
    	    if (tc != null) {
    	        tc.cancel();
    	    }
			TextViewTimeCountUtil tcu = new TextViewTimeCountUtil(context, millionSeconds-System.currentTimeMillis(), 1000, hodler.over_tv,0);
		    tcu.start();
		    leftTimeMap.put(hodler.over_tv, tcu);
		}else{
			hodler.ising_text.setText("出售中");
			hodler.ing_gotopay.setVisibility(View.GONE);
			hodler.lonk_hetong.setVisibility(View.VISIBLE);
			// In this mode over_tv shows the sales days as plain text, and no timer is started for
			// it.
			hodler.over_tv.setText("销售周期剩余："+garverel.getSalesDays()+"天");
			hodler.lonk_hetong.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("点了第","------"+hecheingList.get(position).getOrderId()+"个");
					Intent intent=new Intent(context, HetongActivity.class);
					intent.putExtra("orderId",hecheingList.get(position).getOrderId());
					context.startActivity(intent);
				}
			});
		}
		SpannableString ss=new SpannableString("第"+garverel.getPeriods()+"期 "+"【"+garverel.getCityName()+"】 "+garverel.getGoodName());
		// The red span covers "第", the digits of periods and "期". For example, periods 12 gives
		// end index 2+2 = 4, which colours "第12期".
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)), 0, String.valueOf(garverel.getPeriods()).length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		hodler.ing_head.setText(ss);
		hodler.ing_hecheyear.setText(garverel.getPurchasedDataYear()+"年"+" / "+garverel.getRunKilometer()+"万公里");
		hodler.ing_hechenewprice.setText("新车指导价："+garverel.getNewPrice()+"万");
		hodler.ing_hecheprice.setText("合车价："+garverel.getJoinPrice()+"万");
		hodler.ing_yujiprice.setText("预计销售价："+garverel.getEstimatePrice()+"万");
		hodler.hecheing_progress.setRateBackgroundColor("#ffca3d");
		// nowPercent is a whole percent and the view takes a fraction, so 45 becomes 0.45.
		hodler.hecheing_progress.setProgress(garverel.getNowPercent()/100f);
		hodler.hecheing_progress.setOrientation(0);
		hodler.hecheing_progress.setAnim(false);
		hodler.ing_progresstext.setText(garverel.getNowPercent()+"%");
		Log.i("参与份数","============"+garverel.getBuyCount());
		SpannableString joinnum=new SpannableString("参与"+garverel.getBuyCount()+"%");
		// The span starts at index 2, just after "参与", and colours the count and the "%". For
		// example, "参与20%" gets "20%" in red.
		joinnum.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)), 2, joinnum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		hodler.jointext.setText(joinnum);
		return convertView;
	}
	/**
     * 取消所有的计时器   
     */
    public void cancelAllTimers() {
        // Each cancel sits in its own try, so one failing timer does not stop the rest from being
        // cancelled. The map is cleared only after the loop.
        Iterator<Map.Entry<TextView, TextViewTimeCountUtil>> s = leftTimeMap.entrySet().iterator();
        while (s.hasNext()) {
            try {
                Map.Entry<TextView, TextViewTimeCountUtil> pairs = (Map.Entry<TextView, TextViewTimeCountUtil>) s.next();
                final TextViewTimeCountUtil cdt = (TextViewTimeCountUtil) pairs.getValue();
                cdt.cancel();
            } catch (Exception e) {

            }

        }
        leftTimeMap.clear();
    }
	/**
	 * Caches a row's views. One instance lives as the tag of each inflated row.
	 */
	class Hodler{
		HistogramView hecheing_progress;
		TextView over_tv,ing_head,ing_hecheyear,ing_hechenewprice,ing_hecheprice,ing_yujiprice,ing_progresstext,ing_gotopay;
		TextView ising_text,jointext,lonk_hetong;
	}
}
