/*
 * Plays frames given as asset paths and decoded only in draw, keeping just the current frame's
 * bitmaps in memory. start shows frame 0 and posts this on the main looper. Each run moves to the
 * next frame, wraps to 0 when repeating, or otherwise stops and asks for a redraw. show records
 * the frame, plays the sound mapped to it, asks for a redraw and posts the next step. draw runs on
 * the drawing thread while steps run on the main thread, so started and frame are volatile and
 * draw reads frame only once.
 */
package talking.cool.funny.tom.renderable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;

import talking.cool.funny.tom.main.MySurfaceView;
import talking.cool.funny.tom.sound.SFXManager;
import talking.cool.funny.tom.texture.Texture;
import talking.cool.funny.tom.texture.TextureManager;

/**
 * Frames that are decoded from the assets only when shown, stretched to width x height. While
 * started it moves one frame every delay ms on the main looper, playing the soundlist sound keyed
 * by the number of each frame it enters.
 */
public class FileAnimation implements Renderable, Runnable {

	/** The number of the frame shown last, by whichever animation showed it. */
	public static int mCurrent;

	public SFXManager sfx;
	/** Frame number, as a String, to a sound name of sfx. */
	public HashMap soundlist = new HashMap();

	private Context context;
	private Texture[] frames;
	private Texture[] underFrames;
	private Rect screen;
	private int delay;
	private MySurfaceView view;
	/**
	 * The handler uses the main looper, so steps run on the main thread whichever thread calls
	 * start.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean repeat;
	private volatile boolean started;
	private volatile int frame;
	/**
	 * -1 matches no frame, so the first draw always decodes.
	 */
	private int decodedFrame = -1;
	private Bitmap decoded;
	private Bitmap decodedUnder;

	public FileAnimation(Context context, Texture[] frames, int width,
			int height, int delay, MySurfaceView view) {
		this(context, frames, null, width, height, delay, view);
	}

	/** underFrames, when given, has a frame drawn under each frame of frames. */
	public FileAnimation(Context context, Texture[] frames,
			Texture[] underFrames, int width, int height, int delay,
			MySurfaceView view) {
		this.context = context;
		this.frames = frames;
		this.underFrames = underFrames;
		this.delay = delay;
		this.view = view;
		screen = new Rect(0, 0, width, height);
	}

	public void setRepeat() {
		repeat = true;
	}

	public boolean isPlaying() {
		return started;
	}

	public void start() {
		// Pending steps are removed first, so restarting mid-play does not leave two steps running
		// per delay.
		handler.removeCallbacks(this);
		started = true;
		show(0);
	}

	public void stop() {
		// started is cleared first, so a draw that follows shows nothing; removeCallbacks cancels
		// the step already posted.
		started = false;
		handler.removeCallbacks(this);
	}

	/** One step: the next frame, or after the last one frame 0 again if repeating, else stop. */
	public void run() {
		// With 3 frames the steps show 1 and then 2; a step on frame 2 wraps to 0 when repeating,
		// else stops. The last frame stays on screen for one delay before the animation stops.
		if (frame + 1 < frames.length) {
			show(frame + 1);
		} else if (repeat) {
			show(0);
		} else {
			stop();
			// A redraw after stopping removes the last frame from the screen.
			view.setReRender();
		}
	}

	private void show(int next) {
		frame = next;
		// mCurrent is static and shared, so it names a frame index of whichever animation stepped
		// last, not necessarily this one.
		mCurrent = next;
		// Keys are frame numbers as Strings, such as "0" or "49", and sfx must be set whenever
		// soundlist has entries.
		String sound = (String) soundlist.get(String.valueOf(next));
		if (sound != null) {
			sfx.play(sound);
		}
		view.setReRender();
		// Every show posts the next step, so the chain goes on until stop or the last frame.
		handler.postDelayed(this, delay);
	}

	public void draw(Canvas canvas) {
		if (!started) {
			return;
		}
		// frame is read once, so the main bitmap and the under bitmap always come from the same
		// index even if a step lands during draw.
		int shown = frame;
		// Bitmaps are decoded only when the frame changes, so repeated redraws of one frame reuse
		// them; they are decoded at asset size and stretched to the screen rect.
		if (shown != decodedFrame) {
			decoded = decode(frames[shown]);
			// underFrames must be at least as long as frames.
			decodedUnder = underFrames == null ? null : decode(underFrames[shown]);
			decodedFrame = shown;
		}
		if (decodedUnder != null) {
			canvas.drawBitmap(decodedUnder, null, screen, null);
		}
		// A frame whose decode failed is null and is skipped.
		if (decoded != null) {
			canvas.drawBitmap(decoded, null, screen, null);
		}
	}

	private Bitmap decode(Texture texture) {
		try {
			return TextureManager.decode(context, texture.path);
		} catch (IOException e) {
			return null;
		}
	}
}
