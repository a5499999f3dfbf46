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
import java.util.Hashtable;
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

/**
 * Registers Apache Axis serializer and deserializer factories on a Call, so that EGL containers,
 * arrays and schema simple types map to and from XML. Every method is static, and the caches below
 * are shared by every call in the JVM.
 */
public class TypeMappingRegister {

	/**
	 * Maps a cache key (registerBeanMapping passes the complex type's QName string) to its
	 * property descriptors. An entry is built once and never rebuilt, so later containers mapped
	 * to the same key reuse the descriptors built from the first container's class.
	 */
	private static Map /*<String,Hashtable<String,ContainerPropertyDescriptor>>*/ properties = new Hashtable();
	/**
	 * Maps a container class to its public fields by name. A Field found by reflection is stored
	 * here and reused for every later instance of that class.
	 */
	private static Map /*<Class,Map<String,Field>>*/ containerFields = new Hashtable();
	/**
	 * Class objects are resolved once with Class.forName and then reused. Each block that reads a
	 * cache falls back to Class.forName when the cache is still null.
	 */
	static Class stringClassCache;
	static Class byteArrayClassCache;
	static Class calendarClassCache;
	static Class dateClassCache;
	
	/**
	 * Registers the type mapping for a complex type.
	 * @param runContext The run instance of the caller.
	 * @param call The call to add the type mapping to.
	 * @param container The container object for which we will derive a type mapping.
	 * @param complexType The complex type the container is mapped to.
	 * @param schema The schema model holding the form defaults of the type's namespace.
	 * @throws JavartException
	 */
	public static void registerBeanMapping(Program runContext, Call call, Object container, EComplexType complexType, XSDModel schema) throws JavartException {
		// The same QName is the cache key for the properties and the type name registered on the
		// call. This keeps the serializer, the deserializer and the property cache keyed alike.
		QName qname = complexType.getQName();
		Hashtable objPropertyDescriptor = TypeMappingRegister.getContainerProperties(runContext, (Container) container, complexType, qname.toString());
		TypeDesc typedesc = getTypeDesc(runContext, (Container) container, complexType, schema);
		// -2 is the null status of a container that is not nullable
		call.registerTypeMapping(container.getClass(), complexType.getQName(), new ContainerSerializerFactory(container.getClass(), qname, typedesc, objPropertyDescriptor), new ContainerDeserializerFactory(container.getClass(), qname, typedesc, objPropertyDescriptor, complexType, ((Container) container).nullStatus() != -2));
	}
	
	/**
	 * Registers an array type to the call.
	 * @param runContext The run instance of the caller.
	 * @param call The call to add the type mapping to.
	 * @param o The array object for which we will derive a type mapping.
	 * @param containerDD The data declaration of the array.
	 * @throws JavartException
	 */
	public static void registerArrayMapping(Program runContext, Call call, Object o, EDataDeclaration containerDD) throws JavartException {
		
		// An inline array has no named array type, so its QName is built from the declaration name
		// alone, with no namespace.
		if (containerDD.isInlineArray()) {
			Class arrayClass = ServiceConversions.getJavaType(runContext, o);
			QName arrayQName =  new QName(containerDD.getName());
			EType entryType = null;
			// type classification 4 is an array type, 3 a complex type
			if (containerDD.getType().getTypeClassification() == 4) {
				// pull the entry type from the sub DD
				entryType = ((EArrayType) containerDD.getType()).getDataDeclaration().getType();
			}
			
			// The deserializer gets an entry QName only when the entries are complex types. Any
			// other entry type passes null.
			call.registerTypeMapping(arrayClass, arrayQName, new ArraySerializerFactory(arrayClass, arrayQName, containerDD.getType()), new ArrayDeserializerFactory(entryType != null && entryType.getTypeClassification() == 3 ? entryType.getQName() : null));
		} else if (containerDD.getType().getTypeClassification() == 4) {
			// A JavartException raised while walking the array levels is reported as EGL1624E,
			// naming the array type. The original message ID and text are carried along.
			try {
				registerArrayMapping(call, ServiceConversions.getJavaType(runContext, o), (EArrayType) containerDD.getType());
			} catch (JavartException je) {
				ServiceUtilities.throwInvocationException(runContext, "EGL1624E", new Object[] {((EArrayType) containerDD.getType()).getName()}, je.getMessageID(), je.getMessage(), "");
			}
		}
	}
	
