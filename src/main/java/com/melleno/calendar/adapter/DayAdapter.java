/*
 * Builds one calendar cell per MyDay. The cell is tinted by the day's state, then shows either
 * lunar-date text or a row of marker icons depending on the global CalendarView.isShowNongLi flag,
 * and finally circles the selected day and colours its text. Marker bitmaps come from one shared
 * BitmapCreate instance. getView both reads and writes the selection index, so unless a caller has
 * already set one, the first drawn day matching initMonth and initDay becomes selected.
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
import com.melleno.calendar.util.BitmapCreate;
import com.melleno.calendar.util.CommonUtils;
import com.melleno.calendar.view.CalendarView;

import java.util.ArrayList;

/**
 * 天适配器
 *
 */
public class DayAdapter extends BaseAdapter{

	private ArrayList<MyDay> days;
	private Context ctx;
	private BitmapCreate create;
	/**
	 * Position of the circled cell; -1 means none is chosen yet, which lets getView pick the day
	 * matching initMonth and initDay.
	 */
	private int selectIndex;
	private int initMonth,initDay;
	
	/**
	 * 构造函数
	 * @param days 天数据集合
	 * @param ctx 上下文对象
	 */
	public DayAdapter(ArrayList<MyDay> days, Context ctx, int initMonth, int initDay) {
		super();
		this.days = days;
		this.ctx = ctx;
		// Holds the prebuilt marker bitmaps and the circle drawable that every cell reuses.
		this.create=BitmapCreate.newInstance(ctx);
		selectIndex=-1;
		this.initMonth = initMonth;
		this.initDay = initDay;
	}
	public int getSelectIndex() {
		return selectIndex;
	}
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}
	public int getCount() {
		return days.size();
	}
	public Object getItem(int position) {
		return days.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public ArrayList<MyDay> getDays() {
		return days;
	}
	public void setDays(ArrayList<MyDay> days) {
		this.days = days;
	}
	public int getInitMonth() {
		return initMonth;
	}
	public void setInitMonth(int initMonth) {
		this.initMonth = initMonth;
	}
	public int getInitDay() {
		return initDay;
	}
	public void setInitDay(int initDay) {
		this.initDay = initDay;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		MyDay day=days.get(position);
		// A new cell is inflated on each call and convertView is not reused, so every visibility
		// and image set below starts from the layout defaults.
		View view=LayoutInflater.from(ctx).inflate(R.layout.day, null);
		ImageView start,end,ml,tao,pill,edit;
		start=(ImageView) view.findViewById(R.id.day_start);
		end=(ImageView) view.findViewById(R.id.day_end);
		ml=(ImageView) view.findViewById(R.id.day_ml);
		tao=(ImageView) view.findViewById(R.id.day_tao);
		pill=(ImageView) view.findViewById(R.id.day_pill);
		edit=(ImageView) view.findViewById(R.id.day_edit);
		
		TextView info=(TextView) view.findViewById(R.id.day_txt);
		TextView nongliTxt=(TextView) view.findViewById(R.id.day_nongli);
		
		//根据天对象的状态,动态设置天控件的背景
		switch (day.states) {
		// Only these four states get a tint. Any other value leaves the layout's default
		// background, because the view is inflated fresh on every call.
		case MyDay.NEXTPERIOD:
			view.setBackgroundColor(0x80E86820);
			break;
		case MyDay.PERIOD:
			view.setBackgroundColor(0x50F82890);
			break;
		case MyDay.DANGER:
			view.setBackgroundColor(0x5050B0DB);
			break;
		case MyDay.PAINUAN:
			view.setBackgroundColor(0x50A800F8);
			break;
		default:
			break;
		}
		
		//判断是否展示农历
		if(CalendarView.isShowNongLi){
			// Lunar mode keeps start visible to show the lunar bitmap. Pill and edit are INVISIBLE
			// rather than GONE, so they still take space, while end, ml and tao collapse.
			nongliTxt.setVisibility(View.VISIBLE);
			start.setVisibility(View.VISIBLE);
			end.setVisibility(View.GONE);
			ml.setVisibility(View.GONE);
			tao.setVisibility(View.GONE);
			pill.setVisibility(View.INVISIBLE);
			edit.setVisibility(View.INVISIBLE);
			start.setImageBitmap(create.nongliImg);
		}else{
			nongliTxt.setVisibility(View.GONE);
			start.setVisibility(View.VISIBLE);
			end.setVisibility(View.VISIBLE);
			ml.setVisibility(View.VISIBLE);
			tao.setVisibility(View.VISIBLE);
			pill.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);
			// Each unset marker gets the blank nullImg bitmap instead of being hidden, so the icon
			// slots keep their positions in every cell.
			if(day.isStart){
				start.setImageBitmap(create.start);
			}else{
				start.setImageBitmap(create.nullImg);
			}
			if(day.isEnd){
				end.setImageBitmap(create.end);
			}else{
				end.setImageBitmap(create.nullImg);
			}
			if(day.isML){
				ml.setImageBitmap(create.ml);
			}else{
				ml.setImageBitmap(create.nullImg);
			}
			if(day.isTao){
				tao.setImageBitmap(create.tao);
			}else{
				tao.setImageBitmap(create.nullImg);
			}
			if(day.isPill){
				pill.setImageBitmap(create.pill);
			}else{
				pill.setImageBitmap(create.nullImg);
			}
			// A null note and an empty note both count as no note.
			if(day.editString!=null 
					&& day.editString.length()>0	){
				edit.setImageBitmap(create.edit);
			}else{
				edit.setImageBitmap(create.nullImg);
			}
		}
		
		// While nothing is selected, the cell whose parsed day number and month equal the initial
		// values gets the circle and records its position, and cells drawn before it stay
		// transparent. After that only that position keeps the circle; setSelectIndex(-1) makes
		// the next draw search again.
		if(selectIndex==-1){
			if(initDay==CommonUtils.parseInt(day.getDay()) 
					&& initMonth==day.month){
				info.setBackgroundDrawable(create.circle);
				selectIndex=position;
			}else{
				info.setBackgroundColor(Color.TRANSPARENT);
			}
		}else if(selectIndex==position){
			info.setBackgroundDrawable(create.circle);
		}else{
			info.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// Days whose text contains '*' are greyed and show the lunar day. Otherwise a non-empty
		// festival name takes priority over the lunar day and is drawn red; failing that, the
		// lunar day is drawn blue.
		if(day.day.contains("*")){
			info.setTextColor(Color.GRAY);
			nongliTxt.setTextColor(Color.GRAY);
			nongliTxt.setText(day.getNongliDay());
		}else if(day.getFestivalDay()!=null && day.getFestivalDay().length()>0){
			info.setTextColor(Color.BLACK);
			nongliTxt.setTextColor(Color.RED);
			nongliTxt.setText(day.getFestivalDay());
		}else{
			info.setTextColor(Color.BLACK);
			nongliTxt.setTextColor(Color.BLUE);
			nongliTxt.setText(day.getNongliDay());
		}
		info.setText(day.getDay());
		
		return view;
	}
	
}
