/*
 * Registers Apache Axis serializer and deserializer mappings on a Call for the Java objects that
 * carry EGL service data, driven by the WSDL/XSD type model. Records get container mappings built
 * from an Axis TypeDesc plus a list and map of property descriptors, both assembled by walking the
 * record's fields in schema order. Arrays, simple-type restrictions and a handful of primitive
 * names map either to stock Axis factories or to the array factories used here. Field values are
 * pulled out of a Container by one of three lookups chosen by the container's class, and reflected
 * Field objects are cached per container class in a static map shared by every caller.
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
import com.ibm.javart.util.ServiceUtilities;

import java.beans.IntrospectionException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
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
import org.apache.axis.encoding.ser.CalendarDeserializerFactory;
import org.apache.axis.encoding.ser.CalendarSerializerFactory;
import org.apache.axis.encoding.ser.DateDeserializerFactory;
import org.apache.axis.encoding.ser.DateSerializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.encoding.ser.HexDeserializerFactory;
import org.apache.axis.encoding.ser.HexSerializerFactory;
import org.apache.axis.encoding.ser.TimeDeserializerFactory;
import org.apache.axis.encoding.ser.TimeSerializerFactory;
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

/**
 * Holds only static helpers, so the one piece of state shared across calls is the reflection cache
 * below.
 */
public class TypeMappingRegister {

	/**
	 * Two-level cache: the key is a container Class and the value is a Hashtable from Java field
	 * name to java.lang.reflect.Field. resolveFieldByReflection fills it lazily, one entry per
	 * successful lookup, and nothing shown here ever removes entries.
	 */
	static private Map containerFields = new Hashtable();

	/**
	 * Treats value as a Container and registers it under the record's QName. Both branches share
	 * the same TypeDesc, but only the container branch also gets the ordered property descriptors,
	 * and only the container deserializer gets the name-to-descriptor map. The last deserializer
	 * argument is whether the container's nullStatus() differs from -2.
	 */
	public static void registerBeanMapping(Program program, Call call, Object value, EComplexType record, XSDModel schemaModel) throws JavartException {

	    //store QName
	    QName type = record.getQName();
		// The map and the list are filled together by getContainerProperties, so each list entry
		// is also in the map under its resolved field name.
		Map containerMap = new HashMap();
		// Keeps record field order, which the serializer factory receives as an array.
		List containerProperties = new ArrayList();
	    getContainerProperties(program, (Container) value, record, containerProperties, containerMap);
	    TypeDesc typeDesc = getTypeDesc(program, (Container) value, record, schemaModel);

	    // XML structure kind declared on the record, if any
	    String eglJavaBindingTypeMetadata = null;
	    // When the container has no helper, the kind stays null and the container factories below
	    // are chosen.
	    if(value instanceof Container && ((Container)value).helper() != null)
	        eglJavaBindingTypeMetadata = ((Container)value).helper().XMLProperties().getProperty("XMLStructure.kind");

	    //register a bean mapping to my serializers
	    if (eglJavaBindingTypeMetadata != null && (eglJavaBindingTypeMetadata.equalsIgnoreCase("XMLStructureKind.simpleContent") ||
	    		eglJavaBindingTypeMetadata.equalsIgnoreCase("simpleContent"))) {
	    	// Simple content is recognised both as "XMLStructureKind.simpleContent" and as bare
	    	// "simpleContent", in any letter case; any other value, including a missing one, falls
	    	// through to the container factories.
	    	call.registerTypeMapping(
		    	    value.getClass(),
		    	    type,
		    	    new SimpleSerializerFactory(value.getClass(), type, typeDesc),
		    	    new SimpleDeserializerFactory(value.getClass(), type, typeDesc, (Container)value, record,((Container)value).nullStatus() != -2));
	    }else {
	    	try {
	    	// record.getQName() is the same QName held in type, so both branches register under
	    	// one key.
	    	call.registerTypeMapping(
	    		    value.getClass(),
	    		    record.getQName(),
	    		    new ContainerSerializerFactory(value.getClass(), type, typeDesc, (BeanPropertyDescriptor[])containerProperties.toArray(new BeanPropertyDescriptor[containerProperties.size()])),
	    		    new ContainerDeserializerFactory((Container)value, type, typeDesc, containerMap, record,((Container)value).nullStatus() != -2));
	    	} catch (ClassNotFoundException e) {
	    		// the deserializer class of the record is missing from the runtime
	    		throw new JavartException("EGL0010E", com.ibm.javart.util.JavartUtil.errorMessage(program, "EGL0010E", new Object[] { e }));
	    	}
	    }
	}

