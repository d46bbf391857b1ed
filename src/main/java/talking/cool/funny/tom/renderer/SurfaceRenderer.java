/*
 * Holds one background and an ordered list of renderables, and paints them all on each draw.
 */
package talking.cool.funny.tom.renderer;

import android.graphics.Canvas;

import java.util.ArrayList;

import talking.cool.funny.tom.background.Background;
import talking.cool.funny.tom.renderable.Renderable;

/**
 * Draws the background, then each renderable in the order it was added. The drawing thread draws
 * a frame only while reRender is set.
 */
public class SurfaceRenderer {

	private ArrayList renderables = new ArrayList();
	private Background background;
	public volatile boolean reRender = true;

	public void addRenderable(Renderable renderable) {
		renderables.add(renderable);
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public void setReRender() {
		reRender = true;
	}

	public void draw(Canvas canvas) {
		// The flag is cleared before painting, so a setReRender that lands during this draw stays
		// set and the next pass draws again; clearing it afterwards would lose that request.
		reRender = false;
		// setBackground must be called before the first draw.
		background.draw(canvas);
		for (int i = 0; i < renderables.size(); i++) {
			((Renderable) renderables.get(i)).draw(canvas);
		}
	}
}
