/*
 * Polls every 50 ms while the view runs and this is still the view's gThread. When none of the
 * pet's animations is playing, it first restarts the recorder if setStopFlag was called since the
 * last restart, then asks the view for an idle action. stopFlag is volatile because setStopFlag is
 * called from other threads.
 */
package talking.cool.funny.tom.main;

import talking.cool.funny.tom.renderable.FileAnimation;

/**
 * Runs while the view's surface exists. Whenever no animation plays it starts an idle one, and
 * first, if the recorder was stopped since, starts listening again.
 */
public class GameBackGroundThread extends Thread {

	private MySurfaceView view;
	private volatile boolean stopFlag;

	public GameBackGroundThread(MySurfaceView view) {
		this.view = view;
	}

	/** Records that the recorder was stopped, so that the next idle moment restarts it. */
	public void setStopFlag() {
		stopFlag = true;
	}

	public void run() {
		// Checking gThread makes a thread the view has replaced stop at its next pass.
		while (view.running && view.gThread == this) {
			if (!isAnimating()) {
				if (stopFlag) {
					// The flag is cleared before startRecord, so one stop gives exactly one
					// restart.
					stopFlag = false;
					view.mcontext.startRecord();
				}
				view.runIdleAction();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Only the animations listed here keep idle actions away; an animation left out of the list
	 * would not count as playing.
	 */
	private boolean isAnimating() {
		FileAnimation[] all = { view.petAni_action1, view.petAni_action2,
				view.petAni_action3, view.petAni_action4, view.petAni_action5,
				view.petAni_idle1, view.petAni_idle2, view.petAni_idle3,
				view.petAni_prologue, view.petAni_left, view.petAni_right,
				view.petAni_head, view.petAni_laugh, view.petAni_trunl,
				view.petAni_trunr, view.petAni_listen, view.petAni_speak };
		for (int i = 0; i < all.length; i++) {
			if (all[i].isPlaying()) {
				return true;
			}
		}
		return false;
	}
}
