package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;

/**
*
 * <h2>Summary</h2>
* A subclass of <code>VGJNumericItem</code> that
* represents a record item that has a primitive
* representation of binary2.
*
 * <h2>Inheritance Hierarchy</h2>
* <pre>
* Object
*     |--&gt; {@link com.ibm.vgj.wgs.VGJNumericItem VGJNumericItem}
*                 |--&gt; <strong>VGJBin2Dec</strong>
* </pre>
*/
public class VGJBin2Dec extends VGJNumericItem
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
    public static final String VERSION   = "4.5";

    /** Cached values - array of VGJBigNumbers. */
    private VGJBigNumber [] cache;

    // Maximum and minimum whole-number values for given decimals.
    // eg if decimals = 2, max and min = +327 / -327
    private final long MAX_LONG_VALUE = Short.MAX_VALUE / POWERS_OF_10[getDecimals()];
    private final long MIN_LONG_VALUE = Short.MIN_VALUE / POWERS_OF_10[getDecimals()];
    // Maximum and minimum values of VGJBigNumber constructed for given decimals
    // eg if decimals = 1 the entry in the array is new BigNumber( 32767, 1 );
    private static final VGJBigNumber [] MAX_BIG_NUMBER_VALUES = { new VGJBigNumber( Short.MAX_VALUE, 1 ),
                                                                   new VGJBigNumber( Short.MAX_VALUE, 2 ),
                                                                   new VGJBigNumber( Short.MAX_VALUE, 3 ),
                                                                   new VGJBigNumber( Short.MAX_VALUE, 4 ) };
    private static final VGJBigNumber [] MIN_BIG_NUMBER_VALUES = { new VGJBigNumber( Short.MIN_VALUE, 1 ),
                                                                   new VGJBigNumber( Short.MIN_VALUE, 2 ),
                                                                   new VGJBigNumber( Short.MIN_VALUE, 3 ),
                                                                   new VGJBigNumber( Short.MIN_VALUE, 4 ) };



/**
 * <blockquote><pre>
 * void <strong> VGJBin2Dec (String name, VGJApp app, VGJItemContainer parent,
 *  					int level, int occurs, int occursOffset, int physicalOffset,
 *                      int logicalOffset, int decimals) </strong>
 * </pre></blockquote>
 * Creates an instance of the VGJBin2Dec class.
 *
 *
 *  @param  name        the name of this item
 *  @param  app         the controlling VGJApp for the top parent of this item
 *  @param  parent      the immediate parent of this VGJBin2Dec
 *  @param  level       the level of this item with respect to the starting
 *                      data view
 *  @param  occurs      the number of times this item occurs
 *  @param  occursOffset      the occurrence offset
 *  @param  physicalOffset      the physical offset
 *  @param  logicalOffset the logical offset of this item relative to the containing
 *                      data view
 *	@param  decimals	number of decimal digits
 */
   public VGJBin2Dec (String name, VGJApp app, VGJItemContainer parent, int level,
			                  int occurs, int occursOffset, int physicalOffset, int logicalOffset, int decimals )
    {
        // Datatype: binary2, units 4
        super( name, app, parent, level, occurs, occursOffset, physicalOffset, logicalOffset, 4, decimals );
    }  // END: VGJBin2Dec constructor specifying name, app, item container, level,
	//                                             occurs, occursOffset, physicalOffset,
	//				                               logicalOffset and decimals digits


    protected void freeCache()
    {
        cache = null;
    }

    /**
     * Every element starts as the shared zero value. Elements are replaced and never changed in
     * place.
     */
    protected void allocCache()
    {

        try
        {
            int elemCount = this.getOccurs();

            cache = new VGJBigNumber[elemCount];

            for (int i = 0; i < cache.length; ++i)
                cache[i] = BIG_NUMBER_ZERO;
        }
        catch (VGJResourceAccessException vgjrae)
        {
        }
    }

    public void assign( int i, long newValue )
        throws VGJInvalidIndexException, VGJResourceAccessException, VGJUserOverflowException
    {
        checkIndex( i );
        // Just see if the newValue is within legal limits.

        if( newValue >= MIN_LONG_VALUE  &&  newValue <= MAX_LONG_VALUE )
            setBin2d( i, new VGJBigNumber( newValue ) );
        else
            handleUserOverflow( Long.toString( newValue ) );  // truncate and overflow OK

    }
