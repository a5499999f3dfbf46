/*
 * Serializes and parses a fixed 177-byte call header, followed by the concatenated parameter
 * bytes. One constructor decodes an incoming header buffer using the local encoding and byte
 * order. The other takes a server name and parameter arrays, which getBytes later lays out under
 * the code page and byte order of a named conversion table. getBytes also refreshes the parameter
 * count and the thirty-slot length table, so the getters reflect whichever of parsing or
 * serializing ran last.
 */
package com.ibm.javart.v6.cso;

public class CSOCommHeader
{
  byte[][] parameters = (byte[][])null;
  byte aServerCommByte = 1;
  String aBlankSpace = " ";
  String aTransactionName = " ";
  String aServerName = " ";
  short aPSBParmNum = 0;
  short aRemoteAppType = 0;
  byte[] aErrorReturnedArea = new byte[12]; 
  short aRemoteStructureVer = 1;
  byte[] aReservedArea = new byte[15]; 
  int aTotalDataLength;
  short aParmCount;
  int[] aParmLengthArray = new int[30];
  byte[] parmArea;
  public static final int TCPPARMBLOCKSIZE = 32580;

  /**
   * Reads fields at fixed offsets: strings at 1, 2 and 10, shorts at 18, 20, 34 and 55, the total
   * length at 51 and thirty 4-byte lengths from 57, so data must hold at least 177 bytes.
   */
  public CSOCommHeader(byte[] data)
  {
    String encoding = CSOUtil.getLocalEncoding();
    int order = CSOUtil.getLocalByteOrder();
    
    this.aServerCommByte = data[0];
    this.aBlankSpace = CSOStrConverter.toString(data, 1, 1, encoding);
    this.aTransactionName = CSOStrConverter.toString(data, 2, 8, encoding);
    this.aServerName = CSOStrConverter.toString(data, 10, 8, encoding);
    this.aPSBParmNum = CSOIntConverter.shortFrom2Bytes(data, 18, order);
    this.aRemoteAppType = CSOIntConverter.shortFrom2Bytes(data, 20, order);
    System.arraycopy(data, 22, this.aErrorReturnedArea, 0, 12);
    this.aRemoteStructureVer = CSOIntConverter.shortFrom2Bytes(data, 34, order);
    System.arraycopy(data, 36, this.aReservedArea, 0, 15);
    this.aTotalDataLength = CSOIntConverter.intFrom4Bytes(data, 51, order);
    this.aParmCount = CSOIntConverter.shortFrom2Bytes(data, 55, order);
    for (int i = 0; i < 30; i++) {
      this.aParmLengthArray[i] = CSOIntConverter.intFrom4Bytes(data, 57 + i * 4, order);
    }
  }

  /**
   * Leaves every other field at its default, and the parameter arrays are only read when getBytes
   * runs.
   */
  public CSOCommHeader(String aServerName, byte[][] parameters)
  {
    this.aServerName = aServerName;
    this.parameters = parameters;
  }

  public byte[] getBytes(String conversionTableName)
  {
    String encoding = CSOUtil.getCodePage(conversionTableName);
    int byteOrder = CSOUtil.getByteOrder(conversionTableName);

    byte[] ret = null;

    byte[][] parmBytes = new byte[this.parameters == null ? 0 : this.parameters.length][];

    int totalDataLength = 0;

    if (this.parameters != null) {
      this.aParmCount = ((short)this.parameters.length);
      try {
        for (int i = 0; i < this.parameters.length; i++) {
          parmBytes[i] = this.parameters[i];

          totalDataLength += parmBytes[i].length;
        }
      }
      catch (Exception exc) {
      }
    }
    // Slots past the parameter count are set to zero, so a shorter list does not leave stale
    // lengths from an earlier parse in the table.
    for (int i = 0; i < 30; i++) {
      if ((this.parameters == null) || (i >= this.parameters.length))
        this.aParmLengthArray[i] = 0;
      else {
        this.aParmLengthArray[i] = parmBytes[i].length;
      }
    }

    // 177 is the header size: 57 bytes of fixed fields plus thirty 4-byte length slots (57 + 30 *
    // 4).
    ret = new byte[177 + totalDataLength];

    ret[0] = this.aServerCommByte;

    ret[1] = CSOStrConverter.toBytes(this.aBlankSpace, encoding)[0];

    // At most eight bytes of the converted name are copied, and a shorter name leaves the rest of
    // the field as the zero bytes of the new array.
    System.arraycopy(CSOStrConverter.toBytes(this.aTransactionName, encoding), 
      0, 
      ret, 
      2, 
      this.aTransactionName.length() < 8 ? this.aTransactionName.length() : 8);

    System.arraycopy(CSOStrConverter.toBytes(this.aServerName, encoding), 
      0, 
      ret, 
      10, 
      this.aServerName.length() < 8 ? this.aServerName.length() : 8);

    System.arraycopy(CSOIntConverter.get2Bytes(this.aPSBParmNum, byteOrder), 0, ret, 18, 2);

    System.arraycopy(CSOIntConverter.get2Bytes(this.aRemoteAppType, byteOrder), 0, ret, 20, 2);

    System.arraycopy(this.aErrorReturnedArea, 0, ret, 22, 12);

    System.arraycopy(CSOIntConverter.get2Bytes(this.aRemoteStructureVer, byteOrder), 0, ret, 34, 2);

    System.arraycopy(this.aReservedArea, 0, ret, 36, 15);

    System.arraycopy(CSOIntConverter.get4Bytes(totalDataLength, byteOrder), 0, ret, 51, 4);

    System.arraycopy(CSOIntConverter.get2Bytes(this.aParmCount, byteOrder), 0, ret, 55, 2);

    for (int i = 0; i < 30; i++) {
      System.arraycopy(CSOIntConverter.get4Bytes(this.aParmLengthArray[i], byteOrder), 0, ret, 57 + 4 * i, 4);
    }

    // Parameters follow the header back to back: with lengths 3 and 5 they occupy bytes 177-179
    // and 180-184, giving a 185-byte result.
    if ((this.parameters != null) && (this.parameters.length != 0)) {
      int j = 177;
      for (int i = 0; i < this.parameters.length; i++) {
        System.arraycopy(parmBytes[i], 0, ret, j, parmBytes[i].length);

        j += parmBytes[i].length;
      }
    }

    return ret;
  }

  public short getParmCount() {
    return this.aParmCount;
  }

  public int[] getParmLengthArray()
  {
    return this.aParmLengthArray;
  }

  public String getServerName()
  {
    return this.aServerName;
  }
}
