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
import com.ibm.javart.debug.DebugContainer;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.JavartRecordHelper;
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
import org.apache.axis.encoding.ser.TimeDeserializerFactory;
import org.apache.axis.encoding.ser.TimeSerializerFactory;
import org.apache.axis.utils.BeanPropertyDescriptor;

public class TypeMappingRegister {

	/**
	 * Cache of public Field lookups, keyed by container class and then field name; Hashtable keeps
	 * concurrent calls from corrupting it.
	 */
	private static Map containerFields = new Hashtable();

	/**
	 * Registers a container for a WSDL complex type with the call.
	 * 
	 * Records whose XML structure kind is simpleContent use the simple
	 * serializer and deserializer factories; all other containers use the
	 * container serializer and deserializer factories.
	 * 	
	 * @param program
	 * @param call
	 * @param bean
	 * @param wsdlType
	 * @param xsdModel
	 * @throws JavartException
	 */
	public static void registerBeanMapping(Program program, Call call,
			Object bean, EComplexType wsdlType, XSDModel xsdModel)
			throws JavartException {
		QName qname = wsdlType.getQName();
		Map containerMap = new HashMap();
		List containerProperties = new ArrayList();
		getContainerProperties(program, (Container) bean, wsdlType,
				containerProperties, containerMap);
		TypeDesc typeDesc = getTypeDesc(program, (Container) bean, wsdlType,
				xsdModel);
		String structureKind = null;
		if (bean instanceof Container) {
			JavartRecordHelper helper = ((Container) bean).helper();
			if (helper != null) {
				structureKind = ((Container) bean).helper().XMLProperties()
						.getProperty("XMLStructure.kind");
			}
		}
		
		// Both the qualified and unqualified spellings of the simpleContent kind are accepted,
		// ignoring case.
		if( structureKind != null && (structureKind.equalsIgnoreCase("XMLStructureKind.simpleContent") || structureKind.equalsIgnoreCase("simpleContent")) ) {
			call.registerTypeMapping(bean.getClass(), qname, 
					new SimpleSerializerFactory(bean.getClass(), qname, typeDesc), 
					new SimpleDeserializerFactory(bean.getClass(), qname, typeDesc, (Container) bean, wsdlType, ((Container) bean).nullStatus() != -2));
		}
		else {
			call.registerTypeMapping(bean.getClass(), wsdlType.getQName(),
					new ContainerSerializerFactory(bean.getClass(), qname,
							typeDesc,
							(BeanPropertyDescriptor[]) containerProperties
									.toArray(new BeanPropertyDescriptor[containerProperties
											.size()])),
					new ContainerDeserializerFactory((Container) bean, qname,
							typeDesc, containerMap, wsdlType,
							((Container) bean).nullStatus() != -2));
		}

	}

	/**
	 * Registers an array mapping for a WSDL field. Inline arrays have no
	 * defined array type, so they are registered under the qualified name of
	 * the field; other array types are registered through their array type.
	 * 
	 * @param wsdlField
	 *            ... a type that is:
	 *            <ul>
	 *            <li>an array</li>
	 *            <li>a leaf ret type with inline arrays</li>
	 *            </ul>
	 * @throws JavartException
	 */
	public static void registerArrayMapping(Program program, Call call,
			Object eglArray, EDataDeclaration wsdlField, XSDModel xsdModel)
			throws JavartException {

		if (wsdlField.isInlineArray()) {
			Class javaType = ServiceConversions.getJavaType(program, eglArray);
			QName qname = qualifiedQname(wsdlField.getNamespace(),
					wsdlField.getName(), xsdModel);

			EType compType = null;
			// Classification 4 is an array type; only then can a component type be read.
			if (wsdlField.getType().getTypeClassification() == 4) {
				compType = ((EArrayType) wsdlField.getType()).getDataDeclaration().getType();
			}
			
			// complex element types pass their own QName to the deserializer
			if(compType != null && compType.getTypeClassification() == 3){
				call.registerTypeMapping(javaType, qname, new ArraySerializerFactory(
						javaType, qname, wsdlField.getType()),
						new ArrayDeserializerFactory(compType.getQName()));
			} else {
				call.registerTypeMapping(javaType, qname, new ArraySerializerFactory(
						javaType, qname, wsdlField.getType()),
						new ArrayDeserializerFactory(null));
			}
		}
		 
		else if (wsdlField.getType().getTypeClassification() == 4) {
			try {
				registerArrayMapping(call, ServiceConversions.getJavaType(program, eglArray),
						(EArrayType) wsdlField.getType(), xsdModel
				);
			} catch (JavartException jrte) {
				// A failed nested registration is reported as an invocation error that names the
				// array type.
				ServiceUtilities.throwInvocationException(program, "EGL1624E",
						new Object[] { ((EArrayType)wsdlField.getType()).getName() }, jrte.getMessageID(), jrte
								.getMessage(), "");
			}
		}
	}

