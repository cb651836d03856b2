/*
 * Asks the message service for a message and hands any non-null result to the current activity.
 * Both the fetch and the hand-off are skipped when the activity is missing or finishing. The
 * status is logged at INFO level either way, and handleException is overridden to return false.
 */
package com.taltelin.scanbaggo.tasks;

import com.taltelin.scanbaggo.transport.models.Message;
import com.taltelin.scanbaggo.transport.webservices.MessageSvc;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CheckMessagesTask extends TaltelinAsyncTask<Void, Message> {

  private static final String TAG = CheckMessagesTask.class.getSimpleName();

  protected static final Logger log = Logger.getLogger(CheckMessagesTask.class.getSimpleName());


  public CheckMessagesTask(TaskFragment taskFragment, String text) {
    super(taskFragment, text);
  }

  @Override
  protected Message handleDoInBackground(SBGSvcEngine engine, Void... param) {
    Message message = null;
    if (getActivity() != null && !getActivity().isFinishing()) {
      message = new MessageSvc(engine).message();
    }
    log.log(Level.INFO, "SBG message: " + (message != null ? message.getStatus() : null));
    return message;
  }

  @Override
  protected void handlePostExecute(Message result) {
    // A null result, which also arises when the fetch was skipped, ends the task with no UI call.
    if (result == null) {
      return;
    }
    if (getActivity() != null && !getActivity().isFinishing()) {
      getActivity().handleMessage(result);
    }
  }

  @Override
  protected boolean handleException(Throwable throwable) {
    return false;
  }
}
