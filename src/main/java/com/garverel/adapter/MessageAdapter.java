/*
 * Binds a list of HuikuanMessage entries to item_message rows, showing each message's content and
 * a shortened time. A holder kept as the row's tag lets recycled rows skip the view lookups.
 */
package com.garverel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garverel.administrator.garverel.R;
import com.garverel.bean.HuikuanMessage;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<HuikuanMessage> messageslist;
	public MessageAdapter(Context context,ArrayList<HuikuanMessage> messageslist){
		this.context=context;
		this.messageslist=messageslist;
	}
	@Override
	public int getCount() {
		return messageslist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the message.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView= LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holder.message_content=(TextView) convertView.findViewById(R.id.messsage_content);
			holder.message_time=(TextView) convertView.findViewById(R.id.messsage_time);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		HuikuanMessage msg=messageslist.get(position);
		holder.message_content.setText(msg.getContent());
		// Drops the last two characters of the time string. A time shorter than two characters
		// throws StringIndexOutOfBoundsException.
		holder.message_time.setText(msg.getTime().substring(0, msg.getTime().length()-2));
		return convertView;
	}
	class Holder{
		public TextView message_content,message_time;
	}
}
