/*
 * Turns WSDL and XSD type descriptions into EGL runtime storage: single items, record containers,
 * arrays and array references, each tagged with a signature string. The public entry
 * getEglType(Program, EDataDeclaration, Container, boolean) dispatches on the type classification
 * 1 to 4 to overloads for primitive, simple, complex and array types. All scalar paths end in the
 * overload that switches on an EGL type byte, and simple types may take that byte from EGL_TYPE
 * documentation matched against the ordered restriction table. Complex types become containers
 * whose fields are built recursively with the container as parent. For non-service fixed records,
 * EGL_STRUCTURE documentation is parsed into an OverlayField tree to order the overlay contents.
 * State shared across calls is the singleton, which holds the restriction table, and the static
 * complexTypeSignatures cache keyed by documentation text.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.DataTypeStatus;
import com.ibm.etools.egl.wsdl.WSDLUtil;
import com.ibm.etools.egl.wsdl.model.EArrayType;
import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.etools.egl.wsdl.model.EDataDeclaration;
import com.ibm.etools.egl.wsdl.model.EOperation;
import com.ibm.etools.egl.wsdl.model.EPrimitiveType;
import com.ibm.etools.egl.wsdl.model.ESimpleType;
import com.ibm.etools.egl.wsdl.model.EType;
import com.ibm.etools.egl.xsd.XSDTypeDefinition;
import com.ibm.etools.egl.xsd.XSDUtil;
import com.ibm.javart.BigNumericItem;
import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintItem;
import com.ibm.javart.BinDecItem;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.DateItem;
import com.ibm.javart.DbcharItem;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.FloatItem;
import com.ibm.javart.HexItem;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.LimitedStringItem;
import com.ibm.javart.MbcharItem;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.MonthIntervalItem;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericItem;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.SecondIntervalItem;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatItem;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.TimeItem;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeItem;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BinDecArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.DbcharArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.DynamicArraySerializable;
import com.ibm.javart.arrays.FixedArrayArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.MbcharArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.arrays.SmallNumericArray;
import com.ibm.javart.arrays.SmallfloatArray;
import com.ibm.javart.arrays.SmallintArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.arrays.TimeArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.debug.DebugContainer;
import com.ibm.javart.debug.RuntimeServiceContainer;
import com.ibm.javart.debug.RuntimeServiceOverlayContainer;
import com.ibm.javart.ref.BigNumericArrayRef;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.BinDecArrayRef;
import com.ibm.javart.ref.BooleanArrayRef;
import com.ibm.javart.ref.CharArrayRef;
import com.ibm.javart.ref.ContainerArrayRef;
import com.ibm.javart.ref.DateArrayRef;
import com.ibm.javart.ref.DbcharArrayRef;
import com.ibm.javart.ref.FloatArrayRef;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.MbcharArrayRef;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.ref.NumericArrayRef;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.ref.SmallNumericArrayRef;
import com.ibm.javart.ref.SmallfloatArrayRef;
import com.ibm.javart.ref.SmallintArrayRef;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.ref.UnicodeArrayRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.TimestampIntervalMask;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Class Wsdl2EglTypeFactory supplies EGL type objects for the types
 * described by a WSDL definition, built with the help of the WSDLUtil class.
 */

public class Wsdl2EglTypeFactory {
	/**
	 * Needed even though every public method is static: the restriction table is an instance field
	 * read through this object, and parseField creates OverlayField inner-class instances through
	 * it.
	 */
	public static final Wsdl2EglTypeFactory singleton = new Wsdl2EglTypeFactory();

	/*
	 * This class is to store the simple information for an overlay struture field
	 */
	class OverlayField {
		/**
		 * Level number taken from the structure text. parseStruture makes an entry the child of
		 * the nearest earlier entry with a smaller level.
		 */
		private int level;
		/**
		 * Raw type token from the structure text. Only its bracketed count is ever read, by
		 * isArray and arrayDimension.
		 */
		private String type;
		/**
		 * Child entries in the order they were parsed. createOverlayStructure and
		 * populateOverlayContents both walk them in this order.
		 */
		private ArrayList subStructures;
		/**
		 * Stays null until createOverlayStructure gives a leaf (an entry with no children) the
		 * container content at its position.
		 */
		private Storage content;

		/*
		 * @param level - structure field level
		 * @param type - field datatype
		 */
		OverlayField(int level, String name, String type) {
			this.level = level;
			this.type = type;
			this.content = null;
			this.subStructures = new ArrayList();
		}

		/*
		 * to determine if the field contains multiple elements
		 */
		boolean isArray() {
			// Any '[' anywhere in the type token counts as an array; a null type never does.
			if (type == null
				|| !(type.indexOf('[') > -1))
				return false;
			else
				return true;
		}

		/*
		 * @return - return the number for the multiple elements
		 */
		int arrayDimension() {
			// Reads the digits between the first '[' and the first ']'. For example, "x[5]" gives
			// 5. A non-array, or bracket text such as "[]" or "[*]" that is not an integer, gives
			// 0, and populateOverlayContents then treats the field as a single item.
			int index = 0;
			if (this.isArray()) {
				int start = type.indexOf('[') + 1;
				int end = type.indexOf(']');
				try {
					int j = Integer.parseInt(type.substring(start, end));
					index = j;					
				} catch (NumberFormatException nfe) {
					// A bad count is reported as 0 rather than thrown, so one malformed entry does
					// not stop the whole structure from being parsed.
					return 0;
				}
			}
			return index;
		}

		/*
		 * @return - return the address of the field
		 */
		Storage getContent() {
			return content;
		}

		/*
		 * set the address of the field
		 * @param content - the address of the field
		 */
		void setContent(Storage content) {
			// Called only by createOverlayStructure, once per leaf.
			this.content = content;
		}

		/*
		 * @return - return the sub strutures
		 */
		ArrayList getSubStructures() {
			return subStructures;
		}

		/*
		 * 
		 * @param subst - add the sub struture
		 */
		void addSubStructures(OverlayField subst) {
			// Children are appended in parse order, which fixes the order in which the leaves
			// later take container contents.
			subStructures.add(subst);
		}

	}

	/** Cache of qualified complex type names, keyed by their EGL_TYPE documentation */
	private static Hashtable complexTypeSignatures = new Hashtable();

	/**
	 * Inner class used as helper to define an EGL restriction type.  Use instances of this class to determine
	 * if the doc string for an xsd fragment represents a valid EGL restriction type.
	 */
	protected class EglRestrictionType {
		/**
		 * Prefix searched for anywhere in the documentation string, for example "decimalL".
		 */
		private String typeBase;
		/**
		 * When true, a 'D' after the length digits marks where the decimal digits start.
		 */
		private boolean hasDecimals;
		/**
		 * EGL type byte handed on to the scalar factory overload and to getSignature, for example
		 * 8 for decimal or 2 for char.
		 */
		private byte eglType;
		/**
		 * Kind character. In the scalar factory only 's' matters, where it chooses a
		 * LimitedStringItem for type 23.
		 */
		private char eglTypeKind;
		/**
		 * The documentation string that matched. Table entries leave it null, so only instances
		 * made by isA can report a length or decimals.
		 */
		private String type;
		/**
		 * Index just past typeBase inside type, where the length digits begin.
		 */
		private int idxL;
		/**
		 * Index just past the 'D' that separates length from decimals, or 0 when there is no
		 * decimal part. For "decimalL9D2", idxL is 8 and the 'D' sits at 9, so idxD is 10.
		 */
		private int idxD;

		/*
		 * private ctor for internal creation of a decorated instance
		 */
		private EglRestrictionType(
			String typeBase,
			boolean hasDecimals,
			byte eglType,
			char eglTypeKind,
			String type,
			int ildx) {
			// Reuses the reference constructor for the table values, then records the matched
			// string and where its digits lie.
			this(typeBase, hasDecimals, eglType, eglTypeKind);
			this.idxL = ildx;
			this.type = type;
			// If a decimal type has no 'D', indexOf returns -1, so idxD becomes 0 and the whole
			// tail is read as the length.
			if (!hasDecimals)
				this.idxD = 0;
			else
				this.idxD = type.indexOf('D', idxL) + 1;
		}

		/*
		 * protected ctor to create reference instance.
		 */
		protected EglRestrictionType(
			String typeBase,
			boolean hasDecimals,
			byte eglType,
			char eglTypeKind) {
			// Builds a table entry. idxL, idxD and type keep their defaults, so getLength and
			// getDecimals must not be called on these entries.
			super();
			this.typeBase = typeBase;
			this.hasDecimals = hasDecimals;
			this.eglType = eglType;
			this.eglTypeKind = eglTypeKind;
		}

		/*
		 * Test the 'this' reference for equivalence to the typeinput
		 * @return A decorated copy of the 'this' reference
		 * parm String typeInput - input string expressed in [l,l]D[d] format.
		 */
		private EglRestrictionType isA(String typeInput) {
			// This is a plain substring search, so "charL" would also match inside "dbcharL20" or
			// "mbcharL20". That is why findEglResctriction has to try the longer prefixes first.
			int i = typeInput.indexOf(this.typeBase);
			if (i < 0)
				return null;
			// Returns a fresh decorated copy, so the shared table entries are never changed by a
			// lookup.
			return instance(typeInput, i + this.typeBase.length());
		}