	/**
	 * Registers an array only on one of two paths: an inline array declaration, or a declaration
	 * whose type has classification 4 (the value the code casts to EArrayType). Any other
	 * declaration registers nothing. In both paths the Java class comes first from WebProxy's
	 * lookup on the declaration, and falls back to the runtime array value through
	 * ServiceConversions.
	 */
	public static void registerArrayMapping(Program program, Call call, Object array, EDataDeclaration dDec, XSDModel schemaModel) throws JavartException {

		if (dDec.isInlineArray()) {
			Class clazz = WebProxy.getJavaType( dDec );
			if ( clazz == null)//@annotation isn't used
			{
				clazz = ServiceConversions.getJavaType(program, array);
			}
			// An inline array is keyed by the declaration's own qualified name, not by a type
			// QName, so its mapping follows the element that carries it.
			QName type = qualifiedQname( dDec.getNamespace(), dDec.getName(), schemaModel );
			// The item type is read only when the declaration's type has classification 4. The
			// deserializer gets that item's QName only when the item type has classification 3;
			// otherwise it gets null.
			EType typeClassification = null;
			if ( dDec.getType().getTypeClassification() == 4 )
				typeClassification = ((EArrayType)dDec.getType()).getDataDeclaration().getType();
			call.registerTypeMapping(
				clazz,
				type,
				new ArraySerializerFactory(clazz, type, dDec.getType()),
                new ArrayDeserializerFactory(typeClassification != null && typeClassification.getTypeClassification() == 3 ? typeClassification.getQName() : null));
		}else if(dDec.getType().getTypeClassification() == 4){
			// Ordinary arrays go to the private overload, which also registers each nested array
			// level.
			try{
				//for an ordinary EGL defined array.
				Class clazz = WebProxy.getJavaType( dDec );
				if ( clazz == null)//@annotation isn't used
				{
					clazz = ServiceConversions.getJavaType(program, array);
				}
				registerArrayMapping(call, clazz, (EArrayType)dDec.getType(), schemaModel);
			}catch(JavartException jrte){
				// Lookup or registration failures are rethrown as EGL1624E, carrying the array
				// type's name plus the original message ID and text.
				ServiceUtilities.throwInvocationException(program, "EGL1624E", new Object[] { ((EArrayType)dDec.getType()).getName() }, jrte.getMessageID(), jrte.getMessage(), "");
			}
		}
	}

	/**
	 * A non-empty namespace is replaced by whatever the schema model reports as the element form
	 * qualifier for it. For example, ("urn:a", "item") becomes a QName in
	 * getElementFormDefaultQualifier("urn:a") with local part "item". A null or empty namespace
	 * goes through QName.valueOf, which reads "{uri}local" strings and otherwise gives a name with
	 * no namespace.
	 */
	private static QName qualifiedQname(String namespace, String typeName, XSDModel schemaModel) {
		if( namespace != null && namespace.length() > 0 ){
			return new QName(schemaModel.getElementFormDefaultQualifier( namespace ), typeName );
		}
		return QName.valueOf(typeName);
	}

