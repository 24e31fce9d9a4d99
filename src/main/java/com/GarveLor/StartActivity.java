/*
 * Shows a single Start button as the whole screen; pressing it starts MainActivity and finishes
 * this activity.
 */
package com.GarveLor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Start screen: its Start button opens the game, MainActivity.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button start = new Button(this);
		start.setText("Start");
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartActivity.this, MainActivity.class));
				// Takes this screen off the back stack, so the game has to start it again to come
				// back here.
				finish();
			}
		});
		setContentView(start);
	}
}
