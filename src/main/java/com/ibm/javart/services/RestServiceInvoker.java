package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends an HTTP request of a REST service call and returns the response.
 * A failure of the connection becomes the body of a response with status 0; an error that
 * the service sends in the JSONRPCError header becomes the body in place of the server's page.
 */
public class RestServiceInvoker
{
	private Program program;

	public RestServiceInvoker( Program program )
	{
		this.program = program;
	}

	public HttpResponse invokeRestService( HttpRequest request, EglHttpConnection connection )
	{
		HttpResponse response = new HttpResponse();
		Trace trace = program._runUnit().getTrace();
		try
		{
			URL url = new URL( request.getURL() );
			if ( trace.traceIsOn( Trace.GENERAL_TRACE ) )
			{
				trace.put( "    " + request.getMethod() + " " + url );
			}
			HttpURLConnection http = (HttpURLConnection)url.openConnection();
			http.setRequestMethod( request.getMethod() );
			if ( connection != null && connection.getHttpTimeout() > 0 )
			{
				http.setConnectTimeout( connection.getHttpTimeout() );
				http.setReadTimeout( connection.getHttpTimeout() );
			}
			Map headers = request.getHeaders();
			for ( Iterator it = headers.entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry header = (Map.Entry)it.next();
				http.setRequestProperty( String.valueOf( header.getKey() ), String.valueOf( header.getValue() ) );
			}
			String body = request.getBody();
			if ( body != null && body.length() > 0 && !"GET".equalsIgnoreCase( request.getMethod() ) )
			{
				http.setDoOutput( true );
				OutputStream out = http.getOutputStream();
				out.write( body.getBytes( "UTF-8" ) );
				out.close();
			}
			response.setStatus( http.getResponseCode() );
			response.setStatusMessage( http.getResponseMessage() );
			for ( Iterator it = http.getHeaderFields().entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry header = (Map.Entry)it.next();
				if ( header.getKey() != null )
				{
					List values = (List)header.getValue();
					response.addHeader( (String)header.getKey(), values.isEmpty() ? "" : (String)values.get( 0 ) );
				}
			}
			InputStream in = http.getResponseCode() >= 400 ? http.getErrorStream() : http.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if ( in != null )
			{
				byte[] buf = new byte[ 4096 ];
				for ( int n; (n = in.read( buf )) > 0; )
				{
					bytes.write( buf, 0, n );
				}
				in.close();
			}
			String error = http.getHeaderField( RestServiceUtilities.JSON_RPC_ERROR_NAME_VALUE );
			response.setBody( error != null ? URLDecoder.decode( error, RestServiceUtilities.UTF8 ) : bytes.toString( "UTF-8" ) );
		}
		catch ( Exception ex )
		{
			response.setStatus( 0 );
			response.setBody( new JavartException( "EGL1601E", com.ibm.javart.util.JavartUtil.errorMessage( program,
				"EGL1601E", new Object[] { request.getURI(), ex.toString() } ) ) );
		}
		return response;
	}
}
