package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EDataDeclaration;
import com.ibm.etools.egl.wsdl.model.EOperation;
import com.ibm.javart.BigintItem;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.FloatItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.SmallfloatItem;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.StringItem;
import com.ibm.javart.Value;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.json.ArrayNode;
import com.ibm.javart.json.JsonParser;
import com.ibm.javart.json.JsonUtilities;
import com.ibm.javart.json.NameValuePairNode;
import com.ibm.javart.json.NullNode;
import com.ibm.javart.json.ObjectNode;
import com.ibm.javart.json.ParseException;
import com.ibm.javart.json.StringNode;
import com.ibm.javart.json.ValueNode;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the service side of a JSON-RPC call that the REST service servlet
 * receives: the request {"bindingName" : ..., "method" : ..., "params" : [...]}
 * (as RestProxy builds it) names a function of a service; the in and inout
 * parameters come from params, the function runs, and the response is
 * {"result" : ...} with the out, inout and return values (one value, or an
 * array of them in parameter order), or the JSON-RPC error of the exception.
 */
public class RestServiceDelegate
{
	public static final String JSON_RPC_METHOD_ID = "method";
	public static final String JSON_RPC_PARAMETER_ID = "params";
	public static final String JSON_RPC_BINDINGNAME_ID = "bindingName";
	public static final String JSON_RPC_RESULT_ID = "result";
	public static final String JSON_RPC_ERROR_ID = RestServiceUtilities.JSON_RPC_ERROR_ID;
	public static final String JSON_RPC_ID_ID = "id";

	/** The function a client calls to end its stateful service session. */
	public static final String END_STATEFUL_SESSION = "eze_endStatefulServiceSession";

	private Program program;

	private int timeout = -1;

	private String userId;

	private String password;

	public RestServiceDelegate( Program program )
	{
		this.program = program;
	}

	protected Program program()
	{
		return program;
	}

	/**
	 * The time (ms) a proxied call may take; -1 for no limit.
	 */
	public void setTimeout( int timeout )
	{
		this.timeout = timeout;
	}

	public int getTimeout()
	{
		return timeout;
	}

	/**
	 * The user and password (from the request's basic authentication) that a
	 * host program service runs under.
	 */
	public void setAuthentication( String userId, String password )
	{
		this.userId = userId;
		this.password = password;
	}

	/**
	 * Calls a function of a service part (class className + "_Impl").
	 */
	public Object invokeEglService( String className, int inEncoding, int outEncoding, String content )
		throws ServiceInvocationException_Ex
	{
		return invoke( serviceReference( className ), className, content );
	}

	/**
	 * The service part a call runs on: a new one for each call (a servlet
	 * container keeps a stateful one for the session, see
	 * RestServiceJ2eeDelegate).
	 */
	protected ServiceReference serviceReference( String className )
	{
		// A new LocalProxy is made for each call, so no service state carries over between calls.
		return new LocalProxy( program, new EGLBinding( "eglBinding", className, "", new ProtocolLOCAL( "" ) ) );
	}

	/**
	 * Calls a function of a host program service, under the user of the
	 * request.
	 */
	public Object invokeHostProgramService( String className, int inEncoding, int outEncoding, String content )
		throws ServiceInvocationException_Ex
	{
		// The stateful flag comes from isStateful, which is false here.
		HostProgramServiceReference reference = new HostProgramServiceReference( program, className, isStateful() );
		reference.setUserid( userId );
		reference.setPassword( password );
		return invoke( reference, className, content );
	}

	/**
	 * A web service call that a browser sends through the proxy (a request
	 * with an EGLSOAP header): content is the JSON-RPC request
	 * {"wsdl" : ..., "service" : ..., "port" : ..., "endpoint" : ..., "method" : ..., "params" : [...]}
	 * that names the WSDL (a resource on the class path, or a URL), its
	 * service and port (the first ones when left out), the address to call
	 * (the port's when left out) and the operation.  The operation's
	 * parameters come from the WSDL (values of the schema's built-in types);
	 * the operation is called through WebProxy and the response is
	 * {"result" : ...} with the inout, out and return values, as for a REST
	 * service, or the JSON-RPC error.
	 */
	public Object invokeSoapService( int inEncoding, int outEncoding, String content ) throws ServiceInvocationException_Ex
	{
		try
		{
			ObjectNode request = JsonParser.parse( content );
			WebProxy proxy = new WebProxy( program, RuntimeBindings.getPort( soapField( request, "wsdl" ), soapField( request, "port" ),
				soapField( request, "service" ), program._runUnit().getTrace() ) );
			// The endpoint replaces the port's address only when it is given as a string.
			if ( soapField( request, "endpoint" ) != null )
			{
				proxy.setEndpoint( soapField( request, "endpoint" ) );
			}
			// Credentials are set only for a non-empty user.
			if ( userId != null && userId.length() > 0 )
			{
				proxy.setUserID( userId );
				proxy.setPassword( password );
			}
			// A timeout of -1 means no limit.
			proxy.setTimeout( timeout );
			// The method name is passed as className because invoke uses it to find the WSDL
			// operation.
			return invoke( proxy, soapField( request, JSON_RPC_METHOD_ID ), content );
		}
		catch ( ParseException e )
		{
			return RestServiceUtilities.createJsonJavartException( program, RestServiceUtilities.buildServiceInvocationException(
				program, "EGL1546E", new Object[] { content }, e, ServiceKind.WEB ) );
		}
		catch ( JavartException e )
		{
			return RestServiceUtilities.createJsonJavartException( program, e );
		}
	}

