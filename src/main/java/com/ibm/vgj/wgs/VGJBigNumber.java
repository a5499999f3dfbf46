package com.ibm.vgj.wgs;

import java.math.BigDecimal;
import java.math.BigInteger;

public class VGJBigNumber
{
    /**
     * The value is _low / 10^_shift, e.g. _low 12345 with _shift 2 means 123.45.
     */
    private long _low;    // the shifted value
    /**
     * Decimal places held in _low, kept in 0..18 so it can index PowersOfTen.
     */
    private int _shift;

    public final static long MAX_VALUE = 999999999999999999L;
    public final static long MIN_VALUE = -999999999999999999L;
    public final static int MAX_DIGITS = 18;

    /**
     * Index n holds 10^n for n 0..18. Index 18 is the limit used by moveDecimalRight and truncate.
     */
    private final static long PowersOfTen[] = { 1L,
                                                10L,
                                                100L,
                                                1000L,
                                                10000L,
                                                100000L,
                                                1000000L,
                                                10000000L,
                                                100000000L,
                                                1000000000L,
                                                10000000000L,
                                                100000000000L,
                                                1000000000000L,
                                                10000000000000L,
                                                100000000000000L,
                                                1000000000000000L,
                                                10000000000000000L,
                                                100000000000000000L,
                                                1000000000000000000L };

    public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2004";
    public static final String VERSION = "4.5";

    public VGJBigNumber()
    {
        _low = 0;
        _shift = 0;
    }
// END: VGJBigNumber()

    public VGJBigNumber( double val )
    throws VGJBigNumberException
    {
        // always get the string the same way.  For now use the String constructor
        this( String.valueOf(val) );
    }
// END: VGJBigNumber( double val )

    public VGJBigNumber( long val )
    {
        _low = val;
        _shift = 0;
    }
// END: VGJBigNumber( long val )

    public VGJBigNumber( long shiftedValue, int shift )
    throws NumberFormatException
    {
        if ( shift < 0  ||
             shift > MAX_DIGITS )
        {
            throw new NumberFormatException("Illegal shift! " + shift );
        }

        _low = shiftedValue;
        _shift = shift;

    }
// END: VGJBigNumber( long shiftedValue, int shift )

    public VGJBigNumber( VGJBigNumber vgjbn )
    {
        _low = vgjbn._low;
        _shift = vgjbn._shift;
    }
// END: VGJBigNumber( VGJBigNumber vgjbn )

    public VGJBigNumber( String str )
    throws VGJBigNumberException, NumberFormatException
    {
        // Strings in exponent form are expanded by toBigDecimal(String) before the range checks.
        this ( toBigDecimal( str ) );
    }
// END: VGJBigNumber( String str )

    public VGJBigNumber( BigDecimal bd )
    throws VGJBigNumberException
    {
        if ( bd.scale() < 0 )
            bd = bd.setScale( 0 );

        // A scale above 18 cannot fit the shift field, so extra fraction digits are cut off toward
        // zero first, e.g. scale 20 becomes scale 18.
        if ( bd.scale() > MAX_DIGITS )
        {
            // BigDecimal truncate with max MAX_DIGITS
            bd = bd.divide( new BigDecimal(1), MAX_DIGITS, BigDecimal.ROUND_DOWN );
        }

        // When the unscaled value needs more than 18 digits, fraction digits are dropped so that
        // the digits before the point plus those kept after it total 18.
        if ( bd.unscaledValue().compareTo( BigInteger.valueOf( MAX_VALUE ) ) > 0  ||
             bd.unscaledValue().compareTo( BigInteger.valueOf( MIN_VALUE ) ) < 0 )
        {
           String s = bd.abs().toString();
           int digits = 0;
           int i;

           i = s.indexOf( "." );
           // The index of "." counts the whole digits, e.g. "12345.678..." keeps 18 - 5 = 13
           // decimals. With no point, or 18 or more whole digits, every decimal is dropped and the
           // checks below decide.
           if ( i < MAX_DIGITS && i > 0 )
           {
               digits = MAX_DIGITS - i;
           }

           bd = bd.divide( new BigDecimal(1), digits, BigDecimal.ROUND_DOWN );
        }


        // These checks run after the truncation, so they only fail when the whole part alone
        // exceeds 18 digits.
        if ( bd.scale( ) > MAX_DIGITS )
            throw new VGJBigNumberException( "Maximum shift exceeded " +  bd.scale( ) );

        if ( bd.unscaledValue( ).compareTo( BigInteger.valueOf( MAX_VALUE ) ) > 0 )
            throw new VGJBigNumberException( "Unscaled value exceeds maximum value "
                                             + bd.unscaledValue( ) );

        if ( bd.unscaledValue( ).compareTo( BigInteger.valueOf( MIN_VALUE ) ) < 0 )
            throw new VGJBigNumberException( "Unscaled value exceeds minimum value "
                                             + bd.unscaledValue( ) );

        this._low   = bd.unscaledValue( ).longValue( );
        this._shift = bd.scale( );
    }

// END: VGJBigNumber( BigDecimal bd )

