/*
 * An Activity that shows and edits one day's record (a MyDay loaded through RecordDBOperator) in a
 * grid of cells. Cells 0 to 4 flip boolean flags. Cell 5 opens EditView for free text. Cells 6 to
 * 8 open dialogs for temperature, mood and weight, each built on first use. Every change stays in
 * memory on myDay until save writes it with updateRecord and raises the static isNeedMainUpdate
 * flag. The pre and next buttons move the date by one day and load that day's record in place of
 * the current one. Text from EditView comes back through EditView's static fields, which onResume
 * reads.
 */
package com.melleno.calendar.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleno.calendar.R;
import com.melleno.calendar.adapter.SetDayInfoAdapter;
import com.melleno.calendar.adapter.XinQingAdapter;
import com.melleno.calendar.dao.MyDay;
import com.melleno.calendar.server.DataBaHelper;
import com.melleno.calendar.server.RecordDBOperator;

import java.util.Calendar;
import java.util.Date;

import net.youmi.android.AdView;

/**
 * 设置日子信息 (Activity)
 */
public class SetDayInfoUi_bak extends Activity {

	/**
	 * Set to true after a save so another screen can see that records changed; nothing in this
	 * class resets it.
	 */
	public static boolean isNeedMainUpdate = false;

	/**
	 * Overwritten in onCreate from intent extras or today's date before init reads them; month
	 * here is 1-based (1 to 12), unlike Calendar.MONTH.
	 */
	private int year = 2012;
	private int month = 7;
	private int day = 13;

	private Button save; // 保存按钮
	private Button pre; // 昨天按钮
	private Button next; // 明天按钮
	private Button backCalendar; // 返回日历按钮

	private GridView info; // 图标样式

	private SetDayInfoAdapter adapter;

	private Intent jumpEditAct;

	private DataBaHelper mHelper;

	/**
	 * The record being edited; grid toggles and dialogs mutate this object and save persists it.
	 * The adapter holds the same reference, so replacing it requires adapter.setDay.
	 */
	private MyDay myDay;

	private TextView time;

	private LinearLayout adLayout;

