/*
 * Divides touch pixels by the screen-to-480 x 800 scale to get design coordinates, then tests
 * fixed rectangles in order and returns the first that holds.
 */
package talking.cool.funny.tom.main;

import android.util.DisplayMetrics;

/**
 * Tells which part of the pet a touch falls on. The pet's frames fill the screen, so its parts are
 * given where they stand on the 480 x 800 screen that the art was made for.
 */
public class PointingStick {

	private float scaleX;
	private float scaleY;

	public PointingStick(DisplayMetrics metrics) {
		scaleX = metrics.widthPixels / 480f;
		scaleY = metrics.heightPixels / 800f;
	}

	/**
	 * 1 head, 2 belly, 3 left foot, 4 right foot, 0 anywhere else.
	 */
	public int touchLocale(int x, int y) {
		float px = x / scaleX;
		float py = y / scaleY;
		// Left and top edges count, right and bottom do not. On a 720 x 1280 screen, a touch at
		// (360, 400) maps to (240, 250), which is the head. Design y 325..329 falls between head
		// and belly, and x 235..244 between the feet; both give 0.
		if (px >= 165 && px < 315 && py >= 175 && py < 325) {
			return 1;
		}
		if (px >= 160 && px < 320 && py >= 330 && py < 590) {
			return 2;
		}
		if (py >= 590 && py < 680) {
			if (px >= 160 && px < 235) {
				return 3;
			}
			if (px >= 245 && px < 320) {
				return 4;
			}
		}
		return 0;
	}
}
