/*
 * A layer that draws itself on the canvas it is given.
 */
package talking.cool.funny.tom.renderable;

import android.graphics.Canvas;

/**
 * Anything SurfaceRenderer draws over the background.
 */
public interface Renderable {

	void draw(Canvas canvas);
}
