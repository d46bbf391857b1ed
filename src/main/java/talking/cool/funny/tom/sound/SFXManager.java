/*
 * Keeps named sounds in a SoundPool, which loads by file path, so each asset is first copied to
 * the cache folder. sounds maps each name to its SoundPool sound id, and streams maps each name to
 * the stream id its last play returned.
 */
package talking.cool.funny.tom.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Named sounds from the assets in a SoundPool. Each asset is copied to the cache folder and loaded
 * from there by path.
 */
public class SFXManager {

	private Context context;
	/**
	 * Up to 8 streams play at once.
	 */
	private SoundPool pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	private HashMap sounds = new HashMap();
	private HashMap streams = new HashMap();

	public SFXManager(Context context) {
		this.context = context;
	}

	public void addSound(String name, String assetPath) {
		// Slashes become underscores so that every asset lands flat in the cache folder:
		// "sounds/head.ogg" becomes "sounds_head.ogg", the path the test looks for.
		File file = new File(context.getCacheDir(), assetPath.replace('/', '_'));
		try {
			InputStream in = context.getAssets().open(assetPath);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// Copying goes on while read returns bytes; at end of stream it returns -1.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// A missing asset is fatal: the IOException is rethrown unchecked.
			throw new RuntimeException("missing asset " + assetPath, e);
		}
		sounds.put(name, pool.load(file.getPath(), 1));
	}

	public void play(String name) {
		// The name must have been added: an unknown name gives null, and unboxing it throws. Each
		// play replaces the stream id, so stop reaches only the most recent stream of a name.
		streams.put(name, pool.play((Integer) sounds.get(name), 1f, 1f, 1, 0, 1f));
	}

	/** Stops the stream that play last started under this name, if there is one. */
	public void stop(String name) {
		Integer stream = (Integer) streams.remove(name);
		if (stream != null) {
			pool.stop(stream);
		}
	}
}
