/*
 * Shows and edits the record of one day, a MyDay loaded through RecordDBOperator, in a grid bound
 * to SetDayInfoAdapter. Grid clicks toggle flags on the record or open a temperature, weight or
 * mood dialog, and each dialog writes its result back into myDay before the adapter is refreshed.
 * Free text is edited in EditView and handed back through that class's static fields when this
 * screen resumes. Changes reach the database only through the save button, which also raises the
 * static isNeedMainUpdate flag. The previous and next buttons move the date by one day and rebind
 * the adapter to a freshly loaded record.
 */
package com.melleno.calendar.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melleno.calendar.R;
import com.melleno.calendar.adapter.SetDayInfoAdapter;
import com.melleno.calendar.dao.MyDay;
import com.melleno.calendar.server.DataBaHelper;
import com.melleno.calendar.server.RecordDBOperator;

import java.util.Calendar;
import java.util.Date;

import net.youmi.android.AdView;

/**
 * 设置生理信息面板
 */
public class SetDayInfoUi extends Activity {

	// 从GridView跳转到Edit面板
	private Intent jumpEditAct;

	// 设置某天信息的面板
	private GridView info;

	// 向前按钮
	private Button pre;

	// 向后按钮
	private Button next;

	// 保存按钮
	private Button save;

	// 跳转到主面板
	private Button backCalendar;

	// 底部的广告布局
	private LinearLayout adLayout;

	// 显示选择某天的时间
	private TextView time;

	// 数据库操作类对象
	private DataBaHelper mHelper;

	// 用于显示GridView中的内容
	private SetDayInfoAdapter adapter;

	// 一天对象
	private MyDay myDay;

	// 年、月、日
	private int year = 2012, month = 7, day = 13;

	/**
	 * 保存某天的生理信息后，在主面板强制刷新
	 */
	public static boolean isNeedMainUpdate = false;

	// 心情对象数组
	public ViewHolder[] views;

	// 所选中的心情索引，-1表示未选中
	public int selectIndex = -1;

	// 体温、体重、心情三个的对话框
	private Dialog tempDialog, weightDialog, xqDialog;

	// 体重对话框特有
	private Button weight_save, weight_cancel;
	/**
	 * Like the other dialog widgets, this stays null until its dialog is first built.
	 */
	private EditText weight_input;

	// 心情对话框特有
	private TableLayout tableLayout;
	private Button xq_save, xq_cancel;

	// 体温对话框特有
	private Button temp_save, temp_cancel;
	private EditText temp_input;

	// 心情对应的动画
	private int[] imgBgs;

	// 心情文字信息
	private String[] infos;

