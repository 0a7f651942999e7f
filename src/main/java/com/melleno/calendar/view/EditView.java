/*
 * Edits the note for one day. The MyDay in the "mydata" extra supplies the date shown and the
 * starting text. The result goes only into the static editViewStr, which is seeded from the day's
 * note, so callers read it after this activity finishes. Save stores the typed text. Empty text
 * asks for confirmation before setting "", and cancel keeps the original value.
 */
package com.melleno.calendar.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melleno.calendar.R;
import com.melleno.calendar.dao.MyDay;
import com.melleno.calendar.server.DataBaHelper;

public class EditView extends Activity {

	private MyDay myDay;
	private EditText content;
	private TextView time;
	private Button save,cancel;
	DataBaHelper mHelper;
	
	public static boolean isJumpEditView = false;
	/**
	 * A shared result slot. It holds the day's existing note until save or the confirm dialog
	 * changes it.
	 */
	public static String editViewStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit);
		
		// Needs the "mydata" extra. Without it myDay is null and the next line throws.
		myDay = (MyDay) this.getIntent().getSerializableExtra("mydata");
		editViewStr = myDay.editString;
		
		init();
		addHandler();
	}
	
	private void init(){
		mHelper = DataBaHelper.newInstance(EditView.this);
		time = (TextView) this.findViewById(R.id.edit_time);
		save = (Button) this.findViewById(R.id.edit_save);
		cancel = (Button) this.findViewById(R.id.edit_cancel);
		content = (EditText) this.findViewById(R.id.edit_content);
		
		time.setText(myDay.year+"年"+myDay.month+"月"+myDay.getDay()+"日");
		content.setText(myDay.editString);
	}
	
	private void addHandler(){
		save.setOnClickListener(myClick);
		cancel.setOnClickListener(myClick);
	}
	
	private OnClickListener myClick=new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v == save){
				String str = content.getText().toString();
				// Saving with no text asks first. Choosing cancel in the dialog leaves the editor
				// open and editViewStr untouched.
				if(str.length() <= 0){
					final AlertDialog alertDialog=new AlertDialog.Builder(EditView.this)
		            .setMessage("你未输入备注内容?点击确定将清空数据库中的备注信息！")
		            .setTitle("退出游戏")
		            .setNegativeButton("取消",new DialogInterface.OnClickListener() {
		                 public void onClick(DialogInterface dialog,int i) {}
		            })
		            .setPositiveButton("确定", new DialogInterface.OnClickListener(){
		                 public void onClick(DialogInterface dialog,int i) {
		                	// Clears the note by giving the caller an empty string.
		                	editViewStr = "";
		                	Toast.makeText(EditView.this, "备注信息已清空!", Toast.LENGTH_LONG).show();
		                	finish();
		                 }
		            }).create();
		           alertDialog.show();
				}else{
					editViewStr = content.getText().toString();
					Toast.makeText(EditView.this, "备注信息已保存!", Toast.LENGTH_LONG).show();
					finish();
				}
			}else if(v == cancel){
				// Leaves editViewStr at the value copied in onCreate.
				finish();
			}
		}
	};
}
