/*
 * Robolectric tests drive the real MainActivity on a 480 x 800 mdpi screen, so the scale factors
 * are 1 and design coordinates are screen pixels. Setup fires surfaceCreated on the fake holder's
 * callbacks to start the view's threads. It also records every AudioTrack write with its rate and
 * whether the speak animation and status were on at that moment. Main-looper time is advanced by
 * hand through frames, background threads are awaited by polling in waitFor, and sounds are
 * checked through the SoundPool shadow by the cache paths SFXManager writes.
 */
package talking.cool.funny.tom.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import talking.cool.funny.tom.game.GameActivity;
import talking.cool.funny.tom.renderable.FileAnimation;

/**
 * What the app does, each from its start: MainActivity with its surface, on a 480 x 800 screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppTest {

	MainActivity activity;
	MySurfaceView view;
	volatile int reads;
	volatile boolean listened;
	volatile byte[] spoken;
	volatile int spokenRate;
	volatile boolean speaking;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		view = activity.view;
		// Later getNextStartedActivity calls then see only activities started by the test's own
		// touches.
		shadowOf(activity).clearNextStartedActivities();
		FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Calling surfaceCreated on every registered callback starts the drawing thread and
		// whatever else the view starts on creation, as a real surface would.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The listener runs on the thread that writes the track, inside talkBack, so speaking
		// captures the animation and status at that moment.
		ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> {
			spoken = bytes;
			spokenRate = format.getSampleRate();
			speaking = view.petAni_speak.isPlaying() && view.mStatus == 13;
		});
	}

	@After
	public void end() throws Exception {
		FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		// gThread is joined before stopRecord, so the idle loop cannot start listening again after
		// recording has been stopped.
		view.gThread.join();
		activity.stopRecord();
	}

	void touch(int x, int y) {
		// An ACTION_DOWN reaches onTouchDown with pointer id 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static void frames(int count) {
		// Each count is 80 ms of main-looper time, so frames(n) runs every posted step due within
		// 80n ms.
		ShadowLooper.idleMainLooper(80L * count, TimeUnit.MILLISECONDS);
	}

	/**
	 * Reads a private field by reflection; it is used to reach SFXManager's pool.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Rebuilds the cache path that addSound makes from "sounds/<name>.ogg": "head" gives
	 * sounds_head.ogg.
	 */
	static boolean played(MySurfaceView view, String sound) throws Exception {
		SoundPool pool = (SoundPool) field(view.petAni_prologue.sfx, "pool");
		return shadowOf(pool).wasPathPlayed(
				new File(view.getContext().getCacheDir(), "sounds_" + sound + ".ogg").getPath());
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 300 polls 10 ms apart, about 3 s, then the assertion, so a condition that never
		// holds fails instead of hanging.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The microphone hears loudReads loud chunks, then silence. */
	void feed(final int loudReads) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				// The check compares the count before it grows, and the fill uses it after. With
				// loudReads 3, calls one to three are loud, and the fourth call records whether
				// listen is playing once the last loud chunk has been handled.
				if (reads++ == loudReads) {
					listened = view.petAni_listen.isPlaying();
				}
				Arrays.fill(buffer, offset, offset + size, (short) (reads <= loudReads ? 5000 : 0));
				try {
					// The 5 ms sleep paces the reads; an interrupt returns 0, which ends run's
					// loop.
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
	}

	Bitmap asset(String path) throws Exception {
		return BitmapFactory.decodeStream(activity.getAssets().open(path));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenComesUpWithThePrologue() throws Exception {
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The status starts at 12, the value it keeps while the prologue plays, as
		// touchingThePetPlaysThatPart also checks.
		assertEquals(12, view.mStatus);
		frames(2);
		assertTrue(played(view, "prologue"));
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.drawFrame(new Canvas(screen));
		// The background is stretched over the screen, so screen (240, 100) samples bg.jpg at
		// (120, 50), half of each coordinate.
		assertEquals(asset("drawable/bg.jpg").getPixel(120, 50), screen.getPixel(240, 100));
		assertEquals(asset("drawable/camera.png").getPixel(25, 5), screen.getPixel(35, 20));
		// After two frame counts the prologue shows frame 2, stretched by the same factor of two
		// as the background.
		assertEquals(asset("animation/prologue/prologue_002.png").getPixel(120, 230),
				screen.getPixel(240, 460));
	}

	/** Each row: x, y, the animation and status the touch starts, frames to play, its sounds. */
	void touchEach(Object[][] rows) throws Exception {
		// Each row touches, checks the animation and status at once before any looper time, then
		// runs the row's frame count so that sounds keyed to later frames have played.
		for (Object[] row : rows) {
			touch((Integer) row[0], (Integer) row[1]);
			assertTrue(((FileAnimation) row[2]).isPlaying());
			assertEquals(row[3], view.mStatus);
			frames((Integer) row[4]);
			for (int i = 5; i < row.length; i++) {
				assertTrue(played(view, (String) row[i]));
			}
		}
	}

	@Test
	public void touchingThePetPlaysThatPart() throws Exception {
		// y 100 is above the head rectangle, so the touch hits nothing: the prologue goes on and
		// the status stays.
		touch(240, 100);
		assertEquals(12, view.mStatus);
		assertTrue(view.petAni_prologue.isPlaying());
		// The points are centres of PointingStick's rectangles at scale 1: head 165..315 ×
		// 175..325 gives (240, 250), and the feet 160..235 and 245..320 give x 197 and 283 at y
		// 635, between 590 and 680.
		Object[][] parts = { { 240, 250, view.petAni_head, 3, 2, "head" },
				{ 240, 460, view.petAni_laugh, 4, 1, "laugh" },
				{ 197, 635, view.petAni_left, 5, 1, "leftfoot" },
				{ 283, 635, view.petAni_right, 6, 2, "rightfoot" } };
		touchEach(parts);
		// Once a part's animation has started, the prologue no longer plays.
		assertFalse(view.petAni_prologue.isPlaying());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void actionButtonsPlayTheirActions() throws Exception {
		// Action rows run 49, 65 and 54 frame counts so that the step reaching that frame plays
		// the sound keyed to it, such as action3_49.
		Object[][] actions = { { 35, 585, view.petAni_action1, 7, 1, "action1" },
				{ 35, 655, view.petAni_action2, 8, 2, "action2" },
				{ 35, 725, view.petAni_action3, 9, 49, "action3", "action3_49" },
				{ 435, 585, view.petAni_action4, 10, 65, "action4", "action4_65" },
				{ 435, 655, view.petAni_action5, 11, 54, "action5", "action5_54" } };
		touchEach(actions);
		// Touching action5 again restarts it at frame 0, so a frame drawn right away shows
		// action5_000 stretched by two.
		touch(435, 655);
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.drawFrame(new Canvas(screen));
		assertEquals(asset("animation/action5/action5_000.png").getPixel(100, 336),
				screen.getPixel(200, 672));
	}

	@Test
	public void idleFollowsWhenNothingPlays() throws Exception {
		// 49 counts are about 3.9 s of looper time, after which the prologue has ended; the
		// background thread, polling in real time, then starts an idle animation. Any of the three
		// idle animations is accepted, each with its own status.
		frames(49);
		assertFalse(view.petAni_prologue.isPlaying());
		waitFor(() -> view.petAni_idle1.isPlaying() && view.mStatus == 0
				|| view.petAni_idle2.isPlaying() && view.mStatus == 14
				|| view.petAni_idle3.isPlaying() && view.mStatus == 15);
		// Listening also begins once the pet is idle.
		waitFor(() -> activity.recordThread != null);
	}

	/**
	 * The camera touch must start an activity whose bmpValue names the current frame, and a
	 * PopActivity built from that intent must show a decoded bitmap.
	 */
	void assertPhoto(String frame) {
		touch(35, 40);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(frame, intent.getStringExtra("bmpValue"));
		PopActivity pop = Robolectric.buildActivity(PopActivity.class, intent).setup().get();
		assertNotNull(((BitmapDrawable) pop.photo.getDrawable()).getBitmap());
	}

	@Test
	public void cameraShowsTheCurrentFrame() {
		// Three frame counts leave the prologue on frame 3.
		frames(3);
		assertPhoto("animation/prologue/prologue_003.png");
		touch(240, 250);
		frames(2);
		assertPhoto("animation/head/touchhead_002.png");
		// runIdleAction is called again until the status is 15, the one
		// idleFollowsWhenNothingPlays pairs with petAni_idle3.
		while (view.mStatus != 15) {
			view.runIdleAction();
		}
		assertPhoto("animation/idle3/idle3.png");
	}

	@Test
	public void gameCountsHitsNotMisses() {
		touch(435, 35);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		ViewGroup field = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// Child 1 is the target button and child 0 the counter, in the order onCreate adds them.
		field.getChildAt(1).performClick();
		field.getChildAt(1).performClick();
		// The down and up at (1, 1) go to the field, and the assertion below requires that they
		// add no hit.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("Hits: 2", ((TextView) field.getChildAt(0)).getText().toString());
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void tipAsksForARating() {
		touch(435, 725);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs what the button click posted, so the dialog is dismissed before it is
		// checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		// The negative button has no listener, so no activity starts.
		assertNull(shadowOf(activity).getNextStartedActivity());
		touch(435, 725);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=talking.cool.funny.tom",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void moreOffersMoreApps() {
		touch(435, 105);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
		DialogActivity more = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		more.more.performClick();
		// The encoded app name shows a space turned into %20.
		assertEquals("market://search?q=Talking%20Pet",
				shadowOf(more).getNextStartedActivity().getDataString());
		// A fresh DialogActivity tests the close button, since the first one finished after
		// opening the store.
		DialogActivity closed = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		closed.close.performClick();
		assertTrue(closed.isFinishing());
		assertNull(shadowOf(closed).getNextStartedActivity());
	}

	@Test
	public void petListensAndTalksBack() throws Exception {
		// Three loud chunks of 5000, then silence.
		feed(3);
		// The prologue has to end before the idle loop starts listening.
		frames(49);
		// Waits until playback has run and the pet is back in idle1 with status 0.
		waitFor(() -> spoken != null && view.petAni_idle1.isPlaying() && view.mStatus == 0);
		assertTrue(listened);
		assertTrue(speaking);
		assertTrue(spokenRate > MainActivity.RECORD_RATE);
		// (3 + 5) chunks × 800 samples × 2 bytes = 12800 bytes: the loud chunks plus the quiet
		// ones that ended the utterance.
		assertEquals((3 + MainActivity.QUIET_CHUNKS) * MainActivity.RECORD_RATE / 10 * 2, spoken.length);
		// The first sample, rebuilt from its low and high bytes, is the loud value fed in.
		assertEquals(5000, (spoken[0] & 0xff) | (spoken[1] << 8));
	}

	@Test
	public void silenceGivesNoTalk() throws Exception {
		feed(0);
		frames(49);
		// More than 20 reads are over two seconds of silence, and no chunk has been loud enough to
		// start listening.
		waitFor(() -> reads > 20);
		assertFalse(view.petAni_listen.isPlaying());
		assertNull(spoken);
	}

	@Test
	public void touchDuringListenStopsIt() throws Exception {
		// Every chunk is loud, so the quiet count never reaches talkBack and listen keeps playing
		// until the touch.
		feed(Integer.MAX_VALUE);
		frames(49);
		waitFor(() -> view.petAni_listen.isPlaying());
		// A head touch during listening must start the head animation, end listen and clear
		// recordThread.
		touch(240, 250);
		assertFalse(view.petAni_listen.isPlaying());
		assertTrue(view.petAni_head.isPlaying());
		assertNull(activity.recordThread);
	}
}
