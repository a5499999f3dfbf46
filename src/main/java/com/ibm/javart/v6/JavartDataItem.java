/*
 * Defines the shared base for data items that live inside a container's byte layout. Each item
 * records its level, its physical and logical byte offsets, a repeat count (occurs) and an
 * optional multi-dimensional shape. The constructor registers the item with its parent; items
 * inside a DataTable learn their occurs only later, when the table is set up. Subscripts are
 * flattened to one occurrence index by computeSubscript and mapped to byte positions by getOffset
 * and getLogicalOffset. Dynamic operations (nullable assign, compareTo, setContent, contains) use
 * reflection to reach the typed overloads a subclass declares; the base typed overloads throw.
 * Null-versus-empty handling depends on the kind of parent, and some program types also get
 * per-occurrence modified and selected flags.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.forms.PrintForm;
import com.ibm.javart.v6.forms.TextForm;
import com.ibm.javart.v6.forms.TuiField;
import com.ibm.javart.v6.server.sql.JdbcRecord2;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Subclasses supply the storage format through the abstract conversion, cache and length methods.
 * They opt into each value type by overriding the matching assign, compareTo, contains or
 * conversion method.
 */
abstract public class JavartDataItem implements Content
{
    /**
     * Owning program; contains() writes the found index into its ezeArrayIndex, and the
     * constructor reads its type.
     */
    private App app;
    private String name;
    /**
     * Holds one of SINGLE, SHARED_SINGLE, UNION, GROUP, MEMBER or LEVEL_77; mutate() can change
     * SINGLE to SHARED_SINGLE later.
     */
    private int level;
    /**
     * Index of this item in the parent's item list, set by containerPosition; getChildren scans
     * the list from the next index.
     */
    private int position;
    /**
     * Number of occurrences; for a multi-dimensional item this is the flat count that
     * computeSubscript indexes into.
     */
    private int occurs;
    /**
     * Byte stride between consecutive occurrences of a one-dimensional item, as used by getOffset.
     */
    private int occursOffset;
    /**
     * Start of occurrence 0 in the container's data buffer; mutate() sets it equal to
     * logicalOffset.
     */
    private int physicalOffset;
    /**
     * Start of occurrence 0 in the logical layout; group membership in getChildren and
     * setFromOffsetBytes both work in these offsets.
     */
    private int logicalOffset;
    private int length;
    /**
     * False while a DataTable child still waits for table setup; while false, getOccurs and
     * checkIndex trigger that setup.
     */
    private boolean occursSet;
    private Container parent;
    /**
     * Number of array dimensions; 1 unless setupMultiDimensionalArray is called.
     */
    private int dimensions=1;
    /**
     * Per-dimension occurrence counts with the innermost (fastest varying) dimension at index 0;
     * null for one-dimensional items.
     */
    private int[] occursList;
    /**
     * Per-dimension byte strides, indexed like occursList.
     */
    private int[] occursOffsetList;
    /**
     * sizes[k] is the number of flat occurrences covered by one step in dimension k; sizes[0] is
     * left unset and unused.
     */
    private int[] sizes;
    /**
     * One error slot per occurrence, allocated together with isModified and isSelected.
     */
    private String[] _errorMessage=null;
    private boolean[] isModified;
    private boolean[] isSelected;
    private String componentID;
    /**
     * When set, empty and initial-state requests go to this field instead of the data, and
     * itemChanged notifies it.
     */
    private TuiField tuifield = null;  
    
    /**
     * Container data buffer, fetched lazily by setupInternalData or getOccurs and dropped again by
     * freeInternalData.
     */
    InternalData internalData;
    
    static final char ZERO_CHAR = '0';
    /**
     * The character '0' as a byte in the native encoding, computed once at class load.
     */
    static final byte ZERO_CHAR_BYTE = JavartUtil.charToNativeByte(ZERO_CHAR);
    public static final boolean IS_ASCII = JavartSystem.isASCII();
    
    /**
     * These constants are stored in the level field; compareLogicalOffset also compares SINGLE
     * against getType().
     */
    public static final int SINGLE = 1;
    public static final int SHARED_SINGLE = 2;
    public static final int UNION = 3;
    public static final int GROUP = 4;
    public static final int MEMBER = 5;
    public static final int LEVEL_77 = 77;
    
    /**
     * All offsets and the length are taken as given; the item adds itself to the parent before its
     * occurs state and cache are prepared.
     */
    protected JavartDataItem(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset,
            int iPhysicalOffset, int iLogicalOffset, int iLength)
    {
        name = iName;
        app = iApp;
        parent = iParent;
        level = iLevel;
        occurs = iOccurs;
        occursOffset = iOccursOffset;
        physicalOffset = iPhysicalOffset;
        logicalOffset = iLogicalOffset;
        length = iLength;
        internalData = null;
        // Registration comes first, so the parent already lists this item when a subclass's
        // allocCache runs.
        if ( parent != null )
        {
            parent.addContent(this);
        }
        // Items in a data table get their occurs when the table is set up
        if ( parent instanceof DataTable )
        {
            occursSet = false;
        }
        else
        {
            occursSet = true;
        }
        // Only SINGLE and LEVEL_77 items own a cache, as usesCache decides; mutate() frees it
        // again when a SINGLE becomes SHARED_SINGLE.
        if ( usesCache() )
        {
            allocCache();
        }
        // These program types keep modified/selected state and error messages per occurrence
        if ( occursSet && (app.getType() == 507 || app.getType() == 1504 || app.getType() == 505) )
        {
            // The arrays are sized by occurs at construction and are created nowhere else.
            // DataTable children therefore never get them, and hasWebAttributes stays false for
            // them.
            isModified = new boolean[occurs];
            isSelected = new boolean[occurs];
            _errorMessage = new String[occurs];
        }
    }
    
    protected abstract void allocCache();
    /**
     * Copies one element from buf at offs into dst at dOffs, applying the given byte order;
     * setFromBytes uses it per occurrence.
     */
    protected abstract void convert(byte[] buf, int offs, byte[] dst, int dOffs, int order);
    /**
     * Like convert, but also translates character data from the named encoding; an unknown
     * encoding throws.
     */
    protected abstract void convertToLocal(byte[] buf, int offs, byte[] dst, int dOffs, int order, String encoding) throws UnsupportedEncodingException;
    protected abstract void convertFromLocal(byte[] buf, int offs, byte[] dst, int dOffs, int order, String encoding) throws UnsupportedEncodingException;
    protected abstract void freeCache();
   
    public TuiField getTuiField()
				{
					return tuifield;
				}
    
   		public void setTuiField(TuiField tuifield)
   				{
   					this.tuifield = tuifield;
   				}
   		
