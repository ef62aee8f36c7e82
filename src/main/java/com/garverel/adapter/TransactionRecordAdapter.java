/*
 * Binds a list of TransactionRecords to transcation_item rows. Each row shows a signed amount, a
 * date and a time split from createTime, a label chosen by type, and a delete button. The delete
 * button reports the row position through OnRemoveListener. The adapter itself never removes
 * anything from recordseslist; removal is left to whoever is set as the listener. itemtype only
 * has a getter and setter, and getView does not read it.
 */
package com.garverel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garverel.administrator.garverel.R;
import com.garverel.bean.TransactionRecords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TransactionRecordAdapter extends BaseAdapter{
	private int itemtype=1;
    private Context mContext;
    private LayoutInflater layoutInflr;
    private ArrayList<TransactionRecords>recordseslist;
    private OnRemoveListener mRemoveListener;
    /**
     * Receives the position whose delete button was tapped. It is only called when a listener has
     * been set.
     */
    public interface OnRemoveListener {
		void onRemoveItem(int position);
	}
    public TransactionRecordAdapter( Context context,ArrayList<TransactionRecords>recordseslist){
        mContext = context;
        // The inflater is fetched once here and reused for every row.
        layoutInflr = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.recordseslist=recordseslist;
    }
    
    public void setRemoveListener(OnRemoveListener removeListener) {
		mRemoveListener = removeListener;
	}
    
    public int getItemtype() {
		return itemtype;
	}

	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}

	@Override
	public int getCount() {
		return recordseslist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewlayout viewHolder;
		if (convertView == null) {
			viewHolder=new Viewlayout();
		convertView = layoutInflr.inflate(R.layout.transcation_item, null);
            viewHolder.form_address=(TextView) convertView.findViewById(R.id.form_address);
            viewHolder.mDelete=(TextView) convertView.findViewById(R.id.delete);
            viewHolder.jiaoyi_num=(TextView) convertView.findViewById(R.id.jiaoyi_num);
            viewHolder.jiaoyi_time=(TextView) convertView.findViewById(R.id.jiaoyi_time);
            viewHolder.jiaoyi_years=(TextView) convertView.findViewById(R.id.jiaoyi_years);
            convertView.setTag(viewHolder);
		}else{
			viewHolder = (Viewlayout) convertView.getTag();
		}
		TransactionRecords records=recordseslist.get(position);
		float money=records.getMoney();
		// A negative amount already carries its own minus sign, while zero and positive amounts
		// get "+". For example, -1.5 shows "-1.5万" and 2.0 shows "+2.0万".
		if(money<0){
			viewHolder.jiaoyi_num.setText(""+money+"万");
		}else{
			viewHolder.jiaoyi_num.setText("+"+money+"万");
		}
		String times=records.getCreateTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
	    long millionSeconds = 0 ;
		try {
			// The last two characters are cut before parsing. If parsing fails, millionSeconds
			// stays 0, so the date and time shown are the epoch instant in the device's time zone.
			millionSeconds =sdf.parse(times.substring(0, times.length() -2)).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long l=System.currentTimeMillis()-millionSeconds;
		// DateFormat.format(Object) takes the long as milliseconds, so one parsed instant gives
		// both the date text and the HH:mm text.
		viewHolder.jiaoyi_years.setText(sdf2.format(millionSeconds));
		viewHolder.jiaoyi_time.setText(sdf3.format(millionSeconds));
		int type=records.getType();
		// Any type other than 0 or 1, including negatives, is labelled 线上支付.
		if(type==0){
			viewHolder.form_address.setText("充值");
		}else if(type==1){
			viewHolder.form_address.setText("消费");
		}else{
			viewHolder.form_address.setText("线上支付");
		}
		// A new listener is set on every bind, so a recycled delete button reports the position it
		// currently shows.
		viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRemoveListener != null) {
					mRemoveListener.onRemoveItem(position);
				}
			}
		});
		Log.i("修改头像","============"+type);
		return convertView;
	}
	/**
	 * Caches a row's views. It is stored as the row's tag.
	 */
	class Viewlayout {
		private TextView form_address,mDelete,jiaoyi_time,jiaoyi_years,jiaoyi_num;
	}
}
