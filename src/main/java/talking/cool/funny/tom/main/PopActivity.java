/*
 * Builds an ImageView in code and shows the asset named by the extra, decoded unscaled.
 */
package talking.cool.funny.tom.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;

import talking.cool.funny.tom.texture.TextureManager;

/**
 * Shows the photo: the asset named by the "bmpValue" extra, the frame the pet was in.
 */
public class PopActivity extends Activity {

	ImageView photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photo = new ImageView(this);
		try {
			// decode passes on the asset's own size, not the screen scale.
			photo.setImageBitmap(TextureManager.decode(this, getIntent().getStringExtra("bmpValue")));
		} catch (IOException e) {
			// No such frame: the photo stays empty.
		}
		setContentView(photo);
	}
}
