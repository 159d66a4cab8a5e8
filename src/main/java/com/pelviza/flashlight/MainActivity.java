/*
 * Android host activity that runs the libGDX Flashlight game inside a RelativeLayout, with an
 * AdMob banner pinned to the bottom centre. It implements Request so the game can show or hide
 * ads, turn the torch on or off, set screen brightness and read a compass azimuth. Ads, torch and
 * brightness requests become message codes sent to a Handler, which does the work on the thread
 * that created the activity. A write-settings flag, set by the permission and settings-screen
 * callbacks, decides whether brightness is also written to the system setting.
 */
package com.pelviza.flashlight;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Silences lint's API-level warnings for the whole class. Newer calls such as setTorchMode and
 * Settings.System.canWrite are only reached behind version checks or inside blocks that catch
 * Throwable.
 */
@SuppressLint("NewApi")
public class MainActivity extends AndroidApplication implements View.OnClickListener, Request {

	RelativeLayout	layout;
	View			gameView;

	private InterstitialAd inter;

	/**
	 * Passes the URL to whatever app handles ACTION_VIEW for it, such as a browser or store.
	 */
	public void openURL(String url) {
		Uri marketUri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
		startActivity(intent);
	}

	private static SensorManager sensorManager;
	private static final String APP_API_KEY = "YOUR_APP_API_KEY";
	private static final String LOCATION_CODE = "inapp";
	private static final String LOCATION_CODE_VIDEO = "video";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = new RelativeLayout(this);

		// Must run before setContentView below, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Wraps the game in an Android View so it can share the layout with the banner.
		gameView = initializeForView(new Flashlight(this));

		layout.addView(gameView);

		// The banner is created here, but AdMob only attaches it to the layout once an ad has
		// loaded.
		AddAdMob();

		setContentView(layout);

		InitCompass();

		// Catching Throwable also covers errors, not only exceptions, thrown by the settings check
		// or the intent launch.
		try {
			if (Settings.System.canWrite(this)) {

				CheckPermission();

			} else {

				// Without write access, the user is sent to the system screen for this package to
				// grant it.
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, 101);

			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void InitCompass() {

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// On this legacy sensor type, values[0] is the azimuth in degrees, which the listener
		// below stores.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		if (sensor != null)
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

	}

	private SensorEventListener	sensorListener	= new SensorEventListener() {

												@Override
												public void onSensorChanged(SensorEvent event) {
													azimuth = event.values[0];
												}

												@Override
												public void onAccuracyChanged(Sensor sensor, int accuracy) {
												}
											};

	private Sensor				sensor;

	float						azimuth;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Mirrors the registration condition, so the listener is only unregistered when it was
		// registered.
		if (sensor != null)
			sensorManager.unregisterListener(sensorListener);
	}

	public void AddAdMob() {

		int adWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
		int adHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// Declared final so the load callback below can reuse the same bottom-centred placement.
		final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		final AdRequest request = new AdRequest.Builder().build();

		adMob = new AdView(this);

		adMob.setAdUnitId("YOUR_AD_UNIT_ID");
		adMob.setAdSize(AdSize.BANNER);
		adMob.loadAd(request);
		adMob.setAdListener(new AdListener() {
			public void onAdLoaded() {
				// Removing before adding keeps a second load callback from adding a view that
				// already has a parent, which would throw.
				layout.removeView(adMob);
				layout.addView(adMob, adParams);
			}

			public void onAdFailedToLoad(int errorCode) {
			}
		});

	}

	public void AddLeadBolt() {

	}

	int	requestWriteSettings	= 100;

	@SuppressLint("InlinedApi")
	public void CheckPermission() {

		// Runtime permission requests only apply on API 23 and above. Request code 1 routes the
		// answer to the case 1 branch below.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_SETTINGS }, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {

			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// A granted grant can still leave Settings.System.canWrite false. In that case
					// writes stay off until the settings screen reports back through
					// onActivityResult.
					if (!Settings.System.canWrite(this)) {
						
						canWriteSettings = false;
						
						Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:" + getPackageName()));
						startActivityForResult(intent, requestWriteSettings);
						
						Toast.makeText(this, "Give access to settings!", Toast.LENGTH_LONG).show();
					}					
					
				}
				