	/**
	 * Recurses through the arrays, finding all types involved in the array model as defined by EGL. We then register
	 * these types into the call given to the method.
	 * @param call The call to add the type mapping to.
	 * @param objClass The Java class of the current level of the array.
	 * @param eType The EType associated with this level of the array.
	 */
	private static void registerArrayMapping(Call call, Class objClass, EType eType) {
		// skip to the next level of the array, if necessary (type classification 4 is an array type)
		EType entryType = eType.getTypeClassification() == 4 ? ((EArrayType)eType).getDataDeclaration().getType() : null;
		
		// Simple-type entries are registered under the QName of their derivation base type. Other
		// entries keep their own QName.
		QName componentQName = null;
		// type classification 2 is a simple type
		if (entryType.getTypeClassification() == 2) {
			componentQName = ((ESimpleType) entryType).getDerivationBaseType().getQName();
		} else {
			componentQName = entryType.getQName();
		}
		call.registerTypeMapping(objClass, eType.getQName(), new ArraySerializerFactory(objClass, eType.getQName(), eType), new org.apache.axis.encoding.ser.ArrayDeserializerFactory(componentQName));
		
		// recursively register any array type information we find (multi dimensional arrays)
		Class nextComponentType = objClass.getComponentType();
		// Recursion happens only when both the Java component type and the EGL entry type are
		// arrays. For a two-dimensional array, for example, this registers String[][] and then
		// String[], one level each.
		if (nextComponentType.isArray() && eType.getTypeClassification() == 4 && ((EArrayType)eType).getDataDeclaration().getType().getTypeClassification() == 4) {
			registerArrayMapping(call, nextComponentType, ((EArrayType) eType).getDataDeclaration().getType());
		}
	}
	