		/*
		 * Allocate a new instnace of the Restriction type based on this.
		 * @return EglRestrictionType - new instance
		 * @param int indx - index into the typeInput String.
		 */
		private EglRestrictionType instance(String typeInput, int indx) {
			// Copies the table entry's fixed values and adds the matched string and the start
			// index of its length digits.
			return new EglRestrictionType(
				this.typeBase,
				this.hasDecimals,
				this.eglType,
				this.eglTypeKind,
				typeInput,
				indx);
		}

		/**
		 * To get the length
		 * @return int
		 */
		protected int getLength() {
			// For "decimalL9D2" it hands "9" (between idxL and the 'D') to XSDUtil.getDigits; with
			// no decimal part it hands over everything from idxL to the end.
			String sL = null;
			if (idxD > 0)
				sL = XSDUtil.getDigits(type.substring(idxL, idxD - 1));
			else
				sL = XSDUtil.getDigits(type.substring(idxL));
			// When getDigits gives null the length is 0.
			return (sL != null) ? Integer.parseInt(sL) : 0;
		}

		/**
		 * To get the Decimals
		 * @return int
		 */
		protected int getDecimals() {
			// Reads from idxD to the end; for "decimalL9D2" that is "2". With idxD at 0 nothing is
			// read and the result is 0.
			String s = null;
			if (idxD > 0)
				s = XSDUtil.getDigits(type.substring(idxD));
			return (s != null) ? Integer.parseInt(s) : 0;
		}

		/**
		 * Whether the EGL data type this instance represents has decimals.
		 * @return boolean
		 */
		public boolean hasDecimals() {
			return hasDecimals;
		}

	}
	/**
	 * Static access to the instance-held table through the singleton, used by the static lookup
	 * below.
	 */
	private final static EglRestrictionType[] eglRestrictionTypes() {
		return singleton.eglRestrictionTypes;
	}
	/**
	 * eglRestrictionTypes - Array of Eglrestrictions for EGL data types.
	 * Order dependent - DO NOT CHANGE ORDER
	 * 		ie. String compare will match substrings - longer matches MUST be first.
	 */
	private final EglRestrictionType eglRestrictionTypes[] =
		{
			new EglRestrictionType("dbcharL", false, (byte) 3, 'D'),
			new EglRestrictionType("mbcharL", false, (byte) 5, 'M'),
			new EglRestrictionType("charL", false, (byte) 2, 'C'),
			new EglRestrictionType("unicodeL", false, (byte) 11, 'U'),
			new EglRestrictionType(
				"limitedstringL",
				false,
				(byte) 23,
				's'),
			new EglRestrictionType("hexL", false, (byte) 4, 'X'),
			new EglRestrictionType("decimalL", true, (byte) 8, 'd'),
			new EglRestrictionType("moneyL", true, (byte) 99, 'd'),
			new EglRestrictionType("numcL", true, (byte) 7, 'n'),
			new EglRestrictionType("numL", true, (byte) 6, 'N'),
			new EglRestrictionType("binL", true, (byte) 1, 'b'),
			new EglRestrictionType("pacfL", true, (byte) 9, 'p')};


	/* 
	 * findEglResctriction - Identify the EGLType for an input string given EGLRestrction type.
	 * This is for Numeric typess that can have Length and Decimals.
	 * @return EGLResctriction - EGLRestriction containing valid EGL Type, length, and fractions.
	 * @param String sType - input string to be tested for validation.
	 */
	private static EglRestrictionType findEglResctriction(String sType) {
		// Returns a decorated copy of the first table entry whose prefix occurs in sType, or null
		// when none does. For example, "dbcharL20" stops at the "dbcharL" entry before "charL" is
		// ever tried.
		EglRestrictionType reply = null;
		EglRestrictionType cf = null;
		for (int i = 0; i < eglRestrictionTypes().length; i++) {
			if ((cf = eglRestrictionTypes()[i].isA(sType)) != null) {
				reply = cf;
				break;
			}

		}
		return reply;
	}

	/**
	 * Build the EGL storage for a data declaration.
	 */
	public static Storage getEglType(
		final Program pgm,
		EDataDeclaration dd,
		Container thisParent,
		boolean isService)
		throws JavartException {
		// The declaration's own type is used unless the declaration is an inline repeated element.
		EType et = dd.getType();

		// An inline array is wrapped in a synthetic one-dimensional EArrayType, so it takes the
		// same path as a declared array in case 4.
		if (dd.isInlineArray())
			et = createEArrayType(dd);

		switch (et.getTypeClassification()) {
			case 1 : // primitive
				String primName = et.getName();
				// A base64Binary field becomes a hex array reference instead of a single hex item.
				if ("base64Binary".equalsIgnoreCase(primName)) {
					// block contruction of an array of bytes handle specially						
					return specialHex2Array(pgm, et.getXsdType(), dd.getName(), dd.isNillable());
				}
				return getEglType(
					pgm,
					(EPrimitiveType) et,
					dd.getName(),
					dd.isNillable());

			case 2 : // simple
				ESimpleType est = (ESimpleType) et;
				// The simple-type overload returns null for types derived from base64Binary. That
				// null is what leads to the hex array path here; any other null is returned
				// unchanged.
				Value ev =
					getEglType(pgm, est, dd.getName(), dd.isNillable());
				if (ev == null) {
					String baseName = est.getDerivationBaseType().getName();
					if ("base64Binary".equalsIgnoreCase(baseName)) {
						// block contruction of an array of bytes handle specially						
						return specialHex2Array(pgm, et.getXsdType(), dd.getName(), dd.isNillable());
					}
				}
				return ev;
			// A nested container takes the field name, while a top-level one with no parent takes
			// the complex type's own name.
			case 3 : // complex
				return getEglType(
					pgm,
					(EComplexType) et,
					thisParent != null?dd.getName():et.getName(),
					dd.isNillable(),
					isService);				
			case 4 : // array
				// Only a parent container that is an overlay gets plain arrays from buildArray;
				// any other parent, including null, gets array references from buildArrayRef.
				boolean overlayContainer = thisParent instanceof ServiceContainer 
				                           ? 
				                           ((ServiceContainer)thisParent).isOverlayContainer() 
				                           :
				                           thisParent instanceof OverlayContainer;
				return getEglType(
					pgm,
					(EArrayType) et,
					dd.getName(),
					overlayContainer,
					isService);
		}

		// Any classification outside 1 to 4 yields null.
		return null;
	}

	/**
	 * 
	 * @param dd - EDataDeclaration
	 * @return EArrayType
	 */
	private static EArrayType createEArrayType(EDataDeclaration dd) {
		// Copies name, namespace, parameter modifier and nillability into an inner declaration of
		// the same element type. The repetition count comes from the inline maxOccurs and the
		// declaration's minOccurs.
		EType et = dd.getType();
		EArrayType eat = new EArrayType(dd.getName(), dd.getNamespace());
		eat.setArrayEncodingType(1);
		eat.setBaseType(et);
		EDataDeclaration innerDd =
			new EDataDeclaration(
				dd.getName(),
				et,
				dd.getParmModifier(),
				dd.isNillable(),
				new DataTypeStatus());
		eat.setDataDeclaration(innerDd);
		// A single dimension is declared, so buildArray and buildArrayRef see one level of array
		// whose element classification is that of the original type.
		eat.setDimensionDeclarations(new EDataDeclaration[] { innerDd });
		eat.setDimensions(1);
		eat.setMaxOccurs(dd.getInlineArrayMaxOccurs());
		eat.setMinOccurs(dd.getMinOccurs());
		
		return eat;		
	}

	/**
	 * Builds a hex item of length 2 as the element prototype, then an empty hex array around it
	 * with sizes 0, 0, 0. It returns a HexArrayRef whose createNewValue clones that array. For a
	 * non-nillable field the item signature is "X2;", so the array signature is "1X2;".
	 */
	private static Storage specialHex2Array(final Program pgm, XSDTypeDefinition xt, final String name, final boolean isNillable)
		throws JavartException {

			Value ev = getEglType(pgm, name, xt, (byte) 4, 'X', isNillable, 2, 0, null);

			// The leading '1' marks one array dimension in front of the element signature.
			String byteArraySig = '1' + ev.signature();
					
			final DynamicArraySerializable hvArray =
				buildValueArray(pgm, ev, name, isNillable, ev.getNullStatus(), 0, 0, 0);			
		 
			// The anonymous subclass keeps the prototype array. setNewValue returns the reference
			// itself, so building and wiring happen in one expression.
			return new HexArrayRef(name, byteArraySig) {

				private static final long serialVersionUID = 70L;
				
				private HexArray newValue;

				HexArrayRef setNewValue(HexArray newValue){
					this.newValue = newValue;
					return this;
				}
				public void createNewValue(Program pgm) throws JavartException {
					try {
						// Each call assigns a clone of the prototype to value. If cloning throws,
						// value is left as it was.
						value = (HexArray)newValue.clone();	
					} catch (CloneNotSupportedException e) {
										
					}					
				}
				
			}.setNewValue((HexArray) hvArray);							
	}

