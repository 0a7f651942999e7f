/*
 * An activity that only calls the superclass onCreate and sets no content.
 */
package com.melleno.calendar.view;

import android.app.Activity;
import android.os.Bundle;

public class NewFunctionUi extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
