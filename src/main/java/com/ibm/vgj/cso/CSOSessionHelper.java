package com.ibm.vgj.cso;

/**
 * Passes one request at a time from a session's callers to its service
 * thread and the result back: postRequest/getRequest hand over the
 * request, postResult/getResult the exception it ended with (null when
 * it succeeded).  Each get waits until the matching post.
 */
class CSOSessionHelper
{
	private CSOSessionEvent _request;
	private CSOException _result;
	/**
	 * This flag is needed besides _result because a null result means success, so null cannot mark
	 * "no result yet".
	 */
	private boolean _hasResult;

	synchronized void postRequest(CSOSessionEvent request)
	{
		_request = request;
		notifyAll();
	}

	synchronized CSOSessionEvent getRequest()
	{
		// The loop rechecks after every wakeup, since notifyAll also wakes threads waiting on the
		// other slot.
		while (_request == null)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				// Keep waiting for a request.
			}
		}
		CSOSessionEvent request = _request;
		_request = null;
		return request;
	}

	synchronized void postResult(CSOException result)
	{
		_result = result;
		_hasResult = true;
		notifyAll();
	}

	synchronized CSOException getResult()
	{
		while (!_hasResult)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				// Keep waiting for the result.
			}
		}
		_hasResult = false;
		CSOException result = _result;
		_result = null;
		return result;
	}
}