	/**
	 * The Storage of an array element of a simpleType. A simpleType derived from base64Binary maps
	 * to null; as an element it takes the Storage of its base type, as a base64Binary element does.
	 */
	private static Value getEglElementType(
		final Program pgm,
		ESimpleType et,
		String varName,
		boolean isNillable)
		throws JavartException {
		// For a base64Binary-derived type this becomes the base primitive's hex item, so arrays of
		// such elements hold hex items.
		Value ev = getEglType(pgm, et, varName, isNillable);
		if (ev == null && "base64Binary".equalsIgnoreCase(et.getDerivationBaseType().getName()))
			ev = getEglType(pgm, (EPrimitiveType) et.getDerivationBaseType(), varName, isNillable);
		return ev;
	}

	/**
	 * Build a Language Storage type from a simpleType definition.
	 * @param et
	 * @return Value  Return the Storage of type that corresponds to the input simpleType.
	 * @throws JavartException
	 */
	private static Value getEglType(
		final Program pgm,
		ESimpleType et,
		String varName,
		boolean isNillable)
		throws JavartException {

		// Stays null unless a branch below builds the value directly.
		Value ev = null;
		// Name of the type this simple type restricts, used by the base-name branches below.
		String type = et.getDerivationBaseType().getName();
		
		XSDTypeDefinition xt = et.getXsdType();
		// Documentation tagged "EGL_TYPE " wins; without it, the simple type's own name is checked
		// against the restriction table.
		String doc = xt.getWsdlDocumentation("EGL_TYPE ");
		if ((doc == null) || (doc.length() == 0))
			doc = et.getName();

		int len = 0;
		int decimals = 0;
		// 127 matches no case in the scalar factory, so if no branch below sets a type the result
		// is null.
		byte basicType = 127;
		char kind = 0;
		String pattern = null;
		// Checks run in this order: an EGL restriction spec, then the string, unicode and
		// limited-string tests, then the integer, decimal, duration and dateTime base names, and
		// last a primitive base type. The first match decides.
		EglRestrictionType egt = findEglResctriction(doc);
		if (egt != null) {
			basicType = egt.eglType;
			len = egt.getLength();
			decimals = egt.getDecimals();
			pattern = WSDLUtil.eglPattern(et);
			kind = egt.eglTypeKind;
		} else if (WSDLUtil.isString(et)) {
			basicType = 23;
			kind = 'S';
		} else if (WSDLUtil.isUnicode(et)) {
			basicType = 11;
			kind = 'U';
			len = WSDLUtil.getLength(et);
		} else if (WSDLUtil.isLimitedString(et)) {
			basicType = 23;
			kind = 's';
			len = WSDLUtil.getLength(et);
		} else if ("integer".equals(type)) {
			basicType = 6;
			kind = 'N';
			// An integer without a totalDigits facet gets 31 digits, which the scalar factory
			// turns into a BigNumericItem with signature "N31:0;".
			len = 31;
			if (et.getTotalDigits() != null)
				len = Integer.parseInt(et.getTotalDigits());
		} else if ("decimal".equals(type)) {
			basicType = 8;
			kind = 'd';
			// The result holds {length, decimals}. Without it the default is 31 digits and no
			// decimals.
			int[] ddef = WSDLUtil.getDecimalDefinition(et);
			if (ddef != null) {
				len = ddef[0];
				decimals = ddef[1];
			} else {
				len = 31;
				decimals = 0;
			}
		} else if ("duration".equals(type)) {
			// Durations become interval items. Their pattern comes from WSDLUtil.eglPattern, and
			// the factory picks the month or second form from it.
			basicType = 20;
			kind = 'Q';
			len = 32;
			decimals = 0;
			pattern = WSDLUtil.eglPattern(et);
		} else if ("dateTime".equals(type)) {
			// dateTime becomes a timestamp whose pattern comes from the documentation. An empty
			// pattern falls back to the factory default.
			basicType = 19;
			kind = 'J';
			len = 32;
			decimals = 0;
			pattern = WSDLUtil.getEglPatternFromDoc(et);
		}else if (et.getDerivationBaseType().getTypeClassification() == 1) {
			if ("base64Binary".equalsIgnoreCase(type))
				return null;
			ev =
				getEglType(
					pgm,
					(EPrimitiveType) et.getDerivationBaseType(),
					varName,
					isNillable);
		}		
		// Every branch except the primitive one only set parameters, so the item is built here. If
		// the primitive mapping returned null, basicType is still 127 and the result stays null.
		if (ev == null){
			ev =getEglType(pgm, varName, xt, basicType, kind, isNillable, len, decimals, pattern);
		}

		return ev;
	}

	private static  Value getEglType(
		Program pgm,
		String varName,
		XSDTypeDefinition xt,
		byte eglType,
		char eglTypeKind,
		boolean isNillable,
		int len,
		int decimals,
		String pattern) throws JavartException {

		Value ev = null;

		// Items start with status -1 when nillable and -2 otherwise. Containers and buildArray use
		// 0 rather than -1 for nillable.
		int status;
		if (isNillable)
			status = -1;
		else
			status = -2;
		switch (eglType) {
			
			// Character types pass their length to the item and to getSignature. For example, a
			// non-nillable char of length 10 has signature "C10;".
			case 2 : // char
				ev =
					new CharItem(
						varName,
						status,
						len,
						false,
						getSignature(eglType, len, 0, false, isNillable));
				break;
			case 5 : // mbchar
				ev =
					new MbcharItem(
						varName,
						status,
						len,
						false,
						getSignature(eglType, len, 0, false, isNillable));
				break;
			case 3 : // dbchar
				ev =
					new DbcharItem(
						varName,
						status,
						len,
						false,
						getSignature(eglType, len, 0, false, isNillable));
				break;
			case 23 : // string
				// Only kind 's' keeps a length limit. Kind 'S' gives an unbounded string with the
				// fixed signature "S;" or "?S;".
				if (eglTypeKind != 's')
					ev = new StringItem(varName, status, isNillable ? "?S;" : "S;");
				else 
					ev =	new LimitedStringItem(
						varName,
						status,
						len,
						getSignature(eglType, len, 0, false, isNillable));
				break;
			case 11 : // unicode
				ev =
					new UnicodeItem(
						varName,
						status,
						len,
						false,
						getSignature(eglType, len, 0, false, isNillable));
				break;
			case 4 : // hex
				ev =new HexItem(
						varName,
						status,
						len,
						getSignature(eglType, len, 0, false, isNillable));		
				break;
			// num, numc, money, decimal and pacf share one choice. Decimals pick NumericDecItem;
			// otherwise the length picks the size: 9 digits gives SmallNumericItem, 18 gives
			// NumericItem, 19 or more gives BigNumericItem. An XSD decimal (length 32) therefore
			// becomes a BigNumericItem signed "d32:0;".
			case 6 :

			case 7 :
			case 99 :
			case 8 :
			case 9 :
				if (decimals > 0)
					ev =
						new NumericDecItem(
							varName,
							status,
							len,
							decimals,
							eglType,
							getSignature(eglType, len, decimals, false, isNillable));
				else if (len < 10)
					ev =
						new SmallNumericItem(
							varName,
							status,
							len,
							eglType,
							getSignature(eglType, len, 0, false, isNillable));
				else if (len < 19)
					ev =
						new NumericItem(
							varName,
							status,
							len,
							eglType,
							getSignature(eglType, len, 0, false, isNillable));
				else
					ev =
						new BigNumericItem(
							varName,
							status,
							len,
							eglType,
							getSignature(eglType, len, 0, false, isNillable));
				break;
			// From the primitive mapping, short reaches the length-4 branch, int and unsignedShort
			// the length-9 branch, and long and unsignedInt (length 31) the bigint branch.
			case 1 : // bin
				if (decimals > 0)
					ev =
						new BinDecItem(
							varName,
							status,
							len,
							decimals,
							getSignature(eglType, len, decimals, false, isNillable));
				else {
					// length 4 maps to smallint, 9 to int, anything else to bigint
					if (len == 4)
						ev = new SmallintItem(varName, status,isNillable ? "?i;" : "i;");
					else if (len == 9)
						ev = new IntItem(varName, status,isNillable ?  "?I;" : "I;");
					else
						ev = new BigintItem(varName, status,isNillable ?  "?B;" : "B;");																							
				}	
				break;
			case 13 : 
				ev =
					new SmallfloatItem(
						varName,
						status,
						isNillable ? "?f;" : "f;");
				break;
			case 14 : 
				ev =
					new FloatItem(
						varName,
						status,
						isNillable ? "?F;" : "F;");
				break;
			case 25 :
				ev =
					new BooleanItem(
						varName,
						status,
						isNillable ? "?0;" : "0;");
				break;
			case 15 :
				ev =
					new DateItem(
						varName,
						status,
						isNillable? "?K;" : "K;");
				break;
			case 18 :
				ev =
					new TimeItem(
						varName,
						status,
						isNillable ? "?L;" : "L;");
				break;
			// With no pattern the timestamp covers year to second. The mask supplies the start and
			// end codes, the size and the formatting pattern, and the pattern itself is quoted
			// into the signature. The default gives "J'yyyyMMddHHmmss';".
			case 19 : // timestamp
				if (pattern == null || pattern.length() == 0)
					pattern = "yyyyMMddHHmmss";
				TimestampIntervalMask mask =
					new TimestampIntervalMask(pattern);
				String formattingPattern =
					mask.getFormattingPattern(
						mask.getStartCode(),
						mask.getEndCode());
				ev =
					new TimestampItem(
						varName,
						status,
						mask.getStartCode(),
						mask.getEndCode(),
						mask.getMaskLength(),
						formattingPattern,
						(isNillable ? "?" : "") + "J" + "'" + pattern + "';");
				break;
			// patternIsMonthInterval decides the form. "yyyyMM" gives a MonthIntervalItem signed
			// "Q'yyyyMM';", while "ddHHmmss" gives a SecondIntervalItem signed "q'ddHHmmss';".
			case 20 : // interval
				if (pattern == null || pattern.length() == 0)
					pattern = "yyyyMM";
				mask = new TimestampIntervalMask(pattern);
				if (patternIsMonthInterval(pattern)) {
					if (pattern == null || pattern.length() == 0)
						pattern = "yyyyMM";
					ev =
						new MonthIntervalItem(
							varName,
							status,
							mask.getYearDigits(),
							mask.getMonthDigits(),
							mask.getMaxMonthValue(),
							(isNillable ? "?" : "") + "Q" + "'" + pattern + "';");
				} else {
					ev =
						new SecondIntervalItem(varName,
							status,
							mask.getDayDigits(),
							mask.getHourDigits(),
							mask.getMinuteDigits(),
							mask.getSecondDigits(),
							mask.getFractionDigits(),
							mask.getMaxSecondValue(),
							(isNillable ? "?" : "") + "q" + "'" + pattern + "';");
				}
				break;			
			// Codes not listed, including the 127 placeholder, return null.
			default :
				break;
		}
		return ev;
	}

