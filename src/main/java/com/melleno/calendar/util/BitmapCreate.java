/*
 * Builds scaled bitmaps for the calendar's day markers, a menu picture, a circle drawable and a
 * blank strip, all sized from the screen height, and keeps them in one shared instance. The first
 * newInstance call runs the constructor with its Context, and every later call returns that same
 * object.
 */
package com.melleno.calendar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.melleno.calendar.R;

/**
 * 创建图片
 */
public class BitmapCreate {

	/**
	 * Set by the first newInstance call and returned unchanged by every later one, whatever
	 * Context those later calls pass.
	 */
	private static BitmapCreate myCreate = null;
	/**
	 * These are static and stay 0 until the first newInstance call runs the constructor.
	 */
	public static int screenWidth,screenHeight;
	public Bitmap start,end,tao,ml,pill,edit;
	public Bitmap nongliImg;
	
	public Bitmap calendarMenu;
	
	public Bitmap nullImg;
	public Drawable circle;
	
	private BitmapCreate(Context ctx){
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		// Square side for the day marker icons, for example 1920 / 60 = 32 px on a 1920 px tall
		// screen.
		int hw = screenHeight / 60;
		
		start = CommonUtils.createImage(ctx.getResources().getDrawable(R.drawable.day_start), hw, hw);
		end = CommonUtils.createImage(ctx.getResources().getDrawable(R.drawable.day_end), hw, hw);
		tao = CommonUtils.createImage(ctx.getResources().getDrawable(R.drawable.day_tao), hw, hw);
		ml = CommonUtils.createImage(ctx.getResources().getDrawable(R.drawable.day_ml), hw, hw);
		pill = CommonUtils.createImage(ctx.getResources().getDrawable(R.drawable.day_pill), hw, hw);
		edit = CommonUtils.createImage(ctx.getResources().getDrawable(R.drawable.day_edit), hw, hw);
		nullImg = CommonUtils.createImage(ctx.getResources().getDrawable(R.drawable.day_null), hw, hw);
		
		// A square an eighth of the screen height, for example 240 px for a height of 1920.
		calendarMenu = CommonUtils.createImage(ctx.getResources().getDrawable(R.drawable.img_mian_character), screenHeight / 8, screenHeight / 8);
		// Wider than tall, a twentieth by a thirtieth of the height: 96 x 64 px for a height of
		// 1920.
		circle = new BitmapDrawable(CommonUtils.createImage(
				ctx.getResources().getDrawable(R.drawable.img_circle), screenHeight / 20, screenHeight / 30));
		
		// An empty ARGB bitmap as wide as the day icons, for example 32 x 14 px for a height of
		// 1920, since 1920 / 130 truncates to 14.
		nongliImg = Bitmap.createBitmap(hw, screenHeight / 130, Bitmap.Config.ARGB_8888);
	}
	
	public static BitmapCreate newInstance(Context ctx){
		// Only this first call uses ctx.
		if(myCreate == null){
			myCreate = new BitmapCreate(ctx);
		}
		return myCreate;
	}
}
