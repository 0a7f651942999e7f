/*
 * A splash activity. On create it sets up the ad SDK and calls modifyDb on the database helper,
 * then swings the face image through three Handler steps of 1500 ms each. After that it opens
 * LockView in input mode when a password is set, or CalendarView otherwise, and finishes. onStop
 * drops the pending messages so leaving stops the jump, and onRestart starts the sequence again
 * from STEP1.
 */
package com.melleno.calendar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.melleno.calendar.R;
import com.melleno.calendar.server.DataBaHelper;
import com.melleno.calendar.server.Setting;

import net.youmi.android.AdManager;

public class FirstView extends Activity {

	private Setting set;
	private ImageView face;
	/**
	 * Message ids for the handler. Each of the first three steps posts the next one, so navigation
	 * comes about 4.5 s after the start.
	 */
	private static final int STEP1 = 1, STEP2 = 2, STEP3 = 3, STEP4 = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);
		setContentView(R.layout.first);
		// Runs on the main thread before the animation begins.
		DataBaHelper.newInstance(this).modifyDb();
		init();
	}

	private void init() {
		face = (ImageView) findViewById(R.id.first_face);
		set = Setting.newInstance(this);
		mHandler.sendEmptyMessage(STEP1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 回到闪屏时重新开始
		mHandler.sendEmptyMessage(STEP1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 离开闪屏后不再跳转
		mHandler.removeCallbacksAndMessages(null);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STEP1: {
				// This local AnimationSet hides the Setting field called set inside this case
				// block.
				AnimationSet set = new AnimationSet(true);

				// The pivot is relative to the view itself, so it swings about the bottom centre.
				// setFillAfter keeps the end angle, so the next step starts where this one stops.
				RotateAnimation rotate = new RotateAnimation(0f, 10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
				set.addAnimation(rotate);

				set.setDuration(1500);
				set.setFillAfter(true);
				face.startAnimation(set);

				// The delay equals the animation length, so each swing starts as the previous one
				// ends.
				mHandler.sendEmptyMessageDelayed(STEP2, 1500);
			}
				break;
			case STEP2: {
				AnimationSet set = new AnimationSet(true);

				RotateAnimation rotate = new RotateAnimation(10f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
				set.addAnimation(rotate);

				set.setDuration(1500);
				set.setFillAfter(true);
				face.startAnimation(set);

				mHandler.sendEmptyMessageDelayed(STEP3, 1500);
			}
				break;
			case STEP3: {
				AnimationSet set = new AnimationSet(true);

				// Tilts to the other side. Fill-after leaves the face at -10 degrees until the
				// activity finishes.
				RotateAnimation rotate = new RotateAnimation(0f, -10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
				set.addAnimation(rotate);

				set.setDuration(1500);
				set.setFillAfter(true);
				face.startAnimation(set);

				mHandler.sendEmptyMessageDelayed(STEP4, 1500);
			}
				break;
			case STEP4: {
				Intent i = new Intent();
				// No local shadows the field here, so set is the Setting loaded in init.
				if (set.isUsePw) {
					i.setClass(FirstView.this, LockView.class);
					i.putExtra("states", LockView.MODE_INPUT);
				} else {
					i.setClass(FirstView.this, CalendarView.class);
				}
				startActivity(i);
				FirstView.this.finish();
			}
				break;
			}
		}
	};

}
