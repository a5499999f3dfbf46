/*
 * Registers Apache Axis serializer and deserializer pairs on a Call so that runtime containers,
 * arrays, simple XSD types and primitives can be written to and read from XML. For a complex type,
 * registerBeanMapping builds two views of the same field list: property descriptors from
 * getContainerProperties and an Axis TypeDesc from getTypeDesc. Both walk getFields(true) in the
 * same order and resolve each live field object from the container with one of three lookups,
 * chosen by the container's class. Array registration recurses through nested array types.
 * Reflective field lookups are cached per container class in a static table shared by all callers.
 */
package com.ibm.javart.services;

import com.ibm.etools.edt.core.ir.api.DataTable;
import com.ibm.etools.edt.core.ir.api.StructuredField;
import com.ibm.etools.egl.wsdl.model.EArrayType;
import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.etools.egl.wsdl.model.EDataDeclaration;
import com.ibm.etools.egl.wsdl.model.EPrimitiveType;
import com.ibm.etools.egl.wsdl.model.ESimpleType;
import com.ibm.etools.egl.wsdl.model.EType;
import com.ibm.etools.egl.xsd.XSDModel;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.debug.DebugContainer;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.ServiceUtilities;

import java.beans.IntrospectionException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.description.AttributeDesc;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.FieldDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.Base64DeserializerFactory;
import org.apache.axis.encoding.ser.Base64SerializerFactory;
import org.apache.axis.encoding.ser.DateDeserializerFactory;
import org.apache.axis.encoding.ser.DateSerializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.encoding.ser.SimpleDeserializerFactory;
import org.apache.axis.encoding.ser.SimpleSerializerFactory;
import org.apache.axis.encoding.ser.TimeDeserializerFactory;
import org.apache.axis.encoding.ser.TimeSerializerFactory;
import org.apache.axis.utils.BeanPropertyDescriptor;

public class TypeMappingRegister {
	
	/**
	 * Maps a container class to its own table of field name to java.lang.reflect.Field.
	 * resolveFieldByReflection fills these tables lazily, and Hashtable synchronizes each get and
	 * put.
	 */
	private static Map containerFields = new Hashtable();

	/**
	 * Keys the mapping on the container's runtime class and the complex type's QName, so ezeObject
	 * must be a Container or the casts throw ClassCastException. The last deserializer argument is
	 * true whenever the container's nullStatus() is anything other than -2.
	 */
	public static void registerBeanMapping(Program program, Call call, Object ezeObject, EComplexType type, XSDModel model) throws JavartException {				
		QName qname = type.getQName();
		HashMap propertyMap = new HashMap();
		List props = new ArrayList();
		// props keeps the descriptors in field order for the serializer, and propertyMap holds the
		// same descriptor objects keyed by field name for the deserializer.
		getContainerProperties(program, (Container)ezeObject, type, props, propertyMap);
		TypeDesc typeDesc = getTypeDesc(program, (Container)ezeObject, type, model);
		call.registerTypeMapping(ezeObject.getClass(), type.getQName(), 
			new ContainerSerializerFactory(ezeObject.getClass(), qname, typeDesc,
				(BeanPropertyDescriptor[])props.toArray(new BeanPropertyDescriptor[props.size()])),
			new ContainerDeserializerFactory(ezeObject.getClass(), qname, typeDesc, propertyMap, type,
				((Container)ezeObject).nullStatus() != -2));
		
	}
	
