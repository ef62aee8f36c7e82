/*
 * Binds a list of GarverelImg entries to single-ImageView rows of item_img. Each image is loaded
 * through Universal Image Loader from MyAppApiConfig.IMGHOST_URL joined with the item's own path.
 */
package com.garverel.adapter;

import com.garverel.util.MyAppApiConfig;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garverel.administrator.garverel.R;
import com.garverel.bean.GarverelImg;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<GarverelImg> imglist;
	public ImageAdapter(Context context,ArrayList<GarverelImg> imglist){
		this.context=context;
		this.imglist=imglist;
	}
	@Override
	public int getCount() {
		return imglist.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position, not the GarverelImg.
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
			convertView=LayoutInflater.from(context).inflate(R.layout.item_img, null);
			holder.hecheinfo_carimg=(ImageView) convertView.findViewById(R.id.hecheinfo_carimg);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		GarverelImg img=imglist.get(position);
		// The last position is never loaded. For example, with 4 images, positions 0 to 2 load and
		// 3 does not. That row shows the layout's own content, or the previous image if the view
		// was recycled.
		if(position!=(imglist.size()-1)){
			ImageLoader.getInstance().displayImage(MyAppApiConfig.IMGHOST_URL+img.getImgUrl(), holder.hecheinfo_carimg);
		}
		return convertView;
	}
	class Holder{
		public ImageView hecheinfo_carimg;
	}
	Runnable getbitmap=new Runnable() {
		
		@Override
		public void run() {
			
		}
	};
}
