package com.ibm.vgj.cso;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.io.ByteArrayOutputStream;

public class CSOEZEDLPSB extends CSORecord {

//--------------------
// Member variables --
//--------------------
  
  public static final String changeLevel = "A0";

  /**
   * Cached once per class, and rebuilt when a call passes another byte order than the cached one.
   */
  private static byte[] description = null;
  private static int descriptionByteOrder;

  public String ezedlpsb = new String("");
  private byte[] reservedUse = new byte[4];

  // Constants
  public static final String COPYRIGHT =
  "(C) Copyright IBM Corp. 1999";

  /**
   * Returns the transfer data format for the record in a byte array.
   * @return byte[] the transfer data format for the record
   * @param intByteOrder int The byte order of the destination machine; this value
   * 		  comes from the CSOJni.byteOrder() method.
   */
    public byte[] getBytes(int intByteOrder) {
        return getBytes(intByteOrder, null);
    }
  /** 
   * Return a byte[] of the contents of this structure
   * @param intByteOrder   The byte order
   * @param locale         A conversion table used to perform conversion of character strings
   * @return               The contents of this structure
   */
  public byte[] getBytes(int intByteOrder, String locale) {
    ByteArrayOutputStream wstream = new ByteArrayOutputStream(12);
    if (locale == null)
    {	CSONumConverter.getEncodingVariables(null, false);
        CSONumConverter.getEncodingVariables(null, true);
    }
    else
    {
        CSONumConverter.getEncodingVariables(locale, false);
        CSONumConverter.getEncodingVariables(locale, true);
    }

    // pad the field to its length of 8
    for (int i = ezedlpsb.length(); i < 8; i++){
      ezedlpsb += " ";
    }

    if (locale == null)
    {	//assume we are doing client code
        // Uses the platform default charset. It assumes that encoding gives at least 8 bytes,
        // otherwise write fails.
        wstream.write(ezedlpsb.getBytes(), 0, 8);
    }
    else
    {
        byte[] bytes;
        String  localeConversionTable=locale;
        bytes = CSOStrConverter.toBytes(ezedlpsb, localeConversionTable);
        wstream.write(bytes, 0, 8);
    }
    
    wstream.write(reservedUse,0,4);

    return wstream.toByteArray();
  }

  /**
   * Returns the type descriptor for this call structure.
   * @return byte[]
   */
    public byte[] getDescription() {
        return null;
    }

    /**
     * Returns the type descriptor for this call structure.
     * @return byte[]
     * @param intByteOrder int The byte order of the local machine; this value
     * 		  comes from the CSOJni.byteOrder() method.
     */
    public byte[] getDescription(int intByteOrder) {
        return getRecordDescription(intByteOrder);
    }
    
    /**
     * Get the contents of the ezedlpsb field.
     * @return String The field contents.
     */
    public java.lang.String getEzedlpsb() {
        return ezedlpsb;
    }
    
    /**
     * Layout: tag 0xF3, total length 12, then a type-0x02 field of 8 bytes, then a type-0x04 field
     * of 4 bytes, then 0xFF.
     */
    private static final synchronized byte[] getRecordDescription(int intByteOrder){
        if (description == null || descriptionByteOrder != intByteOrder) {
            ByteArrayOutputStream wstream = new ByteArrayOutputStream(11);

            wstream.write((byte) 0xf3);
            wstream.write( CSOIntConverter.get4Bytes(12, intByteOrder), 0, 4);
            wstream.write((byte) 0x02);
            wstream.write( CSOIntConverter.get2Bytes(8, intByteOrder), 0, 2);
            wstream.write((byte) 0x04);
            wstream.write( CSOIntConverter.get2Bytes(4, intByteOrder), 0, 2);
            wstream.write((byte) 0xff);
            description = wstream.toByteArray();
            descriptionByteOrder = intByteOrder;
        }

        return description;
    }
    
    /**
     * Set the contents of the ezedlpsb field
     * @param strNewEzedlpsb        The new contents of the field
     */
    public void setEzedlpsb(String strNewEzedlpsb) {
        if (notifyListeners == true) {
            // Compares references, not contents, so an equal but different String still fires a
            // change event.
            if (ezedlpsb != strNewEzedlpsb) {
                String tempBinding = ezedlpsb;
                ezedlpsb = strNewEzedlpsb;
                changes.firePropertyChange("ezedlpsb", tempBinding, ezedlpsb);
            }
        } else {
            ezedlpsb = strNewEzedlpsb;    
        }   
    }
    /**
    * Set the contents of this record from a byte array in the transfer
    * data format.
    * @param bytes the byte array that is read
    * @param intByteOrder int The byte order of the local machine; this value
	*		  comes from the CSOJni.byteOrder() method.
    */
    public void setFromBytes(byte[] bytes, int intByteOrder) {
        setFromBytes(bytes, intByteOrder, null);
    }
   /**
   * Set the contents of this structure from a byte[] in the generated
   * structure format
   * @param bytes[] the byte array
   */
  public void setFromBytes(byte[] bytes, int intByteOrder, String locale) {

    int j;
    j=0;
    if (locale == null){
        CSONumConverter.getEncodingVariables(null, false);
        CSONumConverter.getEncodingVariables(null, true);
    }
    else
    {
        CSONumConverter.getEncodingVariables(locale, false);
        CSONumConverter.getEncodingVariables(locale, true);
    }
    if (locale == null){
      setEzedlpsb(new String(bytes, j, 8));
    }else
    {
      setEzedlpsb(CSOStrConverter.toString(bytes,j,8,locale));
    }
    j += 8;

    byte[] locBytes = new byte[4];
    System.arraycopy(bytes, j, locBytes, 0, 4);
    reservedUse = locBytes;
    j += 4;
    }
  public void loadFromBuffer(ByteStorage s, Program runtime) throws JavartException {
  }

  public void loadFromBufferNullable(ByteStorage s, Program runtime) throws JavartException {
  }

  
  public void storeInBuffer(ByteStorage s) throws JavartException {
  }
  
  public void storeInBufferNullable(ByteStorage s) throws JavartException {
  }
}
