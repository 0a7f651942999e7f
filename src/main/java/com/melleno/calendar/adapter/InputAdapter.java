/*
 * Supplies the twelve keys of the note page's number pad: digits 1 to 9, then a blank key, 0 and a
 * back key.
 */
package com.melleno.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleno.calendar.R;

/**
 * 备注页面数字键盘的适配器
 */
public class InputAdapter extends BaseAdapter{

	private Context ctx;
	private int []data;
	
	/**
	 * 数字键盘适配器的构造函数
	 * @param ctx 上下文对象
	 */
	public InputAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		// The array order is the display order. -1 and -2 are markers, not digits, and getItem
		// returns them unchanged so a click handler can tell them apart.
		data=new int []{1,2,3,4,5,6,7,8,9,-1,0,-2};
	}
	public int getCount() {
		return data.length;
	}
	public Object getItem(int position) {
		return data[position];
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=LayoutInflater.from(ctx).inflate(R.layout.input_adapter, null);
		TextView t=(TextView) v.findViewById(R.id.input_btn);
		int i=data[position];
		if(i==-1){
			t.setText(" ");
		}else if(i==-2){
			t.setText("<--");
		}else{
			t.setText(i+"");
		}
		return v;
	}

	
	
}
