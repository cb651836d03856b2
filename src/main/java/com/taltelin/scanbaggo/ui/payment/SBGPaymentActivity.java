/*
 * Base activity for payment screens that adds a delayed progress indicator, a settable back
 * destination and helpers that show PayDialogFragment messages. showProgressDialog schedules a
 * runnable 150 ms ahead, and dismissProgressDialog cancels it, so work that ends within that delay
 * shows nothing. The two methods share the handler, runnable and pd fields. Subclasses set
 * backIntent to choose where back navigation goes, and any dialog that is still open is dismissed
 * on pause and on stop.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.taltelin.scanbaggo.core.ErrorHandler;
import com.taltelin.scanbaggo.core.ScanBagGoActivity;
import com.taltelin.scanbaggo.dialog.seamlessPay.PayDialogFragment;

@SuppressLint("Registered")
public class SBGPaymentActivity extends ScanBagGoActivity {

	/**
	 * When a subclass sets this, back navigation starts this intent and finishes the current
	 * screen instead of the default back behaviour.
	 */
	protected Intent backIntent;

	private ProgressDialog pd;

	private Handler handler;
	private Runnable runnable;

	@Override
	protected void onStop() {
		super.onStop();
		super.onStop();

		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	protected void updateWifiStatus(boolean isWifiEnabled) {

	}

	@Override
	protected void locationIsNotAStore(boolean notAStore) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// don't set up options menu
		return true;
	}

	protected void showProgressDialog(final String text) {
		handler = new Handler();

		final Window window = getWindow();
		// indeterminate() picks between two modes: blocking touches on the window, or showing the
		// title-bar spinner.
		if (!indeterminate()) {
			// The window ignores touches from now until dismissProgressDialog clears this flag.
			window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}

		runnable = () -> {
            if (text != null) {
                // This clears the touch flag and any earlier dialog first, so the new
                // non-cancelable modal dialog is what holds input from here on.
                dismissProgressDialog();
                pd = ProgressDialog.show(this, null, text, true, false);
            } else {
                // With null text, no dialog is shown; only the spinner is turned on, and only in
                // indeterminate mode.
                if (indeterminate()) {
                    setProgressBarIndeterminateVisibility(true);
                }
            }
        };

		// For example, if dismissProgressDialog runs 100 ms after this call, the runnable is
		// removed before it fires and no indicator ever appears.
		handler.postDelayed(runnable, 150);
	}

	protected void dismissProgressDialog() {
		try {
			final Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

			// This cancels a runnable that has not fired yet, so a dialog cannot pop up after the
			// work has already finished.
			handler.removeCallbacks(runnable);

			if (pd != null && pd.isShowing()) {
				try {
					pd.dismiss();
					pd = null;
				} catch (Exception e) {
				}
			}

			if (indeterminate()) {
				setProgressBarIndeterminateVisibility(false);
			}
		} catch (Exception e) {
			ErrorHandler.logPopGeneric(this, e);
		}
	}

	@Override
	public void onBackPressed() {
		if (backIntent != null) {
			startActivity(backIntent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Returns true when this activity is an AppCompatActivity, which picks the title-bar spinner
	 * mode over the touch-blocking flag.
	 */
	private boolean indeterminate() {
		return this instanceof AppCompatActivity;
	}

	/**
	 * Shows a PayDialogFragment with the given title and message under the given fragment tag.
	 */
	protected void showDialogFragment(String title, String message, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		PayDialogFragment frag = PayDialogFragment.newInstance(false);
		frag.setMessage(message);
		frag.setTitle(title);
		frag.show(fm, tag);
	}

	/**
	 * Like the three-argument version, but it also adds an "OK" positive button that runs the
	 * given listener.
	 */
	protected void showDialogFragment(String title, String message, String tag, View.OnClickListener listener) {
		FragmentManager fm = getSupportFragmentManager();
		PayDialogFragment frag = PayDialogFragment.newInstance(false);
		frag.setMessage(message);
		frag.setTitle(title);
		frag.setPositiveButtonListener(listener);
		frag.setPositiveButtonText("OK");
		frag.show(fm, tag);
	}

}