	/**
	 * Registers clazz against the array type's QName and then recurses for nested arrays. The
	 * serializer is given the qualified item element name, and Axis's stock array deserializer is
	 * given the item's XML type. Callers pass a type of classification 4, because the item
	 * declaration is read through an EArrayType cast.
	 */
	private static void registerArrayMapping( Call call, Class clazz, EType arrayType, XSDModel schemaModel ){

		EType eType = arrayType.getTypeClassification() == 4 ? ((EArrayType)arrayType).getDataDeclaration().getType() : null;
    	QName elementNameSpace = null;
        // Items of classification 2 are cast to ESimpleType and described by the QName of the type
        // they derive from. All other items use their own QName.
        if (eType.getTypeClassification() == 2){
			elementNameSpace = ((ESimpleType)(Object)eType).getDerivationBaseType().getQName();
        }
        else{
			elementNameSpace = eType.getQName();
        }
		// The item element name is qualified the same way as inline array names in the public
		// overload.
		QName elementName = qualifiedQname( ((EArrayType)arrayType).getDataDeclaration().getNamespace(), ((EArrayType)arrayType).getDataDeclaration().getName(), schemaModel );

    	call.registerTypeMapping(
				clazz,
				arrayType.getQName(),
				new ArraySerializerFactory(clazz, elementName, arrayType),
                new org.apache.axis.encoding.ser.ArrayDeserializerFactory(elementNameSpace));

    	// Nested arrays repeat the registration one level down. For example, a String[][] whose
    	// array type holds another classification-4 type registers String[][] first and then
    	// String[] for the inner type. The recursion stops when the component class is not an
    	// array or the item type is not classification 4.
    	Class arrayClazz = clazz.getComponentType();
		if(arrayClazz.isArray() == true){
			if(arrayType.getTypeClassification() == 4){
				if(((EArrayType)arrayType).getDataDeclaration().getType().getTypeClassification() == 4){
					registerArrayMapping(call, arrayClazz, ((EArrayType)arrayType).getDataDeclaration().getType(), schemaModel);
				}
			}
		}
	}

