/*
 * Plain mutable holder with no checks. TaskRunner switches on action (1 loads apps, 3 saves a
 * selection), AppLoader reads extras, and TaskResult keeps the request so its listener can be
 * reached.
 */
package com.brivazo.tool.blinkyflash.task;

import android.os.Bundle;

//
// Request handed to the TaskRunner: action, extras, payload and the listener for the result
//
public class TaskRequest {
	private Bundle extras;
	private int action;
	private TaskListener listener;
	private Object payload;

	public TaskListener getListener() 
	{
		return listener;
	}
	public void setListener(TaskListener listener) 
	{
		this.listener = listener;
	}
	public Bundle getExtras() 
	{
		return extras;
	}
	public void setExtras(Bundle extras) 
	{
		this.extras = extras;
	}
	
	public int getAction() 
	{
		return action;
	}
	public void setAction(int action) 
	{
		this.action = action;
	}

	public Object getPayload() 
	{
		return payload;
	}
	public void setPayload(Object payload) 
	{
		this.payload = payload;
	}
}
