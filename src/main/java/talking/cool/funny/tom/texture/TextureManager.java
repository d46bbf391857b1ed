/*
 * load decodes each texture of an atlas, scales it by GameUtil's factors and stores the result in
 * its bitmap field. decode is the unscaled step, which FileAnimation and PopActivity call
 * directly.
 */
package talking.cool.funny.tom.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import talking.cool.funny.tom.main.GameUtil;

/**
 * Decodes every texture of an atlas from the assets, scaled by GameUtil's factors from the 480 x
 * 800 screen the art was made for.
 */
public class TextureManager {

	public static void load(Context context, TextureAtlas atlas) {
		for (int i = 0; i < atlas.textures.size(); i++) {
			Texture texture = (Texture) atlas.textures.get(i);
			try {
				Bitmap bitmap = decode(context, texture.path);
				texture.bitmap = Bitmap.createScaledBitmap(bitmap,
						Math.max(1, Math.round(bitmap.getWidth() * GameUtil.bitmpScaleX)),
						Math.max(1, Math.round(bitmap.getHeight() * GameUtil.bitmpScaleY)), true);
			} catch (IOException e) {
				// A missing asset is fatal for the whole load.
				throw new RuntimeException("missing asset " + texture.path, e);
			}
		}
	}

	/** Decodes one image from the assets, unscaled. */
	public static Bitmap decode(Context context, String path) throws IOException {
		InputStream in = context.getAssets().open(path);
		// decodeStream returns null for data it cannot decode; load then fails on getWidth.
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}
}
