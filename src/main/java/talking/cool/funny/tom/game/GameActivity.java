/*
 * Builds a FrameLayout in code with a hit counter and a centred button. Each click on the button
 * adds one to hits, rewrites the counter from the hits format string, and moves the button to a
 * random spot inside the field. Touches elsewhere on the field reach no listener, so only clicks
 * on the button count.
 */
package talking.cool.funny.tom.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

import talking.cool.funny.tom.R;

/**
 * The game: a target that jumps to a random place each time it is hit, and a count of the hits.
 * A touch beside the target counts nothing. Back returns to the pet.
 */
public class GameActivity extends Activity implements View.OnClickListener {

	private int hits;
	private Random random = new Random();
	private TextView count;
	private Button target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout field = new FrameLayout(this);
		count = new TextView(this);
		count.setText(getString(R.string.hits, hits));
		field.addView(count);
		target = new Button(this);
		target.setText(R.string.target);
		target.setOnClickListener(this);
		field.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		setContentView(field);
	}

	public void onClick(View v) {
		hits++;
		count.setText(getString(R.string.hits, hits));
		View field = (View) target.getParent();
		// The offset is drawn from zero up to the field size minus the button size, which keeps
		// the button inside the field. For a 480-wide field and a 120-wide button, x falls in
		// 0..359. Math.max keeps the bound at least 1, because nextInt rejects 0 or less; a button
		// as wide as the field always gets x 0.
		target.setX(random.nextInt(Math.max(1, field.getWidth() - target.getWidth())));
		target.setY(random.nextInt(Math.max(1, field.getHeight() - target.getHeight())));
	}
}
