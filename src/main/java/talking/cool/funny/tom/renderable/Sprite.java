/*
 * Draws a loaded texture at its loaded size at a fixed spot; pointOnSprite hit-tests against that
 * bitmap's size.
 */
package talking.cool.funny.tom.renderable;

import android.graphics.Canvas;

import talking.cool.funny.tom.texture.Texture;

/**
 * A loaded texture drawn with its top left corner at x, y.
 */
public class Sprite implements Renderable {

	private Texture texture;
	private int x;
	private int y;

	public Sprite(Texture texture, int x, int y) {
		this.texture = texture;
		this.x = x;
		this.y = y;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(texture.bitmap, x, y, null);
	}

	/**
	 * True inside the bitmap: the left and top edges count, the right and bottom edges do not.
	 */
	public boolean pointOnSprite(int px, int py) {
		// For a sprite at (10, 0) with a 50-wide bitmap, x 10 hits and x 60 misses; texture.bitmap
		// must be loaded.
		return px >= x && px < x + texture.bitmap.getWidth()
				&& py >= y && py < y + texture.bitmap.getHeight();
	}
}