    /**
     * Base refusal for long values: each typed assign here throws ItemAssignmentException, so only
     * the overloads a subclass overrides accept data.
     */
    public void assign(int i,long value) throws InvalidIndexException,ItemAssignmentException,ResourceAccessException,UserOverflowException 
    {
        throw new ItemAssignmentException(this,"VGJ0116E",new Object[] { getQualifiedName(), Long.toString(value)});
    }
    /**
     * Date, time and timestamp assignments share one message key and report the offered value with
     * the qualified name.
     */
    public void assign(int i,DateValue value) throws JavartException
    {
    	throw new ItemAssignmentException(this,"VGJ0127E",new Object[] { getQualifiedName(), value});
    }
    public void assign(int i,DateTimeValue value) throws JavartException
    {
    	throw new ItemAssignmentException(this,"VGJ0127E",new Object[] { getQualifiedName(), value});
    }
    public void assign(int i,TimeValue value) throws JavartException
    {
    	throw new ItemAssignmentException(this,"VGJ0127E",new Object[] { getQualifiedName(), value});
    }
    public void assign(int i,TimestampValue value) throws JavartException
    {
    	throw new ItemAssignmentException(this,"VGJ0127E",new Object[] { getQualifiedName(), value});
    }
    public void assign(int i,BigInteger value) throws InvalidIndexException,ItemAssignmentException,ResourceAccessException,UserOverflowException 
    {
        throw new ItemAssignmentException(this,"VGJ0116E",new Object[] { getQualifiedName(), value.toString() });
    }
    public void assign(int i,JavartRecord r) throws ItemAssignmentException,InvalidIndexException,ResourceAccessException 
    {
        throw new ItemAssignmentException(this,"VGJ0124E",new Object[] { getQualifiedName(), r.getName() });
    }
    public void assign(int i,BigNumber value) throws InvalidIndexException,ItemAssignmentException,ResourceAccessException,UserOverflowException 
    {
        throw new ItemAssignmentException(this,"VGJ0116E",new Object[] { getQualifiedName(), value.toString() });
    }
    public void assign(int i,String value) throws InvalidIndexException,ItemAssignmentException,ResourceAccessException 
    {
        throw new ItemAssignmentException(this,"VGJ0115E",new Object[] { getQualifiedName(), value });
    }
    /**
     * Unwraps a NullableResult. A null value becomes SQL null or an empty value, depending on the
     * parent kind; any other value goes to the best-matching public assign(int, T) of the runtime
     * class.
     */
    public void assign(int i,NullableResult nr) throws JavartException 
    {
        Object o = nr.getValue();
        // shouldDoSetNull decides: an item in a plain record or form is emptied instead of nulled,
        // e.g. a text form field is set to blanks or zero.
        if(o == null)
        {
        	if(shouldDoSetNull())
        	{
        		setNull(i, true); // Null
        	}
        	else
        	{
        		setContentEmpty(i);
        	}
        }
        else
        {
            // Find the assign method in the interface
            Method method = null;
            Class c;
            // Long and Double are mapped to their primitive classes so that subclass overloads
            // such as assign(int, long) are found; other values are looked up by their own class.
            if ( o instanceof Long )
            	{
            		c=long.class;
            	}
            else if ( o instanceof Double )
            	{
            		c= double.class;
            	}
            else
            	{
            		c = o.getClass();
            	}
                        
            // Walks up the superclass chain until getMethod finds a public assign with that
            // parameter type. Interfaces are not tried, and a primitive class has no superclass,
            // so long.class and double.class get exactly one attempt.
            while( method == null && c != null )
                try {
                    method = getClass().getMethod("assign", new Class[]{ int.class, c } );
                } catch (Exception e)
                {
                    c = c.getSuperclass();
                }
            
            // When no overload matches anywhere in the chain, nothing is assigned and no exception
            // is raised.
            if ( method != null )
            {
                try {
                method.invoke(this, new Object[]{ new Integer(i), o } );
                } catch (IllegalAccessException e) {
                    // Should never happen
                } catch (InvocationTargetException e) {
                    // The typed assign's own exception is rethrown as a JavartException, so
                    // callers see the same error as a direct call.
                    throw (JavartException)(e.getCause());
                }
            }
        }    
    }
    
    /**
     * Same dispatch as the two-argument version, but it searches for assign(int, T, int) and
     * passes opcode through unchanged.
     */
    public void assign(int i, NullableResult nr, int opcode) throws JavartException 
    {
    	
        Object o = nr.getValue();
        if(o == null)
        {
        	if(shouldDoSetNull())
        	{
        		setNull(i, true); // Null
        	}
        	else
        	{
        		setContentEmpty(i);
        	}
        }
        else
        {
            // Find the assign method in the interface
            Method method = null;
            Class c;
            if ( o instanceof Long )
            	{
            		c=long.class;
            	}
            else if ( o instanceof Double )
            	{
            		c= double.class;
            	}
            else
            	{
            		c = o.getClass();
            	}
                        
            while( method == null && c != null )
                try {
                    method = getClass().getMethod("assign", new Class[]{ int.class , c , int.class} );
                } catch (Exception e)
                {
                    c = c.getSuperclass();
                }
            
            if ( method != null )
            {
                try {
                method.invoke(this, new Object[]{ new Integer(i), o ,new Integer(opcode)} );
                } catch (IllegalAccessException e) {
                    // Should never happen
                } catch (InvocationTargetException e) {
                    throw (JavartException)(e.getCause());
                }
            }
        }
        
    }    
    public abstract String assignDebugValue(int i,String r);
        
    /**
     * Goes through toVGJBigNumber, which throws ConversionException in this base class; numeric
     * subclasses make this work by overriding that method.
     */
    public BigInteger bigIntegerValue(int idx) throws ConversionException,DataFormatException,InvalidIndexException,MaximumValueOverflowException,ResourceAccessException 
    {
        return toVGJBigNumber(idx).bigIntegerValue();
    }
    
    /**
     * Valid indexes are 0 to occurs-1. For a DataTable child whose occurs is not yet set,
     * getOccurs runs the table setup first.
     */
    public void checkIndex(int idx) throws InvalidIndexException, ResourceAccessException
    {
        int i = occurs;
        if ( !occursSet )
        	{
        		i = getOccurs();
        	}
        if ( idx < 0 || idx >= i )
        {
            // The message shows the 1-based position: with occurs 5, idx 5 is reported as 6.
            throw new InvalidIndexException(this, "VGJ0105E", 
                                            new Object[] { String.valueOf(idx+1), getQualifiedName() });
        }
    }

    /**
     * Tests whether offset is the start of any occurrence or, for SINGLE-type items only, lies
     * strictly inside one. Example: occurrence at 10 with 4 bytes matches 10 for every item and 11
     * to 13 only for SINGLE; 14 does not match.
     */
    public boolean compareLogicalOffset(int offset)
    {
        try {
            int offs = 0;
            int len = getOccurs();
            for ( int i = 0; i < len; i++ )
            {
                // The logical offset is recomputed for each occurrence, so multi-dimensional
                // strides are honoured.
                offs = getLogicalOffset(i);
                if ( offs == offset )
                {
                    return true;
                }
                else if (
                       offset > offs &&
                       offset < offs + getLengthInBytes() &&
                       getType() == JavartDataItem.SINGLE)
                {
                    return true;
                }
            }
        } catch (ResourceAccessException vgjx)
        {
            // Can't get occurs
            return false;
        }
        return false;
    }
    
    public int compareTo(Object value) throws JavartException
    {
        return compareTo(0, value);
    }
    
