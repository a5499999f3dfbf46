/*
 * Holds one scalar parameter value with a numeric type code, a declared length and a decimal
 * count, and converts it to and from the byte layouts produced by the CSO converter classes. Each
 * conversion method switches on the type code and hands the value, length and decimals to
 * CSOPrimitiveItemConverter, CSONumConverter or CSOPackConverter, so the type code picks both the
 * converter and the Java class the value must have. getBytes serializes the current value, while
 * setFromBytes parses a buffer from offset 0 and replaces the value with a boxed number, a string
 * or a byte array chosen by the declared length. getDescription derives a storage byte count from
 * type and length and caches a 9-byte header on first call. The overloads taking a code page pass
 * it to the text and numeric-display converters; the others pass null or fixed conversion
 * settings.
 */
package com.ibm.vgj.cso;

import java.io.UnsupportedEncodingException;

/**
 * Only _value changes after construction, and only through setFromBytes; type, length and decimals
 * are set once, so the cached description stays consistent with them.
 */
public class CSOPrimitiveParm implements CSOParameter
{
  /**
   * Must be a Number for codes 1 and 6 to 9, a String for codes 2, 3, 5 and 11, and a byte array
   * for code 4, because getBytes casts it to that class.
   */
  private Object _value;
  /**
   * Type code read by every switch; codes 1 to 9 and 11 have cases, and any other code, including
   * 10, reaches the default branch.
   */
  private byte   _type;
  /**
   * Declared length passed to every converter and used to derive the storage size in
   * getDescription and the boxed class in setFromBytes.
   */
  private int    _vgLength = 0;
  /**
   * Zero selects the long-based integer paths; any other value selects the double-based decimal
   * paths for BIN, NUM, NUMC, PACK and PACF.
   */
  private int    _decimals = 0;
  /**
   * Stays null until getDescription first runs, then holds the header that later calls return
   * unchanged.
   */
  private byte[] _description = null;

	/**
	 * Builds a BIN field of length 4 holding the short 0; with decimals left at 0 it would
	 * serialize through getBytesBinInt.
	 */
	private CSOPrimitiveParm() {
		this( new Short( (short) 0 ), (byte) 1, 4 ); 
	}

  public CSOPrimitiveParm( Object value, byte dataType, int vgLength )
  {
    // Passing 0 decimals makes every numeric type take its integer conversion path.
    this( value, dataType, vgLength, 0 );
  }

  public CSOPrimitiveParm( Object value, byte dataType, int vgLength,
                           int decimals )
  {
    // The value is stored without checking its class against dataType, so a mismatch only shows up
    // later as a ClassCastException in getBytes.
    _value = value;
    _type = dataType;
    _vgLength = vgLength;
    _decimals = decimals;
  }

