/*
 * Builds the mood screens for one month's grid: initScreen inflates both layouts, fills the week
 * header, the day grid and the legend, then calls showCounts, and clearData later swaps in another
 * month's days and redraws. initScreen must run before clearData, because daysAdapter,
 * chartAdapter, info and chart stay null until it sets them. showCounts reads the legend adapter's
 * count and stringColors, so the pie's slices and the legend keep the same order and colours.
 */
package com.melleno.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melleno.calendar.R;
import com.melleno.calendar.adapter.XQViewAdapter;
import com.melleno.calendar.adapter.XQViewChartAdapter;
import com.melleno.calendar.dao.MyDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 月心情统计: the month's days with their mood icons (xq_view1) above a pie chart of the moods
 * with its legend (xq_view2).
 */
public class XinQingGroup extends LinearLayout {

	private XQViewAdapter daysAdapter;
	private XQViewChartAdapter chartAdapter;
	private TextView info;
	private ImageView chart;

	public XinQingGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Builds both screens for the month's grid.
	 */
	public void initScreen(ArrayList<MyDay> days) {
		Context ctx = getContext();
		// Both layouts are inflated with attachToRoot false and added later in order, so the
		// vertical layout puts view1 above view2.
		View view1 = LayoutInflater.from(ctx).inflate(R.layout.xq_view1, this, false);
		View view2 = LayoutInflater.from(ctx).inflate(R.layout.xq_view2, this, false);

		ArrayList<Map<String, String>> weekNames = new ArrayList<Map<String, String>>();
		for (String name : new String[] { "日", "一", "二", "三", "四", "五", "六" }) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", name);
			weekNames.add(map);
		}
		((GridView) view1.findViewById(R.id.xq_view1_week)).setAdapter(new SimpleAdapter(ctx, weekNames,
				R.layout.xq_week, new String[] { "name" }, new int[] { R.id.xq_week_txt }));
		daysAdapter = new XQViewAdapter(ctx, days);
		((GridView) view1.findViewById(R.id.xq_view1_days)).setAdapter(daysAdapter);
		info = (TextView) view1.findViewById(R.id.xq_view1_info);

		chartAdapter = new XQViewChartAdapter(ctx);
		((GridView) view2.findViewById(R.id.xq_view2_intro)).setAdapter(chartAdapter);
		chart = (ImageView) view2.findViewById(R.id.xq_view2_chart);

		addView(view1);
		addView(view2);
		showCounts(days);
	}

	/**
	 * Shows another month's grid in both screens.
	 */
	public void clearData(ArrayList<MyDay> days) {
		// Needs initScreen to have run, or daysAdapter is still null.
		daysAdapter.setData(days);
		daysAdapter.notifyDataSetChanged();
		showCounts(days);
	}

	/**
	 * Counts the month's days of each mood (xinqingIndex 1 to 12), then writes the count line and
	 * draws the pie: one slice a mood, clockwise from the top, in the legend's colours.
	 */
	private void showCounts(ArrayList<MyDay> days) {
		// One counter per legend entry (twelve), so counts[i] lines up with names[i] and
		// stringColors[i] of the chart adapter.
		int[] counts = new int[chartAdapter.getCount()];
		int total = 0;
		for (MyDay day : days) {
			// Days ending in '*' belong to the previous or next month and are skipped. An index
			// outside 1 to 12, such as 0 for no mood, is never counted.
			if (!day.day.contains("*") && day.xinqingIndex >= 1 && day.xinqingIndex <= counts.length) {
				counts[day.xinqingIndex - 1]++;
				total++;
			}
		}
		info.setText("本月有" + total + "天记录了心情");

		// The chart is a square a third of the screen wide, e.g. 360 px on a 1080 px screen.
		int size = getResources().getDisplayMetrics().widthPixels / 3;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF oval = new RectF(0, 0, size, size);
		// With no records the chart is a plain grey disc, which also keeps the sweep below from
		// dividing by zero.
		if (total == 0) {
			paint.setColor(Color.LTGRAY);
			canvas.drawOval(oval, paint);
		} else {
			// Canvas angles grow clockwise from the right, so -90 starts the first slice at the
			// top.
			float angle = -90;
			for (int i = 0; i < counts.length; i++) {
				// Each slice takes its share of the circle: 3 days of 10 gives 108 degrees. A mood
				// with no days sweeps 0 and draws nothing, yet the angle still advances correctly.
				float sweep = 360f * counts[i] / total;
				paint.setColor(Color.parseColor(chartAdapter.stringColors[i]));
				canvas.drawArc(oval, angle, sweep, true, paint);
				angle += sweep;
			}
		}
		chart.setImageBitmap(bitmap);
	}
}