	/**
	 * Enumerations always map to String with Axis's enum serializer. Otherwise the chain
	 * dispatches on the derivation base type's name, compared case-sensitively, and only the first
	 * match registers a mapping. A base name not listed here registers nothing. Every branch keys
	 * the mapping by the simple type's own QName, so a restriction is read and written as its base
	 * Java type.
	 */
	public static void registerSimpleMapping(Program program, Call call, Object simple, ESimpleType simpleType) {

	    if (simpleType.isEnumeration())
	    {
			QName type = simpleType.getQName();
			call.registerTypeMapping(
					String.class,
					type,
					new EnumSerializerFactory(String.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(String.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("base64Binary"))
	    {
			// Base64 data maps to byte[], the same Java class hexBinary uses further down; the two
			// are told apart by QName.
			call.registerTypeMapping(
	    		byte[].class,
	    		simpleType.getQName(),
	    		new Base64SerializerFactory(byte[].class, simpleType.getQName()),
	            new Base64DeserializerFactory(byte[].class, simpleType.getQName() ));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("duration"))
	    {
			QName type = simpleType.getQName();
	        // Durations are carried as plain String text, with no parsing into a duration type.
	        call.registerTypeMapping(
	                String.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(String.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(String.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("date"))
	    {
			QName type = simpleType.getQName();
	        // The serializer factory is built for Calendar values, while the deserializer factory
	        // is built with java.util.Date.
	        call.registerTypeMapping(
	                Calendar.class,
	                type,
	                new DateSerializerFactory(Calendar.class, type),
	                new DateDeserializerFactory(Date.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("time"))
	    {
			QName type = simpleType.getQName();
	        // Time uses Calendar on both sides, unlike date.
	        call.registerTypeMapping(
	                Calendar.class,
	                type,
	                new TimeSerializerFactory(Calendar.class, type),
	                new TimeDeserializerFactory(Calendar.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("byte"))
	    {
			QName type = simpleType.getQName();
	        // The fixed-size numeric and boolean bases map to Java primitive classes, not to their
	        // wrapper classes.
	        call.registerTypeMapping(
	                byte.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(byte.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(byte.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("short"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                short.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(short.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(short.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("int"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                int.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(int.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(int.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("long"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                long.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(long.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(long.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("float"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                float.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(float.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(float.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("double"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                double.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(double.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(double.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("boolean"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                boolean.class,
					type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(boolean.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(boolean.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("string"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                String.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(String.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(String.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("normalizedString"))
	    {
			QName type = simpleType.getQName();
	        // normalizedString maps to Axis's own wrapper type rather than String, so values carry
	        // that class.
	        call.registerTypeMapping(
	                NormalizedString.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(NormalizedString.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(NormalizedString.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("decimal"))
	    {
			QName type = simpleType.getQName();
	        // Decimal and integer bases map to BigDecimal and BigInteger, so digits beyond long or
	        // double range are kept.
	        call.registerTypeMapping(
	                BigDecimal.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(BigDecimal.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(BigDecimal.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("integer"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                BigInteger.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(BigInteger.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(BigInteger.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("dateTime"))
	    {
			QName type = simpleType.getQName();
	        // dateTime uses Calendar with Axis's calendar factories, which differ from the date
	        // and time factories above.
	        call.registerTypeMapping(
	                Calendar.class,
	                type,
	                new CalendarSerializerFactory(Calendar.class, type),
	                new CalendarDeserializerFactory(Calendar.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("gDay"))
	    {
			QName type = simpleType.getQName();
	        // The Gregorian fragment types (day, month, month-day, year, year-month) each map to
	        // the matching Axis value class.
	        call.registerTypeMapping(
	                Day.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(Day.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(Day.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("gMonth"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                Month.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(Month.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(Month.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("gMonthDay"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                MonthDay.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(MonthDay.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(MonthDay.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("gYear"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                Year.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(Year.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(Year.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("gYearMonth"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                YearMonth.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(YearMonth.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(YearMonth.class, type));
	    }
	   else if (simpleType.getDerivationBaseType().getName().equals("hexBinary"))
	   {
		   QName type = simpleType.getQName();
	       // hexBinary shares byte[] with base64Binary but uses the hex factories.
	       call.registerTypeMapping(
	                byte[].class,
	                type,
	                new HexSerializerFactory(byte[].class, type),
	                new HexDeserializerFactory(byte[].class, type));
	   }
	   else if (simpleType.getDerivationBaseType().getName().equals("positiveInteger"))
	    {
			QName type = simpleType.getQName();
	        // The constrained integer bases map to Axis's range-checked integer classes.
	        call.registerTypeMapping(
	                PositiveInteger.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(PositiveInteger.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(PositiveInteger.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("nonPositiveInteger"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                NonPositiveInteger.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(NonPositiveInteger.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(NonPositiveInteger.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("negativeInteger"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                NegativeInteger.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(NegativeInteger.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(NegativeInteger.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("nonNegativeInteger"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                NonNegativeInteger.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(NonNegativeInteger.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(NonNegativeInteger.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("unsignedByte"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                UnsignedByte.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(UnsignedByte.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(UnsignedByte.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("unsignedShort"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                UnsignedShort.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(UnsignedShort.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(UnsignedShort.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("unsignedInt"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                UnsignedInt.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(UnsignedInt.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(UnsignedInt.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("unsignedLong"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                UnsignedLong.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(UnsignedLong.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(UnsignedLong.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("anyURI"))
	    {
	    	QName type = simpleType.getQName();
	    	// anyURI maps to Axis's URI class, not java.net.URI.
	    	call.registerTypeMapping(
	                URI.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(URI.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(URI.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("QName"))
	    {
			QName type = simpleType.getQName();
	        // QName bases map to javax.xml.namespace.QName.
	        call.registerTypeMapping(
	                QName.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(QName.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(QName.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("token"))
	    {
			QName type = simpleType.getQName();
	        // The remaining string-derived XSD names match exact XSD spelling and case, such as
	        // "NMTOKEN" and "ID", and each maps to its Axis class.
	        call.registerTypeMapping(
	                Token.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(Token.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(Token.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("language"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                Language.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(Language.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(Language.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("Name"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                Name.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(Name.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(Name.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("NCName"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                NCName.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(NCName.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(NCName.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("NMTOKEN"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                NMToken.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(NMToken.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(NMToken.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("NMTOKENS"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                NMTokens.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(NMTokens.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(NMTokens.class, type));
	    }
	    else if (simpleType.getDerivationBaseType().getName().equals("ID"))
	    {
			QName type = simpleType.getQName();
	        call.registerTypeMapping(
	                Id.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(Id.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(Id.class, type));
	    }

	}


	/**
	 * Registers two fixed mappings keyed by the standard XML Schema namespace, whatever the WSDL
	 * contains. base64Binary maps to byte[] and duration to String, the same pairs that
	 * registerSimpleMapping and registerPrimitiveMapping use for restrictions.
	 */
	public static void registerTypeMappingDefaultOverrides(Program program, Call call) {

    	QName type = new QName("http://www.w3.org/2001/XMLSchema", "base64Binary");
		call.registerTypeMapping(
			byte[].class,
			type,
			new Base64SerializerFactory(byte[].class, type),
            new Base64DeserializerFactory(byte[].class, type));

    	// The same type variable is reused for the second registration.
    	type = new QName("http://www.w3.org/2001/XMLSchema", "duration");
		call.registerTypeMapping(
			String.class,
			type,
			new org.apache.axis.encoding.ser.SimpleSerializerFactory(String.class, type),
            new org.apache.axis.encoding.ser.SimpleDeserializerFactory(String.class, type));
	}


	/**
	 * Handles only four primitive names: date, time, duration and base64Binary. Any other name
	 * registers nothing. Each mapping uses the same factories as the branch with the same name in
	 * registerSimpleMapping, keyed by the primitive type's own QName.
	 */
	public static void registerPrimitiveMapping(Program program, Call call, EPrimitiveType pType) {

	    if (pType.getName().equals("date"))
	    {
	    	QName type = pType.getQName();
	        call.registerTypeMapping(
	                Calendar.class,
	                type,
	                new DateSerializerFactory(Calendar.class, type),
	                new DateDeserializerFactory(Date.class, type));
	    }
	    else if (pType.getName().equals("time"))
	    {
	    	QName type = pType.getQName();
	        call.registerTypeMapping(
	                Calendar.class,
	                type,
	                new TimeSerializerFactory(Calendar.class, type),
	                new TimeDeserializerFactory(Calendar.class, type));
	    }
	    else if (pType.getName().equals("duration"))
	    {
	    	QName type = pType.getQName();
	        call.registerTypeMapping(
	                String.class,
	                type,
	                new org.apache.axis.encoding.ser.SimpleSerializerFactory(String.class, type),
	                new org.apache.axis.encoding.ser.SimpleDeserializerFactory(String.class, type));
	    }
	    else if (pType.getName().equals("base64Binary"))
	    {
			call.registerTypeMapping(
	    		byte[].class,
	    		pType.getQName(),
	    		new Base64SerializerFactory(byte[].class, pType.getQName()),
	            new Base64DeserializerFactory(byte[].class, pType.getQName() ));

	    }
    }

    /**
     * For each field the record reports through getFields(true), the field's Java name is
     * resolved, its value is fetched from the container, and the pair is wrapped in a descriptor.
     * That descriptor goes into both outputs under the same name. If two fields resolve to one
     * name, the list holds both and the map keeps the later one.
     */
    public static void getContainerProperties(Program program, Container container, EComplexType record, List containerProperties, Map containerMap) throws JavartException {

        EDataDeclaration[] children = record.getFields(true);
        for( int i = 0; i < children.length; i++ ){
            // Name resolution must match getTypeDesc, which uses the same getFieldName call, so
            // descriptors and field descriptions line up by name.
            String name = getFieldName( children[i], container, program );
            // A field the container cannot supply stops the loop through the EGL1608E path in the
            // resolvers.
            Object child = getField(name, container, program);
            try{
    		    ContainerPropertyDescriptor descriptor = new ContainerPropertyDescriptor(new ContainerFieldDescriptor(
    						program,
    						name,
    						container.getClass(),
    						child,
    						children[i] == null ? null : children[i].getType(),
    						children[i]));
    				// Appended in schema order, which fixes the order handed to the serializer
    				// factory.
    				containerProperties.add(descriptor);
    			containerMap.put(name, descriptor);
            }
            catch (IntrospectionException jrte){
    		    // A bean introspection failure is reported as EGL1608E with the container name and
    		    // the field name.
    		    ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {container.name(), name});
            }
        }

    }

    /**
     * Builds Axis metadata for the container's class, one FieldDesc per record field in
     * getFields(true) order. Each entry records whether the field is an attribute or an element,
     * its XML name and occurrence limits, its XML type, its Java type and its Java field name. The
     * attribute and element namespaces are read once from the schema model's form qualifiers for
     * the record's namespace.
     */
    protected static TypeDesc getTypeDesc(Program program, Container container, EComplexType record, XSDModel schemaModel) throws JavartException{
        TypeDesc typeDesc = new TypeDesc(container.getClass());
        // Unqualified and qualified forms come from the schema model, so one record can put
        // attributes and elements in different namespaces.
        String attributeNS = schemaModel.getAttributeFormDefaultQualifier( record.getNamespace() );
        String elementNS = schemaModel.getElementFormDefaultQualifier( record.getNamespace() );
        EDataDeclaration[] children = record.getFields(true);
        for( int i = 0; i < children.length; i++ ){
            String name = getFieldName( children[i], container, program );
            // The runtime value is fetched only to infer the Java type when no annotation type is
            // found, near the end of the loop.
            Object child = getField(name, container, program);

            FieldDesc desc = null;
            // Attributes always take the attribute-form namespace; occurrence limits and item
            // names apply only to elements.
            if ( children[i].isAttribute() ) {
                desc = new AttributeDesc();
                desc.setXmlName( new QName( attributeNS, children[i].getName() ) );
            }
            else {
                desc = new ElementDesc();
                // Reference declarations keep their own namespace rather than the record's element
                // form qualifier.
                if ( children[i].isRef() ){
                	desc.setXmlName( new QName( children[i].getNamespace(), children[i].getName() ) );
                }
                else{
                    desc.setXmlName( new QName( elementNS, children[i].getName() ) );
                }
                ((ElementDesc)desc).setNillable( children[i].isNillable() );
                int minOccurs = children[i].getMinOccurs();
            	// Members of a choice are forced to minOccurs 0, because at most one alternative
            	// appears. For example, a declared minOccurs of 1 inside a choice becomes 0.
            	if(children[i].isInAChoice()){
                	minOccurs = 0;
                }
                ((ElementDesc)desc).setMinOccurs( minOccurs );
                // Array fields, whether classification 4 or inline, go through
                // setMaxOccursUnbounded(false); every other element gets maxOccurs 1.
                if(children[i].getType().getTypeClassification() == 4 || children[i].isInlineArray())
               		((ElementDesc)desc).setMaxOccursUnbounded(false);
                else
                	((ElementDesc)desc).setMaxOccurs( 1 );
                // Set the item QName only for arrays of non-primitive items outside a debug container
               if(children[i].getType().getTypeClassification() == 4 && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("byte")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("short")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("int")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("long")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("float")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("double")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("boolean")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("string")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("decimal")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("date")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("time")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("dateTime")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("duration")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("base64Binary")
            		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("hexBinary")
            		   && ! isDebugContainer(container))
             {
            		// The item element name is qualified from the item declaration's namespace and
            		// name, in the same way as in registerArrayMapping.
            		QName elementName = qualifiedQname( ((EArrayType)children[i].getType()).getDataDeclaration().getNamespace(), ((EArrayType)children[i].getType()).getDataDeclaration().getName(), schemaModel );
            		((ElementDesc)desc).setItemQName(elementName);
             }
            }

           	// The field type's QName is the default. For array fields matching the test below, it
           	// is overwritten with the item type.
           	desc.setXmlType(children[i].getType().getQName());

           // For arrays of non-primitive, non-binary items outside a debug container,
           // the XML type is replaced by the type of the array items.
           if(children[i].getType().getTypeClassification() == 4 && !( (EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("byte")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("short")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("int")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("long")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("float")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("double")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("boolean")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("string")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("decimal")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("date")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("time")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("dateTime")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("duration")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("base64Binary")
        		   && !((EArrayType)children[i].getType()).getDataDeclaration().getType().getName().equals("hexBinary")
        		   && ! isDebugContainer(container))
            {

               // The item type is resolved with the same rule as registerArrayMapping: a
               // classification-2 item uses its derivation base QName. For example, an array of a
               // restriction of xsd:string gets the string base QName as its XML type.
               EType eType = ((EArrayType)children[i].getType()).getDataDeclaration().getType();
           		QName elementNameSpace = null;
           		if (eType.getTypeClassification() == 2){
           			elementNameSpace = ((ESimpleType)(Object)eType).getDerivationBaseType().getQName();
           		}
           		else{
           			elementNameSpace = eType.getQName();
           		}
           		desc.setXmlType(elementNameSpace);
           	}

            // The annotation-derived class wins unless it is missing or is QName.class; in those
            // cases the class is inferred from the runtime child value.
            Class clazz = WebProxy.getJavaType( children[i] );
            if ( clazz == null || clazz.equals(QName.class) ) {
                clazz = ServiceConversions.getJavaType(program, child);
            }

            desc.setJavaType(clazz);
            // The field name is the same key the containerMap from getContainerProperties uses,
            // because both come from getFieldName.
            desc.setFieldName(name);
            typeDesc.addFieldDesc(desc);
        }
        return typeDesc;
    }


    /**
     * Each of the three lookups either returns a value or routes through throwInvocationException
     * with EGL1608E, naming the container and the field.
     */
    static Object getField(String name, Container container, Program program) throws JavartException {
    	Object child = null;
	    // The container's kind picks the lookup: debug containers by schema name, service
	    // and overlay containers by storage name, and every other container by public field reflection.
	    if ( container instanceof DebugContainer ){
	        child = resolveFieldInDebugContainer(program, (DebugContainer)container, name );
	    }
	    else if ( container instanceof OverlayContainer || container instanceof ServiceContainer ){
	        child = resolveFieldByName(program, container, name );
	    }
	    else{
	    	child = resolveFieldByReflection(program, container, name);
	    }
    	return child;
    }

    /**
     * The container helper's mapping from schema name to Java name is used as-is when it returns a
     * name. Otherwise the schema name is used. For containers that are not overlay, debug or
     * service containers, that fallback is also made a valid EGL name and then aliased, to form
     * the name that resolveFieldByReflection looks up. Overlay, debug and service containers keep
     * the raw schema name because their lookups compare against unaliased names.
     */
    static String getFieldName( EDataDeclaration dd, Container container, Program program ){
        String name = container != null && container.helper() != null  ? container.helper().getFieldName( dd.getName() ) : null;
        boolean alias = name == null &&
        		!(container instanceof OverlayContainer) && !(container instanceof DebugContainer) && !(container instanceof ServiceContainer);
        if ( name == null )
            name = dd.getName();
        if ( alias ) {
            name = Aliaser.getAlias( Aliaser.getValidEglName( program, name ) );
        }
        return name;
    }

    /**
     * Counts how many levels, from this field up through its parent fields, have an occurs. A
     * field declared by a DataTable returns 1 at once, and a null field returns 0. For example, a
     * field with an occurs whose parent also has one and whose grandparent has none gives 2.
     */
    public static int getArrayDepth(StructuredField dField) {
        int numArrays = 0;
        if (dField != null) {
            if(dField.getDeclarer() instanceof DataTable)
                return 1;
             do {
                if(dField.hasOccurs())
                    numArrays++;
                dField = dField.getParentField();
            } while(dField != null);
        }

        return numArrays;

    }

    /**
     * Only public fields are found, because Class.getField is used. The per-class map is created
     * on first use, and a Field is cached only after a successful lookup, so a missing name is
     * looked up again on every call. A missing field and an access failure are both reported as
     * EGL1608E.
     */
    public static Object resolveFieldByReflection(Program program, final Container container, final String name) throws JavartException {
		Map fields = (Map)containerFields.get(container.getClass());
		if(fields == null){
			fields = new Hashtable();
			containerFields.put(container.getClass(), fields);
		}
		Field field = (Field)fields.get(name);
		if(field == null){
			try{
				// getField also searches superclasses and interfaces for public members, so
				// inherited public fields resolve too.
				field = container.getClass().getField(name);
				fields.put(name, field);
			} catch (NoSuchFieldException nsfe) {
			    ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {container.name(), name});
			}
		}
		try {
			return field.get(container);
		} catch (IllegalAccessException iae) {
		    ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {container.name(), name});
		}
		return null;
	}

	/**
	 * The debug container is queried by the unaliased schema name. A null result is treated as a
	 * missing field, so a field whose value is null cannot be told apart from an absent one.
	 */
	public static Object resolveFieldInDebugContainer(Program program, DebugContainer container, String unaliasedName) throws JavartException {
	    Object child = container.getForWebService( unaliasedName );
	    if ( child == null )
		      ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {container.name(), unaliasedName});
		return child;
	}

	/**
	 * A linear scan over the container's storage children, comparing names exactly and
	 * case-sensitively. The first match is returned, and nothing is cached, so each call costs one
	 * pass over the container.
	 */
	public static Object resolveFieldByName(Program program, Container container, String unaliasedName) throws JavartException {

		for (int i = 0; i < container.size(); i++) {
			Storage child = container.content(i);
			if (unaliasedName.equals(child.name())) {
				return child;
			}
		}
        // Reached only when no child carries the name, including when the container is empty.
        ServiceUtilities.throwInvocationException(program, "EGL1608E", new Object[] {container.name(), unaliasedName});
		return null;
	}

	/**
	 * Tests for RuntimeContainer, not DebugContainer. This is the test getTypeDesc uses to skip
	 * setting the item QName and item XML type on array fields.
	 */
	private static boolean isDebugContainer(Container ct){
    	return ct instanceof RuntimeContainer;
    }


}
