/*
 * Renders the animated wallpaper background as one textured quad drawn with two sets of texture
 * coordinates and a colour matrix. onSurfaceCreated builds the shader, texture and vertex buffers,
 * onSurfaceChanged derives the size-dependent ratios and a new framebuffer, and onDrawFrame then
 * eases the parallax position, advances a random-walk drift angle, rotates the hue and draws. The
 * parallax input comes either from launcher offsets (onOffsetsChanged) or from touch drags
 * (onTouchEvent), which only store values that the next frame reads. Setting the static SaveFile
 * flag makes the next frame render once more into the framebuffer and write the result as a PNG
 * under Pictures.
 */
package com.quadalin.lwp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Toast;

import com.quadalin.siliconeflow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Objects;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("ALL")
public class GLRenderer implements GLWallpaperService.Renderer {
	/**
	 * Must be set through setContext before onSurfaceCreated runs, because resources, the content
	 * resolver and the toasts are all reached through it.
	 */
	public Context context = null;

	/**
	 * Filled back from GL in onSurfaceChanged with x, y, width and height.
	 */
	public static int [] viewport = new int[4];
    public static float [] projectionMatrix;
	public static float [] modelViewMatrix;
	public static float [] viewMatrix;
	public static float [] modelMatrix;
	public static float [] modelViewProjectionMatrix;

	float SCRratio;

	private float parallaxOffsetX = 0.0f;
	private float parallaxOffsetY = 0.0f;

	// Окружения и констранты
	///////////////////////////////////////////////////////////////////////////////////////

	public static int WW;         // Текущая ширина экрана
	public static int HH;        // Текущая высота экрана

	/**
	 * Last launcher xOffset, which Android reports in the range 0 to 1; onDrawFrame maps it to a
	 * texture shift.
	 */
	float xStandartMove=0.0f;

	float centerX,centerY;
	float x,y;
	float oldX,oldY;
	/**
	 * Touch-drag totals that grow without bound; xMove replaces the launcher offset when
	 * offset-driven parallax is not in use.
	 */
	float xMove,yMove;

	float pivotX;

	/**
	 * Launcher page count; it stays 0 until a positive xOffsetStep arrives, which keeps
	 * onDrawFrame on the touch input.
	 */
	float nScreens = 0.0f;
    /**
     * texOffset, invTexRatio and parallaxScale are all recomputed from the screen ratio in
     * onSurfaceChanged.
     */
    static float texOffset;
    static float invTexRatio;
    float baseOffset = 0.0f;
    float offsetSign = 0.0f;
    float step3 = 0.0f;
    float smoothX = 0.0f;
    float smoothY = 0.0f;
    float flowX,flowY;
	/**
	 * Eased copy of the parallax target that the frame actually draws with.
	 */
	float smoothed = 0.0f;
	float centerStart,centerEnd;
	float coordFrac1,coordFrac2;
    float swipeWidth;
    static float parallaxScale;
	static float TexRatio=2.0f;
	float TexRatio2;

    float spare5 = 0.0f;
    public boolean SDon = false;
    float spare8 = 0.0f;
	Handler handler;

	float TOUCH_SCALE = 0.001f;
    static float scale1;
    static float scale2;
    float ply = 0.0f;
    float parallaxX = 0.0f;
	/**
	 * Checked at the end of each frame and cleared after one save, so each request produces a
	 * single PNG.
	 */
	static boolean SaveFile = false;
	static boolean CopyFile = false;
	/**
	 * Half-width of the dead band around smoothed; a target inside it leaves smoothed unchanged.
	 */
	double koofPOGR = 0.002;
	private int Rot = 0;
    Random random = new Random();
	private Shader shBackground1;
	private Shader shBackground2;

	private FrameBuffer FBO;

	// ПОЛИГОНЫ
	////////////////////////////////////////////////////////////////////////////////////////
    Texture mTexture1, mTexture2;

	Polygon pBackground1;
    Polygon pBackground2;

