/*
 * Builds EGL runtime storage (scalar items, record containers, dynamic arrays and array
 * references) from the type descriptions of the WSDL model. The public getEglType for a data
 * declaration switches on the type classification and calls the primitive, simple, complex or
 * array overload; the complex overload calls back into it for each field, and the array builders
 * call the primitive, simple or complex overload to get an element prototype. Every scalar item is
 * created by one factory overload, which maps an EGL type code, length, decimals and pattern to an
 * item and its signature string. Array references keep a prototype array and hand out clones from
 * createNewValue, while arrays inside overlay containers are built directly. Fixed records also
 * get a flat, storage-ordered content list parsed from their EGL_STRUCTURE documentation, and
 * complex-type signatures are cached in a static table shared by all calls; getParams separately
 * reorders an operation's parameters by a list of names.
 */
package com.ibm.javart.services;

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
 * Generates EGL runtime storage objects from WSDL types.
 */
@SuppressWarnings("deprecation")
public class Wsdl2EglTypeFactory
{
	/**
	 * Shared instance that owns the restriction table read by eglRestrictionTypes(). It is also
	 * the enclosing instance that parseField needs to create the non-static inner OverlayField.
	 */
	public static final Wsdl2EglTypeFactory singleton =
		new Wsdl2EglTypeFactory();
		
	/**
	 * One node of a parsed EGL_STRUCTURE description. Group nodes hold child nodes and no content.
	 * Leaf nodes get the container member bound to them by createOverlayStructure, which
	 * populateOverlayContents later reads.
	 */
	class OverlayField {
		/**
		 * Nesting level taken from the description. parseStruture places a node under the closest
		 * earlier node whose level is lower.
		 */
		private int level;
		/**
		 * Raw type token from the description. A "[n]" part in it marks the field as an array of n
		 * elements.
		 */
		private String type;
		/**
		 * Child nodes in description order. The list is empty for a leaf, and that emptiness is
		 * how the other methods tell leaves from groups.
		 */
		private ArrayList subStructures;
		/**
		 * Member storage bound to a leaf by createOverlayStructure. It stays null for groups.
		 */
		private Storage content;
		
		OverlayField(int level, String id, String type){
			this.level = level;
			this.type = type;
			content = null;
			subStructures = new ArrayList();
		}

		/**
		 * A field counts as an array as soon as its type token contains '['. Null types are never
		 * arrays.
		 */
		boolean isArray() {
			if(type != null && type.indexOf('[') > -1)
				return true;
			else
				return false;
		}
		
		/**
		 * Parses the digits between the first '[' and the first ']'. For "X[4]" the result is 4,
		 * and for "X[2][3]" only the 2 is read. A type that is not an array, or whose bracket text
		 * is not a number, gives 0.
		 */
		int arrayDimension(){
			int result = 0;

			if(this.isArray()) {
				int stringIndex = this.type.indexOf('[') + 1;					
				String sDigit = this.type.substring(stringIndex, this.type.indexOf(']'));
				// On a parse failure the result stays 0, so a group is visited once with no index
				// pushed and a leaf contributes a single entry.
				try{
					result = Integer.parseInt(sDigit);
				}catch(NumberFormatException _e){
				}
			} 
			
			return result;
		}
				
		Storage getContent(){
			return content;
		}
		
		void setContent(Storage newContent){
			content=newContent;
		}
		
		ArrayList getSubStructures(){
			return subStructures;
		}
		
		void addSubStructures(OverlayField aSubStructures){
			subStructures.add(aSubStructures);
		}
		
	};

	/**
	 * Static cache shared by every caller. It is keyed by a complex type's EGL_TYPE documentation
	 * text and holds the dotted signature computed from the type. Types without that documentation
	 * are never cached. Hashtable synchronizes each get and put, but it does not make the
	 * check-then-put in getEglType atomic.
	 */
	private static Hashtable complexTypeSignatures = new Hashtable();
	
	/**
	 * Instances of this are predefined mappings between a restriction
	 * type encoded in the WSDL as xpath and an EGL primitive.
	 */
	protected class EglRestrictionType
	{
		/**
		 * Marker searched for anywhere in the type text, for example "charL". The length digits
		 * follow right after it.
		 */
		private String typeBase;
		/**
		 * When true, a 'D' after the length starts a decimals part.
		 */
		private boolean hasDecimals;
		/**
		 * Type code handed to the item factory overload of getEglType.
		 */
		private byte eglType;
		/**
		 * Kind character handed to the factory. For code 23 it separates limited strings ('s')
		 * from unbounded ones.
		 */
		private char eglTypeKind;		
		/**
		 * Full type text that matched. It is set only on instances created by isA; table entries
		 * leave it null.
		 */
		private String type;
		/**
		 * Index just past typeBase, where the length digits begin.
		 */
		private int idxL;
		/**
		 * Index just past the 'D' that ends the length. It is 0 when there is no decimals part.
		 */
		private int idxD;
		
		/**
		 * Builds a matched instance bound to the type text. Only isA calls it, through instance,
		 * so the shared table entries are never changed.
		 */
		private EglRestrictionType(
			String typeBase, boolean hasDecimals, byte eglType, char eglTypeKind, String type, int idxL)
		{	
			this(typeBase, hasDecimals, eglType, eglTypeKind);
			this.idxL = idxL;
			this.type = type;
			// If hasDecimals is set but no 'D' follows, indexOf returns -1 and idxD becomes 0, the
			// same as having no decimals. Example: for "decimalL9D2", idxL is 8 and the 'D' is at
			// 9, so idxD is 10.
			if (hasDecimals)
				idxD = type.indexOf('D', this.idxL)+1;
			else 
				idxD = 0;
		}
		
		/**
		 * Creates a table prototype with no bound text. Its idxL and idxD stay 0 and its type
		 * stays null, so getLength and getDecimals must only be called on instances returned by
		 * isA.
		 */
		protected EglRestrictionType(
			String typeBase, boolean hasDecimals, byte eglType, char eglTypeKind)
		{
			this.typeBase = typeBase;
			this.hasDecimals = hasDecimals;
			this.eglType = eglType;
			this.eglTypeKind = eglTypeKind;			
		}

		/**
		 * Returns a fresh bound instance when typeBase occurs anywhere in typeString, and null
		 * otherwise. The length index starts right after the marker, so "charL10" gives idxL 5.
		 */
		private EglRestrictionType isA(String typeString){
			int idxT = typeString.indexOf(typeBase);
			if (idxT < 0)
				return null;
			return instance(typeString, idxT+typeBase.length());			
		}
		
		private EglRestrictionType instance(String typeString, int idxL){			
			return new EglRestrictionType(typeBase, hasDecimals, eglType, eglTypeKind, typeString, idxL);
		}
		
		/**
		 * When a decimals part exists, the length text runs from idxL up to the 'D', which sits at
		 * idxD-1. Otherwise it runs to the end. For "decimalL9D2" it is "9", giving 9. A null
		 * result from XSDUtil.getDigits gives 0.
		 */
		protected int getLength(){
			String result = null;
			if (this.idxD > 0)
				result = XSDUtil.getDigits(type.substring(idxL, idxD-1));
			else 
				result = XSDUtil.getDigits(type.substring(idxL));
			if (result == null)
				return 0;		
			return Integer.parseInt(result);
		}

		/**
		 * Reads the text after the 'D'. For "decimalL9D2" that is "2", giving 2. Without a
		 * decimals part, or with a null digit result, the value is 0.
		 */
		protected int getDecimals(){
			String result = null;
			if(this.idxD > 0)
				result = XSDUtil.getDigits(type.substring(this.idxD));
			
			if(result == null)
				return 0;
			else
				return Integer.parseInt(result);
		}		
		
		public boolean hasDecimals() {
			return this.hasDecimals;
		}		
	}

