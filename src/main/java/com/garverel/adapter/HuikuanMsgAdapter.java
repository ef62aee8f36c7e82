/*
 * Binds a list of HuikuanMessage entries to item_huikuanmsg rows. The amount and time come
 * straight from the message. The car details are fetched on every bind through
 * GarverelInfoUtil.findGoodById, using the message's taskId and the user number read once in the
 * constructor. Responses arrive after getView has returned and write into the holder captured for
 * that row's view.
 */
package com.garverel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garverel.administrator.garverel.R;
import com.garverel.bean.GarveRel;
import com.garverel.bean.HuikuanMessage;
import com.garverel.util.JsonUitl;
import com.garverel.util.Web;
import com.jallaBex.hecheinfo.GarverelInfoUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class HuikuanMsgAdapter extends BaseAdapter{
	private ArrayList<HuikuanMessage> huikuanlist;
	private Context context;
	private GarverelInfoUtil util;
	private String userNumber;
	public HuikuanMsgAdapter(Context context,ArrayList<HuikuanMessage> huikuanlist){
		this.context=context;
		this.huikuanlist=huikuanlist;
		util=new GarverelInfoUtil();
		// Read once at construction, so a user number that changes later is not seen by this
		// adapter.
		userNumber=Web.getInstance().getUserNumber(context);
	}
	@Override
	public int getCount() {
		return huikuanlist.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if(convertView==null){
			hodler=new Hodler();
			convertView= LayoutInflater.from(context).inflate(R.layout.item_huikuanmsg, null);
			hodler.msg_moneynum=(TextView) convertView.findViewById(R.id.msg_moneynum);
			hodler.msg_time=(TextView) convertView.findViewById(R.id.huikuan_time);
			hodler.huikuan_hechenewprice=(TextView) convertView.findViewById(R.id.huikuan_hechenewprice);
			hodler.huikuan_title=(TextView) convertView.findViewById(R.id.huikuan_title);
			hodler.huikuan_hecheyears=(TextView) convertView.findViewById(R.id.huikuan_hecheyears);
			hodler.huikuan_hecheprice=(TextView) convertView.findViewById(R.id.huikuan_hecheprice);
			hodler.huikuan_yujiprice=(TextView) convertView.findViewById(R.id.huikuan_yujiprice);
			convertView.setTag(hodler);
		}else{
			hodler=(Hodler) convertView.getTag();
		}
		HuikuanMessage msg=huikuanlist.get(position);
		hodler.msg_moneynum.setText(msg.getContent()+"元");
		// Drops the last two characters of the time string. A time shorter than two characters
		// throws.
		hodler.msg_time.setText(msg.getTime().substring(0,msg.getTime().length()-2));
		// onSuccess fills this row's views from the car of this row's message. A status other than 1,
		// an error or a cancel leaves them as they were.
		util.findGoodById(userNumber, msg.getTaskId(), new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					// A missing "status" or "result" key throws JSONException, which is caught and
					// printed, leaving the row's car texts unchanged.
					if(object.getInt("status")==1){
						// The "result" object is turned back into a string and mapped onto
						// GarveRel by JsonUitl.
						GarveRel garverel=(GarveRel) JsonUitl.stringToObject(object.getJSONObject("result").toString(), GarveRel.class);
						hodler.huikuan_hechenewprice.setText("新车价指导价/"+garverel.getNewPrice());
						hodler.huikuan_title.setText("第"+garverel.getPeriods()+"期  【"+garverel.getCityName()+"】  "+garverel.getGoodName());
						hodler.huikuan_hecheyears.setText(garverel.getPurchasedDataYear()+"年"+" / "+garverel.getRunKilometer()+"万公里");
						hodler.huikuan_hecheprice.setText("合车价 "+garverel.getJoinPrice());
						hodler.huikuan_yujiprice.setText("预计销售价/" +garverel.getEstimatePrice());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		// The view is returned before the request finishes. Its car fields show the layout's text,
		// or an earlier response's text on a recycled row, until onSuccess runs.
		return convertView;
	}
	/**
	 * Caches the row's views. It is also captured by that bind's network callback.
	 */
	class Hodler{
		TextView msg_moneynum,msg_time,huikuan_hechenewprice,huikuan_title,huikuan_hecheyears,
		huikuan_hecheprice,huikuan_yujiprice;
	}
}
