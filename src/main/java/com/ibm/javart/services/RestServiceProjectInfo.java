package com.ibm.javart.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The services that a REST service servlet serves, from its URI mapping file
 * (the servlet's urixml parameter):
 * <pre>
 * &lt;restservices&gt;
 *   &lt;restservice uri="/Greeter" class="pkg.Greeter" method="POST"
 *       inEncoding="0" outEncoding="0" hostProgramService="false" stateful="false"/&gt;
 * &lt;/restservices&gt;
 * </pre>
 * uri is the path info of the requests for the service, class the service
 * part (its class is class + "_Impl"), method the HTTP method (POST when
 * not given), the encodings 0 for JSON (the default).
 */
public class RestServiceProjectInfo
{
	private String source;

	private List services = new ArrayList();

	/**
	 * A service of the mapping.
	 */
	public static class ServiceFunctionInfo
	{
		private String uri;
		private String className;
		private String httpMethod;
		private int inEncoding;
		private int outEncoding;
		private boolean hostProgramService;
		private boolean statefulService;

		public String getUri()
		{
			return uri;
		}

		public String getClassName()
		{
			return className;
		}

		public String getHttpMethod()
		{
			return httpMethod;
		}

		public int getInEncoding()
		{
			return inEncoding;
		}

		public int getOutEncoding()
		{
			return outEncoding;
		}

		public boolean isHostProgramService()
		{
			return hostProgramService;
		}

		public boolean isStatefulService()
		{
			return statefulService;
		}

		public String toString()
		{
			return uri + " " + httpMethod + " -> " + className + (hostProgramService ? " (host program service)" : "")
				+ (statefulService ? " (stateful)" : "");
		}
	}

	/**
	 * Reads a mapping file: a resource on the class path, else a file. No
	 * name (a proxy servlet) or no file gives no services.
	 */
	public static RestServiceProjectInfo load( String urixml )
	{
		RestServiceProjectInfo info = new RestServiceProjectInfo();
		info.source = urixml;
		if ( urixml == null || urixml.length() == 0 )
		{
			return info;
		}
		InputStream in = null;
		try
		{
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if ( loader != null )
			{
				in = loader.getResourceAsStream( urixml );
			}
			if ( in == null )
			{
				in = RestServiceProjectInfo.class.getResourceAsStream( urixml.startsWith( "/" ) ? urixml : "/" + urixml );
			}
			if ( in == null && new File( urixml ).isFile() )
			{
				in = new FileInputStream( urixml );
			}
			if ( in == null )
			{
				return info;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences( false );
			NodeList nodes = factory.newDocumentBuilder().parse( in ).getElementsByTagName( "restservice" );
			for ( int i = 0; i < nodes.getLength(); i++ )
			{
				Element e = (Element)nodes.item( i );
				ServiceFunctionInfo service = new ServiceFunctionInfo();
				service.uri = e.getAttribute( "uri" );
				service.className = e.getAttribute( "class" );
				service.httpMethod = e.hasAttribute( "method" ) ? e.getAttribute( "method" ) : "POST";
				service.inEncoding = e.hasAttribute( "inEncoding" ) ? Integer.parseInt( e.getAttribute( "inEncoding" ).trim() ) : 0;
				service.outEncoding = e.hasAttribute( "outEncoding" ) ? Integer.parseInt( e.getAttribute( "outEncoding" ).trim() ) : 0;
				service.hostProgramService = "true".equalsIgnoreCase( e.getAttribute( "hostProgramService" ) );
				service.statefulService = "true".equalsIgnoreCase( e.getAttribute( "stateful" ) );
				info.services.add( service );
			}
		}
		catch ( Exception e )
		{
			// a mapping that cannot be read serves no services
			info.services.clear();
		}
		finally
		{
			if ( in != null )
			{
				try
				{
					in.close();
				}
				catch ( Exception e )
				{
				}
			}
		}
		return info;
	}

	/**
	 * The service of a request: the one whose uri is the path info of the
	 * request and whose method is the request's; null when none is.
	 */
	public ServiceFunctionInfo getServiceFunctionInfo( String pathInfo, String method )
	{
		if ( pathInfo == null )
		{
			return null;
		}
		String path = pathInfo.startsWith( "/" ) ? pathInfo : "/" + pathInfo;
		for ( Iterator it = services.iterator(); it.hasNext(); )
		{
			ServiceFunctionInfo service = (ServiceFunctionInfo)it.next();
			String uri = service.uri.startsWith( "/" ) ? service.uri : "/" + service.uri;
			if ( uri.equals( path ) && (method == null || service.httpMethod.equalsIgnoreCase( method )) )
			{
				return service;
			}
		}
		return null;
	}

	public String toString()
	{
		StringBuilder text = new StringBuilder( "URI mapping " ).append( source == null ? "(none)" : source );
		for ( Iterator it = services.iterator(); it.hasNext(); )
		{
			text.append( "\n    " ).append( it.next() );
		}
		return text.toString();
	}
}
