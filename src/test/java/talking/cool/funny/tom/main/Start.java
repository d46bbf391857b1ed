/*
 * Runs the app once under Robolectric with native graphics and saves a picture of the screen. The
 * fake surface holder's callbacks are called by hand to create the surface, the main looper is
 * idled for one second, and drawFrame paints into a bitmap the size of the view's display metrics,
 * which is written as a PNG. The surface is then destroyed and gThread joined before stopRecord.
 */
package talking.cool.funny.tom.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/**
 * The start, not a test: Robolectric plays the Android host. It launches MainActivity, hands it its
 * surface, lets it run a moment and writes what the screen shows to target/screen.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		MySurfaceView view = activity.view;
		FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Robolectric creates no surface by itself, so every registered callback gets
		// surfaceCreated from this test.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Bitmap screen = Bitmap.createBitmap(view.dismetric.widthPixels,
				view.dismetric.heightPixels, Bitmap.Config.ARGB_8888);
		view.drawFrame(new Canvas(screen));
		// The path is relative to the working directory, and the target folder must already exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// gThread is joined only after the destroy callbacks, and stopRecord runs once it has
		// ended.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		view.gThread.join();
		activity.stopRecord();
	}
}
