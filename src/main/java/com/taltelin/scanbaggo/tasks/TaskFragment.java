/*
 * Keeps background tasks connected to whichever activity currently hosts them. The fragment is
 * retained, holds the registered tasks in a list, and on each attach hands the new host activity
 * to every task. On detach it disconnects every task from the old host. Tasks join through addTask
 * and leave through removeTask.
 */
package com.taltelin.scanbaggo.tasks;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.taltelin.scanbaggo.core.ErrorHandler;
import com.taltelin.scanbaggo.core.ScanBagGoActivity;
import com.taltelin.scanbaggo.core.ScanBagGoApplication;

import java.util.ArrayList;

public class TaskFragment extends Fragment {
	
	/**
	 * ArrayList is not synchronized; addTask, removeTask and the lifecycle loops all touch it
	 * directly.
	 */
	private ArrayList<TaltelinAsyncTask> asyncTasks = new ArrayList<TaltelinAsyncTask>();
	
	public TaskFragment() {
		// don't allow the orientation to cause the async tasks to be re-created
		setRetainInstance(true);
	}
	
	public void addTask(TaltelinAsyncTask asyncTask) {
		asyncTasks.add(asyncTask);
	}
	
	public void removeTask(TaltelinAsyncTask asyncTask) {
		// ArrayList.remove(Object) drops only the first equal entry; a task that is not in the
		// list is ignored.
		asyncTasks.remove(asyncTask);
	}
	
	public ScanBagGoApplication getApplication() {
		// The cast assumes the host is a ScanBagGoActivity; the method returns null while no
		// activity is attached.
		ScanBagGoActivity parentActivity = (ScanBagGoActivity)getActivity();
		ScanBagGoApplication application = null;
		if (parentActivity != null) {
			application = (ScanBagGoApplication)parentActivity.getApplication();
		}
		return application;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
		try {
			// Connect tasks to new host activity
			for (TaltelinAsyncTask task : asyncTasks) {
				// Each task receives the context as its new host ScanBagGoActivity. A
				// NullPointerException from any task stops the loop, so later tasks are not
				// reattached, and the exception is logged and shown through ErrorHandler.
				task.onAttach((ScanBagGoActivity) activity);
			}
		} catch (NullPointerException npe) {
			ErrorHandler.logPopGeneric(getActivity(), npe);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		try {
			// Disconnect old host activity from tasks
			for (TaltelinAsyncTask task : asyncTasks) {
				task.onDetach();
			}
		} catch (NullPointerException npe) {
			ErrorHandler.logPopGeneric(getActivity(), npe);
		}
	}
}
