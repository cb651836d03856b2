/*
 * Cancels the produce-scale session on the server, logging any failure rather than passing it on.
 * It then starts a GetCartTask on the same task fragment, so the cart is reloaded whatever the
 * outcome of the cancel.
 */
package com.taltelin.scanbaggo.tasks;

import com.taltelin.scanbaggo.core.CrashLogManager;
import com.taltelin.scanbaggo.transport.webservices.ScaleSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

import java.util.Arrays;

public class CancelScaleSessionTask extends TaltelinAsyncTask<Void, Void> {

    public CancelScaleSessionTask(TaskFragment taskFragment) {
        super(taskFragment);
    }

    @Override
    protected Void handleDoInBackground(SBGSvcEngine engine, Void... param) {
        try {
            new ScaleSvc(engine).cancelScale();
        } catch (Exception e) {
            CrashLogManager.logE(CancelOrderTask.TAG, Arrays.toString(e.getStackTrace()));
        }

        return null;
    }

    @Override
    protected void handlePostExecute(Void result) {
        GetCartTask task = new GetCartTask(taskFragment);
        task.execute();
    }
}
