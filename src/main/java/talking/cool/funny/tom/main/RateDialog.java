/*
 * Builds an AlertDialog in its constructor. The positive button opens this package's store page,
 * and the negative button has no listener, so it only dismisses the dialog.
 */
package talking.cool.funny.tom.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import talking.cool.funny.tom.R;

/**
 * Asks the user to rate the app: "Rate" opens the app's page in the store, "Later" closes.
 */
public class RateDialog extends AlertDialog {

	public RateDialog(final MainActivity context) {
		super(context);
		setTitle(R.string.rate_title);
		setMessage(context.getString(R.string.rate_message));
		setButton(BUTTON_POSITIVE, context.getString(R.string.rate),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.later),
				(DialogInterface.OnClickListener) null);
	}
}
