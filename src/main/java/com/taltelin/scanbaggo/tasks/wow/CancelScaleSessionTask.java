/*
 * Cancels the active produce-scale session via ScaleSvc, then starts a GetCartTask on the same
 * task fragment so the cart is refreshed.
 */
package com.taltelin.scanbaggo.tasks.wow;

import android.util.Log;

import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.webservices.ScaleSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

public class CancelScaleSessionTask extends TaltelinAsyncTask<Void, Void> {

	public CancelScaleSessionTask(TaskFragment taskFragment) {
		super(taskFragment);
	}

	@Override
	protected Void handleDoInBackground(SBGSvcEngine engine, Void... params) {
		// Failures of cancelScale are logged with their stack trace and swallowed, so they never
		// leave handleDoInBackground, and the method returns null either way.
		try {
			ScaleSvc svc = new ScaleSvc(engine);
			svc.cancelScale();
		} catch(Exception ee) {
			CrashLogManager.logE("CancelScaleSessionTask", Log.getStackTraceString(ee));
		}
		
		return null;
	}

	@Override
	protected void handlePostExecute(Void result) {
		// refresh the cart once the scale session is cancelled
		new GetCartTask(taskFragment).execute();
	}

}
