/*
 * Fills each cell with one City from the list it was built with, writing the city's name into the
 * city_name view of item_city. It keeps a reference to that same list, so later changes to it
 * appear after notifyDataSetChanged.
 */
package com.garverel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garverel.administrator.garverel.R;
import com.garverel.bean.City;

import java.util.ArrayList;

/**
 * 城市选择的格子，每格显示城市名
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<City> citylist;

    public CityAdapter(Context context, ArrayList<City> citylist) {
        this.context = context;
        this.citylist = citylist;
    }

    @Override
    public int getCount() {
        return citylist.size();
    }

    @Override
    public Object getItem(int position) {
        return citylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is and only its text is rewritten, so each row shows the
        // name at its current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
        }
        TextView city_name = (TextView) convertView.findViewById(R.id.city_name);
        city_name.setText(citylist.get(position).getName());
        return convertView;
    }
}
