/*
 * Holds one textured quad for OpenGL ES 2.0: four 2D corner positions and up to three sets of four
 * texture coordinates, each kept both in a float array and in a direct native-order FloatBuffer.
 * The constructors and placement methods rewrite the arrays, copy them into the buffers and rewind
 * to position 0. initVB, initTB* and the Draw methods hand those buffers to a Shader and draw the
 * quad as a four-vertex triangle strip. The second and third texture buffers exist only after
 * Init2texcoords and Init3texcoords, so those must run before ShortTexturePlace2/3, initTB2/3,
 * Draw2tex or Draw3tex.
 */
package com.quadalin.lwp;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Polygon 
{
	private FloatBuffer vertexBuffer;
	private FloatBuffer texcoordBuffer;
	private FloatBuffer texcoordBuffer2;
	private FloatBuffer texcoordBuffer3;
	/**
	 * Each scratch array holds four x,y pairs in strip order: (left,top), (left,bottom),
	 * (right,top), (right,bottom). TEX_COORDS is shared by all three texture buffers, so after any
	 * texture setter it holds only the last set written.
	 */
	private float VERTEX_COORDS[] = new float[8];
	private float TEX_COORDS[] = new float[8];
	/**
	 * These hold intermediate results of MoveRotate and are overwritten on every call to it.
	 */
	float cosA;
	float sinA;
	float CPX;
	float CPY;
	float cx1;
	float cx2;
	float cy1;
	float cy2;
	
	public Polygon(float tx, float ty, float bx, float by, float cutLeft, float cutTop, float cutRight, float cutBottom)
	{
		// Allocates a direct buffer of 8 floats × 4 bytes = 32 bytes in the device's byte order,
		// the form that GLES20 vertex attribute pointers read from.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		
		// tx and bx are the left and right x, and ty and by the top and bottom y. This order makes
		// the strip's two triangles (v0,v1,v2) and (v1,v2,v3) cover the rectangle.
		VERTEX_COORDS[0] = tx;
		VERTEX_COORDS[1] = ty;
		
		VERTEX_COORDS[2] = tx;
		VERTEX_COORDS[3] = by;
		
		VERTEX_COORDS[4] = bx;
		VERTEX_COORDS[5] = ty;
		
		VERTEX_COORDS[6] = bx;
		VERTEX_COORDS[7] = by;
		
		// put leaves the position at 8, so it is rewound to 0 for the reader.
		vertexBuffer.put(VERTEX_COORDS).position(0);
		vertexBuffer.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(TEX_COORDS.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		texcoordBuffer = byteBuf.asFloatBuffer();
		
		TEX_COORDS[0] = cutLeft;
		TEX_COORDS[1] = cutTop;
		
		TEX_COORDS[2] = cutLeft;
		TEX_COORDS[3] = cutBottom;
		
		TEX_COORDS[4] = cutRight;
		TEX_COORDS[5] = cutTop;
		
		TEX_COORDS[6] = cutRight;
		TEX_COORDS[7] = cutBottom;
		
		texcoordBuffer.put(TEX_COORDS).position(0);
		texcoordBuffer.position(0);
	}
	
	/**
	 * Takes any four corners and four texture points. They must already be in strip order, with
	 * the second and third points on the shared diagonal, for the quad to render as two triangles.
	 */
	public Polygon(float px1, float py1, float px2, float py2, float px3, float py3, float px4, float py4, float cx1, float cy1, float cx2, float cy2, float cx3, float cy3, float cx4, float cy4)
	{
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		
		VERTEX_COORDS[0] = px1;
		VERTEX_COORDS[1] = py1;
		
		VERTEX_COORDS[2] = px2;
		VERTEX_COORDS[3] = py2;
		
		VERTEX_COORDS[4] = px3;
		VERTEX_COORDS[5] = py3;
		
		VERTEX_COORDS[6] = px4;
		VERTEX_COORDS[7] = py4;
		
		vertexBuffer.put(VERTEX_COORDS).position(0);
		vertexBuffer.position(0);
		
		byteBuf = ByteBuffer.allocateDirect(TEX_COORDS.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		texcoordBuffer = byteBuf.asFloatBuffer();
		
		TEX_COORDS[0] = cx1;
		TEX_COORDS[1] = cy1;
		
		TEX_COORDS[2] = cx2;
		TEX_COORDS[3] = cy2;
		
		TEX_COORDS[4] = cx3;
		TEX_COORDS[5] = cy3;
		
		TEX_COORDS[6] = cx4;
		TEX_COORDS[7] = cy4;
		
		texcoordBuffer.put(TEX_COORDS).position(0);
		texcoordBuffer.position(0);
	}

	/**
	 * Rotates the axis-aligned box (nx1,ny1)-(nx2,ny2) by a radians about its centre, then scales
	 * each coordinate by sx and sy about the origin. For example, a=0, box (0,0)-(2,4), sx=2 and
	 * sy=1 give centre (1,2) and offsets ±1 and ±2. The corners come out as (0,0), (0,4), (4,0)
	 * and (4,4).
	 */
	public void MoveRotate(float a, float nx1, float ny1, float nx2, float ny2, float sx, float sy)
	{
	sinA = (float)Math.sin(a);
	cosA = (float)Math.cos(a);
	CPX = (nx1+nx2)/2.0f;
	CPY = (ny1+ny2)/2.0f;
	cx1 = nx1 - CPX;
	cx2 = nx2 - CPX;
	cy1 = ny1 - CPY;
	cy2 = ny2 - CPY;
	
	VERTEX_COORDS[0] = (cx1*cosA - cy1*sinA + CPX)*sx;
	VERTEX_COORDS[1] = (cx1*sinA + cy1*cosA + CPY)*sy;
	VERTEX_COORDS[2] = (cx1*cosA - cy2*sinA + CPX)*sx;
	VERTEX_COORDS[3] = (cx1*sinA + cy2*cosA + CPY)*sy;
	VERTEX_COORDS[4] = (cx2*cosA - cy1*sinA + CPX)*sx;
	VERTEX_COORDS[5] = (cx2*sinA + cy1*cosA + CPY)*sy;
	VERTEX_COORDS[6] = (cx2*cosA - cy2*sinA + CPX)*sx;
	VERTEX_COORDS[7] = (cx2*sinA + cy2*cosA + CPY)*sy;
	
	vertexBuffer.put(VERTEX_COORDS).position(0);
	vertexBuffer.position(0);
	}
	
	public void TexturePlace(float px1, float py1, float px2, float py2, float px3, float py3, float px4, float py4)
	{
	TEX_COORDS[0] = px1;
	TEX_COORDS[1] = py1;
	
	TEX_COORDS[2] = px2;
	TEX_COORDS[3] = py2;
	
	TEX_COORDS[4] = px3;
	TEX_COORDS[5] = py3;
	
	TEX_COORDS[6] = px4;
	TEX_COORDS[7] = py4;
	
	texcoordBuffer.put(TEX_COORDS).position(0);
	texcoordBuffer.position(0);
	}
	
	/**
	 * Translates all four corners by (x,y), adding to the current positions rather than replacing
	 * them.
	 */
	public void MovePolygon(float x, float y)
	{
		
	VERTEX_COORDS[0] += x;
	VERTEX_COORDS[1] += y;
	
	VERTEX_COORDS[2] += x;
	VERTEX_COORDS[3] += y;
	
	VERTEX_COORDS[4] += x;
	VERTEX_COORDS[5] += y;
	
	VERTEX_COORDS[6] += x;
	VERTEX_COORDS[7] += y;
	
	vertexBuffer.put(VERTEX_COORDS).position(0);
	vertexBuffer.position(0);
	}
	
	public void PolygonPlace(float px1, float py1, float px2, float py2, float px3, float py3, float px4, float py4)
	{
	VERTEX_COORDS[0] = px1;
	VERTEX_COORDS[1] = py1;
	
	VERTEX_COORDS[2] = px2;
	VERTEX_COORDS[3] = py2;
	
	VERTEX_COORDS[4] = px3;
	VERTEX_COORDS[5] = py3;
	
	VERTEX_COORDS[6] = px4;
	VERTEX_COORDS[7] = py4;
	
	vertexBuffer.position(0);
	vertexBuffer.put(VERTEX_COORDS).position(0);
	vertexBuffer.position(0);
	}
	
	/**
	 * Axis-aligned shortcut in which (sx,sy) is one corner and (ex,ey) the opposite one, expanded
	 * to the four strip-order points.
	 */
	public void ShortTexturePlace(float sx, float sy, float ex, float ey)
	{
	TEX_COORDS[0] = sx;
	TEX_COORDS[1] = sy;
	
	TEX_COORDS[2] = sx;
	TEX_COORDS[3] = ey;
	
	TEX_COORDS[4] = ex;
	TEX_COORDS[5] = sy;
	
	TEX_COORDS[6] = ex;
	TEX_COORDS[7] = ey;
	
	texcoordBuffer.put(TEX_COORDS).position(0);
	texcoordBuffer.position(0);
	}
	
	public void ShortPolygonPlace(float sx, float sy, float ex, float ey)
	{
	VERTEX_COORDS[0] = sx;
	VERTEX_COORDS[1] = sy;
	
	VERTEX_COORDS[2] = sx;
	VERTEX_COORDS[3] = ey;
	
	VERTEX_COORDS[4] = ex;
	VERTEX_COORDS[5] = sy;
	
	VERTEX_COORDS[6] = ex;
	VERTEX_COORDS[7] = ey;
	
	vertexBuffer.put(VERTEX_COORDS).position(0);
	vertexBuffer.position(0);
	}
	
	/**
	 * Writes texcoordBuffer2, which is null until Init2texcoords has run.
	 */
	public void ShortTexturePlace2(float sx, float sy, float ex, float ey)
	{
	TEX_COORDS[0] = sx;
	TEX_COORDS[1] = sy;
	
	TEX_COORDS[2] = sx;
	TEX_COORDS[3] = ey;
	
	TEX_COORDS[4] = ex;
	TEX_COORDS[5] = sy;
	
	TEX_COORDS[6] = ex;
	TEX_COORDS[7] = ey;
	
	texcoordBuffer2.put(TEX_COORDS).position(0);
	texcoordBuffer2.position(0);
	}
	
	public void ShortTexturePlace3(float sx, float sy, float ex, float ey)
	{
	TEX_COORDS[0] = sx;
	TEX_COORDS[1] = sy;
	
	TEX_COORDS[2] = sx;
	TEX_COORDS[3] = ey;
	
	TEX_COORDS[4] = ex;
	TEX_COORDS[5] = sy;
	
	TEX_COORDS[6] = ex;
	TEX_COORDS[7] = ey;
	
	texcoordBuffer3.put(TEX_COORDS).position(0);
	texcoordBuffer3.position(0);
	}
	
	/**
	 * Replaces texcoordBuffer with a fresh zero-filled buffer and also zeroes TEX_COORDS.
	 */
	public void Init1texcoords()
	{
	ByteBuffer byteBuf = ByteBuffer.allocateDirect(TEX_COORDS.length * 4);
	byteBuf.order(ByteOrder.nativeOrder());
	texcoordBuffer = byteBuf.asFloatBuffer();
	
	TEX_COORDS[0] = 0.0f;
	TEX_COORDS[1] = 0.0f;
	
	TEX_COORDS[2] = 0.0f;
	TEX_COORDS[3] = 0.0f;
	
	TEX_COORDS[4] = 0.0f;
	TEX_COORDS[5] = 0.0f;
	
	TEX_COORDS[6] = 0.0f;
	TEX_COORDS[7] = 0.0f;
	
	texcoordBuffer.put(TEX_COORDS).position(0);
	texcoordBuffer.position(0);
	}
	
	public void Init2texcoords()
	{
	ByteBuffer byteBuf = ByteBuffer.allocateDirect(TEX_COORDS.length * 4);
	byteBuf.order(ByteOrder.nativeOrder());
	texcoordBuffer2 = byteBuf.asFloatBuffer();
	
	TEX_COORDS[0] = 0.0f;
	TEX_COORDS[1] = 0.0f;
	
	TEX_COORDS[2] = 0.0f;
	TEX_COORDS[3] = 0.0f;
	
	TEX_COORDS[4] = 0.0f;
	TEX_COORDS[5] = 0.0f;
	
	TEX_COORDS[6] = 0.0f;
	TEX_COORDS[7] = 0.0f;
	
	texcoordBuffer2.put(TEX_COORDS).position(0);
	texcoordBuffer2.position(0);
	}
	
	public void Init3texcoords()
	{
	ByteBuffer byteBuf = ByteBuffer.allocateDirect(TEX_COORDS.length * 4);
	byteBuf.order(ByteOrder.nativeOrder());
	texcoordBuffer3 = byteBuf.asFloatBuffer();
	
	TEX_COORDS[0] = 0.0f;
	TEX_COORDS[1] = 0.0f;
	
	TEX_COORDS[2] = 0.0f;
	TEX_COORDS[3] = 0.0f;
	
	TEX_COORDS[4] = 0.0f;
	TEX_COORDS[5] = 0.0f;
	
	TEX_COORDS[6] = 0.0f;
	TEX_COORDS[7] = 0.0f;
	
	texcoordBuffer3.put(TEX_COORDS).position(0);
	texcoordBuffer3.position(0);
	}
	
	public void initVB(Shader sp) 
	{
		sp.initVertexBuffer(vertexBuffer);
	}
	
	public void initTB(Shader sp) 
	{
		sp.initTexcoordBuffer(texcoordBuffer);
	}
	
	public void initTB2(Shader sp) 
	{
		sp.initTexcoordBuffer2(texcoordBuffer2);
	}
	
	public void initTB3(Shader sp) 
	{
		sp.initTexcoordBuffer3(texcoordBuffer3);
	}

	/**
	 * Hands the position buffer and the first texture buffer to the shader's link methods, then
	 * draws vertices 0 to 3 as GL_TRIANGLE_STRIP. Draw2tex and Draw3tex add the second and third
	 * texture buffers the same way.
	 */
	public void Draw(Shader sp)
	{
		sp.linkVertexBuffer(vertexBuffer);
		sp.linkTexcoordBuffer(texcoordBuffer);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	public void Draw2tex(Shader sp)
	{
		sp.linkVertexBuffer(vertexBuffer);
		sp.linkTexcoordBuffer(texcoordBuffer);
		sp.linkTexcoordBuffer2(texcoordBuffer2);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	public void Draw3tex(Shader sp)
	{
		sp.linkVertexBuffer(vertexBuffer);
		sp.linkTexcoordBuffer(texcoordBuffer);
		sp.linkTexcoordBuffer2(texcoordBuffer2);
		sp.linkTexcoordBuffer3(texcoordBuffer3);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

}
