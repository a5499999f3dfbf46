/*
 * Finds a table's file as a class-path resource, checks its 16-byte header and reads its row data
 * into a VGJTableDescriptor for VGJTable.setup. load opens the resource, getHeaderInfo checks the
 * magic value and dispatches on the version byte to a V1 or V2 parser, and register reads the
 * data. Descriptors whose header options carry SHARED_OPTV are cached in sharedList under the
 * table name, so later loads reuse the cached data. release unregisters a cached descriptor and
 * drops it when its use count reaches zero and the table is not resident. Access to sharedList is
 * synchronized on the loader instance.
 */
package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOIntConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class VGJTableLoader
{
  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
  public static final String VERSION = "4.0";


  //*****************************************************************************
  // Constants.
  //*****************************************************************************

  private static final int TABLE_HEADER_SIZE = 16;

  /**
   * Compared with header bytes 0 and 1, read as a short in INTEL_ORDER.
   */
  private static final short  TABLE_MAGIC = (short) 0xBCB0;
  /**
   * Attribute bits of header byte 9: mask 0x01 gives the byte order and mask 0x02 the character
   * set. Only V1 headers are checked against them.
   */
  private static final byte   TABLE_LITTLE_ENDIAN_ATTR = (byte) 0x00;
  private static final byte   TABLE_BIG_ENDIAN_ATTR = (byte) 0x01;
  private static final byte   TABLE_ASCII_ATTR = (byte) 0x00;
  private static final byte   TABLE_EBCDIC_ATTR = (byte) 0x02;

  private static final byte   TABLE_BYTE_ORDER_MASK = (byte) 0x01;
  private static final byte   TABLE_CHARSET_MASK = (byte) 0x02;

  //*****************************************************************************
  // Class to allow per table attributes and row count to be returned
  //*****************************************************************************

  private class VGJTableHeaderInfo
  {
    /**
     * Taken from the header: dataOffset from bytes 4 to 7, rowCount from bytes 12 and 13,
     * genOptions from byte 10, and version from the format that was parsed.
     */
    public int dataOffset;
    public int rowCount;
    public byte genOptions;
    public byte version;

    public VGJTableHeaderInfo(int offset, int rowCount, byte options,
                              byte version)
    {
      this.dataOffset = offset;
      this.rowCount = rowCount;
      this.genOptions = options;
      this.version = version;
    }
  }

  private Hashtable keepAfterUseList = new Hashtable();
  /**
   * Shared descriptors keyed by table name; an entry stays until a release leaves its use count at
   * zero for a non-resident table.
   */
  private Hashtable sharedList = new Hashtable();

  /**
   * The stream is already past the 16 header bytes, so dataOffset - 16 bytes are skipped. Then
   * rowCount rows are read, sized by rowLength for V1 and by contentRowLength for V2. For example,
   * a V2 header with dataOffset 32 and rowCount 3, with contentRowLength 20, skips 16 bytes and
   * reads 60.
   */
  private VGJTableDescriptor getDescriptor(String aName, InputStream aStream,
                                           VGJTable target,
                                           VGJTableHeaderInfo info)
    throws VGJResourceAccessException
  {
    byte b[];
    int readLen;
    int skipLen;

    if(info.version == VGJTable.TABLE_STYLE_V1)
    {
      readLen = info.rowCount * target.getRowLength();
      skipLen = info.dataOffset - TABLE_HEADER_SIZE;
    }
    else
    {
      readLen = info.rowCount * target.getContentRowLength();
      skipLen = info.dataOffset - TABLE_HEADER_SIZE;
    }

    b = new byte[readLen];

    try
    {
      // A skip that returns fewer bytes than asked is not retried; it is reported as VGJ0304E.
      long skipped = aStream.skip(skipLen);
      if (skipped != skipLen)
      {
          VGJTrace trace = target.getApp().getRunUnit().getTrace();
          if ( trace.traceIsOn() )
          {
              trace.put( "Skip failed ("+skipLen+" != "+skipped+")" );
          }
          Object[] msgParms = {aName, target.getName()};
          throw new VGJResourceAccessException(target, "VGJ0304E", msgParms);
      }
    }
    catch (IOException e)
    {
      Object[] msgParms = {aName, target.getName()};
      throw new VGJResourceAccessException(target, "VGJ0303E", msgParms);
    }

    try
    {
      // A single read may return fewer bytes than requested, so read until full or end of stream
      int readCount = 0;
      int n;
      while (readCount < readLen
             && (n = aStream.read(b, readCount, readLen - readCount)) > 0)
      {
          readCount += n;
      }
      // Falling short means the stream ended before readLen bytes arrived.
      if (readCount != readLen)
      {
          VGJTrace trace = target.getApp().getRunUnit().getTrace();
          if ( trace.traceIsOn() )
          {
              trace.put( "Read failed ("+readLen+" != "+readCount+")" );
          }
          Object[] msgParms = {aName, target.getName()};
          throw new VGJResourceAccessException(target, "VGJ0304E", msgParms);
      }
    }
    catch (IOException e)
    {
      Object[] msgParms = {aName, target.getName()};
      throw new VGJResourceAccessException(target, "VGJ0303E", msgParms);
    }

    return new VGJTableDescriptor(aName, info.version, info.rowCount,
                      info.genOptions, b);
  }

  /**
   * The header is taken from a single read, and fewer than 16 bytes gives VGJ0301E. A wrong magic
   * value or an unknown version byte 8 gives VGJ0302E. The stream is left just past the header,
   * ready for getDescriptor.
   */
  private VGJTableHeaderInfo getHeaderInfo(String aName,
                                           InputStream aStream,
                                           VGJTable target)
    throws VGJResourceAccessException
  {
    byte b[] = new byte[TABLE_HEADER_SIZE];
    VGJTableHeaderInfo returnVal = null;

    VGJTrace trace = target.getApp().getRunUnit().getTrace();
    boolean debug = trace.traceIsOn(VGJTrace.TABLE_TRACE);
    try
    {
      long readCount = aStream.read(b);
      if (readCount != TABLE_HEADER_SIZE)
      {
          if ( trace.traceIsOn() )
          {
              trace.put( "Read failed (" + TABLE_HEADER_SIZE + " != " + readCount + ")" );
          }
          Object[] msgParms = {aName, target.getName()};
          throw new VGJResourceAccessException(target, "VGJ0301E", msgParms);
      }
    }
    catch (IOException e)
    {
      Object[] msgParms = {aName, target.getName()};
      throw new VGJResourceAccessException(target, "VGJ0303E", msgParms);
    }
    if ( debug )
    {
        trace.put( "Read table header." );
    }
    if (CSOIntConverter.shortFrom2Bytes(b, 0, CSOIntConverter.INTEL_ORDER) != TABLE_MAGIC)
    {
        Object[] msgParms = {aName, target.getName()};
        throw new VGJResourceAccessException(target, "VGJ0302E", msgParms);
    }

    // Unknown versions are rejected.
    switch(b[8])
    {
    case VGJTable.TABLE_STYLE_V1 :
      if ( debug )
      {
          trace.put( aName + " is a V1 table." );
      }
      returnVal = parseV1Header(aName,b,target);
      break;
    case VGJTable.TABLE_STYLE_V2 :
      if ( debug )
      {
          trace.put( aName + " is a V2 table." );
      }
      returnVal = parseV2Header(aName,b,target);
      break;
    default :
      Object[] msgParms = {aName, target.getName()};
      throw new VGJResourceAccessException(target, "VGJ0302E", msgParms);
    }

    return returnVal;
  }

  /**
   * Uses the class loader of this class when there is one, otherwise the system class loader. Both
   * return null for a missing resource, and load treats that as not found.
   */
  private InputStream getTableInputStream(String aName, VGJTrace trace)
  {
      ClassLoader classLoader = this.getClass().getClassLoader();

      InputStream stream;

      if (classLoader != null)
      {
          if ( trace.traceIsOn() )
          {
              trace.put("Loading table file "+aName+" using class loader.");
          }
          stream = classLoader.getResourceAsStream(aName);
      }
      else
      {
          if ( trace.traceIsOn() )
          {
              trace.put("Loading table file "+aName+" using system loader.");
          }
          stream = ClassLoader.getSystemResourceAsStream(aName);
      }

      return stream;
  }


  /**
   * The header and the data are read from one stream in that order, and the stream is closed in
   * the finally block whether or not reading succeeded. A failing close is reported as VGJ0303E.
   */
  public VGJTableDescriptor load(VGJTable target)
    throws VGJResourceAccessException
  {
      VGJTrace trace = target.getApp().getRunUnit().getTrace();
      boolean debug = trace.traceIsOn();
      trace.traceIsOn(VGJTrace.TABLE_TRACE);

      VGJTableDescriptor returnVal = null;
      VGJResourceAccessException re = null;
      InputStream aResource = null;
      // For a table named T1 this is VGDataT1.tab; if that is missing, T1.tab is tried next.
      String aName =
          "VGData" + target.getName() + ".tab";

      aResource = getTableInputStream(aName, trace);

      if (aResource == null)
      {
          //
          // Try this without the VGData prefix
          //
          aName =
            target.getName() + ".tab";
          aResource = getTableInputStream(aName, trace);
      }

      if (aResource == null)
      {
          // VGJ0300E carries the table name and both file names that were tried.
          Object[] msgParms = {target.getName(), aName, "VGData"+target.getName()+".tab"};
          throw new VGJResourceAccessException(target,
                  "VGJ0300E", msgParms);
      }
      else
      {
          try
          {
              VGJTableHeaderInfo hdrInfo =
                  this.getHeaderInfo(aName, aResource, target);
              returnVal = this.register(aName, aResource, target, hdrInfo);
          }
          finally
          {
              try
              {
                  aResource.close();
              }
              catch (IOException e1)
              {
                  Object[] msgParms = {aName, target.getName()};
                  VGJResourceAccessException closeException =
                      new VGJResourceAccessException(target, "VGJ0303E", msgParms);
                  if (re == null)
                  {
                      throw closeException;
                  }
                  else
                  {
                      re.addException(closeException);
                  }
              }
          }
      }

      if ( debug )
        {
	    trace.put( "Loaded table file "+aName+"." );
        }

      return returnVal;
  }

  /**
   * A V1 header needs the big-endian bit (VGJ0307E otherwise), a charset bit matching the platform
   * (VGJ0308E) and a type byte 11 equal to the table's type (VGJ0306E).
   */
  private VGJTableHeaderInfo parseV1Header(String aName,byte b[], VGJTable target)
    throws VGJResourceAccessException
  {
    // Only big-endian table files are supported.
    if ((b[9] & TABLE_BYTE_ORDER_MASK) != TABLE_BIG_ENDIAN_ATTR)
    {
      VGJTrace trace = target.getApp().getRunUnit().getTrace();
      if ( trace.traceIsOn() )
      {
          trace.put( "Byte order \""  + (b[9] & TABLE_BYTE_ORDER_MASK) +
                " not supported - local byte order is \"big-endian\"" );
      }
      Object[] msgParms = {aName,target.getName()};
      throw new VGJResourceAccessException(target, "VGJ0307E", msgParms);
    }

    // Check character encoding of the target platform.
    if ((b[9] & TABLE_CHARSET_MASK) == TABLE_ASCII_ATTR
        != VGJSystem.isASCII())
    {
          VGJTrace trace = target.getApp().getRunUnit().getTrace();
          String fileEncoding;
          String localEncoding;

          // This branch runs only when the file's charset differs from the local one, so both
          // names follow from isASCII alone.
          if (VGJSystem.isASCII())
          {
              fileEncoding = "EBCDIC";
              localEncoding = "ASCII";
          }
          else
          {
              fileEncoding = "ASCII";
              localEncoding = "EBCDIC";
          }

          if ( trace.traceIsOn() )
          {
              trace.put( "Character encoding \"" + fileEncoding +
                         "\" not supported - " +
                         "local encoding is \"" + localEncoding + "\"." );
          }
          Object[] msgParms = {aName, target.getName(), fileEncoding };
          throw new VGJResourceAccessException(target, "VGJ0308E", msgParms);
    }

    if (b[11] != target.getTableType())
    {
      VGJTrace trace = target.getApp().getRunUnit().getTrace();
      if ( trace.traceIsOn() )
      {
          trace.put( "Type check failed (" + b[11] + " != " +
                     target.getTableType() + ")" );
      }
      Object[] msgParms = {aName, target.getName()};
      throw new VGJResourceAccessException(target, "VGJ0306E", msgParms);
    }

    // Both multi-byte fields are read in INTEL_ORDER, and the row count is widened from a short to
    // an int.
    return new VGJTableHeaderInfo(CSOIntConverter.intFrom4Bytes(b, 4, CSOIntConverter.INTEL_ORDER),
            CSOIntConverter.shortFrom2Bytes(b, 12, CSOIntConverter.INTEL_ORDER), b[10],
            VGJTable.TABLE_STYLE_V1);
  }

  /**
   * A V2 header gets only the type check; byte 9 is not examined.
   */
  private VGJTableHeaderInfo parseV2Header(String aName,byte b[], VGJTable target)
    throws VGJResourceAccessException
  {
    if (b[11] != target.getTableType())
    {
      VGJTrace trace = target.getApp().getRunUnit().getTrace();
      if ( trace.traceIsOn() )
      {
          trace.put( "Type check failed (" + b[11] + " != " +
                     target.getTableType() + ")" );
      }
      Object[] msgParms = {aName,target.getName()};
      throw new VGJResourceAccessException(target, "VGJ0306E", msgParms);
    }

    return new VGJTableHeaderInfo(CSOIntConverter.intFrom4Bytes(b, 4, CSOIntConverter.INTEL_ORDER),
            CSOIntConverter.shortFrom2Bytes(b, 12, CSOIntConverter.INTEL_ORDER), b[10],
            VGJTable.TABLE_STYLE_V2);
  }

  /**
   * A table without SHARED_OPTV gets a freshly read descriptor on every load. For a shared table,
   * under the loader's lock, the cached descriptor for its name is reused, and data is read only
   * when none is cached. register is called on the result and is balanced by unregister in
   * release.
   */
  private VGJTableDescriptor register(String aName, InputStream aStream,
                               VGJTable target, VGJTableHeaderInfo info)
    throws VGJResourceAccessException
  {
    VGJTableDescriptor returnVal;

    if ((info.genOptions & VGJTable.SHARED_OPTV) == 0) // not shared
    {
      returnVal = this.getDescriptor(aName, aStream, target, info);
    }
    else
    {
      synchronized (this)
      {
        returnVal = (VGJTableDescriptor) sharedList.get(target.getName());
        if (returnVal == null)
        {
          returnVal = this.getDescriptor(aName, aStream, target, info);
          sharedList.put(target.getName(), returnVal);
        }

        returnVal.register();
      }
    }

    return returnVal;
  }

  /**
   * Only shared tables are tracked, and isShared loads the table if it is not yet loaded. A shared
   * table with no cached descriptor gives VGJ0315E.
   */
  public void release(VGJTable target)
    throws VGJResourceAccessException
  {
      String aName = target.getName();

      if (!target.isShared())
      {
          return;
      }

      synchronized(this)
      {
          VGJTableDescriptor descriptor =
              (VGJTableDescriptor)sharedList.get(aName);
          if (descriptor == null)
          {
              Object[] msgParms = {aName};
              throw new VGJResourceAccessException(target, "VGJ0315E", msgParms);
          }
          descriptor.unregister();

          // A resident table's descriptor stays cached even at use count zero, so later loads
          // reuse its data.
          if (!target.isResident() && descriptor.getUseCount() == 0)
          {
              sharedList.remove(aName);
          }
      }
  }

}
