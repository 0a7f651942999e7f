/*
 * One screen with two jobs, chosen by the "states" extra: it checks an entered four-digit code
 * against Setting.pw, or sets a new code by asking for it twice. Keypad taps fill four slots, and
 * the fourth tap posts MATCHPW a second later to compare getTotal with the stored or first-entered
 * value. Success goes through GOTOMAINFRAME, which opens CalendarView only when checking and
 * finishes in every case.
 */
package com.melleno.calendar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleno.calendar.R;
import com.melleno.calendar.adapter.InputAdapter;
import com.melleno.calendar.server.Setting;

/**
 * 解锁界面和设置密码界面
 *
 */
public class LockView extends Activity {

	/**
	 * MODE_SETPW moves to MODE_SETPWAGAIN after the first entry, and goes back to MODE_SETPW on a
	 * mismatch.
	 */
	public static final int MODE_SETPW = 0x11,MODE_SETPWAGAIN = 0x12,MODE_INPUT = 0x13;
	private int states;
	private TextView pw1,pw2,pw3,pw4,info;
	private GridView input;
	/**
	 * Each slot holds a digit from 0 to 9, or -1 when it is empty.
	 */
	private int pw1Txt,pw2Txt,pw3Txt,pw4Txt,lastInputPw;
	private Setting set;
	private ImageView img;
	private Intent intent;
	
	private static final int MATCHPW = 1,GOTOMAINFRAME = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lock);
		
		Intent i = getIntent();
		// Without the extra, the screen sets a new code.
		states = i.getIntExtra("states", MODE_SETPW);

		init();
		addHandler();
	}
	
	private void init(){
		set = Setting.newInstance(LockView.this);
		
		intent = new Intent();
		intent.setClass(LockView.this, CalendarView.class);
		
		pw1Txt = -1;
		pw2Txt = -1;
		pw3Txt = -1;
		pw4Txt = -1;

		pw1 = (TextView) this.findViewById(R.id.lock_pw1);
		pw2 = (TextView) this.findViewById(R.id.lock_pw2);
		pw3 = (TextView) this.findViewById(R.id.lock_pw3);
		pw4 = (TextView) this.findViewById(R.id.lock_pw4);
		img = (ImageView) findViewById(R.id.lock_img);
		info = (TextView) this.findViewById(R.id.lock_info);
		
		input = (GridView) this.findViewById(R.id.lock_input);
		InputAdapter adapter = new InputAdapter(LockView.this);
		input.setAdapter(adapter);
		
	}
	
	private void addHandler(){
		input.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 11 erases one digit, checking from slot three down, so slot four is
				// never cleared here.
				if(position == 11){
					if(pw3Txt != -1){
						pw3.setText("");
						pw3Txt = -1;
						return;
					}
					if(pw2Txt != -1){
						pw2.setText("");
						pw2Txt = -1;
						return;
					}
					if(pw1Txt != -1){
						pw1.setText("");
						pw1Txt = -1;
						return;
					}
					return;
				}else if(position == 9){
					// Position 9 does nothing.
					return;
				}
				// Each tap fills the next empty slot. Once the fourth digit is in, taps are
				// ignored until its check has run.
				if(pw4Txt != -1){
					return;
				}
				if(pw3Txt != -1){
					pw4.setText("●");
					// Maps the key to a digit: position 0 gives 1, position 8 gives 9, and
					// position 10 gives 11, which becomes 0.
					pw4Txt = position+1;
					if(pw4Txt == 11) pw4Txt = 0;
					// The delay lets the fourth dot show before the check clears or replaces the
					// slots.
					mHandler.sendEmptyMessageDelayed(MATCHPW, 1000);
					return;
				}
				if(pw2Txt != -1){
					pw3.setText("●");
					pw3Txt = position+1;
					if(pw3Txt == 11) pw3Txt = 0;
					return;
				}
				if(pw1Txt != -1){
					pw2.setText("●");
					pw2Txt = position+1;
					if(pw2Txt == 11) pw2Txt = 0;
					return;
				}
				pw1.setText("●");
				pw1Txt = position+1;
				if(pw1Txt == 11) pw1Txt = 0;
			}	
		});
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MATCHPW:
				if(states == MODE_INPUT){
					// getTotal is compared with the saved code. A mismatch clears all four slots
					// so the user can try again.
					if(getTotal() == set.pw){
						info.setText("密码输入正确!");
						img.setImageResource(R.drawable.character_hold_01);
						mHandler.sendEmptyMessageDelayed(GOTOMAINFRAME, 500);
						return;
					}
					info.setText("密码输入错误!");
					pw1.setText("");
					pw2.setText("");
					pw3.setText("");
					pw4.setText("");
					pw1Txt = pw2Txt = pw3Txt = pw4Txt = -1;
					img.setImageResource(R.drawable.character_hold_02);					
					return;
				}else if(states == MODE_SETPW){
					// Keeps the first entry and asks for it again.
					lastInputPw = getTotal();
					states = MODE_SETPWAGAIN;
					info.setText("请再输一次密码!");
					pw1.setText("");
					pw2.setText("");
					pw3.setText("");
					pw4.setText("");
					pw1Txt = pw2Txt = pw3Txt = pw4Txt = -1;
					return;
				}else if(states == MODE_SETPWAGAIN){
					// When both entries match, the code is saved and enabled. Otherwise everything
					// resets to the first entry.
					if(getTotal() == lastInputPw){
						set.pw = lastInputPw;
						set.isUsePw = true;
						set.saveSetting(LockView.this);
						Toast.makeText(LockView.this, "密码设置成功!\n如果密码丢失,请到系统的应用程序中清空数据,即可清空密码!", Toast.LENGTH_LONG).show();
						mHandler.sendEmptyMessageDelayed(GOTOMAINFRAME, 500);
					}else{
						info.setText("两次密码输入不一样!");	
						pw1.setText("");
						pw2.setText("");
						pw3.setText("");
						pw4.setText("");
						pw1Txt = pw2Txt = pw3Txt = pw4Txt = -1;
						lastInputPw = -1;
						img.setImageResource(R.drawable.character_hold_02);
						states = MODE_SETPW;
					}
					return;
				}
				// 未知状态时直接按结束处理
			case GOTOMAINFRAME:
				// When a code was just set, this finishes without opening the calendar and returns
				// to the screen that opened it.
				if(states == MODE_INPUT){
					startActivity(intent);
				}
				finish();
				break;
			}
		}
		
	};
	
	private int getTotal(){
		// Packs the four digits into one number, for example 1,2,3,4 gives 1234 and 0,4,2,7 gives
		// 427.
		return pw1Txt*1000 + pw2Txt*100 + pw3Txt*10 + pw4Txt;
	}
}