	/**
	 * There are two paths. An inline-array declaration gets one mapping keyed by the declaration's
	 * own qualified name. Otherwise, only a declaration whose type has classification 4 is
	 * registered, through the recursive private overload. Any other declaration registers nothing.
	 */
	public static void registerArrayMapping(Program program, Call call, Object ezeObject, 
			EDataDeclaration decl, XSDModel model) throws JavartException {				
		if (decl.isInlineArray()) {
			Class clazz = ServiceConversions.getJavaType(program, ezeObject);
			
			QName qname = qualifiedQname(decl.getNamespace(), decl.getName(), model);
			EType componentType = null;
			// type classification 4 is an array; this could be a multi-dimensional array
			if (decl.getType().getTypeClassification() == 4) {
				componentType = ((EArrayType)decl.getType()).getDataDeclaration().getType();
			}
			
			// The deserializer is given the component type's QName only when that component has
			// classification 3, and null in every other case, including when the declared type is
			// not classification 4.
			call.registerTypeMapping(clazz, qname, 
					new ArraySerializerFactory(clazz, qname, decl.getType()),
					new ArrayDeserializerFactory((componentType != null && 
							            (componentType.getTypeClassification() == 3)) ? 
							            componentType.getQName() : null));
		}
		else {
			if (decl.getType().getTypeClassification() == 4) {
				try {
					registerArrayMapping(call, ServiceConversions.getJavaType(program, ezeObject), (EArrayType) decl.getType(), model);
				}
				catch(JavartException jEx) {
					// A JavartException from the overload is reported as EGL1624E naming the array
					// type, and it carries the original message ID and text.
					ServiceUtilities.throwInvocationException(program, "EGL1624E", new Object[] {((EArrayType)decl.getType()).getName()}, jEx.getMessageID(), jEx.getMessage(), "");
				} 
			}
		}
		
	}
	
	/**
	 * With a non-empty namespace, the namespace URI is whatever the model's
	 * getElementFormDefaultQualifier returns for that namespace. With a null or empty namespace
	 * the name is parsed by QName.valueOf, which also accepts the {uri}local form.
	 */
	private static QName qualifiedQname(String namespace, String name, XSDModel model) {
		if(namespace != null && namespace.length() > 0) {
			return new QName(model.getElementFormDefaultQualifier(namespace), name);
		}
		return QName.valueOf(name);
	}
	
	/**
	 * Registers javaType against the array type's own QName. The serializer gets the inner
	 * declaration's qualified element name, and Axis's stock array deserializer gets the item's
	 * XML type. For a two-level array, for example String[][] described by an EArrayType wrapping
	 * another EArrayType, it registers String[][] and then recurses with String[] and the inner
	 * type.
	 */
	private static void registerArrayMapping(Call call, Class javaType, EType aType, XSDModel model) {
		EType incomingType = (aType.getTypeClassification() == 4) ? ((EArrayType)aType).getDataDeclaration().getType() : null;
		QName xmlType = null;		
		
		if (incomingType.getTypeClassification() == 2) {
			// Simple types are mapped by their derivation base type
			xmlType = ((ESimpleType)incomingType).getDerivationBaseType().getQName();
		}
		else {
			xmlType = incomingType.getQName();
		}
		
		QName qname = qualifiedQname(((EArrayType)aType).getDataDeclaration().getNamespace(),
									 ((EArrayType)aType).getDataDeclaration().getName(),
									 model);
		
		call.registerTypeMapping(javaType, aType.getQName(),
				new ArraySerializerFactory(javaType, qname, aType),
				new org.apache.axis.encoding.ser.ArrayDeserializerFactory(xmlType));
		
		// Recursion needs both levels to agree: the Java component must itself be an array and the
		// inner schema type must also have classification 4.
		Class componentType = javaType.getComponentType();
		if (componentType.isArray() && aType.getTypeClassification() == 4) {
			if(((EArrayType)aType).getDataDeclaration().getType().getTypeClassification() == 4) {
				// Recurse to registerArrayMapping for multi-dimensional arrays
				registerArrayMapping(call, componentType, 
						((EArrayType)aType).getDataDeclaration().getType(), model);
			}
		}
	}
	
