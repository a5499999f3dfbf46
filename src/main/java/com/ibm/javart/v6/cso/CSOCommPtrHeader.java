/*
 * Fills a caller-supplied header buffer for a program call with a blank byte, the program name,
 * the application type, the total data length, the parameter count and one signed 4-byte length
 * per parameter. All text and numbers use the code page and byte order of the call options'
 * conversion table, and each entry in descriptions must line up with the parameter at the same
 * index.
 */
package com.ibm.javart.v6.cso;

import com.ibm.javart.v6.server.EGLDebugSupport;

public class CSOCommPtrHeader
{
  private CSOCallOptions callOptions;
  private String programName;
  private byte[][] parameters;
  private byte[][] descriptions;

  public CSOCommPtrHeader(CSOCallOptions callOptions, String programName, byte[][] parameters, byte[][] descriptions)
  {
    this.callOptions = callOptions;
    this.programName = programName;
    this.parameters = parameters;
    this.descriptions = descriptions;
  }

  public void getBytes(byte[] header)
  {
    int parmCount = this.parameters.length;
    int[] lengths = new int[parmCount];
    int dataLength = 0;
    for (int i = 0; i < parmCount; i++) {
      lengths[i] = this.parameters[i].length;
      // A parameter whose description holds 12 at index 5 is counted four bytes longer, so a
      // 10-byte parameter counts as 14.
      if (this.descriptions[i][5] == 12) {
        lengths[i] += 4;
      }
      dataLength += lengths[i];
    }

    String convTbl = this.callOptions.getConversionTable();
    int byteOrder = CSOUtil.getByteOrder(convTbl);

    // When debugging in EBCDIC with the table NONE, the debugger's code page replaces the one
    // named by the table.
    String codePage = (EGLDebugSupport.debuggingInEbcdic) && (convTbl.equalsIgnoreCase("NONE")) ? 
      EGLDebugSupport.codepage : CSOUtil.getCodePage(convTbl);

    header[0] = CSOStrConverter.toBytes(" ", codePage)[0];
    byte[] serverName = CSOStrConverter.toBytes(this.programName, codePage);

    // At most eight bytes of the name are copied, then padded with the blank byte up to offset 17.
    System.arraycopy(serverName, 0, header, 9, Math.min(serverName.length, 8));
    for (int i = 9 + serverName.length; i < 17; i++) {
      header[i] = header[0];
    }

    CSOIntConverter.get2Bytes((int) this.callOptions.getAppType(), byteOrder, header, 19);

    CSOIntConverter.get4Bytes(dataLength, byteOrder, header, 50);

    CSOIntConverter.get2Bytes(parmCount, byteOrder, header, 54);

    // For those same parameters the extended length is written negated, so the 10-byte example is
    // stored as -14; the buffer needs 56 + 4 * parmCount bytes.
    int i = 0; for (int index = 56; i < parmCount; i++) {
      int parameterLength = this.descriptions[i][5] == 12 ? 
        -1 * lengths[i] : 
        lengths[i];

      CSOIntConverter.get4Bytes(parameterLength, byteOrder, header, index);

      index += 4;
    }
  }
}
