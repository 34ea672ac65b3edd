/*
 * Decodes a drawable at its stored pixel size into RGBA bytes, uploads them to a new texture on
 * the given unit, and sets filtering and wrapping from the flags. The caller passes the texture to
 * Shader.linkTexture, which uses its id and unit. delete must run while the same GL context is
 * current.
 */
package com.quadalin.lwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A 2D GL texture loaded from a drawable on one texture unit. Mipmaps and GL_REPEAT need a
 * drawable whose sides are powers of two.
 */
public class Texture {
	final int id;
	final int unit;

	public Texture(Context context, int resourceId, int unit, boolean mipmaps, boolean repeatS, boolean repeatT, boolean nearest) {
		this.unit = unit;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without this, decoding would scale the bitmap by screen density, and the texture size
		// would then vary by device.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
		// ARGB_8888 lies in memory as R, G, B, A bytes, which is GL_RGBA with GL_UNSIGNED_BYTE.
		ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getByteCount()).order(ByteOrder.nativeOrder());
		bitmap.copyPixelsToBuffer(pixels);
		// copyPixelsToBuffer leaves the position at the end, and glTexImage2D reads from the
		// position, so it is rewound first.
		pixels.position(0);

		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		id = ids[0];
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
		// GL holds its own copy after glTexImage2D, so the bitmap's pixels can be freed at once.
		bitmap.recycle();

		int magFilter = nearest ? GLES20.GL_NEAREST : GLES20.GL_LINEAR;
		// For example, mipmaps with nearest off gives GL_LINEAR_MIPMAP_LINEAR. Without mipmaps the
		// min filter equals the mag filter.
		int minFilter = mipmaps ? (nearest ? GLES20.GL_NEAREST_MIPMAP_NEAREST : GLES20.GL_LINEAR_MIPMAP_LINEAR) : magFilter;
		if (mipmaps) {
			GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		}
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, repeatS ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, repeatT ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE);
	}

	public void delete() {
		GLES20.glDeleteTextures(1, new int[] {id}, 0);
	}
}
