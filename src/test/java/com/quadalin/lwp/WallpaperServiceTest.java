/*
 * Drives the wallpaper without a real GL thread. start() builds the service and engine, then calls
 * the renderer's surface callbacks by hand. Each test sends offsets, touches or the save flag and
 * draws frames to check renderer fields. Stored settings must be written before start(), since the
 * engine reads them in onCreate.
 */
package com.quadalin.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

/** The wallpaper as Android runs it: service, engine, then the GL thread's calls to the renderer. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
	private WallpaperService.WallpaperEngine engine;

	/**
	 * Follows the order Android uses: the engine's onCreate reads the settings, then the surface
	 * is created, then sized. The engine is kept so tests can send it events.
	 */
	private GLRenderer start(int width, int height) {
		WallpaperService service = Robolectric.setupService(WallpaperService.class);
		engine = (WallpaperService.WallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.renderer.onSurfaceCreated(null, null);
		engine.renderer.onSurfaceChanged(null, width, height);
		return engine.renderer;
	}

	private static void store(String key, String value) {
		// commit writes synchronously, so the value is stored before the next start().
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	private static void drawFrames(GLRenderer renderer, int frames) {
		for (int i = 0; i < frames; i++) {
			renderer.onDrawFrame(null);
		}
	}

	@Test
	public void drawsFramesOnPortraitAndLandscapeSurfaces() {
		GLRenderer renderer = start(1080, 1920);
		// At 1080 by 1920 the test expects texOffset near 0.366 and flowRadius 0.005 at the
		// default FlowSpeed. Three frames raise colorCH to 0.015, which is 0.005 a frame.
		assertEquals(0.366f, GLRenderer.texOffset, 0.001f);
		assertEquals(0.005f, renderer.flowRadius, 1e-6f);
		drawFrames(renderer, 3);
		assertEquals(0.015f, renderer.colorCH, 1e-6f);
		assertNotEquals(0.0f, renderer.flowY, 0.0f);

		renderer.onSurfaceChanged(null, 1920, 1080);
		// In landscape, scaleGX is 0.9 * 1080 / 1920 = 0.50625, and the fourth frame brings
		// colorCH to 0.02.
		assertEquals(0.9f, renderer.scaleGY, 0.0f);
		assertEquals(0.9f * 1080 / 1920, renderer.scaleGX, 1e-6f);
		drawFrames(renderer, 1);
		assertEquals(0.02f, renderer.colorCH, 1e-6f);
	}

	@Test
	public void launcherOffsetsMoveThePicture() {
		GLRenderer renderer = start(1080, 1920);
		engine.onOffsetsChanged(1.0f, 0.0f, 0.25f, 0.0f, 0, 0);
		// A step of 0.25 gives five pages, since 1 / 0.25 + 1 = 5.
		assertEquals(5.0f, renderer.nScreens, 0.0f);
		drawFrames(renderer, 100);
		// xOffset 1 is the last page, which puts the picture at -texOffset.
		assertEquals(-GLRenderer.texOffset, renderer.smoothed, 0.003f);
	}

	@Test
	public void launcherOffsetsAreIgnoredWithoutAStepOrWithParallaxOff() {
		GLRenderer renderer = start(1080, 1920);
		// With a zero step, the picture is still where it started after ten frames.
		engine.onOffsetsChanged(1.0f, 0.0f, 0.0f, 0.0f, 0, 0);
		drawFrames(renderer, 10);
		assertEquals(0.0f, renderer.smoothed, 0.0f);

		// A new engine is started so that its onCreate reads parallax as off.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("parallax", false).commit();
		renderer = start(1080, 1920);
		engine.onOffsetsChanged(1.0f, 0.0f, 0.25f, 0.0f, 0, 0);
		drawFrames(renderer, 10);
		assertEquals(0.0f, renderer.smoothed, 0.0f);
	}

	@Test
	public void dragMovesThePictureScaledByTouchSpeed() {
		store("touchspeed", "200");
		GLRenderer renderer = start(1080, 1920);
		// A cleared FLAG_NOT_TOUCHABLE shows that setTouchEventsEnabled(true) reached the engine's
		// window flags.
		int windowFlags = ReflectionHelpers.getField(engine, "mWindowFlags");
		assertEquals(0, windowFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// The drag runs from x 0 to x 1080, the full surface width.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 1080, 500, 0));
		// A drag across the full width at BSSpeed 200 moves 0.5; the picture follows a tenth a frame.
		assertEquals(0.5f, renderer.xMove, 1e-6f);
		drawFrames(renderer, 1);
		assertEquals(0.05f, renderer.smoothed, 1e-6f);
	}

	@Test
	public void savedPictureIsStoredAsLockPng() {
		GLRenderer renderer = start(90, 160);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Whatever the renderer writes to this media uri lands in png, where it can be decoded.
		shadowOf(resolver).registerOutputStream(Uri.parse("content://media/external/images/media/1"), png);

		GLRenderer.SaveFile = true;
		drawFrames(renderer, 1);
		// Idling the main looper runs any pending main-thread work, such as the toast, before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		// The flag is cleared once the picture is saved, and the file keeps the surface size of 90
		// by 160.
		assertFalse(GLRenderer.SaveFile);
		assertEquals("lock.png", shadowOf(resolver).getInsertStatements().get(0).getContentValues().getAsString("_display_name"));
		Bitmap saved = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
		assertEquals(90, saved.getWidth());
		assertEquals(160, saved.getHeight());
		assertEquals("Screenshot lock.png saved to /Pictures", ShadowToast.getTextOfLatestToast());
	}
}
