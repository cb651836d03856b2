/*
 * Reports to the host activity that no session is active, without calling any service. The
 * background step only builds an empty Message. handlePostExecute ignores that result and sends a
 * fresh message whose status is NO_ACTIVE_SESSION. handleException returns true for every
 * throwable.
 */
package com.taltelin.scanbaggo.tasks;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.webservices.MessageSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionCheckTask extends TaltelinAsyncTask<Void, Message> {
	
	protected static final Logger log = Logger.getLogger(SessionCheckTask.class.getSimpleName());
	
	public SessionCheckTask(TaskFragment taskFragment, String loadingMessage) {
		super(taskFragment, loadingMessage);
		
	}

	@Override
	protected Message handleDoInBackground(SBGSvcEngine svcEngine, Void... params) {
		return defaultToNotActive();
	}

	@Override
	protected void handlePostExecute(Message message) {
		// The message from the background step is passed along but never read; the status sent is
		// always NO_ACTIVE_SESSION.
		handleDefaultNotActive(message);
	}
	
	@Override
	protected boolean handleException(Throwable t) {
		// Returns true for any throwable without inspecting it, so this override shows no error of
		// its own.
		return true;
	}
	
	private void handleDefaultNotActive(Message message) {
		Message newMessage = new Message();
		newMessage.setStatus(Message.Status.NO_ACTIVE_SESSION);
		// With no host activity, or one that is already finishing, the message is dropped rather
		// than delivered.
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().handleMessage(newMessage);
		}
	}
	
	private Message defaultToNotActive() {
		// A blank Message with no status set; handlePostExecute never reads its contents.
		return new Message();
	}
	
	private Message checkActiveSession(SBGSvcEngine svcEngine) {
		Message message = null;
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (svcEngine == null) {
				ScanBagGoApplication application = (ScanBagGoApplication)getActivity().getApplication();
				if (application != null) {
					application.resetTaltelinTransport();
					svcEngine = application.getSBGSvcEngine();
				}
			}
			MessageSvc messageSvc = new MessageSvc(svcEngine);
			message = messageSvc.message();
		}
		
		log.log(Level.INFO, "SBG message: " + ((message != null) ? (message.getStatus()) : null));
		
		return message;
	}
	
	private void handleCheckActiveSession(Message message) {
		if (message == null) {
			message = new Message();
			message.setStatus(Message.Status.NO_ACTIVE_SESSION);
		} else if (message.getStatus() == Message.Status.CHECKOUT_FINISHED) {
			message.setStatus(Message.Status.NO_ACTIVE_SESSION);
		} else {
			message.setStatus(Message.Status.SESSION_ACTIVE);
		}
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().handleMessage(message);
		}
	}
}
