/*
 * Global scale factors that TextureManager reads when it loads textures.
 */
package talking.cool.funny.tom.main;

/**
 * Screen size over the 480 x 800 screen that the art was made for; set by MainActivity.
 */
public class GameUtil {

	public static float bitmpScaleX;
	public static float bitmpScaleY;
}