	/**
	 * 以下每个AnimationDrawable控制一个心情动画
	 */
	private AnimationDrawable animKX;// 开心
	/**
	 * Each of these holds the background of the views entry with the same index, and stays null
	 * until a mood icon is first clicked.
	 */
	private AnimationDrawable animWX;// 微笑
	private AnimationDrawable animHM;// 好忙
	private AnimationDrawable animHK;// 好困
	private AnimationDrawable animFZ;// 烦躁
	private AnimationDrawable animTY;// 无精打采
	private AnimationDrawable animNS;// 难受
	private AnimationDrawable animSX;// 伤心
	private AnimationDrawable animXX;// 休息
	private AnimationDrawable animSQ;// 生气
	private AnimationDrawable animJiong;// 囧
	private AnimationDrawable animWL;// 无聊

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_dayinfo);
		// Each extra that is missing falls back to today. Calendar.MONTH is 0-based, so 1 is added
		// to match the 1-based month field.
		Calendar c = Calendar.getInstance();
		try {
			year = this.getIntent().getIntExtra("year", c.get(Calendar.YEAR));
			month = this.getIntent().getIntExtra("month",
					c.get(Calendar.MONTH) + 1);
			day = this.getIntent().getIntExtra("day", c.get(Calendar.DATE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// init must run first, because addHandler attaches listeners to the widgets that init
		// looks up.
		init();
		addHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 如果点击了编辑图片按钮，从EditView面板中可以获取到用户所设置的内容信息
		 */
		if (EditView.isJumpEditView) {
			// EditView.isJumpEditView is set just before EditView is started. Clearing it here
			// means the text is copied back only once per trip.
			EditView.isJumpEditView = false;
			myDay.editString = EditView.editViewStr;
			EditView.editViewStr = "";
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 对控件进行初始化
	 */
	private void init() {
		mHelper = DataBaHelper.newInstance(this);
		imgBgs = new int[] { R.anim.kx, R.anim.wx, R.anim.hm, R.anim.hk,
				R.anim.fz, R.anim.wjdc, R.anim.ns, R.anim.sx, R.anim.xx,
				R.anim.sq, R.anim.jiong, R.anim.wl };
		infos = new String[] { "开心", "微笑", "好忙", "好困", "烦躁", "无精打采", "难受",
				"伤心", "休息", "生气", "囧", "无聊" };
		views = new ViewHolder[12];
		// The record has to be loaded before the adapter is built, because the adapter is given
		// myDay at construction.
		myDay = RecordDBOperator.getDayRecord(mHelper, year, month, day);
		pre = (Button) findViewById(R.id.set_dayinfo_pre);
		next = (Button) findViewById(R.id.set_dayinfo_next);
		info = (GridView) findViewById(R.id.set_dayinfo_info);
		save = (Button) findViewById(R.id.set_dayinfo_save);
		backCalendar = (Button) this.findViewById(R.id.set_dayinfo_back);
		adLayout = (LinearLayout) findViewById(R.id.set_dayinfo_adlayout);
		adapter = new SetDayInfoAdapter(this, myDay);
		time = (TextView) findViewById(R.id.set_dayinfo_time);
		time.setText(year + "年" + month + "月" + day + "日");
		info.setAdapter(adapter);
		info.setSelector(R.color.alph);
		jumpEditAct = new Intent();
		jumpEditAct.setClass(this, EditView.class);
		adLayout.addView(new AdView(this), new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 向各个控件添加监听器
	 */
	private void addHandler() {
		save.setOnClickListener(myListener);
		backCalendar.setOnClickListener(myListener);
		pre.setOnClickListener(myListener);
		next.setOnClickListener(myListener);
		info.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 to 4 flip a boolean on the record and redraw at once. Position 5
				// opens the text editor, and 6 to 8 open the temperature, mood and weight dialogs.
				switch (position) {
				case 0:
					myDay.isStart = !myDay.isStart;
					adapter.notifyDataSetChanged();
					break;
				case 1:
					myDay.isEnd = !myDay.isEnd;
					adapter.notifyDataSetChanged();
					break;
				case 2:
					myDay.isML = !myDay.isML;
					adapter.notifyDataSetChanged();
					break;
				case 3:
					myDay.isPill = !myDay.isPill;
					adapter.notifyDataSetChanged();
					break;
				case 4:
					myDay.isTao = !myDay.isTao;
					adapter.notifyDataSetChanged();
					break;
				case 5: {
					EditView.isJumpEditView = true;
					// The record goes to EditView as the mydata extra. The edited text comes back
					// through EditView.editViewStr in onResume.
					jumpEditAct.putExtra("mydata", myDay);
					startActivity(jumpEditAct);
					break;
				}
				case 6: {
					// The first click builds the dialog, and the builder shows it itself. Later
					// clicks only show the same dialog again. The input is filled afterwards
					// because temp_input exists only once the dialog is built.
					if (tempDialog == null)
						initTempDialog();
					else
						tempDialog.show();
					// A value of 0 is treated as not recorded, so the input is emptied.
					if (myDay.tempValue != 0)
						temp_input.setText(myDay.tempValue + "");
					else
						temp_input.setText("");
					break;
				}
				case 7: {
					// xinqingIndex is stored 1-based, with 0 meaning no mood. selectIndex is a
					// 0-based index into views, with -1 meaning none. For example, a stored 3
					// becomes 2, which is "好忙", and a stored 0 becomes -1. The highlight moves from
					// the last chosen cell to this day's mood.
					if (selectIndex != -1 && xqDialog != null) {
						views[selectIndex].txt.setTextColor(Color.GRAY);
						views[selectIndex].convertView.setBackgroundColor(Color.WHITE);
					}
					selectIndex = myDay.xinqingIndex - 1;
					if (xqDialog == null)
						initXQDialog();
					else
						xqDialog.show();
					if (selectIndex != -1)
						setNewSelectView(selectIndex);
					break;
				}
				case 8: {
					if (weightDialog == null)
						initWeightDialog();
					else
						weightDialog.show();
					if (myDay.weightValue != 0)
						weight_input.setText(myDay.weightValue + "");
					else
						weight_input.setText("");
					break;
				}
				default:
					break;
				}
			}
		});
	}

	/**
	 * 响应某个按钮被点击的事件
	 */
	private View.OnClickListener myListener = new View.OnClickListener() {
		public void onClick(View v) {
			// One listener serves every button and mood icon, and it tells them apart by comparing
			// view identity.
			if (v == save) {
				// The whole current record is written. Nothing else in this class stores the
				// database.
				RecordDBOperator.updateRecord(mHelper, myDay);
				SetDayInfoUi.isNeedMainUpdate = true;
				Toast.makeText(
						SetDayInfoUi.this,
						year + "年" + month + "月" + day + "日数据已更新!",
						Toast.LENGTH_LONG).show();
			} else if (v == backCalendar)
				SetDayInfoUi.this.finish();
			else if (v == pre) {
				// The previous day's record replaces myDay, so edits to the old day that were not
				// saved are dropped.
				getPreMyDay();
				time.setText(year + "年" + month + "月" + day + "日");
			} else if (v == next) {
				getNextMyDay();
				time.setText(year + "年" + month + "月" + day + "日");
			} else if (v == temp_save) {
				// The dialog closes before the value is checked, so a rejected value leaves the
				// dialog shut and tempValue unchanged.
				if (tempDialog != null && tempDialog.isShowing())
					tempDialog.dismiss();
				String str = temp_input.getText().toString();
				// Empty input keeps the earlier value instead of clearing it.
				if (str != null && !str.equals("")) {
					float f = 0;
					try {
						f = Float.parseFloat(str);
					} catch (NumberFormatException e) {
					}
					// Both bounds are inclusive. For example, 36.5 is stored and 29 is rejected.
					// Text that fails to parse leaves f at 0, which is below 30, so it is rejected
					// too.
					if (f > 40 || f < 30) {
						Toast.makeText(SetDayInfoUi.this, "体温值必须在30和40之间!",
								Toast.LENGTH_LONG).show();
						return;
					}
					myDay.tempValue = f;
				}
				adapter.notifyDataSetChanged();
			} else if (v == temp_cancel) {
				if (tempDialog != null && tempDialog.isShowing())
					tempDialog.dismiss();
			} else if (v == weight_save) {
				if (weightDialog != null && weightDialog.isShowing())
					weightDialog.dismiss();
				String str = weight_input.getText().toString();
				// Empty input keeps the earlier weight. A typed 0 is accepted, yet it shows as an
				// empty field the next time the dialog opens.
				if (str != null && !str.equals("")) {
					float f = 0;
					try {
						f = Float.parseFloat(str);
					} catch (NumberFormatException e) {
						f = -1;
					}
					// The accepted range is 0 to 150 inclusive. Text that fails to parse is set to
					// -1, so it is rejected here.
					if (f < 0 || f > 150) {
						Toast.makeText(SetDayInfoUi.this, "体重值必须在0和150之间!",
								Toast.LENGTH_LONG).show();
						return;
					}
					myDay.weightValue = f;
				}
				adapter.notifyDataSetChanged();
			} else if (v == weight_cancel) {
				if (weightDialog != null && weightDialog.isShowing())
					weightDialog.dismiss();
			} else if (v == xq_save) {
				if (xqDialog != null && xqDialog.isShowing())
					xqDialog.dismiss();
				// The mood animations run only while the dialog is open, so both save and cancel
				// stop them.
				stopAnimDrawable();
				// This converts back to the stored 1-based form. For example, a selectIndex of 2
				// is stored as 3, and -1, meaning nothing chosen, is stored as 0.
				myDay.xinqingIndex = selectIndex + 1;
				adapter.notifyDataSetChanged();
			} else if (v == xq_cancel) {
				if (xqDialog != null && xqDialog.isShowing())
					xqDialog.dismiss();
				stopAnimDrawable();
			} else if (v == views[0].img) {
				initAnimDrawable();
				setNewSelectView(0);
			} else if (v == views[1].img) {
				initAnimDrawable();
				setNewSelectView(1);
			} else if (v == views[2].img) {
				initAnimDrawable();
				setNewSelectView(2);
			} else if (v == views[3].img) {
				initAnimDrawable();
				setNewSelectView(3);
			} else if (v == views[4].img) {
				initAnimDrawable();
				setNewSelectView(4);
			} else if (v == views[5].img) {
				initAnimDrawable();
				setNewSelectView(5);
			} else if (v == views[6].img) {
				initAnimDrawable();
				setNewSelectView(6);
			} else if (v == views[7].img) {
				initAnimDrawable();
				setNewSelectView(7);
			} else if (v == views[8].img) {
				initAnimDrawable();
				setNewSelectView(8);
			} else if (v == views[9].img) {
				initAnimDrawable();
				setNewSelectView(9);
			} else if (v == views[10].img) {
				initAnimDrawable();
				setNewSelectView(10);
			} else if (v == views[11].img) {
				initAnimDrawable();
				setNewSelectView(11);
			}
		}
	};

	/**
	 * 获取前一天的相关信息，需要重新绑定
	 */
	public void getPreMyDay() {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence month - 1. The add call handles rollover, so 2012-3-1
		// becomes 2012-2-29.
		calendar.set(year, month - 1, day);
		calendar.add(Calendar.DATE, -1);
		Date d = calendar.getTime();
		// Date.getYear counts from 1900 and getMonth is 0-based. The two offsets turn them back
		// into a full year and a 1-based month.
		year = d.getYear() + 1900;
		month = d.getMonth() + 1;
		day = d.getDate();
		myDay = RecordDBOperator.getDayRecord(mHelper, year, month, day);
		// The adapter has to be repointed at the new object, because it was built with the old
		// one.
		adapter.setDay(myDay);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取后一天的相关信息，需要重新绑定
	 */
	public void getNextMyDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);
		calendar.add(Calendar.DATE, 1);
		Date d = calendar.getTime();
		year = d.getYear() + 1900;
		month = d.getMonth() + 1;
		day = d.getDate();
		myDay = RecordDBOperator.getDayRecord(mHelper, year, month, day);
		adapter.setDay(myDay);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 心情选择框中每个心情的视图
	 */
	public class ViewHolder {
		TextView txt;
		ImageView img;
		View convertView;

		/**
		 * 方法：复制赋值
		 */
		public void copy(ViewHolder holder) {
			txt = holder.txt;
			img = holder.img;
			convertView = holder.convertView;
		}
	}

	/**
	 * 设置心情框
	 */
	private void setNewSelectView(int newSelect) {
		// The cell selected before is returned to gray text on white. Its index must be valid and
		// views must be filled, which holds only after initXQDialog has run.
		if (selectIndex != -1) {
			views[selectIndex].txt.setTextColor(Color.GRAY);
			views[selectIndex].convertView.setBackgroundColor(Color.WHITE);
		}
		views[newSelect].txt.setTextColor(Color.BLUE);
		views[newSelect].convertView.setBackgroundResource(R.drawable.xq_bg);
		selectIndex = newSelect;
	}

	/**
	 * 初始化心情动画
	 */
	private void initAnimDrawable() {
		if (animKX == null) {
			// The cast depends on initXQDialog having set each image background from the imgBgs
			// animation resources. Each drawable is fetched once and kept in its field.
			animKX = (AnimationDrawable) views[0].img.getBackground();
		}
		// Only animations that are stopped are started, so repeated icon clicks do not restart
		// them.
		if (!animKX.isRunning())
			animKX.start();
		if (animWX == null) {
			animWX = (AnimationDrawable) views[1].img.getBackground();
		}
		if (!animWX.isRunning())
			animWX.start();
		if (animHM == null) {
			animHM = (AnimationDrawable) views[2].img.getBackground();
		}
		if (!animHM.isRunning())
			animHM.start();
		if (animHK == null) {
			animHK = (AnimationDrawable) views[3].img.getBackground();
		}
		if (!animHK.isRunning())
			animHK.start();
		if (animFZ == null) {
			animFZ = (AnimationDrawable) views[4].img.getBackground();
		}
		if (!animFZ.isRunning())
			animFZ.start();
		if (animTY == null) {
			animTY = (AnimationDrawable) views[5].img.getBackground();
		}
		if (!animTY.isRunning())
			animTY.start();
		if (animNS == null) {
			animNS = (AnimationDrawable) views[6].img.getBackground();
		}
		if (!animNS.isRunning())
			animNS.start();
		if (animSX == null) {
			animSX = (AnimationDrawable) views[7].img.getBackground();
		}
		if (!animSX.isRunning())
			animSX.start();
		if (animXX == null) {
			animXX = (AnimationDrawable) views[8].img.getBackground();
		}
		if (!animXX.isRunning())
			animXX.start();
		if (animSQ == null) {
			animSQ = (AnimationDrawable) views[9].img.getBackground();
		}
		if (!animSQ.isRunning())
			animSQ.start();
		if (animJiong == null) {
			animJiong = (AnimationDrawable) views[10].img.getBackground();
		}
		if (!animJiong.isRunning())
			animJiong.start();
		if (animWL == null) {
			animWL = (AnimationDrawable) views[11].img.getBackground();
		}
		if (!animWL.isRunning())
			animWL.start();
	}

	/**
	 * 心情面板隐藏时，停止心情动画
	 */
	private void stopAnimDrawable() {
		// Each check guards against null, because the drawables stay null until some icon has been
		// clicked.
		if (animKX != null && animKX.isRunning())
			animKX.stop();
		if (animWX != null && animWX.isRunning())
			animWX.stop();
		if (animHM != null && animHM.isRunning())
			animHM.stop();
		if (animHK != null && animHK.isRunning())
			animHK.stop();
		if (animFZ != null && animFZ.isRunning())
			animFZ.stop();
		if (animTY != null && animTY.isRunning())
			animTY.stop();
		if (animNS != null && animNS.isRunning())
			animNS.stop();
		if (animSX != null && animSX.isRunning())
			animSX.stop();
		if (animXX != null && animXX.isRunning())
			animXX.stop();
		if (animSQ != null && animSQ.isRunning())
			animSQ.stop();
		if (animJiong != null && animJiong.isRunning())
			animJiong.stop();
		if (animWL != null && animWL.isRunning())
			animWL.stop();
	}

	/**
	 * 初始化体温面板
	 */
	private void initTempDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.temp_dialog,
				null);
		temp_save = (Button) view.findViewById(R.id.temp_save);
		temp_cancel = (Button) view.findViewById(R.id.temp_cancel);
		temp_input = (EditText) view.findViewById(R.id.temp_input);
		tempDialog = new Dialog(this, R.style.dialog);
		// The dialog is shown before its content view is set. Both listeners go to the shared
		// myListener, which checks the button identity.
		tempDialog.show();
		tempDialog.setContentView(view);
		temp_save.setOnClickListener(myListener);
		temp_cancel.setOnClickListener(myListener);
	}

	/**
	 * 初始化体重面板
	 */
	private void initWeightDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.weight_dialog,
				null);
		weight_save = (Button) view.findViewById(R.id.weight_save);
		weight_cancel = (Button) view.findViewById(R.id.weight_cancel);
		weight_input = (EditText) view.findViewById(R.id.weight_input);
		weightDialog = new Dialog(this, R.style.dialog);
		// As with temperature, the dialog is built once, shown straight away, and kept for later
		// clicks.
		weightDialog.show();
		weightDialog.setContentView(view);
		weight_save.setOnClickListener(myListener);
		weight_cancel.setOnClickListener(myListener);
	}

	/**
	 * 初始化心情面板
	 */
	private void initXQDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.xinqing_dialog,
				null);
		xq_save = (Button) view.findViewById(R.id.xinqing_save);
		xq_cancel = (Button) view.findViewById(R.id.xinqing_cancel);
		tableLayout = (TableLayout) view.findViewById(R.id.xinqing_mytable);
		tableLayout.setStretchAllColumns(true);
		// Three rows of four cells fill views in reading order with k = 4 * i + j. For example, i
		// = 2 and j = 1 give k = 9, which is "生气".
		for (int i = 0; i < 3; i++) {
			TableRow tableRow = new TableRow(this);
			for (int j = 0; j < 4; j++) {
				int k = 4 * i + j;
				ViewHolder holder = new ViewHolder();
				View convertView = LayoutInflater.from(this).inflate(
						R.layout.xq_adapter, null);
				holder.convertView = convertView;
				holder.img = (ImageView) convertView.findViewById(R.id.xq_img);
				// Every icon reports to myListener, which matches it against views[0] to
				// views[11].img.
				holder.img.setOnClickListener(myListener);
				holder.txt = (TextView) convertView.findViewById(R.id.xq_txt);
				holder.txt.setText(infos[k]);
				holder.txt.setTextColor(Color.GRAY);
				holder.img.setBackgroundResource(imgBgs[k]);
				// The holder is stored at index k, the same index used by selectIndex,
				// xinqingIndex - 1 and the animation fields.
				views[k] = holder;
				tableRow.addView(convertView);
			}
			tableLayout.addView(tableRow, new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		xqDialog = new Dialog(this, R.style.dialog);
		xqDialog.show();
		xqDialog.setContentView(view);
		xq_save.setOnClickListener(myListener);
		xq_cancel.setOnClickListener(myListener);
	}
}
