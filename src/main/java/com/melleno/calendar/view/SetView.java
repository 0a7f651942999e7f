/*
 * An Activity for entering cycle settings: the date of the last period, the average interval in
 * days (typed in an EditText) and the average period length (chosen from a spinner of 3 to 15
 * days). init fills the fields from the stored Setting. Tapping the date label opens a
 * DatePickerDialog through showDialog and onCreateDialog, and its callback updates mYear, mMonth,
 * mDay and the label. Save checks that the date is not in the future, that the label is not empty
 * and that the interval is 1 to 89. It then writes the Setting, raises isNeedMainUpdate and
 * finishes.
 */
package com.melleno.calendar.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melleno.calendar.R;
import com.melleno.calendar.server.Setting;
import com.melleno.calendar.util.CommonUtils;

import java.util.Calendar;

/**
 * 设置(Activity)
 */
public class SetView extends Activity {

	/**
	 * Set to true after a successful save so another screen can see the settings changed.
	 */
	public static boolean isNeedMainUpdate = false;

	private Setting set;

	static final int DATE_DIALOG_ID = 0;

	private Button save; // 保存按钮
	private Spinner spinner;
	private EditText eView;
	private TextView tView; // 用户使用时间

	/**
	 * mMonth is 0-based, like Calendar and DatePicker; it gets +1 only for display and storage.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		init();
		addHandler();
	}

	/**
	 * 初始化
	 */
	private void init() {

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		set = Setting.newInstance(this);

		tView = (TextView) findViewById(R.id.set_textview);
		eView = (EditText) findViewById(R.id.set_edit);
		spinner = (Spinner) findViewById(R.id.set_spinner);
		save = (Button) findViewById(R.id.set_save);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);

		// Items start at 3 days, so spinner position equals days minus 3; getSpinnerIndex and save
		// both rely on this order.
		adapter.add("3天");
		adapter.add("4天");
		adapter.add("5天");
		adapter.add("6天");
		adapter.add("7天");
		adapter.add("8天");
		adapter.add("9天");
		adapter.add("10天");
		adapter.add("11天");
		adapter.add("12天");
		adapter.add("13天");
		adapter.add("14天");
		adapter.add("15天");

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);

		// Stored settings replace today's date. getTimeData(MONTH) is a 1-based month, hence -1.
		mYear = set.getTimeData(Setting.YEAR);
		mMonth = set.getTimeData(Setting.MONTH) - 1;
		mDay = set.getTimeData(Setting.DAY);

		tView.setText(mYear + " 年 " + (mMonth + 1) + " 月 " + mDay + " 日");
		eView.setText(set.avgPeriodDays + "");
		spinner.setSelection(getSpinnerIndex(set.avgMenstrualDays));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFirstUse is cleared only by a successful save, so this reminder appears on every
		// resume until then.
		if (set.isFirstUse) {
			Toast.makeText(this, "您第一次使用,请填写相关信息!*^_^* ",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 添加事件监听
	 */
	private void addHandler() {
		tView.setOnClickListener(myClick);
		save.setOnClickListener(myClick);
	}

	private View.OnClickListener myClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == tView) {
				showDialog(DATE_DIALOG_ID);
			} else if (v == save) {
				int days = CommonUtils.parseInt(eView.getText().toString());
				// 当前时间
				Calendar c = Calendar.getInstance();
				int cYear = c.get(Calendar.YEAR);
				int cMonth = c.get(Calendar.MONTH);
				int cDay = c.get(Calendar.DAY_OF_MONTH);
				// Compares field by field as a date. With today as 2012-7-13, picking 2012-7-14 is
				// rejected. The date resets to today and the label is cleared, so the empty-label
				// check blocks saving until a date is picked again.
				if (mYear > cYear
						|| (mYear == cYear && mMonth > cMonth)
						|| (mYear == cYear && mMonth == cMonth && mDay > cDay)) {
					Toast.makeText(SetView.this,
							"上一次的月经时间不能设置为将来的日子!",
							Toast.LENGTH_LONG).show();
					tView.setText("");
					mYear = cYear;
					mMonth = cMonth;
					mDay = cDay;
					return;
				}

				String str = tView.getText().toString();
				if (str == null || str.equals("")) {
					Toast.makeText(SetView.this, "上一次的月经时间没有设置!",
							Toast.LENGTH_LONG).show();
					return;
				}

				// Accepts 1 to 89 inclusive.
				if (days <= 0 || days >= 90) {
					Toast.makeText(SetView.this,
							"经期的间隔天数 必须 大于0天 小于90天!",
							Toast.LENGTH_LONG).show();
					eView.setText("");
					return;
				}

				// Inverse of getSpinnerIndex: position 4 becomes 7 days.
				set.avgMenstrualDays = spinner.getSelectedItemPosition() + 3;
				set.avgPeriodDays = days;
				// Stored with an unpadded 1-based month, e.g. "2012-7-5".
				set.menstrualDate = mYear + "-" + (mMonth + 1) + "-" + mDay;
				set.isFirstUse = false;

				// Persisting comes after all fields are assigned, so the saved Setting holds the
				// new values.
				set.saveSetting(SetView.this);

				Toast.makeText(SetView.this, "数据设置成功!", Toast.LENGTH_LONG)
						.show();

				isNeedMainUpdate = true;
				finish();
			}
		}
	};

	private DatePickerDialog.OnDateSetListener dsl = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker dp, int year, int month, int day) {
			// DatePicker's month is 0-based like mMonth, so it is stored unchanged.
			mYear = year;
			mMonth = month;
			mDay = day;
			SetView.this.tView.setText(mYear + " 年 " + (mMonth + 1) + " 月 "
					+ mDay + " 日");
		}
	};

	/**
	 * 获取对应数组的下标, 数组为{3,4,5,6,7,8,9,10,11,12,13,14,15}
	 */
	private int getSpinnerIndex(int value) {
		// For example, 7 days maps to position 4.
		return value - 3;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// The picker opens at the current mYear, mMonth and mDay when first created; the
			// Activity keeps this managed dialog and reuses it for later showDialog calls.
			dialog = new DatePickerDialog(this, dsl, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}
}
