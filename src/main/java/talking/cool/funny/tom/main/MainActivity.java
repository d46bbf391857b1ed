/*
 * Sets the scale factors from the display, shows MySurfaceView, and asks for the microphone
 * permission. startRecord and stopRecord keep one listening thread at a time through recordThread.
 * run reads chunks of a tenth of a second, starts the listen animation on the first loud chunk,
 * buffers from then on as 16-bit little-endian bytes, and after QUIET_CHUNKS quiet chunks plays
 * the buffer back through talkBack. A thread goes on only while recordThread is itself, so
 * stopRecord ends it by clearing the field and joining.
 */
package talking.cool.funny.tom.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

/**
 * The launcher: the pet screen, full screen. It also listens on the microphone, and when the user
 * has said something the pet says it back at a higher pitch.
 */
public class MainActivity extends Activity implements Runnable {

	static final int RECORD_RATE = 8000;
	/** Played back faster than recorded, the voice comes out higher. */
	static final int PLAY_RATE = 12000;
	/** A chunk with a sample louder than this is speech. */
	static final int LOUD = 2000;
	/** Quiet chunks, a tenth of a second each, after which the user has stopped speaking. */
	static final int QUIET_CHUNKS = 5;

	MySurfaceView view;
	volatile Thread recordThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// A 720 x 1280 display gives 1.5 and 1.6.
		GameUtil.bitmpScaleX = metrics.widthPixels / 480f;
		GameUtil.bitmpScaleY = metrics.heightPixels / 800f;
		view = new MySurfaceView(this, metrics);
		setContentView(view);
		// Listening may start before the user answers; run then finds the recorder uninitialised
		// and returns, and a later startRecord tries again.
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 1);
		}
	}

	/** Starts listening on a thread of its own. */
	public void startRecord() {
		// A thread that was already listening sees that it is no longer recordThread after its
		// next read and stops.
		recordThread = new Thread(this);
		recordThread.start();
	}

	/** Ends listening, and the pet's talking back if it is under way. */
	public void stopRecord() {
		Thread thread = recordThread;
		// The field is cleared before join, so the listening thread's checks against it fail and
		// it leaves both its read loop and talkBack's wait.
		recordThread = null;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void run() {
		Thread me = Thread.currentThread();
		// 8000 / 10 = 800 samples, a tenth of a second.
		short[] chunk = new short[RECORD_RATE / 10];
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORD_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(AudioRecord.getMinBufferSize(RECORD_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT), chunk.length * 4));
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			// No microphone, or RECORD_AUDIO not granted yet.
			recorder.release();
			return;
		}
		recorder.startRecording();
		ByteArrayOutputStream voice = new ByteArrayOutputStream();
		int quiet = 0;
		while (true) {
			int n = recorder.read(chunk, 0, chunk.length);
			// The check comes after the read, so a stop during a blocking read ends the loop; a
			// read of 0 or an error code ends it too.
			if (recordThread != me || n <= 0) {
				break;
			}
			boolean loud = false;
			for (int i = 0; i < n; i++) {
				// A single sample beyond ±2000 makes the whole chunk loud.
				loud |= Math.abs(chunk[i]) > LOUD;
			}
			// An empty buffer means this is the first loud chunk of an utterance, so the listen
			// animation starts once per utterance.
			if (loud && voice.size() == 0) {
				view.stopAnimation();
				view.petAni_listen.start();
			}
			if (voice.size() > 0 || loud) {
				for (int i = 0; i < n; i++) {
					// ByteArrayOutputStream.write keeps only the low 8 bits, so the two writes
					// give the low byte and then the high byte; 5000 becomes 0x88 then 0x13.
					voice.write(chunk[i]);
					voice.write(chunk[i] >> 8);
				}
				// Quiet chunks after speech are buffered as well and counted, and a loud chunk
				// resets the count. Three loud chunks then five quiet ones give 8 × 800 samples,
				// 12800 bytes, as the test expects.
				quiet = loud ? 0 : quiet + 1;
			}
			// quiet only grows once voice holds something, so silence alone never reaches
			// talkBack.
			if (quiet == QUIET_CHUNKS) {
				// The recorder is stopped during playback, so nothing is captured while the pet
				// speaks, and it starts again for the next utterance.
				recorder.stop();
				talkBack(voice.toByteArray(), me);
				voice.reset();
				quiet = 0;
				recorder.startRecording();
			}
		}
		recorder.stop();
		recorder.release();
	}

	/** The pet speaks the voice back at PLAY_RATE, then stands idle; stopRecord cuts it short. */
	private void talkBack(byte[] voice, Thread me) {
		view.stopAnimation();
		view.petAni_speak.start();
		view.mStatus = 13;
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, PLAY_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, voice.length,
				AudioTrack.MODE_STATIC);
		track.write(voice, 0, voice.length);
		track.play();
		// Playing time is samples over PLAY_RATE. 12800 bytes are 6400 samples, which take 533 ms
		// at 12000 Hz against 800 ms recorded.
		long end = System.currentTimeMillis() + voice.length / 2 * 1000L / PLAY_RATE;
		// Polling every 20 ms lets stopRecord cut playback short within about that time.
		while (recordThread == me && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		track.stop();
		track.release();
		// The pet returns to idle1 only when listening was not stopped; after a stop, whoever
		// stopped it sets the animation.
		if (recordThread == me) {
			view.stopAnimation();
			view.petAni_idle1.start();
			view.mStatus = 0;
		}
	}
}