	/**
	 * An enumeration maps to String, using Axis's enum serializer and a simple deserializer. A
	 * non-enumeration is handled only when its derivation base is named base64Binary (byte[]) or
	 * duration (String). Each mapping is keyed by the simple type's own QName rather than its
	 * base's, and other simple types register nothing here.
	 */
	static public void registerSimpleMapping(Program program, Call call, Object anObject, ESimpleType aType) {
		if(aType.isEnumeration()) {	// enumeration or restriction
        	QName qName = aType.getQName();
        	call.registerTypeMapping(String.class, qName,
        			new EnumSerializerFactory(String.class, qName), 
        			new SimpleDeserializerFactory(String.class, qName));
        }
        else {						// base64 and duration
        	if (aType.getDerivationBaseType().getName().equals("base64Binary")) {
        		call.registerTypeMapping(byte[].class, aType.getQName(),
        				new Base64SerializerFactory(byte[].class, aType.getQName()),
        				new Base64DeserializerFactory(byte[].class, aType.getQName()));
        	}
        	else if (aType.getDerivationBaseType().getName().equals("duration")) {
        		QName qName = aType.getQName();
        		call.registerTypeMapping(String.class, qName, 
        				new SimpleSerializerFactory(String.class, qName),
        				new SimpleDeserializerFactory(String.class, qName));
        	}
        }
	}
	
	/**
	 * Binds the XML Schema base64Binary and duration QNames to byte[] and String on this Call, so
	 * values of those built-in types use these Java classes.
	 */
	public static void registerTypeMappingDefaultOverrides(Program program, Call call) {
		QName base64QName = new QName("http://www.w3.org/2001/XMLSchema", "base64Binary");
		call.registerTypeMapping(byte[].class, base64QName, 
				new Base64SerializerFactory(byte[].class, base64QName),
				new Base64DeserializerFactory(byte[].class, base64QName));
		
		QName durationQName = new QName("http://www.w3.org/2001/XMLSchema", "duration");
		call.registerTypeMapping(String.class, durationQName, 
				new SimpleSerializerFactory(String.class, durationQName),
				new SimpleDeserializerFactory(String.class, durationQName));
	}
	
	/**
	 * Chooses factories by the primitive's name alone: date and time map to Calendar, duration to
	 * String and base64Binary to byte[]. Any other name registers nothing. The date deserializer
	 * factory is built for Date while its serializer takes Calendar.
	 */
	public static void registerPrimitiveMapping(Program program, Call call, EPrimitiveType aType) {
		if (aType.getName().equals("date")) {
        	QName qName = aType.getQName();
        	call.registerTypeMapping(Calendar.class, qName, 
        			new DateSerializerFactory(Calendar.class, qName), 
        			new DateDeserializerFactory(Date.class, qName));
        }
        else if (aType.getName().equals("time")) {
        	QName qName = aType.getQName();
        	call.registerTypeMapping(Calendar.class, qName, 
        			new TimeSerializerFactory(Calendar.class, qName), 
        			new TimeDeserializerFactory(Calendar.class, qName));
        }
        else if (aType.getName().equals("duration")) {
    		QName qName = aType.getQName();
    		call.registerTypeMapping(String.class, qName, 
    				new SimpleSerializerFactory(String.class, qName),
    				new SimpleDeserializerFactory(String.class, qName));
    	}
		else if (aType.getName().equals("base64Binary")) {
    		call.registerTypeMapping(byte[].class, aType.getQName(),
    				new Base64SerializerFactory(byte[].class, aType.getQName()),
    				new Base64DeserializerFactory(byte[].class, aType.getQName()));
    	}
    	
	}
	