	/**
	 * This is the list of pre-defined type mappings between the XSD representation
	 * of EGL Primitive Types and those that most closely map to them. 
	 */
	private final EglRestrictionType[] eglRestrictionTypes; 
	{
	// findEglResctriction returns the first entry whose marker occurs in the text, so order
	// matters. "dbcharL" and "mbcharL" come before "charL" because "charL" occurs inside both of
	// them. The entry with code 99 is signed with '9' by getSignature and is built as a numeric
	// item like codes 6 to 9.
	eglRestrictionTypes = new EglRestrictionType[]{
		new EglRestrictionType("dbcharL", false, (byte) 3, 'D'), 
		new EglRestrictionType("mbcharL", false, (byte) 5, 'M'),
		new EglRestrictionType("charL", false, (byte) 2, 'C'),
		new EglRestrictionType("unicodeL", false, (byte) 11, 'U'),
		new EglRestrictionType("limitedstringL", false, (byte) 23, 's'),
		new EglRestrictionType("hexL", false, (byte) 4, 'X'),
		
		new EglRestrictionType("decimalL", true, (byte) 8, 'd'), 
		new EglRestrictionType("moneyL", true, (byte) 99, 'd'), 
		new EglRestrictionType("numcL", true, (byte) 7, 'n'), 
		new EglRestrictionType("numL", true, (byte) 6, 'N'), 
		new EglRestrictionType("binL", true, (byte) 1, 'b'), 
		new EglRestrictionType("pacfL", true, (byte) 9, 'p')
	};
	}

	/**
	 * Reads the table from the singleton. Static callers can only get at it this way, because the
	 * table is an instance field filled by the instance initializer.
	 */
	private static EglRestrictionType[] eglRestrictionTypes(){
		return singleton.eglRestrictionTypes;
	}
	
	/**
	 * Maps the generator's type classifications to subclasses of {@link Storage}
	 */
	public static Storage getEglType(
		Program eglProgram,
		EDataDeclaration dataDeclaration,
		Container owner,
		boolean runtimeMapping)
		throws JavartException
	{
		// The type is read once and then cast according to its classification. Classifications 1
		// to 4 are cast to EPrimitiveType, ESimpleType, EComplexType and EArrayType; any other
		// value falls through to return null.
		EType eType = dataDeclaration.getType();
		switch(eType.getTypeClassification())
		{
			case 1:
				// A base64Binary field becomes a hex array reference rather than a single hex
				// item.
				if ("base64Binary".equalsIgnoreCase(eType.getName())) 
					return specialHex2Array(
						eglProgram,
						eType.getXsdType(),
						dataDeclaration.getName(),
						dataDeclaration.isNillable());
				return getEglType(
					eglProgram,
					(EPrimitiveType) eType,
					dataDeclaration.getName(),
					dataDeclaration.isNillable());
			case 2:
				Value simpleResult = getEglType(eglProgram, (ESimpleType) eType,
						dataDeclaration.getName(), dataDeclaration.isNillable());
				// The simple overload returns null only for a restriction whose base is
				// base64Binary (or when nothing maps). That base64Binary case is turned into the
				// same hex array reference as a plain base64Binary field.
				if (simpleResult == null 
						&& "base64Binary".equalsIgnoreCase(((ESimpleType)eType).getDerivationBaseType().getName()))
					return specialHex2Array(eglProgram, eType.getXsdType(),
						dataDeclaration.getName(), dataDeclaration.isNillable());
				return simpleResult;
			case 3:
				// Inside a record, the field name names the container. At top level, when there is
				// no owner, the type name is used instead.
				return getEglType(eglProgram, (EComplexType) eType,
						(owner!=null?dataDeclaration.getName():eType.getName()), dataDeclaration.isNillable(), runtimeMapping);
			case 4:
				// Arrays are built as concrete arrays only when the owner is an overlay container.
				// A ServiceContainer is asked directly; any other owner counts as overlay only if
				// it is an OverlayContainer, so a null owner counts as non-overlay.
				boolean isOverlay;
				if(owner instanceof ServiceContainer)
					isOverlay = ((ServiceContainer)owner).isOverlayContainer();
				else
					isOverlay = (owner instanceof OverlayContainer);
				return getEglType(eglProgram, (EArrayType) eType,
						dataDeclaration.getName(), isOverlay, runtimeMapping);
		}
		return null;
	}
	
	/**
	 * Builds a hex item of length 2 as the element prototype, wraps it in an empty array through
	 * buildValueArray, and returns a HexArrayRef that clones that array on demand. The cast to
	 * HexArray relies on buildValueArray mapping the hex item's value type to a HexArray.
	 */
	private static Storage specialHex2Array(
		final Program eglProgram,
		XSDTypeDefinition xsdType,
		String name,
		boolean isNillable) 
		throws JavartException
	{
		Value xitem = getEglType(
			eglProgram,
			name, 
			xsdType,
			(byte) 4,
			'X',
			isNillable,
			2,
			0, 
			null);
		// Array signatures are "1" followed by the element's signature. The element was built with
		// "X2;", or "?X2;" when nillable.
		String sig = "1"+xitem.signature();
		// Size, capacity and maximum are all 0, so the prototype array starts empty. The item's
		// own null status (-1 or -2) is passed through as the array's.
		DynamicArraySerializable aryitem = buildValueArray(
			eglProgram,
			xitem,
			name,
			isNillable,
			xitem.getNullStatus(),
			0,
			0,
			0);
		
		// Anonymous reference that keeps the prototype array. setNewValue returns this, so it can
		// be chained straight off the constructor.
		return new HexArrayRef(name, sig)
		{
			/*serialization support*/
			private static final long serialVersionUID = 70L;			
			private HexArray newValue;

			HexArrayRef setNewValue(HexArray anewValue)
			{
				newValue = anewValue;
				return this;
			}
			
			// Each call clones the prototype, so separate values never share one array instance.
			// If cloning is refused, value is left as it was.
			public void createNewValue(Program eglProgram)
				throws JavartException
			{
				try {
					this.value = (HexArray) newValue.clone();
				} catch(CloneNotSupportedException e){
				}
			}
		
		}.setNewValue((HexArray)aryitem);
	}
	
	/**
	 * Determines if an EGL Restriction type is inherent to the type.
	 * @param wsdlDocumentation - xpath that represents actual type. 
	 */
	private static EglRestrictionType findEglResctriction(String wsdlDocumentation){
		// Scans the table in order and returns the first bound match, or null when no marker
		// occurs in the text.
		EglRestrictionType result = null;
		
		for (int i = 0; i < eglRestrictionTypes().length; i++)
			if ((result = eglRestrictionTypes()[i].isA(wsdlDocumentation)) != null)
				return  result;
		return null;
	}

	/**
	 * The item of an array element of a simple type. A simple type derived from base64Binary maps
	 * to null; as an element it takes the item of its base type, as a base64Binary element does.
	 */
	private static Value getEglElementType(Program eglProgram, ESimpleType restriction, String name, boolean isNillable)
		throws JavartException
	{
		Value result = getEglType(eglProgram, restriction, name, isNillable);
		// Only a base64Binary-derived restriction comes back null from the simple overload. For
		// array elements it is replaced by the primitive base type's item, a hex item of length 2.
		if (result == null && "base64Binary".equalsIgnoreCase(restriction.getDerivationBaseType().getName()))
			result = getEglType(eglProgram, (EPrimitiveType)restriction.getDerivationBaseType(), name, isNillable);
		return result;
	}

