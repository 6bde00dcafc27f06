package com.brivazo.tool.blinkyflash.task;

//
// It contains the data that was requested by the main UI thread
// and the original request itself.
//
public class TaskResult {
	private Object data;
	/**
	 * When non-null and a listener is set, deliverResult routes the result to onResultError
	 * instead of onResultSuccess.
	 */
	private String error;
	private TaskRequest request;
	
	public Object getData() 
	{
		return data;
	}
	public void setData(Object data) 
	{
		this.data = data;
	}

	public TaskRequest getRequest() 
	{
		return request;
	}
	public void setRequest(TaskRequest request) {
		this.request = request;
	}
	public String getError() 
	{
		return error;
	}
	public void setError(String error) 
	{
		this.error = error;
	}

}