	/**
	 * Build a Basic EGl type from complexElement operation input/output definition
	 * @param et
	 * @return Container  The container holding the fields of the specified type
	 * @throws JavartException
	 */
	public static Container getEglType(
		final Program pgm,
		EComplexType et,
		String structName,
		boolean isNillable,
		boolean isService)
		throws JavartException {

//	  find the required xsd type
		Container c = null;
		// Qualified record name, used below in the container signature.
		String name = null;
		XSDTypeDefinition xt = et.getXsdType();

		// When documentation is present, it keys the static cache, so every complex type with the
		// same EGL_TYPE text shares one qualified name.
		String doc = xt.getWsdlDocumentation("EGL_TYPE ");
		// On a cache miss the name is built from the namespace as a package, with a trailing '.'
		// added and the package lowercased, plus the type name with one trailing underscore
		// removed. Namespace package "a.b" and type "Rec_" give "a.b.Rec". An exception in this
		// block leaves name as it stood.
		try {
			if (doc != null)
				name = (String) complexTypeSignatures.get(doc);

			if (name == null || name.length() == 0) {
				String packageName =
					WSDLUtil.createPackageFromNamespace(et.getNamespace());
				if (packageName.charAt((packageName.length() - 1))
					!= '.')
					packageName += '.';

				String defaultName = et.getName();
				if (name != null && name.length() > 0)
					defaultName = name;

				// Remove ending underscore in defaultName if exists
				int iLast = defaultName.length() - 1;
				if (defaultName.charAt(iLast) == '_')
					defaultName = defaultName.substring(0, iLast);

				name = packageName.toLowerCase() + defaultName;
				// Only documented types are cached, so undocumented ones rebuild their name on
				// every call.
				if (name != null && doc != null)
					complexTypeSignatures.put(doc, name);
			}
		} catch (Exception e) {
		}
		// Service with a non-fixed record gives a RuntimeServiceContainer; service with a fixed
		// record gives a RuntimeServiceOverlayContainer; anything else gives a
		// ServiceContainerImpl that is told whether the record is fixed.
		boolean fixedRecord = isFixedRecord(et);
		if(isService && !fixedRecord){

			c = new RuntimeServiceContainer(pgm,structName,null,et);
		
		} else if(isService){
			c = new RuntimeServiceOverlayContainer(pgm,structName,null,et);				
		} else {
			c = new ServiceContainerImpl(pgm,structName,null,fixedRecord,et);
		} 
			
		// Container null status is 0 when nillable and -2 otherwise.
		c.nullStatus(isNillable ? 0 : -2);
		// The signature is 't' for a fixed record or 'T' otherwise, then the name with '.' changed
		// to '/', then '?' when nillable, then ';'. A nillable, non-fixed "a.b.Rec" gives
		// "Ta/b/Rec?;".
		StringBuilder sig = new StringBuilder();
		sig.append(fixedRecord ? 't' : 'T');
		sig.append(name.replace('.', '/'));
		if (isNillable)
			sig.append('?');
		sig.append(';');
		c.signature(sig.toString());

		// Each field is built with this container as parent, so array fields see whether the
		// container is an overlay and nested records take their field names.
		EDataDeclaration dd[] = et.getFields(true);
		for (int index = 0; index < dd.length; index++) {
			c.add(getEglType(pgm, dd[index],c, isService));
		}

		// create a byte storage for overlay service container by using structure information
		if((!isService) && fixedRecord){

		// create the byte storage
		createByteStorageOrder((ServiceContainerImpl)c,et);
		}
		return c;
	}

	static boolean isFixedRecord(EComplexType et) {
		// Any non-null EGL_FIXED_RECORD documentation makes the record fixed, whatever its text.
		XSDTypeDefinition xt = et.getXsdType();
		String docRecord = xt.getWsdlDocumentation("EGL_FIXED_RECORD");		
		if (docRecord != null){
			return true;
		}
		
		
		return false;
	}

	/**
	 * Parses EGL_STRUCTURE into a tree, gives each leaf its container content by position, then
	 * fills the list the container holds with the leaf items in byte order. Without structure
	 * documentation, overlay contents are never set.
	 */
	private static void createByteStorageOrder(ServiceContainerImpl c, EComplexType et){
		
		XSDTypeDefinition xt = et.getXsdType();
		String structure = xt.getWsdlDocumentation("EGL_STRUCTURE");
		if(structure != null && structure.length() > 0){	// 	only care if there is structure
			ArrayList struc = parseStruture(structure);
			int level = 0;
			createOverlayStructure(c,struc,level);
			ArrayList bytes = new ArrayList();
			// The list is attached before it is filled; the container holds this same list object,
			// so it sees the entries added next.
			c.setOverlayContents(bytes);
			ArrayList subscripts = new ArrayList();
			populateOverlayContents(struc,bytes,subscripts);
		}	
	}

	/**
	 * Walks the tree depth first and appends storage items to bytes. subscripts holds the element
	 * index of each enclosing repeated group. A group repeated 2 times holding a leaf array of 3
	 * adds six items: group 0 with leaf 0, 1, 2, then group 1 with leaf 0, 1, 2.
	 */
	private static void populateOverlayContents(ArrayList fields, ArrayList bytes, ArrayList subscripts){

	for(int index = 0; index <fields.size(); index++){

		OverlayField field = (OverlayField )fields.get(index);
		// it is a substructure
		if(!field.getSubStructures().isEmpty() && field.arrayDimension() > 0){
			// it is an array of struture
			for(int ai = 0; ai < field.arrayDimension(); ai++){

			subscripts.add(Integer.valueOf(ai));
			populateOverlayContents( field.getSubStructures(), bytes, subscripts);
			// The index is popped after each pass, so later siblings see only the subscripts of
			// the groups that enclose them.
			subscripts.remove(subscripts.size()-1);
			}
		} else if(!field.getSubStructures().isEmpty()){

			populateOverlayContents( field.getSubStructures(), bytes, subscripts);		
		} else{

		// it is an array
			if( field.arrayDimension() > 0 && field.getContent() instanceof DynamicArray){
			for(int ai = 0; ai < field.arrayDimension(); ai++){

			subscripts.add(Integer.valueOf(ai));
			Storage contents = getOverlayItem(field.getContent(),subscripts);
			bytes.add(contents);
			subscripts.remove(subscripts.size()-1);

				}
			} else {
			
			bytes.add(getOverlayItem(field.getContent(), subscripts));
			}

		}
	}
}

	/**
	 * Goes one array level down per stored subscript, in order, and stops at the first content
	 * that is not a DynamicArray.
	 */
	private static Storage getOverlayItem(Storage item, ArrayList subscripts){
		int dimension = 0;
		while( item instanceof DynamicArray){
			item = (Storage)((DynamicArray)item).get((Integer)subscripts.get(dimension++));
		}
		return item;
	}
	/**
	 * Gives the leaves consecutive container positions in depth-first order and returns the next
	 * free position so the recursion keeps counting. For roots A{b, c} and d: b gets content(0), c
	 * content(1) and d content(2). Groups take no position of their own.
	 */
	private static int createOverlayStructure(Container c,ArrayList fields,int level){

	for(int index = 0; index < fields.size(); index++){
		if(!((OverlayField )fields.get(index)).getSubStructures().isEmpty()){

			level = createOverlayStructure(c, ((OverlayField )fields.get(index)).getSubStructures(), level);
		} else {
			((OverlayField )fields.get(index)).setContent(c.content(level++));
		}
	}
	return level;
}