	/**
	 * For each entry of getFields(true), finds the matching live object in the container and
	 * derives its Java field name. It then wraps the object in a ContainerPropertyDescriptor,
	 * appends it to props and puts it in data under that name. If two fields produce the same
	 * name, both stay in props but the later one replaces the earlier entry in data.
	 */
	public static void getContainerProperties(Program program, Container container, EComplexType eType, List props, Map data) throws JavartException {
		EDataDeclaration[] fields = eType.getFields(true);
		for(int i = 0; i < fields.length; i++) {
			
			Object obj = null;
			// Lookup order: a DebugContainer is asked through its web-service accessor; an
			// OverlayContainer or ServiceContainer is scanned by schema name; anything else is
			// read by reflection on the aliased valid EGL name.
			boolean isSOA = container instanceof OverlayContainer;
			
			if(container instanceof DebugContainer) {
				obj = resolveFieldInDebugContainer(program, (DebugContainer)container, fields[i].getName());
			}
			else if(isSOA) {
				obj = resolveFieldByName(program, container, fields[i].getName());
			}
			else if(container instanceof ServiceContainer) {
				obj = resolveFieldByName(program, container, fields[i].getName());
			}
			else {
				String name = Aliaser.getValidEglName(program, (String)fields[i].getName());
				String alias = Aliaser.getAlias(name);
				obj = resolveFieldByReflection(program, container, alias);
			}
			
			// For an OverlayContainer the name is the schema field name. Otherwise it is the
			// resolved object's own name(), or an empty string if that object is none of the
			// handled kinds.
			String tempName = getFieldName(fields[i], obj, isSOA);
			try {
				// Only containers outside the three special kinds pass the name through
				// Aliaser.getAlias, the same transform used for their reflective lookup. This
				// keeps the key in data consistent with getTypeDesc's field names.
				String fieldName = (isSOA) ? tempName : 
									(container instanceof ServiceContainer) ? tempName : 
										(container instanceof DebugContainer) ? tempName : Aliaser.getAlias(tempName);
				ContainerFieldDescriptor descriptor = new ContainerFieldDescriptor(program, fieldName, container.getClass(), obj, (fields[i] == null ? null :fields[i].getType()));
				ContainerPropertyDescriptor props_i = new ContainerPropertyDescriptor(descriptor);
				props.add(props_i);
				data.put(fieldName, props_i);
			}
			catch(IntrospectionException intEx) {
				// A failure to introspect the field is reported as EGL1608E with the container
				// name and the derived field name.
				ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {container.name(), tempName});
				
			}
		}
	}

	/**
	 * Builds the Axis field metadata with the same field order, lookups and naming as
	 * getContainerProperties, so each FieldDesc lines up by field name with a property descriptor.
	 * Attributes are qualified with the attributeFormDefault qualifier, ref elements with their
	 * own namespace and other elements with the elementFormDefault qualifier.
	 */
	protected static TypeDesc getTypeDesc(Program program, Container container, EComplexType eType, XSDModel model) throws JavartException {
		TypeDesc typeDesc = new TypeDesc(container.getClass());
		String attQualifier = model.getAttributeFormDefaultQualifier(eType.getNamespace());
		String elmQualifier = model.getElementFormDefaultQualifier(eType.getNamespace());
		EDataDeclaration[] fields = eType.getFields(true);
		for(int i = 0; i < fields.length; i++) {
			Object obj = null;
			boolean isSOA = container instanceof OverlayContainer;
			
			if(container instanceof DebugContainer) {
				obj = resolveFieldInDebugContainer(program, (DebugContainer)container, fields[i].getName());
			}
			else if(isSOA) {
				obj = resolveFieldByName(program, container, fields[i].getName());
			}
			else if(container instanceof ServiceContainer) {
				obj = resolveFieldByName(program, container, fields[i].getName());
			}
			else {
				String name = Aliaser.getValidEglName(program, (String)fields[i].getName());
				String alias = Aliaser.getAlias(name);
				obj = resolveFieldByReflection(program, container, alias);
			}
			
			String tempName = getFieldName(fields[i], obj, isSOA);
			FieldDesc fDesc;
			
			if(fields[i].isAttribute()) {
				fDesc = new AttributeDesc();
				fDesc.setXmlName(new QName(attQualifier, (String)fields[i].getName()));
			}
			else {
				fDesc = new ElementDesc();
				if(fields[i].isRef()) {
					fDesc.setXmlName(new QName(fields[i].getNamespace(), fields[i].getName()));
				}
				else {
					fDesc.setXmlName(new QName(elmQualifier, (String)fields[i].getName()));
				}
				((ElementDesc)fDesc).setNillable(fields[i].isNillable());
				int minOccurs = (fields[i].getMinOccurs());
				// A field inside a choice is given minOccurs 0 whatever the schema states, because
				// only one branch of a choice appears in an instance.
				if (fields[i].isInAChoice()) {
					minOccurs = 0;
				}
				((ElementDesc)fDesc).setMinOccurs(minOccurs);

				if((fields[i].getType().getTypeClassification() == 4) ||
				   (fields[i].isInlineArray())) {
					((ElementDesc)fDesc).setMaxOccursUnbounded(false);					
				}
				else {
					((ElementDesc)fDesc).setMaxOccurs(1);					
				}
			}
			fDesc.setXmlType(fields[i].getType().getQName());
			// The Java type comes from the resolved live object rather than from the schema type,
			// so it follows the generated container's storage class.
			Class type = ServiceConversions.getJavaType(program, obj);
			fDesc.setJavaType(type);
			fDesc.setFieldName((isSOA) ? tempName : 
								(container instanceof ServiceContainer) ? tempName : 
									(container instanceof DebugContainer) ? tempName : Aliaser.getAlias(tempName));
			typeDesc.addFieldDesc(fDesc);
		}
		return typeDesc;
	}
	
	/**
	 * Only an overlay container uses the schema name. Otherwise the name comes from the resolved
	 * storage object, checked in the order Value, Reference, Container, DynamicArray.
	 */
	private static String getFieldName(EDataDeclaration field, Object obj, boolean isSOA) {
		String fieldName = "";
		if(isSOA) {
			fieldName = field.getName();
		}
		else if(obj instanceof Value) {
			fieldName = ((Value)obj).name();
		}
		else if(obj instanceof Reference) {
			fieldName = ((Reference)obj).name();
		}
		else if(obj instanceof Container) {
			fieldName = ((Container)obj).name();
		}
		else if(obj instanceof DynamicArray) {
			fieldName = ((DynamicArray)obj).name();
		}
		
		return fieldName;
	}
	
	/**
	 * Walks up the parent chain adding 1 for each field whose occurs is greater than 1. It stops
	 * and returns 1 at a field declared by a DataTable, and returns 0 at null. For example, occurs
	 * 3 under a parent with occurs 1 under a root with occurs 5 gives 1 + 0 + 1 + 0 = 2.
	 */
	public static int getArrayDepth(StructuredField field) {
		if(field != null) {
			if(field.getDeclarer() instanceof DataTable) {
				return 1;
			}
	                if(field.getOccurs() > 1) {
	            		return 1 + getArrayDepth(field.getParentField());
	                }
	                return getArrayDepth(field.getParentField());
	                
	            }
		return 0;
	}
	
	/**
	 * Uses Class.getField, so only public fields are found, including inherited ones. It caches
	 * each Field per container class and reads the field's value from cont. A missing or
	 * inaccessible field is reported as EGL1608E.
	 */
	public static Object resolveFieldByReflection(Program program, Container cont, String fieldName) throws JavartException {
		Field field = null;
		Map fieldMap = (Map)containerFields.get(cont.getClass());
		if(fieldMap == null) {
			fieldMap = new Hashtable();
			containerFields.put(cont.getClass(), fieldMap);
		}
		
		field = (Field)fieldMap.get(fieldName);
		if(field == null) {
			try {
				field = cont.getClass().getField(fieldName);
				fieldMap.put(fieldName, field);
			}
			catch(NoSuchFieldException nsfEx) {
				ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {cont.name(), fieldName});
			}
		}
		
		Object obj = null;
		try{ 
			obj = field.get(cont);
		}
		catch(IllegalAccessException iaEx) {
			ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {cont.name(), fieldName});
		}
		
		return obj;
	}
	
	/**
	 * A null from getForWebService is treated as a missing field and reported as EGL1608E.
	 */
	public static Object resolveFieldInDebugContainer(Program program, DebugContainer cont, String fieldName) throws JavartException {
		Object obj = cont.getForWebService(fieldName);
		if(obj == null)
			ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {cont.name(), fieldName});
		return obj;
	}
	
	/**
	 * Scans contents() linearly and returns the first element whose name() equals fieldName
	 * exactly, so each element must be a Storage or the cast fails. If nothing matches, it reports
	 * EGL1608E and otherwise returns null.
	 */
	public static Object resolveFieldByName(Program program, Container cont, String fieldName) throws JavartException {
		ArrayList contents = cont.contents();
		for(int i = 0; i < contents.size(); i++) {
			Storage field = (Storage)contents.get(i);
			if(fieldName.equals(field.name())) {
				return field;
			}
		}
		
		ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {cont.name(), fieldName});
		return null;
	}
}
