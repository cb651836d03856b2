/*
 * Reports "no active session" to the activity without contacting a server. handleDoInBackground
 * returns a new, empty Message, and handlePostExecute replaces whatever it receives with a Message
 * whose status is NO_ACTIVE_SESSION, delivering it only while the activity exists and is not
 * finishing. checkActiveSession and handleCheckActiveSession hold a server check through
 * MessageSvc and the mapping of its result to a session status.
 */
package com.taltelin.scanbaggo.tasks.wow;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.webservices.MessageSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionCheckTask extends TaltelinAsyncTask<Void, Message> {

    /** The log. */
    protected static final Logger log = Logger
            .getLogger(SessionCheckTask.class.getSimpleName());

    public SessionCheckTask(TaskFragment taskFragment, String progressMessage) {
        super(taskFragment, progressMessage);
    }

    @Override
    protected Message handleDoInBackground(SBGSvcEngine engine, Void... voids) {
        Message message = defaultToNotActive();
        return message;
    }

    @Override
    protected void handlePostExecute(Message message) {
        handleDefaultNotActive(message);
    }

    private void handleDefaultNotActive(Message message) {
        // The incoming message is discarded, so what the background step returned has no effect on
        // the status sent.
        message = new Message();

        message.setStatus(Message.Status.NO_ACTIVE_SESSION);


        // Skipped when the activity is gone or finishing, so nothing is delivered after the screen
        // closes.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().handleMessage(message);
        }
    }

    private Message defaultToNotActive() {
        return new Message();
    }

    /**
     * Swallows every error and returns true without showing a dialog or sending a message.
     */
    @Override
    protected boolean handleException(Throwable e) {
        return true;
    }

    /**
     * Returns null when the activity is missing or finishing; otherwise, when no engine is given,
     * resets the application's transport and takes its new engine before asking MessageSvc for the
     * current message.
     */
    private Message checkActiveSession(SBGSvcEngine engine) {
        Message message = null;
        if (getActivity() == null || getActivity().isFinishing()) {
            // just exit null, activity is dead.
        } else {
            if (engine == null) {
                ScanBagGoApplication application = (ScanBagGoApplication) getActivity().getApplication();
                if (application != null) {
                    application.resetTaltelinTransport();
                    engine = application.getSBGSvcEngine();
                }
            }
            message = new MessageSvc(engine).message();
        }

        log.log( Level.INFO,
                "SBG message: " + (message != null ? message.getStatus() : null) );

        return message;
    }

    /**
     * Null and CHECKOUT_FINISHED both become NO_ACTIVE_SESSION, and any other status becomes
     * SESSION_ACTIVE.
     */
    private void handleCheckActiveSession(Message message) {

        if (message == null) {
            message = new Message();
            message.setStatus(Message.Status.NO_ACTIVE_SESSION);
        } else if( message.getStatus() == Message.Status.CHECKOUT_FINISHED){
            message.setStatus(Message.Status.NO_ACTIVE_SESSION);
        } else{
            message.setStatus(Message.Status.SESSION_ACTIVE);
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().handleMessage(message);
        }
    }
}