// END: assign( int i, long newValue ) throws VGJInvalidIndexException, VGJResourceAccessException, VGJUserOverflowException


    public void assign( int i, VGJBigNumber newVal )
    throws VGJInvalidIndexException, VGJResourceAccessException, VGJUserOverflowException
    {
        checkIndex( i );

        // Get rid of the extra decimals.
        VGJBigNumber bigNum = removeExtraDecimals( newVal );
        int typeNdx = getDecimals() - 1;

        // If there are no extra decimals, just see if newVal is within the max and min limits.
        if( bigNum != null &&
            bigNum.compareTo( MIN_BIG_NUMBER_VALUES[typeNdx] ) >= 0  &&
            bigNum.compareTo( MAX_BIG_NUMBER_VALUES[typeNdx] ) <= 0 )
            setBin2d( i, bigNum );
        else
            handleUserOverflow( newVal.toString() );  // truncate and overflow OK
    }
// END: assign( int i, VGJBigNumber newVal )

    // Assigns the result of a mathematical operation; an out of range result always throws.
    public void assignMathResult( int i, VGJBigNumber newVal )
    throws VGJInvalidIndexException, VGJResourceAccessException, VGJUserOverflowException
    {
        checkIndex( i );

        // Round. If there are extra decimals, do not give an error
        VGJBigNumber bigNum = round( newVal );
        int typeNdx = getDecimals() - 1;

        // If there are no extra decimals, just see if newVal is within the max and min limits.
        if( bigNum.compareTo( MIN_BIG_NUMBER_VALUES[typeNdx] ) >= 0  &&
            bigNum.compareTo( MAX_BIG_NUMBER_VALUES[typeNdx] ) <= 0 )
            setBin2d( i, bigNum );
        else
            throw new VGJUserOverflowException( this, getName(), String.valueOf( bigNum ) );
    }
// END: assignMathResult( int i, VGJBigNumber newVal )

    public void assignRounded( int i, VGJBigNumber newVal )
    throws VGJInvalidIndexException, VGJResourceAccessException, VGJUserOverflowException
  {  
    checkIndex( i ); 
  
    // Round. If there are extra decimals, do not give an error
    VGJBigNumber bigNum = round( newVal );   
    int typeNdx = getDecimals() - 1;
       
    // If there are no extra decimals, just see if newVal is within the max and min limits.
    if( bigNum.compareTo( MIN_BIG_NUMBER_VALUES[typeNdx] ) >= 0  &&
        bigNum.compareTo( MAX_BIG_NUMBER_VALUES[typeNdx] ) <= 0 )
      setBin2d( i, bigNum );
    else
      handleUserOverflow( bigNum.toString() );  // truncate and overflow OK
  }
   // END: assignRounded( int i, VGJBigNumber newVal )

    public int compareTo( int i, VGJBigNumber cmpVal )
        throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex( i );
        return getBin2d( i ).compareTo( cmpVal );
    }
// END: public int compareTo( int i, VGJBigNumber cmpVal )

    protected void convert( byte[] srcArray, int srcOffset, byte[] tgtArray, int tgtOffset,
                            int tgtEndian )
    {
        byte b;
        // Endian 0 reverses the byte order. Any other value keeps it.
        if ( tgtEndian == 0 )
        {    // swap the two bytes
            b = srcArray[ srcOffset ];
            tgtArray[ tgtOffset ] = srcArray[ srcOffset + 1 ];
            tgtArray[ tgtOffset + 1 ] = b;
        }
        else
        {   // copy the bytes in order
            b = srcArray[ srcOffset + 1];
            tgtArray[tgtOffset] = srcArray[srcOffset];
            tgtArray[tgtOffset + 1] = b;
        }
     }
