/*
 * The positive button only closes the dialog, and the constructor just stores the given context.
 */
package com.taltelin.scanbaggo.dialog.wow;

import android.content.Context;
import android.content.DialogInterface;

import com.taltelin.scanbaggo.dialog.DialogHandler;

public class ExitAppDialogHandler extends DialogHandler {

	private Context context;

	public ExitAppDialogHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onPositiveClick(DialogInterface dialog, int id, Object... args) {
		dialog.dismiss();
	}
}
