/*
 * Holds an asset path and, after TextureManager.load, its scaled bitmap; bitmap stays null until
 * then.
 */
package talking.cool.funny.tom.texture;

import android.graphics.Bitmap;

/**
 * An image in the assets, by path; bitmap is set once TextureManager has loaded it.
 */
public class Texture {

	public String path;
	public Bitmap bitmap;

	public Texture(String assetPath) {
		path = assetPath;
	}
}