// END: convert( byte[] srcArray, int srcOffset, byte [] tgtArray, int tgtOffset, int tgtEndian )

    private VGJBigNumber getBin2d( int i ) throws VGJResourceAccessException
    {
        if( usesCache() )
            return cache[i];
        if (internalData == null)
            setupInternalData();
        short val = internalData.readShort( getOffset( i ) );
        // The raw short is the value with its decimal point removed, so it is scaled back by the
        // item's decimals.
        return new VGJBigNumber( val, getDecimals() );
    }

    public byte getCSOType()
    {
        return 1;
    }

    public int getLengthInBytes()
    {
        return 2;
    }

    public int getType()
    {
        return 11;
    }

    public int intValue( int i ) throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex( i );
        return (int) getBin2d( i ).longValue();
    }

    public long longValue( int i ) throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex( i );
        return getBin2d( i ).longValue();
    }

    private void setBin2d( int i, VGJBigNumber v ) throws VGJResourceAccessException
    {
        if( usesCache() )
            cache[i] = v;
        else
        {
            // store the value without its decimal point as a short
            short val = (short)v.unsafeMoveDecimalRight( getDecimals() ).longValue();

            if (internalData == null)
                setupInternalData();
            internalData.writeShort( getOffset( i ), val );
        }
        itemChanged( i );
    }

    public void setElementFromBytes( int i, byte[] srcArray, int srcOffset )
        throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex( i );
        if( usesCache() )
        {
            int tmpVal;
            // shift bytes into the right spots in the int and convert sign bit to int position
            tmpVal = ((srcArray[ srcOffset ]) << 8) | (srcArray[ srcOffset + 1 ] & 0xFF);
            cache[i] = new VGJBigNumber( tmpVal, getDecimals() );
        }
        else
        {
            if (internalData == null)
                setupInternalData();
            internalData.setBytes( getOffset( i ), srcArray, srcOffset, getLengthInBytes() );
        }
        itemChanged( i );
    }
// END: setElementFromBytes( int i, byte [] srcArray, int srcOffset )

    public void setEmpty() throws VGJResourceAccessException
    {
        int count = getOccurs();
        if( usesCache() )
        {
            for( int i = 0 ; i < count ; ++i )
            {
                cache[i] = BIG_NUMBER_ZERO;
                itemChanged( i );
            }
        }
        else
        {
            // Two zero bytes decode to 0 for every decimals setting.
            byte [] e = new byte[ getLengthInBytes() ];

            for( int i = 0 ; i < count ; ++i )
            {
                try
                {
                    setElementFromBytes( i, e, 0 );
                }
                catch( VGJInvalidIndexException iiev )
                {
                }
            }
        }
    }
// END: setEmpty()

    // i is zero based
    protected byte [] toByteArray( int i ) throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex( i );
        if( usesCache() )
        {
           // Gives the same scaled short as setBin2d, written out in byte order 3.
           short sval = (short)cache[i].unsafeMoveDecimalRight( getDecimals() ).longValue();

           return CSOIntConverter.get2Bytes( sval, CSOIntConverter.JAVA_ORDER );
        }
        else
            return getGroupData( i );
    }

    // i is zero based
    public String toString( int i ) throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex( i );
        return getBin2d( i ).toString();
    }

    public VGJBigNumber toVGJBigNumber ( int i ) throws VGJInvalidIndexException, VGJResourceAccessException
    {
        checkIndex( i );
        return getBin2d( i );
    }
// END: toVGJBigNumber ( int i )

     /**
     * This method will check to see if the specified value can be assigned to this 
     * vgj variable without causing a user overflow.
     *
     *  @param  val	the specified test value
     *  @return true / false if specified value can / can not be assigned without overflow
     */
     public boolean validForAssignment( long val )
     {
         boolean result = true;

         if ( !(val >= MIN_LONG_VALUE && val <= MAX_LONG_VALUE) )
            result = false;

         return result;
     }
 // END : validForAssignment

     /**
     * This method will check to see if the specified BigNumber value can be assigned to this 
     * vgj Bin2Dec variable with truncation without causing a user overflow.
     *
     *  @param  val	the specified test value
     *  @return true / false if specified value can / can not be assigned without overflow
     */
     public boolean validForAssignment( VGJBigNumber val )
     {
         boolean result = true;
         int typeNdx = getDecimals() - 1;
         

         if ( !(val.compareTo( MIN_BIG_NUMBER_VALUES[typeNdx] ) >= 0  &&
			    val.compareTo( MAX_BIG_NUMBER_VALUES[typeNdx] ) <= 0))
            result = false;

         return result;
     }
 // END : validForAssignment

}
