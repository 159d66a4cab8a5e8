/*
 * Drives the whole app under Robolectric. It builds MainActivity with a fake orientation sensor
 * and camera and swaps in StandInGL, so libGDX can render frames with no GPU. It then taps the
 * screen's actors and checks the torch, the brightness setting, the needle and the banner. Touches
 * and sensor readings only reach the screen once a frame is rendered by hand, so each step ends
 * with onDrawFrame.
 */
package com.pelviza.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.camera2.CameraManager;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

	/**
	 * One proxy serves as both GL20 and GL10, so it is cast to whichever one a call needs.
	 */
	Object		gl	= StandInGL.create();
	MainActivity	activity;

	// Plays the GL thread: the touches reach the stage on the next frame.
	void tap(Actor actor) {
		// Converts the actor's centre to screen coordinates, with y pointing down, which is what
		// MotionEvent expects.
		Vector2 point = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.x, point.y, 0));
		((AndroidGraphics) Gdx.graphics).onDrawFrame((GL10) gl);
		// Lets work posted to the main looper by the listeners finish before the test asserts
		// anything.
		MainActivityTest.idle();
	}

	@Test
	public void screenSwitchesTheTorchSetsTheBrightnessAndTurnsTheNeedle() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		Sensor sensor = MainActivityTest.addOrientationSensor(controller);
		activity = controller.setup().get();
		// Adding the camera after setup is enough, because Flash finds the camera when it runs.
		MainActivityTest.addCamera(activity, 90);
		AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
		graphics.setGL20((GL20) gl);
		graphics.onSurfaceChanged((GL10) gl, 480, 800);
		Flashlight screen = (Flashlight) Gdx.app.getApplicationListener();

		CameraManager cameras = activity.getSystemService(CameraManager.class);
		// Two taps flip the toggle on and then off, and camera "0" follows each time.
		tap(screen.light.btn);
		assertTrue(shadowOf(cameras).getTorchMode("0"));
		tap(screen.light.btn);
		assertFalse(shadowOf(cameras).getTorchMode("0"));

		tap(screen.slider);
		// A tap at the middle of a 0 to 255 slider lands near 127.5; the delta of 1 allows for
		// snapping to 127 or 128.
		assertEquals(127.5f, screen.slider.getValue(), 1);
		assertEquals((int) screen.slider.getValue(), MainActivityTest.brightness(activity));

		MainActivityTest.sendAzimuth(activity, sensor, 90);
		// The new azimuth only reaches the needle when render runs on this frame.
		graphics.onDrawFrame((GL10) gl);
		assertEquals(-90, screen.compass.img.getRotation(), 0);
		assertEquals("90", screen.compass.lbl.getText().toString());
		// The ShowAds(true) call from create, plus the stub's loaded banner, leaves the banner
		// visible.
		assertEquals(View.VISIBLE, activity.adMob.getVisibility());
	}
}
