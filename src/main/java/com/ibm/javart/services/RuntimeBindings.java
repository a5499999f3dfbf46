package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EDataDeclaration;
import com.ibm.etools.egl.wsdl.model.EOperation;
import com.ibm.etools.egl.wsdl.model.EPort;
import com.ibm.etools.egl.wsdl.model.EPortType;
import com.ibm.etools.egl.wsdl.model.EPrimitiveType;
import com.ibm.etools.egl.wsdl.model.EWsdlModel;
import com.ibm.etools.egl.xsd.XSDModel;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.xml.XMLUtils;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The bindings of one binding file (NAME-bnd.xml): the bindings of the
 * services by name, and protocols defined by name.
 */
public class RuntimeBindings implements Serializable
{
	private static final long serialVersionUID = 70L;

	private String name;

	private HashMap bindings = new HashMap();

	/**
	 * Unlike bindings, protocols are keyed by the name as given, so protocol lookups are
	 * case-sensitive.
	 */
	private HashMap protocols = new HashMap();

	private boolean onWebsphere;

	private boolean useJAXWS;

	public RuntimeBindings( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Adds a binding; it is found by its name in lower case.
	 */
	public void addBinding( Binding binding )
	{
		bindings.put( binding.getName().toLowerCase(), binding );
	}

	public Binding getBinding( String bindingName )
	{
		return (Binding)bindings.get( bindingName.toLowerCase() );
	}

	public void addProtocol( Protocol protocol )
	{
		protocols.put( protocol.getName(), protocol );
	}

	public Protocol getProtocol( String protocolName )
	{
		return (Protocol)protocols.get( protocolName );
	}

	public boolean isOnWebsphere()
	{
		return onWebsphere;
	}

	public void setOnWebsphere( boolean onWebsphere )
	{
		this.onWebsphere = onWebsphere;
	}

	/**
	 * Whether web services are called through JAX-WS.
	 */
	public boolean useJAXWS()
	{
		return useJAXWS;
	}

	public void setUseJAXWS( boolean useJAXWS )
	{
		this.useJAXWS = useJAXWS;
	}

	/**
	 * Whether the program runs under the debugger.
	 */
	public boolean isDebugMode()
	{
		return DebugSupport.DEBUG_MODE;
	}

	/**
	 * The WSDL port of a web binding.
	 *
	 * @throws JavartException EGL1604E: the WSDL cannot be read or has no
	 *         such port.
	 */
	public EPort getPort( WebBinding binding ) throws JavartException
	{
		return getPort( binding.getWsdlLocation(), binding.getWsdlPort(), binding.getWsdlService(), null );
	}

	/**
	 * The port of a WSDL file (a resource on the class path, or a URL): its
	 * address, and for each operation of its SOAP binding the style, use,
	 * SOAP action and parameters (the in and inout ones, then the out ones,
	 * then the one named "return").  An empty service or port name takes the
	 * first one.  Parameters are of the schema's built-in types.
	 *
	 * @throws JavartException EGL1604E: the WSDL cannot be read or has no
	 *         such port.
	 */
	public static EPort getPort( String wsdlFile, String portName, String serviceName, Trace trace ) throws JavartException
	{
		try
		{
			// Class loader resource names take no leading slash, so "/x.wsdl" is looked up as
			// "x.wsdl". When no such resource is found, wsdlFile itself is read as a URI.
			URL url = RuntimeBindings.class.getClassLoader().getResource( wsdlFile.startsWith( "/" ) ? wsdlFile.substring( 1 ) : wsdlFile );
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
			// Keeps the WSDL4J reader from writing progress messages to standard output.
			reader.setFeature( "javax.wsdl.verbose", false );
			Definition wsdl = reader.readWSDL( url != null ? url.toString() : wsdlFile );
			String tns = wsdl.getTargetNamespace();
			// A named service is qualified by the WSDL target namespace. An empty name takes
			// whichever service the map yields first.
			Service service = (Service)(isEmpty( serviceName ) ? first( wsdl.getServices() ) : wsdl.getService( new QName( tns, serviceName ) ));
			Port port = service == null ? null : (Port)(isEmpty( portName ) ? first( service.getPorts() ) : service.getPort( portName ));
			if ( trace != null && trace.traceIsOn() )
			{
				trace.put( "    WSDL " + wsdlFile + " service " + serviceName + " port " + portName + (port == null ? " not found" : "") );
			}
			// No service or no port ends at the EGL1604E exception after the try, as does any
			// exception caught below.
			if ( port != null )
			{
				XSDModel xsd = new XSDModel();
				Map elements = new HashMap();
				Map types = new HashMap();
				// A WSDL with no types section gives no schemas.
				for ( Iterator it = wsdl.getTypes() == null ? Collections.EMPTY_LIST.iterator() : wsdl.getTypes().getExtensibilityElements().iterator(); it.hasNext(); )
				{
					Object schema = it.next();
					if ( schema instanceof Schema )
					{
						Element root = ((Schema)schema).getElement();
						String ns = root.getAttribute( "targetNamespace" );
						xsd.setFormDefaults( ns, "qualified".equals( root.getAttribute( "elementFormDefault" ) ),
							"qualified".equals( root.getAttribute( "attributeFormDefault" ) ) );
						for ( Node n = root.getFirstChild(); n != null; n = n.getNextSibling() )
						{
							// Only top-level schema children are indexed. Any that is not an
							// element declaration is filed under types by its name attribute, and
							// a later schema with the same name replaces an earlier one.
							if ( n instanceof Element && XMLUtils.XSD_NAMESPACE.equals( n.getNamespaceURI() ) )
							{
								QName name = new QName( ns, ((Element)n).getAttribute( "name" ) );
								(n.getLocalName().equals( "element" ) ? elements : types).put( name, n );
							}
						}
					}
				}
				String style = "document";
				String address = null;
				// The last SOAP 1.1 or 1.2 address wins; address stays null when the port has
				// neither.
				for ( Iterator it = port.getExtensibilityElements().iterator(); it.hasNext(); )
				{
					Object ext = it.next();
					address = ext instanceof SOAPAddress ? ((SOAPAddress)ext).getLocationURI()
						: ext instanceof SOAP12Address ? ((SOAP12Address)ext).getLocationURI() : address;
				}
				for ( Iterator it = port.getBinding().getExtensibilityElements().iterator(); it.hasNext(); )
				{
					Object ext = it.next();
					// Binding style defaults to document; operation() lets an operation's own
					// soap:operation style override it.
					style = ext instanceof SOAPBinding && ((SOAPBinding)ext).getStyle() != null ? ((SOAPBinding)ext).getStyle() : style;
				}
				EPortType portType = new EPortType( new EWsdlModel( xsd ) );
				for ( Iterator it = port.getBinding().getBindingOperations().iterator(); it.hasNext(); )
				{
					portType.addEOperation( operation( (BindingOperation)it.next(), style, tns, elements, types ) );
				}
				return new EPort( wsdlFile, address, portType );
			}
		}
		catch ( Exception e )
		{
			if ( trace != null && trace.traceIsOn() )
			{
				trace.put( "    WSDL " + wsdlFile + ": " + e );
			}
		}
		// The message names serviceName, which is null or empty when the first service was taken.
		throw new JavartException( "EGL1604E", com.ibm.javart.util.JavartUtil.errorMessage(
			(com.ibm.javart.resources.Program)null, "EGL1604E", new Object[] { serviceName } ) );
	}

	private static boolean isEmpty( String s )
	{
		return s == null || s.length() == 0;
	}

	private static Object first( Map map )
	{
		return map.isEmpty() ? null : map.values().iterator().next();
	}

	private static EOperation operation( BindingOperation bop, String style, String tns, Map elements, Map types )
	{
		String soapAction = null;
		String use = "literal";
		String namespace = tns;
		for ( Iterator it = bop.getExtensibilityElements().iterator(); it.hasNext(); )
		{
			Object ext = it.next();
			if ( ext instanceof SOAPOperation )
			{
				soapAction = ((SOAPOperation)ext).getSoapActionURI();
				style = ((SOAPOperation)ext).getStyle() != null ? ((SOAPOperation)ext).getStyle() : style;
			}
		}
		// use and namespace come only from the input's soap:body; the output's binding is not
		// read.
		for ( Iterator it = bop.getBindingInput() == null ? Collections.EMPTY_LIST.iterator() : bop.getBindingInput().getExtensibilityElements().iterator(); it.hasNext(); )
		{
			Object ext = it.next();
			if ( ext instanceof SOAPBody )
			{
				use = ((SOAPBody)ext).getUse() != null ? ((SOAPBody)ext).getUse() : use;
				namespace = ((SOAPBody)ext).getNamespaceURI() != null ? ((SOAPBody)ext).getNamespaceURI() : namespace;
			}
		}
		Operation op = bop.getOperation();
		Map in = parts( op.getInput() == null ? null : op.getInput().getMessage(), elements, types );
		Map out = parts( op.getOutput() == null ? null : op.getOutput().getMessage(), elements, types );
		// document style with one part whose element is named after the operation: its children are the parameters
		boolean wrapped = "document".equals( style ) && in.containsKey( WRAPPER )
			&& ((QName)in.get( WRAPPER )).getLocalPart().equals( op.getName() );
		// When wrapped, the wrapper element's namespace replaces the soap:body one, and the
		// element's children become the parameters. An output without a single element part then
		// has no out parameters.
		if ( wrapped )
		{
			namespace = ((QName)in.get( WRAPPER )).getNamespaceURI();
			in = children( (QName)in.get( WRAPPER ), elements, types );
			out = out.containsKey( WRAPPER ) ? children( (QName)out.get( WRAPPER ), elements, types ) : new LinkedHashMap();
		}
		// Drops the WRAPPER entry so it never becomes a parameter when the operation is not
		// wrapped.
		in.remove( WRAPPER );
		out.remove( WRAPPER );
		List parameters = new ArrayList();
		// Parameter kinds: in both input and output 2, input only 1, output only 3, "return" 0 and
		// last. E.g. in {a, b}, out {b, c, return} gives a 1, b 2, c 3, return 0.
		for ( Iterator it = in.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry)it.next();
			parameters.add( new EDataDeclaration( (String)e.getKey(), new EPrimitiveType( (QName)e.getValue() ),
				out.remove( e.getKey() ) != null ? 2 : 1, false, null ) );
		}
		Object ret = out.remove( "return" );
		for ( Iterator it = out.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry)it.next();
			parameters.add( new EDataDeclaration( (String)e.getKey(), new EPrimitiveType( (QName)e.getValue() ), 3, false, null ) );
		}
		if ( ret != null )
		{
			parameters.add( new EDataDeclaration( "return", new EPrimitiveType( (QName)ret ), 0, false, null ) );
		}
		return new EOperation( op.getName(), namespace, soapAction, use, style, wrapped,
			(EDataDeclaration[])parameters.toArray( new EDataDeclaration[ parameters.size() ] ) );
	}

	/** The key under which parts() keeps the element of a message's one element part. */
	private static final String WRAPPER = "";

	/**
	 * The parts of a message by name, with their types (the element's type for
	 * an element part, kept under WRAPPER too when it is the only part).
	 */
	private static Map parts( Message message, Map elements, Map types )
	{
		Map parts = new LinkedHashMap();
		// getOrderedParts(null) keeps declaration order, and the LinkedHashMap keeps it for the
		// parameter list.
		for ( Iterator it = message == null ? Collections.EMPTY_LIST.iterator() : message.getOrderedParts( null ).iterator(); it.hasNext(); )
		{
			Part part = (Part)it.next();
			if ( part.getElementName() != null )
			{
				Element element = (Element)elements.get( part.getElementName() );
				// An element not declared in the inline schemas is given its own name as its type.
				parts.put( part.getName(), element == null ? part.getElementName() : typeOf( element ) );
				if ( message.getParts().size() == 1 )
				{
					// Stores the element name, not its type, so operation() can compare it with
					// the operation name.
					parts.put( WRAPPER, part.getElementName() );
				}
			}
			else
			{
				parts.put( part.getName(), part.getTypeName() );
			}
		}
		return parts;
	}

	/**
	 * The elements of the sequence (or all) of an element's complex type, by
	 * name, with their types.
	 */
	private static Map children( QName elementName, Map elements, Map types )
	{
		Map children = new LinkedHashMap();
		Element element = (Element)elements.get( elementName );
		Element complexType = element == null ? null : child( element, "complexType" );
		if ( complexType == null && element != null && element.hasAttribute( "type" ) )
		{
			complexType = (Element)types.get( typeOf( element ) );
		}
		// sequence is preferred over all; any other content model gives no children.
		Element group = complexType == null ? null : child( complexType, "sequence" );
		group = group != null || complexType == null ? group : child( complexType, "all" );
		for ( Node n = group == null ? null : group.getFirstChild(); n != null; n = n.getNextSibling() )
		{
			if ( n instanceof Element && "element".equals( n.getLocalName() ) )
			{
				children.put( ((Element)n).getAttribute( "name" ), typeOf( (Element)n ) );
			}
		}
		return children;
	}

	private static Element child( Element parent, String localName )
	{
		for ( Node n = parent.getFirstChild(); n != null; n = n.getNextSibling() )
		{
			if ( n instanceof Element && localName.equals( n.getLocalName() ) && XMLUtils.XSD_NAMESPACE.equals( n.getNamespaceURI() ) )
			{
				return (Element)n;
			}
		}
		return null;
	}

	/** The type an element declaration names ("prefix:local"), or string. */
	private static QName typeOf( Element declaration )
	{
		String type = declaration.getAttribute( "type" );
		if ( type.length() == 0 )
		{
			return new QName( XMLUtils.XSD_NAMESPACE, "string" );
		}
		int colon = type.indexOf( ':' );
		// An unprefixed name takes the default namespace, and an undeclared prefix gives no
		// namespace. E.g. "xsd:int", with xsd bound to the schema namespace, gives the schema
		// namespace's int.
		String ns = declaration.lookupNamespaceURI( colon < 0 ? null : type.substring( 0, colon ) );
		return new QName( ns == null ? "" : ns, type.substring( colon + 1 ) );
	}
}
