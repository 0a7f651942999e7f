/*
 * Draws a mood grid with one cell per MyDay, showing a mood icon in place of the day number when
 * the day has a known mood. Days whose text contains '*' are always drawn as grey numbers, with no
 * mood lookup.
 */
package com.melleno.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.calendar.R;
import com.melleno.calendar.dao.MyDay;

import java.util.ArrayList;

/**
 * 心情表的适配器
 *
 */
public class XQViewAdapter extends BaseAdapter{

	private Context ctx;
	private ArrayList<MyDay> data;
	private LayoutInflater inflater;
	
	/**
	 * 构造函数
	 * @param ctx 上下文对象
	 * @param data 数据集合
	 */
	public XQViewAdapter(Context ctx,ArrayList<MyDay> data) {
		super();
		this.ctx=ctx;
		this.inflater=LayoutInflater.from(ctx);
		this.data = data;
	}
	
	public ArrayList<MyDay> getData() {
		return data;
	}

	public void setData(ArrayList<MyDay> data) {
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int pos) {
		return data.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		View layout=inflater.inflate(R.layout.xq_view1_adapter, null);
		TextView view=(TextView) layout.findViewById(R.id.xq_view1_adapter_txt);
		ImageView img=(ImageView) layout.findViewById(R.id.xq_view1_adapter_img);
		// For other days the number is drawn black, and xinqingIndex 1 to 12 selects a drawable;
		// index 2 maps to dayinfo_xinqing.
		if(!data.get(pos).day.contains("*")){
			view.setTextColor(Color.BLACK);
			view.setText(data.get(pos).day);
			int id=0;
			switch (data.get(pos).xinqingIndex) {
			case 1: id=R.drawable.xinqing1;
				break;
			case 2:id=R.drawable.dayinfo_xinqing;
				break;
			case 3:id=R.drawable.xinqing3;
				break;
			case 4:id=R.drawable.xinqing4;
				break;
			case 5:id=R.drawable.xinqing5;
				break;
			case 6:id=R.drawable.xinqing6;
				break;
			case 7:id=R.drawable.xinqing7;
				break;
			case 8:id=R.drawable.xinqing8;
				break;
			case 9:id=R.drawable.xinqing9;
				break;
			case 10:id=R.drawable.xinqing10;
				break;
			case 11:id=R.drawable.xinqing11;
				break;
			case 12:id=R.drawable.xinqing12;
				break;
			}
			// id stays 0 for an index outside 1 to 12, such as 0, so the number remains visible.
			// When an index matches, the number is made INVISIBLE rather than GONE, so it still
			// takes space in the cell.
			if(id!=0){
				img.setImageResource(id);
				view.setVisibility(View.INVISIBLE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
		}else{
			view.setTextColor(Color.GRAY);
			// This branch reads getDay(), while the branch above reads the day field directly.
			view.setText(data.get(pos).getDay());
		}
		return layout;
	}
}