	private static String soapField( ObjectNode request, String name )
	{
		ValueNode value = JsonUtilities.getValueNode( request, name, null );
		// A field that is absent or not a string counts as null, so getPort falls back to the
		// first service or port.
		return value instanceof StringNode ? ((StringNode)value).getJavaValue() : null;
	}

	/**
	 * The parameters of a WSDL operation in the order WebProxy takes them:
	 * the in and inout ones, the out ones (each with the item that receives
	 * its value), the return value.
	 */
	private static MethodParameter[] soapParameters( EOperation operation )
	{
		List parameters = new ArrayList();
		// A null operation yields no parameters.
		EDataDeclaration[] declarations = operation == null ? new EDataDeclaration[ 0 ] : operation.getParameters();
		for ( int i = 0; i < declarations.length; i++ )
		{
			int modifier = declarations[ i ].getParmModifier();
			int kind = modifier == 1 ? MethodParameter.IN : modifier == 2 ? MethodParameter.INOUT
				: modifier == 3 ? MethodParameter.OUT : MethodParameter.RETURN;
			parameters.add( new MethodParameter( soapItem( declarations[ i ] ), kind ) );
			// An OUT parameter adds a second item, which receives its value.
			if ( kind == MethodParameter.OUT )
			{
				parameters.add( new MethodParameter( soapItem( declarations[ i ] ), kind ) );
			}
		}
		return (MethodParameter[])parameters.toArray( new MethodParameter[ parameters.size() ] );
	}

	/** An item for a value of a schema type: numbers and booleans as such, the others as strings. */
	private static Value soapItem( EDataDeclaration declaration )
	{
		String type = declaration.getType().getName();
		String name = declaration.getName();
		// The schema's unsignedShort reaches 65535, beyond the 32767 of a short, so it takes an
		// int.
		if ( type.equals( "int" ) || type.equals( "unsignedShort" ) )
		{
			return new IntItem( name, -2, "I;" );
		}
		// The schema's unsignedByte reaches 255, which fits a smallint.
		if ( type.equals( "short" ) || type.equals( "byte" ) || type.equals( "unsignedByte" ) )
		{
			return new SmallintItem( name, -2, "i;" );
		}
		// The schema's unsignedInt reaches 4294967295, beyond an int, so it takes a bigint.
		if ( type.equals( "long" ) || type.equals( "unsignedInt" ) )
		{
			return new BigintItem( name, -2, "B;" );
		}
		if ( type.equals( "double" ) || type.equals( "float" ) )
		{
			return type.equals( "double" ) ? (Value)new FloatItem( name, -2, "F;" ) : new SmallfloatItem( name, -2, "f;" );
		}
		if ( type.equals( "boolean" ) )
		{
			return new BooleanItem( name, -2, "0;" );
		}
		return new StringItem( name, -2, "S;" );
	}

