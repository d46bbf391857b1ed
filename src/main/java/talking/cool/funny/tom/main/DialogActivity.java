/*
 * Builds a vertical layout in code: a message, a button that opens a store search for this app's
 * name and then finishes, and a button that only finishes. Both buttons are package-visible
 * fields, so the test clicks them directly.
 */
package talking.cool.funny.tom.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import talking.cool.funny.tom.R;

/**
 * A dialog that offers more apps: one button opens the store's search, the other closes.
 */
public class DialogActivity extends Activity {

	Button more;
	Button close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(this);
		message.setText(R.string.more_message);
		layout.addView(message);
		more = new Button(this);
		more.setText(R.string.more);
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uri.encode percent-escapes the app name so that spaces and reserved characters
				// stay inside the query value; a space becomes %20, as the test expects.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q="
						+ Uri.encode(getString(R.string.app_name)))));
				// Finishing right after starting the store means that Back from the store skips
				// this dialog.
				finish();
			}
		});
		layout.addView(more);
		close = new Button(this);
		close.setText(R.string.close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}
}
