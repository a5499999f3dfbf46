/*
 * Builds the runtime bindings from a binding file by parsing it with the platform DOM parser and
 * walking only the root's direct child elements. Each binding element becomes a binding object
 * passed to addBinding, with its first nested protocol element, if any, as its protocol. A
 * protocol element directly under the root goes to addProtocol instead. protocolIn finds the
 * nested element, protocol maps the tag suffix to a protocol class, and attr turns missing
 * attributes into null.
 */
package com.ibm.javart.services;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a binding file into RuntimeBindings.  The file holds, under its root
 * element (attribute useJAXWS="true|false"):
 * <pre>
 *	&lt;webBinding name interface wsdlLocation wsdlService wsdlPort uri soapLevel/&gt;
 *	&lt;restBinding name baseURI/&gt;
 *	&lt;eglBinding name serviceName alias&gt; PROTOCOL &lt;/eglBinding&gt;
 *	&lt;nativeBinding name service="true|false"&gt; PROTOCOL &lt;/nativeBinding&gt;
 *	PROTOCOL (with a name attribute: a protocol that others refer to)
 * </pre>
 * where PROTOCOL is one of protocol.ref (ref), protocol.local,
 * protocol.tcpip (location serverID), protocol.cicseci and protocol.cicsssl
 * (conversionTable ctgLocation ctgPort location serverID, and ctgKeyStore
 * ctgKeyStorePassword), protocol.cicsj2c (conversionTable location),
 * protocol.java400 and protocol.java400j2c (library currentLibrary location
 * userID password conversionTable).
 */
public class BindXMLParser
{
	public RuntimeBindings parse( RuntimeBindings bindings, InputStream in ) throws Exception
	{
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in );
		Element root = document.getDocumentElement();
		// Only a case-insensitive "true" turns JAX-WS on; a missing attribute gives an empty
		// string and so false.
		bindings.setUseJAXWS( "true".equalsIgnoreCase( root.getAttribute( "useJAXWS" ) ) );
		NodeList children = root.getChildNodes();
		for ( int i = 0; i < children.getLength(); i++ )
		{
			// Text, comment and other non-element nodes are skipped; elements whose tag matches no
			// branch below are ignored as well.
			if ( !(children.item( i ) instanceof Element) )
			{
				continue;
			}
			Element e = (Element)children.item( i );
			String tag = e.getTagName();
			// Unlike attr, getAttribute yields an empty string, not null, when the element has no
			// name.
			String name = e.getAttribute( "name" );
			if ( tag.equals( "webBinding" ) )
			{
				bindings.addBinding( new WebBinding( name, attr( e, "interface" ), attr( e, "wsdlLocation" ),
					attr( e, "wsdlService" ), attr( e, "wsdlPort" ), attr( e, "uri" ), attr( e, "soapLevel" ) ) );
			}
			else if ( tag.equals( "restBinding" ) )
			{
				bindings.addBinding( new RestBinding( name, attr( e, "baseURI" ) ) );
			}
			else if ( tag.equals( "eglBinding" ) )
			{
				bindings.addBinding( new EGLBinding( name, attr( e, "serviceName" ), attr( e, "alias" ), protocolIn( e ) ) );
			}
			else if ( tag.equals( "nativeBinding" ) )
			{
				// The service flag defaults to true: only a case-insensitive "false" clears it, so
				// a missing or misspelt value counts as a service.
				bindings.addBinding( new NativeBinding( name, !"false".equalsIgnoreCase( e.getAttribute( "service" ) ),
					protocolIn( e ) ) );
			}
			else if ( tag.startsWith( "protocol." ) )
			{
				bindings.addProtocol( protocol( e ) );
			}
		}
		return bindings;
	}

	private static String attr( Element e, String name )
	{
		// DOM getAttribute returns an empty string for a missing attribute, so hasAttribute is
		// checked first to let callers tell an absent value (null) from an empty one.
		return e.hasAttribute( name ) ? e.getAttribute( name ) : null;
	}

	private static Protocol protocolIn( Element binding )
	{
		NodeList children = binding.getChildNodes();
		for ( int i = 0; i < children.getLength(); i++ )
		{
			Node child = children.item( i );
			// Only the first protocol child counts; later ones are ignored, and a binding with
			// none gets a null protocol.
			if ( child instanceof Element && ((Element)child).getTagName().startsWith( "protocol." ) )
			{
				return protocol( (Element)child );
			}
		}
		return null;
	}

	private static Protocol protocol( Element e )
	{
		// The kind is the tag after the prefix, so "protocol.cicsssl" gives "cicsssl"; matching
		// below is exact and case-sensitive.
		String kind = e.getTagName().substring( "protocol.".length() );
		String name = e.getAttribute( "name" );
		if ( kind.equals( "ref" ) )
		{
			return new ProtocolRef( name, attr( e, "ref" ) );
		}
		if ( kind.equals( "local" ) )
		{
			return new ProtocolLOCAL( name );
		}
		if ( kind.equals( "tcpip" ) )
		{
			return new ProtocolTCPIP( name, attr( e, "location" ), attr( e, "serverID" ) );
		}
		if ( kind.equals( "cicseci" ) )
		{
			return new ProtocolCICSECI( name, attr( e, "conversionTable" ), attr( e, "ctgLocation" ),
				attr( e, "ctgPort" ), attr( e, "location" ), attr( e, "serverID" ) );
		}
		if ( kind.equals( "cicsssl" ) )
		{
			return new ProtocolCICSSSL( name, attr( e, "conversionTable" ), attr( e, "ctgLocation" ),
				attr( e, "ctgPort" ), attr( e, "location" ), attr( e, "serverID" ), attr( e, "ctgKeyStore" ),
				attr( e, "ctgKeyStorePassword" ) );
		}
		if ( kind.equals( "cicsj2c" ) )
		{
			return new ProtocolCICSJ2C( name, attr( e, "conversionTable" ), attr( e, "location" ) );
		}
		if ( kind.equals( "java400j2c" ) )
		{
			return new ProtocolJAVA400J2C( name, attr( e, "library" ), attr( e, "currentLibrary" ), attr( e, "location" ),
				attr( e, "userID" ), attr( e, "password" ), attr( e, "conversionTable" ) );
		}
		if ( kind.equals( "java400" ) )
		{
			return new ProtocolJAVA400( name, attr( e, "library" ), attr( e, "location" ), attr( e, "userID" ),
				attr( e, "password" ), attr( e, "conversionTable" ) );
		}
		// An unknown kind, such as "protocol.http", ends the whole parse, because parse does not
		// catch this exception.
		throw new IllegalArgumentException( e.getTagName() );
	}
}
