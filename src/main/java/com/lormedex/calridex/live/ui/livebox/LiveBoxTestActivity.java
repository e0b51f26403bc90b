/*
 * An AppCompat activity whose onCreate sets the activity_box layout and then calls initDemo.
 */
package com.lormedex.calridex.live.ui.livebox;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lormedex.calridex.R;

public class LiveBoxTestActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box);
		initDemo();
	}

	private void initDemo() {

	}
}
