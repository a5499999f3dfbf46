/*
 * Loads bidirectional conversion tables from .BCT files, caches them in a static map, and converts
 * text between client and server layout with them. getTable must run first: it stores each table
 * under "CSOBIDI " plus the given name, and the conversion methods look tables up by that prefixed
 * key, as built by getConversionAttrs. Each conversion wraps the text in a BidiText with one
 * side's flag set and applies the other side's transform with the table's Arabic options.
 */
package com.ibm.javart.calls.bidi;

import com.ibm.javart.calls.ConversionAttributeSet;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class BidiConversion {
  public static final String BIDI_PREFIX = "CSOBIDI ";
  private static final boolean DEBUG = false;
  /**
   * Keyed by BIDI_PREFIX plus the name passed to getTable; created on the first getTable call and
   * never cleared.
   */
  private static HashMap conversionTables;
  
  public static boolean isBidi(String tableName) {
    if (tableName == null || tableName.length() == 0) {
      return false;
    }
    // Surrounding blanks and case are ignored, so " x.bct " counts as bidi; null or empty names do
    // not.
    String table = tableName.trim().toUpperCase();
    return table.endsWith(".BCT");
  }
  
  public static ConversionAttributeSet getConversionAttrs(String tableName) throws Exception {
    tableName = tableName.trim();
    BidiConversionTable table = getTable(tableName);
    ConversionAttributeSet attrs = new ConversionAttributeSet();
    // The conversion name carries the prefix so it matches the cache key later passed to toBytes,
    // toString and the order methods.
    attrs.setConversion(table.getServerByteOrder(), new StringBuffer(BIDI_PREFIX).append(tableName).toString(), table.serverTypeIsASCIIEncoding(), true, false, true);
    return attrs;
  }
  
  public static final BidiConversionTable getTable(String resourcebundle) throws Exception {
    BidiConversionTable table = null;
    if (conversionTables != null) {
     table = (BidiConversionTable) conversionTables.get(new StringBuffer(BIDI_PREFIX).append(resourcebundle).toString());
    }else {
      conversionTables = new HashMap();
    }
    if (table == null) {
      // A name without a dot gets the extension, so MYTABLE is read from MYTABLE.BCT; a name with
      // a dot is read as given.
      if(resourcebundle.indexOf('.') == -1) {
        String fileName = new StringBuffer(String.valueOf(resourcebundle)).append(".BCT").toString();
        BctReader reader = new BctReader(fileName);
        table = reader.getConversionTable();
      }
      else {
        BctReader reader = new BctReader(resourcebundle);
        table = reader.getConversionTable();
      }
      // Cached under the name as passed, so MYTABLE and MYTABLE.BCT become two entries.
      conversionTables.put(new StringBuffer(BIDI_PREFIX).append(resourcebundle).toString(), table);
    }
    // Also checked for cached tables, so a table with server byte order -1 fails with a bare
    // Exception on every lookup.
    if (table.getServerByteOrder() == -1) {
      throw new Exception();
    }
    return table;
  }
  
  public static final byte[] toBytes(String text, String tableName) throws UnsupportedEncodingException {
    // tableName must be the prefixed key of a table already cached by getTable; the table's
    // transform object is shared, so its options are overwritten on each call.
    BidiConversionTable  table = (BidiConversionTable ) conversionTables.get(tableName);
    BidiFlagSet clientFS = table.getClientBidiFlagSet();
    BidiTransform toServer = table.getServerBidiTransform();
    toServer.options = table.getArabicOptionSet();
    String codePage = table.getServerCodePage();
    BidiText client = new BidiText(clientFS, text);
    String dataStr = client.transform(toServer).toString();
    byte[] data = dataStr.getBytes(codePage);
    return data;
  }
  
  public static final String toString(byte[] data, String tableName) throws UnsupportedEncodingException {
    String string = null;
    BidiConversionTable  table = (BidiConversionTable ) conversionTables.get(tableName);
    BidiTransform toClient = table.getClientBidiTransform();
    toClient.options = table.getArabicOptionSet();
    BidiFlagSet serverFS = table.getServerBidiFlagSet();
    String codePage = table.getServerCodePage();
    // Decoding with the server code page comes first, then reordering from server to client
    // layout.
    string = new String(data, codePage);
    BidiText server = new BidiText(serverFS, string);
    return server.transform(toClient).toString();
  }
  
  public static String toRemoteOrder(String str, String tableName) {
    // Same reordering as toBytes, but the result stays a String with no code page encoding.
    BidiConversionTable  table = (BidiConversionTable ) conversionTables.get(tableName);
    BidiFlagSet clientFS = table.getClientBidiFlagSet();
    BidiTransform toServer = table.getServerBidiTransform();
    toServer.options = table.getArabicOptionSet();
    BidiText client = new BidiText(clientFS, str);
    return client.transform(toServer).toString();
  }
  
  public static String toLocalOrder(String str, String tableName) {
    BidiConversionTable  table = (BidiConversionTable ) conversionTables.get(tableName);
    BidiFlagSet serverFS = table.getServerBidiFlagSet();
    BidiTransform toClient = table.getClientBidiTransform();
    toClient.options = table.getArabicOptionSet();
    BidiText server = new BidiText(serverFS, str);
    return server.transform(toClient).toString();
  }
    
  public static final String getRemoteCodePage(String tableName) {
    BidiConversionTable  table = (BidiConversionTable ) conversionTables.get(tableName);
    return table.getServerCodePage();
  }
  
  /**
   * Prints a hex dump to standard output, sixteen bytes per line in two groups of eight, each line
   * led by its offset padded to five digits; the second line starts 00016.
   */
  private static final void trace(byte[] bytes) {
    int x = 0;
    while (x < bytes.length) {
      int y = 1;
      StringBuffer stringBuffer = new StringBuffer();
      String line = String.valueOf(x);
      stringBuffer.append("00000".substring(0, 5 - line.length()));
      stringBuffer.append(line);
      stringBuffer.append(new String("  "));
      while (y-1 < 2 && x < bytes.length) {
        int z = 1;
        while (z-1 < 8 && x < bytes.length) {
          Byte b = new Byte(bytes[x]);
          int i = b.intValue();
          // Bytes are signed, so a negative value is shifted into 0..255 before formatting; -1
          // prints as ff.
          if (i < 0) {
            i = 256 + i;
          }
          line = Integer.toHexString(i);
          if (line.length() == 1) {
            stringBuffer.append("0");
          }
          stringBuffer.append(line);
          z++;
          x++;
        }
        stringBuffer.append(" ");
        y++;
      }
      System.out.println(stringBuffer.toString());
    }
  }  
  
  public static ArabicOptionSet getDefaultArabicOptionSetForForms() {
    ArabicOptionSet options = new ArabicOptionSet(ArabicOption.LAMALEF_NEAR, ArabicOption.SEEN_NEAR, ArabicOption.YEHHAMZA_TWO_CELL_NEAR,
    ArabicOption.TASHKEEL_KEEP);
    return options;
  }
  
}