  /**
   * Serializes the current value without a code page: text converters receive null and NUM or NUMC
   * use the fixed local conversion settings; byteOrder affects only BIN.
   */
  public byte[] getBytes( int byteOrder )
  {
    byte[] result;
    switch( _type )
    {
      case 1: // BIN
        // For numeric types a null _value throws NullPointerException at longValue or doubleValue.
        // With vgLength 9, decimals 2 and value 12.34, the call becomes getBytesBinDec(12.34, 9,
        // 2, byteOrder).
        if( _decimals == 0 )
        {
          result = CSOPrimitiveItemConverter.getBytesBinInt(
			   ( (Number) _value ).longValue(), _vgLength, byteOrder );
        }
        else
        {
          result = CSOPrimitiveItemConverter.getBytesBinDec(
			   ( (Number) _value ).doubleValue(), _vgLength, _decimals,
               byteOrder );
        }
        break;

      case 2: // CHA
        // The null third argument gives the character converter no code page; the overload below
        // supplies one instead.
        result = CSOPrimitiveItemConverter.getBytesCha(
			   (String) _value, _vgLength, null );
        break;

      case 3: // DBCS
        result = CSOPrimitiveItemConverter.getBytesDbcs(
			   (String) _value, _vgLength, null );
        break;

      case 4: // HEX
        // Returns the stored array itself rather than a copy, so a caller that writes into the
        // result changes _value as well.
        result = (byte[]) _value;
        break;

      case 5: // MIX
        result = CSOPrimitiveItemConverter.getBytesMix(
			   (String) _value, _vgLength, null );
        break;

      case 6: // NUM
        if( _decimals == 0 )
        {
          // NUM and NUMC call the same CSONumConverter methods and differ only in the conversion
          // settings object passed last.
          result = CSONumConverter.getBytes( ( (Number) _value ).longValue(),
                                             _vgLength,
                                             CSONumConverter.
                                             LOCAL_NUM_CONVERSION_VARS );
        }
        else
        {
          result = CSONumConverter.getBytes( ( (Number) _value ).doubleValue(),
                                             _vgLength,
                                             _decimals,
                                             CSONumConverter.
                                             LOCAL_NUM_CONVERSION_VARS );
        }
        break;

      case 7: // NUMC
        if( _decimals == 0 )
        {
          result = CSONumConverter.getBytes( ( (Number) _value ).longValue(),
                                             _vgLength,
                                             CSONumConverter.LOCAL_NUMC_CONVERSION_VARS );
        }
        else
        {
          result = CSONumConverter.getBytes( ( (Number) _value ).doubleValue(),
                                             _vgLength,
                                             _decimals,
                                             CSONumConverter.LOCAL_NUMC_CONVERSION_VARS );
        }
        break;

      case 8: // PACK
        if( _decimals == 0 )
        {
          // PACK and PACF share CSOPackConverter and differ only in the boolean passed last: false
          // here, true for PACF.
          result = CSOPackConverter.getBytes( ( (Number) _value ).longValue(),
          									  _vgLength,
					                                  false );
        }
        else
        {
          result = CSOPackConverter.getBytes( ( (Number) _value ).doubleValue(),
					                                  _vgLength,
                                                    _decimals,
                                                    false );
        }
        break;

      case 9: // PACF
        if( _decimals == 0 )
        {
          result = CSOPackConverter.getBytes( ( (Number) _value ).longValue() ,
                                              _vgLength,
																																														 true );
        }
        else
        {
          result = CSOPackConverter.getBytes( ( (Number) _value ).doubleValue(),
                                              _vgLength,
                                              _decimals,
                                              true );
        }
        break;

      case 11: // UNICODE
        // Unicode conversion takes no code page argument in either overload.
        result = CSOPrimitiveItemConverter.getBytesUnicode(
			   (String) _value, _vgLength );
        break;

      default:
        // An unknown type code yields a null result after printing a message to standard output,
        // so callers must expect null.
        result = null;
        System.out.println( "Invalid data type " + _type +
          " encountered in CSOPrimitiveParm.getBytes()" );
    }

    return result;
  }