	float[] cornerPositions = {-1.0f, 1.0f, 1.0f, -1.0f};	// 2 уголка, остальные 2 расчитываются
	/**
	 * Entries 1 and 3 are the top and bottom t values that the vertical shifts are subtracted
	 * from.
	 */
	float[] cornerTexCoords = {0.0f, 0.0f, 1.0f, 1.0f};
    float texS1 = 0.0f, texS2 = 0.0f, texT1 = 0.0f, texT2 = 0.0f;
    float quadX1 = 0.0f, quadX2 = 0.0f, quadY1 = 0.0f, quadY2 = 0.0f;
    float scaleGX = 1.0f, scaleGY = 0.6f, scaleTX = 0.6f, scaleTY = 1.0f;
	float colorCoef1 = 0.299f,colorCoef2 = 0.587f,colorCoef3 = 0.114f,colorCoef4 = 0.701f,colorCoef5 = 0.168f,
    colorCoef6 = 0.328f,colorCoef7 = 1.25f,colorCoef8 =0.33f,colorCoef9 = 0.413f,colorCoef10 = 0.035f,colorCoef11 = 1.05f,colorCoef12 = 0.497f,
    colorCoef13 = 0.292f,colorCoef14 = 0.886f,colorCoef15 = 0.203f;
	/**
	 * Nine entries of a 3x3 colour matrix rebuilt each frame; colorCH is its rotation angle in
	 * radians.
	 */
	float mixRR = 0.0f,mixRG = 0.0f,mixRB = 0.0f,mixGR = 0.0f,mixGG = 0.0f,mixGB = 0.0f,mixBR = 0.0f,mixBG = 0.0f,mixBB = 0.0f,colorCH = 0.0f;

    /**
     * Frames since the drift acceleration last changed; the starting threshold of 0 makes the
     * first frame pick a new one.
     */
    private float CACNT = 0.0f;
    private float changeThreshold = 0.0f;
    private float angularAccel = 0.0f;
    private float angularSpeed = 0.0f;
    /**
     * LimitS clamps the angular speed and LimitU the angular acceleration of the drift direction.
     */
    float LimitS = 0.005f, LimitU = 0.001f;
    private float BackFlowX = 0.0f;
    private float BackFlowY = 0.0f;
    float flowRadius = 0.0f;
    float Angle = 0.0f;
    float pogr1 = 0.0f,pogr2 = 0.0f;
    /**
     * FSpeed divides each random acceleration nudge; Spring is the easing divisor, so smoothed
     * closes one tenth of the gap per frame.
     */
    float FSpeed = 10000.0f;
    int Spring = 10;

	// ----- буфер VBO
	private FloatBuffer vertexBuffer;
	/////----------

    public GLRenderer() {
		// Создаём прямоугольник, который будет заполняться текстурой

        pBackground1 = new Polygon(cornerPositions[0], cornerPositions[1], cornerPositions[2], cornerPositions[3],
				cornerTexCoords[0], cornerTexCoords[1], cornerTexCoords[2], cornerTexCoords[3]);
        pBackground1.Init2texcoords();
        pBackground1.ShortTexturePlace2(cornerTexCoords[0], cornerTexCoords[1], cornerTexCoords[2], cornerTexCoords[3]);
	}

    /**
     * Stores and returns the same context so the caller can chain it.
     */
    public Context setContext (Context mContext) {
        context = mContext;
		return context;
    }