	/**
	 * Entries are split on ';'. A stack of open parents is popped until its top has a smaller
	 * level. An empty stack makes the entry a new root; otherwise it becomes a child of the top.
	 * Either way it is pushed. "1 a x;2 b y;2 c y;1 d y" gives roots a and d, with a holding b and
	 * c.
	 */
	private static ArrayList parseStruture(String structure){
	
		ArrayList fields = new ArrayList();
		ArrayList parents = new ArrayList();	

		// parse the string with delimited by ;
		StringTokenizer structures = new StringTokenizer(structure,";",false);
		while(structures.hasMoreElements()){
			OverlayField f = parseField(structures.nextToken());

			if(!parents.isEmpty())
			while(!parents.isEmpty() && f.level <= ((OverlayField )parents.get(parents.size() - 1)).level) { 
				parents.remove(parents.size() - 1);
	}

	if ( parents.isEmpty()){
		fields.add(f);
		parents.add(f);
	} else if(f.level > ((OverlayField )parents.get(parents.size() - 1)).level){
		((OverlayField )parents.get(parents.size() - 1)).addSubStructures(f);
		parents.add(f);
	} 
	}

	return fields;
}

	/**
	 * An entry must be exactly three space-separated tokens: level, name, type. Anything else
	 * yields null. The level must parse as an int.
	 */
	private static OverlayField parseField(String field){
		StringTokenizer fieldcontent = new StringTokenizer(field," ",false);
		OverlayField of = null;
		if(fieldcontent.countTokens() == 3) {

	int level =Integer.parseInt(fieldcontent.nextToken().trim());
	String name = fieldcontent.nextToken().trim();
	String type = fieldcontent.nextToken().trim();

	// OverlayField is an inner class, so this static code needs an enclosing instance; the
	// singleton supplies it.
	of = singleton.new OverlayField(level,name,type);
}
return of;

}
	/**
	 * 	Build a Service item Type for wsdl primitive type definition
	 * 
	 * @param pgm
	 * @param ddType
	 * @param varName
	 * @param isNillable
	 * @return Value 
	 * @throws JavartException
	 */
	private static Value getEglType(
		final Program pgm,
		EPrimitiveType ddType,
		String varName,
		boolean isNillable)
		throws JavartException {
		// Maps an XSD primitive name, ignoring case, to an EGL type byte, kind and length, then
		// builds the item with the scalar factory. Most text-like names give an unbounded string
		// "S;". byte, unsignedByte, hexBinary and the base64 names give hex of length 2. The
		// unsigned and bounded integer names are spread over bin and decimal(32). A name not
		// listed gives null.
		Value ev = null;		
		String xsdPrimitiveType = ddType.getName(); 
		if ("boolean".equalsIgnoreCase(xsdPrimitiveType))
			ev =
				getEglType(pgm, varName, ddType.getXsdType(), (byte) 25, ' ', isNillable, 0, 0, null);
		else if ("string".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("int".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 1, 'b', isNillable, 9, 0, null);
		else if ("integer".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 6, 'N', isNillable, 31, 0, null);
		else if ("long".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 1, 'b', isNillable, 31, 0, null);
		else if ("short".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 1, 'b', isNillable, 4, 0, null);
		else if ("date".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 15, ' ', isNillable, 0, 0, null);
		else if ("decimal".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 8, 'd', isNillable, 32, 0, null);
		else if ("double".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 14, ' ', isNillable, 0, 0, null);
		else if ("float".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 13, ' ', isNillable, 0, 0, null);
		else if ("byte".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 4, 'X', isNillable, 2, 0, null);
		else if ("unsignedInt".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 1, 'b', isNillable, 31, 0, null);
		else if ("unsignedShort".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 1, 'b', isNillable, 9, 0, null);
		else if ("unsignedByte".equalsIgnoreCase(xsdPrimitiveType))
		    ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 4, 'X', isNillable, 2, 0, null);
		else if ("QName".equalsIgnoreCase(xsdPrimitiveType))
			ev =
				getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("dateTime".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 19,' ', isNillable, 0, 0, null);
		else if ("time".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 18,' ', isNillable, 0, 0, null);
		else if ("anyURI".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23,'S', isNillable, 0, 0, null);
		else if ("base64Binary".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 4, 'X', isNillable, 2, 0, null);
		else if ("base64".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 4, 'X', isNillable, 2, 0, null);
		else if ("hexBinary".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 4, 'X', isNillable, 2, 0, null);
		else if ("anySimpleType".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23,'S', isNillable, 0, 0, null);
		else if ("duration".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 20,'Q', isNillable, 0, 0, null);
		else if ("gYearMonth".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23,'S', isNillable, 0, 0, null);
		else if ("gYear".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("gMonthDay".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("gDay".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("gMonth".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("normalizedString".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("token".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("language".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("Name".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("NCName".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("ID".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("NMTOKEN".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("NMTOKENS".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 23, 'S', isNillable, 0, 0, null);
		else if ("nonPositiveInteger".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 8, 'd', isNillable, 32, 0, null);
		else if ("negativeInteger".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 8, 'd', isNillable, 32, 0, null);
		else if ("nonNegativeInteger".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 8, 'd', isNillable, 32, 0, null);
		else if ("unsignedLong".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 8, 'd', isNillable, 32, 0, null);
		else if ("positiveInteger".equalsIgnoreCase(xsdPrimitiveType))
			ev = getEglType(pgm, varName, ddType.getXsdType(), (byte) 8, 'd', isNillable, 32, 0, null);		
		// Stays null for primitive names not listed above.
		return ev;
	}

	/** 
	 * 	Return a StorageType of Array for the specified definition. 
	 * @param ddType
	 * @param varName
	 * @param isNillable
	 * @return DynamicArraySerializable Array of items for this particular fixed array definition.
	 * @throws JavartException
	 */
	private static DynamicArraySerializable buildArray(
		Program pgm,
		EArrayType ddType,
		String varName,
		boolean isNillable)
		throws JavartException {
		// Builds the array itself rather than a reference. It is used for arrays inside overlay
		// containers.
		DynamicArraySerializable arrayType = null;
		int status =
			isNillable ? 0 : -2;
		// Sizes stay 0 unless the occurrence bounds agree. With minOccurs and maxOccurs both 3,
		// minSize and maxSize become 3.
		int maxSize = 0;
		int minSize = 0;

		// a fixed size is only known when maxOccurs equals minOccurs
		if (ddType.getMaxOccurs() > 0
			&& ddType.getMaxOccurs() == ddType.getMinOccurs()) {
			minSize = ddType.getMaxOccurs();
			maxSize = minSize;
		}
		int increment = minSize;

        // For an array of arrays, the inner array is built once as a prototype. The outer
        // FixedArrayArray takes the signature '1' plus the inner one and is pre-filled with
        // minSize clones of it.
        if (ddType.getDataDeclaration().getType().getTypeClassification() == 4){			
			DynamicArray tpe = buildArray(pgm,
				(EArrayType) ddType.getDataDeclaration().getType(),
				varName,
				isNillable);
			String tpeSig = '1'+ tpe.signature();
			arrayType =
				new FixedArrayArray(
					varName,
					pgm,
					0,
					0,
					maxSize,
					tpeSig);
			try {
			// If a clone fails, the loop stops and the array holds fewer than minSize elements.
			for(int x =0; x < minSize; x++){
				arrayType.appendObject(pgm,tpe.clone());	
			}
			} catch ( CloneNotSupportedException cne ) {
				
			}
			
		} else 	if (ddType.getDataDeclaration().getType().getTypeClassification() == 1){
            // Primitive elements map directly. Simple elements go through getEglElementType so
            // base64Binary-derived ones still get hex items. Complex elements match neither
            // branch, and null is returned.
            Value ev = getEglType(
            		pgm,
            		(EPrimitiveType) ddType.getDataDeclaration().getType(),
            		varName,
            		isNillable);
			arrayType = buildValueArray(pgm, ev, varName, isNillable, status, minSize, increment, maxSize);
		} else if (ddType.getDataDeclaration().getType().getTypeClassification() == 2){
            Value ev = getEglElementType(
            		pgm,
            		(ESimpleType) ddType.getDataDeclaration().getType(),
            		varName,
            		isNillable);
			arrayType = buildValueArray(pgm, ev, varName, isNillable, status, minSize, increment, maxSize);
        }						
		return arrayType;
	}

	/**
	 * 	Create a base level array for the given element value.
	 * @param pgm
	 * @param ev
	 * @param varName
	 * @param isNillable
	 * @param status
	 * @param minSize
	 * @param maxSize
	 * @param initialSize
	 * @return the array, or null for an unsupported element type
	 * @throws JavartException
	 */
	private static DynamicArraySerializable buildValueArray(
		Program pgm,
		Value ev,
		String varName,
		boolean isNillable,
		int status,
		int minSize,
		int maxSize,
		int initialSize)
		throws JavartException {

		// The array signature is '1' plus the element signature. For example, an IntItem signed
		// "I;" gives "1I;".
		String tpeSig = '1'+ev.signature(); 

		DynamicArraySerializable arrayType  = null;	
		
		// Chooses the array class from the prototype's value type and copies the details each
		// element needs from it: length, decimals, numeric EGL type, timestamp codes or interval
		// digit counts. Value types not listed give null.
		switch(ev.getValueType()){
		    case 1: // string
			arrayType = new StringArray(
					varName,
					pgm,
					minSize,maxSize,initialSize,
					status,
					tpeSig);
			break;
		    case 4: // dbchar
				arrayType = new DbcharArray(
						varName,
						pgm,
						minSize,maxSize,initialSize,
						status,
						((DbcharValue)ev).getLength(),
						tpeSig);
			break;
		
		    case 2: // char
		    arrayType = new CharArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
					((CharValue)ev).getLength(),
					tpeSig);
			break;		
		    case 22: // limited string
			// Limited strings use StringArray too, with the extra length-limit argument.
			arrayType = new StringArray(
					varName,
					pgm,
					minSize,maxSize,initialSize,
					status,
					((LimitedStringItem)ev).getLengthLimit(),
					tpeSig);
				break;		
		    case 3: // mbchar
			arrayType = new MbcharArray(
					varName,
					pgm,
					minSize,maxSize,initialSize,
					status,
					((MbcharValue)ev).getLength(),
					tpeSig);
			break;		
		    case 5: // unicode
			arrayType = new UnicodeArray(
					varName,
					pgm,
					minSize,maxSize,initialSize,
					status,
					((UnicodeValue)ev).getLength(),
					tpeSig);
			break;
		    case 6: // hex
			arrayType = new HexArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
					((HexValue)ev).getLength(),
					tpeSig);
			break;			
		    case 7: // smallint
    		arrayType = new SmallintArray(
	    		varName,
	    		pgm,
	    		minSize,maxSize,initialSize,
				status,
	    		tpeSig);
    		break;
		    case 12: // smallfloat
		    arrayType = new SmallfloatArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
		    		tpeSig);
		    break;
		    case 8: // int
		    arrayType =  new IntArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
		    		tpeSig);		    	
			break;
		    case 11: // float
		    arrayType =  new FloatArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
		    		tpeSig);		    	
			break;
		    case 9: // bigint
		    arrayType =  new BigintArray(
	    		varName,
	    		pgm,
	    		minSize,maxSize,initialSize,
	    		status,
	    		tpeSig);	    	
			break;
		    case 10: // bin with decimals
		    arrayType =  new BinDecArray(
	    		varName,
	    		pgm,
	    		minSize,maxSize,initialSize,
	    		status,
				((BinDecValue)ev).getLength(),
				((BinDecValue)ev).getDecimals(),
	    		tpeSig);	    	
			break;
            case 13: // small numeric
		    arrayType =  new SmallNumericArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
					((SmallNumericValue)ev).getLength(),
					((SmallNumericValue)ev).getEglType(),    			
		    		tpeSig);
		    break;
            case 14: // numeric
		    arrayType =  new NumericArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
					((NumericValue)ev).getLength(),
					((NumericValue)ev).getEglType(),    			
		    		tpeSig);
		    break;
            case 15: // big numeric
		    arrayType =  new BigNumericArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
					((BigNumericValue)ev).getLength(),
					((BigNumericValue)ev).getEglType(), 
					tpeSig);
		    break;
            case 16: // numeric with decimals
		    arrayType =  new NumericDecArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
					((NumericDecValue)ev).getLength(),
					((NumericDecValue)ev).getDecimals(),
					((NumericDecValue)ev).getEglType(),
					tpeSig);
		    break;
		    case 17: // date
		    arrayType =  new DateArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
		    		tpeSig);
		    break;
			case 23: // month interval
		    arrayType =  new MonthIntervalArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
					((MonthIntervalValue)ev).getYearDigits(),
					((MonthIntervalValue)ev).getMonthDigits(),	
					((MonthIntervalValue)ev).getMaxValue(),	
		    		tpeSig);
		    break;		
			case 24: // second interval
		    arrayType =  new SecondIntervalArray(
		    		varName,
		    		pgm,
		    		minSize,maxSize,initialSize,
		    		status,
					((SecondIntervalValue)ev).getDayDigits(),
					((SecondIntervalValue)ev).getHourDigits(),
					((SecondIntervalValue)ev).getMinuteDigits(),
					((SecondIntervalValue)ev).getSecondDigits(),
					((SecondIntervalValue)ev).getFractionDigits(),
					((SecondIntervalValue)ev).getMaxValue(),
		    		tpeSig);
		    break;		
			case 18: // time
			arrayType =  new TimeArray(
					varName,
					pgm,
					minSize,maxSize,initialSize,
					status,
					tpeSig);
			break;
			case 19: // timestamp
			arrayType =  new TimestampArray(
					varName,
					pgm,
					minSize,maxSize,initialSize,
					status,
					((TimestampValue)ev).getStartCode(),
					((TimestampValue)ev).getEndCode(),
					((TimestampValue)ev).sizeInBytes(),
					((TimestampValue)ev).getFormattingPattern(),
					tpeSig);				
			break;
			case 25: // boolean
			arrayType =  new BooleanArray(
					varName,
					pgm,
					minSize,maxSize,initialSize,
					status,
					tpeSig);								
			break;
			default:
			arrayType = null;
			break;
		}
		return arrayType;
	}