	private static QName qualifiedQname(String namespace, String wsdlName,
			XSDModel xsdModel) {
		// A field with a namespace takes the element form default qualifier of that namespace; one
		// without gets an unqualified name.
		if (namespace != null && namespace.length() > 0) {
			return new QName(xsdModel
					.getElementFormDefaultQualifier(namespace), wsdlName);
		} else {
			return QName.valueOf(wsdlName);
		}
	}

	/**
	 * @param call
	 * @param javaType
	 *            Java type hint for the top-level structure. Has no meaning for
	 *            the subtypes... they are dictated by the QNames.
	 * @param wsdlType
	 *            a 1 - n dimensional array type
	 * @param xsdModel 
	 */
	private static void registerArrayMapping(Call call, Class javaType,
			EType wsdlType, XSDModel xsdModel) {
		// Simple element types use the QName of their derivation base type
		EType arrayItem = wsdlType.getTypeClassification() == 4 ? ((EArrayType)wsdlType)
				.getDataDeclaration().getType()
				: null;
		QName compQname = null;
		
		// Classification 2 components use the QName of their derivation base type, so a restricted
		// string is read as a plain string.
		if(arrayItem.getTypeClassification() == 2){
			compQname = ((ESimpleType)arrayItem).getDerivationBaseType().getQName();
		}
		else{
			compQname = arrayItem.getQName();
		}
			
		QName elementQname = qualifiedQname(((EArrayType) wsdlType).getDataDeclaration().getNamespace(), 
				((EArrayType)wsdlType).getDataDeclaration().getName(), xsdModel);
		
		// types are serialized by: the explicit declared element, not the base datatype
		call.registerTypeMapping(javaType, wsdlType.getQName(),
				new ArraySerializerFactory(javaType, elementQname, wsdlType),
				new org.apache.axis.encoding.ser.ArrayDeserializerFactory(
						compQname));

		// Recursion below walks one array dimension at a time, e.g. String[][] registers
		// String[][] and then String[].
		Class subType = javaType.getComponentType();

		// Recurses only while both the Java type and the WSDL component are still arrays.
		if (subType.isArray()
				&& wsdlType.getTypeClassification() == 4
				&& ((EArrayType) wsdlType).getDataDeclaration().getType()
						.getTypeClassification() == 4) {
			registerArrayMapping(call, subType,
					((EArrayType) wsdlType).getDataDeclaration().getType(), xsdModel);
		}
	}

