/*
 * Feeds a six-row list in which each row pairs a fixed icon and label with a checkbox image
 * showing one flag of the held MyDay. The drawable array and the label array are parallel and
 * indexed by list position. A row added to one must be added to the other at the same index,
 * because getCount follows only the icon array.
 */
package com.melleno.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.calendar.R;
import com.melleno.calendar.dao.MyDay;

/**
 * 增加经期信息的对话框的适配器
 */
public class AddInfoAdapter extends BaseAdapter{

	private Context ctx;
	/**
	 * Drawable ids for each row; getItem returns these ids rather than any day data.
	 */
	private int []imgs;
	private String []infos;
	private MyDay day;
	/**
	 * 经期设置列表的构造函数
	 * @param ctx 上下文对象
	 * @param day 天对象
	 */
	public AddInfoAdapter(Context ctx,MyDay day) {
		super();
		this.ctx = ctx;
		this.day = day;
		imgs = new int[]{R.drawable.day_start,R.drawable.day_end,R.drawable.day_ml,R.drawable.day_pill,R.drawable.day_tao,R.drawable.day_edit};
		infos = new String[]{"经期开始","经期结束","房事","避孕药","避孕套","备注信息"};
	}
	public MyDay getDay() {
		return day;
	}
	public void setDay(MyDay day) {
		this.day = day;
	}
	public int getCount() {
		return imgs.length;
	}
	public Object getItem(int position) {
		return imgs[position];
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=LayoutInflater.from(ctx).inflate(R.layout.add_info, null);
		TextView info=(TextView) view.findViewById(R.id.add_info_info);
		info.setText(infos[position]);
		ImageView img=(ImageView) view.findViewById(R.id.add_info_img);
		img.setImageResource(imgs[position]);	
		ImageView check=(ImageView) view.findViewById(R.id.add_info_check);
		// Row 5 is the note row and has no checkbox, and the switch below has no case for it, so
		// its check image is never set.
		if(position==5){
			check.setVisibility(View.INVISIBLE);
		}
		// Rows 0 to 4 read isStart, isEnd, isML, isPill and isTao in that order. Each picks
		// checkbox11 when its flag is set and checkbox01 otherwise, so day must be non-null before
		// these rows are drawn.
		switch (position) {
		case 0:
			if(day.isStart){
				check.setImageResource(R.drawable.checkbox11);
			}else{
				check.setImageResource(R.drawable.checkbox01);
			}
			break;
		case 1:
			if(day.isEnd){
				check.setImageResource(R.drawable.checkbox11);
			}else{
				check.setImageResource(R.drawable.checkbox01);
			}
			break;
		case 2:
			if(day.isML){
				check.setImageResource(R.drawable.checkbox11);
			}else{
				check.setImageResource(R.drawable.checkbox01);
			}
			break;
		case 3:
			if(day.isPill){
				check.setImageResource(R.drawable.checkbox11);
			}else{
				check.setImageResource(R.drawable.checkbox01);
			}
			break;
		case 4:
			if(day.isTao){
				check.setImageResource(R.drawable.checkbox11);
			}else{
				check.setImageResource(R.drawable.checkbox01);
			}
			break;
		}
		return view;
	}
	

	
}