	/**
	 * Generates a runtime type from a simple wsdl type
	 */
	private static Value getEglType(Program eglProgram, ESimpleType restriction, String name, boolean isNillable)
		throws JavartException
	{
		Value result = null;
		String baseClass = restriction.getDerivationBaseType().getName();
		// The EGL_TYPE documentation, when present and non-empty, is the text matched against the
		// restriction table. Otherwise the restriction's own name is used.
		String wsdlDocumentation = restriction.getXsdType().getWsdlDocumentation("EGL_TYPE ");
		if (wsdlDocumentation == null || wsdlDocumentation.length()==0){
			wsdlDocumentation=restriction.getName();
		}
		
		EglRestrictionType eglRestriction = findEglResctriction(wsdlDocumentation);
		
		// assign defaults
		int len = 0;
		int dec = 0;
		// Type code 127 matches no case in the item factory. If no branch below replaces it, the
		// factory returns null.
		byte eglType = 127;
		char eglTypeKind = 0;
		String pattern = null;
		
		// A table match wins over every facet-based rule below. Length and decimals come from the
		// matched text, and the pattern comes from WSDLUtil.eglPattern.
		if (eglRestriction != null){
			eglType = eglRestriction.eglType;
			len = eglRestriction.getLength();
			dec = eglRestriction.getDecimals();
			pattern = WSDLUtil.eglPattern(restriction);
			eglTypeKind = eglRestriction.eglTypeKind;
		}
		else if(WSDLUtil.isString(restriction)){
			eglType = 23;
			eglTypeKind='S';
		}
		else if(WSDLUtil.isUnicode(restriction)){
			eglType = 11;
			eglTypeKind='U';
			// The Unicode length is twice what WSDLUtil.getLength reports; for example, 10 becomes
			// 20.
			len = WSDLUtil.getLength(restriction)*2;
		}
		else if(WSDLUtil.isLimitedString(restriction)){
			eglType = 23;
			eglTypeKind = 's';
			len = WSDLUtil.getLength(restriction);
		}else if("integer".equals(baseClass)) {
			eglType = 6;
			eglTypeKind = 'N';
			len = 31;
			if(restriction.getTotalDigits() != null){
				len = Integer.parseInt(restriction.getTotalDigits());
			}		
		}else if("decimal".equals(baseClass)) {
			eglType = 8;
			eglTypeKind = 'd';
			len = 32;
			dec = 0;
			if(restriction.getFractionDigits() != null)
				dec = Integer.parseInt(restriction.getFractionDigits());
			if(restriction.getTotalDigits() != null){
				len = Integer.parseInt(restriction.getTotalDigits());
			}
		}else if("duration".equals(baseClass)) {
			eglType = 20;
			eglTypeKind = 'Q';
			len = 32;
			dec = 0;
			pattern = WSDLUtil.eglPattern(restriction);
		}else if("dateTime".equals(baseClass)) {
			eglType = 19;
			eglTypeKind = 'J';
			len = 32;
			dec = 0;
			pattern = WSDLUtil.getEglPatternFromDoc(restriction);
		}else if(restriction.getDerivationBaseType().getTypeClassification() == 1){
			if ("base64Binary".equalsIgnoreCase(baseClass))
				return null;
			result = getEglType(eglProgram, (EPrimitiveType)restriction.getDerivationBaseType(), name, isNillable);
		}	
		
		// Reached when nothing above produced an item, including when the primitive overload found
		// no mapping; in that case eglType is still 127 and the result stays null.
		if (result == null)
			result = getEglType(
				eglProgram,
				name, 
				restriction.getXsdType(),
				eglType,
				eglTypeKind,
				isNillable,
				len,
				dec, 
				pattern);
				
		return result;
	}

	/**
	 * Creates the runtime Value for the given EGL type code.
	 */
	private static Value getEglType(
		Program eglProgram,
		String name, 
		XSDTypeDefinition xsdType,
		byte eglType,
		char eglTypeKind,
		boolean isNillable,
		int len, 
		int dec, 
		String pattern)
		throws JavartException
	{
		Value result = null;
		// Items use -1 for nillable and -2 for not nillable. Containers and buildArray use 0
		// instead of -1.
		int nullStatus = isNillable ? -1 : -2;		
		switch(eglType) {			
			// Binary code 1 picks its class by decimals and length. Any decimals give BinDecItem,
			// length 4 gives SmallintItem, length 9 gives IntItem, and any other length gives
			// BigintItem. So "short" (4), "int" (9) and "long" (31) map to three different
			// classes.
			case 1 :
				if (dec>0) {
					result = new BinDecItem(name, nullStatus, len, dec, 
							getSignature(eglType, len, dec, false, isNillable));
					break;
				}
				if (len==4) {
					result = new SmallintItem(name, nullStatus, (isNillable
							? "?i;"
							: "i;"));
					break;
				}
				if (len==9) {
					result = new IntItem(name, nullStatus, (isNillable ? "?I;" : "I;"));
					break;
				}
				else {
					result = new BigintItem(name, nullStatus, (isNillable ? "?B;"
							: "B;"));
					break;
				}
			// The character-like codes 2, 3, 4, 5 and 11 are sized, and their signatures come from
			// getSignature. For example, a char of length 10 is "C10;".
			case 2 :
				result = new CharItem(name, nullStatus, len, false, getSignature(eglType, len, 0, false, isNillable));
				break;
			case 3 :
				result = new DbcharItem(name, nullStatus, len, false, getSignature(eglType, len, 0, false, isNillable));
				break;				
			case 4 :
				result = new HexItem(name, nullStatus, len, getSignature(eglType, len, 0, false, isNillable));
				break;
			case 5 :
				result = new MbcharItem(name, nullStatus, len, false, getSignature(eglType, len, 0, false, isNillable));
				break;				
			// The numeric codes share one size rule. Any decimals give NumericDecItem; otherwise
			// lengths below 10 give SmallNumericItem, below 19 NumericItem, and 19 or more
			// BigNumericItem. Lengths 9, 18 and 31 therefore give one of each.
			case 6 :
			case 7 :
			case 99 :
			case 9 :
			case 8 :
				if (dec>0) {
					result = new NumericDecItem(name, nullStatus, len, dec, eglType, getSignature(eglType, len, dec, false, isNillable));
					break;
				}
				if (len<10) {
					result = new SmallNumericItem(name, nullStatus, len, eglType, getSignature(eglType, len, 0, false, isNillable));
					break;
				}
				if (len<19) {
					result = new NumericItem(name, nullStatus, len, eglType, getSignature(eglType, len, 0, false, isNillable));
					break;
				}
				else {
					result = new BigNumericItem(name, nullStatus, len, eglType, getSignature(eglType, len, 0, false, isNillable));
					break;
				}
			// Unsized types such as boolean, float, date and time use fixed signatures.
			// Nillability only adds a leading '?'.
			case 25 :
				result = new BooleanItem(name, nullStatus, (isNillable
						? "?0;"
						: "0;"));
				break;
			case 11 :
				result = new UnicodeItem(name, nullStatus, len, false, getSignature(eglType, len, 0, false, isNillable));
				break;
			case 20 :
				// An empty or missing duration pattern becomes "yyyyMM". That pattern contains
				// 'y', so it yields a month interval.
				if(pattern == null || pattern.length() == 0){
					pattern = "yyyyMM";
				}
				
				// The mask parsed from the pattern supplies the digit counts and maximum value for
				// whichever interval class is chosen.
				TimestampIntervalMask mask = new TimestampIntervalMask(pattern);
				
				if(patternIsMonthInterval(pattern)){
					if(pattern == null || pattern.length() == 0){
						pattern = "yyyyMM";
						}
					// The signature is 'Q' plus the quoted pattern, with a leading '?' when
					// nillable. The default gives "Q'yyyyMM';".
					result = new MonthIntervalItem(
									name, 
									nullStatus, 
									mask.getYearDigits(),
									mask.getMonthDigits(),
									mask.getMaxMonthValue(),
									(isNillable?String.valueOf('?'):"")+'Q'+"'"+pattern+"';");
				}
				else{
					// A pattern without 'y' or 'M', such as "ddHHmmss", yields a second interval
					// signed with a lowercase 'q'.
					result = new SecondIntervalItem(
									name, 
									nullStatus,
									mask.getDayDigits(),
									mask.getHourDigits(),
									mask.getMinuteDigits(),
									mask.getSecondDigits(),
									mask.getFractionDigits(),
									mask.getMaxSecondValue(),
									(isNillable?String.valueOf('?'):"")+'q'+"'"+pattern+"';");
				}
				break;
			case 19 :
				// An empty timestamp pattern becomes "yyyyMMddHHmmss". The mask then gives the
				// start and end codes, the length and the formatting pattern that TimestampItem
				// needs.
				if(pattern == null || pattern.length() == 0){
						pattern = "yyyyMMddHHmmss";

				}
				
				 mask = new TimestampIntervalMask(pattern);
				String formattingPattern = mask.getFormattingPattern(
												mask.getStartCode(), 
												mask.getEndCode());
				result = new TimestampItem(
						name, 
						nullStatus, 
						mask.getStartCode(),
						mask.getEndCode(),
						mask.getMaskLength(), 
						formattingPattern,
						(isNillable?String.valueOf('?'):"")+'J'+"'"+pattern+"';");
				break;
			case 23 :
				// Code 23 gives a LimitedStringItem with a length only for kind 's'. Any other
				// kind, such as the 'S' passed for string primitives, gives an unbounded
				// StringItem.
				result = (eglTypeKind != 's'
						? new StringItem(name, nullStatus, (isNillable
								? "?S;"
								: "S;"))
						: new LimitedStringItem(name, nullStatus, len, getSignature(eglType, len, 0, false, isNillable)));
				break;
			case 14 :
				result = new FloatItem(name, nullStatus, (isNillable ? "?F;" : "F;"));
				break;
			case 13 :
				result = new SmallfloatItem(name, nullStatus, (isNillable
						? "?f;"
						: "f;"));
				break;
			case 15 :
				result = new DateItem(name, nullStatus, (isNillable ? "?K;" : "K;"));
				break;
			case 18 :
				result = new TimeItem(name, nullStatus, (isNillable ? "?L;" : "L;"));
				break;
		}
		// A code with no case, such as the default 127, returns null.
		return result;		
	}
	
