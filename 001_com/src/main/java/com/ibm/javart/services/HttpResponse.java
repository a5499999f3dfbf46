/*
 * Holds an HTTP response's status, status message, headers and body, and converts it to and from a
 * JSON object with the keys "headers", "status", "statusMessage" and "body". initialize parses a
 * JSON string and hands each top-level pair to setValue, which fills the matching field; a body
 * that is not a JSON string is parsed again as a nested HttpResponse. getBody turns the body into
 * text, and toJson calls getBody, so serializing a response recurses down any chain of nested
 * responses.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.json.IntegerNode;
import com.ibm.javart.json.JsonParser;
import com.ibm.javart.json.NameValuePairNode;
import com.ibm.javart.json.NullNode;
import com.ibm.javart.json.ObjectNode;
import com.ibm.javart.json.ParseException;
import com.ibm.javart.json.StringNode;
import com.ibm.javart.json.TokenMgrError;
import com.ibm.javart.json.ValueNode;
import com.ibm.javart.resources.Program;

import egl.core.ServiceInvocationException;
import egl.core.ServiceInvocationException_Ex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpResponse
{

	/**
	 * Maps header names to values. addHeader and the "headers" object in initialize both fill it,
	 * and getHeaders returns this map itself, so callers see later changes.
	 */
	private Map headers;

	private int status;

	private String statusMessage;

	/**
	 * getBody chooses how to render this from its runtime type: exception, nested response,
	 * string, or anything else including null.
	 */
	private Object body;

	public HttpResponse()
	{
		headers = new HashMap();
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setBody(JavartException body)
	{
		this.body = body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public void setBody(HttpResponse body)
	{
		this.body = body;
	}

	public void setStatusMessage(String message)
	{
		this.statusMessage = message;
	}

	public void addHeader(String name, String value)
	{
		// HashMap semantics: adding a name again replaces its earlier value.
		headers.put(name, value);
	}

	private String toJson(Program program)
	{
		ObjectNode responseNode = new ObjectNode();
		ObjectNode headersNode = new ObjectNode();

		for(Iterator iterator1 = headers.keySet().iterator(); iterator1.hasNext();)
		{
			String headerName = (String)iterator1.next();
			String headerValue = (String)headers.get(headerName);
			// A null key is written as an empty name, so every JSON pair still has a string name.
			if(headerName == null)
				headerName = "";
			// A null value becomes JSON null rather than a string.
			ValueNode v = headerValue == null ? (ValueNode)new NullNode() : (ValueNode)new StringNode(headerValue, false);
			headersNode.addPair(new NameValuePairNode(new StringNode(headerName, false), v));
		}

		responseNode.addPair(new NameValuePairNode(new StringNode("headers", false), headersNode));
		// The status is written as a JSON integer, e.g. 404, not the string "404".
		responseNode.addPair(new NameValuePairNode(new StringNode("status", false), new IntegerNode(String.valueOf(status))));
		responseNode.addPair(new NameValuePairNode(new StringNode("statusMessage", false), new StringNode(statusMessage, false)));
		// The body is embedded as a string value, not as a nested object. Reading this JSON back
		// takes the StringNode branch in setValue and stores that text, not a nested response.
		responseNode.addPair(new NameValuePairNode(new StringNode("body", false), new StringNode(getBody(program), false)));

		return responseNode.toJson();
	}

	public void initialize(String jsonResponse) throws ParseException
	{
		try
		{
			// The top-level JSON value must be an object; anything else fails this cast with a
			// ClassCastException.
			ObjectNode values = (ObjectNode)JsonParser.parse(jsonResponse.toString());
			// Pairs are applied in document order; for a repeated key the later status, message or
			// body wins, while headers merge into the existing map.
			for(Iterator iterator = values.getPairs().iterator(); iterator.hasNext(); setValue((NameValuePairNode)iterator.next()))
				;
		}
		// Tokenizer errors are ignored; the response keeps whatever was set so far
		catch(TokenMgrError tme) { }
		catch(ParseException pe)
		{
			// The offending text goes to stderr before the same exception is rethrown to the
			// caller.
			System.err.println((new StringBuffer("offending JSON string: '")).append(jsonResponse).append("'").toString());
			throw pe;
		}
	}

	private void setValue(NameValuePairNode pairNode) throws ParseException
	{
		// Keys are matched case-sensitively, and unknown keys are ignored.
		if("body".equals(pairNode.getName().getJavaValue()))
		{
			ValueNode node = pairNode.getValue();
			if(node instanceof StringNode)
				body = ((StringNode)pairNode.getValue()).toJava();
			else
			{
				// A non-string body must itself be a JSON object; it is serialized again and
				// parsed recursively into its own response.
				HttpResponse response = new HttpResponse();
				response.initialize(node.toJson());
				body = response;
			}
		} else
		if("statusMessage".equals(pairNode.getName().getJavaValue()))
			statusMessage = (String)pairNode.getValue().toJava();
		else
		if("status".equals(pairNode.getName().getJavaValue()))
			status = ((IntegerNode)pairNode.getValue()).getBigIntegerValue().intValue();
		else
		if("headers".equals(pairNode.getName().getJavaValue()))
		{
			ValueNode node = pairNode.getValue();
			// headers must be a JSON object; each pair is stored through the loop's update clause
			// after it is read.
			ObjectNode objectNode = (ObjectNode)node;
			NameValuePairNode pair;
			for(Iterator iterator = objectNode.getPairs().iterator(); iterator.hasNext(); headers.put(pair.getName().getJavaValue(), pair.getValue().toJava()))
				pair = (NameValuePairNode)iterator.next();

		}
	}

	public int getStatus()
	{
		return status;
	}

	public String getBody(Program program)
	{
		if(body instanceof JavartException)
		{
			// For a status outside 200 to 299, e.g. 404, or 0 when never set, the service
			// invocation exception's detail1 and detail2 receive the status code and message
			// before it is rendered.
			if((status >= 300 || status < 200) && (body instanceof ServiceInvocationException_Ex))
			{
				ServiceInvocationException exception = (ServiceInvocationException)((ServiceInvocationException_Ex)body).getRecord();
				exception.detail1.setValue(String.valueOf(status));
				exception.detail2.setValue(statusMessage);
			}
			return RestServiceUtilities.createJsonJavartException(program, (JavartException)body);
		}

		if(body instanceof HttpResponse)
			return ((HttpResponse)body).toJson(program);
		if(body instanceof String)
			return (String)body;
		else
			return "{}";
	}

	public String getStatusMessage()
	{
		return statusMessage;
	}

	public Map getHeaders()
	{
		return headers;
	}
}
