/*
 * Feeds the nine-row list shown when a day is tapped, each row pairing a fixed icon and label from
 * parallel arrays with the current value of one MyDay field. Every row shows either selectImg,
 * when a value is present, or txt, when there is none, never both, and fills msg with the value or
 * an empty-state message. Rows 0 to 4 are flags and row 5 is the note. Rows 6 and 8 are numeric
 * readings where 0 means unset, and row 7 is the mood, which can also replace the row icon.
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
 * 天日历点击弹框的列表
 *
 */
public class SetDayInfoAdapter extends BaseAdapter{

	private Context ctx;
	private int []imgs;
	private String []infos;
	private MyDay day;
	/**
	 * 构造函数
	 */
	public SetDayInfoAdapter(Context ctx, MyDay day) {
		super();
		this.ctx = ctx;
		this.day = day;
		// getItem returns these drawable ids, and getCount uses this array's length, so infos must
		// stay the same length.
		imgs = new int[]{R.drawable.day_start,R.drawable.day_end,R.drawable.day_ml,R.drawable.day_pill,
				R.drawable.day_tao,R.drawable.day_edit,R.drawable.dayinfo_temp,R.drawable.dayinfo_xinqing,R.drawable.day_weight};
		infos = new String[]{"经期开始","经期结束","房事","避孕药","避孕套","备注","体温(℃)","心情","体重(KG)"};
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
		View view=LayoutInflater.from(ctx).inflate(R.layout.dayinfo, null);
		TextView info=(TextView) view.findViewById(R.id.dayinfo_info);
		info.setText(infos[position]);
		TextView msg=(TextView) view.findViewById(R.id.dayinfo_msg);
		TextView txt=(TextView) view.findViewById(R.id.dayinfo_txt);
		ImageView img=(ImageView) view.findViewById(R.id.dayinfo_img);
		img.setImageResource(imgs[position]);	
		ImageView selectImg=(ImageView) view.findViewById(R.id.dayinfo_select);
		// For rows 0 to 4, msg is set to a single space and txt keeps the text from the layout.
		switch (position) {
		case 0:
			msg.setText(" ");
			if(day.isStart){
				selectImg.setVisibility(View.VISIBLE);
				txt.setVisibility(View.INVISIBLE);
			}else{
				selectImg.setVisibility(View.INVISIBLE);
				txt.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			msg.setText(" ");
			if(day.isEnd){
				selectImg.setVisibility(View.VISIBLE);
				txt.setVisibility(View.INVISIBLE);
			}else{
				selectImg.setVisibility(View.INVISIBLE);
				txt.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			msg.setText(" ");
			if(day.isML){
				selectImg.setVisibility(View.VISIBLE);
				txt.setVisibility(View.INVISIBLE);
			}else{
				selectImg.setVisibility(View.INVISIBLE);
				txt.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			msg.setText(" ");
			if(day.isPill){
				selectImg.setVisibility(View.VISIBLE);
				txt.setVisibility(View.INVISIBLE);
			}else{
				selectImg.setVisibility(View.INVISIBLE);
				txt.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			msg.setText(" ");
			if(day.isTao){
				selectImg.setVisibility(View.VISIBLE);
				txt.setVisibility(View.INVISIBLE);
			}else{
				selectImg.setVisibility(View.INVISIBLE);
				txt.setVisibility(View.VISIBLE);
			}
			break;
		case 5:
			if(day.editString!=null 
					&& day.editString.length()>0	){
				selectImg.setVisibility(View.VISIBLE);
				// Shows at most the first 10 characters followed by '...'. For example, a
				// 13-character note shows its first 10 characters plus '...', and a 4-character
				// note shows all 4 plus '...'.
				msg.setText(day.editString.substring(0,day.editString.length()<10?day.editString.length():10)+"...");
				txt.setVisibility(View.INVISIBLE);
			}else{
				selectImg.setVisibility(View.INVISIBLE);
				txt.setVisibility(View.VISIBLE);
				msg.setText("无备注信息!");
				txt.setText("点击添加");
			}
			break;
		case 6:
			// A temperature of exactly 0 is treated as no reading.
			if(day.tempValue==0){
				selectImg.setVisibility(View.INVISIBLE);
				txt.setVisibility(View.VISIBLE);
				msg.setText("还没有体温信息!");
				txt.setText("点击添加");
			}else{
				selectImg.setVisibility(View.VISIBLE);
				msg.setText("您的体温为:"+day.tempValue);
				txt.setVisibility(View.INVISIBLE);
			}
			break;
		case 7:
			// Mood index 0 means unset, and indexes 1 to 12 each set a message. Index 2 sets no
			// image, so the row keeps the dayinfo_xinqing icon from imgs. A nonzero index outside
			// 1 to 12 still marks the row as set but leaves msg with the text from the layout.
			if(day.xinqingIndex==0){
				selectImg.setVisibility(View.INVISIBLE);
				txt.setVisibility(View.VISIBLE);
				msg.setText("今天心情怎么样呢？");
				txt.setText("点击添加");
			}else{
				selectImg.setVisibility(View.VISIBLE);
				switch (day.xinqingIndex) {
				case 1: img.setImageResource(R.drawable.xinqing1);
					msg.setText("我好开心啊!");
					break;
				case 2:msg.setText("微笑面对每一天!");
					break;
				case 3:img.setImageResource(R.drawable.xinqing3);
					msg.setText("忙碌的一天!");
					break;
				case 4:img.setImageResource(R.drawable.xinqing4);
					msg.setText("今天好困啊!");
					break;
				case 5:img.setImageResource(R.drawable.xinqing5);
					msg.setText("最近比较烦~");
					break;
				case 6:img.setImageResource(R.drawable.xinqing6);
					msg.setText("头晕,呜呜~");
					break;
				case 7:img.setImageResource(R.drawable.xinqing7);
					msg.setText("难受!");
					break;
				case 8:img.setImageResource(R.drawable.xinqing8);
					msg.setText("伤心啊!");
					break;
				case 9:img.setImageResource(R.drawable.xinqing9);
					msg.setText("我睡了一天!");
					break;
				case 10:img.setImageResource(R.drawable.xinqing10);
					msg.setText("太气人,敢惹我!");
					break;
				case 11:img.setImageResource(R.drawable.xinqing11);
					msg.setText("糗大了!");
					break;
				case 12:img.setImageResource(R.drawable.xinqing12);
					msg.setText("今天好无聊啊~");
					break;
				}
				txt.setVisibility(View.INVISIBLE);
			}
			break;
		case 8:
			// As with temperature, a weight of 0 counts as missing.
			if(day.weightValue==0){
				selectImg.setVisibility(View.INVISIBLE);
				txt.setVisibility(View.VISIBLE);
				msg.setText("还没有体重信息!");
				txt.setText("点击添加");
			}else{
				selectImg.setVisibility(View.VISIBLE);
				msg.setText("您的体重为:"+day.weightValue);
				txt.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return view;
	}
	

	
}