	private Object invoke( ServiceReference reference, String className, String content ) throws ServiceInvocationException_Ex
	{
		Trace trace = program._runUnit().getTrace();
		RunUnit ru = program._runUnit();
		// This runs before the try, so the finally always pairs it with removeSession, even on
		// errors or when the session ends.
		setSession( ru );
		try
		{
			ObjectNode request = JsonParser.parse( content );
			ValueNode method = JsonUtilities.getValueNode( request, JSON_RPC_METHOD_ID, null );
			// A missing or non-string method is answered as EGL1546E with the whole content.
			if ( !(method instanceof StringNode) )
			{
				throw RestServiceUtilities.buildServiceInvocationException( program, "EGL1546E", new Object[] { content }, null,
					ServiceKind.REST );
			}
			String function = ((StringNode)method).getJavaValue();
			if ( trace.traceIsOn( Trace.GENERAL_TRACE ) )
			{
				trace.put( "    REST service " + className + " function " + function );
			}
			// Ending the session does not look up any parameters and always answers {"result" :
			// null}.
			if ( END_STATEFUL_SESSION.equals( function ) )
			{
				endSession( ru );
				return result( new ArrayList() );
			}
			// The "$func_" prefix is added only once: "add" becomes "$func_add", and "$func_add"
			// stays as it is.
			String operation = function.startsWith( "$func_" ) ? function : "$func_" + function;
			MethodParameter[] parameters;
			if ( reference instanceof ServiceCore )
			{
				parameters = ((ServiceCore)reference).parameters( operation );
			}
			else if ( reference instanceof LocalProxy && ((LocalProxy)reference).getServiceReference() instanceof ServiceCore )
			{
				parameters = ((ServiceCore)((LocalProxy)reference).getServiceReference()).parameters( operation );
			}
			else if ( reference instanceof WebProxy )
			{
				parameters = soapParameters( ((WebProxy)reference).getPort().getPortType().getEOperation( className ) );
			}
			else
			{
				parameters = ((HostProgramServiceReference)reference).parameters( operation );
			}

			// the in and inout parameters, in order, from "params"
			ValueNode params = JsonUtilities.getValueNode( request, JSON_RPC_PARAMETER_ID, new ArrayNode() );
			// If params is not an array, no values are read. The values fill the parameters that
			// serializeInCaller, in order. Parameters left over when values run out keep their
			// initial values, and surplus values are ignored.
			List values = params instanceof ArrayNode ? ((ArrayNode)params).getValues() : new ArrayList();
			int next = 0;
			for ( int i = 0; i < parameters.length; i++ )
			{
				if ( parameters[ i ].serializeInCaller() && next < values.size() )
				{
					JSONToEGLConverter.convertToEgl( program, parameters[ i ].parameter(), (ValueNode)values.get( next++ ) );
				}
			}

			Object returned = reference.ezeInvoke( className, operation, parameters );
			// The return value is assigned into the last parameter's item, so it is converted and
			// reported in the same way as the out and inout values.
			if ( parameters.length > 0 && parameters[ parameters.length - 1 ].parameterKind() == MethodParameter.RETURN )
			{
				Assign.run( program, parameters[ parameters.length - 1 ].parameter(), returned );
			}
			// The commit happens only after the call and the return assignment succeed. Every
			// failure path rolls back instead.
			ru.commit();

			// the out, inout and return values, in the order RestProxy reads them
			List out = new ArrayList();
			for ( int i = 0; i < parameters.length; i++ )
			{
				int kind = parameters[ i ].parameterKind();
				// An OUT parameter with an extra out parameter is followed by the item that
				// receives its value, as soapParameters builds them. The first item is skipped and
				// the second is reported, so each OUT adds exactly one value.
				if ( kind == MethodParameter.OUT && ServiceUtilities.hasExtraOutParameter( parameters[ i ].parameter() )
					&& i + 1 < parameters.length )
				{
					i++;
					out.add( parameters[ i ].parameter() );
				}
				else if ( kind != MethodParameter.IN )
				{
					out.add( parameters[ i ].parameter() );
				}
			}
			return result( out );
		}
		catch ( ParseException e )
		{
			rollback( ru );
			return RestServiceUtilities.createJsonJavartException( program, RestServiceUtilities.buildServiceInvocationException(
				program, "EGL1546E", new Object[] { content }, e, ServiceKind.REST ) );
		}
		catch ( JavartException e )
		{
			rollback( ru );
			return RestServiceUtilities.createJsonJavartException( program, e );
		}
		catch ( Exception e )
		{
			rollback( ru );
			return RestServiceUtilities.createJsonJavartException( program, RestServiceUtilities.buildServiceInvocationException(
				program, "EGL1538E", new Object[0], e, ServiceKind.REST ) );
		}
		finally
		{
			// The request is forgotten whether the call succeeded, failed or ended the session.
			removeSession( ru );
		}
	}

	/**
	 * Undoes the work of a failed call; the call's own error is the one
	 * reported.
	 */
	private static void rollback( RunUnit ru )
	{
		try
		{
			ru.rollback();
		}
		catch ( JavartException e )
		{
		}
	}

	private String result( List out ) throws JavartException
	{
		ValueNode value;
		// No values gives {"result" : null}. One value is sent bare, not in an array. Several
		// values form an array in parameter order; for example, an inout and a return give [inout,
		// return].
		if ( out.isEmpty() )
		{
			value = new NullNode();
		}
		else if ( out.size() == 1 )
		{
			value = EGLToJSONConverter.convertToJson( program, out.get( 0 ) );
		}
		else
		{
			ArrayNode array = new ArrayNode();
			for ( int i = 0; i < out.size(); i++ )
			{
				array.addValue( EGLToJSONConverter.convertToJson( program, out.get( i ) ) );
			}
			value = array;
		}
		ObjectNode response = new ObjectNode();
		response.addPair( new NameValuePairNode( new StringNode( JSON_RPC_RESULT_ID, false ), value ) );
		return response.toJson();
	}

	/**
	 * Makes the request of the call known to the service (servlet containers).
	 */
	protected void setSession( RunUnit ru )
	{
	}

	/**
	 * Ends the stateful session of the client.
	 */
	protected void endSession( RunUnit ru )
	{
	}

	/**
	 * Forgets the request of the call.
	 */
	protected void removeSession( RunUnit ru )
	{
	}

	protected boolean isJ2EE()
	{
		return false;
	}

	protected boolean isStateful()
	{
		return false;
	}
}
