/*
 * Registers Apache Axis serializer and deserializer factories on a Call, so that runtime
 * containers, arrays, simple schema types and primitives map to XML schema types during a
 * web-service invocation. For a complex type, the schema fields are walked twice: once to build
 * bean property descriptors and once to build an Axis TypeDesc. Each walk resolves a field's Java
 * name with getFieldName and then fetches its value with getField, so both walks agree on field
 * names. The one piece of shared state is a static per-class cache of reflected fields, used only
 * by the reflection lookup path.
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
import com.ibm.javart.debug.DebugContainer;
import com.ibm.javart.debug.RuntimeContainer;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.JavartRecordHelper;
import com.ibm.javart.util.ServiceUtilities;

import java.beans.IntrospectionException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.types.Day;
import org.apache.axis.types.Id;
import org.apache.axis.types.Language;
import org.apache.axis.types.Month;
import org.apache.axis.types.MonthDay;
import org.apache.axis.types.NCName;
import org.apache.axis.types.NMToken;
import org.apache.axis.types.NMTokens;
import org.apache.axis.types.Name;
import org.apache.axis.types.NegativeInteger;
import org.apache.axis.types.NonNegativeInteger;
import org.apache.axis.types.NonPositiveInteger;
import org.apache.axis.types.NormalizedString;
import org.apache.axis.types.PositiveInteger;
import org.apache.axis.types.Token;
import org.apache.axis.types.URI;
import org.apache.axis.types.UnsignedByte;
import org.apache.axis.types.UnsignedInt;
import org.apache.axis.types.UnsignedLong;
import org.apache.axis.types.UnsignedShort;
import org.apache.axis.types.Year;
import org.apache.axis.types.YearMonth;
import org.apache.axis.utils.BeanPropertyDescriptor;

public class TypeMappingRegister {
	
	/**
	 * Two-level cache: maps a container Class to a Hashtable of field name to
	 * java.lang.reflect.Field. It is filled lazily by resolveFieldByReflection and lives for the
	 * whole class loader, because it is static.
	 */
	private static Map containerFields = new Hashtable();
	
	
	/**
	 * Collects the property descriptors and the TypeDesc for the complex type, then registers one
	 * serializer/deserializer pair for the bean's runtime class under the type's QName. The bean
	 * is cast to Container before any instanceof check, so a non-Container argument fails with
	 * ClassCastException at the first cast.
	 */
	public static void registerBeanMapping(Program program, Call call, Object bean, EComplexType ctype, XSDModel xsdModel) throws JavartException {
		
		QName typeName = ctype.getQName();
			
		Map nameToDescriptor = new HashMap();
		List beanPropDescList = new ArrayList();
		// Fills both collections in one pass over ctype.getFields(true). The list keeps schema
		// field order. The map is keyed by the resolved Java field name, so for duplicate names
		// the last descriptor wins.
		getContainerProperties(program, (Container) bean, ctype, beanPropDescList, nameToDescriptor);
		// Built from the same field list and the same name resolution as the descriptors, so the
		// XML names, occurrence bounds and Java types line up with the descriptors by field name.
		TypeDesc typeDesc = getTypeDesc(program, (Container) bean, ctype, xsdModel);
		
		//SimpleContent handling
		//get the xmlProperties from the container
		String xsdStructureKind = null;
		// The structure kind is read from the helper's XML properties. With no helper it stays
		// null, and the container factories are used.
		if (bean instanceof Container) {
			JavartRecordHelper jrh = ((Container) bean).helper();
			if (jrh != null)
				xsdStructureKind = jrh.XMLProperties().getProperty("XMLStructure.kind");
		}
		// Simple-content factories are chosen only when the bean is a DebugContainer and the kind
		// is either spelling, compared case-insensitively. A plain container annotated as
		// simpleContent still gets the container factories in the else branch.
		if (bean instanceof DebugContainer && xsdStructureKind != null &&(xsdStructureKind.equalsIgnoreCase("XMLStructureKind.simpleContent") || xsdStructureKind.equalsIgnoreCase("simpleContent"))){
			//if the object being registered is a debug container
			//and it is annotated as simpleContent,
			//register the simpleSerializer and simpleDeserializer
			call.registerTypeMapping(bean.getClass(), typeName,
					new SimpleSerializerFactory(bean.getClass(), typeName, typeDesc,
							(BeanPropertyDescriptor[]) beanPropDescList
									.toArray(new BeanPropertyDescriptor[beanPropDescList
											.size()])),
					new SimpleDeserializerFactory(
							bean.getClass(),
							typeName,
							typeDesc,
							(Container) bean,
							ctype,
							((Container)bean).nullStatus() != -2));
		}
		else {
			//otherwise register the container serializer and deserializer

			call.registerTypeMapping(
					bean.getClass(),
					ctype.getQName(),
					new ContainerSerializerFactory(bean.getClass(), typeName, typeDesc,
							(BeanPropertyDescriptor[]) beanPropDescList
									.toArray(new BeanPropertyDescriptor[beanPropDescList
											.size()])),
					new ContainerDeserializerFactory((Container) bean, 
							typeName, typeDesc, nameToDescriptor,
							ctype, ((Container)bean).nullStatus() != -2));
		}
	}
	
	/**
	 * Handles two shapes of array. An inline repeating element is registered under the element's
	 * own qualified name with this package's array factories. A named array type goes to the
	 * private recursive overload. A declaration that is neither inline nor of classification 4
	 * registers nothing.
	 */
	public static void registerArrayMapping(Program program, Call call, Object names, EDataDeclaration dataDecl, XSDModel xsdModel) throws JavartException {
		
		if (dataDecl.isInlineArray()) {
			// The Java class comes from the schema declaration first. When that gives null, it is
			// derived from the runtime value passed as names.
			Class arrayClass = WebProxy.getJavaType(dataDecl);
			if (arrayClass == null) {
				arrayClass = ServiceConversions.getJavaType(program, names);
			}
			
			// The element name is qualified with the element-form namespace of the declaration's
			// namespace, or left unqualified when there is none.
			QName arrayName = qualifiedQname(dataDecl.getNamespace(), dataDecl.getName(), xsdModel);

			// type classification 4 is an array, 3 a complex type
			EType embeddedType = null;
			// The element type is taken only when the declared type is itself an array type.
			// Otherwise embeddedType stays null.
			if (dataDecl.getType().getTypeClassification() == 4) {
				embeddedType = ((EArrayType) dataDecl.getType()).getDataDeclaration().getType();
			}
			
			// The array deserializer gets the element type's QName only when that element is a
			// complex type (classification 3). For simple or missing element types it gets null.
			call.registerTypeMapping(arrayClass, arrayName,
					new ArraySerializerFactory(arrayClass, arrayName, dataDecl.getType()),
					new ArrayDeserializerFactory(embeddedType == null
							|| embeddedType.getTypeClassification() != 3 ? null : embeddedType.getQName()));
		}
		
		
		else
			if (dataDecl.getType().getTypeClassification() == 4) {
				// A JavartException from the class lookup is rethrown as an EGL1624E invocation
				// exception. It carries the array type's name together with the original message
				// ID and message text.
				try {
					Class arrayClass = WebProxy.getJavaType(dataDecl);
					if (arrayClass == null) {
						arrayClass = ServiceConversions.getJavaType(program, names);
					}
				    registerArrayMapping(call, arrayClass, (EArrayType) dataDecl.getType(), xsdModel );
				}
				catch (JavartException e) {
					ServiceUtilities.throwInvocationException(program, "EGL1624E", new Object[] {((EArrayType) dataDecl.getType()).getName()}, e.getMessageID(), e.getMessage(), "");
				}
			}
		
	}
	
	/**
	 * An empty or null namespace gives QName.valueOf(name); for example "items" becomes a QName
	 * with local part "items" and no namespace URI. Any other namespace is replaced by the URI
	 * that xsdModel returns as that namespace's element-form-default qualifier.
	 */
	private static QName qualifiedQname(String namespace, String name, XSDModel xsdModel) {
		if (namespace == null || namespace.length() <= 0) {
			return QName.valueOf(name);
		}
		return new QName(xsdModel.getElementFormDefaultQualifier(namespace), name);
	}
	
	/**
	 * Registers clazz under the array type's own QName. It uses this package's
	 * ArraySerializerFactory for writing and Axis's stock ArrayDeserializerFactory, keyed by the
	 * component type's QName, for reading. It then recurses one level down for each nested array
	 * dimension.
	 */
	private static void registerArrayMapping(Call call, Class clazz, EType eArrayType, XSDModel xsdModel) {
		// type classification 4 is an array, 2 a simple type
		EType embeddedType = null;
		if (eArrayType.getTypeClassification() == 4) {
			embeddedType = ((EArrayType) eArrayType).getDataDeclaration().getType();
		}
		QName typeQName = null;
		// For a simple component type (classification 2), the deserializer is keyed by its
		// derivation base type's QName. For example, a restriction of xsd:int is read as xsd:int
		// rather than under the restricted type's own name.
		if (embeddedType.getTypeClassification() == 2) {
			typeQName = ((ESimpleType) embeddedType).getDerivationBaseType().getQName();
		}
		else {
			typeQName = embeddedType.getQName();
		}
		QName arrayTypeQName = eArrayType.getQName();
		// The serializer's element name comes from the inner declaration's namespace and name, not
		// from the array type's QName.
		QName arrayName = qualifiedQname(((EArrayType) eArrayType).getDataDeclaration().getNamespace(), ((EArrayType) eArrayType).getDataDeclaration().getName(), xsdModel);
		
		call.registerTypeMapping(clazz, arrayTypeQName, new ArraySerializerFactory(clazz, arrayName, eArrayType),
				new org.apache.axis.encoding.ser.ArrayDeserializerFactory(typeQName));
		
		// Recursion continues only while the Java class and the schema both nest arrays. For
		// example, String[][] against an array of array types registers String[][] first and then
		// String[] against the inner array type.
		Class embeddedClass = clazz.getComponentType();
		if (embeddedClass.isArray() && eArrayType.getTypeClassification()== 4
				&&((EArrayType) eArrayType).getDataDeclaration().getType().getTypeClassification() == 4) {
			registerArrayMapping(call, embeddedClass, ((EArrayType) eArrayType).getDataDeclaration().getType(), xsdModel );
		}
	}
	
	
	/**
	 * Maps one named simple type to a Java class by testing the name of its derivation base type,
	 * in a fixed order. The enumeration check comes first, so an enumeration restricted from int
	 * is still mapped to String with Axis's enum serializer. A base type name matching none of the
	 * branches registers nothing. The name comparisons are case-sensitive, for example "NMTOKEN",
	 * "ID" and "Name".
	 */
	public static void registerSimpleMapping(Program program, Call call, Object obj, ESimpleType simpletype) {
		if (simpletype.isEnumeration()) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(String.class,
					typeQName,
					new EnumSerializerFactory(String.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							String.class, typeQName));
		}//ADD EGL default type mappings
		 //"byte","short","int","long","float","double","boolean","string","decimal","integer","hexBinary"
		else if (simpletype.getDerivationBaseType().getName().equals("base64Binary")){
			// base64Binary maps to byte[] with base64 encoding. The hexBinary branch below maps
			// the same Java class but with hex encoding, so the two are told apart only by the
			// type's QName.
			call.registerTypeMapping(byte[].class, simpletype.getQName(), 
					new Base64SerializerFactory(byte[].class, simpletype.getQName()),
					new Base64DeserializerFactory(byte[].class, simpletype.getQName()));
		}
		else if (simpletype.getDerivationBaseType().getName().equals("duration")){
			// duration has no dedicated Java type here, so its value travels as a plain String.
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(String.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(String.class,typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							String.class,
							typeQName));
		}
		else if (simpletype.getDerivationBaseType().getName().equals("date")) {
			// date is registered against Calendar with Axis's date factories. The deserializer
			// factory is built for java.util.Date, while the serializer and the mapping use
			// Calendar.
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(java.util.Calendar.class,
					typeQName,
					new org.apache.axis.encoding.ser.DateSerializerFactory(java.util.Calendar.class,typeQName),
					new org.apache.axis.encoding.ser.DateDeserializerFactory(java.util.Date.class, typeQName));
		}
		else if (simpletype.getDerivationBaseType().getName().equals("time")) {
			// time uses Axis's time factories for Calendar in both directions.
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(java.util.Calendar.class, typeQName,
					new org.apache.axis.encoding.ser.TimeSerializerFactory(
							java.util.Calendar.class, typeQName),
					new org.apache.axis.encoding.ser.TimeDeserializerFactory(
							java.util.Calendar.class, typeQName));
		}else if (simpletype.getDerivationBaseType().getName().equals("byte")) {
			QName typeQName = simpletype.getQName();
			// Numeric and boolean base types map to primitive classes such as byte.class, not to
			// their wrapper classes.
			call.registerTypeMapping(byte.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(byte.class,typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							byte.class,
							typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("short")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(short.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							short.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							short.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("int")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(int.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							int.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							int.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("long")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(long.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							long.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							long.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("float")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(float.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							float.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							float.class, typeQName));
		}else if (simpletype.getDerivationBaseType().getName().equals("double")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(double.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							double.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							double.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("boolean")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(boolean.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							boolean.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							boolean.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("string")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(String.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							String.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							String.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("normalizedString")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(NormalizedString.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							NormalizedString.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							NormalizedString.class, typeQName));		
		} else if (simpletype.getDerivationBaseType().getName().equals(
				"decimal")) {
			// decimal and integer map to BigDecimal and BigInteger, so values of any size and
			// scale are neither truncated nor rounded.
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(BigDecimal.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							BigDecimal.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							BigDecimal.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("integer")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(BigInteger.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							BigInteger.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							BigInteger.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("dateTime")) {
			// dateTime uses Axis's Calendar factories, unlike date and time, which use their own
			// date- and time-specific factories.
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(Calendar.class,
					typeQName,
					new org.apache.axis.encoding.ser.CalendarSerializerFactory(
							Calendar.class, typeQName),
					new org.apache.axis.encoding.ser.CalendarDeserializerFactory(
							Calendar.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("gDay")) {
			// The gDay, gMonth, gMonthDay, gYear and gYearMonth partial-date types each map to the
			// matching Axis type class, not to Calendar.
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(Day.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							Day.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							Day.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("gMonth")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(Month.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							Month.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							Month.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("gMonthDay")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(MonthDay.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							MonthDay.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							MonthDay.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("gYear")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(Year.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							Year.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							Year.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("gYearMonth")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(YearMonth.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							YearMonth.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							YearMonth.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("hexBinary")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(byte[].class,
					typeQName,
					new org.apache.axis.encoding.ser.HexSerializerFactory(
							byte[].class, typeQName),
					new org.apache.axis.encoding.ser.HexDeserializerFactory(
							byte[].class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("positiveInteger")) {
			// The signed and unsigned bounded integer types map to Axis classes that check the
			// value's range, not to BigInteger or to primitives.
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(PositiveInteger.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							PositiveInteger.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							PositiveInteger.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("nonPositiveInteger")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(NonPositiveInteger.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							NonPositiveInteger.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							NonPositiveInteger.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("negativeInteger")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(NegativeInteger.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							NegativeInteger.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							NegativeInteger.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("nonNegativeInteger")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(NonNegativeInteger.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							NonNegativeInteger.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							NonNegativeInteger.class, typeQName));
		}  else if (simpletype.getDerivationBaseType().getName().equals("unsignedByte")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(UnsignedByte.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							UnsignedByte.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							UnsignedByte.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("unsignedShort")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(UnsignedShort.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							UnsignedShort.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							UnsignedShort.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("unsignedInt")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(UnsignedInt.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							UnsignedInt.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							UnsignedInt.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("unsignedLong")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(UnsignedLong.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							UnsignedLong.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							UnsignedLong.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("anyURI")) {
			// anyURI maps to Axis's URI type, while QName maps to javax.xml.namespace.QName.
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(URI.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							URI.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							URI.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("QName")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(QName.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							QName.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							QName.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("token")) {
			// The string-derived token, language, Name, NCName, NMTOKEN, NMTOKENS and ID types
			// each use the matching Axis string subclass.
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(Token.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							Token.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							Token.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("language")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(Language.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							Language.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							Language.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("Name")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(Name.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							Name.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							Name.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("NCName")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(NCName.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							NCName.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							NCName.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("NMTOKEN")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(NMToken.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							NMToken.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							NMToken.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("NMTOKENS")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(NMTokens.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							NMTokens.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							NMTokens.class, typeQName));
		} else if (simpletype.getDerivationBaseType().getName().equals("ID")) {
			QName typeQName = simpletype.getQName();
			call.registerTypeMapping(Id.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(
							Id.class, typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							Id.class, typeQName));
		}

	}
	/**
	 * Re-registers two built-in XML Schema types under their standard namespace QNames, so they
	 * use these mappings in place of the Call's defaults: base64Binary as byte[] with base64
	 * encoding, and duration as String.
	 */
	public static void registerTypeMappingDefaultOverrides(Program program,
			Call call) {
		//Register simple typeMapping overrides
		
			// redefine xsd:base64Binary/EGL bytes 
			QName bytesName = new QName("http://www.w3.org/2001/XMLSchema", "base64Binary");
			// The mapping is registered for byte[], using the base64 serializer and deserializer
			// factories.
			call.registerTypeMapping(byte[].class,
					bytesName,
					new Base64SerializerFactory(byte[].class, bytesName),
					new Base64DeserializerFactory(byte[].class, bytesName));
			
			// define xsd:duration as a string
			QName durName = new QName("http://www.w3.org/2001/XMLSchema", "duration");
			// duration is registered with Axis's plain simple factories on String, so its lexical
			// form passes through unchanged.
			call.registerTypeMapping(String.class,
					durName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(String.class,durName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(String.class, durName));
			
			
		
		
	}
	/**
	 * Handles only the primitives named date, time, duration and base64Binary; any other name
	 * registers nothing. The test is on the primitive's own name, not on a derivation base type,
	 * and each branch uses the same factories as the matching branch in registerSimpleMapping.
	 */
	public static void registerPrimitiveMapping(Program program, Call call, EPrimitiveType primitive) {
		if (primitive.getName().equals("date")) {
			QName typeQName = primitive.getQName();
			call.registerTypeMapping(Calendar.class,
					typeQName,
					new org.apache.axis.encoding.ser.DateSerializerFactory(java.util.Calendar.class,typeQName),
					new org.apache.axis.encoding.ser.DateDeserializerFactory(java.util.Date.class, typeQName));
		} 
		else if (primitive.getName().equals("time")) {
			QName typeQName = primitive.getQName();
			call.registerTypeMapping(java.util.Calendar.class, typeQName,
					new org.apache.axis.encoding.ser.TimeSerializerFactory(
							java.util.Calendar.class, typeQName),
					new org.apache.axis.encoding.ser.TimeDeserializerFactory(
							java.util.Calendar.class, typeQName));
		}
		else if (primitive.getName().equals("duration")){
			QName typeQName = primitive.getQName();
			call.registerTypeMapping(String.class,
					typeQName,
					new org.apache.axis.encoding.ser.SimpleSerializerFactory(String.class,typeQName),
					new org.apache.axis.encoding.ser.SimpleDeserializerFactory(
							String.class,
							typeQName));
		}
		else if (primitive.getName().equals("base64Binary")){
			call.registerTypeMapping(byte[].class, primitive.getQName(), 
					new Base64SerializerFactory(byte[].class, primitive.getQName()),
					new Base64DeserializerFactory(byte[].class, primitive.getQName()));
		}
		
	}
	/**
	 * Builds one ContainerPropertyDescriptor per schema field, including fields that
	 * getFields(true) returns from base types, if any. Each descriptor is appended to descriptors
	 * and also put into fieldNameToDescriptor under the resolved Java name. A failure in getField
	 * propagates unchanged. An IntrospectionException from the descriptor constructors is turned
	 * into EGL1608E, naming the container and the field.
	 */
	public static void getContainerProperties(Program program, Container container, EComplexType ctype, List descriptors, Map fieldNameToDescriptor) throws JavartException {
		
		EDataDeclaration[] fields = ctype.getFields(true);
		for (int i=0; i<fields.length; i++) {
			// The name is resolved before the value, because getField looks the value up by the
			// resolved name, not by the schema name.
			String name = getFieldName(fields[i], container, program);
			Object field = getField(name, container, program);
			try {
				ContainerPropertyDescriptor property = new ContainerPropertyDescriptor(
						new ContainerFieldDescriptor(
								program,
								name,
								container.getClass(),
								field,
								fields[i] == null ? null
										: fields[i].getType(),
								fields[i]));
				descriptors.add(property);
				// The key is the resolved name, which is the same name getTypeDesc passes to
				// setFieldName, so a descriptor can be found from its field description.
				fieldNameToDescriptor.put(name, property);
			} catch (IntrospectionException e) {
				ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {container.name(), name});				
			}
		}
	}
	/**
	 * Builds an Axis TypeDesc for the container's class with one FieldDesc per schema field.
	 * Attributes are qualified with the attribute-form default namespace. Elements use the
	 * element-form default namespace, except that referenced elements keep their own namespace.
	 * Elements also carry nillable, minOccurs and a maxOccurs of 1 for anything that is not an
	 * array.
	 */
	protected static TypeDesc getTypeDesc(Program program, Container container, EComplexType ctype, XSDModel xsdModel) throws JavartException {
		
		TypeDesc typeDesc = new TypeDesc(container.getClass());

		String attributeFormDefaultUri = xsdModel.getAttributeFormDefaultQualifier(ctype.getNamespace());
		String elementFormDefaultUri = xsdModel.getElementFormDefaultQualifier(ctype.getNamespace());
		EDataDeclaration[] fields = ctype.getFields(true);
		for (int i=0; i<fields.length; i++) {
			FieldDesc fieldDesc;
			String name = getFieldName(fields[i], container, program);
			// The value is fetched here only so that it can serve as a fallback source for the
			// field's Java type.
			Object field = getField(name, container, program);
			
			// Attributes get only a qualified name. The occurrence and nillable settings below
			// apply to elements only.
			if (fields[i].isAttribute()) {
				fieldDesc = new AttributeDesc();
				fieldDesc.setXmlName(new QName(attributeFormDefaultUri, fields[i].getName()));
			}
			else {
				fieldDesc = new ElementDesc();
				if (fields[i].isRef()) {
				    ((ElementDesc)fieldDesc).setXmlName(new QName(fields[i].getNamespace(), fields[i].getName()));
				}
				else {
				((ElementDesc)fieldDesc).setXmlName(new QName(elementFormDefaultUri, fields[i].getName()));
				}
				
				((ElementDesc)fieldDesc).setNillable(fields[i].isNillable());
							
				// minOccurs is forced to 0 when the property is one of many under a <choice>
				int minOccurs = fields[i].getMinOccurs();
				// For example, a field with minOccurs 1 inside a choice is recorded with minOccurs
				// 0, because only one branch of the choice appears in a document.
				if (fields[i].isInAChoice()) {
					minOccurs = 0;
				}
				((ElementDesc)fieldDesc).setMinOccurs(minOccurs);

				// type classification 4 is an array
				if (fields[i].getType().getTypeClassification() != 4 && !fields[i].isInlineArray()) {
					((ElementDesc)fieldDesc).setMaxOccurs(1);
				}
				else {
					((ElementDesc)fieldDesc).setMaxOccursUnbounded(false);
				}
			}
			// The XML type is the field's declared type QName, even when the Java type below falls
			// back to the runtime value.
			fieldDesc.setXmlType(fields[i].getType().getQName());
			Class clazz = WebProxy.getJavaType(fields[i]);
			// A schema-derived Java type of null or QName is replaced by the type of the runtime
			// value.
			if (clazz == null || clazz.equals(QName.class)) {
				clazz = ServiceConversions.getJavaType(program, field);
			}
			fieldDesc.setJavaType(clazz);
			// The field name is the resolved Java name, which is the key that
			// getContainerProperties used for the descriptor map.
			fieldDesc.setFieldName(name);	
             
			typeDesc.addFieldDesc(fieldDesc); 
		}
		return typeDesc;
	}
	/**
	 * Returns the field's current value. For overlay and service containers, the result is the
	 * matching Storage entry itself rather than a value copied out of it.
	 */
	static Object getField(String name, Container container, Program program)
	throws JavartException {
	// The order matters: debug containers are resolved through their web-service accessor, overlay
	// and service containers by scanning their Storage entries by name, and
	// all others by reflection. Each path raises EGL1608E when the name is not found.
	if (container instanceof DebugContainer) {
		return resolveFieldInDebugContainer(program, (DebugContainer)container, name);
	}
	if (container instanceof OverlayContainer) {
		return resolveFieldByName(program, container, name);
	}
	if (container instanceof ServiceContainer) {
		return resolveFieldByName(program, container, name);
	}
	return resolveFieldByReflection(program, container, name);
}
	
	/**
	 * Uses the container helper's mapping from schema name to field name when the helper gives
	 * one. If not, ordinary containers get a name built by Aliaser from a valid form of the schema
	 * name. Overlay, debug and service containers keep the schema name unchanged, because their
	 * lookups match on the stored entry names.
	 */
	static String getFieldName(EDataDeclaration ed, Container container, Program program) {
		String alias = container != null && container.helper() != null ? container.helper().getFieldName(ed.getName()) : null;
		// Aliasing is needed only when the helper gave no name and the container is one of those
		// looked up by reflection in getField.
		boolean constructAlias = alias == null && !(container instanceof OverlayContainer) && !(container instanceof DebugContainer) && !(container instanceof ServiceContainer);
		String key = alias == null ? ed.getName() : alias;
		if (constructAlias) {
			alias = Aliaser.getAlias(Aliaser.getValidEglName(program, key));
			return alias;
		}
		return key;
	}
	/**
	 * Counts how many fields on the path from sf up to its root carry an occurs clause. For
	 * example, an occurs field under an occurs parent under a plain root gives 2. A field declared
	 * by a DataTable always gives 1, and null gives 0.
	 */
	public static int getArrayDepth(StructuredField sf) {
		int depth = 0;
		if (sf != null) {
			if (sf.getDeclarer() instanceof DataTable) {
				return 1;
			}
			do {
				if (sf.hasOccurs()) {
					depth++;
				}
			} while ((sf = sf.getParentField()) != null);
		}
		return depth;
	}
	/**
	 * Looks the field up in the per-class cache first and reflects with Class.getField only on a
	 * miss, so each public field is looked up by reflection once per class. Only public fields,
	 * including inherited ones, can be found. A missing field is reported as EGL1608E.
	 */
	public static Object resolveFieldByReflection(Program program,
			Container container, String fieldName) throws JavartException {
		
		Map fieldMap = (Map) containerFields
				.get(container.getClass());
		// A container class seen for the first time gets an empty cache map before the lookup, so
		// later calls for the same class reuse it.
		if (fieldMap == null) {
			fieldMap = new Hashtable();
			containerFields.put(container.getClass(), fieldMap);
		}
		
		Field field = (Field) (fieldMap).get(fieldName);
		
		if (field == null) {
			try {
				field = container.getClass().getField(fieldName);
				((Map) fieldMap).put(fieldName, field);
			} catch (NoSuchFieldException ex) {
				ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {container.name(), fieldName});
			}
		}
		try {			
			// Reads the field from this container instance; a primitive field's value comes back
			// boxed.
			return field.get(container);		
		} catch (IllegalAccessException ex) {
			
			ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {container.name(), fieldName});
			return null;
		}
	}
	
	/**
	 * Asks the debug container for the field by name. A null result is reported as EGL1608E, so a
	 * field whose value is null cannot be told apart from a missing one.
	 */
	public static Object resolveFieldInDebugContainer(Program program,
			DebugContainer container, String fieldName) throws JavartException {
		
		Object obj = container.getForWebService(fieldName);
		if (obj == null) {
			ServiceUtilities.throwInvocationException(program, "EGL1608E",
					new Object[] { container.name(), fieldName });
		}
		
		return obj;
	}
	
	/**
	 * Scans the container's entries in index order and returns the first Storage whose name
	 * matches exactly, case included. If none matches, EGL1608E is reported with the container's
	 * name.
	 */
	public static Object resolveFieldByName(Program program, Container container, String name) throws JavartException {
		for (int i=0; i<container.size(); i++) {
			Storage storage = container.content(i);
			if (name.equals(storage.name())) {
				return storage;
			}
		}
		ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {container.name(), name});
		return null;
	}
	
	/**
	 * Tests for RuntimeContainer, not for DebugContainer.
	 */
	private static boolean isDebugContainer(Container container) {
		return container instanceof RuntimeContainer;
	}
	

	
	
}
