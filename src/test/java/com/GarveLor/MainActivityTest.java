package com.GarveLor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Process;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ShadowSensorManager sensors;
	private Sensor accelerometer, rotation;

	@Before
	public void addSensors() {
		Context context = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		sensors.addSensor(accelerometer);
		sensors.addSensor(rotation);
	}

	/** Starts the launcher activity named in the manifest and presses its button, as a player would. */
	static ActivityController<MainActivity> startGame() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
		ViewGroup content = start.findViewById(android.R.id.content);
		Button button = (Button) content.getChildAt(0);
		assertEquals("Start", button.getText().toString());
		button.performClick();
		assertTrue(start.isFinishing());
		Intent next = shadowOf(start).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	@Test
	public void startOpensTheGameScreen() throws Exception {
		MainActivity game = startGame().get();
		assertNotNull(game.findViewById(R.id.preview));
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		WebView webView = game.findViewById(R.id.webview);
		assertEquals("file:///android_asset/chooseWeapon.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(shadowOf(webView).getJavascriptInterface("JsInterface") instanceof JsInterface);
		ViewGroup banner = game.findViewById(R.id.linearLayoutAdMob);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertFalse(shadowOf(camera(game)).isReleased());
		assertTrue(sensors.hasListener(game, accelerometer));
		assertTrue(sensors.hasListener(game, rotation));
	}

	@Test
	public void backWithoutHistoryReturnsToStart() throws Exception {
		MainActivity game = startGame().get();
		game.onBackPressed();
		assertEquals(StartActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void closeItemEndsTheProcess() throws Exception {
		MainActivity game = startGame().get();
		RoboMenu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		game.onOptionsItemSelected(menu.getItem(0));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void pauseReleasesTheCameraAndResumeReopensIt() throws Exception {
		ActivityController<MainActivity> controller = startGame();
		Camera opened = camera(controller.get());
		controller.pause();
		assertTrue(shadowOf(opened).isReleased());
		controller.resume();
		assertNotSame(opened, camera(controller.get()));
		assertFalse(shadowOf(camera(controller.get())).isReleased());
	}

	static Camera camera(MainActivity game) {
		return ReflectionHelpers.getField(game, "camera");
	}
}
