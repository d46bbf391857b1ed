/*
 * Robolectric checks of the rules the app rests on, each booting MainActivity on a set screen or
 * building an engine object alone. FileAnimation.mCurrent is a static field that every test reads
 * after the AppTest frames helper, so each animation test first stops the view's animation and
 * starts exactly one. Further tests pin the sprite hit test to half-open bounds, map touches on a
 * 240x400 screen to PointingStick part numbers, and check where two buttons land at three screen
 * sizes.
 */
package talking.cool.funny.tom.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static talking.cool.funny.tom.main.AppTest.field;
import static talking.cool.funny.tom.main.AppTest.frames;
import static talking.cool.funny.tom.main.AppTest.played;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import talking.cool.funny.tom.renderable.FileAnimation;
import talking.cool.funny.tom.renderable.Sprite;
import talking.cool.funny.tom.texture.Texture;

/**
 * The rules the app rests on: frame stepping, the last frame, sprite edges, the pet's parts and the
 * button layouts. No surface is handed over here, so no idle thread starts animations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EngineTest {

	@Test
	public void framesStepEveryDelayAndSoundOnTheirFrame() throws Exception {
		MySurfaceView view = Robolectric.setupActivity(MainActivity.class).view;
		// Stopping first leaves the started animation as the one the shared static frame counter
		// follows.
		view.stopAnimation();
		view.petAni_action3.start();
		frames(48);
		assertEquals(48, FileAnimation.mCurrent);
		// The sound named for frame 49 must not fire at frame 48; it plays only once the step to
		// 49 happens.
		assertFalse(played(view, "action3_49"));
		frames(1);
		assertEquals(49, FileAnimation.mCurrent);
		assertTrue(played(view, "action3_49"));
	}

	@Test
	public void lastFrameRepeatsOrStops() {
		MySurfaceView view = Robolectric.setupActivity(MainActivity.class).view;
		view.stopAnimation();
		view.petAni_idle1.start();
		frames(21);
		assertEquals(21, FileAnimation.mCurrent);
		assertTrue(view.petAni_idle1.isPlaying());
		frames(1);
		// Idle1 is still playing at its frame 21, and one more step ends it rather than wrapping.
		assertFalse(view.petAni_idle1.isPlaying());
		view.petAni_listen.start();
		frames(28);
		assertEquals(28, FileAnimation.mCurrent);
		frames(1);
		// Listen instead wraps from 28 back to 0 and keeps playing, so it loops.
		assertEquals(0, FileAnimation.mCurrent);
		assertTrue(view.petAni_listen.isPlaying());
	}

	@Test
	public void pointOnSpriteCountsLeftAndTopEdgesOnly() {
		Texture texture = new Texture("drawable/camera.png");
		texture.bitmap = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
		Sprite sprite = new Sprite(texture, 5, 7);
		// With a 10x20 bitmap at (5, 7), x runs 5 to 14 and y runs 7 to 26; x 15 and y 27 miss, so
		// the right and bottom edges are excluded.
		assertTrue(sprite.pointOnSprite(5, 7));
		assertTrue(sprite.pointOnSprite(14, 26));
		assertFalse(sprite.pointOnSprite(4, 7));
		assertFalse(sprite.pointOnSprite(5, 6));
		assertFalse(sprite.pointOnSprite(15, 7));
		assertFalse(sprite.pointOnSprite(5, 27));
	}

	@Test
	public void pointingStickFindsThePartsOnAScaledScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics.widthPixels = 240;
		metrics.heightPixels = 400;
		PointingStick stick = new PointingStick(metrics);
		// Each row is x, y and the part number touchLocale must return, with 0 away from the pet;
		// y 162 gives 1 and y 165 gives 2.
		int[][] touches = { { 120, 50, 0 }, { 120, 125, 1 }, { 120, 162, 1 }, { 120, 165, 2 },
				{ 120, 294, 2 }, { 90, 295, 3 }, { 120, 300, 0 }, { 150, 300, 4 }, { 150, 340, 0 },
				{ 40, 200, 0 } };
		for (int[] touch : touches) {
			assertEquals(touch[2], stick.touchLocale(touch[0], touch[1]));
		}
	}

	@Test
	public void buttonsFollowTheLayoutForTheScale() throws Exception {
		// qualifiers, then the top left corners of action1 and action4
		Object[][] screens = { { "w240dp-h400dp-mdpi", 2, 250, 195, 250 },
				{ "w480dp-h800dp-mdpi", 10, 560, 410, 560 },
				{ "w720dp-h1200dp-mdpi", 15, 840, 637, 840 } };
		for (Object[] screen : screens) {
			// The qualifiers are set before setupActivity so the new view is laid out for that
			// screen size.
			RuntimeEnvironment.setQualifiers((String) screen[0]);
			MySurfaceView view = Robolectric.setupActivity(MainActivity.class).view;
			for (int i = 0; i < 2; i++) {
				Sprite button = (Sprite) field(view, i == 0 ? "btnAction1_spt" : "btnAction4_spt");
				int x = (Integer) screen[1 + 2 * i];
				int y = (Integer) screen[2 + 2 * i];
				// The listed point is the button's top left corner: it hits, one pixel left or up
				// misses.
				assertTrue(button.pointOnSprite(x, y));
				assertFalse(button.pointOnSprite(x - 1, y));
				assertFalse(button.pointOnSprite(x, y - 1));
			}
		}
	}
}