    /**
     * Runs on each new GL context, so the old texture is deleted before a replacement is loaded.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);    // Best quality mipmap generation

		// Configure OpenGL render settings:
		GLES20.glEnable(GLES20.GL_BLEND);   //turn on blending
		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the blend for colours already multiplied by their
		// alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA); //Blend colors
        if (mTexture1 != null) {
		mTexture1.delete();
        }
        shBackground1 = new Shader(context, R.raw.backv, R.raw.flow0);
		// Picks the drawable named "back" plus the chosen image index; getIdentifier returns 0
		// when no such drawable exists.
		int resId = context.getResources().getIdentifier("back" + WallpaperService.mBGimage, "drawable", context.getPackageName());
        mTexture1 = new Texture(context, resId, 0, true, true, true, false);
		// The program is made current before the texture link and float setup, and the vertex
		// buffers are bound to it afterwards.
		shBackground1.useProgram();
		shBackground1.linkTexture(mTexture1, "u_texture1");
		shBackground1.Init13float();
		pBackground1.initVB(shBackground1);
		pBackground1.initTB(shBackground1);
		pBackground1.initTB2(shBackground1);
	}

     /**
      * For 1080x1920 SCRratio is 1.778, TexRatio 3.733 and TexRatio2 7.467.
      */
     @Override
     public void onSurfaceChanged (GL10 gl,int width,
							  int height) {
        WW = width;
        HH = height;
        GLES20.glViewport( 0, 0, width, height );
		GLES20.glGetIntegerv( GLES20.GL_VIEWPORT, viewport,0);
        scale1 = 1.0f;
        scale2 = 1.0f;
		offsetSign = -1.0f;
		SCRratio = (float)HH/WW;
            TexRatio = 2.1f * SCRratio;
        TexRatio2 = 2.0f * TexRatio;

                // Portrait and landscape get separate quad and texture scale pairs; for 1080x1920
                // scaleGY becomes 1.1/1.778 = 0.619.
                if (HH > WW) {
                    scaleGX = 1.10f;
                    scaleGY = 1.10f / SCRratio;
                    scaleTX = 1.0f;
                    scaleTY = SCRratio;
                } else {
                    scaleGX = 0.9f * SCRratio;
                    scaleGY = 0.9f;
                    scaleTX = 1.0f / SCRratio;
                    scaleTY = 1.0f;
                }
        // With TexRatio 3.733 and scale1 1, invTexRatio is 0.268, texOffset 0.366 and
        // parallaxScale -0.732.
        invTexRatio = 1.0f / (TexRatio*scale1);
        texOffset = (TexRatio * scale1 - 1.0f) / (2.0f * (TexRatio * scale1));
        parallaxScale = -1 * (TexRatio * scale1 - 1.0f) / (TexRatio * scale1);
        // The s window spans 1/TexRatio around 0.5, e.g. 0.366 to 0.634, so only part of the
        // texture width is shown at once.
        coordFrac1 = 0.5f - 1.0f / TexRatio2;
        coordFrac2 = (1.0f / TexRatio2) + 0.5f;

        // A FlowSpeed of 50 gives a drift step of 0.0025 per frame.
        flowRadius = WallpaperService.FlowSpeed * 0.005f / 100.0f;
        // A random starting direction between 0 and about 2π keeps different sessions from
        // drifting the same way.
        Angle = random.nextFloat() * 6.28f;
        // A changed surface frees the previous framebuffer before making one of the new size.
        if (FBO != null) {
		FBO.delete();
        }
        FBO = new FrameBuffer(1);
    }

