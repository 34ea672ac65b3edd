/*
 * Compiles a vertex and a fragment shader read from raw resources, links them into one program and
 * keeps the locations the renderer feeds. Setup runs in order: construct, then Init13float and the
 * init calls that look up uniform and attribute locations. Each frame calls useProgram before
 * linkTexture, the SendFloat calls and the link calls, because uniforms go to the program in use.
 * Any compile or link failure throws during construction, so a Shader that exists always holds a
 * linked program.
 */
package com.quadalin.lwp;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.Scanner;

/**
 * A GL program built from a vertex and a fragment shader in raw resources. It feeds the 13 float
 * uniforms u_float1 to u_float13 and the attributes a_position, a_texcoord, a_texcoord2 and
 * a_texcoord3, each of 2 floats a vertex.
 */
public class Shader {
	private final int program;
	private final int[] floatLocations = new int[13];
	private int vertexLocation, texcoordLocation, texcoordLocation2, texcoordLocation3;

	/**
	 * Throws a RuntimeException with GL's info log when a shader does not compile or the program
	 * does not link.
	 */
	public Shader(Context context, int vertexRawId, int fragmentRawId) {
		program = GLES20.glCreateProgram();
		// Each compile throws on its own failure, so a bad vertex shader stops construction before
		// the fragment shader is even read.
		GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, read(context, vertexRawId)));
		GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, read(context, fragmentRawId)));
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			throw new RuntimeException("Shader link failed: " + GLES20.glGetProgramInfoLog(program));
		}
	}

	private static String read(Context context, int rawId) {
		try (InputStream in = context.getResources().openRawResource(rawId);
				Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// resource as one token. An empty resource makes next() throw NoSuchElementException.
			return scanner.useDelimiter("\\A").next();
		} catch (IOException e) {
			// IOException can come here only from closing the stream, and it is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			throw new RuntimeException("Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	public void useProgram() {
		GLES20.glUseProgram(program);
	}

	/** Binds the texture on its unit and points the sampler uniform at that unit. */
	public void linkTexture(Texture texture, String sampler) {
		// glUniform1i writes to the program currently in use, so useProgram must come first. The
		// sampler gets the unit number, not the texture id.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + texture.unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, sampler), texture.unit);
	}

	/**
	 * Call this after linking and before any SendFloat method. A name the program does not use
	 * gets location -1, and GL ignores uniform writes to -1.
	 */
	public void Init13float() {
		for (int i = 0; i < floatLocations.length; i++) {
			floatLocations[i] = GLES20.glGetUniformLocation(program, "u_float" + (i + 1));
		}
	}

	/**
	 * Each SendFloatN sets u_floatN of the current program through the location cached by
	 * Init13float. Until that call, every location is 0.
	 */
	public void SendFloat1ToShader(float value) { GLES20.glUniform1f(floatLocations[0], value); }
	public void SendFloat2ToShader(float value) { GLES20.glUniform1f(floatLocations[1], value); }
	public void SendFloat3ToShader(float value) { GLES20.glUniform1f(floatLocations[2], value); }
	public void SendFloat4ToShader(float value) { GLES20.glUniform1f(floatLocations[3], value); }
	public void SendFloat5ToShader(float value) { GLES20.glUniform1f(floatLocations[4], value); }
	public void SendFloat6ToShader(float value) { GLES20.glUniform1f(floatLocations[5], value); }
	public void SendFloat7ToShader(float value) { GLES20.glUniform1f(floatLocations[6], value); }
	public void SendFloat8ToShader(float value) { GLES20.glUniform1f(floatLocations[7], value); }
	public void SendFloat9ToShader(float value) { GLES20.glUniform1f(floatLocations[8], value); }
	public void SendFloat10ToShader(float value) { GLES20.glUniform1f(floatLocations[9], value); }
	public void SendFloat11ToShader(float value) { GLES20.glUniform1f(floatLocations[10], value); }
	public void SendFloat12ToShader(float value) { GLES20.glUniform1f(floatLocations[11], value); }
	public void SendFloat13ToShader(float value) { GLES20.glUniform1f(floatLocations[12], value); }

	/**
	 * Each lookup must follow linking. Until its init call runs, the location field is 0, and the
	 * matching link call would use that.
	 */
	public void initVertexBuffer(FloatBuffer buffer) {
		vertexLocation = GLES20.glGetAttribLocation(program, "a_position");
	}

	public void initTexcoordBuffer(FloatBuffer buffer) {
		texcoordLocation = GLES20.glGetAttribLocation(program, "a_texcoord");
	}

	public void initTexcoordBuffer2(FloatBuffer buffer) {
		texcoordLocation2 = GLES20.glGetAttribLocation(program, "a_texcoord2");
	}

	public void initTexcoordBuffer3(FloatBuffer buffer) {
		texcoordLocation3 = GLES20.glGetAttribLocation(program, "a_texcoord3");
	}

	public void linkVertexBuffer(FloatBuffer buffer) {
		link(vertexLocation, buffer);
	}

	public void linkTexcoordBuffer(FloatBuffer buffer) {
		link(texcoordLocation, buffer);
	}

	public void linkTexcoordBuffer2(FloatBuffer buffer) {
		link(texcoordLocation2, buffer);
	}

	public void linkTexcoordBuffer3(FloatBuffer buffer) {
		link(texcoordLocation3, buffer);
	}

	private static void link(int location, FloatBuffer buffer) {
		// Reads two floats per vertex, tightly packed with stride 0, from the client-side buffer
		// starting at its current position. The buffer must stay unchanged until the draw call
		// that uses it.
		GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, buffer);
		GLES20.glEnableVertexAttribArray(location);
	}
}