	/**
	 * Registers a simple type with the WSDL engine.
	 * 
	 * @param program
	 * @param call
	 *            web service invocation object
	 * @param eglArray
	 *            sample of the actual EGL Model leaf (aka: simple type)
	 * @param wsdlType
	 */
	public static void registerSimpleMapping(Program program, Call call,
			Object eglArray, ESimpleType wsdlType) {
		// Enumerations go first and are sent and received as plain strings.
		if (wsdlType.isEnumeration()) {
			QName qname = wsdlType.getQName();
			call
					.registerTypeMapping(String.class, qname,
							new EnumSerializerFactory(String.class, qname),
							new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
									String.class, qname));

		} else if (wsdlType.getDerivationBaseType().getName().equals(
				"base64Binary")) {

			// Checked before duration, so a type named duration that derives from base64Binary is
			// treated as binary.
			call.registerTypeMapping(byte[].class, wsdlType.getQName(),
					new Base64SerializerFactory(byte[].class, wsdlType
							.getQName()), new Base64DeserializerFactory(
							byte[].class, wsdlType.getQName()));

		} else if (wsdlType.getName().equals("duration")) {

			QName qname = wsdlType.getQName();
			call.registerTypeMapping(String.class,
					qname,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							String.class, qname),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							String.class, qname));

		} else if (wsdlType.getDerivationBaseType().getName().equals("date")) {

			QName qname = wsdlType.getQName();
			// Dates are written from Calendar but read back as Date.
			call.registerTypeMapping(Calendar.class, qname,
					new DateSerializerFactory(Calendar.class, qname),
					new DateDeserializerFactory(Date.class, qname));

		} else if (wsdlType.getDerivationBaseType().getName().equals("time")) {
			QName qname = wsdlType.getQName();
			call.registerTypeMapping(Calendar.class, qname,
					new TimeSerializerFactory(Calendar.class, qname),
					new TimeDeserializerFactory(Calendar.class, qname));
		}
	}

	/**
	 * Registers the default mappings for the XML Schema base64Binary and
	 * duration types.
	 * 
	 * @param program
	 * @param call
	 */
	public static void registerTypeMappingDefaultOverrides(Program program,
			Call call) {

		// Replaces the default Axis mappings for base64Binary and duration with byte arrays and
		// strings.
		QName qname = new QName("http://www.w3.org/2001/XMLSchema",
				"base64Binary");
		call.registerTypeMapping(byte[].class, qname, new Base64SerializerFactory(
				byte[].class, qname), new Base64DeserializerFactory(byte[].class, qname));

		qname = new QName("http://www.w3.org/2001/XMLSchema", "duration");
		call
				.registerTypeMapping(
						String.class,
						qname,
						new org.apache.axis.encoding.ser.SimpleSerializerFactory(
								String.class, qname),
						new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
								String.class, qname));
	}

	/**
	 * Registers a primitive type with the WSDL engine.
	 */
	public static void registerPrimitiveMapping(Program program, Call call,
			EPrimitiveType wsdlType) {
		if (wsdlType.getName().equals("date")) {
			QName qname = wsdlType.getQName();
			call.registerTypeMapping(Calendar.class, qname,
					new DateSerializerFactory(Calendar.class, qname),
					new DateDeserializerFactory(Date.class, qname));
		} else if (wsdlType.getName().equals("time")) {
			QName qname = wsdlType.getQName();
			call.registerTypeMapping(Calendar.class, qname,
					new TimeSerializerFactory(Calendar.class, qname),
					new TimeDeserializerFactory(Calendar.class, qname));
		}

		else if (wsdlType.getName().equals("duration")) {

			QName qname = wsdlType.getQName();
			call
					.registerTypeMapping(
							String.class,
							qname,
							new org.apache.axis.encoding.ser.SimpleSerializerFactory(
									String.class, qname),
							new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
									String.class, qname));

		} else if (wsdlType.getName().equals("base64Binary")) {
			call.registerTypeMapping(byte[].class, wsdlType.getQName(),
					new Base64SerializerFactory(byte[].class, wsdlType
							.getQName()), new Base64DeserializerFactory(
							byte[].class, wsdlType.getQName()));

		}

	}

	/**
	 * @param program
	 * @param container
	 * @param wsdlType
	 * @param containerProperties
	 * @param containerMap
	 * @throws JavartException
	 */
	public static void getContainerProperties(Program program,
			Container container, EComplexType wsdlType, List containerProperties, Map containerMap)
			throws JavartException {
		EDataDeclaration[] wsdlFields = wsdlType.getFields(true);
		for (int i = 0; i < wsdlFields.length; i++) {
			// containerProperties and containerMap receive one descriptor per WSDL field,
			// inherited fields included, in WSDL order.
			String fieldName = getFieldName(wsdlFields[i], container, program);
			Object field = getField(fieldName, container, program);
			
			try {
				ContainerPropertyDescriptor containerProperty = new ContainerPropertyDescriptor(
						new ContainerFieldDescriptor(program, fieldName,
								container.getClass(), field,
								wsdlFields[i] == null ? null : wsdlFields[i]
										.getType()));

				containerProperties.add(containerProperty);
				containerMap.put(fieldName, containerProperty);
				
			} catch (IntrospectionException ise) {
				// A field that cannot be introspected is reported as a missing field of the
				// container.
				ServiceUtilities.throwInvocationException(program, "EGL1608E",
						new Object[] { container.name(), fieldName }) ;
			}
		}
	}

	/**
	 * 
	 * @param program
	 * @param container
	 * @param wsdlType
	 * @param xsdModel 
	 * @return
	 */
	protected static TypeDesc getTypeDesc(Program program, Container container,
			EComplexType wsdlType, XSDModel xsdModel) throws JavartException {
		TypeDesc typeDesc = new TypeDesc(container.getClass());
		
		// Attributes and elements may use different form defaults, so each gets its own namespace.
		String attributeNamespace = xsdModel.getAttributeFormDefaultQualifier(wsdlType.getNamespace());
		String elementNamespace = xsdModel.getElementFormDefaultQualifier(wsdlType.getNamespace());
		
		EDataDeclaration[] wsdlFields = wsdlType.getFields(true);
		for (int i = 0; i < wsdlFields.length; i++) {
			String fieldName = getFieldName(wsdlFields[i], container, program);
			Object field = getField(fieldName, container, program);
			FieldDesc fieldDesc;
			if (wsdlFields[i].isAttribute()) {
				fieldDesc = new AttributeDesc();
				fieldDesc.setXmlName(new QName(attributeNamespace,wsdlFields[i]
						.getName()));
			} else {
				fieldDesc = new ElementDesc();			
				// Referenced elements keep the namespace declared on the reference instead of the
				// type's element namespace.
				if (wsdlFields[i].isRef()) {
					fieldDesc.setXmlName(new QName(wsdlFields[i].getNamespace(),
							wsdlFields[i].getName()));
				} else {
					fieldDesc.setXmlName(new QName(elementNamespace, wsdlFields[i].getName()));
				}
				((ElementDesc) fieldDesc).setNillable(wsdlFields[i]
						.isNillable());
				int minOccurs = wsdlFields[i].getMinOccurs();
				if (wsdlFields[i].isInAChoice()) {
					// A field inside a choice may be absent whenever another branch is chosen, so
					// it is made optional whatever its declared minOccurs.
					minOccurs = 0;
				}
				((ElementDesc) fieldDesc).setMinOccurs(minOccurs);

				// Arrays and inline arrays have no max occurrence limit; every other element
				// occurs at most once.
				if (wsdlFields[i].getType().getTypeClassification() == 4
						|| wsdlFields[i].isInlineArray()) {
					((ElementDesc) fieldDesc).setMaxOccursUnbounded(false);
				} else {
					((ElementDesc) fieldDesc).setMaxOccurs(1);
				}
			}
			fieldDesc.setXmlType(wsdlFields[i].getType().getQName());
			fieldDesc.setJavaType(ServiceConversions.getJavaType(program,
					field));
			fieldDesc.setFieldName(fieldName);
			typeDesc.addFieldDesc(fieldDesc);
		}
		return typeDesc;
	}

	static Object getField(String fieldName, Container container, Program program)
			throws JavartException {
		Object field;
		// Debug containers are looked up by name through their own lookup, service containers by
		// scanning their contents, all others by public Java field.
		if (container instanceof DebugContainer) {
			field = resolveFieldInDebugContainer(program, (DebugContainer) container, fieldName);
		} else if (container instanceof OverlayContainer) {
			field = resolveFieldByName(program, container, fieldName);
		} else if (container instanceof ServiceContainer) {
			field = resolveFieldByName(program, container, fieldName);
		}else{
			field = resolveFieldByReflection(program, container, fieldName);
		}
		return field;
	}

	/**
	 * @param wsdlField
	 *            the WSDL DataDeclaration
	 * @param container
	 * @param program
	 * @return
	 */
	static String getFieldName(EDataDeclaration wsdlField, Container container, Program program) {
		String fieldName = null;	
		
		// A name from the container's helper is used unchanged; without one the WSDL name is used.
		fieldName = ((container == null || container.helper() == null) ? null : container.helper().getFieldName(wsdlField.getName()));			
		// The WSDL name is aliased only for generated containers, whose Java fields carry aliased
		// EGL names.
		boolean alias = (fieldName == null)
				&& !(container instanceof OverlayContainer 
						|| container instanceof DebugContainer
						|| container instanceof ServiceContainer);

		
		if(fieldName == null){
			fieldName = wsdlField.getName();
		}
		if (alias) {
			fieldName = Aliaser.getAlias(Aliaser
					.getValidEglName(program, fieldName));
		}
		return fieldName;
	}

	/**
	 * Calculate the array depth of the specified field.
	 * 
	 * @param field
	 *            The StructureItem field for which the array depth is
	 *            calculated. Could be array, but doesn't have to be.
	 */
	public static int getArrayDepth(StructuredField field) {
		int depth = 0;
		if (field != null) {
			// A data table field always counts as one dimension, whatever occurs its parents
			// declare.
			if (field.getDeclarer() instanceof DataTable){ // data table fields count as a single dimension
				return 1;
			}
			// Counts every level from the field up to the outermost parent that declares occurs,
			// e.g. a field with occurs inside a record with occurs has depth 2.
			do {
				if (field.hasOccurs()) {
					depth++;
				}
				field = field.getParentField();
			} while (field != null);
		}
		return depth;
	}

	/**
	 * Resolve a field using reflection. This only works for fields that are
	 * declared publically.
	 * 
	 * @param program
	 *            The executing program
	 * @param container
	 *            The container with the requested field
	 * @param fieldName
	 *            The unqualified name of the requested field.
	 */
	public static Object resolveFieldByReflection(Program program,
			Container container, String fieldName) throws JavartException {
		Map fields = (Map) containerFields.get(container.getClass());
		if (fields == null) {
			fields = new Hashtable();
			containerFields.put(container.getClass(), fields);
		}
		Field field = (Field) fields.get(fieldName);
		if (field == null) {
			try {
				field = container.getClass().getField(fieldName);
				// Only successful lookups are cached, so a missing field is looked up again on
				// each call.
				fields.put(fieldName, field);
			} catch (NoSuchFieldException nsfe) {
				ServiceUtilities.throwInvocationException(program, "EGL1608E",
						new Object[] { container.name(), fieldName });
			}
		}
		try {
			return field.get(container);
		} catch (IllegalAccessException iae) {
			ServiceUtilities.throwInvocationException(program, "EGL1608E",
					new Object[] { container.name(), fieldName });
			/**
			 * Unreachable
			 */
			return null;
		}
	}
	
	public static Object resolveFieldInDebugContainer(Program program,
			DebugContainer container, String unaliasedFieldName) throws JavartException {
		Object field = container.getForWebService(unaliasedFieldName);
		// A null field is reported as a missing field, so callers never receive null from here.
		if ( field == null) {
			ServiceUtilities.throwInvocationException(program, "EGL1608E",
					new Object[] { container.name(), unaliasedFieldName });
		}
		return field;
	}

	/**
	 * Resolve a field by scanning the container for the specified field name.
	 * 
	 * @param program
	 *            The executing program
	 * @param container
	 *            The container with the requested field
	 * @param fieldName
	 *            The unqualified name of the requested field. 
	 */
	public static Object resolveFieldByName(Program program,
			Container container, String fieldName) throws JavartException {
		for (int i = 0; i < container.size(); i++) {
			Storage field = container.content(i);
			// The first field whose name matches exactly wins, so duplicate names resolve to the
			// earliest one.
			if (fieldName.equals(field.name())) {
				return field;
			}
		}
		ServiceUtilities.throwInvocationException(program, "EGL1608E",
				new Object[] { container.name(), fieldName });
		/**
		 * This statement will never be executed
		 */
		return null;
	}
}
