/*
 * Paints one loaded texture stretched to a rect the size of the display, so the image's own aspect
 * is not kept.
 */
package talking.cool.funny.tom.background;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import talking.cool.funny.tom.texture.Texture;

/**
 * Stretches one texture over the whole screen.
 */
public class FixedBackground implements Background {

	private Texture texture;
	private Rect screen;

	public FixedBackground(Texture texture, DisplayMetrics metrics) {
		this.texture = texture;
		// The rect is fixed from the metrics at construction, and texture.bitmap must already be
		// loaded when draw runs.
		screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(texture.bitmap, null, screen, null);
	}
}