    public VGJBigNumber abs( )
    {
        // Math.abs keeps the shift, so the scale of the result matches the scale of this value.
        return new VGJBigNumber( Math.abs( _low ), _shift );
    }
// END: VGJBigNumber abs( )

    public VGJBigNumber add( VGJBigNumber vgjbn )
    throws VGJBigNumberException
    {
        BigDecimal bd1 = toBigDecimal( );
        BigDecimal bd2 = vgjbn.toBigDecimal( );

        return new VGJBigNumber( bd1.add( bd2 ) );
    }
// END: VGJBigNumber add( VGJBigNumber vgjbn )

    public VGJBigNumber ceiling( )
    {
        long wholePart;
        long fractPart;

        if ( _shift == 0 )
            return new VGJBigNumber( this.longValue() );

        // Java division truncates toward zero, so for negative values wholePart is already the
        // ceiling.
        wholePart = this._low / PowersOfTen[_shift];
        fractPart = this._low % PowersOfTen[_shift];

        if ( _low < 0 ) /* if negative? hit whole part */
            return new VGJBigNumber( wholePart );

        // Positive case: any nonzero fraction raises the value by one, e.g. 1.01 becomes 2 and
        // 1.00 stays 1.
        if ( fractPart == 0  )  /* if even fraction, don't go up */
            return new VGJBigNumber( wholePart );
        else
            return new VGJBigNumber( wholePart + 1 );  // round up

    }
// END: VGJBigNumber ceiling( );

    public int compareTo(int elementNumber, VGJBigNumber vgjbn, int otherItemIndex, int otherItemElementNumber)
        throws VGJInvalidIndexException, VGJDataFormatException, VGJResourceAccessException
    {
        return this.compareTo( vgjbn );
    }
// END: compareTo(int, VGJBigNumber, int , int)

    public int compareTo(int elementNumber, VGJNumericItem vgjni, int otherItemIndex, int otherItemElementNumber)
        throws VGJInvalidIndexException, VGJDataFormatException, VGJResourceAccessException
    {
        return this.compareTo( vgjni.toVGJBigNumber(otherItemElementNumber) );
    }
// END: compareTo(int, VGJNumericItem, int , int)

    public int compareTo( VGJBigNumber b )
    {
        return toBigDecimal().compareTo( b.toBigDecimal() );
    }
// END: VGJBigNumber compareTo( VGJBigNumber )

    public VGJBigNumber divide( VGJBigNumber vgjbn )
    throws VGJBigNumberException
    {
        if ( vgjbn._low == 0 )
            throw new VGJBigNumberException("Divide by zero");

        BigDecimal bd = this.toBigDecimal();

        // The quotient is cut to at most 18 decimals toward zero, then narrowed again by the
        // BigDecimal constructor when the digits overflow.
        return new VGJBigNumber( bd.divide( vgjbn.toBigDecimal(),
                                                 MAX_DIGITS,
                                                 BigDecimal.ROUND_DOWN ) );
    }
// END: VGJBigNumber divide( VGJBigNumber )

    public double doubleValue( )
    {
        return (double) _low / PowersOfTen[ _shift ];
    }
// END: doubleValue( )

    public boolean equals( VGJBigNumber b )
    {
        // BigDecimal.equals compares scale as well, so 1.0 and 1.00 are not equal here while
        // compareTo returns 0.
        return this.toBigDecimal().equals( b.toBigDecimal() );
    }
// END: equals( VGJBigNumber b )

    public float floatValue( )
    {
        return (float) _low / PowersOfTen[ _shift ];
    }
// END: floatValue( )

    public VGJBigNumber floor( )
    {
        long wholePart;
        long fractPart;

        // Returns this instance rather than a copy. Callers must not change the result in place.
        if ( _shift == 0 )
            return this;

        wholePart = this._low / PowersOfTen[_shift];
        fractPart = this._low % PowersOfTen[_shift];

        if ( _low < 0 )
        {
            // Negative values with a fraction round down by one, e.g. -1.5 gives wholePart -1 and
            // then -2.
            if ( fractPart == 0 ) /* if even fraction, done */
                return new VGJBigNumber( wholePart, 0 );
            else
                return new VGJBigNumber( wholePart - 1, 0 ); // round down
        }
        else
            return new VGJBigNumber( wholePart, 0 );

    }
// END: VGJBigNumber floor( )