	/**
	 * Generates an EGL type from a complex type definition.
	 */	
	public static Container getEglType(Program eglProgram, EComplexType complexType,
			String name, boolean isNillable, boolean runtimeMapping)
	throws JavartException
	{
		Container result = null;
		String signature = null;
		// The EGL_TYPE documentation text is the cache key. Two types with the same text share one
		// signature.
		String wsdlDocumentation = complexType.getXsdType().getWsdlDocumentation("EGL_TYPE ");
		try {
			if (wsdlDocumentation != null){				
				signature = (String)complexTypeSignatures.get(wsdlDocumentation);
			}
			// A signature is computed only when the cache has none. The result is stored back only
			// if the documentation exists.
			if ((signature == null) || (signature.length() == 0)){
				String packageName = WSDLUtil.createPackageFromNamespace(complexType.getNamespace()); 

				// A dot is appended when missing so that the package can be joined directly to the
				// type name.
				if(packageName.charAt(packageName.length()-1) != '.'){
					packageName = packageName + ".";
				}

				String complexName = complexType.getName();
				
				if((signature != null) && (signature.length() > 0)){
					complexName = signature;
				}
				
				//remove trailing _ if necessary
				int i = complexName.length() - 1;
				// One trailing underscore is removed from the type name, so "Order_" becomes
				// "Order".
				if(complexName.charAt(i) == '_'){
					complexName = complexName.substring(0, i);
				}
				// Only the package part is lower-cased. With package "a.b." and type "Order" the
				// signature is "a.b.Order".
				signature = packageName.toLowerCase() + complexName;
				
				if(signature != null && wsdlDocumentation != null)
					complexTypeSignatures.put(wsdlDocumentation, signature);
			}
		}catch(Exception e){}
		// The container class is chosen by runtimeMapping and fixed-record status. Runtime mapping
		// gives RuntimeServiceContainer, or RuntimeServiceOverlayContainer for fixed records.
		// Without runtime mapping, ServiceContainerImpl is used and is told whether the record is
		// fixed.
		boolean isFixedRecord = isFixedRecord(complexType);
		if (runtimeMapping && !isFixedRecord) {
			result = new RuntimeServiceContainer(
				eglProgram, 
				name,
				null,
				complexType);
		}
		else if (runtimeMapping) {
			result = new RuntimeServiceOverlayContainer(
				eglProgram, 
				name,
				null,
				complexType); 
		}
		else {
			result = new ServiceContainerImpl(
				eglProgram, 
				name,
				null,
				isFixedRecord,
				complexType); 
		} 
		// Containers use 0 for nillable, not the -1 that items use.
		result.nullStatus(isNillable?0:-2);
		StringBuffer typeSig = new StringBuffer();
		// The type signature is 't' for fixed records or 'T' otherwise, then the signature with
		// dots turned into slashes, then '?' if nillable, then ';'. "a.b.Order" nillable and not
		// fixed gives "Ta/b/Order?;".
		typeSig.append(isFixedRecord?'t':'T');
		typeSig.append(signature.replace('.', '/'));
		if (isNillable)
			typeSig.append('?');
		typeSig.append(';');
		result.signature(typeSig.toString());
		// Each field is built with this container as owner, so nested arrays see its overlay
		// status and nested records are named after the field. Members are added in field order,
		// and createOverlayStructure relies on that position order.
		EDataDeclaration[] members = complexType.getFields(true);
		for (int i = 0; i < members.length; i++){
			result.add(getEglType(eglProgram, members[i], result, runtimeMapping));
		}
		
		// Only the non-runtime fixed-record branch created a ServiceContainerImpl, which makes
		// this cast valid.
		if(!(runtimeMapping) && isFixedRecord){
			createByteStorageOrder((ServiceContainerImpl)result, complexType);
		}
		
	    return result;
	}
	
	
	/**
	 * A record is fixed whenever EGL_FIXED_RECORD documentation is present at all, whatever its
	 * text.
	 */
	static boolean isFixedRecord(EComplexType complexType){
		boolean result = false;
		if (complexType.getXsdType().getWsdlDocumentation("EGL_FIXED_RECORD") != null)
			result = true;
		
		return result;
	}
	
	
	/**
	 * Parses the EGL_STRUCTURE text into a tree, binds each leaf to a member by position, then
	 * flattens the tree into the list handed to the container. Binding must run before flattening,
	 * because flattening reads each leaf's content. Without that documentation the container gets
	 * no overlay list.
	 */
	private static void createByteStorageOrder(
		ServiceContainerImpl container,
		EComplexType complexType)
	{
		ArrayList overlayStructure;
		ArrayList overlayContents;
		//parse wsdlDocumentation string, and create the overlay structure for the ServiceContainerImpl
		String structureDescription = complexType.getXsdType().getWsdlDocumentation("EGL_STRUCTURE");
		if (structureDescription != null && structureDescription.length() > 0) {
			overlayStructure = parseStruture(structureDescription);
			createOverlayStructure(container, overlayStructure, 0);
			
			overlayContents = new ArrayList();
			container.setOverlayContents(overlayContents);
			populateOverlayContents(overlayStructure, overlayContents, new ArrayList());
		}
	}

	/**
	 * Flattens the structure into overlayContents in storage order. A group field repeats its
	 * subfields once per array element, pushing the element index on the index path (a group that
	 * is no array gives them once); a leaf array
	 * held as a DynamicArray contributes one entry per element; any other leaf contributes its
	 * content resolved by the current index path.
	 */
	private static void populateOverlayContents(ArrayList overlayStructure, ArrayList overlayContents, ArrayList index) {
		for(int i=0;i<overlayStructure.size();i++){
			OverlayField currentField = (OverlayField)overlayStructure.get(i);
			if(!currentField.getSubStructures().isEmpty()) {
				// A group with no "[n]" in its type has dimension 0: its subfields are visited once,
				// with the index path unchanged.
				if(currentField.arrayDimension() == 0)
					populateOverlayContents(currentField.getSubStructures(), overlayContents, index);
				// For a group of dimension 3, the subfields are visited three times with index
				// paths ending in 0, 1 and 2.
				for(int d=0; d < currentField.arrayDimension(); d++){
					index.add(new Integer(d));
					populateOverlayContents(currentField.getSubStructures(), overlayContents, index);	
					// Popping after each pass restores the path for the next element and for
					// sibling fields.
					index.remove(index.size()-1);					
				}
			} else if(currentField.arrayDimension() > 0 && currentField.getContent() instanceof DynamicArray) {
				for(int d=0; d < currentField.arrayDimension(); d++){
					index.add(new Integer(d));
					overlayContents.add(getOverlayItem(currentField.getContent(), index));
					index.remove(index.size()-1);
				}
			} else {
				// Any other leaf contributes one entry. Inside an array group, getOverlayItem uses
				// the current path to pick the element that belongs to this pass.
				overlayContents.add(getOverlayItem(currentField.getContent(), index));
			}
		}
	}
	
