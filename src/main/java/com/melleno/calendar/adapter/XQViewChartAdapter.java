/*
 * Supplies list rows for a fixed set of twelve labelled colour swatches. Each row inflates a
 * layout, paints one TextView with the colour at its position and writes the matching label into
 * another. The names, colors and stringColors arrays are index-aligned, so position n takes the
 * nth entry of each.
 */
package com.melleno.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleno.calendar.R;

public class XQViewChartAdapter extends BaseAdapter {
	Context ctx;
	public String[] names;
	public int[] colors;
	public String[] stringColors;
	private LayoutInflater inflater;

    private static final int COLOR_KX = 0xcc6699; 
    private static final int COLOR_WX = 0xff9999; 
    private static final int COLOR_HM = 0xffccff; 
    private static final int COLOR_HK = 0xcc99ff; 
    private static final int COLOR_FZ = 0x993399; 
    private static final int COLOR_FY = 0x663366; 
    private static final int COLOR_NS = 0x666699; 
    private static final int COLOR_SX = 0x99ccff; 
    private static final int COLOR_XX = 0x66ccff; 
    private static final int COLOR_SQ = 0xff6633; 
    private static final int COLOR_JIONG = 0xcc9933; 
    private static final int COLOR_WL = 0x00cc00;
	
	public XQViewChartAdapter(Context ctx) {
		this.ctx=ctx;
		// colors holds the same RGB values as the hex strings below, but with no alpha byte.
		// getView paints from stringColors through Color.parseColor, which gives a fully opaque
		// colour.
		colors=new int[]{COLOR_KX,COLOR_WX,COLOR_HM,COLOR_HK,COLOR_FZ,COLOR_FY,COLOR_NS,COLOR_SX,COLOR_XX,COLOR_SQ,COLOR_JIONG,COLOR_WL};
		stringColors=new String[]{"#CC6699","#FF9999","#FFCCFF","#CC99FF","#993399","#663366","#666699","#99CCFF","#66CCFF","#FF6633","#CC9933","#00CC00"};
		names=new String[]{"开心", "微笑", "好忙", "好困", "烦躁","无精打采","难受","伤心","休息","生气","囧","无聊"};
		inflater=LayoutInflater.from(ctx);
	}
	@Override
	public int getCount() {
		// The row count comes from names alone, so a label added without a matching stringColors
		// entry makes getView throw ArrayIndexOutOfBoundsException for that row.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view2=inflater.inflate(R.layout.xq_view2_adapter, null);
		TextView color=(TextView)view2.findViewById(R.id.view2_adapter_color);
		TextView info=(TextView)view2.findViewById(R.id.view2_adapter_info);
		color.setBackgroundColor(Color.parseColor(stringColors[position]));
		info.setText(names[position]);
		
		return view2;
	}

}