	/** 
	 * 	Test if pattern represents a Month Interval pattern.
	 * @param pattern
	 * @return boolean true, if pattern represents Month Interval, false - Day interval.
	 */
	private static boolean patternIsMonthInterval(String pattern) {
		// An empty pattern counts as a month interval. Otherwise 'y' or 'M' must occur somewhere in
		// the pattern: "yyyyMM" and "yyyy" qualify, while "ddHHmmss" has neither and is
		// a second interval.
		if ((pattern == null || pattern.length() == 0)
			|| (pattern.indexOf('y') >= 0 || pattern.indexOf('M') >= 0))
			return true;
		
		return false;
	}

	/**
	 * 	Return a StorageType of Array for the specified definition. 
	 * @param pgm
	 * @param ddType
	 * @param varName - context - name of the array data definition.
	 * @param isOverlayContainer - true to build a plain array instead of an array reference
	 * @param isService
	 * @return Storage storage type object representing the array semantics of the input type.
	 * @throws JavartException
	 */
	private static Storage getEglType(	
		final Program pgm,
		EArrayType ddType,
		String varName,
		boolean isOverlayContainer,boolean isService)
		throws JavartException {
	    // Nillability comes from the base type, not from the array declaration.
	    Storage t0 = null;
		boolean isNillable = WSDLUtil.isBaseTypeNullable(ddType);
		// Overlay parents get a real array; every other caller gets a reference whose array is
		// made later by createNewValue.
		if(isOverlayContainer)
		t0 = buildArray(pgm, ddType, varName, isNillable);
		else {
			t0 = buildArrayRef(pgm, ddType, varName, isNillable, isService);
		}

		return t0;
	}

