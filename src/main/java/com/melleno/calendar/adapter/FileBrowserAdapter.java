/*
 * Lists files for a browser screen, optionally preceded by a '..' row. When isAddReturnButton is
 * true every position is offset by one: getCount adds a row, and getItem and getView read
 * data.get(position - 1), keeping row 0 for the return entry. Directories show only their icon and
 * name, while files also show a size formatted from their length and a time from
 * Common.formatTime.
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
import com.melleno.calendar.util.fileBrowser.Common;
import com.melleno.calendar.util.fileBrowser.FileBrowserTool;

import java.io.File;
import java.util.ArrayList;

public class FileBrowserAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<File> data;
	private boolean isAddReturnButton;//是否增加返回按钮
	/**
	 * Adapter position to highlight, counted including the return row; -1 highlights nothing.
	 */
	private int selectNum=-1;
	
	public FileBrowserAdapter(Context context,ArrayList<File> data,boolean isAddReturnButton){
		super();
		this.context=context;
		this.data=data;
		this.isAddReturnButton=isAddReturnButton;
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ArrayList<File> getData() {
		return data;
	}

	public void setData(ArrayList<File> data) {
		this.data = data;
	}

	public boolean isAddReturnButton() {
		return isAddReturnButton;
	}

	public void setAddReturnButton(boolean isAddReturnButton) {
		this.isAddReturnButton = isAddReturnButton;
	}

	
	public int getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}

	public int getCount() {
		return isAddReturnButton?data.size()+1:data.size();
	}

	public Object getItem(int position) {
		// With a return row, positions shift by one: position 3 returns data.get(2). The return
		// row itself stands for no file.
		if(isAddReturnButton){
			return position==0?null:data.get(position-1);
		}
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated fresh on each call, so only the selected position needs a background
		// set, and every other row keeps the layout default.
		View view=LayoutInflater.from(context).inflate(R.layout.file_browser_content, null);
		if(selectNum==position){
			view.setBackgroundResource(R.color.grey);
		}
		ImageView icon;
		TextView name,size,time;
		icon=(ImageView) view.findViewById(R.id.file_browser_icon);
		name=(TextView) view.findViewById(R.id.file_browser_name);
		size=(TextView) view.findViewById(R.id.file_browser_size);
		time=(TextView) view.findViewById(R.id.file_browser_time);
		if(isAddReturnButton){
			// The return row has no file behind it, so size and time are hidden and a fixed back
			// icon with a '..' label is shown.
			if(position==0){
				icon.setImageResource(R.drawable.button_back);
				name.setText("..");
				size.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
			}else{
				File f=data.get(position-1);
				// Directories hide size and time; only non-directory rows fill them, from the file
				// length and Common.formatTime.
				if(f.isDirectory()){
					size.setVisibility(View.GONE);
					time.setVisibility(View.GONE);
					icon.setImageResource(FileBrowserTool.getIcon(f));
					name.setText(f.getName());
				}else{
					size.setVisibility(View.VISIBLE);
					time.setVisibility(View.VISIBLE);
					icon.setImageResource(FileBrowserTool.getIcon(f));
					name.setText(f.getName());
					size.setText(Common.formatFromSize(f.length()));
					time.setText(Common.formatTime(f));
				}
			}
		}else{
			// Same rendering as the branch above, but without the one-row offset.
			File f=data.get(position);
			if(f.isDirectory()){
				size.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
				icon.setImageResource(FileBrowserTool.getIcon(f));
				name.setText(f.getName());
			}else{
				size.setVisibility(View.VISIBLE);
				time.setVisibility(View.VISIBLE);
				icon.setImageResource(FileBrowserTool.getIcon(f));
				name.setText(f.getName());
				size.setText(Common.formatFromSize(f.length()));
				time.setText(Common.formatTime(f));
			}
		}
		return view;
	}

}
