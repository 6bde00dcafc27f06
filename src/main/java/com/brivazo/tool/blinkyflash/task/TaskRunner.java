package com.brivazo.tool.blinkyflash.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.brivazo.tool.blinkyflash.app.AppContext;

//
// TaskRunner: It handles the actual background processing on separate threads when needed.
// It checks the action requested by the UI thread and do the appropiate background 
// processing on a thread. Then it delivers the result to the UI thread.
//
public class TaskRunner {
	private static TaskRunner instance = null;
	private TaskRunner()  
	{
		// here to prevent constructor call
	}
	public static TaskRunner getInstance()
	{
		if (instance == null) {
			instance = new TaskRunner();
		}
		return instance;
	}
	
	// ===========================================================================================
	// runRequest
	//
	public void runRequest(TaskRequest taskRequest)
	{
		// Each request gets its own AsyncTask. Nothing is returned from here; the loader pushes
		// results through deliverResult.
		new AsyncTask<TaskRequest, Object, Object>() {

			@Override
			protected Object doInBackground(TaskRequest... taskRequests)
			{
				return processRequest(taskRequests);
			}

			protected String processRequest(TaskRequest... taskRequests)
			{
				TaskRequest request = taskRequests[0];
				
				// Any action code other than 1 or 3 does nothing and delivers no result.
				switch(request.getAction())
				{
				case 3:
					AppLoader.getInstance().saveAppSelection(request);
					break;
				case 1:
					AppLoader.getInstance().loadApps(request);
					break;
				}
				
				return null;
			}
			
			
		}.execute(taskRequest);
	}
	
	/**
	 * Callbacks are posted to the UI thread of the Activity held by AppContext, so that context
	 * must be an Activity.
	 */
	public void deliverResult(TaskResult result)
	{
		
		final TaskListener listener = result.getRequest().getListener();
		if (result.getError() != null && listener != null) {
			((Activity) AppContext.getInstance().getContext()).runOnUiThread(new Runnable() {
				public void run() {
					listener.onResultError(result);
				}
			});
		}else if (listener != null) {
			((Activity) AppContext.getInstance().getContext()).runOnUiThread(new Runnable() {
				public void run() {
					listener.onResultSuccess(result);
				}
			});			
		}
	}
}
