/*
 * Empty activity: onCreate only calls the superclass and sets no layout.
 */
package com.lornevex.app;

import android.app.Activity;
import android.os.Bundle;

public class ChooseMenuItem extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
