/*
 * Repaints a SurfaceRenderer on a thread of its own while the surface exists. surfaceCreated sets
 * running and starts the thread. run polls every 16 ms and locks, draws and posts a canvas only
 * while the renderer's reRender flag is set, a flag that SurfaceRenderer.draw clears.
 * surfaceChanged sets the flag so that a resized surface is painted again. surfaceDestroyed clears
 * running and joins the thread, so no frame is drawn after it returns unless the waiting thread is
 * interrupted. setRendererAndStart must come before the surface is created, because run and
 * surfaceChanged use the renderer with no null check.
 */
package talking.cool.funny.tom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import talking.cool.funny.tom.renderer.SurfaceRenderer;

/**
 * A SurfaceView that draws its renderer on a thread of its own while the surface exists, and
 * hands every finger that goes down to onTouchDown.
 */
public class CandroidSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private SurfaceRenderer renderer;
	private Thread drawThread;
	/** True from surfaceCreated until surfaceDestroyed or onDestroy. */
	public volatile boolean running;

	public CandroidSurfaceView(Context context, DisplayMetrics metrics) {
		super(context);
		getHolder().addCallback(this);
	}

	/** Keeps the renderer; its drawing thread runs from surfaceCreated to surfaceDestroyed. */
	public void setRendererAndStart(SurfaceRenderer renderer) {
		this.renderer = renderer;
	}

	public void run() {
		while (running) {
			if (renderer.reRender) {
				Canvas canvas = getHolder().lockCanvas();
				// lockCanvas can return null when the surface is not ready; draw then never ran,
				// so reRender stays set and the next pass 16 ms later tries again.
				if (canvas != null) {
					drawFrame(canvas);
					getHolder().unlockCanvasAndPost(canvas);
				}
			}
			try {
				// Sleeping 16 ms caps drawing at about 60 frames a second; an interrupt ends the
				// thread at once.
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Draws one frame of the renderer on the given canvas. */
	public void drawFrame(Canvas canvas) {
		renderer.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			int index = event.getActionIndex();
			// getActionIndex picks the pointer that went down, so a second finger reports its own
			// coordinates and id rather than the first finger's; coordinates are truncated to
			// whole pixels.
			onTouchDown((int) event.getX(index), (int) event.getY(index), event.getPointerId(index));
		}
		// Returning true for every action keeps the rest of the gesture, later finger downs
		// included, coming to this view.
		return true;
	}

	/** Called for each finger that touches the screen; subclasses override it. */
	public void onTouchDown(int x, int y, int pointer) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		running = true;
		drawThread = new Thread(this);
		drawThread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		renderer.setReRender();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		onDestroy();
	}

	/** Ends the drawing thread and waits for it. */
	public void onDestroy() {
		running = false;
		if (drawThread != null) {
			try {
				// If the waiting thread is interrupted, its flag is set again and onDestroy
				// returns without waiting for the drawing thread.
				drawThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