	/**
	 * Created only in initXQDialog, so it is null until the mood dialog is first opened.
	 */
	public XinQingAdapter xqAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_dayinfo);

		Calendar c = Calendar.getInstance();
		try {
			year = getIntent().getIntExtra("year", c.get(Calendar.YEAR));
			// Calendar.MONTH is 0-based, so the default adds 1; in August Calendar.MONTH is 7 and
			// month becomes 8.
			month = getIntent().getIntExtra("month",
					c.get(Calendar.MONTH) + 1);
			day = getIntent().getIntExtra("day", c.get(Calendar.DATE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// init must run before addHandler, because the listeners are attached to the views that
		// init looks up.
		init();
		addHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cell 5 sets this flag just before starting EditView, so on return the edited text is
		// copied into myDay. Clearing both static fields stops a later resume from applying it
		// again.
		if (EditView.isJumpEditView) {
			EditView.isJumpEditView = false;
			myDay.editString = EditView.editViewStr;
			EditView.editViewStr = "";
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {

		mHelper = DataBaHelper.newInstance(this);

		// Loads the stored record for the 1-based year, month and day.
		myDay = RecordDBOperator.getDayRecord(mHelper, year, month, day);

		pre = (Button) findViewById(R.id.set_dayinfo_pre);
		next = (Button) findViewById(R.id.set_dayinfo_next);
		info = (GridView) findViewById(R.id.set_dayinfo_info);
		save = (Button) findViewById(R.id.set_dayinfo_save);
		backCalendar = (Button) findViewById(R.id.set_dayinfo_back);
		adLayout = (LinearLayout) findViewById(R.id.set_dayinfo_adlayout);
		time = (TextView) findViewById(R.id.set_dayinfo_time);
		time.setText(year + "年" + month + "月" + day + "日");

		adapter = new SetDayInfoAdapter(this, myDay);
		info.setAdapter(adapter);

		info.setSelector(R.color.alph);

		jumpEditAct = new Intent();
		jumpEditAct.setClass(this, EditView.class);

		// The ad banner fills the layout's width and wraps its height.
		adLayout.addView(new AdView(this), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 添加事件监听
	 */
	private void addHandler() {
		save.setOnClickListener(myListener);
		backCalendar.setOnClickListener(myListener);
		pre.setOnClickListener(myListener);
		next.setOnClickListener(myListener);

		info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match the adapter's cells: 0 to 4 flip a flag and redraw, 5 opens the
				// text editor, and 6 to 8 open dialogs.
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
				case 5:
					EditView.isJumpEditView = true;

					// myDay goes out as the "mydata" extra, and the edited text returns through
					// EditView's static fields in onResume rather than as an activity result.
					jumpEditAct.putExtra("mydata", myDay);
					startActivity(jumpEditAct);
					break;
				case 6:
					// The first tap builds the dialog, and initTempDialog shows it itself; later
					// taps reuse it and call show. The input is refilled from myDay each time, so
					// it matches the current day after pre or next.
					if (tempDialog == null)
						initTempDialog();
					else
						tempDialog.show();
					// 0.0f means no temperature is recorded, so the input is emptied.
					if (myDay.tempValue != 0.0f)
						temp_input.setText(myDay.tempValue + "");
					else
						temp_input.setText("");
					break;
				case 7:
					if (xqDialog == null)
						initXQDialog();
					else
						xqDialog.show();
					// xinqingIndex is 1-based, with 0 meaning unset. The adapter's selectIndex is
					// 0-based, so a stored 3 highlights grid position 2, and a stored 0 (-1) none.
					xqAdapter.selectIndex = myDay.xinqingIndex - 1;
					xqAdapter.notifyDataSetChanged();
					break;
				case 8:
					// Same lazy create-or-show pattern as temperature, with the input refilled
					// from the current myDay.
					if (weightDialog == null)
						initWeightDialog();
					else
						weightDialog.show();
					if (myDay.weightValue != 0.0f)
						weight_input.setText(myDay.weightValue + "");
					else
						weight_input.setText("");
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 查看前一个日子记录,刷新adapter
	 */
	public void getPreMyDay() {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence month - 1; adding -1 day rolls across month and year,
		// e.g. 2012-3-1 becomes 2012-2-29.
		calendar.set(year, month - 1, day);
		calendar.add(Calendar.DATE, -1);
		Date date = calendar.getTime();
		// Date.getYear counts from 1900 and getMonth is 0-based, so both are shifted back to the
		// fields' conventions.
		year = date.getYear() + 1900;
		month = date.getMonth() + 1;
		day = date.getDate();
		// The previous myDay object is dropped, so edits to it that were not saved are not
		// written.
		myDay = RecordDBOperator.getDayRecord(mHelper, year, month, day);
		// setDay must come before the notify call so the adapter redraws from the new record.
		adapter.setDay(myDay);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 查看后一个日子记录,刷新adapter
	 */
	public void getNextMyDay() {
		// Mirrors getPreMyDay one day forward, e.g. 2012-12-31 becomes 2013-1-1.
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);
		calendar.add(Calendar.DATE, 1);
		Date date = calendar.getTime();
		year = date.getYear() + 1900;
		month = date.getMonth() + 1;
		day = date.getDate();
		myDay = RecordDBOperator.getDayRecord(mHelper, year, month, day);
		adapter.setDay(myDay);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 普通的监听事件
	 */
	private View.OnClickListener myListener = new View.OnClickListener() {

		// One listener serves the main buttons and all dialog buttons, which it tells apart by
		// object identity.
		@Override
		public void onClick(View v) {
			if (v == save) {
				// Writes the whole myDay, including all flags and values set since loading.
				RecordDBOperator.updateRecord(mHelper, myDay);
				isNeedMainUpdate = true;
				Toast.makeText(SetDayInfoUi_bak.this, year + "年" + month + "月"
						+ day + "日数据已更新!", Toast.LENGTH_LONG).show();
			} else if (v == backCalendar) {
				finish();
			} else if (v == pre) {
				getPreMyDay();
				// The label is refreshed after the call, because getPreMyDay changes year, month
				// and day.
				time.setText(year + "年" + month + "月" + day + "日");
			} else if (v == next) {
				getNextMyDay();
				time.setText(year + "年" + month + "月" + day + "日");
			} else if (v == temp_save) {
				// The dialog closes before validation, so a rejected value shows only a toast and
				// the dialog must be reopened.
				if (tempDialog != null && tempDialog.isShowing())
					tempDialog.dismiss();
				String value = temp_input.getText().toString();
				if (value != null && !value.equals("")) {
					float tempValue = 0.0f;
					try {
						// Unparseable text leaves tempValue at 0.0f, which the range check
						// rejects. For example, "abc" is rejected and "36.5" is stored. Empty
						// input keeps the stored value.
						tempValue = Float.parseFloat(value);
					} catch (NumberFormatException e) {
					}
					// Both bounds are accepted: 30.0 and 40.0 pass.
					if (tempValue > 40.0f || tempValue < 30.0f) {
						Toast.makeText(SetDayInfoUi_bak.this, "体温值必须在30和40之间!",
								Toast.LENGTH_LONG).show();

						return;
					}
					myDay.tempValue = tempValue;
				}
				adapter.notifyDataSetChanged();
			} else if (v == temp_cancel) {
				if (tempDialog != null && tempDialog.isShowing())
					tempDialog.dismiss();
			} else if (v == weight_save) {
				if (weightDialog != null && weightDialog.isShowing())
					weightDialog.dismiss();
				// Empty input keeps the stored weight unchanged.
				String value = weight_input.getText().toString();
				if (value != null && !value.equals("")) {
					float weightValue = 0.0f;
					try {
						weightValue = Float.parseFloat(value);
					} catch (NumberFormatException e) {
						weightValue = -1.0f;
					}
					// Accepted range is 0 to 150 inclusive. Unparseable text is set to -1.0f, which
					// is rejected.
					if (weightValue < 0.0f || weightValue > 150.0f) {
						Toast.makeText(SetDayInfoUi_bak.this, "体重值必须在0和150之间!",
								Toast.LENGTH_LONG).show();
						return;
					}
					myDay.weightValue = weightValue;
				}
				adapter.notifyDataSetChanged();
			} else if (v == weight_cancel) {
				if (weightDialog != null && weightDialog.isShowing())
					weightDialog.dismiss();
			}  else if (v == xq_save) {
				if (xqDialog != null && xqDialog.isShowing())
					xqDialog.dismiss();
				// Converts the 0-based grid selection to the stored 1-based index; with no
				// selection (-1) this stores 0.
				myDay.xinqingIndex = xqAdapter.selectIndex + 1;
				adapter.notifyDataSetChanged();
			} else if (v == xq_cancel) {
				if (xqDialog != null && xqDialog.isShowing())
					xqDialog.dismiss();
			}
		}

	};
	/**
	 * These dialog fields are null until their init method runs on first use; after that they are
	 * reused for the activity's lifetime.
	 */
	private Dialog tempDialog;
	private EditText temp_input;
	private Button temp_save;
	private Button temp_cancel;

	private Dialog weightDialog;
	private EditText weight_input;
	private Button weight_save;
	private Button weight_cancel;

	private Dialog xqDialog;
	private Button xq_save;
	private Button xq_cancel;
	private GridView xq_context;

	private void initTempDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.temp_dialog,
				null);

		temp_save = (Button) view.findViewById(R.id.temp_save);
		temp_cancel = (Button) view.findViewById(R.id.temp_cancel);
		temp_input = (EditText) view.findViewById(R.id.temp_input);

		// The dialog is shown during construction, which is why the item click calls show only
		// when the dialog already exists.
		tempDialog = new Dialog(this, R.style.dialog);
		tempDialog.show();
		tempDialog.setContentView(view);

		temp_save.setOnClickListener(myListener);
		temp_cancel.setOnClickListener(myListener);
	}

	private void initWeightDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.weight_dialog,
				null);

		weight_save = (Button) view.findViewById(R.id.weight_save);
		weight_cancel = (Button) view.findViewById(R.id.weight_cancel);
		weight_input = (EditText) view.findViewById(R.id.weight_input);

		weightDialog = new Dialog(this, R.style.dialog);
		weightDialog.show();
		weightDialog.setContentView(view);

		weight_save.setOnClickListener(myListener);
		weight_cancel.setOnClickListener(myListener);
	}

	private void initXQDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.xinqing_dialog,
				null);

		xq_save = (Button) view.findViewById(R.id.xinqing_save);
		xq_cancel = (Button) view.findViewById(R.id.xinqing_cancel);
		xq_context = (GridView) view.findViewById(R.id.xinqing_select);

		// A fresh adapter; the caller sets selectIndex from myDay right after this returns.
		xqAdapter = new XinQingAdapter(this);

		xq_context.setAdapter(xqAdapter);

		xqDialog = new Dialog(this, R.style.dialog);
		xqDialog.show();
		xqDialog.setContentView(view);

		xq_save.setOnClickListener(myListener);
		xq_cancel.setOnClickListener(myListener);

		xq_context.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only moves the highlight; myDay changes only when xq_save is pressed.
				xqAdapter.selectIndex = position;
				xqAdapter.notifyDataSetChanged();
			}
		});
	}
}
