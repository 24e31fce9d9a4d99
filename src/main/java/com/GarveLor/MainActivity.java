/*
 * Runs a full-screen camera viewfinder with a web page layered over it, feeds the page tilt and
 * rotation readings, and saves rotated JPEG photos to the public Pictures folder. onCreate opens
 * the camera, sets its focus mode and preview size, and registers both sensors. The surface
 * callback binds the preview once its surface exists. onPause releases the camera and sensors and
 * sets isReleased, and onResume reopens them only when that flag is set. Focus callbacks either
 * apply the torch setting or take a picture, and the JPEG callback writes the file and restarts
 * the preview.
 */
package com.GarveLor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends myTrackedActivity implements SensorEventListener {
	
	private AdView adView;    

	private JsInterface jsInterface;
	private SurfaceView preview=null;    
	private SurfaceHolder previewHolder=null;    
	/**
	 * Opened in onCreate, and opened again in onResume after onPause released it.
	 */
	Camera camera=null;    
	/**
	 * Set by onPause, and cleared by onResume once the camera and sensors are back.
	 */
	private boolean isReleased = false;
	/**
	 * Tracks whether the preview surface exists now, so onResume knows whether it must bind the
	 * reopened camera to it itself.
	 */
	private boolean hasSurface = false;
	private int zoom=1;
	/**
	 * flashBool picks torch or off in the focus callback. isAutoBool is true when a continuous
	 * focus mode was set, which stops surfaceCreated from starting a one-shot focus.
	 */
	boolean flashBool=false,isAutoBool=false;

	SensorManager sMgr;
	Sensor senAccelerometer, senRotationVector;
	Activity act =this;

	private StartAppAd startAppAd = new StartAppAd(this);
	private WebView webView;
	private String curUrl = "file:///android_asset/chooseWeapon.html";
 
	/**
	 * Last rotation value and last accelerometer value sent to the page, kept so unchanged
	 * readings are not sent again.
	 */
	float x=0,y=0;
	int z=0;
	
	@Override    
	protected void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState); 
		StartAppAd.init(this, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID");
 
		setContentView(R.layout.activity_main);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().getAttributes().screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL; 	
		
		setWebview();
		InterstitialAdmob.LoadInt(this);
		AddAdMob();
		
		preview= (SurfaceView) findViewById(R.id.preview);        
		
		previewHolder=preview.getHolder();        
		previewHolder.addCallback(surfaceCallback);        
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);        
				
		// The camera must be open before the next two calls, which both read its parameters; the
		// surface callback added above checks it for null when the surface arrives.
		camera = Camera.open();
				
		startContinuousAutoFocus();
		previewSize(zoom);
        
        sMgr = (SensorManager)this.getSystemService(SENSOR_SERVICE);
			
        senAccelerometer=sMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sMgr.registerListener(this, senAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
		senRotationVector = sMgr.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		sMgr.registerListener(this, senRotationVector, SensorManager.SENSOR_DELAY_NORMAL);
		
	}  
	    
	@Override
	public void onSensorChanged(SensorEvent event) {
	
		Sensor mySensor = event.sensor;
		if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Pushes only when the stored value differs from the reading cut to an integer, and
			// each push sends both the current x and y.
			if(y!=(int)event.values[1])
			{
				y =event.values[1];
				webView.loadUrl("javascript:changePlace("+x+","+y+")");
			}
		}
		if (mySensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
			// Math.toDegrees scales the value by 180/π, so 0.5 becomes about 28.65.
			if(x!=(int)Math.toDegrees(event.values[2]))
			{
				x =(float)Math.toDegrees(event.values[2]);
				webView.loadUrl("javascript:changePlace("+x+","+y+")");
			}
		}
				
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	private void setWebview() {
		webView = (WebView) findViewById(R.id.webview);
		
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/"+ getPackageName() +"/databases/");
		// Transparent so views laid out behind the page stay visible through it.
		webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		jsInterface = new JsInterface(this);
		// Page scripts reach jsInterface under the name JsInterface; JavaScript is enabled right
		// after, before the page loads.
		webView.addJavascriptInterface(jsInterface,"JsInterface");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(curUrl);
	}
    
	private void AddAdMob() {

		adView = new AdView(this);
		adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		adView.setAdSize(AdSize.LARGE_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutAdMob);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
	}
	 
	/**
	 * Runs after the one-shot focus started in surfaceCreated. It sets the torch when flashBool is
	 * set and turns the flash off otherwise, whether or not focusing succeeded.
	 */
	AutoFocusCallback myAutoFocusCallback = new AutoFocusCallback(){
		  @Override
		  public void onAutoFocus(boolean success, Camera cam) {
			  if(flashBool){
				  Camera.Parameters p = camera.getParameters();
				  p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				  camera.setParameters(p);
				  }else{
				  Camera.Parameters p = camera.getParameters();
				  p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				  camera.setParameters(p);

				  }
			  }
		 };

	/**
	 * Takes the picture once focusing ends, successful or not; if takePicture throws, it tells the
	 * user and restarts the preview so the viewfinder does not stay frozen.
	 */
	AutoFocusCallback myAutoFocusCallbackForPicture = new AutoFocusCallback(){
			  @Override
			  public void onAutoFocus(boolean success, Camera cam) {
			  
				  try{
				  camera.takePicture(null, myPictureCallback_RAW,myPictureCallback_JPG);
				  }
			  			  catch (Exception e) {
			  				  Toast.makeText(getApplicationContext(), "Failed to take photo, try again.", Toast.LENGTH_SHORT)
			  				  .show();
			  				  camera.startPreview();
			  			  
			  		  }
			  }
			 };

	SurfaceHolder.Callback surfaceCallback=new SurfaceHolder.Callback(){        

		@Override
		public void surfaceCreated(SurfaceHolder holder) {        
			hasSurface = true;
	        if (camera != null) {
	        	 
			try { 
				// Turns the preview a quarter turn, matching the 90-degree rotation applied to
				// saved photos.
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);        

				camera.startPreview();
				// Without continuous focus, one focus pass runs here, and its callback also sets
				// the flash mode.
				if(!isAutoBool)
				camera.autoFocus(myAutoFocusCallback);
			} catch (IOException e) {        
				e.printStackTrace();        
								}
	        }
			}        
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,        
									int width, int height) {     
		 
								}        

		@Override        
		public void surfaceDestroyed(SurfaceHolder arg0) {        
			hasSurface = false;
		}        
	};  
	
    boolean startContinuousAutoFocus() {
        boolean isSuccess = false;
        Camera.Parameters params = camera.getParameters();
        List<String> FocusModes = params.getSupportedFocusModes();
        String CAF_PICTURE = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        String CAF_VIDEO   = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;

        String FocusMode = "";
        // Prefers continuous-picture focus, falls back to continuous-video, and leaves the
        // camera's focus mode unchanged when neither is supported.
        if(FocusModes.contains(CAF_PICTURE)){
            FocusMode = CAF_PICTURE;
        }else if(FocusModes.contains(CAF_VIDEO)){
            FocusMode = CAF_VIDEO;
        }

        if(!FocusMode.equals("")){
            params.setFocusMode(FocusMode);
            camera.setParameters(params);
            isSuccess = true; isAutoBool=true;
        }else{
           isAutoBool=false;
        }

        return isSuccess;
    }
	
	PictureCallback myPictureCallback_RAW =new PictureCallback() {
		  @Override
		  public void onPictureTaken(byte[] data, Camera cam) {
		  }
		 };

	PictureCallback myPictureCallback_JPG =new PictureCallback() {
		  @Override
		  public void onPictureTaken(byte[] data, Camera camera) {
			  String TAG="logTag";
			  final SimpleDateFormat dtf = new SimpleDateFormat("yyyyy-MM-dd-HH-mm-ss");
			  final String filename = "Photo - "+dtf.format(new Date());
			  
			   try {
				   File path = new File(
				             Environment.getExternalStoragePublicDirectory(
				             Environment.DIRECTORY_PICTURES), act.getString(R.string.app_name));
				   path.mkdir();// Make sure the path directory exists. 

				   File imageFile = new File(path, filename+ ".jpg"); 
				   imageFile.createNewFile();

				// First decode with inJustDecodeBounds=true to check dimensions
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds=true; 
				// Reads only the dimensions into options; no pixels are decoded on this pass.
				BitmapFactory.decodeByteArray(data,0,data.length,options);

				// Calculate inSampleSize
				final float REQUIRED_WIDTH = 640f;
				Log.d(TAG, "Bitmap is " +  options.outWidth + "x" + options.outHeight);
				float widthSampling=options.outWidth/REQUIRED_WIDTH;
				
				options.inJustDecodeBounds = false;
				// Truncated ratio to 640 pixels wide, e.g. a 2592-wide image gives 4.05, so 4 and
				// a 648-wide result; widths below 1280 give 0 or 1, both meaning no downsampling.
				options.inSampleSize = (int)widthSampling;
	            Log.d(TAG, "Sample size = " + options.inSampleSize);
			
				Matrix mat = new Matrix();
				mat.preRotate(90);
	            Bitmap orgPicture = 
	                    BitmapFactory.decodeByteArray(data,0,data.length,options);
	            // Filtered copy rotated by 90 degrees, which swaps width and height, so a 648x486
	            // sample becomes 486x648.
	            Bitmap rotatedPicture = Bitmap.createBitmap(orgPicture,  0, 0,orgPicture.getWidth(), orgPicture.getHeight(), mat, true);
	            
	            ByteArrayOutputStream stream=new ByteArrayOutputStream();
	            // Re-encoded at full quality; this array, not the camera data, is what gets
	            // written to the file.
	            rotatedPicture.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	            byte[] byteArray=stream.toByteArray();
			   
			   
			   FileOutputStream fos = new FileOutputStream(imageFile);
			   try {
				   fos.write(byteArray);
			   } finally {
				   fos.close();
			   }

			   Log.d(TAG, "onPictureTaken - SUCCESS! - wrote bytes: " + byteArray.length);

			   // Asks the media scanner to index the new file so it appears in the gallery.
			   sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
			   Toast.makeText(getApplicationContext(),"Image saved in gallery!",Toast.LENGTH_SHORT).show();
			   } catch (FileNotFoundException e) { Log.d(TAG, "onPictureTaken - FAILURE - FileNotFound");
			    e.printStackTrace();
			   } catch (IOException e) {
			    e.printStackTrace();
			   }  
				
				Log.d(TAG, "onPictureTaken - JPEG");
		    // Taking a picture stops the preview, so it is restarted here, including after a
		    // failed save.
		    camera.startPreview();
		  }
		 };

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the menu item by its title text; every item returns true, handled or not.
		if (item.getTitle().toString().equals("Close")) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return true;
	}
    
    private boolean isNetworkAvailable() {
		  ConnectivityManager connectivityManager 
		        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		  // True whenever an active network is reported, without checking whether it is connected.
		  return activeNetworkInfo != null;
		}
		
	

	@Override  
	protected void onPause() {        
		super.onPause(); 
		 
		// Releasing here lets other apps use the camera while this one is paused; onResume reopens
		// it when isReleased is set.
		camera.stopPreview();//stop the camera preview 
		camera.release();
		sMgr.unregisterListener(this);
		isReleased=true;
		}  
	  

    @Override 
	protected void onResume() {
    	super.onResume();
    	 
    	
		startAppAd.onResume();
		
		// The first onResume after onCreate keeps the camera and sensors set up there.
		if(isReleased){
			camera = Camera.open();
			startContinuousAutoFocus();
			// A surface that outlived the pause gets no new surfaceCreated; one that went away starts
			// the preview when it comes back.
			if(hasSurface)
			surfaceCallback.surfaceCreated(previewHolder);
			sMgr.registerListener(this, senAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
			sMgr.registerListener(this, senRotationVector, SensorManager.SENSOR_DELAY_NORMAL);
			isReleased=false;
		}
	}
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {        
		// Inflate the menu; this adds items to the action bar if it is present.        
		getMenuInflater().inflate(R.menu.main, menu);        
		return true;    
		}

	@Override
	public void onBackPressed() {
		// Back walks the page history first, and only when there is none does it start
		// StartActivity and finish this one.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			Intent newAct = new Intent(this, StartActivity.class);
			startActivity(newAct);
			finish();
		}
	}

    
    void previewSize(int ZoomSize){
     	Size size = camera.getParameters().getPreviewSize();
        // For example, a 640x480 preview gives a ratio of 1.333. On a 1080x1920 portrait display,
        // newWidth is 1920/1.333 = 1440, capped to 1080, and newHeight is 1080*1.333 = 1440, so
        // the view is 1080x1440.
        double ratio = (double) size.width / size.height;
	    Display display = getWindowManager().getDefaultDisplay();
	    int height = display.getHeight();
	    int width =display.getWidth();
        int newWidth = (int) (height / ratio);
        int newHeight = (int) (width * ratio);
        if (newWidth > width) {newWidth = width;}
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, newHeight);
             preview.setLayoutParams(params); 
      }
}