				break;

			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Only the settings screen opened with requestWriteSettings updates the flag, which
		// SetBright then consults.
		if (requestCode == requestWriteSettings) {
			if (resultCode == Activity.RESULT_OK)
				canWriteSettings = true;
			else
				canWriteSettings = false;
		}
	}

	/**
	 * Legacy camera wrapper: type is the camera index, and the orientation comes from CameraInfo
	 * in degrees.
	 */
	public class CameraOld implements CameraSupport {
		private Camera	camera;

		@Override
		public CameraSupport open(int type) {
			camera = Camera.open(type);
			return this;
		}

		@Override
		public int getOrientation(int type) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(type, info);
			return info.orientation;
		}
	}

	public class CameraNew implements CameraSupport {
		private CameraManager	manager;
		private CameraDevice	camera;

		public CameraNew(Context context) {
			manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		}

		@Override
		public CameraSupport open(int type) {
			try {
				String[] list = manager.getCameraIdList();
				// type indexes the id list. The open is asynchronous, so open returns before any
				// callback sets camera, and failures are silently ignored.
				manager.openCamera(list[type], new CameraDevice.StateCallback() {

					@Override
					public void onOpened(CameraDevice cameraDevice) {
						camera = cameraDevice;
					}

					@Override
					public void onDisconnected(CameraDevice cameraDevice) {
						camera = cameraDevice;
					}

					@Override
					public void onError(CameraDevice cameraDevice, int error) {
						camera = cameraDevice;
					}

				}, null);
			} catch (Exception e) {
			}
			return this;
		}

		@Override
		public int getOrientation(int type) {
			int result = 0;
			try {
				String[] list = manager.getCameraIdList();
				CameraCharacteristics characteristics = manager.getCameraCharacteristics(list[type]);
				// Falls back to 0 when camera access fails.
				result = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
			} catch (CameraAccessException e) {
			}

			return result;
		}
	}

	public class CameraModule {
		CameraSupport provideCameraSupport() {
			// Picks the camera2 wrapper on API 21 and above and the legacy one below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				return new CameraNew(getBaseContext());
			} else {
				return new CameraOld();
			}
		}
	}

	public interface CameraSupport {
		int getOrientation(int type);

		CameraSupport open(int type);
	}

	AdView	adMob;
	/**
	 * Message codes for the handler. Brightness uses 100 plus the level instead, so it stays clear
	 * of these.
	 */
	private final int			HIDE_ADS		= 0;
	private final int			SHOW_ADS		= 1;
	private final int			FLASH_ON		= 2;
	private final int			FLASH_OFF		= 3;
	private final int			BRIGHT_ON		= 4;
	private final int			BRIGHT_OFF		= 5;
	
	private Window window;
	private ContentResolver cResolver;
	
	boolean canWriteSettings = true;
	
	@Override
	public void ShowAds(boolean show) {
		// Posts rather than changing the banner directly, because the game may call from its
		// render thread while views must be touched on the UI thread.
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}

	@Override
	public void Flash(boolean turn) {

		handler.sendEmptyMessage(turn ? FLASH_ON : FLASH_OFF);
	}

	CameraDevice cameraDevice; 
	private CameraManager cameraManager;
	private CameraCharacteristics cameraCharacteristics;
	String cameraId;
	
	public void SwitchLight(boolean on){
		
		 cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
		 try {
			if (cameraManager.getCameraIdList().length > 0){
				
				 // Uses the first camera id as the torch. setTorchMode needs API 23, and any
				 // failure is caught and printed.
				 cameraId = cameraManager.getCameraIdList()[0];
				 
				 cameraManager.setTorchMode(cameraId, on);
				 
			}
			
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Built in a field initializer, so it binds to the looper of the thread constructing the
	 * activity, and every action below runs there.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler	handler	= new Handler() {
									@Override
									public void handleMessage(Message message) {
										if (message.what == HIDE_ADS) {
											adMob.setVisibility(View.GONE);
										}
										if (message.what == SHOW_ADS) {
											adMob.setVisibility(View.VISIBLE);
										}
										if (message.what == FLASH_ON) {
											SwitchLight(true);
										}
										if (message.what == FLASH_OFF) {
											SwitchLight(false);
										}
										
										// brightness requests arrive offset by 100
										if (message.what > 100) {
											SetBright(message.what - 100);
										}

									}
								};

	public void SetBright(float bright) {
		
		cResolver = getContentResolver();
		window = getWindow();
		
		try{
			// The window takes a fraction and needs no permission, so it is set first, even when
			// the system write below is denied; for example 128 / 255 ≈ 0.50.
			WindowManager.LayoutParams layoutpars = window.getAttributes();
			layoutpars.screenBrightness = bright / 255;
			window.setAttributes(layoutpars);
			if (canWriteSettings) {
				// The system setting takes an int; for example 128 is stored as 128.
				Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, (int) bright);
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
		
	}

	public void SetBrightness(int bright) {

		// For example, SetBrightness(128) sends 228, and the handler subtracts 100 to call
		// SetBright(128).
		handler.sendEmptyMessage(100 + bright);
	}

	@Override
	public float GetAzimuth() {
		return azimuth;
	}

	float[]	mGrav			= new float[3];
	float[]	mMag			= new float[3];
	float[]	mRotationM		= new float[16];
	float[]	mInclinationM	= new float[16];
	float[]	mOrient			= new float[3];
	float[]	mOrientOld		= new float[3];
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onClick(View view) {
		
	}
	
	/**
	 * These overloads write to the libGDX log with an empty tag, converting numbers to text first.
	 */
	public void log(int i){
		
		Gdx.app.log("", Integer.toString(i));
		
	}
	
	public void log(float f){
		
		Gdx.app.log("", Float.toString(f));
		
	}
	
	public void log(String s){
		
		Gdx.app.log("", s);
		
	}

}
