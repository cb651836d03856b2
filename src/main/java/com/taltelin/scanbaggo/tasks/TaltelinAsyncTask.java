package com.taltelin.scanbaggo.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.taltelin.scanbaggo.R;
import com.taltelin.scanbaggo.core.ErrorHandler;
import com.taltelin.scanbaggo.core.ScanBagGoActivity;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;
import com.taltelin.scanbaggo.transport.webservices.core.SBGSvcEngine;
import com.taltelin.scanbaggo.util.ServiceErrorDialogHandler;

import java.util.Random;
import java.util.logging.Logger;

/**
 * Extends AsyncTask adding helper methods for displaying a dialog. Override showDialog and dismissDialog to customize
 * how the dialog is displayed and implement your own services via handle*** methods or extend from this class to add
 * some default behavior to all your tasks like ErrorHandling
 */
public class TaltelinAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {

    protected static final Logger log = Logger.getLogger("TaltelinAsyncTask");

    private String message;

    protected TaskFragment taskFragment;
    
    private Runnable runnable;

    private Handler handler;

    private Throwable thrown;
    
    private SBGSvcEngine svcEngine;
    
    private ProgressDialog pd;

    public TaltelinAsyncTask() {
        // NO-TASK-FRAGMENT version intended for internal code. Do not
        // invoke this to call a task independent of a task fragment.
        // It will not work.
    }

    public TaltelinAsyncTask(TaskFragment taskFragment) {
        //call with default loading message.
        this(taskFragment, taskFragment.getString(R.string.loading));
    }

    /**
     * Without an activity or application this returns early: the task is never added to the
     * fragment and svcEngine stays null, so handleDoInBackground receives a null engine.
     */
    public TaltelinAsyncTask(TaskFragment taskFragment, String message) {
        this.taskFragment = taskFragment;
        this.message = message;
        ScanBagGoActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ScanBagGoApplication application = (ScanBagGoApplication) activity.getApplication();
        if (application == null) {
            return;
        }
        
        svcEngine = application.getSBGSvcEngine();
        // Registered here and removed in onPostExecute, so the fragment holds this task only while
        // it runs.
        taskFragment.addTask(this);
    }

    protected ScanBagGoActivity getActivity() {
        if (taskFragment != null) {
            // Null when the task has no fragment (no-argument constructor); callers here check for
            // null before using the activity.
            return (ScanBagGoActivity) taskFragment.getActivity();
        }
        else {
            return null;
        }
    }
    
    /**
     * Shows the dialog again when an activity is attached.
     */
    public void onAttach(ScanBagGoActivity scanBagGoActivity) {
        showDialog();
    }

    public void onDetach() {
    }

    @Override
    protected void onPreExecute() {
        showDialog();
        handlePreExecute();
    }

    @Override
    protected void onPostExecute(Result data) {
        dismissDialog();
        // The task is removed from the fragment before any result or error callback runs.
        taskFragment.removeTask(this);
        
        if(thrown == null) {
            handlePostExecute(data);
        }
        else {
            // false means the subclass did not deal with the error, so the generic service error
            // dialog is shown instead.
            if (handleException(thrown) == false) {
                ServiceErrorDialogHandler.showDialogForExcepton(getActivity(), thrown);
            } else {
                //even if error was handled, we want to put the app in a sane state.
                if(this instanceof SessionCheckTask) {
                    // SessionCheckTask still gets handlePostExecute after a handled error, so its
                    // handler must accept a null result.
                    handlePostExecute(null);
                }
            }
        }
        
    }

    @Override
    protected Result doInBackground(Params... data) {
        try {
            // Any Exception is stored and null is returned; the error is reported later on the UI
            // thread in onPostExecute. Errors that are not Exceptions are not caught here.
            return handleDoInBackground(svcEngine, data);
        }
        catch(Exception e) {
            thrown = e;
        }
        return null;
    }

    /*
     * returns true if this was called to configure an indeterminate spinner.
     */
    private boolean indeterminate() {
        // True whenever an activity is available; the message is not consulted.
        if(getActivity() != null) {
            return true;
        }
        else {
            return false;
        }
    }

