/*
 * Hosts the engine in one Android activity: it builds a full-screen OpenGL ES 2.0 surface driven
 * by a Render, and paces frames itself because the surface redraws only on request. A handler loop
 * requests one render every 1000 / Render.sceneFPS ms while not paused. Touches, accelerometer
 * samples and init calls arrive on the UI thread and are queued onto the GL thread as runnables,
 * so Render handles them there. Lifecycle callbacks stop the frame loop, the sensor listener and
 * Candy's music and sound, and onResume starts them again.
 */
package engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class EngineActivity extends Activity implements SensorEventListener {

	private GLSurfaceView glSurfaceView;
	private Render render;
	private Handler handler;
	/**
	 * Set by onPause and onStop, cleared by onResume; while true, reqRend stops re-posting itself,
	 * which ends the frame loop.
	 */
	private Boolean rPause = false;

	private SensorManager sensorManager;
	private Sensor accelerometer;
	/**
	 * Display rotation read once in onCreate (0 to 3 for 0 to 270 degrees), used as the row index
	 * into axisSwap.
	 */
	private int rotation;

    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		handler = new Handler();

		// Window features must be requested before setContentView below, so these window steps
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Render
		glSurfaceView = new GLSurfaceView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	glSurfaceView.setPreserveEGLContextOnPause(true);   //FOR >=3.0 API  Preserving OpenGL Context
        }
		try{
			
			// An Error thrown here is caught and logged, and setup goes on with the surface's
			// default pixel format.
			glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888); 
			
		}catch(Error e){
			Log.v("CANDY ENGINE", "setFormat  " + e.getMessage());	
		}
		
		glSurfaceView.setEGLContextClientVersion(2); // FOR OpenGL 2.0 API
		render = new Render(this);
		glSurfaceView.setRenderer(render);
		// Frames come only from requestRender calls, which the reqRend loop started in onResume
		// issues.
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		setContentView(glSurfaceView);

		Log.v("CANDY ENGINE", "OpenGL init");

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// for accelerometer / screen orientation
		WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		rotation = display.getRotation();

	}


	public void onLoadResourse(){

	}

	private final Runnable drawFrame = new Runnable() {
		public void run() {
			reqRend();
		}
	};

	void reqRend() {
		// Dropping any pending drawFrame before posting a new one keeps a single loop even though
		// both onResume and the runnable call this. With sceneFPS 60 the delay is 1000 / 60 = 16
		// ms by integer division.
		handler.removeCallbacks(drawFrame);
		if (!rPause) {
			handler.postDelayed(drawFrame, 1000 / Render.sceneFPS);
			glSurfaceView.requestRender();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		glSurfaceView.onPause();
		rPause = true;

		sensorManager.unregisterListener(this, accelerometer);

		if (Candy.music != null) Candy.music.pauseMusic();
		if (Candy.sound != null) Candy.sound.pauseSound();

	}

	@Override
	protected void onResume() {
		super.onResume();
		glSurfaceView.onResume();
		rPause = false;
		
		reqRend();

		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);

		if (Candy.music != null) Candy.music.resumeMusic();
		if (Candy.sound != null) Candy.sound.resumeSound();

	}

	@Override
	protected void onStop() {
		super.onStop();
		rPause = true;
		
		sensorManager.unregisterListener(this, accelerometer);
	}

	@Override
	protected void onDestroy() {
		// The task goes to the back and the process then exits, so no static state held in Candy
		// carries over into a later launch.
		moveTaskToBack(true);
		super.onDestroy();
		System.runFinalizersOnExit(true);
		System.exit(0);
	}

	// ----------------------------------

	public void init(final int width_plot, final int height_plot, final int sceneFPS, final boolean devOverlay,
			final float r, final float g, final float b) {

		// Runs render.init on the GL thread, in order with the other queued events, instead of on
		// the UI thread.
		glSurfaceView.queueEvent(new Runnable() {
			public void run() {
				render.init(width_plot, height_plot, sceneFPS, devOverlay, r, g, b);
			}
		});

	}

	public void onDrawFrame() {
	
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		
		// A copy is handed to the GL thread, as the framework reuses the event once this returns,
		// and true is returned so every touch counts as consumed.
		final MotionEvent copy = MotionEvent.obtain(event);
		glSurfaceView.queueEvent(new Runnable() {
			public void run() {
				render.onTouchEvent(copy);
				copy.recycle();
			}
		});
		
		return true;
	}

	// ----------------------------------
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// event.values[0] : acceleration on the x-axis
		// event.values[1] : acceleration on the y-axis
		// event.values[2] : acceleration on the z-axis

		adjustAccelOrientation(rotation, event.values);
	}

	// There are 4 possible screen rotations (0, 90, 180, and 270 degrees)
	final private int[][] axisSwap = { 
		{ 1, -1, 0, 1 }, // ROTATION_0
		{ -1, -1, 1, 0 }, // ROTATION_90
		{ -1, 1, 0, 1 }, // ROTATION_180
		{ 1, 1, 1, 0 }  // ROTATION_270
	};

	public void adjustAccelOrientation(int rotation, final float[] values) {

		// Each row holds the x sign, the y sign, and the source indexes for x and y. For
		// ROTATION_90 the row is {-1, -1, 1, 0}, so x = -values[1] and y = -values[0]; z is never
		// swapped.
		int[] as = axisSwap[rotation]; // the axisSwap array for the given
										// rotation

		// Final locals, so the queued runnable keeps this sample's values.
		final float x = as[0] * values[as[2]];
		final float y = as[1] * values[as[3]];
		final float z = values[2];

		glSurfaceView.queueEvent(new Runnable() {
			public void run() {
				render.setAccel(x, y, z);
			}
		});
		
	}

}