  /**
   * Same dispatch as the overload above, but codePage reaches the CHA, DBCS and MIX converters and
   * builds the NUM and NUMC conversion settings; UnsupportedEncodingException is declared for
   * these code-page conversions.
   */
  public byte[] getBytes( int byteOrder, String codePage )
  	 throws UnsupportedEncodingException
  {
    byte[] result;
    switch( _type )
    {
      case 1: // BIN
        if( _decimals == 0 )
        {
          // BIN ignores codePage and depends only on byteOrder, exactly as in the overload without
          // a code page.
          result = CSOPrimitiveItemConverter.getBytesBinInt(
			   ( (Number) _value ).longValue(), _vgLength, byteOrder );
        }
        else
        {
          result = CSOPrimitiveItemConverter.getBytesBinDec(
			   ( (Number) _value ).doubleValue(), _vgLength, _decimals,
               byteOrder );
        }
        break;

      case 2: // CHA
        // The caller's code page replaces the null used by the other overload.
        result = CSOPrimitiveItemConverter.getBytesCha(
			   (String) _value, _vgLength, codePage );
        break;

      case 3: // DBCS
        result = CSOPrimitiveItemConverter.getBytesDbcs(
			   (String) _value, _vgLength, codePage );
        break;

      case 4: // HEX
        result = (byte[]) _value;
        break;

      case 5: // MIX
        result = CSOPrimitiveItemConverter.getBytesMix(
			   (String) _value, _vgLength, codePage );
        break;

      case 6: // NUM
        if( _decimals == 0 )
        {
          // Conversion settings are rebuilt from codePage on each call; the second argument is
          // false for NUM and true for NUMC.
          result = CSONumConverter.getBytes( ( (Number) _value ).longValue(),
                                             _vgLength,
                                             CSONumConverter.
                                             getEncodingVariables( codePage,
                                             									    false ) );
        }
        else
        {
          result = CSONumConverter.getBytes( ( (Number) _value ).doubleValue(),
                                             _vgLength,
                                             _decimals,
                                             CSONumConverter.
                                             getEncodingVariables( codePage,
                                             									    false ) );
        }
        break;

      case 7: // NUMC
        if( _decimals == 0 )
        {
          result = CSONumConverter.getBytes( ( (Number) _value ).longValue(),
                                             _vgLength,
                                             CSONumConverter.
                                             getEncodingVariables( codePage,
                                             									    true ) );
        }
        else
        {
          result = CSONumConverter.getBytes( ( (Number) _value ).doubleValue(),
                                             _vgLength,
                                             _decimals,
                                             CSONumConverter.
                                             getEncodingVariables( codePage,
                                             									    true ) );
        }
        break;

      case 8: // PACK
        if( _decimals == 0 )
        {
          // PACK and PACF ignore codePage, so their bytes match the other overload for the same
          // value.
          result = CSOPackConverter.getBytes( ( (Number) _value ).longValue(),
                                              _vgLength,
					                                  false );
        }
        else
        {
          result = CSOPackConverter.getBytes( ( (Number) _value ).doubleValue(),
                                              _vgLength,
                                              _decimals,
                                              false );
        }
        break;

      case 9: // PACF
        if( _decimals == 0 )
        {
          result = CSOPackConverter.getBytes( ( (Number) _value ).longValue(),
                                              _vgLength,
					                                  true );
        }
        else
        {
          result = CSOPackConverter.getBytes( ( (Number) _value ).doubleValue(),
                                              _vgLength,
                                              _decimals,
                                              true );
        }
        break;

      case 11: // UNICODE
        // Unicode output ignores both byteOrder and codePage here.
        result = CSOPrimitiveItemConverter.getBytesUnicode(
			   (String) _value, _vgLength );
        break;

      default:
        // Same fallback as the other overload: message on standard output and a null result.
        result = null;
        System.out.println( "Invalid data type " + _type +
          " encountered in CSOPrimitiveParm.getBytes()" );
    }

    return result;
  }

  /**
   * Builds a 9-byte description of the field on first use and caches it; the byteOrder value
   * of that first call fixes the byte order of the cached lengths.
   */
  public byte[] getDescription( int byteOrder )
  {
    // Once set, the cached header is returned for every later call, whatever byteOrder those calls
    // pass.
    if( _description == null )
    {
      int fldLength = 0;
      // Fixed value written into byte 0 for every type code.
      int encType = -13;
      // 9-byte header: encoding, 4-byte virtual length, storage encoding,
      // 2-byte storage length, decimals
      _description = new byte[ 9 ];
      switch( _type )
      {
      	case 1: // BIN
      	  // Integer width rises with the declared length: vgLength 2 gives 1 byte, 4 gives 2, 9
      	  // gives 4 and 18 gives 8.
      	  if( _vgLength < 3 )
      	    fldLength = 1;
      	  else if( _vgLength < 5 )
            fldLength = 2;
          else if( _vgLength < 10 )
            fldLength = 4;
          else
            fldLength = 8;
          break;

        case 2: // CHA
          fldLength = _vgLength;
          break;
          	
        case 3: // DBCS
          // Two bytes per declared character, so a DBCS length of 10 gives 20 bytes.
          fldLength = _vgLength * 2;
          break;

        case 4: // HEX
          // Integer division halves the length, so 8 gives 4 bytes and an odd 7 gives 3.
          fldLength = _vgLength / 2;
          break;

        case 5: // MIX
          fldLength = _vgLength;
          break;

        case 6: // NUM
        case 7: // NUMC
          fldLength = _vgLength;
          break;

        case 9: // PACF
        case 8: // PACK
          // Rounds half the length up, so 7 gives (7 + 1) / 2 = 4 bytes and 6 gives 3.
          fldLength = (_vgLength + 1) / 2;
          break;

        case 11: // UNICODE
          // Two bytes per declared character, the same rule as DBCS.
          fldLength = _vgLength * 2;
          break;

        default:
          // fldLength stays 0 for an unknown type, and that header is still built and cached.
          System.out.println( "Invalid data type of " + _type +
            " encountered in CSOPrimitiveParm.getDescription." );
      }

      _description[ 0 ] =
        (byte) encType;
      // The same fldLength goes into both length slots, written in byteOrder: four bytes from
      // index 1 and two bytes from index 6.
      CSOIntConverter.get4Bytes( fldLength,
                                 byteOrder,
                                 _description,
                                 1 );
      // Byte 5 gets the constant 4 for every type code.
      _description[ 5 ] =
        4;
      CSOIntConverter.get2Bytes( fldLength,
                                 byteOrder,
                                 _description,
                                 6 );

      // Byte 8 gets -1 for every type, whatever _decimals holds.
      _description[ 8 ] =
        -1;
    }

    // Returns the cached array itself, so changes made by a caller show up in every later call.
    return _description;
  }