    /**
     * Unwraps non-reference Content and NullableResult values, then reflects to a typed
     * compareTo(int, T) declared by the runtime class; the result follows the usual negative,
     * zero, positive convention.
     */
    public int compareTo(int i, Object value) throws JavartException 
    {
        if(value instanceof Content)
        {
        	Content cont = (Content)value;
        	// A reference Content cannot be compared and throws; a value Content is replaced by
        	// its actual content and compared again.
        	if(cont.isRef() == false)
        	{
        		return this.compareTo(i, cont.getActualContent());
        	}
        	else
        	{
        		throw new DynamicAccessException(this,"VGJ0126E", new Object[] { this.getName(), cont.getName() });
        	}
        }
        else if(value instanceof NullableResult)
        {
        	NullableResult nr = (NullableResult)value;
        	Object x = nr.getValue();
        	// A null nullable value compares equal (0) to a null occurrence and greater (1) for
        	// any non-null occurrence.
        	if(x == null)
        	{
        		if(isNull(i))
        			return 0;
        		else 
        			return 1;
        	}
        	else
        	{
        		return this.compareTo(i,x);
        	}
        			
        }
        else if ( value == null )
        {
        	throw new DynamicAccessException(this,"VGJ0126E", new Object[] { this.getName(), "nil" });
        }
        else
        {
            // Find the compareTo method in the interface
            Class c = value instanceof Long ? long.class : value.getClass();
            // The occurrence index is boxed so that reflection can pass it as the int parameter.
            Object[] args = new Object[] { new Integer(i), value };
            Method method;
            
            try {
                // getMethod needs an exact parameter type, with no superclass walk as in assign.
                // An Integer value therefore needs a compareTo(int, Integer) overload, or it ends
                // in DynamicAccessException.
                method = getClass().getMethod("compareTo", new Class[]{ int.class, c } );
                Integer result = (Integer)(method.invoke(this, args));
                return result.intValue();
            } catch (NoSuchMethodException e) {
                throw new DynamicAccessException(this, "VGJ0126E", new Object[] { this.getName(), value });
            } catch (IllegalAccessException e) {
                // Access failures and non-Javart exceptions from the target yield -1 instead of an
                // exception.
                return -1;
            } catch (InvocationTargetException e) {
                if ( e.getTargetException() instanceof JavartException )
                {
                	throw (JavartException)(e.getTargetException());
                }
                else
                {
                    return -1;
                }
            }
        }
    }
    
    public int compareTo(long value) throws JavartException
    {
        return compareTo(0, value);
    }
    
    /**
     * Boxing to Long sends the value through the Object dispatch, which maps it back to long.class
     * and reaches the most derived public compareTo(int, long).
     */
    public int compareTo(int i, long value) throws JavartException 
    {
        return compareTo(i, new Long(value));
    }
    
