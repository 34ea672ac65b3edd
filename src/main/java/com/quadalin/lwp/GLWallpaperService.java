/*
 * Lets a wallpaper engine draw with OpenGL ES by running a GLSurfaceView on the engine's surface
 * instead of on a window. The engine passes the client version and the renderer on to that view.
 * It pauses and resumes the GL thread as the wallpaper hides and shows, and ends the thread when
 * the engine is destroyed.
 */
package com.quadalin.lwp;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engines draw with OpenGL ES: each GLEngine runs a GLSurfaceView on
 * the engine's own surface.
 */
public abstract class GLWallpaperService extends android.service.wallpaper.WallpaperService {

	public interface Renderer extends GLSurfaceView.Renderer {
	}

	public class GLEngine extends Engine {

		/**
		 * GLSurfaceView's constructor already asks for the holder, so it comes from the engine
		 * rather than from a field of this view.
		 */
		class EngineSurfaceView extends GLSurfaceView {
			EngineSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			/** Ends the GL thread; the view is never attached to a window. */
			void release() {
				onDetachedFromWindow();
			}
		}

		private final EngineSurfaceView glSurfaceView = new EngineSurfaceView(GLWallpaperService.this);

		/**
		 * Must be called before setRenderer, because GLSurfaceView rejects a version change once
		 * its renderer is set.
		 */
		public void setEGLContextClientVersion(int version) {
			glSurfaceView.setEGLContextClientVersion(version);
		}

		/**
		 * Starts the view's GL thread; GLSurfaceView allows this only once per view.
		 */
		public void setRenderer(Renderer renderer) {
			glSurfaceView.setRenderer(renderer);
		}

		/** A resume recreates the GL context, so the renderer's onSurfaceCreated runs again. */
		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				glSurfaceView.onResume();
			} else {
				glSurfaceView.onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			glSurfaceView.release();
		}
	}
}
