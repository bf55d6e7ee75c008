/*
 * Stand-in for GLSurfaceView's GL thread and surface under Robolectric, which has no EGL. On the
 * main thread it gives the renderer a surface the size of the screen when the view first resumes,
 * runs queued events in order before anything else, and draws one frame for each requestRender
 * while resumed. GLES20 itself stays Robolectric's.
 */
package gl;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class GLSurfaceViewShadow extends ShadowSurfaceView {
	@RealObject
	private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private final ArrayList<Runnable> events = new ArrayList<Runnable>();
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private boolean created = false;
	private boolean paused = true;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		events.add(event);
		mainThread.post(new Runnable() {
			public void run() {
				runEvents();
			}
		});
	}

	@Implementation
	protected void requestRender() {
		if (paused) return;
		runEvents();
		renderer.onDrawFrame(null);
	}

	@Implementation
	protected void onResume() {
		paused = false;
		runEvents();
		if (!created) {
			created = true;
			DisplayMetrics screen = view.getResources().getDisplayMetrics();
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, screen.widthPixels, screen.heightPixels);
		}
	}

	@Implementation
	protected void onPause() {
		paused = true;
	}

	private void runEvents() {
		while (!events.isEmpty()) events.remove(0).run();
	}
}