    protected void showDialog() {
        // onPreExecute calls this on the UI thread, so the handler posts back to that thread.
        handler = new Handler();
        
        if(getActivity() != null && getActivity().getWindow() != null) {
            Window window = getActivity().getWindow();
            //Disable the screen so user can't do anything while we are "working".
            //since we use a handler it could be quite a long time.
            //If message is set then we will show some kind of progress dialog
            //that will block everything but BACK and using that for processing is OK.
            //Everything else should not have a dialog block them though.
            if(!indeterminate()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
        
        // The activity is checked again because this runs 150 ms later and the activity may be
        // gone by then.
        runnable = () -> {
        if (message != null) {
            if(getActivity() != null) {
                // Not cancelable, so back does not close it; only dismissDialog does.
                pd = ProgressDialog.show(getActivity(), null, message, true, false);
            }
        } else {
            //use indeterminate progress, but only if activity supports it.
            if(indeterminate()) {
                if(getActivity() != null) {
                    getActivity().setProgressBarIndeterminateVisibility(true);
                }
            }
        }
        };

        // The 150 ms delay means a task that finishes sooner never shows a dialog, because
        // dismissDialog removes the pending runnable first.
        handler.postDelayed(runnable, 150);
        
    }

    protected void showDialog(String[] dialogMessages) {
        handler = new Handler();
        
        // Requires an activity; this overload does not check getActivity() for null.
        if(getActivity().getWindow() != null) {
            Window window = getActivity().getWindow();
        
            //Disable the screen so user can't do anything while we are "working".
            //since we use a handler it could be quite a long time.
            //If message is set then we will show some kind of progress dialog
            //that will block everything but BACK and using that for processing is OK.
            //Everything else should not have a dialog block them though.
            if(!indeterminate()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
        
        runnable = new TimedDialogRunnable(message, dialogMessages);

        // The same runnable runs at 0.15, 3, 6, 9, 12 and 15 s. The first run shows the fixed
        // message and the other five switch to random entries. removeCallbacks cancels every
        // pending post.
        handler.postDelayed(runnable, 150);
        handler.postDelayed(runnable, 3000);
        handler.postDelayed(runnable, 6000);
        handler.postDelayed(runnable, 9000);
        handler.postDelayed(runnable, 12000);
        handler.postDelayed(runnable, 15000); 
    }
    
    /**
     * This class is used to create a customized dialog box when 
     * a task is running that needs several messages.
     *
     */
    public class TimedDialogRunnable implements Runnable {
        
        /**
         * Each pick is independent, so the same message can appear twice in a row.
         */
        final Random random = new Random();
        
        private String firstMessage;
        private String[] messages;
        private boolean firstRun;

        private TimedDialogRunnable(String firstMessage, String[] messages) {
            this.firstMessage = firstMessage;
            this.messages = messages;
            firstRun = true;
        }
        
        /**
         * If messages is non-null it must not be empty, because nextInt(0) throws.
         */
        public void run() {
            String dialogMessage = firstMessage;
            
            if (messages != null) {
                if(!firstRun) {
                    dialogMessage = messages[random.nextInt(messages.length)];
                } else {
                    firstRun = false;
                }
                
                // The dialog is created once and only its text is changed after that. pd is
                // shared, so dismissDialog closes it.
                if (pd == null) {
                    pd = ProgressDialog.show(getActivity(), null, dialogMessage, true, false);
                } else {
                    pd.setMessage(dialogMessage);
                }
              
            } else {
                //use indeterminate progress, but only if activity supports it.
                if(indeterminate()) {
                    getActivity().setProgressBarIndeterminateVisibility(true);
                }
            }
        }
    }

    protected void dismissDialog() {
        try {
            // Without an activity nothing is cleaned up, and the runnable stays posted.
            if (getActivity() == null)
                return;

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // handler is always set here, because onPreExecute calls showDialog first.
            handler.removeCallbacks(runnable);
            
            if (pd != null && pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    // dismissing may fail if the dialog's window is already gone
                }
            }
            
            if (indeterminate()) {
                getActivity().setProgressBarIndeterminateVisibility(false);
            }
            

        } catch (Exception e) {
            if (getActivity() != null) {
                // A failure while dismissing is logged and reported; it is not thrown to the
                // caller.
                ErrorHandler.logPopGeneric(getActivity(), e);
            }
        }
    }

    private void handlePreExecute() {
    }

    /**
     * Subclasses override this. Exceptions thrown here are caught in doInBackground.
     * svcEngine may be null (see constructor).
     */
    protected Result handleDoInBackground(SBGSvcEngine svcEngine, Params... params) {
        //does nothing with transport or params.
        //should be handled by subtasks.
        return null;
    }

    /**
     * If return true assume everything ok. If return false, then we don't know what to do and display a message.
     */
    protected boolean handleException(Throwable thrown) {
        // Return true once the subclass has shown its own feedback. false causes the generic error
        // dialog.
        return false;
    }

    /**
     * Called only when no exception was thrown, except for SessionCheckTask.
     */
    protected void handlePostExecute(Result result) {
    }

}