    public double fractPart( )
    {
        if ( _shift > 0 )
        {
            return  (double) (this._low % PowersOfTen[_shift]) / PowersOfTen[_shift];
        }
        else
        {
            return (double) 0;
        }
    }
// END: fractPart( )

    int getShift()
    {
        return _shift;

    }
// END: getShift()

    long getShiftedValue()
    {
        return _low;
    }
// END: getShiftedValue()

    public long longValue( )
    {
        // Truncates toward zero, e.g. -2.7 gives -2.
        return _low / PowersOfTen[_shift];
    }
// END: VGJBigNumber longValue( )

    public VGJBigNumber modulus( VGJBigNumber vgjdn )
    throws VGJBigNumberException
    {
        VGJBigNumber remainder;

        if ( vgjdn._low == 0 )
              throw new VGJBigNumberException("Divide by zero!!" );

        // The quotient is truncated to a whole number by dropping its decimal digits. The
        // remainder is this minus that whole quotient times the divisor, so it takes the sign of
        // the dividend, e.g. -7 mod 2 = -1.
        remainder = this.divide( vgjdn );
        remainder._low /= PowersOfTen[remainder._shift];
        remainder._shift = 0;
        remainder = this.subtract( remainder.multiply( vgjdn ) );

        return remainder;
    }
// END: VGJBigNumber modulus( VGJBigNumber vgjdn )

    public VGJBigNumber moveDecimalLeft( int places )
    throws VGJBigNumberException
    {
        // Only the sum is checked, so the combined shift can never exceed 18.
        if ( places + this._shift > MAX_DIGITS )
            throw new VGJBigNumberException( "Too many decimal digits" );

        return new VGJBigNumber( _low, _shift + places );
    }
// END: moveDecimalLeft( int )

    public VGJBigNumber moveDecimalRight( int places )
    throws VGJBigNumberException
    {
        if ( places > MAX_DIGITS )
            throw new VGJBigNumberException( );

        if ( this._shift < places )  /* move shiftedValue , digits not handled in shift field */
        {
            int moveDigits = places - this._shift;


            // Multiplying by 10^moveDigits must stay within 18 digits, e.g. moving 3 places needs
            // |_low| < 10^15.
            if ( this._low < PowersOfTen[MAX_DIGITS - moveDigits] && this._low > -PowersOfTen[MAX_DIGITS - moveDigits] )
            {
                return new VGJBigNumber( this._low * PowersOfTen[moveDigits], 0 );
            }
            else
            {
                throw new VGJBigNumberException( );
            }
        }
        else // all digits handled in the shift given as parameter
            return new VGJBigNumber( _low,  this._shift - places );

    }
// END: VGJBigNumber moveDecimalRight( int places )

    public VGJBigNumber multiply( VGJBigNumber vgjbn )
    throws VGJBigNumberException
    {
        BigDecimal bd1 = toBigDecimal( );
        BigDecimal bd2 = vgjbn.toBigDecimal( );

        return new VGJBigNumber( bd1.multiply( bd2 ) );
    }
// END: VGJBigNumber multiply( VGJBigNumber vgjbn )

    public VGJBigNumber negate( )
    {
        return new VGJBigNumber( -this._low, this._shift );
    }
// END: VGJBigNumber negate( )


    public VGJBigNumber subtract( VGJBigNumber vgjbn )
    throws VGJBigNumberException
    {
        return new VGJBigNumber ( toBigDecimal( ).subtract( vgjbn.toBigDecimal( ) ) );
    }
// END: VGJBigNumber subtract( VGJBigNumber vgjbn )

    public BigDecimal toBigDecimal()
    {
        return BigDecimal.valueOf( _low, _shift );
    }
// END: toBigDecimal( )

    private static BigDecimal toBigDecimal( String str )
    {
        BigDecimal bd = null;

        if ( str.indexOf( 'E' ) >= 0 )
        {
            // Exponent form such as "1.5E3" is split at 'E' and the point is moved by the
            // exponent, giving 1500. Only an uppercase 'E' is recognised.
            bd = new BigDecimal( str.substring(0,str.indexOf( 'E' ))).movePointRight( Integer.valueOf(str.substring(str.indexOf( 'E' )+1) ).intValue() );
        }
        else
        {
            bd = new BigDecimal( str );
        }
        return bd;
    }

    public String toString( )
    {
        return toBigDecimal( ).toString( );
    }
// END: String toString( )