	private static Reference  buildArrayRef(	
			final Program pgm,
			EArrayType ddType,
			String varName,
			boolean isNillable,
			final boolean isService)
			throws JavartException {
		Reference t0 = null;		

		// Reference arrays use status -1 when nillable and -2 otherwise, like items.
		int status     = isNillable ? -1 : -2;
		// All sizes are 0, so each prototype array built here starts empty.
		int arrayMin   = 0;
		int minSize    = 0;		
		int increment  = 0; 

		String sig="";		
		// For an array of arrays, the inner reference is built recursively and used as an element
		// prototype. The ReferenceArray clones it for each new element, and the whole thing is
		// returned straight away inside a ReferenceArrayRef.
		if (ddType.getDataDeclaration().getType().getTypeClassification() == 4){			
			Reference t1 = buildArrayRef (pgm, (EArrayType) ddType.getDataDeclaration().getType(), varName, isNillable, isService);

			String kind = "1";		
			// If the inner reference's signature is "1I;", the outer one becomes "11I;", one '1'
			// per dimension.
			sig = kind + t1.signature();

			ReferenceArray ra =
				new ReferenceArray(varName, pgm, arrayMin, increment, minSize, sig) {
					private static final long serialVersionUID = 70L;
					private Reference makeValue;

					ReferenceArray setMakeValue(Reference makeValue){						
						this.makeValue = makeValue;						
						return this;
					}
					public Reference makeNewElement(Program pgm) throws JavartException {
						Reference er = null;
						try {
							// A failed clone yields a null element.
							er = (Reference)makeValue.clone();
						} catch (CloneNotSupportedException e) {
							
						}
						return er;
					}
				}.setMakeValue(t1);

			return new ReferenceArrayRef(varName, sig) {
				private static final long serialVersionUID = 70L;
				private ReferenceArray newValue;
				ReferenceArrayRef setNewValue(ReferenceArray newValue){
					this.newValue = newValue;
					return this;
				}
				public void createNewValue(Program pgm) throws JavartException {
					try {
						value = (ReferenceArray)newValue.clone();						
					} catch (CloneNotSupportedException e) {						
						
					}
				}
			}.setNewValue(ra);
		}
		// The element container is built once as a prototype with the array's name. Each new
		// element is a clone, so elements do not share the prototype.
		if (ddType.getDataDeclaration().getType().getTypeClassification() == 3){		    
			Container xt = getEglType(
					pgm,
					(EComplexType) ddType.getDataDeclaration().getType(),
                    varName,
					isNillable,
					isService);
			 
			String kind = "1";				
			
			sig = kind + xt.signature();

			final ContainerArray ca = new ContainerArray(varName, pgm, 
                    arrayMin, increment, minSize, sig){
				private static final long serialVersionUID = 70L;
				private Container makeValue;
                
				ContainerArray setMakeValue(Container makeValue){
					this.makeValue = makeValue;
					return this;
				}
				public Container makeNewElement(Program pgm) throws JavartException {
					Container ec = null;
					try {
						ec = (Container)makeValue.clone();
					} catch (CloneNotSupportedException e) {
						
					}
					return ec;
				}
				 // Copying a runtime service container of either kind into a DebugContainer
				 // element goes through AssignService. Every other pair uses the inherited element
				 // assignment.
				 protected void assignArrayElement(Program pgm,
				 		Container dstElem,Object srcElem)
					throws JavartException {
					
					 if(dstElem instanceof DebugContainer && srcElem instanceof RuntimeServiceContainer)
					    AssignService.run(pgm,(DebugContainer)dstElem,(RuntimeServiceContainer )srcElem);
					 else if(dstElem instanceof DebugContainer && srcElem instanceof RuntimeServiceOverlayContainer)
					    AssignService.run(pgm,(DebugContainer)dstElem,(RuntimeServiceOverlayContainer )srcElem);				 	
					 else
					 super.assignArrayElement(pgm, dstElem, srcElem);
				}
			} .setMakeValue(xt);

			t0 = new ContainerArrayRef(varName, sig) {
				private static final long serialVersionUID = 70L;
				private ContainerArray newValue;
				ContainerArrayRef setNewValue(ContainerArray newValue){
					this.newValue = newValue;
					return this;
				}
				public void createNewValue(Program pgm) throws JavartException {
					try {
						value = (ContainerArray)newValue.clone();		
					} catch (CloneNotSupportedException e) {						
						
					}						
				}
			}.setNewValue(ca);
		} else if (   ddType.getDataDeclaration().getType().getTypeClassification() == 1 
                   || ddType.getDataDeclaration().getType().getTypeClassification() == 2 ){

			// The element prototype comes from the primitive mapping, or from getEglElementType
			// for simple types so base64Binary-derived elements still become hex.
			Value elementEgltype =
				ddType.getDataDeclaration().getType().getTypeClassification() == 1 
				?
			          getEglType(pgm,(EPrimitiveType) ddType.getDataDeclaration().getType(),varName,isNillable)
				    :
				      getEglElementType(pgm, (ESimpleType) ddType.getDataDeclaration().getType(),varName,isNillable);
    		 
    		String kind = "1";		
    		sig = kind + elementEgltype.signature();
    		// Value types whose arrays need extra details (hex, char, mbchar, dbchar, unicode,
    		// limited string, the numeric family, bin with decimals, timestamp and the intervals)
    		// get a prototype array cloned by createNewValue. Fixed-shape types (string, float,
    		// smallfloat, bigint, int, smallint, date, boolean, time) get a plain reference with
    		// only name and signature. Any other value type leaves t0 null.
    		int tpe = elementEgltype.getValueType();
    		DynamicArraySerializable arrayType = null;
    				
			// Hex elements keep their length through the prototype array; the same pattern repeats
			// in the branches below.
			if (tpe == 6) {
					arrayType = buildValueArray(
						pgm,
						elementEgltype,
						varName,
						isNillable,
						status,
						arrayMin,
						minSize,
						increment);

					t0 = new HexArrayRef(varName,sig){							
						private static final long serialVersionUID = 70L;
						private HexArray newValue;
		
						HexArrayRef setNewValue(HexArray newValue){
							this.newValue = newValue;
							return this;
						}

						public void createNewValue(Program pgm) throws JavartException {
							try {
								value = (HexArray) newValue.clone();
							} catch (CloneNotSupportedException e) {

							}
						}
					}.setNewValue((HexArray) arrayType);
			} else if (tpe == 2) {
					arrayType = buildValueArray(
						pgm,
						elementEgltype,
						varName,
						isNillable,
						status,
						arrayMin,
						minSize,
						increment);
						t0 = new CharArrayRef(varName, sig){
							private static final long serialVersionUID = 70L;
							private CharArray newValue;
							CharArrayRef setNewValue(CharArray newValue){
								this.newValue = newValue;
								return this;
							}
							public void createNewValue(Program pgm) throws JavartException {
								try {
									value = (CharArray) newValue.clone();
								} catch (CloneNotSupportedException e) {

								}
							}
						}.setNewValue((CharArray) arrayType);
			} else if (tpe == 3) {
				arrayType = buildValueArray(
						pgm,
						elementEgltype,
						varName,
						isNillable,
						status,
						arrayMin,
						minSize,
						increment);
				t0 = new MbcharArrayRef(varName,sig){
					private static final long serialVersionUID = 70L;
					private MbcharArray newValue;

					MbcharArrayRef setNewValue(MbcharArray newValue){
						this.newValue = newValue;
						return this;
					}
					public void createNewValue(Program pgm) throws JavartException {
						try {
							value = (MbcharArray)newValue.clone();
						} catch (CloneNotSupportedException e) {

						}
					}
				}.setNewValue((MbcharArray)arrayType);
			} else if (tpe == 4) {
				arrayType = buildValueArray(
						pgm,
						elementEgltype,
						varName,
						isNillable,
						status,
						arrayMin,
						minSize,
						increment);
				t0 = new DbcharArrayRef(varName,sig){
					private static final long serialVersionUID = 70L;
					private DbcharArray newValue;

					DbcharArrayRef setNewValue(DbcharArray newValue){
						this.newValue = newValue;
						return this;
					}
					public void createNewValue(Program pgm) throws JavartException {
						try {
							value = (DbcharArray)newValue.clone();
						} catch (CloneNotSupportedException e) {

						}
					}
				}.setNewValue((DbcharArray)arrayType);
			} else if (tpe == 5) {
				arrayType = buildValueArray(
						pgm,
						elementEgltype,
						varName,
						isNillable,
						status,
						arrayMin,
						minSize,
						increment);
				t0 = new UnicodeArrayRef(varName,sig){
					private static final long serialVersionUID = 70L;
					private UnicodeArray newValue;

					UnicodeArrayRef setNewValue(UnicodeArray newValue){
						this.newValue = newValue;
						return this;
					}
					public void createNewValue(Program pgm) throws JavartException {
						try {
							value = (UnicodeArray)newValue.clone();
						} catch (CloneNotSupportedException e) {

						}
					}
				}.setNewValue((UnicodeArray)arrayType);
			} else if (tpe == 1) {
				// Unbounded strings need no element details, so the plain reference is enough.
				t0 = new StringArrayRef(varName,sig);
			} else if (tpe == 22) {
				// A limited string keeps its length limit by way of the prototype StringArray.
				arrayType = buildValueArray(
						pgm,
						elementEgltype,
						varName,
						isNillable,
						status,
						arrayMin,
						minSize,
						increment);
				t0 = new StringArrayRef(varName,sig){
					private static final long serialVersionUID = 70L;
					private StringArray newValue;

					StringArrayRef setNewValue(StringArray newValue){
						this.newValue = newValue;
						return this;
					}
					public void createNewValue(Program pgm) throws JavartException {
						try {
							value = (StringArray)newValue.clone();
						} catch (CloneNotSupportedException e) {

						}
					}
				}.setNewValue((StringArray)arrayType);
			} else if (tpe == 11) {
				t0 = new FloatArrayRef(varName,sig);
			} else if (tpe == 12) {
				t0 = new SmallfloatArrayRef(varName,sig);
			} else if (tpe == 13) {
				arrayType = buildValueArray(
						pgm,
						elementEgltype,
						varName,
						isNillable,
						status,
						arrayMin,
						minSize,
						increment);
				t0 = new SmallNumericArrayRef(varName,sig){
					private static final long serialVersionUID = 70L;
					private SmallNumericArray newValue;

					SmallNumericArrayRef setNewValue(SmallNumericArray newValue){
						this.newValue = newValue;
						return this;
					}
					public void createNewValue(Program pgm) throws JavartException {
						try {
							value = (SmallNumericArray)newValue.clone();
						} catch (CloneNotSupportedException e) {

						}
					}
				}.setNewValue((SmallNumericArray)arrayType);
			} else if (tpe == 14) {
				arrayType = buildValueArray(
						pgm,
						elementEgltype,
						varName,
						isNillable,
						status,
						arrayMin,
						minSize,
						increment);
				t0 = new NumericArrayRef(varName,sig){
					private static final long serialVersionUID = 70L;
					private NumericArray newValue;

					NumericArrayRef setNewValue(NumericArray newValue){
						this.newValue = newValue;
						return this;
					}
					public void createNewValue(Program pgm) throws JavartException {
						try {
							value = (NumericArray)newValue.clone();
						} catch (CloneNotSupportedException e) {

						}
					}
				}.setNewValue((NumericArray)arrayType);
			} else if (tpe == 15) {
				arrayType = buildValueArray(
						pgm,
						elementEgltype,
						varName,
						isNillable,
						status,
						arrayMin,
						minSize,
						increment);
				t0 = new BigNumericArrayRef(varName,sig){
					private static final long serialVersionUID = 70L;
					private BigNumericArray newValue;

					BigNumericArrayRef setNewValue(BigNumericArray newValue){
						this.newValue = newValue;
						return this;
					}
					public void createNewValue(Program pgm) throws JavartException {
						try {
							value = (BigNumericArray)newValue.clone();
						} catch (CloneNotSupportedException e) {

						}
					}
				}.setNewValue((BigNumericArray)arrayType);
			} else if (tpe == 16) {
				arrayType = buildValueArray(
						pgm,
						elementEgltype,
						varName,
						isNillable,
						status,
						arrayMin,
						minSize,
						increment);
				t0 = new NumericDecArrayRef(varName,sig){
					private static final long serialVersionUID = 70L;
					private NumericDecArray newValue;

					NumericDecArrayRef setNewValue(NumericDecArray newValue){
						this.newValue = newValue;
						return this;
					}
					public void createNewValue(Program pgm) throws JavartException {
						try {
							value = (NumericDecArray)newValue.clone();
						} catch (CloneNotSupportedException e) {

						}
					}
				}.setNewValue((NumericDecArray)arrayType);
			} else if (tpe == 10) {
				arrayType = buildValueArray(
					pgm,
					elementEgltype,
					varName,
					isNillable,
					status,
					arrayMin,
					minSize,
					increment);
			t0 = new BinDecArrayRef(varName,sig){
				private static final long serialVersionUID = 70L;
				private BinDecArray newValue;

				BinDecArrayRef setNewValue(BinDecArray newValue){
					this.newValue = newValue;
					return this;
				}
				public void createNewValue(Program pgm) throws JavartException {
					try {
						value = (BinDecArray)newValue.clone();
					} catch (CloneNotSupportedException e) {

					}
				} 
			}.setNewValue((BinDecArray)arrayType);
			} else if (tpe == 9) {
				// bigint, int, smallint, date, boolean and time elements carry no parameters
				// beyond the signature.
				t0 = new BigintArrayRef(varName,sig);
			} else if (tpe == 8) {
				t0 = new IntArrayRef(varName,sig);
			} else if (tpe == 7) {
				t0 = new SmallintArrayRef(varName,sig);
			} else if (tpe == 17) {				
				t0 = new DateArrayRef(varName,sig);						
			} else if (tpe == 25)   {
				t0 = new BooleanArrayRef(varName,sig);						
			} else if (tpe == 19) {
				// Timestamps need their start and end codes, size and formatting pattern, so they
				// are carried in a prototype array.
				arrayType = buildValueArray(
					pgm,
					elementEgltype,
					varName,
					isNillable,
					status,
					arrayMin,
					minSize,
					increment);
			t0 = new TimestampArrayRef(varName,sig){
				private static final long serialVersionUID = 70L;
				private TimestampArray newValue;

				TimestampArrayRef setNewValue(TimestampArray newValue){
					this.newValue = newValue;
					return this;
				}
				public void createNewValue(Program pgm) throws JavartException {
					try {
						value = (TimestampArray)newValue.clone();
					} catch (CloneNotSupportedException e) {
						//We should never get here because the underlying "value" is cloneable
					}
				}
			}.setNewValue((TimestampArray)arrayType);
			} else if (tpe == 18) {
				t0 = new TimeArrayRef(varName,sig);						
			} else if (tpe == 23) {
				// Interval arrays carry their digit counts and maximum value in the prototype.
				arrayType = buildValueArray(
					pgm,
					elementEgltype,
					varName,
					isNillable,
					status,
					arrayMin,
					minSize,
					increment);

			t0 = new MonthIntervalArrayRef(varName,sig){
				private static final long serialVersionUID = 70L;
				private MonthIntervalArray newValue;

				MonthIntervalArrayRef setNewValue(MonthIntervalArray newValue){
					this.newValue = newValue;
					return this;
				}
				public void createNewValue(Program pgm) throws JavartException {
					try {
						value = (MonthIntervalArray)newValue.clone();
					} catch (CloneNotSupportedException e) {
						//We should never get here because the underlying "value" is cloneable
					}
				}
			}.setNewValue((MonthIntervalArray)arrayType);
			} else if (tpe == 24) {
				arrayType = buildValueArray(
					pgm,
					elementEgltype,
					varName,
					isNillable,
					status,
					arrayMin,
					minSize,
					increment);
			t0 = new SecondIntervalArrayRef(varName,sig){
				private static final long serialVersionUID = 70L;
				private SecondIntervalArray newValue;
				SecondIntervalArrayRef setNewValue(SecondIntervalArray newValue){
					this.newValue = newValue;
					return this;
				}
				public void createNewValue(Program pgm) throws JavartException {
					try {
						value = (SecondIntervalArray)newValue.clone();
					} catch (CloneNotSupportedException e) {
						//We should never get here because the underlying "value" is cloneable						
					}
				}
			}.setNewValue((SecondIntervalArray)arrayType);
			}					
		}  
		
		// Null when the element classification or value type matched no branch.
		return t0;
	}		

