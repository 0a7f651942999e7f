/*
 * Shows one month as a grid of day cells, built from computed days merged with that month's stored
 * records and with day states taken from Setting. Previous/next buttons, taps on cells from
 * neighbouring months, and a today popup all change the shown month by rebuilding the `date` list
 * in the same order: calculateDays, uniteMyDayList with the month's database records,
 * setDayStates, then DayAdapter.setDays and notifyDataSetChanged. One Handler runs a repeating
 * four-step swing of the menu image and polls popups until they close. Static flags on SetView,
 * SetDayInfoUi, FileBrowser and EditView tell onResume and the handler when to rebuild or store
 * data, and each flag is reset once it has been used. Popups and dialogs are built on first use
 * and kept in fields after that.
 */
package com.melleno.calendar.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melleno.calendar.R;
import com.melleno.calendar.adapter.AddInfoAdapter;
import com.melleno.calendar.adapter.DayAdapter;
import com.melleno.calendar.dao.MyDay;
import com.melleno.calendar.server.DataBaHelper;
import com.melleno.calendar.server.RecordDBOperator;
import com.melleno.calendar.server.Setting;
import com.melleno.calendar.util.BitmapCreate;
import com.melleno.calendar.util.CommonUtils;
import com.melleno.calendar.util.fileBrowser.FileBrowser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.youmi.android.AdView;

public class CalendarView extends Activity
{
	/**
	 * Message codes for mHandler: STEP1 to STEP4 are the four swing phases, and the last two start
	 * popup polling; the values must differ because handleMessage switches on msg.what.
	 */
	private static final int STEP1 = 1;
	private static final int STEP2 = 2;
	private static final int STEP3 = 3;
	private static final int STEP4 = 4;
	private static final int CHECKADDINFOPOP = 5;
	private static final int CHECKMENUPOP = 6;
	
	/**
	 * Flipped by menu item 4; when true, nextDayLeft shows text from MyDay's Nongli methods
	 * instead of the days-left count, and being static it keeps its value while the process lives.
	 */
	public static boolean isShowNongLi = false;
	
	private LinearLayout infoLayout;
	private LinearLayout dateLayout;
	private ImageView menu;
	private PopupWindow menuPop;
	private GridView popMenu;
	private SimpleAdapter simpleAdapter1;
	private SimpleAdapter simpleAdapter2;
	private Button preMonth;
	private Button nextMonth;
	private TextView info;
	/**
	 * Read once in init and not refreshed; its YEAR, MONTH and DATE act as today for the today
	 * popup, the DayAdapter constructor and the next-period labels.
	 */
	private Calendar calendar;
	/**
	 * The shown year and month; currentMonth uses zero-based Calendar constants, so it is passed
	 * as currentMonth + 1 to the database, the labels and DayAdapter.
	 */
	private int currentYear;
	private int currentMonth;
	private TextView nextInfo;
	private TextView nextDayLeft;
	private GridView week;
	private GridView days;
	/**
	 * Cells of the shown month; each month change replaces it with a new list handed to DayAdapter
	 * through setDays, and dayAdapter.getSelectIndex() indexes into it.
	 */
	private ArrayList<MyDay> date;
	private PopupWindow setPop;
	private TextView popToday;
	private TextView popAdd;
	private DayAdapter dayAdapter;
	private PopupWindow addInfoPop;
	private ListView popList;
	private AddInfoAdapter addInfoAdapter; 
	
	// swing animation of the menu button
	TranslateAnimation t;
	RotateAnimation rotate;
	RotateAnimation rotate1;
	RotateAnimation rotate3;
	RotateAnimation rotate4;
	/**
	 * Each set pairs the shared translation t with one rotation, so run in order they tilt the
	 * image from 0 to 10 degrees, back to 0, to -10, and back to 0.
	 */
	AnimationSet set1;
	AnimationSet set2;
	AnimationSet set3;
	AnimationSet set4;
	
	private Setting set;
	
	private AlertDialog dialog;
	private Intent jumpPwAct;
	private Intent jumpSetAct;
	private Intent jumpEditAct;
	private Intent jumpSetDayInfo;
	private Intent jumpFileBrowser;
	
