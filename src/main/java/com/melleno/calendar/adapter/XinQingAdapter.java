/*
 * Builds rows for a list of eight images with text labels and marks one selected row, chosen by
 * the public selectIndex field. getView inflates a fresh row on each call. It picks the image and
 * text colour by comparing the position with selectIndex, so a caller's change to selectIndex
 * shows only when rows are redrawn.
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

public class XinQingAdapter extends BaseAdapter {
	private Context ctx;
	private int[] imgs;
	private int[] unselectedImgs;
	private String[] infos;
	public int selectIndex;

	public XinQingAdapter(Context ctx) {
		this.ctx = ctx;
		selectIndex=0;
		imgs = new int[] { R.drawable.xinqing1, R.drawable.dayinfo_xinqing, R.drawable.xinqing3, R.drawable.xinqing4,
				R.drawable.xinqing5, R.drawable.xinqing6, R.drawable.xinqing7, R.drawable.xinqing8 };
		// 未选中的行用同样的图标, 只以灰色文字区分
		unselectedImgs = imgs;
		// infos must stay the same length as imgs, because getCount reads imgs while getView
		// indexes infos at every position.
		infos = new String[] { "开心", "微笑", "好忙", "好困", "烦躁", "头晕", "难受","伤心" };
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id boxed as an Integer, not the label text.
		return imgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.xinqing_adapter, null);
		TextView txt = (TextView) view.findViewById(R.id.xinqing_adapter_txt);
		ImageView img = (ImageView) view.findViewById(R.id.xinqing_adapter_img);
		// Only the row at selectIndex gets opaque blue text. Every other row uses the grey color
		// resource.
		if(position==selectIndex){
			img.setImageResource(imgs[position]);
			txt.setTextColor(Color.BLUE);
		}else{
			img.setImageResource(unselectedImgs[position]);
			txt.setTextColor(ctx.getResources().getColor(R.color.grey));
		}
		txt.setText(infos[position]);
		return view;
	}

}