	/**
	 * Each frame eases the parallax, steps the drift, wraps the texture coordinates, rebuilds the
	 * colour matrix and then draws; a pending save runs last.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		baseOffset = texOffset;

		// With parallaxScale -0.732 and baseOffset 0.366, xOffset 0 maps to 0.366, 0.5 to 0 and 1
		// to -0.366.
		if (nScreens>0.0f && WallpaperService.StParallax) {
			parallaxX=xStandartMove*parallaxScale+baseOffset;
		} else {
			parallaxX=xMove;
		}

		// Example: smoothed 0 and target 0.1 exceed pogr1 0.002, so smoothed becomes 0.01 this
		// frame.
		pogr1 = (float) (smoothed + koofPOGR);
		pogr2 = (float) (smoothed - koofPOGR);

		if (parallaxX>pogr1) {
			smoothed = smoothed + (parallaxX-smoothed)/Spring;
		}

		if (parallaxX<pogr2) {
			smoothed = smoothed - (smoothed-parallaxX)/Spring;
		}
        // Every 11 to 20 frames the acceleration is nudged by up to ±1/FSpeed, then clamped to
        // ±LimitU.
        CACNT++;
        if (CACNT > changeThreshold) {
            CACNT = 0.0f;
            changeThreshold = 10 + random.nextInt(10);
            angularAccel += (2.0f * random.nextFloat() - 1.0f) / FSpeed;
			if (angularAccel > LimitU) {
				angularAccel = LimitU;
			}
			if (angularAccel < -LimitU) {
				angularAccel = -LimitU;
			}
        }
		// Speed is clamped to ±LimitS, so the direction turns at most 0.005 rad per frame.
		angularSpeed += angularAccel;
		if (angularSpeed > LimitS) {
			angularSpeed = LimitS;
		}
		if (angularSpeed < -LimitS) {
			angularSpeed = -LimitS;
		}
        Angle += angularSpeed;
        // Wraps the angle into the 0 to 6.28 range instead of letting it grow.
        if (Angle > 6.28) {
            Angle = 0.0f;
        }
        if (Angle < 0.0f) {
            Angle = 6.28f;
        }
        // The drift is integrated into running totals, with the horizontal part damped to 0.4 of
        // the vertical.
        BackFlowX += flowRadius * Math.sin(Angle) * 0.4f;
        BackFlowY += flowRadius * Math.cos(Angle);

        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            shBackground1.useProgram();
            flowY = parallaxOffsetY*2.0f+BackFlowY;
            // Subtracting the nearest integer keeps the shift between -0.5 and 0.5, e.g. 1.3
            // becomes 0.3 and 0.7 becomes -0.3.
            flowY = flowY - (float)(Math.rint(flowY));
            flowX=parallaxOffsetX*2.0f+smoothed*2.0f+BackFlowX-texOffset;
            flowX = flowX - (float)(Math.rint(flowX));
            // The first coordinate set moves with doubled parallax plus the drift, so it slides
            // faster than the second.
            texS1 = coordFrac1 - flowX;
            texT1 = cornerTexCoords[1] - flowY;
            texS2 = coordFrac2 - flowX;
            texT2 = cornerTexCoords[3] - flowY;

            pBackground1.ShortTexturePlace(texS1, texT1, texS2, texT2);
            // The second set follows single parallax with no drift, giving the two layers
            // different speeds.
            flowX=parallaxOffsetX+smoothed-texOffset;
            flowX = flowX - (float)(Math.rint(flowX));
            texS1 = coordFrac1 - flowX;
            texT1 = cornerTexCoords[1] - parallaxOffsetY;
            texS2 = coordFrac2 - flowX;
            texT2 = cornerTexCoords[3] - parallaxOffsetY;
            pBackground1.ShortTexturePlace2(texS1, texT1, texS2, texT2);

            // Hue rotation matrix for the slowly shifting colour
            colorCH += 0.005;
            // Wraps the hue angle just as the drift angle is wrapped.
            if (colorCH > 6.28) {
                colorCH = 0.0f;
            }
            float cosCH = (float) Math.cos(colorCH);
            float sinCH = (float) Math.sin(colorCH);
            // At colorCH 0 the diagonal entries sum to 1 and the others cancel to 0, so the matrix
            // starts as identity.
            mixRR = colorCoef4 * cosCH + colorCoef1 + colorCoef5 * sinCH;
            mixRG = colorCoef2 - colorCoef2 * cosCH + colorCoef8 * sinCH;
            mixRB = colorCoef3 - colorCoef3 * cosCH - colorCoef12 * sinCH;
            mixGR = colorCoef1 - colorCoef1 * cosCH - colorCoef6 * sinCH;
            mixGG = colorCoef9 * cosCH + colorCoef2 + colorCoef10 * sinCH;
            mixGB = colorCoef3 - colorCoef3 * cosCH + colorCoef13 * sinCH;
            mixBR = colorCoef1 - colorCoef1 * cosCH + colorCoef7 * sinCH;
            mixBG = colorCoef2 - colorCoef2 * cosCH - colorCoef11 * sinCH;
            mixBB = colorCoef3 + colorCoef14 * cosCH - colorCoef15 * sinCH;

                            // Two cosines of the hue angle, phase-shifted from each other, go to
                            // the first two shader floats.
                            shBackground1.SendFloat1ToShader((float)Math.cos(colorCH+2.093333));
                            shBackground1.SendFloat2ToShader((float)Math.cos(colorCH+4.196666));
                            shBackground1.SendFloat3ToShader(mixRR);
                            shBackground1.SendFloat4ToShader(mixRG);
                            shBackground1.SendFloat5ToShader(mixRB);
                            shBackground1.SendFloat6ToShader(mixGR);
                            shBackground1.SendFloat7ToShader(mixGG);
                            shBackground1.SendFloat8ToShader(mixGB);
                            shBackground1.SendFloat9ToShader(mixBR);
                            shBackground1.SendFloat10ToShader(mixBG);
                            shBackground1.SendFloat11ToShader(mixBB);
            // Brightness is scaled by 0.01, so a value of 80 is sent as 0.8.
            shBackground1.SendFloat12ToShader(WallpaperService.Brightness*0.01f);
            shBackground1.SendFloat13ToShader(1.0f);
            pBackground1.Draw2tex(shBackground1);

	    // Runs here, after drawing, so the save uses this thread's current GL context and the
	    // frame's updated coordinates.
	    if (SaveFile) {
            SaveTexture();
            SaveFile = false;
        }
	}
        /**
         * Re-renders the quad into the framebuffer, reads WW*HH RGBA pixels into a direct buffer
         * and writes them as lock.png under Pictures.
         */
        public void SaveTexture() {
			ByteBuffer buffer = ByteBuffer.allocateDirect(WW * HH * 4);
			buffer.order(ByteOrder.nativeOrder());

            FBO.bind();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );
            shBackground1.useProgram();
            // Sends 1.0 instead of the Brightness-scaled value, so the saved image does not depend
            // on the brightness setting.
            shBackground1.SendFloat12ToShader(1.0f);
            shBackground1.SendFloat13ToShader(1.0f);
			pBackground1.Draw2tex(shBackground1);
			// Reads before unbinding, while the framebuffer is still the read target; GL returns
			// rows starting at the bottom.
			GLES20.glReadPixels(0, 0, WW, HH, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
			//unbind the FBO

			FBO.unbind();
            Bitmap.Config conf = Bitmap.Config.ARGB_8888; // создаем битмап
            Bitmap bmp = Bitmap.createBitmap(WW, HH, conf);
			bmp.copyPixelsFromBuffer(buffer);

            Matrix matrix = new Matrix();
            matrix.postScale(1.0f, -1.0f); // отображем картинку вертикально, а то она из FBO перевернута
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

			try {
			// From Android Q the image is inserted through MediaStore with a relative Pictures
			// path; older versions write the file directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              ContentResolver resolver = context.getContentResolver();
              ContentValues contentValues = new ContentValues();
              contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "lock.png");
              contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
              contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

              Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues);