    private void truncate( long rounding )
    throws VGJBigNumberException
    {
        long bipValue;
        int numberOfDigits = 0;   // # digits shifted to the right
        int movedDigits = 0;

         // can't truncate these, should be impossible anyway
        if ( _shift <= MAX_DIGITS  &&
             ( Math.abs(rounding) >= PowersOfTen[_shift] ||
               Math.abs(rounding) == Long.MIN_VALUE ) )
        {
            throw new VGJBigNumberException( );
        }

        if ( Math.abs(rounding) >= PowersOfTen[MAX_DIGITS]||
             Math.abs(rounding) == Long.MIN_VALUE )
        {
            numberOfDigits = MAX_DIGITS + 1;
        }
        else if ( Math.abs( rounding ) >  0 )
        {
            for ( int i = 1; i <= _shift; i++ )
            {
                if ( Math.abs(rounding) < PowersOfTen[i] ) /* counting digits */
                {
                    numberOfDigits = i;
                    break;
                }
            }
        }
        else // no need to round if = 0
        {
            numberOfDigits = 0;
        }

        // The rounding digits are placed above the digits kept in _low, and the shift drops by the
        // number of digits removed.
        if ( Math.abs(rounding) > 0 && _shift <= MAX_DIGITS ) // if rounding is non-zero and the shift is within range
        {
            if ( rounding < 0 )
            {
                bipValue = Math.abs(_low);
                _low = -( bipValue / PowersOfTen[numberOfDigits] ); //this moves the decimals away from the least significant digits
            }
            else
            {
                _low /= PowersOfTen[numberOfDigits];  //if positive, this moves the decimals away from the least significant digits
            }
            _low += rounding * PowersOfTen[ MAX_DIGITS - numberOfDigits]; //this adds the rounding digit onto the (lower) left most of the shifted populated digits
            movedDigits = 0;
            if ( _shift > numberOfDigits )
            {
                _shift -= numberOfDigits;
            }
            else
            {
                _shift = 0;
            }
        }
        else if ( numberOfDigits > 0 )
        {

            if ( numberOfDigits <= MAX_DIGITS ) /* two internal parts */
            {
                movedDigits = _shift - MAX_DIGITS;
                if ( movedDigits > numberOfDigits )
                {
                    // add the new value and part of _low
                    _low = rounding * PowersOfTen[ MAX_DIGITS - movedDigits]
                           + ( _low / PowersOfTen[movedDigits] );
                    _shift = MAX_DIGITS;
                    //move 'numberOfDigits' of _low to the right, put rounding left in their place
                }
                else
                {
                    // add the new value and part of _low
                    _low = rounding * PowersOfTen[ MAX_DIGITS - numberOfDigits]
                           + ( _low / PowersOfTen[numberOfDigits] );
                    //move 'numberOfDigits' of _low to the right, put rounding left in their place
                    _shift = movedDigits + ( MAX_DIGITS - numberOfDigits );  // (# of slots moved) + (move of fixed point)
                }
            }
            else
            {
                if ( _shift <= MAX_DIGITS )
                {
                    throw new VGJBigNumberException( );
                }

                _low = rounding / (long)10;
                _shift = _shift - MAX_DIGITS - 1;

            }
        }
        else if ( Math.abs(rounding) == 0 && _shift > MAX_DIGITS )
        {
            // only divide if shift > 18
            // if it's less than 18 move off the fractional digits
            _low /= PowersOfTen[_shift - MAX_DIGITS];
            _shift = MAX_DIGITS;
        }
        // A zero result always has shift 0.
        if ( _low == 0 )
        {
            _shift = 0;
        }
        // The final value must fit within 18 digits. Long.MIN_VALUE is tested on its own because
        // Math.abs returns it unchanged.
        if ( Math.abs(_low) > VGJBigNumber.MAX_VALUE ||
             _low == Long.MIN_VALUE )
        {
            throw new VGJBigNumberException( );
        }
    }
// END: VGJBigNumber truncate( long rounding )

    VGJBigNumber unsafeMoveDecimalLeft( int places )
    {
        // Returns null instead of throwing. Callers must check for null.
        try
        {
            return this.moveDecimalLeft( places );
        }
        catch ( VGJBigNumberException vgjbne )
        {
            return null;
        }
    }
// END: VGJBigNumber unsafeMoveDecimalLeft( int places )

    VGJBigNumber unsafeMoveDecimalRight( int places )
    {
        try
        {
            return this.moveDecimalRight( places );
        }
        catch ( VGJBigNumberException vgjbne )
        {
            return null;
        }
    }
// END: VGJBigNumber unsafeMoveDecimalRight( int places )

    static VGJBigNumber unsafeValueOf( double d )
    {
        try
        {
            return new VGJBigNumber(d);
        }
        catch ( VGJBigNumberException vgjbne )
        {
            return null;
        }
    }
// END: VGJBigNumber unsafeValueOf( double d )

    static VGJBigNumber unsafeValueOf( String str )
    {
        try
        {
            return new VGJBigNumber(str);
        }
        catch ( VGJBigNumberException vgjne)
        {
            return null;
        }
        catch ( NumberFormatException nfe)
        {
            return null;
        }
    }
//END: VGJBigNumber unsafeValueOf( String str )

}