	/**
	 * Registers the type mapping for a simple type.
	 * @param runContext The run instance of the caller.
	 * @param call The call to add the type mapping to.
	 * @param container The object of the simple type.
	 * @param simpleType The simple type to register.
	 */
	public static void registerSimpleMapping(Program runContext, Call call, Object container, ESimpleType simpleType) {
		// An enumeration is checked before the base64Binary and duration branches. An enumerated
		// type therefore always gets the enum serializer, whatever its base type. A simple type
		// matching none of the branches gets no mapping.
		if (simpleType.isEnumeration()) {
			QName simpleQName = simpleType.getQName();
			Class targetRTI = stringClassCache;
			if ( targetRTI == null ) {
				try {
					targetRTI = Class.forName("java.lang.String");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				stringClassCache = targetRTI;
			}
			Class serializerRTI = stringClassCache;
			if ( serializerRTI == null ) {
				try {
					serializerRTI = Class.forName("java.lang.String");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				stringClassCache = serializerRTI;
			}
			EnumSerializerFactory serializerFactory = new EnumSerializerFactory(serializerRTI, simpleQName);
			Class deserializerRTI = stringClassCache;
			if ( deserializerRTI == null ) {
				try {
					deserializerRTI = Class.forName("java.lang.String");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				stringClassCache = deserializerRTI;
			}
			call.registerTypeMapping(targetRTI, simpleQName, serializerFactory, new SimpleDeserializerFactory(deserializerRTI, simpleQName));
		} else if (simpleType.getDerivationBaseType().getName().equals("base64Binary")) {
			Class targetRTI = byteArrayClassCache;
			if ( targetRTI == null ) {
				try {
					// "[B" is the JVM binary name of byte[].
					targetRTI = Class.forName("[B");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				byteArrayClassCache = targetRTI;
			}
			QName simpleQName = simpleType.getQName();
			Class serializerRTI = byteArrayClassCache;
			if ( serializerRTI == null ) {
				try {
					serializerRTI = Class.forName("[B");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				byteArrayClassCache = serializerRTI;
			}
			Base64SerializerFactory serializerFactory = new Base64SerializerFactory(serializerRTI, simpleType.getQName());
			Class deserializerRTI = byteArrayClassCache;
			if ( deserializerRTI == null ) {
				try {
					deserializerRTI = Class.forName("[B");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				byteArrayClassCache = deserializerRTI;
			}
			call.registerTypeMapping(targetRTI, simpleQName, serializerFactory, new Base64DeserializerFactory(deserializerRTI, simpleType.getQName()));
		} else if (simpleType.getDerivationBaseType().getName().equals("duration")) {
			QName simpleQName = simpleType.getQName();
			Class targetRTI = stringClassCache;
			if ( targetRTI == null ) {
				try {
					targetRTI = Class.forName("java.lang.String");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				stringClassCache = targetRTI;
			}
			Class serializerRTI = stringClassCache;
			if ( serializerRTI == null ) {
				try {
					serializerRTI = Class.forName("java.lang.String");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				stringClassCache = serializerRTI;
			}
			SimpleSerializerFactory serializerFactory = new SimpleSerializerFactory(serializerRTI, simpleQName);
			Class deserializerRTI = stringClassCache;
			if ( deserializerRTI == null ) {
				try {
					deserializerRTI = Class.forName("java.lang.String");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				stringClassCache = deserializerRTI;
			}
			call.registerTypeMapping(targetRTI, simpleQName, serializerFactory, new SimpleDeserializerFactory(deserializerRTI, simpleQName));
		}
	}
	
	/**
	 * Overrides the default mappings of base64Binary and duration.
	 * @param runContext
	 * @param call
	 */
	public static void registerTypeMappingDefaultOverrides(Program runContext, Call call) {
		QName qName;
		// map base64Binary to byte[]
		qName = new QName("http://www.w3.org/2001/XMLSchema", "base64Binary");
		Class targetRTI = byteArrayClassCache;
		if ( targetRTI == null ) {
			try {
				targetRTI = Class.forName("[B");
			} catch ( ClassNotFoundException e ) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			byteArrayClassCache = targetRTI;
		}
		Class serializerRTI = byteArrayClassCache;
		if ( serializerRTI == null ) {
			try {
				serializerRTI = Class.forName("[B");
			} catch ( ClassNotFoundException e ) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			byteArrayClassCache = serializerRTI;
		}
		Base64SerializerFactory base64SerializerFactory = new Base64SerializerFactory(serializerRTI, qName);
		Class deserializerRTI = byteArrayClassCache;
		if ( deserializerRTI == null ) {
			try {
				deserializerRTI = Class.forName("[B");
			} catch ( ClassNotFoundException e ) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			byteArrayClassCache = deserializerRTI;
		}
		call.registerTypeMapping(targetRTI, qName, base64SerializerFactory, new Base64DeserializerFactory(deserializerRTI, qName));
		
		// map duration to String
		qName = new QName("http://www.w3.org/2001/XMLSchema", "duration");
		Class durationRTI = stringClassCache;
		if ( durationRTI == null ) {
			try {
				durationRTI = Class.forName("java.lang.String");
			} catch ( ClassNotFoundException e ) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			stringClassCache = durationRTI;
		}
		Class durationSerializerRTI = stringClassCache;
		if ( durationSerializerRTI == null ) {
			try {
				durationSerializerRTI = Class.forName("java.lang.String");
			} catch ( ClassNotFoundException e ) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			stringClassCache = durationSerializerRTI;
		}
		SimpleSerializerFactory durationSerializerFactory = new SimpleSerializerFactory(durationSerializerRTI, qName);
		Class durationDeserializerRTI = stringClassCache;
		if ( durationDeserializerRTI == null ) {
			try {
				durationDeserializerRTI = Class.forName("java.lang.String");
			} catch ( ClassNotFoundException e ) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			stringClassCache = durationDeserializerRTI;
		}
		call.registerTypeMapping(durationRTI, qName, durationSerializerFactory, new SimpleDeserializerFactory(durationDeserializerRTI, qName));
	
	}
	
	/**
	 * Registers the type mapping for a primitive type.
	 * @param runContext The run instance of the caller.
	 * @param call The call to add the type mapping to.
	 * @param pt The primitive type to register.
	 */
	public static void registerPrimitiveMapping(Program runContext, Call call, EPrimitiveType pt) { 
		// Only date, time, duration and base64Binary get a mapping. Other primitive types are left
		// to the call's existing mappings.
		if (pt.getName().equals("date")) {
			QName qName = pt.getQName();
			Class targetRTI = calendarClassCache;
			if ( targetRTI == null ) {
				try {
					targetRTI = Class.forName("java.util.Calendar");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				calendarClassCache = targetRTI;
			}
			Class serializerRTI = calendarClassCache;
			if ( serializerRTI == null ) {
				try {
					serializerRTI = Class.forName("java.util.Calendar");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				calendarClassCache = serializerRTI;
			}
			// Date serializes from Calendar, but its deserializer is built on java.util.Date. Time
			// uses Calendar on both sides.
			DateSerializerFactory serializerFactory = new DateSerializerFactory(serializerRTI, qName);
			Class deserializerRTI = dateClassCache;
			if ( deserializerRTI == null ) {
				try {
					deserializerRTI = Class.forName("java.util.Date");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				dateClassCache = deserializerRTI;
			}
			call.registerTypeMapping(targetRTI, qName, serializerFactory, new DateDeserializerFactory(deserializerRTI, qName));
		} else if (pt.getName().equals("time")) {
			QName qName = pt.getQName();
			Class targetRTI = calendarClassCache;
			if ( targetRTI == null ) {
				try {
					targetRTI = Class.forName("java.util.Calendar");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				calendarClassCache = targetRTI;
			}
			Class serializerRTI = calendarClassCache;
			if ( serializerRTI == null ) {
				try {
					serializerRTI = Class.forName("java.util.Calendar");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				calendarClassCache = serializerRTI;
			}
			TimeSerializerFactory serializerFactory = new TimeSerializerFactory(serializerRTI, qName);
			Class deserializerRTI = calendarClassCache;
			if ( deserializerRTI == null ) {
				try {
					deserializerRTI = Class.forName("java.util.Calendar");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				calendarClassCache = deserializerRTI;
			}
			call.registerTypeMapping(targetRTI, qName, serializerFactory, new TimeDeserializerFactory(deserializerRTI, qName));
						
		} else if (pt.getName().equals("duration")) {
			QName qName = pt.getQName();
			Class targetRTI = stringClassCache;
			if ( targetRTI == null ) {
				try {
					targetRTI = Class.forName("java.lang.String");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				stringClassCache = targetRTI;
			}
			Class serializerRTI = stringClassCache;
			if ( serializerRTI == null ) {
				try {
					serializerRTI = Class.forName("java.lang.String");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				stringClassCache = serializerRTI;
			}
			SimpleSerializerFactory serializerFactory = new SimpleSerializerFactory(serializerRTI, qName);
			Class deserializerRTI = stringClassCache;
			if ( deserializerRTI == null ) {
				try {
					deserializerRTI = Class.forName("java.lang.String");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				stringClassCache = deserializerRTI;
			}
			call.registerTypeMapping(targetRTI, qName, serializerFactory, new SimpleDeserializerFactory(deserializerRTI, qName));
		} else if (pt.getName().equals("base64Binary")) {
			Class targetRTI = byteArrayClassCache;
			if ( targetRTI == null ) {
				try {
					targetRTI = Class.forName("[B");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				byteArrayClassCache = targetRTI;
			}
			QName qName = pt.getQName();
			Class serializerRTI = byteArrayClassCache;
			if ( serializerRTI == null ) {
				try {
					serializerRTI = Class.forName("[B");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				byteArrayClassCache = serializerRTI;
			}
			Base64SerializerFactory serializerFactory = new Base64SerializerFactory(serializerRTI, pt.getQName());
			Class deserializerRTI = byteArrayClassCache;
			if ( deserializerRTI == null ) {
				try {
					deserializerRTI = Class.forName("[B");
				} catch ( ClassNotFoundException e ) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				byteArrayClassCache = deserializerRTI;
			}
			call.registerTypeMapping(targetRTI, qName, serializerFactory, new Base64DeserializerFactory(deserializerRTI, pt.getQName()));
		} 
	}
	
	/**
	 * Pull all the data declarations out of the containers that back this data declarataion and use these 
	 * to determine the properties. The result is cached under the given key.
	 * @param runContext The run instance of the caller.
	 * @param container The Container object to derive the Properties from.
	 * @param eType The ir type bearer.
	 * @param key The cache key of the properties.
	 * @return Hashtable of <String,ContainerPropertyDescriptor> representing the properties of the object in question.
	 * @throws JavartException
	 */
	public static Hashtable getContainerProperties(Program runContext, Container container, EComplexType eType, String key) throws JavartException {
		// A cache hit returns the stored table without looking at the container or type passed in.
		Hashtable existingProperties = (Hashtable) properties.get(key);
		if (existingProperties == null) {
			existingProperties = new Hashtable();
			
			// The same field list with the same flag is walked in getTypeDesc, so the property
			// names here line up with the field names in the TypeDesc.
			EDataDeclaration [] dataDeclarations = eType.getFields(true);
			for (int i = 0; i < dataDeclarations.length; i++) {
				// Overlay containers are looked up by the raw declaration name. Other non-debug,
				// non-service containers are looked up by the aliased, EGL-valid name.
				boolean overlaidField = container instanceof OverlayContainer;
				Object field = null;
				if (container instanceof DebugContainer) {
					field = resolveFieldInDebugContainer(runContext, (DebugContainer) container, dataDeclarations[i].getName());
				} else if (overlaidField) {
					field = resolveFieldByName(runContext, container, dataDeclarations[i].getName());
				} else {
					if (container instanceof ServiceContainer) {
						// service containers are searched by the names of their contents
						field = resolveFieldByName(runContext, container, dataDeclarations[i].getName());
					} else {
						field = resolveFieldByReflection(runContext, container, Aliaser.getAlias(Aliaser.getValidEglName(runContext, dataDeclarations[i].getName())));
					}
				}
				String fieldName = getFieldName(dataDeclarations[i], field, overlaidField);
				try {
					// Property key rule: overlay containers use the declaration name, service and
					// debug containers use the storage's own name, and all others use the alias of
					// that name. The descriptor is given the same name.
					existingProperties.put(overlaidField ? fieldName : ((container instanceof ServiceContainer) || (container instanceof DebugContainer)) ? fieldName : Aliaser.getAlias(fieldName), new ContainerPropertyDescriptor(new ContainerFieldDescriptor(runContext, overlaidField ? fieldName : ((container instanceof ServiceContainer) || (container instanceof DebugContainer)) ? fieldName : Aliaser.getAlias(fieldName), container.getClass(), field, dataDeclarations[i] == null ? null : dataDeclarations[i].getType())));
				} catch (IntrospectionException ie) {
					// An IntrospectionException while building the descriptor is reported as
					// EGL1608E for this container and field.
					ServiceUtilities.throwInvocationException(runContext, "EGL1608E", new Object[] { container.name(), fieldName });
				}
			}
			// The table is stored only after every field has been added.
			properties.put(key, existingProperties);
		}
		
		return existingProperties;
	}
	
	/**
	 * Navigate through the contents of the container, building a Type Descriptor for it.
	 * @param runContext The run instance of the caller.
	 * @param container The container to make the Type Desc on.
	 * @param eType The complex type the container is mapped to.
	 * @param schema The schema model holding the form defaults of the type's namespace.
	 * @return The constructed Type Desc.
	 * @throws JavartException 
	 */
	protected static TypeDesc getTypeDesc(Program runContext, Container container, EComplexType eType, XSDModel schema) throws JavartException {
		TypeDesc typedesc = new TypeDesc(container.getClass());
		// The form-default qualifiers of the type's namespace become the namespace of each
		// attribute and element QName.
		String attributeNamespace = schema.getAttributeFormDefaultQualifier(eType.getNamespace());
		String elementNamespace = schema.getElementFormDefaultQualifier(eType.getNamespace());
		
		EDataDeclaration [] dataDeclarations = eType.getFields(true);
		for (int i = 0; i < dataDeclarations.length; i++) {
			FieldDesc fdesc = null;
			
			boolean overlaidField = container instanceof OverlayContainer;
			Object field = null;
			if (container instanceof DebugContainer) {
				field = resolveFieldInDebugContainer(runContext, (DebugContainer) container, dataDeclarations[i].getName());
			} else if (overlaidField) {
				field = resolveFieldByName(runContext, container, dataDeclarations[i].getName());
			} else {
				if (container instanceof ServiceContainer) {
					// service containers are searched by the names of their contents
					field = resolveFieldByName(runContext, container, dataDeclarations[i].getName());
				} else {
					field = resolveFieldByReflection(runContext, container, Aliaser.getAlias(Aliaser.getValidEglName(runContext, dataDeclarations[i].getName())));
				}
			}
			String fieldName = getFieldName(dataDeclarations[i], field, overlaidField);
			
			if (dataDeclarations[i].isAttribute()) {
				fdesc = new AttributeDesc();
				fdesc.setXmlName(new QName(attributeNamespace, dataDeclarations[i].getName()));
			} else {
				fdesc = new ElementDesc();
				fdesc.setXmlName(new QName(elementNamespace, dataDeclarations[i].getName()));
				((ElementDesc)fdesc).setNillable(dataDeclarations[i].isNillable());
				int minOccurs = dataDeclarations[i].getMinOccurs();
				// Only one member of a choice appears in an instance, so every choice member is
				// made optional whatever its declared minOccurs.
				if (dataDeclarations[i].isInAChoice()) {
					minOccurs = 0;
				}
				((ElementDesc)fdesc).setMinOccurs(minOccurs);
				// type classification 4 is an array type
				if (dataDeclarations[i].getType().getTypeClassification() == 4 || dataDeclarations[i].isInlineArray()) {
					((ElementDesc)fdesc).setMaxOccursUnbounded(false);
				} else {					
					((ElementDesc)fdesc).setMaxOccurs(1);
				}
			}
			// The XML type is the declaration's QName, and the Java type comes from the resolved
			// field object, so both depend on field resolution succeeding.
			fdesc.setXmlType(dataDeclarations[i].getType().getQName());
			fdesc.setJavaType(ServiceConversions.getJavaType(runContext, field));
			// This naming rule matches the property keys in getContainerProperties, except that
			// service containers are aliased here but not there.
			fdesc.setFieldName(!overlaidField && !(container instanceof DebugContainer) ? Aliaser.getAlias(fieldName) : fieldName);
			typedesc.addFieldDesc(fdesc);
		}
		
		return typedesc;
	}
	
	/**
	 * Overlay fields take the declaration name. Otherwise the name comes from the resolved runtime
	 * object.
	 */
	private static String getFieldName(EDataDeclaration declaration, Object field, boolean overlaidField) {
		// The empty string remains when the field is none of the recognised runtime types.
		String fieldName = "";
		if (overlaidField) {
		    fieldName = declaration.getName();
		} else if (field instanceof Value) {
			fieldName = ((Value)field).name();
		} else if (field instanceof Reference) {
			fieldName = ((Reference)field).name();
		} else if (field instanceof Container) {
			fieldName = ((Container)field).name();
		} else if (field instanceof DynamicArray) {
			fieldName = ((DynamicArray)field).name();
		}
		return fieldName;
	}
	
	/**
	 * Determines the depth of an array without knowing intrinsically that the StructuredField
	 * passed to it is an array. A field declared by a table counts as one array level; otherwise
	 * a level is only counted when the occurs of the item is greater than 1.
	 * @param dataDeclaration The StructuredField whose array depth we wish to know.
	 * @return 0 if the field passed is within no arrays, 1 if it is in one array, 2 if it is in
	 * two arrays (ie, as an array of arrays) and soforth.
	 */
	public static int getArrayDepth(StructuredField dataDeclaration) {
		// For example, a field with occurs 3 inside a parent with occurs 2 inside a parent with
		// occurs 1 has depth 2. A null field has depth 0.
		int depth = 0;
		if (dataDeclaration != null) {
			if (dataDeclaration.getDeclarer() instanceof DataTable) {
				// A table-declared field counts exactly one level, and its parents are not
				// examined.
				depth = 1;
			} else if (dataDeclaration.getOccurs() > 1) {
				depth += 1 + getArrayDepth(dataDeclaration.getParentField());
			} else {
				depth += getArrayDepth(dataDeclaration.getParentField());
			}
		}
		return depth;
	}
	
	/**
	 * Use reflection to resolve the value of the specified field in a container. We return an Object as the called must then
	 * interrogate the Object to determine which of the EGL types it is, if any.
	 * @param runContext The run instance of the caller.
	 * @param container The Container object to get the field from.
	 * @param fieldName The name of the field we wish to resolve in the container.
	 * @return An object containing the field we found.
	 * @throws JavartException 
	 */
	public static Object resolveFieldByReflection(Program runContext, Container container, String fieldName) throws JavartException {
		// The per-class map is created on first use and kept for the life of the class map.
		Map cachedFields = (Map) containerFields.get(container.getClass());
		if (cachedFields == null) {
			cachedFields = new Hashtable();
			containerFields.put(container.getClass(), cachedFields);
		}
		
		Field field = (Field) cachedFields.get(fieldName);
		if (field == null) {
			try {
				// Class.getField finds only public fields, including inherited ones, so container
				// members must be public to be found.
				field = container.getClass().getField(fieldName);
				cachedFields.put(fieldName, field);
			} catch (NoSuchFieldException nsfe) {
				// A missing field is reported as EGL1608E with the container and field names.
				ServiceUtilities.throwInvocationException(runContext, "EGL1608E", new Object[] { container.name(), fieldName });
			}
		}
		
		try {
			return field.get(container);
		} catch (IllegalAccessException iae) {
			ServiceUtilities.throwInvocationException(runContext, "EGL1608E", new Object[] { container.name(), fieldName });
			// The compiler needs a return value here because the throw happens inside a helper
			// method call.
			return null;
		}
	}
	
	/**
	 * Finds a field of a debug mode container by asking the container for the item stored under the field name.
	 * @param runContext The run instance of the caller.
	 * @param container The Container object to search for the field in.
	 * @param fieldName The field we wish to find in the container.
	 * @return The metadata found for that field.
	 */
	public static Object resolveFieldInDebugContainer(Program runContext, DebugContainer container, String fieldName) throws JavartException { 
		// The debug container is asked for the entry stored under the unaliased declaration name.
		Object metadata = container.getForWebService(fieldName);
		if (metadata == null) {
			ServiceUtilities.throwInvocationException(runContext, "EGL1608E", new Object[] { container.name(), fieldName });
		}
		return metadata;
	}
	
	/**
	 * Find the declaration in the container for the field with this name.
	 * @param runContext The run instance of the caller.
	 * @param container The Container object to search for the field in.
	 * @param fieldName The name of the field we wish to find.
	 * @return The storage with that name.
	 */
	public static Object resolveFieldByName(Program runContext, Container container, String fieldName) throws JavartException {
		Object field = null;
		// This is a linear scan, and the first storage with a matching name wins when names
		// repeat.
		ArrayList containerFields = container.contents();
		for (int i = 0; i < containerFields.size(); i++) {
			if (fieldName.equals(((Storage) containerFields.get(i)).name())) {
				field = containerFields.get(i);
				break;
			}
		}
		
		// No match is reported as EGL1608E, the same error the other resolvers use.
		if (field == null) {
			ServiceUtilities.throwInvocationException(runContext, "EGL1608E", new Object[] { container.name(), fieldName });
		}
		
		return field;
	}
}