	/**
	 * Walks down nested DynamicArrays, taking one index from the path per level, and stops at the
	 * first non-array. With index [1, 0] an array of arrays yields content.get(1).get(0). The path
	 * must have at least as many entries as there are nesting levels, or ArrayList.get throws.
	 */
	private static Storage getOverlayItem(Storage aContent, ArrayList index){
		int idx = 0;
		DynamicArray content = ((aContent instanceof DynamicArray)? (DynamicArray)aContent: null);
		while(content != null){
			aContent = (Storage)content.get((Integer)index.get(idx));
			content = (aContent instanceof DynamicArray) ? (DynamicArray)aContent : null;
			++idx;			
		}
		return aContent;
	} 
	
	/**
	 * Depth-first walk that gives each leaf container.content(index) and returns the next free
	 * position. Groups use no member slot, so the structure "group(a, b), c" binds a to 0, b to 1
	 * and c to 2.
	 */
	private static int createOverlayStructure(Container container, ArrayList structureList, int index) {
		for(int i=0;i<structureList.size();i++){
			ArrayList subStructures = ((OverlayField)structureList.get(i)).getSubStructures();
			if(!subStructures.isEmpty()) {
				index = createOverlayStructure(container, ((OverlayField)structureList.get(i)).getSubStructures(), index);
			}
			else{
				((OverlayField)structureList.get(i)).setContent(container.content(index++));	
			}
		}
		return index;
	}
	
	/**
	 * Each ';'-separated entry must have exactly three space-separated parts: level, name and
	 * type. currentStructure is a stack holding the path from a root to the last node. Example:
	 * "10 a X;15 b Y;15 c Z;10 d W" makes b and c children of a, and d a second root.
	 */
	private static ArrayList parseStruture(String structureDescription) {
		ArrayList result = new ArrayList();
		ArrayList currentStructure = new ArrayList();
		StringTokenizer strTokenizer = new StringTokenizer(structureDescription, ";", false);
		
		while(strTokenizer.hasMoreElements()) {
			OverlayField newField = parseField(strTokenizer.nextToken());
			//adjust currentStructure to get down to the last valid node
			if(!(currentStructure.isEmpty()) ) {
				// Pops every node whose level is not below the new one, so the top left over is
				// the new node's parent. A same-level sibling pops its predecessor this way.
				while(!currentStructure.isEmpty() && newField.level <= ((OverlayField)currentStructure.get(currentStructure.size()-1)).level)
					currentStructure.remove(currentStructure.size()-1);
			}
			if(currentStructure.isEmpty()) {
				result.add(newField);
				currentStructure.add(newField);
			} else if (newField.level > ((OverlayField)currentStructure.get(currentStructure.size()-1)).level) {
				((OverlayField)currentStructure.get(currentStructure.size()-1)).addSubStructures(newField);
				currentStructure.add(newField);
			}
		}
		return result;
	}
	
	/**
	 * Splits one entry on spaces. Anything other than three parts returns null.
	 */
	private static OverlayField parseField(String aField) {
		StringTokenizer strTokenizer = new StringTokenizer(aField, " ", false);
		OverlayField newField = null;
		if(strTokenizer.countTokens() == 3) {
			int level = Integer.parseInt(strTokenizer.nextToken().trim());
			String name = strTokenizer.nextToken().trim();
			String type = strTokenizer.nextToken().trim();
			// OverlayField is a non-static inner class, so it needs the singleton as its enclosing
			// instance.
			newField = singleton.new OverlayField(level, name, type);
		}
	
		return newField;
	}
	