	/**
	 * 	Get signature for an EGL type based on its length and number of decimal places.
	 * @param type EGL type to generate a signature for.
	 * @param length total length of the type
	 * @param decimals number of decimal places in the type
	 * @param forExpression true if signature is to be used in an expression
	 * @param isNullable true if value is nullable, false otherwise
	 * @return signature the string representing the EGL Signature
	 */
	private static String getSignature(byte type, int length, int decimals, boolean forExpression, boolean isNullable) {

		// The layout is an optional "1", an optional "?", a base letter, the length, and for
		// numeric bases ':' plus the decimals, then ';'. A nullable char of 10 gives "?C10;",
		// decimal 9,2 gives "d9:2;", and bin 9 with no decimals gives "b9:0;".
		StringBuilder signature = new StringBuilder();

		if (forExpression) {
			// Items are prefixed with a len value 1 to indicate that the
			// signature is for an expression.
			signature.append("1");
		}
		if (isNullable) {
			signature.append("?");
		}

		boolean useLength = true; // signature is type + length
		boolean useDecimals = false; // signature is type + dec places

		char base;
		switch (type) {
			case 6 : // num
				useDecimals = true;
				base = 'N';
				break;
			case 7 : // numc
				useDecimals = true;
				base = 'n';
				break;
			case 1 : // bin
				useDecimals = true;
				base = 'b';
				break;
			case 8 : // decimal
				useDecimals = true;
				base = 'd';
				break;
			// Money shares the 'd' base with decimal, so the two cannot be told apart by
			// signature.
			case 99 : // money
				useDecimals = true;
				base = 'd';
				break;
			case 9 : // pacf
				useDecimals = true;
				base = 'p';
				break;
			case 2 : // char
				base = 'C';
				break;
			case 4 : // hex
				base = 'X';
				break;
			case 11 : // unicode
				base = 'U';
				break;
			case 5 : // mbchar
				base = 'M';
				break;
			case 3 : // dbchar
				base = 'D';
				break;
			case 23 : // limited string
				base = 's';
				break;
			// Unlisted type bytes get base 'A' with neither length nor decimals, giving "A;".
			default :
				base = 'A';
				useLength = false;
		}
		signature.append(base);

		if (useLength)
			signature.append(length);

		//  Only add a decimal part if we really need it
		if (useLength && useDecimals)
			signature.append(":");
		if (useDecimals)
			signature.append(decimals);

		// A base letter is always appended, so ';' is always added.
		if (signature.length() > 0)
			signature.append(";");

		return signature.toString();
	}

	/** 
	 * 	Return the parameters of the operation, ordered as named in funcParms.
	 * 	If funcParms is empty or names an unknown parameter, the operation's own
	 * 	parameter order is returned.
	 */
	public static EDataDeclaration[] getParams(
		EOperation op,
		String funcParms) {
		// With no name list, the operation's own parameter order is returned unchanged.
		EDataDeclaration ddd[] = op.getParameters();
		if (funcParms == null || funcParms.length() == 0) {
			return ddd;
		}
		StringTokenizer parms = new StringTokenizer(funcParms," ");
		Hashtable cache  = new Hashtable();		

		for(int i=0; i < ddd.length; i++){
			// Keys are the parameter names made into identifiers and uppercased. If two names
			// normalize to the same key, the later parameter wins.
			cache.put(fixName(ddd[i].getName()).toUpperCase(),ddd[i]);
		}
		ArrayList datadds = new ArrayList();
		int count = 0;
		while(parms.hasMoreElements()){
			// Tokens are uppercased too, so matching ignores case. With parameters "order-id" and
			// "qty", the list "qty Order_Id" returns qty, then order-id.
			String p = parms.nextToken().toUpperCase();				
			Object obj = cache.get(p);
			// A token with a leading underscore, such as "_QTY", is tried again without it, but
			// only when something follows the underscore.
			if(obj == null && p.length()> 1 && p.charAt(0) == '_')
			obj = cache.get(p.substring(1));
			
			// A single unknown name drops the whole reordering and returns the operation's own
			// order.
			if(obj == null) {
				datadds = null;
				break;				
			}
			// A name listed twice adds the same declaration twice.
			datadds.add(obj);
			count++;			
		}
		if(datadds != null)
			ddd = (EDataDeclaration [])	datadds.toArray(new EDataDeclaration[datadds.size()]);
		return ddd;
	}

	/**
	 * Turns a name into a Java identifier by swapping each character that is not allowed for '_'.
	 * Replacements are one for one, so indexes in value and name stay aligned. "1st-item" becomes
	 * "_st_item"; null gives the text "null" and an empty name stays empty.
	 */
	private static String fixName(String value) {
		if(value == null) return "null";
		if(value.length()==0) return value;
		StringBuilder name = new StringBuilder(value);
	        
	    // The first character must also be a valid identifier start, so a leading digit is
	    // replaced too.
	    if(!(Character.isJavaIdentifierStart(name.charAt(0)))){
	    	name.replace(0,1,"_");
	    }
		for (int i = 1; i < value.length(); i++) {
			
			if (!(Character.isJavaIdentifierPart(value.charAt(i)))) {
				name.replace(i,i+1,"_");
			} 

		}
		return name.toString();
	}

}
