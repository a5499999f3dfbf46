package com.ibm.javart.services;

/**
 * The members of a JSON-RPC request (as RestProxy builds it for a
 * service, and the REST service side reads it):
 * {"bindingName" : ..., "method" : ..., "params" : [...]}, and of its
 * response: {"result" : ...} or {"error" : ...}.
 */
public class RestServiceDelegate
{
	public static final String JSON_RPC_METHOD_ID = "method";
	public static final String JSON_RPC_PARAMETER_ID = "params";
	public static final String JSON_RPC_BINDINGNAME_ID = "bindingName";
	public static final String JSON_RPC_RESULT_ID = "result";
	public static final String JSON_RPC_ERROR_ID = RestServiceUtilities.JSON_RPC_ERROR_ID;
	public static final String JSON_RPC_ID_ID = "id";

	private RestServiceDelegate()
	{
	}
}