    /**
     * Flattens a 2-D subscript in row-major order: s0 is the outer dimension (occursList[1]), s1
     * the inner one (occursList[0]). Each out-of-range subscript reports its 1-based value and its
     * position.
     */
    public int computeSubscript(int s0, int s1) throws InvalidIndexException
    {
        if ( s0 < 0 || s0 >= occursList[1] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s0+1), "1", getQualifiedName() });
        }
        
        if ( s1 < 0 || s1 >= occursList[0] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s1+1), "2", getQualifiedName() });
        }
        
        // sizes[1] equals occursList[0]. With occursList {4, 3}, (2, 1) gives 2*4 + 1 = 9.
        return s0*sizes[1] + s1;
            
    }
    
    /**
     * 3-D form; subscript sN is checked against occursList[2-N], so the first subscript belongs to
     * the outermost dimension.
     */
    public int computeSubscript(int s0, int s1, int s2) throws InvalidIndexException
    {
        if ( s0 < 0 || s0 >= occursList[2] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s0+1), "1", getQualifiedName() });
        }
        
        if ( s1 < 0 || s1 >= occursList[1] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s1+1), "2", getQualifiedName() });
        }
        
        if ( s2 < 0 || s2 >= occursList[0] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s2+1), "3", getQualifiedName() });
        }
        
        // With occursList {2, 3, 4}, sizes is {-, 2, 6}; (3, 2, 1) gives 18 + 4 + 1 = 23, the last
        // of the 24 flat occurrences.
        return s0*sizes[2] + s1*sizes[1] + s2;
            
    }
    
    /**
     * 4-D form of the same row-major flattening, with the last subscript varying fastest.
     */
    public int computeSubscript(int s0, int s1, int s2, int s3) throws InvalidIndexException
    {
        if ( s0 < 0 || s0 >= occursList[3] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s0+1), "1", getQualifiedName() });
        }
        
        if ( s1 < 0 || s1 >= occursList[2] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s1+1), "2", getQualifiedName() });
        }
        
        if ( s2 < 0 || s2 >= occursList[1] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s2+1), "3", getQualifiedName() });
        }
        
        if ( s3 < 0 || s3 >= occursList[0] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s3+1), "4", getQualifiedName() });
        }
        
        return s0*sizes[3] + s1*sizes[2] + s2*sizes[1] + s3;
            
    }
    
    /**
     * 5-D form; sizes[k] is the product of occursList[0..k-1].
     */
    public int computeSubscript(int s0, int s1, int s2, int s3,
            int s4) throws InvalidIndexException
    {
        if ( s0 < 0 || s0 >= occursList[4] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s0+1), "1", getQualifiedName() });
        }
        
        if ( s1 < 0 || s1 >= occursList[3] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s1+1), "2", getQualifiedName() });
        }
        
        if ( s2 < 0 || s2 >= occursList[2] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s2+1), "3", getQualifiedName() });
        }
        
        if ( s3 < 0 || s3 >= occursList[1] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s3+1), "4", getQualifiedName() });
        }
        
        if ( s4 < 0 || s4 >= occursList[0] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s4+1), "5", getQualifiedName() });
        }
        
        return s0*sizes[4] + s1*sizes[3] + s2*sizes[2] + s3*sizes[1] + s4;
            
    }
    
    /**
     * 6-D form; the bounds checks run from the outermost subscript inward.
     */
    public int computeSubscript(int s0, int s1, int s2, int s3,
            int s4, int s5) throws InvalidIndexException
    {
        if ( s0 < 0 || s0 >= occursList[5] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s0+1), "1", getQualifiedName() });
        }
        
        if ( s1 < 0 || s1 >= occursList[4] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s1+1), "2", getQualifiedName() });
        }
        
        if ( s2 < 0 || s2 >= occursList[3] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s2+1), "3", getQualifiedName() });
        }
        
        if ( s3 < 0 || s3 >= occursList[2] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s3+1), "4", getQualifiedName() });
        }
        
        if ( s4 < 0 || s4 >= occursList[1] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s4+1), "5", getQualifiedName() });
        }
        
        if ( s5 < 0 || s5 >= occursList[0] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s5+1), "6", getQualifiedName() });
        }
        
        return s0*sizes[5] + s1*sizes[4] + s2*sizes[3] + s3*sizes[2] + s4*sizes[1] + s5;
            
    }
    
    /**
     * 7-D form, the largest the array-based dispatcher handles.
     */
    public int computeSubscript(int s0, int s1, int s2, int s3,
            int s4, int s5, int s6) throws InvalidIndexException
    {
        if ( s0 < 0 || s0 >= occursList[6] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s0+1), "1", getQualifiedName() });
        }
        
        if ( s1 < 0 || s1 >= occursList[5] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s1+1), "2", getQualifiedName() });
        }
        
        if ( s2 < 0 || s2 >= occursList[4] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s2+1), "3", getQualifiedName() });
        }
        
        if ( s3 < 0 || s3 >= occursList[3] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s3+1), "4", getQualifiedName() });
        }
        
        if ( s4 < 0 || s4 >= occursList[2] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s4+1), "5", getQualifiedName() });
        }
        
        if ( s5 < 0 || s5 >= occursList[1] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s5+1), "6", getQualifiedName() });
        }
        
        if ( s6 < 0 || s6 >= occursList[0] )
        {
            throw new InvalidIndexException(this, "VGJ0104E", 
                    new Object[] { String.valueOf(s6+1), "7", getQualifiedName() });
        }
        
        return s0*sizes[6] + s1*sizes[5] + s2*sizes[4] + s3*sizes[3] + s4*sizes[2] +
        	s5*sizes[1] + s6;
            
    }
    
    /**
     * Calculates the subscript for an array element
     */
    public int computeSubscript(int[] indices) throws InvalidIndexException
    {
        // The pre-check pairs indices[i] with occursList[length-1-i] and compares upper bounds
        // only. A too-large subscript gives Integer.MAX_VALUE instead of an exception, while a
        // negative one reaches the fixed-arity overload, which throws.
        for ( int i = 0, j = indices.length - 1; i < indices.length; i++, j-- )
        {
            if ( indices[i] >= occursList[j] )
            {
                // Return an illegal value to avoid a JavartException
                return Integer.MAX_VALUE;
            }
        }
        // Only 2 to 7 subscripts are supported; any other count returns -1.
        switch( indices.length )
        {
	        case  2: return computeSubscript(indices[0],indices[1]);
	        case  3: return computeSubscript(indices[0],indices[1],indices[2]);
	        case  4: return computeSubscript(indices[0],indices[1],indices[2],indices[3]);
	        case  5: return computeSubscript(indices[0],indices[1],indices[2],indices[3],indices[4]);
	        case  6: return computeSubscript(indices[0],indices[1],indices[2],indices[3],indices[4],indices[5]);
	        case  7: return computeSubscript(indices[0],indices[1],indices[2],indices[3],indices[4],indices[5],indices[6]);
	        default: return -1;
        }
    }
    
    public App getApp()
    {
        return app;
    }
    
    public abstract String getAttributes();
    
    /**
     * Collects the direct members of a UNION or GROUP item, matched by contiguous logical offsets
     * inside its byte span. Other levels, and items without a parent, get an empty list.
     */
    public ArrayList getChildren() throws ResourceAccessException
    {
        ArrayList children = new ArrayList();
        
        if ( ( parent != null ) && ( level == UNION || level == GROUP ) )
        {
            // Getting occurs here may run the DataTable setup as a side effect.
            int occurs = getOccurs();
            boolean inTable = parent instanceof DataTable;
            
            int offs = logicalOffset;
            int end = offs + getLengthInBytes();
            int nextChildOffset = offs;
            ArrayList itemList = parent.getItemList();
            int listSize = itemList.size();
            // The scan stops at the end of the list or when the next expected offset reaches the
            // end of the group's span.
            for ( int i = position + 1; i < listSize && nextChildOffset < end; i++ )
            {
                JavartDataItem item = (JavartDataItem)itemList.get(i);
                // Only an item that starts exactly at the expected offset counts. Deeper members
                // that start inside a child's span are skipped, so only direct children are kept.
                if ( item.logicalOffset == nextChildOffset )
                {
                    children.add(item);
                    // For a single, non-table group the whole child array is stepped over.
                    // Example: a child of 2 bytes occurring 3 times moves the offset by 6.
                    if ( occurs <= 1 && !inTable )
                        {
                    		nextChildOffset += item.getLengthInBytes() * item.getOccurs();
                        }
                    else
                    {
                        // Inside a repeated or table group, a child with more dimensions than the
                        // group advances by its innermost row (length times occursList[0]);
                        // otherwise it advances by one element.
                        if(item.dimensions > dimensions)
                            nextChildOffset += item.getLengthInBytes() * item.getLowestDimensionOccurs();
                        else                            
                            nextChildOffset += item.getLengthInBytes();
                    }
                }
            }
            return children;
        }
        else
        {
            return children;
        }
    }
    
    public Container getContainer()
    {
        return parent;
    }
    
    public abstract byte getCSOType();
    
    /**
     * Builds the 9-byte parameter descriptor. Byte 0 holds a constant, bytes 1-4 and 6-7 hold the
     * total byte length in the requested byte order, byte 5 holds the type code, and byte 8 holds
     * 0xff.
     */
    public byte[] getDescription(int iByteOrder) throws ResourceAccessException
    {
        
        // Total length covers all occurrences: 4-byte elements occurring 10 times give 40.
        int totalByteLength = getLengthInBytes() * getOccurs();
        
        byte[] description = new byte[ 9 ]; 
        
        description[0] = (byte)0xF3;
        description[5] =getCSOType();
        description [8] = (byte) 0xff;
            
        CSOIntConverter.get4Bytes(totalByteLength,iByteOrder,description,1);
        CSOIntConverter.get2Bytes(totalByteLength,iByteOrder,description,6);
        
        return description;
    }
    
    public int getDimensions(){
        return dimensions;
    }
    
    protected byte[] getFillerBytes()
    {            
        return ChaItem.BLANK_BYTES;
    }
    
    /**
     * Copies one whole element, getLengthInBytes bytes from its physical offset in the container
     * buffer, into a new array, fetching the buffer first if needed.
     */
    protected byte[] getGroupData(int i) throws ResourceAccessException
    {
        byte[] groupData = new byte[getLengthInBytes()];
        if ( internalData == null )
        {
            setupInternalData();
        }
        internalData.getBytes( getOffset(i), groupData );
        return groupData;
    }
    
    public int getLength()
    {
        return length;
    }
    
    public abstract int getLengthInBytes();
    
    public int getLevel() {
        return level;
    }
    
    public int getLogicalOffset() 
    {
        return logicalOffset;
    }
    
    /**
     * Translates the physical position of occurrence i into the logical layout. Example: physical
     * 100, logical 20, stride 8, i = 2 gives 116 - 100 + 20 = 36.
     */
    int getLogicalOffset(int i) 
    {
        return getOffset(i) - physicalOffset + logicalOffset;
    }
    
    /**
     * occursList[0] is the innermost dimension, so this is the row length; a one-dimensional item
     * answers its full occurs.
     */
    protected int getLowestDimensionOccurs() throws ResourceAccessException
    {
        if ( dimensions == 1)
        {
            return getOccurs();
        }
        else
        {
            return occursList[0];
        }
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * For a DataTable child not yet set, each call runs the table setup and caches the table's
     * data buffer, until setOccurs marks the count as set.
     */
    public int getOccurs() throws ResourceAccessException
    {
        if ( !occursSet && parent instanceof DataTable )
        {
            DataTable table = (DataTable)parent;
            table.setup();
            internalData = table.getData();
        }
        return occurs;
    }
    
    public int getOccursOffset() 
    {
        return occursOffset;
    }
    
    /**
     * Turns a flat occurrence index into a byte position in the container buffer.
     */
    int getOffset(int i) 
    {
        if(dimensions == 1)            
            return physicalOffset + i * occursOffset;
        else
        {
            // Splits i into per-dimension subscripts: dimension 0 is i mod occursList[0], and each
            // later dimension k is (i / sizes[k]) mod occursList[k].
            int offsetVal = ((i % occursList[0]) * occursOffsetList[0]);
            // Example: occursList {4, 3}, strides {2, 8}, i = 9 gives 1*2 + 2*8 = 18 bytes past
            // physicalOffset.
            for(int k=1; k < dimensions; k++)
                offsetVal += ((i / sizes[k]) % occursList[k]) * occursOffsetList[k];                
            
            return physicalOffset + offsetVal;
        }
    }
    
    abstract void getOffsetBytes(byte[] buf, int os, String encoding) throws UnsupportedEncodingException, ResourceAccessException;
    
    abstract void getOffsetBytes(byte[] buf, int os) throws ResourceAccessException;
    
    /**
     * Prefixes the parent's name when there is one, e.g. "rec.amount"; these names appear in the
     * error messages.
     */
    public String getQualifiedName()
    {
        if ( parent != null )
        {
            return new StringBuffer().append(parent.getName()).append(".").append(name).toString();
        }
        else
        {
            return name;
        }
    }

    public abstract int getType();
    
    public abstract Object getValue(int idx) throws DataFormatException, InvalidIndexException, ResourceAccessException;
    
    boolean isDoubleByte() 
    {
        return false;
    }
    
    public boolean isGroup() 
    {
        return level == GROUP;
    }

    public boolean isLevel77()
    {
        return level == LEVEL_77;
    }

    public boolean isLowLevel ()
    {
        return level == SINGLE || level == SHARED_SINGLE || level == MEMBER;
    }
    
    public boolean isMember ()
    {
        return level == MEMBER;
    }
    
    /**
     * Convenience form for occurrence 0; an index error counts as not null.
     */
    public boolean isNull()
    {
        try
        {
            return isNull(0);
        }
        catch(InvalidIndexException iix)
        {
            return false;
        }
    }
    
    /**
     * The base item is never null; nullable subclasses override this together with setNull.
     */
    public boolean isNull(int idx) throws InvalidIndexException
    {
        return false;
    }
    
    public boolean isSharedSingle() 
    {
        return level == SHARED_SINGLE;
    }
    
    public boolean isSingle() {
        return level == SINGLE;
    }

    /**
     * Convenience form for occurrence 0; an index error counts as not truncated.
     */
    public boolean isTrunc()
    {
        try
        {
            return isTrunc(0);
        }
        catch (InvalidIndexException iix)
        {
            return false;
        }
    }
    
    public boolean isTrunc(int idx) throws InvalidIndexException
    {
        return false;
    }
    
    public boolean isUnion 
    (
    ) 
    {
        return level == UNION;
    }

    boolean isVarLength() 
    {
        return false;
    }

    /**
     * Notifies dependents after occurrence idx changes: it sets the selected flag when flags exist
     * and has the TUI field take over the assigned value.
     */
    protected void itemChanged(int idx) 
    {
        if(isSelected != null) 
            setSelected(idx, true);            
        if( tuifield != null)
        	tuifield.useAssignedValue(idx);
        
    }    

    public long longValue(int idx) throws ConversionException,DataFormatException,InvalidIndexException,ResourceAccessException 
    {
        throw new ConversionException(this,"VGJ0117E",new Object[] { getQualifiedName() });
    }    
    
    /**
     * Makes the item read directly from its logical position. A SINGLE item frees its cache before
     * it becomes SHARED_SINGLE, so usesCache is false afterwards; other levels change only their
     * offset.
     */
    void mutate() 
    {
        physicalOffset = logicalOffset;
        if ( level == SINGLE ) 
        {
            freeCache();
            level = SHARED_SINGLE;
        }
    }
    
    public abstract void setElementFromBytes(int ix,byte[] obuf,int os) throws DataFormatException, InvalidIndexException, ResourceAccessException;
        
    public abstract void setEmpty() throws ResourceAccessException;
    
    /**
     * Fills every occurrence from buf, where the elements are packed back to back. Each element is
     * converted through a reused scratch buffer and then stored by setElementFromBytes.
     */
    public void setFromBytes(byte[] buf,int bo) throws DataFormatException, ResourceAccessException
    {
        int len = getOccurs();
        
        try {
        int itemOffset = 0;
        int itemLength = getLengthInBytes();
        byte[] obuf = new byte[itemLength];
        
            for ( int i = 0; i < len; i++ )
            {
                // Elements are read at multiples of the element length, not of occursOffset.
                // Example: with 4-byte elements, occurrences 0, 1 and 2 come from bytes 0, 4 and
                // 8.
                convert(buf,itemOffset,obuf,0,bo);
                setElementFromBytes(i,obuf,0);
                itemOffset += itemLength;
            }
        } catch (InvalidIndexException vgjx) { }
    }
    
    /**
     * Same sequential fill, with character data converted from the named encoding through
     * convertToLocal.
     */
    public void setFromBytes(byte[] buf, int bo, String encoding) throws UnsupportedEncodingException, DataFormatException, ResourceAccessException
    {
        int len = getOccurs();
        try {
        int itemOffset = 0;
        int itemLength = getLengthInBytes();
        byte[] obuf = new byte[itemLength];
        
        for ( int i = 0; i < len; i++ )
            {
                convertToLocal(buf,itemOffset,obuf,0,bo,encoding);
                setElementFromBytes(i,obuf,0);
                itemOffset += itemLength;
            }
        } catch (InvalidIndexException vgjx) { }
    }
    
    /**
     * Fills the first len occurrences from a buffer laid out like the logical record, reading each
     * element at its own logical offset.
     */
    void setFromOffsetBytes(byte[] buf, int bo, int len) throws DataFormatException, ResourceAccessException
    {
        int inputLen = buf.length;
        try {
        int itemLength = getLengthInBytes();
        byte[] obuf = new byte[itemLength];
        
            for ( int i = 0; i < len; i++ )
            {
                // Reading stops at the first occurrence that starts at or beyond the buffer's end;
                // earlier occurrences keep the values just stored.
                if ( getLogicalOffset(i) >= inputLen )
                {
                    return;
                }
                convert(buf,getLogicalOffset(i),obuf,0,bo);            
                setElementFromBytes(i,obuf,0);
            }
        } catch (InvalidIndexException vgjx) { }
    }

    /**
     * Encoding-aware form of the offset-based fill; the same early stop at the buffer's end
     * applies.
     */
    void setFromOffsetBytes(byte[] buf, int bo, String encoding, int len) throws UnsupportedEncodingException, DataFormatException, ResourceAccessException
    {
        int inputLen = buf.length;
        try {
        int itemLength = getLengthInBytes();
        byte[] obuf = new byte[itemLength];
        
            for ( int i = 0; i < len; i++ )
            {
                if ( getLogicalOffset(i) >= inputLen )
                {
                    return;
                }
                convertToLocal(buf,getLogicalOffset(i),obuf,0,bo,encoding);                
                setElementFromBytes(i,obuf,0);
            }
        } catch (InvalidIndexException vgjx) { }
    }
    /**
     * Records this item's index in the parent's item list; getChildren depends on it being
     * correct.
     */
    public void containerPosition(int index)
    {
        position = index;
    }
    
    /**
     * No-op in the base class; nullable subclasses override it.
     */
    public void setNull(int idx,boolean n) throws InvalidIndexException
    {
    }
    
    /**
     * Sets occurrence 0; an invalid index is ignored.
     */
    public void setNull(boolean n) 
    {
        try
        {
            setNull(0,n);
        }
        catch(InvalidIndexException iix)
        {
            // ignore
        }
    }
     
    /**
     * No-op in the base class; setContent calls it to pass a source SQL item's indicator on.
     */
    public void setNullIndicator(int idx, short ind)
    {
        return; // do nothing
    }
    
    /**
     * Marks occurs as known, which ends the deferred table setup in getOccurs and checkIndex. It
     * does not create the per-occurrence flag arrays.
     */
    void setOccurs(int occurs) 
    {
        this.occurs = occurs;
        occursSet = true;
    }
    
    /**
     * Fetches the container's data buffer only when none is cached and the parent is an
     * ItemContainer; for other parents internalData stays null.
     */
    void setupInternalData() throws ResourceAccessException
    {
        if ( internalData == null && parent instanceof ItemContainer )
        {
            ItemContainer ic = (ItemContainer)parent;
            internalData = ic.getData();
            // A DataTable may have no data until setup, so setup runs once and the data is fetched
            // again.
            if ( internalData == null && ic instanceof DataTable )
            {
                ((DataTable)ic).setup();
                internalData = ic.getData();
            }
        }
    }
    
    /**
     * Drops the cached buffer; the next getGroupData or setupInternalData fetches it anew.
     */
    void freeInternalData()
    {
        internalData = null;
    }
     
    /**
     * Sets up for an array that has more than one dimension.  Also
     *   intializes the array's sizes
     */
    public void setupMultiDimensionalArray(int[] iOccursList,int[] iOccursOffsetList)
    {
        // Needs at least two dimensions, since sizes[1] is written. The caller's arrays are kept
        // as given and shared from then on.
        dimensions = iOccursList.length;
        occursList = iOccursList;
        occursOffsetList = iOccursOffsetList;
        sizes = new int[dimensions];
        // The innermost dimension has stride 1 in flat indexing, so one step in dimension 1 covers
        // occursList[0] occurrences.
        sizes[1]=occursList[0];
        
        // Produce the inner size table that resolves the offset formula to two lookups per dimension
        for(int i=2; i<dimensions; i++)
            sizes[i] = sizes[i-1]*occursList[i-1];
    }

    public void setVarLength(boolean iVarLen) 
    {
        
    }

    
    /**
     * Wraps this item and one occurrence index as a parameter; getAt builds the same wrapper.
     */
    public CSOParameter subscriptedParameter(int idx)
    throws InvalidIndexException,ResourceAccessException
{
    return new SubscriptedParameter(this,idx);
}
    
    protected abstract byte[] toByteArray(int idx) throws InvalidIndexException,ResourceAccessException;
      
    /**
     * Returns the exception message instead of throwing, so a debugger display always gets a
     * string.
     */
    public String toDebugString(int i) 
    {
        try {
            return toString(i);
        } catch (JavartException vgjx) {
            return vgjx.getMessage();
        }
    }
    
    /**
     * Diagnostic form such as "(SomeItemClass) rec.amount", showing the runtime class and the
     * qualified name.
     */
    public String toString()
    {
        return new StringBuffer().append("(").append(getClass().getName()).append(") ").append(getQualifiedName()).toString();
    }

    public abstract String toString(int idx)
        throws DataFormatException, InvalidIndexException, ResourceAccessException;

    /**
     * In the base class clipping is identical to toString(idx); getContentString uses this for
     * occurrence 0.
     */
    public String toClippedString(int idx)
        throws DataFormatException, InvalidIndexException, ResourceAccessException
    {
        return toString(idx);
    }

    /**
     * Base refusal; numeric subclasses override it, and bigIntegerValue depends on it.
     */
    public BigNumber toVGJBigNumber(int idx) throws ConversionException,DataFormatException,InvalidIndexException,MaximumValueOverflowException,ResourceAccessException 
    {
        throw new ConversionException(this,"VGJ0118E",new Object[] { getQualifiedName() });
    }

    /**
     * Decides in the constructor whether allocCache runs.
     */
    boolean usesCache() 
    {
        return level == SINGLE || level == LEVEL_77;
    }
        
    /**
     * Base items accept no value; subclasses override these checks for the types they store.
     */
    public boolean validForAssignment(long value)
        {
            return false;
        }

    public boolean validForAssignment(BigNumber value)
        {
            return false;
        }

    public boolean validForAssignment(String value)
        {
            return false;
        }
    /**
     * True only when the constructor created the per-occurrence arrays; the flag and error methods
     * below need this.
     */
    public boolean hasWebAttributes()
	{
		return (isModified !=  null && isSelected !=null);
	}
    
    /**
     * Scans all occurs entries and stops at the first modified occurrence.
     */
    public boolean isAnyModified()
    {
    	for ( int i = 0; i < occurs; i++ )
        {
			if(isModified[i])
				return true;
        }
		return false;
    }
       
    public boolean isModified()
	    {
	    	return isModified(0);
	    }

	/**
	 * Index is 0-based and used without a range check against occurs.
	 */
	public boolean isModified(int idx)
	    {
              	return isModified[idx];	    	
	    }
	
	public boolean isSelected()
    {
    	return isSelected(0);
    }
	
	public boolean isSelected(int idx)
    {
		
          	return isSelected[idx];    	
    }
	
	/**
	 * Resets both the modified and the selected flags for every occurrence.
	 */
	public void setAttrClear()
	{
		for ( int i = 0; i < occurs; i++ )
        {
              	isModified[i] = false;
              	isSelected[i] = false;
        }
		
	}
	public abstract void setInputValue(int i,String string) throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException;
		
    public void setModified(int idx, boolean b)
    {  
    	isModified[idx] = b;
    }
    
    public void setModified(boolean b)
    {
    	setModified(0,b);
    }
    
    public void setSelected(int idx, boolean b)
    {
    	isSelected[idx] = b;
    }

    public void setSelected(boolean b)
    {
    	setSelected(0,b);
    }
	
    /**
     * Loops to the occurs field directly, without the deferred table setup that getOccurs
     * performs.
     */
    public void setSelectedAll(boolean b)
    throws ResourceAccessException
{
	for ( int i = 0; i < occurs; i++ )
    {
		setSelected(i,b);
    }
}
    
    public void setInputError(String msgKey,Object[]substitutionValues)
    {
    	setInputError(0,msgKey, substitutionValues);
    } 
   
    /**
     * Fills the error slot of occurrence idx with a new empty string; the slot array exists only
     * when hasWebAttributes() is true.
     */
    public void setInputError(int idx,String msgKey,Object[]substitutionValues)
    {
		_errorMessage[idx]=new String();    
    }
    
    
	//get the component id of the data item identifier on the client side(js)
	public void setComponentID (String componentID)
	{
		this.componentID = componentID;
	}

	public String getComponentID()
	{
		return componentID;
	}

	/**
	 * Resolves a member by name through the owning record, e.g. key "zip" on item "rec.addr" looks
	 * up "rec.addr.zip". When the parent is not a JavartRecord, or no such item exists, it throws.
	 */
	public Content get(String key) throws DynamicAccessException
	{
		/*
		 * check if content of getContainer has the element value else throw
		 * exception
		 */
        Container container = this.getContainer();
        JavartDataItem item = null;
        if(container != null && 
                container instanceof JavartRecord){
            item = ((JavartRecord)container).getItemNamed(this.getQualifiedName() + "." + key);
        }
		if(item !=null)
		{
			return item;
		}
		throw new DynamicAccessException (this, "VGJ0009E", new Object[] { key, this.getName() });
	}
    
	public Content getAt(int n) throws InvalidIndexException, ResourceAccessException
	{
		return new SubscriptedParameter(this, n);
	}
    
    /**
     * The no-index content accessors all refer to occurrence 0.
     */
    public Object getContent() throws JavartException 
    {
        return this.getContent(0);
    }
    
    public Object getContentInPlus() throws JavartException 
    {
        return this.getContent();
    }
    
    /**
     * Uses the clipped string form of occurrence 0.
     */
    public String getContentString() throws JavartException
    {
        return toClippedString(0);
    }

	public Object getActualContent() throws JavartException
    {
		return this.getContent();
    }
	
    /**
     * A DynamicArray is spread over the occurrences, element i into occurrence i; any other value
     * goes to occurrence 0.
     */
    public void setContent(Object o) throws JavartException 
    {
        if(o instanceof DynamicArray)
        {
        	DynamicArray da = (DynamicArray)o;
        	for(int i = 0; i < da.size(); i++)
        	{
        		setContent(i, da.getAt(i));
        	}
        }
        else
        {
        	this.setContent(0,o);
        }
    }
    
    /**
     * Assigns o to occurrence occ. Records use the record overload, and value Contents are
     * unwrapped and assigned again. Other objects reflect to an exact-typed assign(int, T), with
     * Long mapped to long.
     */
    public void setContent(int occ, Object o) throws JavartException 
    {
        if ( o instanceof JavartRecord)
        {
            assign(occ,(JavartRecord)o);
        }
        else if (o instanceof Content)
        {
        	Content cont = (Content)o;
        	if(cont.isRef() == false)
        	{
        		this.setContent(occ, cont.getActualContent());
                // The null indicator is copied only after the value, so it reflects the source
                // item's indicator for the same occurrence.
                if(this instanceof SqlItem && cont instanceof SqlItem){
                    // the null indicator needs to be assigned
                    setNullIndicator(occ,((SqlItem)cont).getNullIndicator(occ));
                }
        	}
        	else
        	{
        		throw new DynamicAccessException(this,"VGJ0010E", new Object[] { this.getName(), cont.getName() });
        	}
        }
        else if ( o == null )
        {
        	throw new DynamicAccessException(this,"VGJ0010E", new Object[] { this.getName(), "nil" });
        }
        else
        {
            // Find the assign method in the interface
            Class c = o instanceof Long ? long.class : o.getClass();
            // Unlike the NullableResult assign, no superclass walk happens here; without an exact
            // overload the call throws DynamicAccessException.
            Object[] args = new Object[] { new Integer(occ), o };
            Method method;
            
            try {
                // Access failures and non-Javart exceptions from the target are swallowed, leaving
                // the occurrence unchanged.
                method = getClass().getMethod("assign", new Class[]{ int.class, c } );
                method.invoke(this, args);
            } catch (NoSuchMethodException e) {
                throw new DynamicAccessException(this, "VGJ0010E", new Object[] { this.getName(), o });
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
                
                if ( e.getTargetException() instanceof JavartException )
                {
                	throw (JavartException)(e.getTargetException());
                }
            }
        }
    }
    
    /**
     * Searches the occurrences from occ onward. For a NullableResult, the 1-based index of the
     * match (0 if none) is written into the program's ezeArrayIndex; other values are delegated by
     * reflection to a typed contains(int, T).
     */
    public boolean contains(int occ, Object o) throws JavartException 
    {
    	if(o instanceof Content)
    	{
    		Content cont = (Content)o;
        	if(cont.isRef() == false)
        	{
        		return this.contains(occ, cont.getActualContent());
        	}
        	else
        	{
        		throw new DynamicAccessException(this,"VGJ0126E", new Object[] { this.getName(), cont.getName() });
        	}
    	}
    	else if(o instanceof NullableResult)
    	{
    		NullableResult nr = (NullableResult)o;
    		
    		// A match is either both null, or both non-null and compareTo returning 0. Example:
    		// starting at 0, a match at occurrence 2 stores 3.
    		for( int i = occ; i < this.getOccurs(); i++)
    		{
    			if(this.isNull(i) && nr.isNull())
    			{
    				app.ezeArrayIndex.assign(0, i+1);
    				return true;
    			}
    			else if(!this.isNull(i) && !nr.isNull())
    			{
    				if(this.compareTo(i, nr.getValue()) == 0)
    				{
    					app.ezeArrayIndex.assign(0,i+1);
    					return true;
    				}
    			}
    		}
    		// Zero means not found.
    		app.ezeArrayIndex.assign(0, 0L);
    		return false;
    	}
    	else if ( o == null )
        {
        	throw new DynamicAccessException(this,"VGJ0126E", new Object[] { this.getName(), "nil" });
        }
    	else
    	{
    		// Find the contains method in the interface
            Class c = o instanceof Long ? long.class : o.getClass();
            Object[] args = new Object[] { new Integer(occ), o };
            Method method;
            
            try {
                // Exact parameter type lookup, as in compareTo; a missing overload throws.
                method = getClass().getMethod("contains", new Class[]{ int.class, c } );
                return ((Boolean)method.invoke(this, args)).booleanValue();
            } catch (NoSuchMethodException e) {
                throw new DynamicAccessException(this, "VGJ0126E", new Object[] { this.getName(), o });
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
                
                if ( e.getTargetException() instanceof JavartException )
                {
                	throw (JavartException)(e.getTargetException());
                }
            }
            // Reached after a swallowed access failure or non-Javart exception; both count as not
            // found.
            return false;
    	}
    	
    }

	public boolean contains(int idx, long l) throws JavartException 
	{
		return this.contains(idx, new Long(l));
	}

	/**
	 * Unlike getTuiField, an item without a TUI field throws here instead of returning null.
	 */
	public TuiField getContentsTuiField() throws DynamicAccessException{
		if ( tuifield != null ){
			return tuifield;
		}
		else
		{
			throw new DynamicAccessException(this, "VGJ0125E", new Object[] { this.getName() });
		}
		
	}
	
    /**
     * Applies to occurrence 0; in the base class setNull does nothing.
     */
    public void setContentNull() throws InvalidIndexException
    {
    	setNull(0, true);
    }

	/**
	 * Items without a parent are nulled. Text and print form fields are emptied. Record members
	 * are nulled only in a JdbcRecord2; parents of any other kind are nulled.
	 */
	protected boolean shouldDoSetNull()
	{
      	boolean doSetNull = true;
        if(parent != null)
        {
        	// The form test comes before the ItemContainer test, so a form parent is emptied even
        	// if it is also an ItemContainer.
        	if(parent instanceof TextForm || parent instanceof PrintForm)
        	{
        		doSetNull = false;
        	}
        	else if(parent instanceof ItemContainer)
        	{
        		// only SQL record members are set to null
        		if(parent instanceof JdbcRecord2)
        			doSetNull = true;
        		else
        			doSetNull = false;
        				
        	}
        }
		return doSetNull;
	}

	/**
	 * Picks null or empty with the same rule as the NullableResult assign, for occurrence 0.
	 */
	public void setContentNullOrEmpty() throws JavartException
    {
    	if(shouldDoSetNull())
    	{
    		setContentNull();
    	}
    	else
    	{
    		setContentEmpty();
    	}
    }
    
    /**
     * A TUI field empties itself. Low-level items clear their own data. Other levels recurse into
     * their direct children, which exist only for UNION and GROUP items.
     */
    public void setContentEmpty() throws JavartException
    {
      if(this.tuifield != null)
      {
           this.tuifield.setEmpty();
      }
      else
      {
          if (this.level == JavartDataItem.SINGLE || this.level == JavartDataItem.SHARED_SINGLE || this.level == JavartDataItem.MEMBER )
          {
            this.setEmpty();
          }
          else
          {
        	  // The null check is defensive, because getChildren returns a list in every shown
        	  // path.
        	  ArrayList members = this.getChildren();
        	  int numMembers = members == null ? 0 : members.size();
        	  for (int i = 0; i < numMembers; i++)
        	  {
        		  ((JavartDataItem)members.get(i)).setContentEmpty();
        	  }
          }
      }
    }
    
	/**
	 * return true if this is a numeric item
	 */	 
    public boolean isNumericItem()
    {
    	return false;
    }
    
    public boolean isDateTimeItem() 
    {
    	return false;
    }
	
    // need to clear based on the type of item
    private void clearValue(int i) throws JavartException
    {
		// Numeric items are cleared to 0 and all others to the empty string; both go through the
		// typed assign, so a subclass must accept that type.
		if(this.isNumericItem())
		{
			this.assign(i,0L);
		}
		else
		{
			this.assign(i,"");
		}
    }
        
    /**
     * Clears occurrence occ only. Groups pass the same occ to each direct child, and the TUI field
     * is not consulted, unlike the no-index form.
     */
    public void setContentEmpty(int occ) throws JavartException
    {
    	// If the level is not that of a single item
        	if (this.level != JavartDataItem.SINGLE && this.level != JavartDataItem.SHARED_SINGLE && this.level != JavartDataItem.MEMBER)
        	{
        		ArrayList members = this.getChildren();
        		int numMembers = members == null ? 0 : members.size();
        		for (int i = 0; i < numMembers; i++)
        		{
        			((JavartDataItem)members.get(i)).setContentEmpty(occ);
        		}
        	}
        	else
        	{
                // Single, Shared Single, Member
            		this.clearValue(occ);
        	}
    }

    /**
     * Setting content to a position is not supported for data items and always throws.
     */
    public void setContentPosition() throws DynamicAccessException
    {
    	throw new DynamicAccessException(this, "VGJ0013E", new Object[] { this.getName(), "position" });
    }
    
    /**
     * A TUI field returns to its initial state for occurrence 0; otherwise the item is emptied.
     */
    public void setContentInitial() throws JavartException
    {
    	if( this.tuifield != null ){
    		this.tuifield.setInitialState(0);
    	}
    	else
    		setContentEmpty();
    }
    

    /**
     * Substring access is not supported by the base item; string subclasses can override both
     * methods.
     */
    public String getContentSubstring(int from, int to) throws DynamicAccessException, InvalidIndexException, ResourceAccessException, DataFormatException
    {
            throw new DynamicAccessException( this, "VGJ0123E", new Object[]{ this.getName() });
    }

    public void setContentSubstring(int from, int to, Object o) throws JavartException
    {
            throw new DynamicAccessException(this, "VGJ0010E", new Object[]{this.getName(), JavartUtil.asString(o)});
    }
    
    public boolean invalidOnCall()
    {
    	return false;    	
    }

	/**
	 * Boxing routes the long through setContent(Object) and then to assign(int, long) on
	 * occurrence 0.
	 */
	public void setContent(long l) throws JavartException {
		this.setContent(new Long(l));
	}
	
	public void setContent(int occ, long l) throws JavartException {
		this.setContent(occ, new Long(l));
	}

	/**
	 * Exact string match against the subclass's attribute description.
	 */
	public boolean isa(String typeString) {
        return  getAttributes().equals(typeString);
	}
    
    /**
     * Subclasses create a copy placed in the given container, optionally at a given slot.
     */
    public abstract Content copy(Container parent) throws JavartException;  
    public abstract Content copy(Container parent, int slot) throws JavartException;

	public boolean isRef() {
		return false;
	}
    
    /**
     * Data items are values, not references, so they are never nil and cannot be set to nil or
     * re-pointed.
     */
    public boolean isNil()
    {
        return false;
    }
    
    public void setNil() throws DynamicAccessException
    {
        throw new DynamicAccessException(this, "VGJ0010E", new Object[] { this.getName(), "Nil" });
    }
	
	public Ref setActualContent(Content c) throws JavartException 
	{
		throw new DynamicAccessException(this, "VGJ0010E", new Object[] { this.getName(),
				JavartUtil.asString(c)});
	}
    
    
    /**
     * Rebinds the owning program, and with it the ezeArrayIndex that contains() updates.
     */
    public void setApp(App newApp)
    {
        app = newApp;
    }
 
    
    /**
     * Returns the stored array itself, innermost dimension first, or null for a one-dimensional
     * item.
     */
    public int[] getOccursList()
    {
        return occursList;
    	
    }
    
	/**
	 * These condition tests belong to other content kinds; a data item throws, naming itself and
	 * the test requested.
	 */
	public boolean isNumeric() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "numeric" });
	}
    
	public boolean isBlank() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "blanks" });
	}
    
	/**
	 * The I/O error-state tests likewise throw for a data item, each naming its condition.
	 */
	public boolean errIsDED() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "deadLock" });
	}
	
	public boolean errIsDUP() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "duplicate" });
	}
	
	public boolean errIsEOF() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "endOfFile" });
	}
	
	public boolean errIsERR() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "ioError" });
	}
	
	public boolean errIsFMT() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "invalidFormat" });
	}
	
	public boolean errIsFNA() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "fileNotAvailable" });
	}
	
	public boolean errIsFNF() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "fileNotFound" });
	}
	
	public boolean errIsFUL() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "full" });
	}
	
	public boolean errIsHRD() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "hardIoError" });
	}
	
	public boolean errIsNRF() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "noRecordFound" });
	}
	
	public boolean errIsUNQ() throws JavartException
	{
		throw new DynamicAccessException (this, "VGJ0021E", new Object[] { this.getQualifiedName(), "unique" });
	}
	

}
