package com.ibm.javart.services;

import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.json.ArrayNode;
import com.ibm.javart.json.JsonParser;
import com.ibm.javart.json.JsonUtilities;
import com.ibm.javart.json.NullNode;
import com.ibm.javart.json.ObjectNode;
import com.ibm.javart.json.ParseException;
import com.ibm.javart.json.ValueNode;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.ContainerArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ServiceUtilities;
import com.ibm.javart.xml.EGLToXMLConverter;
import com.ibm.javart.xml.XMLtoEGLConverter;

import egl.core.ServiceBindingException_Ex;
import egl.core.ServiceInvocationException;
import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceKind;
import egl.core.ServiceLib_Lib;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class RestProxy implements WebServiceReference2  {

	private static final long serialVersionUID = 75L;
	private static final String MIME_HTML = "text/html";
	private static final String MIME_XML = "application/xml";
	private static final String MIME_JSON = "application/json";
	private static final String MIME_FORM = "application/x-www-form-urlencoded";
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String UTF8_ENC = "; charset=UTF-8";

	private String bindingName;
	private String password;
	private String userId;
	private String baseUrl;
	private Program program;

	// map of header keywords
	private Map requestHeaders;

	// http requests and responses
	private HttpResponse currentResponse;
	private HttpRequest currentRequest;

	/** 
	 * EGL view of the current HttpResponse. Built on demand by getCurrentResponse
	 * and reset to null at the start of each invocation.
	 */
	private egl.core.HttpResponse eglResponse;
	
	/** 
	 * EGL view of the current HttpRequest. Built on demand by getCurrentRequest
	 * and reset to null at the start of each invocation.
	 */
	private egl.core.HttpRequest eglRequest;

	private Dictionary eglServiceParams;

	/**
	 * Creates an instance of a RestProxy. This constructor does not throw any
	 * exceptions since it does not do any processing other than setting local
	 * variables.
	 * @param p program that this proxy will execute (for array indexes when calling a service)
	 * @param bindingName parts handler name used in trace message
	 */
	RestProxy(Program p, String bindingName) {
		program = p;
		this.bindingName = bindingName;
		requestHeaders = new HashMap();
	}

	public String getEndpoint() throws JavartException {
		return baseUrl;
	}


	public MethodParameter[] parameters(String methodName) throws JavartException {
		return null;
	}
	/**
	 * updates endpoint value set in parts handler.
	 * @param url value to set for endpoint
	 * @return void 
	 * @throws JavartException
	 */

	public void setEndpoint(String url) throws JavartException {
		// Null or empty values are ignored, so the previous endpoint stays in effect. The same
		// rule applies to the password and the user ID.
		if (url != null && url.length() > 0) {
			baseUrl = url;
		}
	}
	/**
	 * updates password value set in parts handler.
	 * @param pass value to set for password
	 */
	public void setPassword(String pass) throws JavartException {
		if (pass != null && pass.length() > 0) {
			password = pass;
		}
	}
	/**
	 * updates userId set in parts handler.
	 * @param id
	 */
	public void setUserID(String id) throws JavartException {
		if (id != null && id.length() > 0) {
			userId = id;
		}	
	}
	/**
	 * updates headers set in handler.
	 * @param headers dictionary containing headers
	 */
	public void setRequestHeaders(Dictionary headers) throws JavartException {
		// Replaces all earlier headers, including any timeout or Authorization header; values are
		// stored as strings.
		requestHeaders = new HashMap();
		String keys[] = headers.getKeyArray();
		AnyRef values[] = headers.getValueArray();
		for (int i = 0; i < keys.length; i++) {
			requestHeaders.put(keys[i], ConvertToString.run(program, values[i]
					.value()));
		}
	}
	/**
	 * return dictionary value of requestHeaders
	 */
	public Dictionary getRequestHeaders() throws JavartException {
		final Dictionary headers = new Dictionary("requestHeaders",
				false, 1);
		for (Iterator i = requestHeaders.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			headers.insert((String) entry.getKey(), new AnyRef(
					(String) entry.getKey(), Assign.run(program,
							new StringItem((String) entry.getKey(), -2,
									"S;"), entry.getValue())));
		}
		return headers;
	}

	/**
	 * initialize current request, response, eglRequest and eglResponse.
	 * Sets Authentication from userId and password information
	 */
	private void init()throws JavartException {
		// Initialize
		currentResponse = new HttpResponse();
		currentRequest = new HttpRequest();
		eglRequest = null;
		eglResponse = null;

		//We need to set up Authorization
		RestServiceUtilities.setAuthenticationFromHttpAuthentication(userId, password, requestHeaders);

	}
	/** 
	 * executed when vgService is invoked. It serializes Egl to JSON message, builds service input
	 * converts the JSON return response to deserialize into a returnValue value. 
	 * @param methodName, name of methods which is being invoked
	 * @param MethodList list containing input, output parameter information 
	 * @return vgInvokeServiceResult, result object returned by egl service. 
	 */
	public Object ezeInvoke(String methodName, String operationID, Object[] MethodList)
			throws JavartException {
		Object result = null;
		Trace trace = program._runUnit().getTrace();
		if ( trace.traceIsOn(1))
			trace.put(
				"    ezeInvokeEglService(" + methodName + ')');
		try 
		{
			// Initialize
			init();
			// Set headers to always specify JSON requests	

			String responseBody=null;

			// The charset suffix makes the header "application/json; charset=UTF-8".
			String mimeType = MIME_JSON + UTF8_ENC;
			// The JSON-RPC call always overwrites Content-Type, ignoring any value the caller set
			// through setRequestHeaders, in this call's copy of the headers.
			Map headers = new HashMap(requestHeaders);
			headers.put(CONTENT_TYPE, mimeType);

			String body = "";
			String urlFormat = "";
			urlFormat = eglToJson(methodName, getRequestParameters((MethodParameter[]) MethodList));
			RestServiceInvoker caller = new RestServiceInvoker(program);
			HttpResponse httpResponse = null;
			try 
			{
				// Always a POST to baseUrl with a JSON-RPC body; query parameters are always
				// empty.
				currentRequest = HttpRestRequest.create(baseUrl, "POST", headers, new HashMap(), urlFormat);
				httpResponse = caller.invokeRestService(currentRequest);
				currentResponse = httpResponse;

				// Operator precedence makes this (non-null and status below 200) or (status 300 or
				// above), so a null response still reaches getStatus in the second clause and
				// throws before the 2xx check.
				if (httpResponse != null && httpResponse.getStatus() < 200
						|| httpResponse.getStatus() >= 300) 
				{

					if (httpResponse.getBodyObject() instanceof JavartException) 
					{
						throw (JavartException) httpResponse
								.getBodyObject();
					}
					try {
						ValueNode value = JsonUtilities.getValueNode(
								JsonParser.parse(httpResponse
										.getBody(program)),
								RestServiceUtilities.JSON_RPC_ERROR_ID,
								new NullNode());
						// there is an error reported in the expected format.
						// convert it to a serviceInvocationException and throw it
						if (value instanceof ObjectNode) {

							ValueNode errorValues = JsonUtilities.getValueNode(
									(ObjectNode) value,
									RestServiceUtilities.JSON_RPC_ERROR_ID,
									new NullNode());
							if (errorValues instanceof ObjectNode) 
							{

								ServiceInvocationException e = new ServiceInvocationException(
										"", null, program);
								List contents = e.contents();

								boolean throwJavartException = false;
								for (int i = 0; i < contents.size(); i++) 
								{
									Storage item = (Storage) contents.get(i);
									try 
									{
										ValueNode node = (JsonUtilities
												.getValueNode(
														(ObjectNode) errorValues,
														item
														.name(),
														null));
										// If the error object lacks any field of
										// ServiceInvocationException, the error is rethrown as a
										// plain JavartException built from messageID and message
										// instead of as a ServiceInvocationException_Ex.
										if (node == null) {
											throwJavartException = true;
											break;
										}
										// A field whose JSON value cannot be assigned is skipped
										// by the catch below, so a partially filled exception
										// record can still be thrown.
										Assign
												.run(
														program,
														item,
														node
														.toJava());
									} catch (Exception ex) {
										// ignore fields that cannot be assigned
									}
								}
								if (!throwJavartException) {
									throw new ServiceInvocationException_Ex(e);
								} else {
									throw new JavartException(
											e.messageID.getValue(),
											e.message.getValue());

								}

							}
						}
						// Reached when the non-2xx body parses but holds no error object in the
						// expected format; the raw body becomes the cause and the status becomes
						// the detail.
						throw RestServiceUtilities
								.buildServiceInvocationException(
										program,
										"EGL1549E",
										new String[] { bindingName,
												methodName, "POST" },
										new Exception(httpResponse
												.getBody(program)),
										"" + httpResponse.getStatus(),
										ServiceKind.REST);
					} 
					catch (ParseException e) 
					{
						throw RestServiceUtilities
								.buildServiceInvocationException(
										program,
										"EGL1550E",
										new String[] { bindingName,
												httpResponse
												.getBody(program) },
										e,
										ServiceKind.REST);
					}
				}
			} 
			catch (ServiceInvocationException_Ex sie) 
			{

				// When the invocation exception carries no detail1, it is filled with the HTTP
				// status if that status is outside 2xx, otherwise with "-1", so callers always see
				// a non-empty detail1.
				if (((ServiceInvocationException) sie.getRecord())
						.detail1.getValue().length() == 0) 
				{
					String detail1 = "-1";
					if (httpResponse != null
							&& (httpResponse.getStatus() < 200 || httpResponse
									.getStatus() >= 300)) 
					{
						detail1 = ""	+ httpResponse.getStatus();
					}
					((ServiceInvocationException) sie.getRecord()).detail1
							.setValue(detail1);
				}

				throw sie;
			} 
			catch (ServiceBindingException_Ex sbe) 
			{

				throw sbe;
			} 
			catch (Exception e) 
			{

				throw RestServiceUtilities.buildServiceInvocationException(
						program,
						"EGL1549E",
						new String[] { bindingName, methodName,
								"POST" },
								e,
								((httpResponse != null) ? ("" + httpResponse.getStatus())
										: ("" + RestServiceUtilities.HTTP_STATUS_FAILED)), ServiceKind.REST);
			}
			if (program._runUnit().getTrace()
					.traceIsOn(1)) 
			{

				program._runUnit().getTrace().put(
						" Response Status:"
						+ httpResponse.getStatus() + " status msg:"
						+ httpResponse.getStatusMessage() + " header:"
						+ RestServiceUtilities.convert(httpResponse.getHeaders())
						+ " body:" + httpResponse.getBody(program));
			}
			responseBody = httpResponse.getBody(program);
			// deserialize the EGL output using the JSON string


			jsonToEgl4EglService(getResponseParameters((MethodParameter[]) MethodList), responseBody);
			result = getReturnParameter(MethodList);

		}
		finally 
		{
			//remove the timeout header
			setTimeout(-1);
		}
		
		
		return result;
	}
	
	
	
	
	/** 
	 * executed when vgService is invoked. This method is not used for interfaces with eglService. It is used for non-egl service interfaces
	 * @param methodName, name of methods which is being invoked
	 * @param httpMethod, HTTP method to be invoked
	 * @param requestFormat, Whether to serialize input to JSON message, Form data, XML or String
	 * @param responseFormat, Whether to deserialize output from JSON message, Form data, XML or String
	 * @param timeout, wait time for service response. Ignored if timeout is <0.
	 * @param urlFormat, url portion represented as array. It contains either a String literal or MethodParameter index. 
	 * @param MethodList list containing input, output parameter information 
	 * @return vgInvokeServiceResult, result object returned by egl service. 
	 */
	public Object ezeInvoke(String methodName, String httpMethod, int requestFormat, int responseFormat, int timeout, Object[] urlFormat,
			Object[] MethodList) 
	throws JavartException 
	{
		JavartSerializable result = null;
		Trace trace = program._runUnit().getTrace();
		try 
		{
			// Set before init so the timeout travels with this request's headers; the finally
			// block removes it on every exit path.
			setTimeout(timeout);
			// Initialize
			init();

			// A Content-Type header set by the caller through setRequestHeaders wins; the request
			// format only chooses a default, in this call's copy of the headers. An unlisted format
			// falls back to text/html.
			Map headers = requestHeaders;
			if (!requestHeaders.containsKey(CONTENT_TYPE)) 
			{

				String mimeType = MIME_HTML;
				switch (requestFormat) {
				case 2:
					mimeType = MIME_JSON;
					break;
				case 1:
					mimeType = MIME_XML;
					break;
				case 3:
					mimeType = MIME_FORM;
					break;
				case 0:
					break;
				}
				String mimeContent = mimeType + UTF8_ENC;
				headers = new HashMap(requestHeaders);
				headers.put(CONTENT_TYPE, mimeContent);

			}
			String urlStr = "";
			String body = "";
			if (urlFormat != null) 
			{

				for (int i = 0; i < urlFormat.length; i++) 
				{
					if (urlFormat[i] instanceof String) {
						urlStr += urlFormat[i];
					} 
					else if (urlFormat[i] instanceof Integer && ((Integer) urlFormat[i]).intValue() > -1) 
					{

						// A non-negative Integer in urlFormat is an index into MethodList; a
						// negative Integer is ignored, and any other element type is skipped.
						MethodParameter mp = ((MethodParameter) MethodList[((Integer) urlFormat[i]).intValue()]);
						urlStr += ConvertToString.run(program, mp
								.parameter());
					}
				}

			}

			// A URL assembled from parts is URL-encoded only when it does not start with "http".
			// An absolute URL is left as given, but baseUrl is still prepended below whenever it
			// is set.
			if (urlStr != null && urlStr.length() > 0 && urlStr.trim().toLowerCase().indexOf("http") != 0) 
			{

				urlStr = ServiceLib_Lib.encodeURL(program, ConvertToString.run(program, urlStr));
			}

			if (baseUrl != null && baseUrl.length() > 0) 
			{
				urlStr = baseUrl + urlStr;
			}
			if (program._runUnit().getTrace().traceIsOn(1)) 
			{
				trace.put(
						"    ezeInvokeEglService(" + methodName + " httpMethod:" + httpMethod + " requestFormat" + 
						requestFormat + " responseFormat" + responseFormat + 
						" timeout:" + timeout + " url:" + urlStr
						+ ')');
			}
			// GET requests never carry a body, whatever the request format.
			if (!"GET".equals(httpMethod)) 
			{
				switch (requestFormat) 
				{
				case 2:

					String urlFormat2 = eglToJson(getRequestParameters((MethodParameter[]) MethodList));

					body += urlFormat2;
					break;
				case 1:

					String urlFormat3 = eglToXml(getRequestParameters((MethodParameter[]) MethodList));

					body += urlFormat3;
					break;
				case 3:

					String urlFormat4 = eglToFormData(getRequestParameters((MethodParameter[]) MethodList));
					body += urlFormat4;
					break;
				case 0:

					// With string format, the body is taken from the first MethodList entry,
					// whatever its kind.
					body += ConvertToString.run(program,
							((MethodParameter) MethodList[0]).parameter());
					break;
				}
			}
			HttpRequest httpRequest = null;
			HttpResponse httpResponse = null;
			RestServiceInvoker caller = new RestServiceInvoker(program);
			try 
			{
				httpRequest = HttpRestRequest.create(urlStr, httpMethod,
						headers, new HashMap(), body);
				currentRequest = httpRequest;
				httpResponse = caller.invokeRestService(httpRequest);
				currentResponse = httpResponse;

				check4Exception( httpResponse );
			}
			catch (ServiceInvocationException_Ex sie) 
			{

				throw sie;
			} catch (ServiceBindingException_Ex sbe) 
			{

				throw sbe;
			} catch (Exception e) 
			{

				throw RestServiceUtilities.buildServiceInvocationException(
						program,
						"EGL1549E",
						new String[] { bindingName, methodName,
								httpMethod },
								e,
								((httpResponse != null) ? ("" + httpResponse.getStatus())
										: ("" + RestServiceUtilities.HTTP_STATUS_FAILED)), ServiceKind.REST);

			}
			if (program._runUnit().getTrace().traceIsOn(1)) 
			{

				if (httpResponse != null) 
				{
					program._runUnit().getTrace().put(
							" Response Status:" + httpResponse.getStatus()
							+ " status msg:"
							+ httpResponse.getStatusMessage()
							+ " header:"
							+ RestServiceUtilities.convert(httpResponse
									.getHeaders()) + " body:"
									+ httpResponse.getBody(program));
				} else 
				{
					program._runUnit().getTrace().put(" Response is null");
				}
			}
			// only a response in the 2xx range is deserialized
			if (httpResponse.getStatus() < 200 || httpResponse.getStatus() >= 300) 
			{
				throw RestServiceUtilities.buildServiceInvocationException(
						program,
						"EGL1549E",
						new String[] { bindingName, methodName,
								httpMethod },
								new Exception(httpResponse.getBody(program)), httpResponse
								.getStatus()
								+ "", ServiceKind.REST);
			}
			if (httpResponse != null) 
			{

				String responseBody = httpResponse.getBody(program);
				result = getReturnParameter(MethodList);
				// With no return parameter nothing is deserialized, even when out parameters
				// exist, and the method returns null.
				if (result != null) 
				{
					switch (responseFormat) 
					{
					case 2:
						jsonToEgl(getResponseParameters((MethodParameter[]) MethodList), responseBody);
						break;
					case 1:
						xmlToEgl(getResponseParameters((MethodParameter[]) MethodList), responseBody);
						break;
					case 3:
						formDataToEgl(getResponseParameters((MethodParameter[]) MethodList), decodeFormData(responseBody));
						break;
					case 0:
						Assign.run(program, result, responseBody);
						break;
					}
				}
			}

		}
		finally 
		{
			//remove the timeout header
			setTimeout(-1);
		}
		return result;
	}
	/** 
	 * check the response object of type HttpResponse for an exception
	 * @param httpResponse http response from rest service
	 * @return void 
	 * @throws JavartException exception carried in the response body
	 */
	private void check4Exception(HttpResponse httpResponse)throws JavartException 
	{

		if (httpResponse != null) 
		{
			if (httpResponse.getBodyObject() instanceof ServiceInvocationException_Ex) 
			{

				// Rethrows the exception of the record carried in the body, not the wrapper object
				// itself.
				throw ((ServiceInvocationException_Ex) ((ServiceInvocationException_Ex) httpResponse
						.getBodyObject())).getRecord().exception();
			} 
			else if (httpResponse.getBodyObject() instanceof JavartException) 
			{
				throw (JavartException) httpResponse.getBodyObject();
			}
		}
	}

	/** 
	 * Set a timeout value in requestHeaders; a negative value removes it. 
	 * @param timeout value to set 
	 * @return void
	 */
	public void setTimeout(int timeout) 
	{
		if (timeout > -1) 
		{
			requestHeaders.put("EGL_TIMEOUT", ""
					+ timeout);
		} 
		else 
		{
			requestHeaders.remove("EGL_TIMEOUT");
		}
	}

	/** 
	 * serialize EGL items into an XML message using EGLToXMLConverter
	 * @param items a list of egl program params 
	 * @return urlFormat String serialized egl message 
	 * @throws JavartException exception if conversion fails
	 */
	private String eglToXml(List items) throws JavartException 
	{
		// With no items the result is "{}", the same default as the JSON path. One item is
		// converted directly, and several are wrapped in a dictionary keyed by item name.
		String theReturn = "{}";

		// handle the case where there is only one value specially - do not dress
		// wrap inside a type name
		if (items.size() == 1) {
			theReturn = EGLToXMLConverter.convertToXML(program,
					items.get(0), false);
		}
		else if (items.size() > 1) {
			Dictionary dict = new Dictionary("", false, 1);
			for (Iterator i = items.iterator(); i.hasNext();) {
				Storage item = (Storage) i.next();
				dict.insert(item.name(), new AnyRef(item.name(), item));
			}
			return EGLToXMLConverter.convertToXML(program, dict, false);
		}
		return theReturn;
	}

	/** 
	 * Deserializes an XML string into the single EGL response parameter using XMLtoEGLConverter
	 * @param items List of Egl program params
	 * @param responseBody XML string value that needs to be converted into EGL object
	 * @return void
	 * @throws JavartException exception if conversion fails
	 */
	private void xmlToEgl(List items, String responseBody)
	throws JavartException 
	{
		// handle the case where there is only one value specially - do not dress
		// wrap inside a type name
		if (items.size() == 1) {
			// Likewise, XML is mapped only when there is exactly one response parameter.
			XMLtoEGLConverter.convertToEgl(program, items.get(0),
					responseBody);
		}
	}

	/** 
	 *  This method is used when vgInvokeEglService. It converts a EGL service object into their egl object into a JSON String
	 * @param methodName name of the service method
	 * @param list List of Egl program params
	 * @return urlFormat string value representing JSON output message.
	 * @throws JavartException 
	 */
	private String eglToJson(String methodName, List list)  throws JavartException 
	{
		JavartSerializable params = getEglParams();

		((AnyRef) ((Dictionary) params)
				.get(RestServiceDelegate.JSON_RPC_METHOD_ID))
				.update(Assign.run(program, new StringItem(
						RestServiceDelegate.JSON_RPC_METHOD_ID, -2,
				"S;"), methodName));

		// The parameter array is cached across calls; resize and set replace its contents, so the
		// same dictionary is reused on each invocation.
		ReferenceArray a = (ReferenceArray) ((AnyRef) ((Dictionary) params)
				.get(RestServiceDelegate.JSON_RPC_PARAMETER_ID)).value();
		a.resize(program, list.size());

		for (int i = 0; i < list.size(); i++) {
			Storage origParm = (Storage) list.get(i);
			AnyRef parm = new AnyRef(origParm.name(), origParm);
			a.set(i, parm);
		}

		List newList = new ArrayList();
		newList.add(params);
		return eglToJson(newList);
	}

	/** 
	 *  This method is used when vgInvokeEglService. 
	 * @return eglServiceParams  Dictionary containing service parameters and service method informattion.
	 * @throws JavartException exception is unable to create dictionary items for input and output parameters requried for the service.
	 */
	private Dictionary getEglParams() throws JavartException {
		// Built once and reused. The method entry starts as an empty AnyRef and is filled in by
		// eglToJson for each call.
		if (eglServiceParams == null) {
			eglServiceParams = new Dictionary("", false, 1);
			
			//Add the bindingName to the dictionary.
			eglServiceParams.insert(
					RestServiceDelegate.JSON_RPC_BINDINGNAME_ID,
					new AnyRef(RestServiceDelegate.JSON_RPC_BINDINGNAME_ID,
							Assign.run(
							program,
							new StringItem(RestServiceDelegate.JSON_RPC_BINDINGNAME_ID, -2, "S;"),
							bindingName)));
			
			eglServiceParams.insert(RestServiceDelegate.JSON_RPC_METHOD_ID,
					new AnyRef(RestServiceDelegate.JSON_RPC_METHOD_ID));
			
			ReferenceArray a = new ReferenceArray(RestServiceDelegate.JSON_RPC_PARAMETER_ID,
					program, 0, 0, Integer.MAX_VALUE,
					"") {
				@Override
				public Reference makeNewElement(Program p)
						throws JavartException {
					// Each new array slot starts as an empty AnyRef so that resize can grow the
					// array.
					return new AnyRef("");
				}
			};
			eglServiceParams.insert(RestServiceDelegate.JSON_RPC_PARAMETER_ID, 
					new AnyRef(RestServiceDelegate.JSON_RPC_PARAMETER_ID, a));
		}
		return eglServiceParams;
	}

	/** 
	 * This method is used when EglService is invoked using vgInvokeEglService,vgInvokeService.
	 * It converts a list of EGL items into their respecive json objects and return a Json output message
	 * @param list List of Egl program params
	 * @return urlFormat String value of the input EGL program params converted to their respective JSON objects. 
	 * @throws JavartException exception if conversion fails
	 */
	private String eglToJson(List list) throws JavartException {
		String theReturn = "{}";
		// One item is serialized on its own, without a wrapping array; several items become a JSON
		// array, and none give "{}".
		if (list.size() == 1) {
			theReturn = EGLToJSONConverter.convertToJson(program,
					list.get(0)).toJson();
		} else if (list.size() > 1) {
			ArrayNode array = new ArrayNode();
			for (Iterator i = list.iterator(); i.hasNext();) {
				array.addValue(EGLToJSONConverter.convertToJson(program, i
						.next()));
			}
			return array.toJson();
		}
		return theReturn;
	}

	/** 
	 * This method is used when EglService is invoked using vgInvokeEglService, vgInvokeService 
	 * for JSON_RPC. It converts a JsonNode into their respective egl objects. 
	 * @param responseParams parameters that need to be converted into egl object
	 * @param responseBody response string value for the service method
	 * @throws JavartException Exception if the response cannot be parsed or converted
	 */
	private void jsonToEgl4EglService(List responseParams, String responseBody)
	throws JavartException 
	{
		try {
			ObjectNode json = JsonParser.parse(responseBody);
			ValueNode responseData = JsonUtilities.getValueNode(json,
					RestServiceDelegate.JSON_RPC_RESULT_ID, new NullNode());
			// Several response parameters are filled by position from a result array, so the array
			// needs at least as many entries as there are parameters. When the result is not an
			// array and several parameters are expected, nothing is assigned.
			if (responseParams.size() > 1
					&& responseData instanceof ArrayNode) {
				List values = ((ArrayNode) responseData).getValues();
				for (int i = 0; i < responseParams.size(); i++) {
					JSONToEGLConverter.convertToEgl(program, 
							responseParams.get(i), (ValueNode) values.get(i));
				}
			} else if (responseParams.size() == 1) {
				JSONToEGLConverter.convertToEgl(program,
						responseParams.get(0), responseData);
			}
		} catch (ParseException e) {
			throw RestServiceUtilities.buildServiceInvocationException(
					program,
					"EGL1550E",
					new String[] { bindingName, responseBody }, e, ServiceKind.REST);
		}
	}
	/** 
	 * This method is used when vgService is invoked. 
	 * It converts a JSON object into their respective EGL components
	 * @param responseParams, parameters that need to be converted into egl object
	 * @param responseBody response JSON string value that needs to be converted into EGL object
	 * @throws JavartException Exception if the response cannot be parsed or converted
	 */
	private void jsonToEgl(List responseParams, String responseBody)
	throws JavartException 
	{
		try {
			ObjectNode json = JsonParser.parse(responseBody);
			// Only a single response parameter is filled; with none or several, a JSON body that
			// parses is otherwise ignored.
			if (responseParams.size() == 1) {
				JSONToEGLConverter.convertToEgl(program,
						responseParams.get(0), json);
			}
		} catch (ParseException e) {
			throw RestServiceUtilities.buildServiceInvocationException(program,"EGL1550E",
					new String[] { bindingName, responseBody }, e, ServiceKind.REST);
		}
	}
	/** 
	 * This method is used when EglService is invoked using vgInvokeEglService, vgInvokeService. 
	 * It collects the input parameters of egl service function call.
	 * @param parameters List of parameters that need be included when service invoke
	 * @return list which contains input egl parameters.
	 */
	private List getRequestParameters(MethodParameter[] parameters) 
	{
		// Kinds 1 and 3 are sent in the request; kinds 0, 2 and 3 are read back in
		// getResponseParameters, so kind 3 travels both ways.
		List items = new ArrayList();
		for (int i = 0; i < parameters.length; i++) {
			switch (parameters[i].parameterKind()) {
			case 1:
			case 3:
				items.add(parameters[i].parameter());
				break;
			}
		}
		return items;
	}

	boolean hasExtraOutParameter(JavartSerializable obj) {
		return ServiceUtilities.hasExtraOutParameter(obj);
	}

	/** 
	 * This method is used when EglService is invoked using vgInvokeEglService, vgInvokeService. 
	 * It collects the output parameters of egl service function call.
	 * @param parameters List of output parameters 
	 * @return list which contains output egl parameters.
	 */
	private List getResponseParameters(MethodParameter[] parameters) 
	{
		List items = new ArrayList();
		for (int i = 0; i < parameters.length; i++) {
			switch (parameters[i].parameterKind()) {
			case 2:
				// An out parameter that has an extra companion parameter skips the next slot with
				// i++, then falls through so the out parameter itself is still collected. With
				// kinds [2, x, 0], where the first has an extra parameter, the result is items for
				// positions 0 and 2.
				if (hasExtraOutParameter(parameters[i].parameter())) 
				{
					i++;
				}
				// fall through
			case 0:
			case 3:
				items.add(parameters[i].parameter());
				break;
			}
		}
		return items;
	}
	/** 
	 * check if the object o is a complex object
	 * @param o object
	 * @return true if object is a container, container array or containerArrayRef, or a reference or reference array holding one
	 * @return false otherwise.
	 * @throws JavartException exception if a new reference value cannot be created.
	 */
	private boolean isConvertable(Object o) throws JavartException 
	{
		if (o instanceof Container || o instanceof ContainerArray
				|| o instanceof ContainerArrayRef) 
		{
			return true;
		} 
		else if (o instanceof Reference) 
		{
			Object object = ((Reference) o).valueObject();

			// An unset reference is given a new value only so its type can be inspected, and is
			// then reassigned to null so the caller's data is left unset.
			if (object == null) 
			{
				// Make sure any embedded AnyRefs are null
				((Reference) o).createNewValue(program);
				object = ((Reference) o).valueObject();
				AssignService.run(program, (Reference) o, null);
			}
			return isConvertable(object);
		} 
		else if (o instanceof ReferenceArray) 
		{		
			// An empty array is judged by a freshly made element, since there is no first element
			// to look at.
			if(((ReferenceArray)o).size() == 0)
				return isConvertable(((ReferenceArray)o).makeNewElement(program));
			return isConvertable(((ReferenceArray) o).get(0));
		}
		return false;
	}

	/** 
	 * This method is used to return an egl object 
	 * @param MethodList list containing input, output parameter information
	 * @return the return value parameter if the last parameter is one, otherwise null
	 */
	private JavartSerializable getReturnParameter(Object[] MethodList) 
	{
		JavartSerializable returnParameter = null;
		// Only a kind-0 parameter in the last position counts as the return value; an empty
		// MethodList yields null.
		if (MethodList.length > 0 && ((MethodParameter) MethodList[MethodList.length - 1]).parameterKind() == 0) 
		{
			returnParameter = ((MethodParameter) MethodList[MethodList.length - 1]).parameter();
		}
		return returnParameter;
	}
	/** 
	 * This method is used when EgLService is invoked using vgInvokeEglService, vgInvokeService. 
	 * @param items List of input parameters
	 * @return urlEncodedString urlencoded String of input parameters
	 */
	private String eglToFormData(List items) throws JavartException 
	{
		try {
			Map map = new HashMap();
			addFields(null, items, map);
			return RestServiceUtilities.urlEncode(map, false);
		} catch (UnsupportedEncodingException e) {
			// Unable to URLEncode

			throw RestServiceUtilities.buildServiceInvocationException(	program,"EGL1550E",
					new String[] { bindingName, "eglToFormData" }, e, ServiceKind.REST);
		}
	}

	/** 
	 * @param container container holding the items, or null 
	 * @param items List of items which need to be added to map 
	 * @param map items if added into map for form data.  
	 * @throws JavartException exception is unable to add items to map.
	 */
	private void addFields(Container container, List items, Map map) throws JavartException
	{

		for (Iterator i = items.iterator(); i.hasNext();) 
		{
			Storage field = (Storage) i.next();
			addField(container, field, map);
		}
	}

	/** 
	 * @param container , container that need to be included in map 
	 * @param field field that need to be included in map 
	 * @param map items if added into map for form data.  
	 */
	private void addField(Container container, Storage field, Map map) throws JavartException 
	{

		if (field instanceof Value) 
		{

			map.put(ServiceUtilities.getFormDataName(container, field),
					ConvertToString.run(program, field));
		} else if (field instanceof AnyRef) 
		{

			// A null reference still adds its key, with a null value, so the field appears in the
			// form data.
			if (((AnyRef) field).value() == null) 
			{
				map.put(ServiceUtilities
						.getFormDataName(container, field), null);
			} else 
			{

				addField(container, (Storage) (((AnyRef) field).value()), map);
			}
		} else if (field instanceof Container) 
		{

			addFields((Container) field, ((Container) field).contents(), map);
		} else if (field instanceof Dictionary) 
		{

			AnyRef[] values = ((Dictionary) field).getValueArray();
			for (int i = 0; i < values.length; i++) 
			{

				// Dictionary entries are named without a container prefix.
				addField(null, values[i], map);
			}
		}
	}

	/** 
	 * This method is used when EgLService is invoked using vgInvokeEglService, vgInvokeService. 
	 * @param items List of Egl items that need to be deserialized
	 * @param keys Egl items that are in form data. Key is FormData name and value is the form data value
	 */
	private void formDataToEgl(List items, Map keys) throws JavartException 
	{

		for (Iterator i = items.iterator(); i.hasNext();) 
		{
			Storage next = (Storage) i.next();
			// A field missing from the form data is assigned null.
			Object value = keys.get(next.name());
			Assign.run(program, next, value);
		}
	}

	/** 
	 * This method is used when EgLService is invoked using vgInvokeEglService, vgInvokeService. 
	 * @param input, Egl items that are in form data
	 * Return a map of form data object converted into java type
	 * @return map map containing input form data values converted into java type
	 */
	private Map decodeFormData(String input) throws JavartException 
	{

		Map map = new HashMap();
		StringTokenizer tokens = new StringTokenizer(input, "&");
		String token;
		int separator;
		while (tokens.hasMoreTokens()) {
			token = tokens.nextToken();
			separator = token.indexOf('=');
			// Tokens without '=' are dropped. A repeated key keeps its last value.
			if (separator != -1) {
				map.put(ServiceLib_Lib.decodeURL(program, token
						.substring(0, separator)), ServiceLib_Lib
						.decodeURL(program, token.substring(separator + 1)));
			}
		}
		return map;
	}

	/** 
	 * This method can be used to read the egl response from a service
	 * This method will not process HTTP messages as binary (message body and header).
	 * @return eglResponse of the http response for a service invocation.
	 */
	public egl.core.HttpResponse getCurrentResponse() throws JavartException 
	{
		// Built from the last response once and then cached; init resets the cache. If init has
		// never run, currentResponse is null here.
		if (eglResponse == null) 
		{
			eglResponse = new egl.core.HttpResponse();
			eglResponse.setbody(currentResponse.getBody(program));
			eglResponse.setstatus(currentResponse.getStatus());
			eglResponse.setstatusMessage(currentResponse.getStatusMessage());
			Set headers = currentResponse.getHeaders().entrySet();
			for (Iterator i = headers.iterator(); i.hasNext();) 
			{
				Map.Entry entry = (Map.Entry) i.next();
				String value = entry.getValue() == null ? null : entry.getValue().toString();
				StringItem item = new StringItem("", (value == null ? -1 : 0), "S;");
				Assign.run(program, item, value);
				eglResponse.headers.checkedValue(program).insert((entry.getKey() == null ? null : entry.getKey().toString()), new AnyRef("", item));
			}
		}
		return eglResponse;
	}


	/** 
	 * This method can be used to read the egl request sent to a service
	 * This method will not process HTTP messages as binary (message body and header).
	 * @return eglRequest of the http request for a service.
	 */
	public egl.core.HttpRequest getCurrentRequest() throws JavartException 
	{
		if (eglRequest == null) 
		{
			eglRequest = new egl.core.HttpRequest();
			try 
			{
				// An unsupported encoding leaves the body unset, and the rest of the request is
				// still copied.
				eglRequest.setbody(currentRequest.getBody());
			} catch (UnsupportedEncodingException e) 
			{
			}
			eglRequest.setmethod(currentRequest.getMethod());
			eglRequest.seturi(currentRequest.getURI());
			Set headers = currentRequest.getHeaders().entrySet();
			for (Iterator i = headers.iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String value = entry.getValue() == null ? null : entry.getValue().toString();
				StringItem item = new StringItem("", (value == null ? -1
						: 0), "S;");
				Assign.run(program, item, value);
				eglRequest.headers.checkedValue(program).insert(
						(entry.getKey() == null ? null : entry.getKey().toString()),
						new AnyRef("", item));
			}

			currentRequest.getQueryParameters();

			// This loop walks the request headers a second time, re-inserting the same keys; the
			// query parameters fetched just above are not used.
			for (Iterator i = headers.iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String value = entry.getValue() == null ? null : entry.getValue().toString();
				StringItem item = new StringItem("", (value == null ? -1
						: 0), "S;");
				Assign.run(program, item, value);
				eglRequest.headers.checkedValue(program).insert(
						(entry.getKey() == null ? null : entry.getKey().toString()),
						new AnyRef("", item));
			}
		}
		return eglRequest;
	}

}