  /**
   * Returns the constructor argument until setFromBytes replaces it; after a setFromBytes call
   * with an unknown type it returns null.
   */
  public Object getValue()
  {
    return _value;
  }

  /**
   * Parses buf from offset 0 and replaces _value; text converters get a null code page and
   * byteOrder matters only for BIN.
   */
  public void setFromBytes( byte[] buf, int byteOrder )
  {
    switch( _type )
    {
      case 1: // BIN
        if( _decimals == 0 )
        {
          // The long is narrowed to fit the chosen box, so a value outside that box's range wraps
          // silently.
          long value =
            CSOPrimitiveItemConverter.setBinIntFromBytes( buf, 0, _vgLength, byteOrder );
		  // The box follows the declared length: vgLength 4 gives a Short, 7 an Integer and 10 a
		  // Long. The same thresholds apply to NUM, NUMC, PACK and PACF integers.
		  if( _vgLength < 5 )
		    _value = new Short( (short) value );
		  else if( _vgLength < 10 )
	        _value = new Integer( (int) value );
          else
	        _value = new Long( value );
        }
        else
        {
          double value =
            CSOPrimitiveItemConverter.setBinDecFromBytes( buf,
                                                          0,
                                                          _vgLength,
                                                          _decimals,
                                                          byteOrder );
		  // BIN decimals switch to Double from length 5, while the NUM, NUMC, PACK and PACF
		  // decimal branches switch at 7.
		  if( _vgLength < 5 )
		  {
		    _value = new Float( (float) value );
		  }
          else
		    _value = new Double( value );
        }
        break;

      case 2: // CHA
        // With a null code page the character conversion matches the code-page-free getBytes.
        _value = CSOPrimitiveItemConverter.setChaFromBytes( buf,
                                                            0,
                                                            _vgLength,
                                                            null );
        break;
     case 3: // DBCS
        _value = CSOPrimitiveItemConverter.setDbcsFromBytes( buf,
                                                             0,
                                                             _vgLength,
                                                             null );
        break;

      case 4: // HEX
        // Copies the first _vgLength / 2 bytes into a new array, so 8 copies 4 bytes; a shorter
        // buf makes System.arraycopy throw IndexOutOfBoundsException.
        byte[] bytes = new byte[ _vgLength / 2 ];
        System.arraycopy( buf, 0, bytes, 0, _vgLength / 2 );
        _value = bytes;
        break;

      case 5: // MIX
        _value = CSOPrimitiveItemConverter.setMixFromBytes( buf,
                                                            0,
                                                            _vgLength,
                                                            null );
        break;

      case 6: // NUM
        if( _decimals == 0 )
        {
          long value =
            CSOPrimitiveItemConverter.setNumIntFromBytes( buf,
                                                          0,
                                                          _vgLength,
                                                          null );
		  if( _vgLength < 5 )
		    _value = new Short( (short) value );
		  else if( _vgLength < 10 )
	        _value = new Integer( (int) value );
          else
	        _value = new Long( value );
        }
        else
        {
          double value =
            CSOPrimitiveItemConverter.setNumDecFromBytes( buf, 0, _vgLength,
                                                          _decimals,  null );
  		  // Decimal NUM values become a Float below length 7 and a Double from 7, so 6 gives a
  		  // Float and 7 a Double.
  		  if( _vgLength < 7 )
		    _value = new Float( (float) value );
          else
		    _value = new Double( value );
        }
        break;

      case 7: // NUMC
        if( _decimals == 0 )
        {
          long value =
            CSOPrimitiveItemConverter.setNumcIntFromBytes( buf,
                                                           0,
                                                           _vgLength,
                                                           null );
		  if( _vgLength < 5 )
		    _value = new Short( (short) value );
		  else if( _vgLength < 10 )
	        _value = new Integer( (int) value );
          else
	        _value = new Long( value );
        }
        else
        {
		  double value =
            CSOPrimitiveItemConverter.setNumcDecFromBytes( buf, 0, _vgLength,
                                                           _decimals, null );
  		  if( _vgLength < 7 )
		    _value = new Float( (float) value );
          else
		    _value = new Double( value );
        }
        break;

      case 8: // PACK
        if( _decimals == 0 )
        {
          // Packed integers are read through CSOPrimitiveItemConverter rather than
          // CSOPackConverter, which getBytes uses, with a null code page.
          long value =
            CSOPrimitiveItemConverter.setPackIntFromBytes( buf,
                                                           0,
                                                           _vgLength,
                                                           null );
		  if( _vgLength < 5 )
		    _value = new Short( (short) value );
		  else if( _vgLength < 10 )
	        _value = new Integer( (int) value );
          else
	        _value = new Long( value );
        }
        else
        {
		  double value =
            CSOPrimitiveItemConverter.setPackDecFromBytes( buf, 0, _vgLength,
                                                           _decimals, null );
  		  if( _vgLength < 7 )
		    _value = new Float( (float) value );
          else
		    _value = new Double( value );
        }
        break;

      case 9: // PACF
        if( _decimals == 0 )
        {
          // PACF has its own reader methods but the same boxing thresholds as PACK.
          long value =
            CSOPrimitiveItemConverter.setPacfIntFromBytes( buf,
                                                           0,
                                                           _vgLength,
                                                           null );
		  if( _vgLength < 5 )
		    _value = new Short( (short) value );
		  else if( _vgLength < 10 )
	        _value = new Integer( (int) value );
          else
	        _value = new Long( value );
        }
        else
        {
		  double value =
            CSOPrimitiveItemConverter.setPacfDecFromBytes( buf, 0, _vgLength,
                                                           _decimals, null );
  		  if( _vgLength < 7 )
		    _value = new Float( (float) value );
          else
		    _value = new Double( value );
        }
        break;

	  case 11: // UNICODE
	    // Unicode parsing uses only the buffer and length.
	    _value = CSOPrimitiveItemConverter.setUnicodeFromBytes( buf,
	                                                            0,
	                                                            _vgLength );
        break;

      default:
        // An unknown type clears the value to null besides printing a message, unlike getBytes,
        // which leaves _value alone.
        _value = null;
        System.out.println( "Invalid data type " + _type +
          " encountered in CSOPrimitiveParm.setFromBytes()" );
    }
  }

