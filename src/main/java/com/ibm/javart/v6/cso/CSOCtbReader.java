/*
 * Loads a bidirectional conversion-table file and copies its settings into a
 * CSOBidiConversionTable. The constructor resolves the file name, opens it from the file system or
 * the class path, reads only its first line and hands that line to interrogate. interrogate slices
 * fixed columns of the line into system types, code pages and two bidi transforms. Any failure
 * along the way, including a file that cannot be found, is reported as CSO7020E with the name as
 * given.
 */
package com.ibm.javart.v6.cso;

import com.ibm.javart.calls.bidi.BidiFlag;
import com.ibm.javart.calls.bidi.BidiFlagSet;
import com.ibm.javart.calls.bidi.BidiTransform;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CSOCtbReader
{
  private CSOBidiConversionTable conversionTable;

  public CSOCtbReader(String ctb, boolean isPath)
    throws CSOException
  {
    // A null or blank name is reported as CSO7020E before any lookup.
    if ((ctb == null) || (ctb.trim().length() == 0)) {
      CSOException.throwException("CSO7020E", new Object[] { ctb });
    }
    this.conversionTable = new CSOBidiConversionTable();
    this.conversionTable.setConversionTableName(ctb);
    String fn = ctb;
    // The extension test ignores case, so a name already ending in .CTB is left as it is;
    // otherwise .ctb is appended before trimming.
    if (fn.toLowerCase().indexOf(".ctb") == -1) {
      fn = fn + ".ctb";
    }
    fn = fn.trim();

    InputStream is = getCtbInputStream(fn, isPath);
    if (is == null) {
      // retry with the upper-case extension
      fn = fn.substring(0, fn.length() - 4) + ".CTB";
      is = getCtbInputStream(fn, isPath);
    }
    try
    {
      // If both lookups returned null, building the reader throws, and the catch reports that as
      // CSO7020E too.
      BufferedReader d = new BufferedReader(new InputStreamReader(is));
      String line = d.readLine();
      d.close();
      interrogate(line);
    } catch (Exception exc) {
      CSOException.throwException("CSO7020E", new Object[] { ctb });
    }
  }

  private BidiFlagSet getBidiFlagSet(String attributeString)
  {
    BidiFlag typeFlag = null;
    BidiFlag numeralsFlag = null;
    BidiFlag orientationFlag = null;
    BidiFlag textFlag = null;
    BidiFlag swapFlag = null;

    // The 8-character attribute string is positional: index 1 is the type, 3 the orientation, 4
    // the numerals, 5 the swap and 6-7 the text shape; a code not listed leaves that flag null.
    if (attributeString.charAt(1) == '0')
      typeFlag = BidiFlag.TYPE_VISUAL;
    else if (attributeString.charAt(1) == '1') {
      typeFlag = BidiFlag.TYPE_IMPLICIT;
    }

    if (attributeString.charAt(3) == '0')
      orientationFlag = BidiFlag.ORIENTATION_LTR;
    else if (attributeString.charAt(3) == '1')
      orientationFlag = BidiFlag.ORIENTATION_RTL;
    else if (attributeString.charAt(3) == '2')
      orientationFlag = BidiFlag.ORIENTATION_CONTEXT_LTR;
    else if (attributeString.charAt(3) == '3') {
      orientationFlag = BidiFlag.ORIENTATION_CONTEXT_RTL;
    }
    if (attributeString.charAt(4) == '0')
      numeralsFlag = BidiFlag.NUMERALS_NOMINAL;
    else if (attributeString.charAt(4) == '2')
      numeralsFlag = BidiFlag.NUMERALS_NATIONAL;
    else if (attributeString.charAt(4) == '3') {
      numeralsFlag = BidiFlag.NUMERALS_CONTEXTUAL;
    }
    if (attributeString.charAt(5) == '0')
      swapFlag = BidiFlag.SWAP_NO;
    else if (attributeString.charAt(5) == '1') {
      swapFlag = BidiFlag.SWAP_YES;
    }
    if (attributeString.substring(6).equals("00"))
      textFlag = BidiFlag.TEXT_SHAPED;
    else if (attributeString.substring(6).equals("10"))
      textFlag = BidiFlag.TEXT_NOMINAL;
    else if (attributeString.substring(6).equals("11"))
      textFlag = BidiFlag.TEXT_INITIAL;
    else if (attributeString.substring(6).equals("12"))
      textFlag = BidiFlag.TEXT_MIDDLE;
    else if (attributeString.substring(6).equals("13"))
      textFlag = BidiFlag.TEXT_FINAL;
    else if (attributeString.substring(6).equals("14")) {
      textFlag = BidiFlag.TEXT_ISOLATED;
    }
    return new BidiFlagSet(typeFlag, numeralsFlag, 
      orientationFlag, textFlag, swapFlag);
  }

  private BidiTransform getBidiTransform(String attrString)
  {
    BidiTransform bidiTransform = new BidiTransform();
    bidiTransform.wordBreak = isWordBreak(attrString);
    bidiTransform.roundTrip = isRoundTrip(attrString);
    bidiTransform.flags = getBidiFlagSet(attrString);

    return bidiTransform;
  }
  /**
   * A path that cannot be opened gives null instead of an exception, and resource names are looked
   * up through this class's loader, or through the system loader when it has none.
   */
  private InputStream getCtbInputStream(String ctbFileName, boolean isPath) {
    InputStream ctbFileStream = null;
    if (isPath) {
      try {
        ctbFileStream = new FileInputStream(ctbFileName);
      }
      catch (IOException iox) {
        ctbFileStream = null;
      }
    }
    else {
      ClassLoader cl = getClass().getClassLoader();
      if (cl != null)
        ctbFileStream = cl.getResourceAsStream(ctbFileName);
      else
        ctbFileStream = ClassLoader.getSystemResourceAsStream(ctbFileName);
    }
    return ctbFileStream;
  }

  private void interrogate(String line) {
    this.conversionTable.setClientSystemType(getSystemType(line.charAt(48)));
    this.conversionTable.setServerSystemType(getSystemType(line.charAt(49)));
    // Columns 28-31 and 32-35 hold four-digit code pages, parsed as numbers so leading zeros drop,
    // e.g. 0420 becomes Cp420.
    this.conversionTable.setServerCodePage("Cp" + String.valueOf(Integer.valueOf(line.substring(28, 32)).intValue()));
    this.conversionTable.setClientCodePage("Cp" + String.valueOf(Integer.valueOf(line.substring(32, 36)).intValue()));
    // Columns 74-81 describe the client transform and 82-89 describe the server transform.
    this.conversionTable.setClientBidiTransform(getBidiTransform(line.substring(74, 82)));
    this.conversionTable.setServerBidiTransform(getBidiTransform(line.substring(82, 90)));
  }

  /**
   * Index 0 carries two settings: 1 means word break only, 2 means round trip only, 3 means both,
   * and any other character means neither.
   */
  private boolean isRoundTrip(String attributeString)
  {
    return (attributeString.charAt(0) == '2') || (attributeString.charAt(0) == '3');
  }

  private boolean isWordBreak(String attributeString) {
    return (attributeString.charAt(0) == '1') || 
      (attributeString.charAt(0) == '3');
  }

  /**
   * Only 0, 1 and 2 map to their numeric value, and any other character gives -1.
   */
  private int getSystemType(char systemTypeChar)
  {
    int systemType = -1;
    switch (systemTypeChar) {
    case '0':
      systemType = 0;
      break;
    case '1':
      systemType = 1;
      break;
    case '2':
      systemType = 2;
      break;
    default:
      systemType = -1;
    }

    return systemType;
  }

  public CSOBidiConversionTable getConversionTable() {
    return this.conversionTable;
  }
}
