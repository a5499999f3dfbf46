package com.ibm.javart.services;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A request that a rich UI client (a browser) sent to the proxy or to the
 * REST service servlet: its URL, HTTP method, headers and content (the text
 * of its body).
 */
public class RuiBrowserHttpRequest
{
	private String url;

	private String method;

	private Map headers;

	private String content;

	private RuiBrowserHttpRequest( String url, String method, Map headers, String content )
	{
		this.url = url;
		this.method = method;
		this.headers = headers;
		this.content = content;
	}

	/**
	 * Reads a servlet request (its body as UTF-8 text unless the request
	 * names another character encoding).
	 */
	public static RuiBrowserHttpRequest createNewRequest( HttpServletRequest request ) throws IOException
	{
		// getRequestURL leaves out the query string, so it is appended here to keep the URL as the
		// browser sent it.
		StringBuffer url = request.getRequestURL();
		if ( request.getQueryString() != null )
		{
			url.append( '?' ).append( request.getQueryString() );
		}
		Map headers = new HashMap();
		// getHeader gives only the first value of a repeated header. A container that hides header
		// names returns null, which yields no headers.
		for ( Enumeration names = request.getHeaderNames(); names != null && names.hasMoreElements(); )
		{
			String name = (String)names.nextElement();
			headers.put( name, request.getHeader( name ) );
		}
		String encoding = request.getCharacterEncoding() != null ? request.getCharacterEncoding() : RestServiceUtilities.UTF8;
		StringBuilder content = new StringBuilder();
		Reader reader = new InputStreamReader( request.getInputStream(), encoding );
		try
		{
			char[] buffer = new char[ 4096 ];
			for ( int n; (n = reader.read( buffer )) > 0; )
			{
				content.append( buffer, 0, n );
			}
		}
		finally
		{
			// Closing the reader also closes the request's input stream, so the body can be read
			// only once.
			reader.close();
		}
		return new RuiBrowserHttpRequest( url.toString(), request.getMethod(), headers, content.toString() );
	}

	public String getURL()
	{
		return url;
	}

	public String getMethod()
	{
		return method;
	}

	public Map getHeaders()
	{
		return headers;
	}

	public String getContent()
	{
		return content;
	}
}