              try (OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri))) {

              bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);

              fos.flush();
              }
			 } else {
			 	// An existing lock.png is overwritten, because the stream truncates the file.
			 	File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "lock.png");
			 	if (!file.exists() ) {
			 		file.createNewFile();
				}

				try (FileOutputStream ostream = new FileOutputStream(file)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 90, ostream);
				ostream.flush();
				}
			 }
			// The toast is posted to the main looper because this method runs on the GL thread.
			handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context,"Screenshot lock.png saved to /Pictures", Toast.LENGTH_LONG).show();
				}
			});
			} catch (IOException e) {
			e.printStackTrace();
			// Only an IOException shows the error toast; the stack trace goes to the log.
			handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context,"Error", Toast.LENGTH_LONG).show();
					}
				});
			}
			}
	/**
	 * Only ACTION_MOVE changes xMove and yMove, but every event updates oldX and oldY, so a drag
	 * is measured from where the finger went down.
	 */
	public boolean onTouchEvent(final MotionEvent event) {
		x = event.getX();
		y = event.getY();

		if (MotionEvent.ACTION_MOVE == event.getAction()) {
			float xdiff = (x - oldX);
			float ydiff = (y - oldY);

			if (HH>WW) {
				// Example: with BSSpeed 100, a 108 px drag on a 1080 px wide screen adds
				// 108*100*0.0025/1080 = 0.025.
				xMove += xdiff*WallpaperService.BSSpeed * 0.0025 / WW;
				yMove += ydiff*WallpaperService.BSSpeed * 0.01 / HH;
			} else {
				xMove += xdiff*WallpaperService.BSSpeed * 0.0025 / WW;
				yMove += ydiff*WallpaperService.BSSpeed * 0.01 / HH;
			}
		}

		oldX = x;
		oldY = y;
		return true;
	}

	/**
	 * Stores the launcher offset for the next frame; no drawing happens here.
	 */
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixels, int yPixels) {
        if (xOffsetStep > 0) {
            // A step of 0.25 gives (int)(4 + 1) = 5 pages; a zero step leaves the previous count.
            nScreens = (int) ((1.0f / xOffsetStep) + 1.0f);
        }
		xStandartMove = xOffset;
	}

	public void onSensorChanged(SensorEvent event) {
	}


}
