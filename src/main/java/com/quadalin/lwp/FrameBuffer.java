/*
 * Makes an offscreen render target: a colour texture with no initial pixels is attached as colour
 * attachment 0 of a new framebuffer object. Callers bind() to draw into that texture, unbind() to
 * draw to the screen again, and sample the texture on the unit given at construction. delete()
 * frees both GL names and needs the same GL context current.
 */
package com.quadalin.lwp;

import android.opengl.GLES20;

/**
 * An offscreen framebuffer whose colour texture, GLRenderer.WW x GLRenderer.HH, is made on the
 * given texture unit, so that the other units keep what is bound to them.
 */
public class FrameBuffer {
	private final int[] framebuffer = new int[1];
	private final int[] texture = new int[1];

	public FrameBuffer(int unit) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glGenTextures(1, texture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		// Null data only allocates the texture's storage, so its contents stay undefined until
		// something is drawn into the framebuffer.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, GLRenderer.WW, GLRenderer.HH, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		// Linear min filtering is set because the default minifying filter uses mipmaps, and this
		// texture never gets any.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glGenFramebuffers(1, framebuffer, 0);
		bind();
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, texture[0], 0);
		unbind();
	}

	public void bind() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
	}

	/** Returns drawing to the screen, framebuffer 0. */
	public void unbind() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	public void delete() {
		GLES20.glDeleteFramebuffers(1, framebuffer, 0);
		GLES20.glDeleteTextures(1, texture, 0);
	}
}