  /**
   * Same parsing and boxing rules as the overload above, but codePage reaches the text, NUM, NUMC,
   * PACK and PACF readers; BIN still uses byteOrder only.
   */
  public void setFromBytes( byte[] buf, int byteOrder, String codePage )
	 throws UnsupportedEncodingException
  {
    switch( _type )
    {
      case 1: // BIN
        if( _decimals == 0 )
        {
          long value =
            CSOPrimitiveItemConverter.setBinIntFromBytes( buf, 0, _vgLength, byteOrder );
		  // Same boxing thresholds as the other overload: below 5 gives a Short, below 10 an
		  // Integer, otherwise a Long.
		  if( _vgLength < 5 )
		    _value = new Short( (short) value );
		  else if( _vgLength < 10 )
	        _value = new Integer( (int) value );
          else
	        _value = new Long( value );
        }
        else
        {
          double value =
            CSOPrimitiveItemConverter.setBinDecFromBytes( buf,
                                                          0,
                                                          _vgLength,
                                                          _decimals,
                                                          byteOrder );
		  if( _vgLength < 5 )
		  {
		    _value = new Float( (float) value );
		  }
          else
		    _value = new Double( value );
        }
        break;

      case 2: // CHA
        // The caller's code page replaces the null used by the other overload.
        _value = CSOPrimitiveItemConverter.setChaFromBytes( buf,
                                                            0,
                                                            _vgLength,
                                                            codePage );
        break;
     case 3: // DBCS
        _value = CSOPrimitiveItemConverter.setDbcsFromBytes( buf,
                                                             0,
                                                             _vgLength,
                                                             codePage );
        break;

      case 4: // HEX
        // HEX copying ignores codePage; the same length rule and bounds failure apply.
        byte[] bytes = new byte[ _vgLength / 2 ];
        System.arraycopy( buf, 0, bytes, 0, _vgLength / 2 );
        _value = bytes;
        break;

      case 5: // MIX
        _value = CSOPrimitiveItemConverter.setMixFromBytes( buf,
                                                            0,
                                                            _vgLength,
                                                            codePage );
        break;

      case 6: // NUM
        if( _decimals == 0 )
        {
          // Zoned integer reading now receives codePage; boxing is unchanged.
          long value =
            CSOPrimitiveItemConverter.setNumIntFromBytes( buf,
                                                          0,
                                                          _vgLength,
                                                          codePage );
		  if( _vgLength < 5 )
		    _value = new Short( (short) value );
		  else if( _vgLength < 10 )
	        _value = new Integer( (int) value );
          else
	        _value = new Long( value );
        }
        else
        {
          double value =
            CSOPrimitiveItemConverter.setNumDecFromBytes( buf, 0, _vgLength,
                                                          _decimals,  codePage );
  		  // Float below length 7 and Double from 7, as in the other overload.
  		  if( _vgLength < 7 )
		    _value = new Float( (float) value );
          else
		    _value = new Double( value );
        }
        break;

      case 7: // NUMC
        if( _decimals == 0 )
        {
          long value =
            CSOPrimitiveItemConverter.setNumcIntFromBytes( buf,
                                                           0,
                                                           _vgLength,
                                                           codePage );
		  if( _vgLength < 5 )
		    _value = new Short( (short) value );
		  else if( _vgLength < 10 )
	        _value = new Integer( (int) value );
          else
	        _value = new Long( value );
        }
        else
        {
		  double value =
            CSOPrimitiveItemConverter.setNumcDecFromBytes( buf, 0, _vgLength,
                                                           _decimals, codePage );
  		  if( _vgLength < 7 )
		    _value = new Float( (float) value );
          else
		    _value = new Double( value );
        }
        break;

      case 8: // PACK
        if( _decimals == 0 )
        {
          // Packed readers receive codePage here, while the packed getBytes path ignores it.
          long value =
            CSOPrimitiveItemConverter.setPackIntFromBytes( buf,
                                                           0,
                                                           _vgLength,
                                                           codePage );
		  if( _vgLength < 5 )
		    _value = new Short( (short) value );
		  else if( _vgLength < 10 )
	        _value = new Integer( (int) value );
          else
	        _value = new Long( value );
        }
        else
        {
		  double value =
            CSOPrimitiveItemConverter.setPackDecFromBytes( buf, 0, _vgLength,
                                                           _decimals, codePage );
  		  if( _vgLength < 7 )
		    _value = new Float( (float) value );
          else
		    _value = new Double( value );
        }
        break;

      case 9: // PACF
        if( _decimals == 0 )
        {
          long value =
            CSOPrimitiveItemConverter.setPacfIntFromBytes( buf,
                                                           0,
                                                           _vgLength,
                                                           codePage );
		  if( _vgLength < 5 )
		    _value = new Short( (short) value );
		  else if( _vgLength < 10 )
	        _value = new Integer( (int) value );
          else
	        _value = new Long( value );
        }
        else
        {
		  double value =
            CSOPrimitiveItemConverter.setPacfDecFromBytes( buf, 0, _vgLength,
                                                           _decimals, codePage );
  		  if( _vgLength < 7 )
		    _value = new Float( (float) value );
          else
		    _value = new Double( value );
        }
        break;

	  case 11: // UNICODE
	    // Unicode parsing ignores codePage here as well.
	    _value = CSOPrimitiveItemConverter.setUnicodeFromBytes( buf,
	                                                            0,
	                                                            _vgLength );
        break;

      default:
        // Unknown types clear the value to null, as in the other overload.
        _value = null;
        System.out.println( "Invalid data type " + _type +
          " encountered in CSOPrimitiveParm.setFromBytes()" );
    }
  }

  public static final String COPYRIGHT =
  "(C) Copyright IBM Corp. 1999";
}
