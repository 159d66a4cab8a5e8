/*
 * Tests MainActivity's Flash, SetBrightness, ShowAds, GetAzimuth, log and openURL under
 * Robolectric, and provides helpers that FlashlightTest shares. The helpers start the activity
 * with or without the write-settings app-op, add a fake camera and orientation sensor, send
 * azimuths and read the system brightness. Many calls post work to the main looper, so the tests
 * idle it before they assert. Together the tests fix the permission flow's request codes: 1 for
 * the runtime request, and 101 and 100 for the two settings screens.
 */
package com.pelviza.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static void idle() {
		// Runs everything queued on the main looper, so that posted work has finished before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity start(boolean canWrite) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// The mode must be set before setup, because the activity checks write access while it is
		// being created.
		if (!canWrite)
			shadowOf(controller.get().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
					Process.myUid(), "com.pelviza.flashlight", AppOpsManager.MODE_ERRORED);
		return controller.setup().get();
	}

	static void addCamera(MainActivity activity, int orientation) {
		CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
		// This value comes back from CameraSupport.getOrientation, as the camera module test
		// checks.
		shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
		// Id "0" is the one that the torch assertions read back.
		shadowOf(activity.getSystemService(CameraManager.class)).addCamera("0", characteristics);
	}

	static Sensor addOrientationSensor(ActivityController<MainActivity> controller) {
		// Registered before setup, so the activity finds the sensor when it creates its listener.
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(controller.get().getSystemService(SensorManager.class)).addSensor(sensor);
		return sensor;
	}

	static void sendAzimuth(MainActivity activity, Sensor sensor, float azimuth) {
		// values[0] is the azimuth of an orientation event; pitch and roll stay 0.
		shadowOf(activity.getSystemService(SensorManager.class))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { azimuth, 0, 0 }).build());
	}

	static int brightness(MainActivity activity) {
		// -1 means the setting was never written, and the tests use it that way.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
	}

	@Test
	public void launchShowsTheScreenAndTheBannerAndAsksToWriteSettings() {
		MainActivity activity = start(true);
		idle();
		assertTrue(Gdx.app.getApplicationListener() instanceof Flashlight);
		// The game view is child 0 and the banner child 1, so the banner draws on top, pinned to
		// the bottom centre.
		assertSame(activity.gameView, activity.layout.getChildAt(0));
		assertSame(activity.adMob, activity.layout.getChildAt(1));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.adMob.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertEquals(Manifest.permission.WRITE_SETTINGS, request.requestedPermissions[0]);

		// Strings, ints and floats all go to the empty tag, in call order.
		activity.log("x");
		activity.log(1);
		activity.log(2.5f);
		String logged = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(""))
			logged += item.msg + " ";
		assertTrue(logged, logged.contains("x 1 2.5 "));

		// Without the app-op, launch opens the system write-settings screen for this package, with
		// code 101.
		activity = start(false);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(101, settings.requestCode);
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
		assertEquals("package:com.pelviza.flashlight", settings.intent.getDataString());
	}

	@Test
	public void flashTurnsTheFirstCameraTorchOnAndOff() {
		MainActivity activity = start(true);
		// With no camera, Flash must not fail; nothing else is checked here.
		activity.Flash(true);
		idle();

		addCamera(activity, 90);
		activity.Flash(true);
		idle();
		assertTrue(shadowOf(activity.getSystemService(CameraManager.class)).getTorchMode("0"));
		activity.Flash(false);
		idle();
		assertFalse(shadowOf(activity.getSystemService(CameraManager.class)).getTorchMode("0"));
	}

	@Test
	public void setBrightnessSetsTheWindowAndWritesTheSettingUntilDenied() {
		MainActivity activity = start(true);
		activity.SetBrightness(128);
		idle();
		// 128 goes to the stored setting and also sets the window to 128/255, about 0.502.
		assertEquals(128, brightness(activity));
		assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);

		// 0 is not stored: the setting stays at 128.
		activity.SetBrightness(0);
		idle();
		assertEquals(128, brightness(activity));

		// A cancelled answer to code 100 stops writes, but the window still follows: 50 gives
		// 50/255 while the setting keeps 128.
		activity.onActivityResult(100, Activity.RESULT_CANCELED, null);
		activity.SetBrightness(50);
		idle();
		assertEquals(128, brightness(activity));
		assertEquals(50 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
	}

	@Test
	public void showAdsShowsAndHidesTheBanner() {
		MainActivity activity = start(true);
		activity.ShowAds(false);
		idle();
		assertEquals(View.GONE, activity.adMob.getVisibility());
		activity.ShowAds(true);
		idle();
		assertEquals(View.VISIBLE, activity.adMob.getVisibility());
	}

	@Test
	public void compassReadsTheOrientationSensorUntilDestroyed() {
		// With no orientation sensor, the azimuth stays 0.
		assertEquals(0, start(true).GetAzimuth(), 0);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		Sensor sensor = addOrientationSensor(controller);
		MainActivity activity = controller.setup().get();
		sendAzimuth(activity, sensor, 123);
		assertEquals(123, activity.GetAzimuth(), 0);

		controller.destroy();
		// Destroying the activity unregisters its sensor listener.
		assertTrue(shadowOf(activity.getSystemService(SensorManager.class)).getListeners().isEmpty());
	}

	@Test
	public void writeSettingsAnswersStopAndRestartBrightnessWrites() {
		MainActivity activity = start(false);
		// Discards the screen opened at launch, so the next started activity is the one from the
		// permission answer.
		shadowOf(activity).getNextStartedActivityForResult();
		// A granted answer to request 1 still opens the settings screen, now with code 100, along
		// with a toast.
		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_SETTINGS },
				new int[] { PackageManager.PERMISSION_GRANTED });
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(100, settings.requestCode);
		assertEquals("package:com.pelviza.flashlight", settings.intent.getDataString());
		assertEquals("Give access to settings!", ShadowToast.getTextOfLatestToast());

		// An OK for code 101 does not enable writes, so the setting stays unwritten (-1).
		activity.onActivityResult(101, Activity.RESULT_OK, null);
		activity.SetBrightness(60);
		idle();
		assertEquals(-1, brightness(activity));

		// Only an OK for code 100 turns writes on, so 60 is then stored.
		activity.onActivityResult(100, Activity.RESULT_OK, null);
		activity.SetBrightness(60);
		idle();
		assertEquals(60, brightness(activity));
	}

	@Test
	public void cameraModuleGivesTheCamera2SupportWithItsOrientation() {
		MainActivity activity = start(true);
		addCamera(activity, 90);
		// CameraModule is an inner class, so it needs the activity instance to be created.
		MainActivity.CameraSupport support = activity.new CameraModule().provideCameraSupport();
		assertTrue(support instanceof MainActivity.CameraNew);
		assertEquals(90, support.open(0).getOrientation(0));
	}

	@Test
	public void openURLViewsTheLink() {
		MainActivity activity = start(true);
		// The URI is passed through unchanged as the data of an ACTION_VIEW intent.
		activity.openURL("market://details?id=com.pelviza.flashlight");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.pelviza.flashlight", intent.getDataString());
	}
}
