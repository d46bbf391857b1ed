/*
 * One layer painted on the canvas before any renderable.
 */
package talking.cool.funny.tom.background;

import android.graphics.Canvas;

/**
 * What SurfaceRenderer draws first, under every renderable.
 */
public interface Background {

	void draw(Canvas canvas);
}
