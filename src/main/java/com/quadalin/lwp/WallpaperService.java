/*
 * Runs the live wallpaper. Each engine owns a GLRenderer on a GLES 2 context, copies the stored
 * settings into the static fields here, and forwards touches and launcher page offsets to its
 * renderer.
 */
package com.quadalin.lwp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper. Its engine draws with GLRenderer, which reads the settings from the statics
 * below; they are read from the stored settings when the engine starts and on every change.
 */
public class WallpaperService extends GLWallpaperService {
	/**
	 * These defaults match the fallbacks used in onSharedPreferenceChanged, so a missing key
	 * yields the same value.
	 */
	public static int mBGimage = 1;
	public static int FlowSpeed = 100;
	public static boolean StParallax = true;
	public static int Brightness = 100;
	public static int BSSpeed = 100;

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	class WallpaperEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
		final GLRenderer renderer = new GLRenderer();
		// SharedPreferences holds its listeners weakly; the engine itself is the listener.
		private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WallpaperService.this);

		/**
		 * The client version is set before the renderer, as GLSurfaceView requires.
		 */
		WallpaperEngine() {
			renderer.setContext(WallpaperService.this);
			setEGLContextClientVersion(2);
			setRenderer(renderer);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this, the engine's onTouchEvent is not called.
			setTouchEventsEnabled(true);
			prefs.registerOnSharedPreferenceChangeListener(this);
			// A null key just triggers the full read, so the statics hold the stored values from
			// the start.
			onSharedPreferenceChanged(prefs, null);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Every key is read again on any change. List values are stored as strings and parsed,
			// so a non-numeric value throws NumberFormatException.
			mBGimage = Integer.parseInt(sharedPreferences.getString("background", "1"));
			FlowSpeed = Integer.parseInt(sharedPreferences.getString("flowspeed", "100"));
			StParallax = sharedPreferences.getBoolean("parallax", true);
			Brightness = Integer.parseInt(sharedPreferences.getString("brightness", "100"));
			BSSpeed = Integer.parseInt(sharedPreferences.getString("touchspeed", "100"));
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			renderer.onTouchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixels, int yPixels) {
			renderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixels, yPixels);
		}

		@Override
		public void onDestroy() {
			// The listener is removed first, so a later settings change no longer updates the
			// statics through this engine.
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}
	}
}
