/*
 * Tests reach the game as a player does, through the manifest's launcher and its Start button.
 * They then check MainActivity's views, its camera and sensor handling across pause and resume,
 * page updates from sensors, photos, the torch and preview sizing. The shared sensors shadow must
 * hold both sensors before startGame runs, and surface and focus events are fired by hand through
 * shadows.
 */
package com.GarveLor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private ShadowSensorManager sensors;
	private Sensor accelerometer, rotation;

	/**
	 * Runs before every test, ahead of startGame, so both sensors exist when the activity looks
	 * them up and registers its listeners.
	 */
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
		// Taken from the manifest, so the test starts whatever activity the app really launches
		// with.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
		ViewGroup content = start.findViewById(android.R.id.content);
		// The start screen's content is the button alone, so it is the content frame's first
		// child.
		Button button = (Button) content.getChildAt(0);
		assertEquals("Start", button.getText().toString());
		button.performClick();
		assertTrue(start.isFinishing());
		// Building MainActivity from the intent the button fired passes on whatever the start
		// screen sent. The controller is returned so tests can pause and resume.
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
		assertFalse(shadowOf(game.camera).isReleased());
		assertTrue(sensors.hasListener(game, accelerometer));
		assertTrue(sensors.hasListener(game, rotation));
	}

	@Test
	public void backWithoutHistoryReturnsToStart() throws Exception {
		MainActivity game = startGame().get();
		// A fresh page has no history to go back through, so back leaves the game for the start
		// screen.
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
		// The close action is the menu's first item; ShadowProcess only records the kill, so the
		// test run goes on.
		game.onOptionsItemSelected(menu.getItem(0));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void pauseReleasesTheCameraAndSensorsAndResumeRestartsThem() throws Exception {
		ActivityController<MainActivity> controller = startGame();
		MainActivity game = controller.get();
		SurfaceView preview = game.findViewById(R.id.preview);
		SurfaceHolder holder = preview.getHolder();
		// This is the callback the activity registered on the preview's holder, and the test fires
		// surface events through it.
		SurfaceHolder.Callback callback = shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next();
		callback.surfaceCreated(holder);
		// Another app on top: the surface goes, and the preview waits for it to come back.
		Camera opened = game.camera;
		// The camera and the accelerometer are let go on pause alone, before any surface event.
		controller.pause();
		assertTrue(shadowOf(opened).isReleased());
		assertFalse(sensors.hasListener(game, accelerometer));
		callback.surfaceDestroyed(holder);
		controller.resume();
		// Resume opens a new Camera rather than reusing the released one. With no surface it
		// neither focuses nor previews until surfaceCreated arrives.
		assertNotSame(opened, game.camera);
		assertFalse(shadowOf(game.camera).isReleased());
		assertFalse(shadowOf(game.camera).hasRequestedAutoFocus());
		callback.surfaceCreated(holder);
		assertTrue(shadowOf(game.camera).isPreviewing());
		assertTrue(sensors.hasListener(game, accelerometer));
		assertTrue(sensors.hasListener(game, rotation));
		// Screen off and on: the surface stays, so the reopened camera previews on it at once.
		controller.pause().resume();
		assertSame(holder, shadowOf(game.camera).getPreviewDisplay());
		assertTrue(shadowOf(game.camera).isPreviewing());
	}

	@Test
	public void sensorEventsMoveTheWeapon() throws Exception {
		MainActivity game = startGame().get();
		// An accelerometer y of 5.5 and π/2 in the rotation vector's third value reach the page as
		// 5.5 and 90.0.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 5.5f, 0}).build());
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(rotation, new float[] {0, 0, (float) (Math.PI / 2)}).build());
		WebView webView = game.findViewById(R.id.webview);
		// Only the latest loadUrl is seen, so the rotation event's call must still carry the 5.5
		// kept from the accelerometer event.
		assertEquals("javascript:changePlace(90.0,5.5)", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void photoWithoutPictureDataToastsFailure() throws Exception {
		MainActivity game = startGame().get();
		Camera camera = game.camera;
		assertFalse(shadowOf(camera).isPreviewing());
		// The test runs on the UI thread, so runOnUiThread makes the focus request at once.
		bridge(game).takePhoto();
		// Robolectric's camera hands over no picture data, so the capture fails.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertEquals("Failed to take photo, try again.", ShadowToast.getTextOfLatestToast());
		// No surface was ever created, yet after the failure the preview is running.
		assertTrue(shadowOf(camera).isPreviewing());
	}

	@Test
	public void photoIsSavedRotatedInTheGallery() throws Exception {
		MainActivity game = startGame().get();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 40 by 20 JPEG, wider than tall, is fed to the picture callback below.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The test makes the public Pictures folder, and the GarveLor folder inside it is left to
		// the activity.
		pictures.mkdirs();
		long before = System.currentTimeMillis();
		// Calls the JPEG callback directly with these bytes, skipping focus and capture.
		game.myPictureCallback_JPG.onPictureTaken(jpeg.toByteArray(), game.camera);
		long after = System.currentTimeMillis();
		File[] saved = new File(pictures, "GarveLor").listFiles();
		assertEquals(1, saved.length);
		// The name holds the month and the 24-hour time of the capture.
		long named = new SimpleDateFormat("'Photo - 'yyyyy-MM-dd-HH-mm-ss'.jpg'").parse(saved[0].getName()).getTime();
		// The name keeps whole seconds only, so it may fall up to a second before the start. With
		// before at 12.700 s, a name of 12 s gives 12000 > 11700.
		assertTrue(named > before - 1000 && named <= after);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), bounds);
		// Width and height are swapped, so 40x20 was saved as 20x40, a quarter turn.
		assertEquals(20, bounds.outWidth);
		assertEquals(40, bounds.outHeight);
		// The first broadcast asks the media scanner to index the file, which puts it in the
		// gallery.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(game.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals("Image saved in gallery!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void torchSwitchesOnThenOff() throws Exception {
		MainActivity game = startGame().get();
		Camera camera = game.camera;
		JsInterface bridge = bridge(game);
		bridge.switchTorch();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// The flash mode changes only once the focus callback runs, not when switchTorch returns.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		bridge.switchTorch();
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void previewIsFittedToTheDisplay() throws Exception {
		MainActivity game = startGame().get();
		// A 640x480 preview on the 320x470 display: 470 / (4/3) = 352 is clamped to the width, 320 * 4/3 = 426.
		ViewGroup.LayoutParams params = game.findViewById(R.id.preview).getLayoutParams();
		assertEquals(320, params.width);
		assertEquals(426, params.height);
	}

	/** The bridge as MainActivity hands it to the page. */
	static JsInterface bridge(MainActivity game) {
		// This is the very object the activity registered, so calls on it change that activity's
		// state.
		WebView webView = game.findViewById(R.id.webview);
		return (JsInterface) shadowOf(webView).getJavascriptInterface("JsInterface");
	}
}
