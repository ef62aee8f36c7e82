/*
 * Binds a list of JiluRecord entries to item_jilurecord rows, showing the nickname, the amount as
 * "¥" + money + "万元", and the start of the pay time. A holder kept as the row's tag lets recycled
 * rows skip the view lookups.
 */
package com.garverel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garverel.administrator.garverel.R;
import com.garverel.bean.JiluRecord;

import java.util.ArrayList;

public class GarverelRecordAdapter extends BaseAdapter{
	private ArrayList<JiluRecord>recordlist;
	private Context context;

	public GarverelRecordAdapter(Context context,ArrayList<JiluRecord>recordlist){
		this.context=context;
		this.recordlist=recordlist;
	}
	@Override
	public int getCount() {
		return recordlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the JiluRecord.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if(convertView==null){
			hodler=new Hodler();
			convertView= LayoutInflater.from(context).inflate(R.layout.item_jilurecord, null);
			hodler.record_name=(TextView) convertView.findViewById(R.id.record_name);
			hodler.record_num=(TextView) convertView.findViewById(R.id.record_num);
			hodler.record_time=(TextView) convertView.findViewById(R.id.record_time);
			
			convertView.setTag(hodler);
		}else{
			hodler=(Hodler) convertView.getTag();
		}
		JiluRecord record=recordlist.get(position);
		hodler.record_name.setText(record.getNickName());
		hodler.record_num.setText("¥"+record.getMoney()+"万元");
		// Keeps the first 11 characters of payTime. For a value in yyyy-MM-dd HH:mm:ss form, that
		// is the date plus the following space. A payTime shorter than 11 characters throws
		// StringIndexOutOfBoundsException.
		hodler.record_time.setText(record.getPayTime().substring(0, 11));
		return convertView;
	}
	class Hodler{
		TextView record_name,record_num,record_time;
	}
}
