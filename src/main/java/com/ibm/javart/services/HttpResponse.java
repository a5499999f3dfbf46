/*
 * Holds an HTTP response's status, message, headers and a body that may be a String, an exception
 * or a nested HttpResponse, and converts it to and from a JSON object keyed headers, status,
 * statusMessage and body. initialize parses such JSON, and setValue turns a non-string body into a
 * nested response by parsing that value again. getBody renders the body as text, first writing an
 * error status into a ServiceInvocationException record, then turning exceptions into JSON; toJson
 * reuses getBody, so nested responses serialize recursively.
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
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpResponse {
	private int status;
	private Object body;
	private String statusMessage;
	/**
	 * Holds String names and values; toJson casts both to String.
	 */
	private Map headers = new HashMap();
	public void setStatus(int status) {
		this.status = status;
	}
	public void setBody(JavartException exception) {
		this.body = exception;
	}
	public void setBody(String string) {
		this.body = string;
	}
	public void setBody(HttpResponse response) {
		this.body = response;
	}
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
	public void addHeader(String name, String value) {
		headers.put(name,value);
	}
	private String toJson(Program program) {
		ObjectNode object = new ObjectNode();
		
		
		ObjectNode headersObject = new ObjectNode(); 
		Set keySet = this.headers.keySet();
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String nextValue = (String) this.headers.get(key);
			// A null header name becomes "" and a null value becomes a JSON null.
			if (key==null) {
				key = "";
			}
			ValueNode valueNode;
			if (nextValue==null) {
				valueNode = new NullNode();
			} else {
				valueNode = new StringNode(nextValue,false);
			}
			headersObject.addPair(new NameValuePairNode(new StringNode(key,false), valueNode));
		}
		
		object.addPair(new NameValuePairNode(new StringNode(HttpRequest.HEADERS,false),headersObject));
		// The status goes out as an integer node built from its decimal text.
		object.addPair(new NameValuePairNode(new StringNode("status",false), new IntegerNode(String.valueOf(this.status))));
		object.addPair(new NameValuePairNode(new StringNode("statusMessage",false), new StringNode(this.statusMessage,false)));
		// Rendering goes through getBody, so exceptions and nested responses are serialized the
		// same way as when read directly.
		object.addPair(new NameValuePairNode(new StringNode(HttpRequest.BODY,false), new StringNode(getBody(program),false)));
		return object.toJson();
	}

	public void initialize(String jsonString) throws ParseException {
		// A token error leaves every field unchanged with no exception, while a ParseException is
		// printed with its input and rethrown.
		try {
			List pairs = JsonParser.parse(jsonString.toString()).getPairs();
			for (Iterator iterator = pairs.iterator(); iterator.hasNext();) {
				NameValuePairNode nameValueNode = (NameValuePairNode) iterator.next();
				setValue(nameValueNode);
			}
		} catch (TokenMgrError tme) {
			//do nothing
		}
		catch (ParseException re) {
			System.err.println("offending JSON string: '" + jsonString + "'");
			throw re;
		}
		
	}
	private void setValue(NameValuePairNode nameValueNode) throws ParseException {
		String name = nameValueNode.getName().getJavaValue();
		// Names other than body, statusMessage, status and headers are ignored.
		if (HttpRequest.BODY.equals(name)) {
			ValueNode value = nameValueNode.getValue();
			if (value instanceof StringNode) {
				this.body = nameValueNode.getValue().toJava();	
			} else {
				HttpResponse response = new HttpResponse();
				// A nested object body is turned back into JSON text and parsed by a new response,
				// so its own body may nest further.
				response.initialize(value.toJson());
				this.body = response;
			}
		} else if ("statusMessage".equals(nameValueNode.getName().getJavaValue())) {
			this.statusMessage = nameValueNode.getValue().toJava();
		} else if ("status".equals(name)) {
			// The status value must be a JSON integer, since it is cast to IntegerNode.
			this.status = ((IntegerNode)nameValueNode.getValue()).getBigIntegerValue().intValue();
		}
		else if (HttpRequest.HEADERS.equals(name)) {
			ObjectNode header = (ObjectNode)nameValueNode.getValue();
			List pairs = header.getPairs();
			for (Iterator iterator = pairs.iterator(); iterator.hasNext();) {
				NameValuePairNode pair = (NameValuePairNode) iterator.next();
				// Parsed headers are added to any already present, with the same name replacing
				// the earlier value.
				this.headers.put(pair.getName().getJavaValue(), pair.getValue().toJava());
			}
		}
	}
	
	public int getStatus() {
		return this.status;
	}
	public String getBody(Program program) {
		// check for exceptions here and record the status in them
		if (this.body instanceof JavartException) {
			// a status outside 200-299 indicates an error
			if ((this.status >= 300 || this.status < 200) &&
				   (this.body instanceof ServiceInvocationException_Ex )) {
				ServiceInvocationException service = (ServiceInvocationException) ((ServiceInvocationException_Ex)this.body).getRecord();
				service.detail1.setValue(String.valueOf(this.status));
				service.detail2.setValue(this.statusMessage == null ? "" : this.statusMessage);
			}
			return RestServiceUtilities.createJsonJavartException(program,(JavartException)this.body);
		} else if (this.body instanceof HttpResponse) {
			return ((HttpResponse)this.body).toJson(program);
		} else if (this.body instanceof String) {
			return (String) this.body;
		}
			
		else {
			// A null body, or any other type, renders as an empty JSON object.
			return "{}";
		}
		
	}
	public Object getBodyObject() {
		return this.body;
	}
	public String getStatusMessage() {
		return this.statusMessage;
	}
	public Map getHeaders() {
		// Returns the live map, so changes by the caller alter this response.
		return headers;
	}
}
