package talking.cool.funny.tom.main;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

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
			InputStream in = getAssets().open(getIntent().getStringExtra("bmpValue"));
			photo.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			// No such frame: the photo stays empty.
		}
		setContentView(photo);
	}
}
