/*
 * Stacks backgrounds: each draws in array order on the same canvas, so later entries cover earlier
 * ones.
 */
package talking.cool.funny.tom.background;

import android.graphics.Canvas;

/**
 * Draws several backgrounds, each in turn.
 */
public class MultibleBackground implements Background {

	private Background[] backgrounds;

	public MultibleBackground(Background[] backgrounds) {
		this.backgrounds = backgrounds;
	}

	public void draw(Canvas canvas) {
		// An empty array draws nothing.
		for (int i = 0; i < backgrounds.length; i++) {
			backgrounds[i].draw(canvas);
		}
	}
}
