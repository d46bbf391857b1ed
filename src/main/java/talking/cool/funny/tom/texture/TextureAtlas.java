/*
 * A list of textures that TextureManager.load fills in the order they were added.
 */
package talking.cool.funny.tom.texture;

import java.util.ArrayList;

/**
 * The textures that TextureManager loads together.
 */
public class TextureAtlas {

	public ArrayList textures = new ArrayList();

	public void addTexture(Texture texture) {
		textures.add(texture);
	}
}