	private Dialog xqDialog;
	private View aboutView;
	private AlertDialog aboutDialog;
	private XinQingGroup group;
	private BitmapCreate create;
	DataBaHelper mHelper;
	private TextView xq_title;
	private Button about_close;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);     // hide the title bar
        setContentView(R.layout.calendar1);
        
        init();
        addHandler();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	if(SetView.isNeedMainUpdate)
    	{
    		// Rebuilds after a settings change and also redraws both labels, because menstrualDate
    		// and avgPeriodDays feed getNextPeriod and getNextDayNumber; these calls get the shown
    		// year and month with today's day of month.
    		date = CommonUtils.calculateDays(Calendar.getInstance(), currentYear, currentMonth);
          	CommonUtils.uniteMyDayList(date, RecordDBOperator.getAllMonthRecord(mHelper, currentYear, currentMonth + 1));
          	CommonUtils.setDayStates(date, set.menstrualDate, set.avgPeriodDays, set.avgMenstrualDays);
            dayAdapter.setDays(date);
            dayAdapter.notifyDataSetChanged();
            nextInfo.setText("\u4e0b\u4e00\u4e2a\u5468\u671f:" +CommonUtils.getNextPeriod(currentYear, currentMonth + 1, calendar.get(Calendar.DATE), set.menstrualDate,
            	       			set.avgPeriodDays));
		    	nextDayLeft.setText("\u8fd8\u6709" + CommonUtils.getNextDayNumber(currentYear, currentMonth + 1, calendar.get(Calendar.DATE), set.menstrualDate,
		    					set.avgPeriodDays) + "\u5929");
    		// Cleared after the rebuild so later resumes skip it until SetView sets the flag
    		// again.
    		SetView.isNeedMainUpdate = false;
    	}
    	// Either flag leads to the same grid rebuild, without the label update; both are cleared
    	// first, so a change that sets both causes one rebuild here.
    	if(SetDayInfoUi.isNeedMainUpdate || FileBrowser.isNeedUpdate)
    	{
    		SetDayInfoUi.isNeedMainUpdate = false;
    		FileBrowser.isNeedUpdate = false;
    		date = CommonUtils.calculateDays(Calendar.getInstance(), currentYear, currentMonth);
          	CommonUtils.uniteMyDayList(date, RecordDBOperator.getAllMonthRecord(mHelper, currentYear, currentMonth + 1));
          	CommonUtils.setDayStates(date, set.menstrualDate, set.avgPeriodDays, set.avgMenstrualDays);
            dayAdapter.setDays(date);
            dayAdapter.notifyDataSetChanged();
    	}
    	// While isFirstUse stays true, every resume opens SetView again.
    	if(set.isFirstUse)
    	{
    		startActivity(jumpSetAct);
    	}
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// The swing and the polls repost themselves; they end with the screen.
    	mHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Created with the field initializers, so it uses the looper of the thread that builds the
     * activity, and its messages run where they may touch the views.
     */
    private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch(msg.what)
			{
				case STEP1 :
					// Each step waits 1500 ms, the same as the animation length, so every swing
					// starts as the previous one ends. STEP4 loops back to STEP1. The
					// removeMessages calls made when the menu opens, and onDestroy, stop the loop.
					menu.startAnimation(set1);
					mHandler.sendEmptyMessageDelayed(STEP2, 1500);
					break;
					
				case STEP2 :
					menu.startAnimation(set2);
					mHandler.sendEmptyMessageDelayed(STEP3, 1500);
					break;
					
				case STEP3 :
					menu.startAnimation(set3);
					mHandler.sendEmptyMessageDelayed(STEP4, 1500);
					break;
					
				case STEP4 :
					menu.startAnimation(set4);
					mHandler.sendEmptyMessageDelayed(STEP1, 1500);
					break;
					
				// While addInfoPop is showing, this re-posts itself every 2000 ms; once it is
				// closed or was never built, it copies any EditView text, redraws the grid and
				// writes the selected day with updateRecord, so the selected index must point into
				// date.
				case CHECKADDINFOPOP :
					if(addInfoPop != null)
					{
						if(addInfoPop.isShowing())
						{
							mHandler.sendEmptyMessageDelayed(CHECKADDINFOPOP, 2000);
							break;
						}
						else
						{
							// EditView.isJumpEditView is set by item 5 of the add-info list just
							// before EditView starts; clearing it and editViewStr means the text
							// is copied only once.
							if(EditView.isJumpEditView)
							{
								EditView.isJumpEditView = false;
								date.get(dayAdapter.getSelectIndex()).editString = EditView.editViewStr;	// keep the edited text
								EditView.editViewStr = "";
							}
							dayAdapter.notifyDataSetChanged();
							RecordDBOperator.updateRecord(mHelper, date.get(dayAdapter.getSelectIndex()));
						}
					}
					else
					{
						if(EditView.isJumpEditView)
						{
							EditView.isJumpEditView = false;
							date.get(dayAdapter.getSelectIndex()).editString = EditView.editViewStr;
							EditView.editViewStr = "";
						}
						dayAdapter.notifyDataSetChanged();
						RecordDBOperator.updateRecord(mHelper, date.get(dayAdapter.getSelectIndex()));
					}
					break;
				
				// Polls every 1000 ms while menuPop is open; once it closes, the menu image is
				// shown again, slides in, and the swing restarts 2000 ms later, the same delay
				// init uses.
				case CHECKMENUPOP :
					if(menuPop != null)
					{
						if(menuPop.isShowing())
						{
							mHandler.sendEmptyMessageDelayed(CHECKMENUPOP, 1000);
							break;
						}
						else
						{
							menu.setVisibility(View.VISIBLE);
							CommonUtils.setAnimationRightIn(menu);
							mHandler.sendEmptyMessageDelayed(STEP1, 2000);
						}
					}
					else
					{
						menu.setVisibility(View.VISIBLE);
						CommonUtils.setAnimationRightIn(menu);
						mHandler.sendEmptyMessageDelayed(STEP1, 2000);
					}
					break;
			}
		}
	};
    
	
	// click listener
	private View.OnClickListener myClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// One listener serves every clickable view, so the branch is chosen by comparing view
			// identity.
			if(v == preMonth)
			{
				// The old list is emptied before the rebuild; the adapter keeps it until setDays
				// hands over the new list.
				date.clear();
				// Wraps the year: month 0 (JANUARY) of year Y becomes month 11 of year Y - 1; any
				// other month just goes down by one.
				if(currentMonth == Calendar.JANUARY)
				{
					currentMonth = Calendar.DECEMBER;
					currentYear -= 1;
				}
				else
				{
					currentMonth -= 1;
				}
				info.setText(currentYear + " \u5e74 " + (currentMonth + 1) + " \u6708");
				date = CommonUtils.calculateDays(Calendar.getInstance(), currentYear, currentMonth);
				CommonUtils.uniteMyDayList(date, RecordDBOperator.getAllMonthRecord(mHelper, currentYear, currentMonth + 1));
				CommonUtils.setDayStates(date, set.menstrualDate, set.avgPeriodDays, set.avgMenstrualDays);
				// The button paths pass 0 as the init day and month and -1 as the selection, while
				// the today and neighbour-cell paths pass real day and month values.
				dayAdapter.setInitDay(0);
				dayAdapter.setInitMonth(0);
				dayAdapter.setSelectIndex(-1);
				dayAdapter.setDays(date);
				dayAdapter.notifyDataSetChanged();
				// In lunar mode the label shows the value for day 1 of the new month;
				// getNongliByCalendar is given the zero-based month here.
				if(isShowNongLi)
					nextDayLeft.setText(MyDay.getNongliByCalendar(currentYear, currentMonth, 1));
			}
			else if(v == nextMonth)
			{
				date.clear();
				if(currentMonth == Calendar.DECEMBER)
				{
					currentMonth = Calendar.JANUARY;
					currentYear += 1;
				}
				else
				{
					currentMonth += 1;
				}
				info.setText(currentYear + "\u5e74" + (currentMonth + 1) + "\u6708");
				date = CommonUtils.calculateDays(Calendar.getInstance(), currentYear, currentMonth);
				CommonUtils.uniteMyDayList(date, RecordDBOperator.getAllMonthRecord(mHelper, currentYear, currentMonth + 1));
				CommonUtils.setDayStates(date, set.menstrualDate, set.avgPeriodDays, set.avgMenstrualDays);
				dayAdapter.setInitDay(0);
				dayAdapter.setInitMonth(0);
				dayAdapter.setSelectIndex(-1);
				dayAdapter.setDays(date);
				dayAdapter.notifyDataSetChanged();
				if(isShowNongLi)
					nextDayLeft.setText(MyDay.getNongliByCalendar(currentYear, currentMonth, 1));
			}
			else if(v == popToday)			// jump back to today
			{
				// The popup is closed before the rebuild because it belongs to the old selection,
				// which is reset to -1 below.
				if(setPop != null)
				{
					if(setPop.isShowing())
						setPop.dismiss();
				}
				date.clear();
				currentYear = calendar.get(Calendar.YEAR);
				currentMonth = calendar.get(Calendar.MONTH);
				info.setText(currentYear + "\u5e74" + (currentMonth + 1) + "\u6708");
				date = CommonUtils.calculateDays(Calendar.getInstance(), currentYear, currentMonth);
				CommonUtils.uniteMyDayList(date, RecordDBOperator.getAllMonthRecord(mHelper, currentYear, currentMonth + 1));
				CommonUtils.setDayStates(date, set.menstrualDate, set.avgPeriodDays, set.avgMenstrualDays);
				// Gives the adapter today's day and today's one-based month, the same values
				// passed to the DayAdapter constructor.
				dayAdapter.setInitDay(calendar.get(Calendar.DATE));
				dayAdapter.setInitMonth(currentMonth + 1);
				dayAdapter.setSelectIndex(-1);
				dayAdapter.setDays(date);
				dayAdapter.notifyDataSetChanged();
				if(isShowNongLi)
					nextDayLeft.setText(MyDay.getNongliByCalendar(currentYear, currentMonth, calendar.get(Calendar.DATE)));
			}
			else if(v == popAdd)			// open the info screen of the selected day
			{
				if(setPop != null)
				{
					if(setPop.isShowing())
						setPop.dismiss();
				}
				
				// setPop only opens after a tap on a current-month cell has set the selected
				// index, so here that index points to the tapped day.
				jumpSetDayInfo.putExtra("year", date.get(dayAdapter.getSelectIndex()).year);
				jumpSetDayInfo.putExtra("month", date.get(dayAdapter.getSelectIndex()).month);
				jumpSetDayInfo.putExtra("day", CommonUtils.parseInt(date.get(dayAdapter.getSelectIndex()).getDay()));
				startActivity(jumpSetDayInfo);
			}
			else if(v == menu)
			{
				// The MENU key in onKeyDown runs the same steps: build the popup if needed, slide
				// the image out, show the popup, stop the swing and start polling.
				if(menuPop == null)
				{
					initMenuPop();
				}
				CommonUtils.setAnimationRightOut(menu);
				menuPop.showAtLocation(infoLayout, Gravity.CENTER, 0, 0);
				// Removing all four step codes ends the swing loop whatever phase it was in;
				// CHECKMENUPOP restarts it when the popup closes.
				mHandler.removeMessages(STEP1);
				mHandler.removeMessages(STEP2);
				mHandler.removeMessages(STEP3);
				mHandler.removeMessages(STEP4);
				mHandler.sendEmptyMessageDelayed(CHECKMENUPOP, 1000);
			}
			else if(v == about_close)
			{
				if(aboutDialog != null && aboutDialog.isShowing())
				{
					aboutDialog.dismiss();
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The method returns true for every key code, so keys other than BACK and MENU are
		// consumed here as well.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this)
			.setMessage("\u60a8\u786e\u5b9a\u9000\u51fa\u751f\u7406\u5468\u671f\u65e5\u5386?")
			.setTitle("\u9000\u51fa")
			.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setPositiveButton("\u786e\u5b9a" , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// finish is followed by System.exit(0), which ends the whole process.
					CalendarView.this.finish();
					System.exit(0);
				}
			}).create().show();
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			if(menuPop == null)
			{
				initMenuPop();
			}
			CommonUtils.setAnimationRightOut(menu);
			menuPop.showAtLocation(infoLayout, Gravity.CENTER, 0, 0);
			mHandler.removeMessages(STEP1);
			mHandler.removeMessages(STEP2);
			mHandler.removeMessages(STEP3);
			mHandler.removeMessages(STEP4);
			mHandler.sendEmptyMessageDelayed(CHECKMENUPOP, 1000);
		}
		
		return true;
	}

	/**
	 * Must run before addHandler, which sets listeners on the views found here; it also queues the
	 * first swing step.
	 */
	private void init()
	{
		set = Setting.newInstance(this);
		create = BitmapCreate.newInstance(this);
		mHelper = DataBaHelper.newInstance(this);
		calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);		// months are zero-based
		
		jumpEditAct = new Intent();
		jumpEditAct.setClass(this, EditView.class);
		jumpPwAct = new Intent();
		jumpPwAct.setClass(this, LockView.class);
		jumpPwAct.putExtra("states", LockView.MODE_SETPW);
		jumpSetAct = new Intent();
		jumpSetAct.setClass(this, SetView.class);
		jumpSetDayInfo = new Intent();
		jumpSetDayInfo.setClass(this, SetDayInfoUi.class);
		jumpFileBrowser = new Intent();
		jumpFileBrowser.setClass(this, FileBrowser.class);
		
		infoLayout = (LinearLayout) findViewById(R.id.calendar_info1layout);
		dateLayout = (LinearLayout) findViewById(R.id.calendar_datelayout);
		
		menu = (ImageView) findViewById(R.id.calendar_menu);
		menu.setImageBitmap(create.calendarMenu);
		// Places the menu image at the right edge, aligned with the bottom of infoLayout, with a
		// bottom margin of a third of the bitmap width; a bitmap 90 px wide gives 30 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.calendar_info1layout);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.bottomMargin = create.calendarMenu.getWidth() / 3;
		menu.setLayoutParams(lp);
		CommonUtils.setAnimationRightIn(menu);
		// This starts the swing loop 2000 ms after the button slides in.
		mHandler.sendEmptyMessageDelayed(STEP1, 2000);
		
		preMonth = (Button) findViewById(R.id.calendar_pre);
		nextMonth = (Button) findViewById(R.id.calendar_next);
		info = (TextView) findViewById(R.id.calendar_info);
		info.setText(currentYear + "\u5e74" + (currentMonth + 1) + "\u6708");
		nextInfo = (TextView) findViewById(R.id.calendar_nextinfo);
		nextDayLeft = (TextView) findViewById(R.id.calendar_nextleft);
		nextInfo.setText("\u4e0b\u4e00\u4e2a\u5468\u671f:" +CommonUtils.getNextPeriod(currentYear, currentMonth + 1, calendar.get(Calendar.DATE), set.menstrualDate,
			       			set.avgPeriodDays));
		nextDayLeft.setText("\u8fd8\u6709" + CommonUtils.getNextDayNumber(currentYear, currentMonth + 1, calendar.get(Calendar.DATE), set.menstrualDate,
						set.avgPeriodDays) + "\u5929");
		
		week = (GridView) findViewById(R.id.calendar_week);
		// Seven single-entry maps, one per column of the week header, each under the key name that
		// SimpleAdapter binds to week_txt.
		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "\u65e5");
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "\u4e00");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "\u4e8c");
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("name", "\u4e09");
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "\u56db");
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("name", "\u4e94");
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("name", "\u516d");
		list.add(map);
		list.add(map1);
		list.add(map2);
		list.add(map3);
		list.add(map4);
		list.add(map5);
		list.add(map6);
		SimpleAdapter weekAdapter = new SimpleAdapter(CalendarView.this, list, R.layout.week, 
				new String[]{"name"}, new int[]{R.id.week_txt});
		week.setAdapter(weekAdapter);
		
		days = (GridView) findViewById(R.id.calendar_days);
		date = CommonUtils.calculateDays(Calendar.getInstance(), currentYear, currentMonth);
		CommonUtils.uniteMyDayList(date, RecordDBOperator.getAllMonthRecord(mHelper, currentYear, currentMonth + 1));
		CommonUtils.setDayStates(date, set.menstrualDate, set.avgPeriodDays, set.avgMenstrualDays);
		// The constructor takes today's one-based month and day.
		dayAdapter = new DayAdapter(date, this, currentMonth + 1, calendar.get(Calendar.DATE));
		days.setAdapter(dayAdapter);
		
		// The pivot (0.5, 1.0) relative to the view is its bottom centre, so the image rocks about
		// its base.
		rotate = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
		// X moves from 0.5 to 0.5 of the view's width and Y stays at 0, so for the whole run the
		// image sits half its width to the right.
		t = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,	0.0f);
		rotate1 = new RotateAnimation(10, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
		rotate3 = new RotateAnimation(0, -10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
		rotate4 = new RotateAnimation(-10, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
		// The true argument makes each set share its interpolator, and the same t instance is
		// added to all four sets.
		set1 = new AnimationSet(true);
		set2 = new AnimationSet(true);
		set3 = new AnimationSet(true);
		set4 = new AnimationSet(true);
		set1.addAnimation(t);
		set1.addAnimation(rotate);
		// 1500 ms is also the delay mHandler waits between steps, so each swing begins as the last
		// one ends; setFillAfter keeps the final pose until the next set starts.
		set1.setDuration(1500);
		set1.setFillAfter(true);
		set2.addAnimation(t);
		set2.addAnimation(rotate1);
		set2.setDuration(1500);
		set2.setFillAfter(true);
		set3.addAnimation(t);
		set3.addAnimation(rotate3);
		set3.setDuration(1500);
		set3.setFillAfter(true);
		set4.addAnimation(t);
		set4.addAnimation(rotate4);
		set4.setDuration(1500);
		set4.setFillAfter(true);
		
		// Creates an AdView and adds it at full width to calendar_adlayout.
		ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout ll = (LinearLayout) findViewById(R.id.calendar_adlayout);
		AdView adView = new AdView(this);
		ll.addView(adView, para);
	}
	
	/**
	 * popToday, popAdd and about_close get myClick later, when their popup or dialog is built.
	 */
	private void addHandler()
	{
		preMonth.setOnClickListener(myClick);
		nextMonth.setOnClickListener(myClick);
		menu.setOnClickListener(myClick);
		days.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes into date, which is the list the grid adapter was given.
				MyDay day = date.get(position);
				// CURRENTMONTH, PREMONTH and NEXTMONTH are the only values handled here; a tap on
				// any other value does nothing.
				if(day.monthStates == MyDay.CURRENTMONTH)		// a day of the shown month
				{
					dayAdapter.setSelectIndex(position);
					dayAdapter.notifyDataSetChanged();
					if(setPop == null)
					{
						initPop();
					}
					// Shows the popup centred near the bottom of the grid, raised by an eighth of
					// the screen height; a screen 800 px tall gives 100 px.
					setPop.showAtLocation(days, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BitmapCreate.screenHeight/8);
					if(isShowNongLi)
					{
						nextDayLeft.setText(day.getNongli());
					}
				}
				else if(day.monthStates == MyDay.PREMONTH)		// a day of the previous month
				{
					date.clear();
					if(currentMonth == Calendar.JANUARY)
					{
						currentMonth = Calendar.DECEMBER;
						currentYear -= 1;
					}
					else
					{
						currentMonth -= 1;
					}
					info.setText(currentYear + "\u5e74" + (currentMonth + 1) + "\u6708");
					date = CommonUtils.calculateDays(Calendar.getInstance(), currentYear, currentMonth);
					CommonUtils.uniteMyDayList(date, RecordDBOperator.getAllMonthRecord(mHelper, currentYear, currentMonth + 1));
					CommonUtils.setDayStates(date, set.menstrualDate, set.avgPeriodDays, set.avgMenstrualDays);
					// Passes the tapped day's number and the new one-based month to the adapter
					// and clears the selection to -1.
					dayAdapter.setInitDay(CommonUtils.parseInt(day.getDay()));
					dayAdapter.setInitMonth(currentMonth + 1);
					dayAdapter.setSelectIndex(-1);
					dayAdapter.setDays(date);
					dayAdapter.notifyDataSetChanged();
				}
				else if(day.monthStates == MyDay.NEXTMONTH)		// a day of the next month
				{
					date.clear();
					if(currentMonth == Calendar.DECEMBER)
					{
						currentMonth = Calendar.JANUARY;
						currentYear += 1;
					}
					else
					{
						currentMonth += 1;
					}
					info.setText(currentYear + "\u5e74" + (currentMonth + 1) + "\u6708");
					date = CommonUtils.calculateDays(Calendar.getInstance(), currentYear, currentMonth);
					CommonUtils.uniteMyDayList(date, RecordDBOperator.getAllMonthRecord(mHelper, currentYear, currentMonth + 1));
					CommonUtils.setDayStates(date, set.menstrualDate, set.avgPeriodDays, set.avgMenstrualDays);
					dayAdapter.setInitDay(CommonUtils.parseInt(day.getDay()));
					dayAdapter.setInitMonth(currentMonth + 1);
					dayAdapter.setSelectIndex(-1);
					dayAdapter.setDays(date);
					dayAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Only builds the view and an empty dialog; menu item 6 calls setContentView after show,
	 * because an AlertDialog sets up its own layout when it is first shown.
	 */
	private void initAboutDialog()
	{
		aboutView = LayoutInflater.from(this).inflate(R.layout.menu_dialog, null);
		about_close = (Button) aboutView.findViewById(R.id.menu_dialog_close);
		about_close.setOnClickListener(myClick);
		aboutDialog = new AlertDialog.Builder(this).create();
	}
	
	
	/**
	 * Built once and reused; a focusable PopupWindow with a background drawable can be closed by
	 * the back key or a touch outside.
	 */
	private void initPop()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.pop_adapter, null);
		popToday = (TextView) view.findViewById(R.id.pop_today);
		popAdd = (TextView) view.findViewById(R.id.pop_add);
		popToday.setOnClickListener(myClick);
		popAdd.setOnClickListener(myClick);
		setPop = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setPop.setFocusable(true);
		setPop.update();
		setPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_pop_bg));
	}
	
	/**
	 * Items 0 to 4 flip a flag on the day returned by addInfoAdapter.getDay() and redraw the list;
	 * item 5 flags EditView and opens it with the selected day as the mydata extra, and the
	 * CHECKADDINFOPOP branch of mHandler writes the day to the database.
	 */
	private void initAddInfoPop(MyDay day)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.pop_add_info, null);
		popList = (ListView) view.findViewById(R.id.pop_add_info);
		addInfoAdapter = new AddInfoAdapter(CalendarView.this, day);
		popList.setAdapter(addInfoAdapter);
		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MyDay day = addInfoAdapter.getDay();
				switch(position)
				{
					case 0:
						day.isStart = !day.isStart;
						addInfoAdapter.notifyDataSetChanged();
						break;
					case 1:
						day.isEnd = !day.isEnd;
						addInfoAdapter.notifyDataSetChanged();
						break;
					case 2:
						day.isML = !day.isML;
						addInfoAdapter.notifyDataSetChanged();
						break;
					case 3:
						day.isPill = !day.isPill;
						addInfoAdapter.notifyDataSetChanged();
						break;
					case 4:
						day.isTao = !day.isTao;
						addInfoAdapter.notifyDataSetChanged();
						break;
					case 5:
						EditView.isJumpEditView = true;
						jumpEditAct.putExtra("mydata", date.get(dayAdapter.getSelectIndex()));
    					startActivity(jumpEditAct);
						break;
				}
			}
		});
		addInfoPop = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addInfoPop.setFocusable(true);
		addInfoPop.update();
		addInfoPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_pop_bg));
	}
	
	/**
	 * The two eight-entry lists differ only in the fifth icon and label, and item 4 swaps adapters
	 * so that entry names the mode the user can switch to; both arrays and the loop bound of 8
	 * must stay the same length.
	 */
	private void initMenuPop()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.pop_menu, null);
		popMenu = (GridView) view.findViewById(R.id.pop_menu);
		ArrayList<Map<String, Object>> menuData = new ArrayList<Map<String, Object>>();
		ArrayList<Map<String, Object>> menuData2 = new ArrayList<Map<String, Object>>();
		int[] imgs = new int[]{R.drawable.menu_set, R.drawable.menu_pw, R.drawable.menu_backup, 
				R.drawable.menu_input, R.drawable.menu_nongli, R.drawable.menu_xq, R.drawable.menu_about, 
				R.drawable.menu_exit};
		String[] strings = new String[]{"\u8bbe\u7f6e", "\u5bc6\u7801", "\u5907\u4efd\u6570\u636e", "\u5bfc\u5165\u6570\u636e", "\u519c\u5386", "\u5fc3\u60c5", "\u5173\u4e8e",
				"\u9000\u51fa"};
		
		int[] imgs2 = new int[]{R.drawable.menu_set, R.drawable.menu_pw, R.drawable.menu_backup, 
				R.drawable.menu_input, R.drawable.menu_date, R.drawable.menu_xq, R.drawable.menu_about, 
				R.drawable.menu_exit};
		String[] strings2 = new String[]{"\u8bbe\u7f6e", "\u5bc6\u7801", "\u5907\u4efd\u6570\u636e", "\u5bfc\u5165\u6570\u636e", "\u65e5\u5386", "\u5fc3\u60c5", "\u5173\u4e8e",
				"\u9000\u51fa"};
		for(int i = 0; i < 8; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", imgs[i]);
			map.put("txt", strings[i]);
			menuData.add(map);
		}
		for(int i = 0; i < 8; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", imgs2[i]);
			map.put("txt", strings2[i]);
			menuData2.add(map);
		}
		simpleAdapter1 = new SimpleAdapter(this, menuData, R.layout.menu_adapter, new String[]{"img", "txt"},
				new int[]{R.id.menu_adapter_img, R.id.menu_adapter_info});
		simpleAdapter2 = new SimpleAdapter(this, menuData2, R.layout.menu_adapter, new String[]{"img", "txt"},
				new int[]{R.id.menu_adapter_img, R.id.menu_adapter_info});
		popMenu.setAdapter(simpleAdapter1);
		popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				switch (position)
				{
				case 0:
					menuPop.dismiss();
					startActivity(jumpSetAct);
					break;
				case 1:
					menuPop.dismiss();
					// The neutral button sets isUsePw to false and saves Setting at once; the
					// positive button opens LockView, whose intent init prepared with MODE_SETPW.
					dialog = new AlertDialog.Builder(CalendarView.this).setTitle("\u5bc6\u7801\u8bbe\u7f6e?")
					.setMessage("\u70b9\u51fb\u201c\u65b0\u5bc6\u7801\u201d\u6309\u94ae\u8bbe\u7f6e\u65b0\u7684\u5bc6\u7801!\n\u70b9\u51fb\u201c\u6e05\u7a7a\u5bc6\u7801\u201d\u6309\u94ae\u5c06\u4e0d\u4f7f\u7528\u5bc6\u7801\u529f\u80fd!")
					.setNegativeButton("\u5173\u95ed\u7a97\u53e3",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					})
					.setNeutralButton("\u6e05\u7a7a\u5bc6\u7801", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							set.isUsePw = false;
							set.saveSetting(CalendarView.this);
							Toast.makeText(CalendarView.this, "\u5bc6\u7801\u5df2\u7ecf\u6e05\u7a7a!", Toast.LENGTH_SHORT).show();
						}
					})
					.setPositiveButton("\u65b0\u5bc6\u7801" , new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							startActivity(jumpPwAct);
						}
					}).create();
					dialog.show();
					break;
				case 2:
					menuPop.dismiss();
					// The same Intent is reused for backup and import, and putExtra overwrites the
					// earlier isBackupJump value, so FileBrowser gets only the latest one.
					jumpFileBrowser.putExtra("isBackupJump", true);
					startActivity(jumpFileBrowser);
					break;
					
				case 3:
					menuPop.dismiss();
					jumpFileBrowser.putExtra("isBackupJump", false);
					startActivity(jumpFileBrowser);
					break;
					
				case 4:
					menuPop.dismiss();
					// Flips the mode, swaps the menu adapter, rewrites nextDayLeft for today's day
					// in the shown month, and notifies dayAdapter so the grid redraws.
					isShowNongLi = !isShowNongLi;
					if(isShowNongLi)
					{
						popMenu.setAdapter(simpleAdapter2);
						nextDayLeft.setText(MyDay.getNongliByCalendar(currentYear, currentMonth, calendar.get(Calendar.DATE)));
					}
					else
					{
						popMenu.setAdapter(simpleAdapter1);
						nextDayLeft.setText("\u8fd8\u6709" + CommonUtils.getNextDayNumber(currentYear, currentMonth + 1, calendar.get(Calendar.DATE), set.menstrualDate,
								set.avgPeriodDays) + "\u5929");
					}
					dayAdapter.notifyDataSetChanged();
					break;
				case 5:
					menuPop.dismiss();
					// The first open builds the dialog and calls group.initScreen(date); later
					// opens call group.clearData(date) with the month now shown and refresh the
					// title.
					if(xqDialog == null)
					{
						initXQDialog();
					}
					else
					{
						group.clearData(date);
						// The expression is read left to right, so currentMonth + 1 is integer
						// addition before the string is joined; currentMonth 4 gives a title
						// starting with 5, not 41.
						xq_title.setText(currentMonth + 1 + "\u6708\u4efd\u5fc3\u60c5\u7edf\u8ba1");
						xqDialog.show();
					}
					break;
					
				case 6:			// about
					menuPop.dismiss();
					if(aboutDialog == null)
					{
						initAboutDialog();
					}
					aboutDialog.show();
					aboutDialog.setContentView(aboutView);
					break;
					
				// Ends the process at once with finish and System.exit(0) while menuPop is still
				// open.
				case 7:
					Toast.makeText(CalendarView.this, "\u7a0b\u5e8f\u9000\u51fa!", Toast.LENGTH_LONG).show();
					finish();
					System.exit(0);
					break;
				}
			}
			
		});
		menuPop = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPop.setFocusable(true);
		menuPop.update();
		menuPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_pop_bg));
	}
	
	/**
	 * Builds the chart dialog from xq_dialog, fills it with the current date list, and shows it
	 * before setContentView, the same order used for aboutDialog.
	 */
	private void initXQDialog()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.xq_dialog, null);
		group = (XinQingGroup) view.findViewById(R.id.myGroup);
		xq_title = (TextView) view.findViewById(R.id.xq_dialog_title);
		xq_title.setText(currentMonth + 1 + "\u6708\u4efd\u5fc3\u60c5\u7edf\u8ba1");
		ImageView xq_dialog_close = (ImageView) view.findViewById(R.id.xq_dialog_close);
		xq_dialog_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if(xqDialog != null && xqDialog.isShowing())
				{
					xqDialog.dismiss();
				}
			}
		});
		group.initScreen(date);
		xqDialog = new Dialog(this, R.style.dialog);
		xqDialog.show();
		xqDialog.setContentView(view);
	}
}
