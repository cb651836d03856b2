package com.taltelin.scanbaggo.tasks.wow;

import com.taltelin.scanbaggo.core.ScanBagGoActivity;
import com.taltelin.scanbaggo.tasks.TaltelinAsyncTask;
import com.taltelin.scanbaggo.tasks.TaskFragment;
import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.webservices.MessageSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Asks the message service for the current message and passes any result to the activity. Errors
 * are never shown to the user.
 */
public class CheckMessagesTask extends TaltelinAsyncTask<Void, Message> {
	protected final static Logger log = Logger
			.getLogger("CheckMessagesTask");

	/**
	 * Constructs a "CheckMessagesTask" using the given task fragment.
	 * 
	 * @param taskFragment The fragment that is managing this task.
	 * @param msg The progress message.
	 */
	public CheckMessagesTask(TaskFragment taskFragment, String msg) {
		super(taskFragment, msg);
	}

	/**
	 * Asynchronous processing to fetch the current message.
	 * 
	 * @param engine A service engine for handling transactions with the
	 *            service.
	 * @param params none
	 */
	@Override
	protected Message handleDoInBackground(SBGSvcEngine engine,
			Void... params) {
		// Stays null when the activity is gone or finishing, and then no service call is made.
		Message result = null;
		// If the activity is gone or finishing, then don't do anything.
		if (getActivity() != null && !getActivity().isFinishing()) {
			// Call the message service.
			MessageSvc svc = new MessageSvc(engine);
			result = svc.message();
		}

		// Logs the message status, or null when nothing was fetched.
		log.log(Level.INFO,
				"SBG message: " + (result != null ? result.getStatus() : null));

		return result;
	}

	/**
	 * Passes the retrieved message to the activity.
	 * 
	 * @param result The message returned by the service.
	 */
	@Override
	protected void handlePostExecute(Message result) {

		// A null result covers both an empty reply and a skipped call. The activity is checked
		// again below because it may have finished while the call ran.
		if (null == result) {
			return;
		}
		
		// If the activity is still active, then continue
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().handleMessage(result);
		}

	}

	/**
	 * Exceptions are not reported to the user.
	 * 
	 * @param t The exception that was thrown.
	 */
	@Override
	protected boolean handleException(Throwable t) {

		// Returning false means this task shows no dialog for any error.
		return false;
	}

}
