package com.brivazo.tool.blinkyflash.task;

import android.view.View;

//
// Callback actions between activity and AsyncTasks
//
public interface TaskListener {
	//
	// Triggered after the AsyncTask has published a result and it is
	// ready for processing
	//
	public void onResultSuccess(TaskResult result);
	//
	// Executes an action (e.g. updating a view) 
	//
	public void onActionDone(int actionId, Object payload);
	//
	// Executes an action (e.g. updating a view) 
	//
	public void onActionDoneWithView(int actionId, Object payload, View v);
	//
	// Triggered after the AsyncTask has published a result that has an
	// error
	//
	public void onResultError(TaskResult result);
}