	/**
	 * Returns the runtime value for the wsdl primitive type.
	 */
	private static Value getEglType(Program eglProgram, EPrimitiveType wsdlPrimitive,
		String name, boolean isNillable)
	throws JavartException
	{
		Value result = null;
		String typeName = wsdlPrimitive.getName();
		// The WSDL type name is compared case-insensitively against a fixed list. Each match calls
		// the item factory with a type code, kind, length and decimals.
		if ("boolean".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 25,
				' ',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("string".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("int".equalsIgnoreCase(typeName))  
		{
			// "int" is binary with length 9, which the factory turns into an IntItem.
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 1,
				'b',
				isNillable,
				9,
				0, 
				null);
		}
		else if ("integer".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 6,
				'N',
				isNillable,
				31,
				0, 
				null);
		}
		else if ("long".equalsIgnoreCase(typeName))  
		{
			// "long" is binary with length 31. That length is neither 4 nor 9, so it becomes a
			// BigintItem.
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 1,
				'b',
				isNillable,
				31,
				0, 
				null);
		}
		else if ("short".equalsIgnoreCase(typeName))  
		{
			// "short" is binary with length 4, which gives a SmallintItem.
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 1,
				'b',
				isNillable,
				4,
				0, 
				null);
		}
		else if ("date".equalsIgnoreCase(typeName))  {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 15,
				' ',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("decimal".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 8,
				'd',
				isNillable,
				32,
				0, 
				null);
		}
		else if ("double".equalsIgnoreCase(typeName))  {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 14,
				' ',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("float".equalsIgnoreCase(typeName))  {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 13,
				' ',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("byte".equalsIgnoreCase(typeName)) 
		{
			// "byte" becomes a hex item of length 2, signed "X2;".
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 4,
				'X',
				isNillable,
				2,
				0, 
				null);
		}
		else if ("unsignedInt".equalsIgnoreCase(typeName)) {
			// "unsignedInt" is binary with length 31, giving a BigintItem like "long".
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 1,
				'b',
				isNillable,
				31,
				0, 
				null);
		}
		else if ("unsignedShort".equalsIgnoreCase(typeName)) {
			// "unsignedShort" is binary with length 9, giving an IntItem.
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 1,
				'b',
				isNillable,
				9,
				0, 
				null);
		}
		else if ("unsignedByte".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 4,
				'X',
				isNillable,
				2,
				0, 
				null);
		}
		else if ("QName".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("dateTime".equalsIgnoreCase(typeName))  {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 19,
				' ',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("time".equalsIgnoreCase(typeName))  {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 18,
				' ',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("anyURI".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("base64Binary".equalsIgnoreCase(typeName)) {
			// A base64Binary field is already turned into a hex array by the declaration entry
			// point. This single hex item is what the array builders and getEglElementType get as
			// the element prototype.
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 4,
				'X',
				isNillable,
				2,
				0, 
				null);
		}
		else if ("base64".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 4,
				'X',
				isNillable,
				2,
				0, 
				null);
		}
		else if ("hexBinary".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 4,
				'X',
				isNillable,
				2,
				0, 
				null);
		}
		else if ("anySimpleType".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("duration".equalsIgnoreCase(typeName)) {
			// A duration passes no pattern, so the factory falls back to "yyyyMM" and builds a
			// month interval.
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 20,
				'Q',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("gYearMonth".equalsIgnoreCase(typeName)) {
			// The partial date types such as gYearMonth and gDay all map to unbounded strings, as
			// do the name and token types below.
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("gYear".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("gMonthDay".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("gDay".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("gMonth".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("normalizedString".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("token".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("language".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("Name".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("NCName".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("ID".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("NMTOKEN".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("NMTOKENS".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 23,
				'S',
				isNillable,
				0,
				0, 
				null);
		}
		else if ("nonPositiveInteger".equalsIgnoreCase(typeName)) {
			// The unbounded integer types map to decimal with 32 digits and no decimals. Length 32
			// is at least 19, so each becomes a BigNumericItem.
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 8,
				'd',
				isNillable,
				32,
				0, 
				null);
		}
		else if ("negativeInteger".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 8,
				'd',
				isNillable,
				32,
				0, 
				null);
		}
		else if ("nonNegativeInteger".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 8,
				'd',
				isNillable,
				32,
				0, 
				null);
		}
		else if ("unsignedLong".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 8,
				'd',
				isNillable,
				32,
				0, 
				null);
		}
		else if ("positiveInteger".equalsIgnoreCase(typeName)) {
			result = getEglType(
				eglProgram, 
				name, 
				wsdlPrimitive.getXsdType(),
				(byte) 8,
				'd',
				isNillable,
				32,
				0, 
				null);
		}

		// A type name not in the list returns null.
		return result;
	}

	/*
	* Provides one way of creating simple arrays.  
	*/
	private static DynamicArraySerializable buildArray(
		Program eglProgram,
		EArrayType arrTypeLine,
		String arrName,
		boolean isNillable)
		throws JavartException
	{
		DynamicArraySerializable ary = null;
		// Arrays built here use 0 for nillable, whereas buildArrayRef uses -1.
		int nullStatus = isNillable ? 0 : -2;
		int size = 0;
		int maximumSize = 0;
		int capacity = 0;
		
		// Only when minOccurs equals a positive maxOccurs is the array pre-sized. With both set to
		// 5, size, capacity and maximum are all 5; otherwise all three stay 0.
		if(arrTypeLine.getMaxOccurs() > 0 && arrTypeLine.getMaxOccurs() == arrTypeLine.getMinOccurs()){
			capacity = size = arrTypeLine.getMaxOccurs();
			maximumSize = size;				
		}
		
		// A nested array becomes a FixedArrayArray whose elements are separate clones of the inner
		// array. Size, capacity and increment start at 0 and grow with each append, up to
		// maximumSize.
		if(arrTypeLine.getDataDeclaration().getType().getTypeClassification() == 4) {
			DynamicArray subArray = buildArray(
				eglProgram, 
				(EArrayType)arrTypeLine.getDataDeclaration().getType(), 
				arrName, 
				isNillable);

			// The outer signature is "1" before the inner array's signature, so nesting adds one
			// '1' per level.
			String signature = "1"+subArray.signature();
			ary = new FixedArrayArray(arrName, eglProgram, 0, 0, maximumSize, signature);
			
			try {
				for(int i = 0; i < size; i++)
					ary.appendObject(eglProgram, subArray.clone());
			}catch(CloneNotSupportedException cnse){
			}
		}
		else if(arrTypeLine.getDataDeclaration().getType().getTypeClassification() == 1) {
			// For a primitive element, its item serves as the prototype from which buildValueArray
			// takes class, length and signature.
			ary = buildValueArray(
				eglProgram,
				getEglType(
					eglProgram, 
					(EPrimitiveType)arrTypeLine.getDataDeclaration().getType(), 
					arrName, 
					isNillable),
				arrName,
				isNillable,
				nullStatus,
				size,
				capacity,
				maximumSize);
		} 
		else if(arrTypeLine.getDataDeclaration().getType().getTypeClassification() == 2) {

			// getEglElementType is used so that a base64Binary-derived element falls back to the
			// hex item rather than null.
			ary = buildValueArray(
				eglProgram,
				getEglElementType(
					eglProgram, 
					(ESimpleType)arrTypeLine.getDataDeclaration().getType(), 
					arrName, 
					isNillable),
				arrName,
				isNillable,
				nullStatus,
				size,
				capacity,
				maximumSize);
		}

		return ary;
	}
	
	/**
	 * Picks the array class from the prototype item's value type, copying its length, decimals,
	 * EGL type code or date and interval fields so every element matches the prototype. The
	 * signature is "1" followed by the item's. A value type with no case returns null.
	 */
	private static DynamicArraySerializable buildValueArray(
		Program eglProgram,
		Value item,
		String arrName,
		boolean isNillable,
		int nullStatus,
		int size,
		int capacity,
		int maximumSize)
	throws JavartException
	{
		DynamicArraySerializable result;
		String signature = "1"+item.signature();
		switch(item.getValueType()){
			case 9:
				result = new BigintArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					signature);
				break;
			case 2:
				result = new CharArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((CharValue)item).getLength(), 
					signature);
				break;		
			case 4:
				result = new DbcharArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((DbcharValue)item).getLength(), 
					signature);
				break;
			case 3:
				result = new MbcharArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((MbcharValue)item).getLength(), 
					signature);
				break;
			case 5:
				result = new UnicodeArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((UnicodeValue)item).getLength(), 
					signature);
				break;
			case 6:
				result = new HexArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((HexValue)item).getLength(), 
					signature);
				break;
			case 8:
				result = new IntArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					signature);
				break;
			case 25:
				result = new BooleanArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					signature);
				break;
			case 10:
				result = new BinDecArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((BinDecValue)item).getLength(),
					((BinDecValue)item).getDecimals(), 
					signature);
				break;
			case 11:
				result = new FloatArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					signature);
				break;
			case 7:
				result = new SmallintArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					signature);
				break;
			case 12:
				result = new SmallfloatArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					signature);
				break;
			case 13:
				result = new SmallNumericArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((SmallNumericValue)item).getLength(),
					((SmallNumericValue)item).getEglType(), 
					signature);
				break;	
			case 14:
				result = new NumericArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((NumericValue)item).getLength() ,
					((NumericValue)item).getEglType(), 
					signature);
				break;
			case 15:
				result = new BigNumericArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((BigNumericValue)item).getLength() ,
					((BigNumericValue)item).getEglType(), 
					signature);
				break;
			case 16:
				result = new NumericDecArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((NumericDecValue)item).getLength(), 
					((NumericDecValue)item).getDecimals(),
					((NumericDecValue)item).getEglType(), 
					signature);
				break;	
			case 22:
				// Value type 22 is read as a LimitedStringItem, so its length limit carries over.
				// Value type 1 below builds a StringArray without a limit.
				result = new StringArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((LimitedStringItem)item).getLengthLimit(),
					signature);
				break;	
			case 1:
				result = new StringArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					signature);
				break;	
			case 17:
				result = new DateArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					signature);
				break;
			case 18:
				result = new TimeArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					signature);
				break;
			case 19:
				result = new TimestampArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus, 
					((TimestampValue)item).getStartCode(),
					((TimestampValue)item).getEndCode(),
					((TimestampValue)item).sizeInBytes(),
					((TimestampValue)item).getFormattingPattern(),
					signature);
				break;
			case 23:
				result = new MonthIntervalArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus,
					((MonthIntervalValue)item).getYearDigits(), 
					((MonthIntervalValue)item).getMonthDigits(),
					((MonthIntervalValue)item).getMaxValue(),
					signature);
				break;	
			case 24:
				result = new SecondIntervalArray(
					arrName, 
					eglProgram, 
					size, 
					capacity, 
					maximumSize, 
					nullStatus,
					((SecondIntervalValue)item).getDayDigits(), 
					((SecondIntervalValue)item).getHourDigits(), 
					((SecondIntervalValue)item).getMinuteDigits(), 
					((SecondIntervalValue)item).getSecondDigits(), 
					((SecondIntervalValue)item).getFractionDigits(),
					((SecondIntervalValue)item).getMaxValue(),
					signature);
				break;
			default:
				result = null;
		}	
		return result;
	}
	
	/**
	 * Returns false only for a non-empty pattern containing neither 'y' nor 'M'. Null or empty
	 * patterns count as month intervals. "HHmm" gives false, since minutes are a lowercase 'm';
	 * "yyyy" gives true.
	 */
	private static boolean patternIsMonthInterval(String pattern){
		if(pattern != null && pattern.length() != 0
			&& pattern.indexOf('y') < 0 && pattern.indexOf('M') < 0){
			return false;
		}else{
			return true;
		}	
	}

	/**
	 * Overlay owners get a concrete array from buildArray; all other owners get a reference from
	 * buildArrayRef. Nillability comes from the array's base type, not from the field.
	 */
	private static Storage getEglType(
		Program eglProgram, 
		EArrayType arrTypeLine,
		String arrName, 
		boolean isOverlay, 
		boolean runtimeMapping)
	throws JavartException
	{
		Storage result = null;
		boolean isNillable = WSDLUtil.isBaseTypeNullable(arrTypeLine);

		if(isOverlay){
			result = buildArray(eglProgram, arrTypeLine, arrName , isNillable);
		}
		else{
			result = buildArrayRef(eglProgram, arrTypeLine, arrName , isNillable, runtimeMapping);
		}
		
		return result;	
	}
	
	/**
	 * Builds an empty array reference with a prototype for its element type. Nested arrays and
	 * records get anonymous arrays whose makeNewElement clones the prototype element, wrapped in
	 * references whose createNewValue clones the prototype array. Scalar elements switch on the
	 * prototype item's value type. Size, capacity and increment are all 0, and nillable uses -1.
	 */
	private static Reference buildArrayRef(Program eglProgram, EArrayType arrTypeLine,
			String arrName, boolean isNillable, boolean runtimeMapping)
			throws JavartException
	{
		Reference result = null;//create array ref
		int nullStatus = isNillable? -1 : -2;
		int capacity = 0;
		int size = 0;
		int incrementSize = 0;
		String signature = "";
		/*nested array*/
		if(arrTypeLine.getDataDeclaration().getType().getTypeClassification() == 4) {
			Reference subArray = buildArrayRef(
					eglProgram, 
					(EArrayType)arrTypeLine.getDataDeclaration().getType(), 
					arrName, 
					isNillable,
					runtimeMapping);
			// A nested array's signature is "1" before the inner reference's, matching the rule
			// used for scalar arrays.
			signature = "1"+subArray.signature();
			ReferenceArray vector = new ReferenceArray(
				arrName, 
				eglProgram, 
				size, 
				capacity, 
				incrementSize, 
				signature)
			{
				private static final long serialVersionUID = 70L;
				private Reference makeValue;
				ReferenceArray setMakeValue(Reference subArray)
				{
					makeValue = subArray;
					return this;
				}
				// Each new element is a separate clone of the inner reference, so the rows never
				// share storage.
				public Reference makeNewElement(Program eglProgram)
					throws JavartException
				{
					Reference result = null;
					try {
					  result = (Reference)makeValue.clone();
					} catch(CloneNotSupportedException e){
					}
					return result;
				}
			}.setMakeValue(subArray);
			result = new ReferenceArrayRef(arrName, signature)
			{	
				/*serialization support*/
				private static final long serialVersionUID = 70L;			
				private ReferenceArray newValue;
	
				ReferenceArrayRef setNewValue(ReferenceArray vector) 
				{
					newValue = vector;
					return this; 
				}
						
				public void createNewValue(Program eglProgram)
				 throws JavartException
				{
					try {
						this.value = (ReferenceArray)newValue.clone();
					}catch(CloneNotSupportedException e){
					}
				}
			}.setNewValue(vector);

		}
		
		/*structure*/	
		if(arrTypeLine.getDataDeclaration().getType().getTypeClassification() == 3) {
			// A record element gets a full prototype container built by the complex overload. Its
			// name is the array's name, and its nillability is that of the array's base type.
			Container subArray = getEglType(
				eglProgram, 
				(EComplexType)arrTypeLine.getDataDeclaration().getType(), 
				arrName, 
				isNillable,
				runtimeMapping);
			signature = "1"+subArray.signature();	
			ContainerArray vector =new ContainerArray(
				arrName, 
				eglProgram,
				size,
				capacity,
				incrementSize,
				signature)	
			{
				private static final long serialVersionUID = 70L;
				private Container makeValue;
				ContainerArray setMakeValue(Container subArray)
				{
					makeValue = subArray;
					return this;
				}
				// Each new element is a clone of the prototype container, so every element gets
				// the full set of fields.
				public Container makeNewElement(Program eglProgram)
					throws JavartException
				{
					Container result = null;
					try {
					  result = (Container)makeValue.clone();
					}catch(CloneNotSupportedException e){
					}
					return result;
				}
				/*
				 * Handle the generated fake array element
				 * when converting between debug and runtime-service container 
				 */
				  protected void assignArrayElement(
					Program eglProgram,
					Container left,
					Object right)
					throws JavartException
				  {			  
					// Assigning a runtime service container or runtime overlay container into a
					// debug container goes through AssignService.run. Every other pair uses the
					// inherited assignment.
					if (left instanceof DebugContainer 
							&& right instanceof RuntimeServiceContainer)
						  	AssignService.run(eglProgram, 
									((DebugContainer)left), 
									((RuntimeServiceContainer)right));
					else if (left instanceof DebugContainer 
							&& right instanceof RuntimeServiceOverlayContainer)
						  	AssignService.run(eglProgram, 
									((DebugContainer)left), 
									((RuntimeServiceOverlayContainer)right));
					else
							super.assignArrayElement( eglProgram, left, right);
				  }
			}.setMakeValue(subArray);
			
			result = new ContainerArrayRef(arrName, signature)
			{	
				/*serialization support*/
				private static final long serialVersionUID = 70L;			
				private ContainerArray newValue;
	
				ContainerArrayRef setNewValue(ContainerArray vector) 
				{
					newValue = vector;
					return this; 
				}
				
				public void createNewValue(Program eglProgram)
				 throws JavartException
				{
					try {
						this.value = (ContainerArray)newValue.clone();
					} catch (CloneNotSupportedException e){
					}
				}
			}.setNewValue(vector);			
		}

		/*primitive*/
		else if(arrTypeLine.getDataDeclaration().getType().getTypeClassification() == 1 
				|| arrTypeLine.getDataDeclaration().getType().getTypeClassification() == 2) {
			
			Value subArray = null;
			// A primitive element's item comes from the primitive overload. A simple element's
			// item comes from getEglElementType, which maps base64Binary-derived elements to the
			// hex item.
			if(arrTypeLine.getDataDeclaration().getType().getTypeClassification() == 1)
				subArray = getEglType(
					eglProgram, 
					(EPrimitiveType)arrTypeLine.getDataDeclaration().getType(), 
					arrName, 
					isNillable);
			else
				subArray = getEglElementType(
					eglProgram, 
					(ESimpleType)arrTypeLine.getDataDeclaration().getType(), 
					arrName, 
					isNillable);
			
			signature = "1"+subArray.signature();
			
		switch(subArray.getValueType())
		{
			// Value types 9, 8, 25, 11, 7, 12, 1, 17 and 18 get a reference built from name and
			// signature alone, with no prototype array.
			case 9:
					result = new BigintArrayRef(arrName, signature);
				break;
			case 2:				
				// The sized types build a prototype array through buildValueArray and keep it in
				// an anonymous reference. incrementSize (0) is passed as the maximum size.
				DynamicArraySerializable array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new CharArrayRef(arrName, signature)
				{
					/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private CharArray newValue;
	
					CharArrayRef setNewValue(CharArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try{
							this.value = (CharArray)newValue.clone();
						}catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((CharArray)array);
				break;
			case 4:
				
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new DbcharArrayRef(arrName, signature)
				{
					/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private DbcharArray newValue;
	
					DbcharArrayRef setNewValue(DbcharArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (DbcharArray)newValue.clone();
						}
						catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((DbcharArray)array);
				break;
			case 3:
				
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new MbcharArrayRef(arrName, signature)
				{
						/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private MbcharArray newValue;
	
					MbcharArrayRef setNewValue(MbcharArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (MbcharArray)newValue.clone();
						}
						catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((MbcharArray)array);
				break;
			case 5:
				
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new UnicodeArrayRef(arrName, signature)
				{
						/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private UnicodeArray newValue;
	
					UnicodeArrayRef setNewValue(UnicodeArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (UnicodeArray)newValue.clone();
						}
						catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((UnicodeArray)array);

				break;
			case 6:
				
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new HexArrayRef(arrName, signature)
				{
						/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private HexArray newValue;
	
					HexArrayRef setNewValue(HexArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (HexArray)newValue.clone();
						}
						catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((HexArray)array);			
				break;
			case 8:
					result = new IntArrayRef(arrName, signature);
				break;
			case 25:
					result = new BooleanArrayRef(arrName, signature);
				break;
			case 10:
				
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new BinDecArrayRef(arrName, signature)
				{	
					/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private BinDecArray newValue;
	
					BinDecArrayRef setNewValue(BinDecArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (BinDecArray)newValue.clone();
						} catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((BinDecArray)array);		
				break;
			case 11:
				
					result = new FloatArrayRef(arrName, signature);
				break;
			case 7:
					result = new SmallintArrayRef(arrName, signature);
				break;
			case 12:
					
					result = new SmallfloatArrayRef(arrName, signature);
				break;
			case 13:
				
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new SmallNumericArrayRef(arrName, signature)
					{	
			
						/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private SmallNumericArray newValue;
	
					SmallNumericArrayRef setNewValue(SmallNumericArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (SmallNumericArray)newValue.clone();
						}
						catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((SmallNumericArray)array);	
				break;	
			case 14:
					
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new NumericArrayRef(arrName, signature)
				{	
					/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private NumericArray newValue;
	
					NumericArrayRef setNewValue(NumericArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (NumericArray)newValue.clone();
						}
						catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((NumericArray)array);
				break;	
			case 15:
				
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new BigNumericArrayRef(arrName, signature)
				{	
					/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private BigNumericArray newValue;
	
					BigNumericArrayRef setNewValue(BigNumericArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (BigNumericArray)newValue.clone();
						} catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((BigNumericArray)array);
				break;	
			case 16:
				
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new NumericDecArrayRef(arrName, signature)
				{	
					/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private NumericDecArray newValue;
	
					NumericDecArrayRef setNewValue(NumericDecArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					throws JavartException
					{
						try {
							this.value = (NumericDecArray)newValue.clone();
						}
						catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((NumericDecArray)array);
				break;	
			case 22:
								
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				// Limited strings keep a prototype StringArray that carries their length limit.
				// Unbounded strings in the value-type 1 case use a plain StringArrayRef.
				result = new StringArrayRef(arrName, signature)
				{	
					/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private StringArray newValue;
	
					StringArrayRef setNewValue(StringArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (StringArray)newValue.clone();
						}
						catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((StringArray)array);
				break;	
			case 1:
				 result = new StringArrayRef(arrName, signature);		
				break;	
			case 17:
				 result = new DateArrayRef(arrName, signature);
				break;
			case 18:
				 result = new TimeArrayRef(arrName, signature);
				break;
			case 19:
				
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new TimestampArrayRef(arrName, signature)
				{
					/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private TimestampArray newValue;
	
					TimestampArrayRef setNewValue(TimestampArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (TimestampArray)newValue.clone();
						}
						catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((TimestampArray)array);
				break;
			case 23:
				
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new MonthIntervalArrayRef(arrName, signature)
				{
					/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private MonthIntervalArray newValue;
	
					MonthIntervalArrayRef setNewValue(MonthIntervalArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (MonthIntervalArray)newValue.clone();
						}
						catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((MonthIntervalArray)array);
				break;
			case 24:
				
				array = buildValueArray(
					eglProgram,
					subArray,
					arrName,
					isNillable,
					nullStatus,
					size,
					capacity,
					incrementSize);
				result = new SecondIntervalArrayRef(arrName, signature)
				{
					/*serialization support*/
					private static final long serialVersionUID = 70L;			
					private SecondIntervalArray newValue;
	
					SecondIntervalArrayRef setNewValue(SecondIntervalArray vector) 
					{
						newValue = vector;
						return this; 
					}
				
					public void createNewValue(Program eglProgram)
					 throws JavartException
					{
						try {
							this.value = (SecondIntervalArray)newValue.clone();
						}
						catch(CloneNotSupportedException e){
						}
					}
				}.setNewValue((SecondIntervalArray)array);
				break;
			// A value type with no case leaves the result null.
			default:
			}
		}
		return result;
	}
	
	/**
	 * Signature layout: an optional '1' for overlay, an optional '?' for nillable, the type
	 * character, then the length for sized types, then ':' and the decimals for decimal types,
	 * then ';'. Example: (8, 9, 2, false, true) gives "?d9:2;", and (2, 10, 0, false, false) gives
	 * "C10;".
	 */
	private static String getSignature(byte eglType, int len, int dec, boolean onOverlay, boolean isNillable)
	{
		StringBuffer result = new StringBuffer();
		if (onOverlay)
			result.append('1');
		if(isNillable)
			result.append('?');		
		
		boolean isSized = true;
		boolean isDecimal = false;
		int c = 0;	
		
		switch(eglType)
		{
			// Binary and the numeric codes are decimal types, so they always carry ":decimals",
			// even ":0". Binary length 9 with no decimals gives "b9:0;".
			case 1 :
				isDecimal = true;
				c = 'b';
				break;		
			case 2 :
				c = 'C';
				break;
			case 3 :
				c = 'D';
				break;
			case 4 :
				c = 'X';
				break;
			case 5 :
				c = 'M';
				break;
			case 6 :
				c = 'N';
				isDecimal = true;
				break;
			case 7 :
				c = 'n';
				isDecimal = true;
				break;
			case 8 :
				c = 'd';
				isDecimal = true;
				break;
			case 99 :
				c = '9';
				isDecimal = true;
				break;
			case 9 :
				c = 'p';
				isDecimal = true;
				break;
			case 11 :
				c = 'U';
				break;
			case 23 :
				c = 's';
				break;
			// Unknown codes are neither sized nor decimal, so they produce "A;" with no length.
			default:
				isSized = false;
				c = 'A';
				break;
		}
		result.append((char)c);
		if(isSized)
			result.append(len);
		if(isSized && isDecimal)
			result.append(':');
		if(isDecimal)
			result.append(dec);
		if(result.length() > 0)
			result.append(';');
		return result.toString();
	}

	/** 
	 * 	Return the parameters of the operation, ordered as named in funcParms.
	 * 	If funcParms is empty or names an unknown parameter, the operation's own
	 * 	parameter order is returned.
	 */
	public static EDataDeclaration[] getParams(
		EOperation op,
		String funcParms) {
		// With no name list, the operation's own order is returned unchanged.
		EDataDeclaration ddd[] = op.getParameters();
		if (funcParms == null || funcParms.length() == 0) {
			return ddd;
		}
		// Names are space-separated and matched case-insensitively against each declared name
		// after fixName. A declared "order" is keyed as "ORDER".
		StringTokenizer parms = new StringTokenizer(funcParms," ");
		Hashtable cache  = new Hashtable();		

		for(int i=0; i < ddd.length; i++){
			cache.put(fixName(ddd[i].getName()).toUpperCase(),ddd[i]);
		}
		ArrayList datadds = new ArrayList();
		int count = 0;
		while(parms.hasMoreElements()){
			String p = parms.nextToken().toUpperCase();				
			Object obj = cache.get(p);
			// A name with a leading underscore that does not match is retried without it, so
			// "_order" finds "ORDER".
			if(obj == null && p.length()> 1 && p.charAt(0) == '_')
			obj = cache.get(p.substring(1));
			
			// One unknown name abandons the reordering, and the operation's own order is returned.
			if(obj == null) {
				datadds = null;
				break;				
			}
			// Declared parameters that are not named are left out of the result, and a name listed
			// twice appears twice.
			datadds.add(obj);
			count++;			
		}
		if(datadds != null)
			ddd = (EDataDeclaration [])	datadds.toArray(new EDataDeclaration[datadds.size()]);
		return ddd;
	}

	/**
	 * Replaces each character that is not valid in a Java identifier at its position with '_'. The
	 * length stays the same, so indices in value and name line up. "my-param" becomes "my_param",
	 * and "2x" becomes "_x". Null maps to "null", and an empty string is returned unchanged.
	 */
	private static String fixName(String value) {
		if(value == null) return "null";
		if(value.length()==0) return value;
		StringBuilder name = new StringBuilder(value);
	        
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
