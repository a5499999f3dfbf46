/*
 * Keeps the contents of large character or binary objects (one RandomAccessStream per occurrence,
 * held in the cache array) and converts them to and from strings, chars, bytes, streams, readers
 * and files. Every content method first validates the occurrence index with checkIndex and then
 * works on that occurrence's stream. Any IOException is rethrown through handleIOError as a
 * ResourceAccessException. The public LOB operations (length, attach, truncate, free, load,
 * update) wrap their work in trace output and route failures through handleExitForLobException.
 * That method either rethrows the failure or records it with the App when the program is inside a
 * try block.
 */
package com.ibm.javart.v6;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public abstract class LargeObjectItem extends JavartDataItem {

  /**
   * One stream per occurrence, indexed by the same index that checkIndex validates; allocCache
   * sizes it to getOccurs() and freeCache drops it.
   */
  private RandomAccessStream cache[];
  public static final String MEMORY = "_eglMemory";
  /**
   * Resource name passed to associateLargeObject by attachToTemp.
   */
  public static final String TEMP_FILE = "_eglTemp";

  public LargeObjectItem(String iName, App iApp,
    Container iParent, int iLevel, int iOccurs, int iOccursOffset, 
    int iPhysicalOffset, int iLogicalOffset, int iLength)
  {
    super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset,
      iLogicalOffset, iLength);

    // i is declared outside the try so the loop stops at the first failure; streams created before
    // that failure stay in place.
    int i = 0;
    try {
      for (; i < getOccurs(); i++) {
        try {
          // Each occurrence starts with a stream sized to the item's declared length.
          cache[i] = new RandomAccessStream(iLength);
        }
        catch (IOException e) {
          handleIOError(e);
        }
      }
    }
    catch (ResourceAccessException rae) {} // can't trust getOccurs to work 
  }

  /**
   * Always throws, so callers that return after calling it only do so to satisfy the compiler.
   * Both branches use message VGJ0910E. The two RandomAccessMemory exception types pass getMessage
   * as the insert, and any other IOException passes getLocalizedMessage.
   */
  private void handleIOError(IOException e)
      throws ResourceAccessException {
    if (e instanceof RandomAccessMemory.VGJIOException ||
        e instanceof RandomAccessMemory.VGJEOFException)
      throw new ResourceAccessException(getApp(),
          "VGJ0910E", new Object[] { 
          e.getMessage() });
    throw new ResourceAccessException(getApp(),
        "VGJ0910E", new Object[] { 
        e.getLocalizedMessage() });
  }

  public void associateLargeObject(int index, String resource)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    try {
      cache[index].associateLargeObject(resource);
    }
    catch (IOException e) {
      handleIOError(e);
    }
  }

  public void allocateLargeObject(int index, int size)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    try {
      cache[index].allocateLargeObject(size);
    }
    catch (IOException e) {
      handleIOError(e);
    }
  }

  public void freeLargeObject(int index)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    try {
      cache[index].freeLargeObject();
      // The freed stream is replaced by an empty one, so later reads of this occurrence see no
      // content rather than hitting a null slot.
      cache[index] = new RandomAccessStream(0);
      itemChanged(index);
    }
    catch (IOException e) {
      handleIOError(e);
    }
  }

  public void setDataString(int index, String data)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    try {
      // The old content is cut to the string's character count before the writer starts again at
      // position 0.
      cache[index].setLength(data.length());
      cache[index].seek(0);
      BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
          new JavartOutputStream(cache[index]) ));
      out.write(data);
      out.flush();
      // Closing the writer flushes any bytes still held by OutputStreamWriter's encoder into the
      // stream before the change is reported.
      out.close();
      itemChanged(index);
    }
    catch (IOException e) {
      handleIOError(e);
    }
  }

  /**
   * Rewinds to 0 and decodes the whole stream one character at a time through
   * JavartInputStreamReader until end of stream.
   */
  public String getDataString(int index)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    try {
      cache[index].seek(0);
      BufferedReader in = new BufferedReader(new JavartInputStreamReader(
          cache[index]));
      StringBuffer buf = new StringBuffer();
      int ch;
      while ( (ch = in.read()) != -1)
        buf.append( (char) ch);
      return buf.toString();
    }
    catch (IOException e) {
      handleIOError(e);
      // Unreachable in practice because handleIOError always throws.
      return null;
    }
  }

  public void setDataBytes(int index, byte[] data)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    try {
      // Truncates to zero so that bytes from longer earlier content are not left behind the new
      // data.
      cache[index].setLength(0);
      OutputStream out = new JavartOutputStream(cache[index]);
      out.write(data);
      out.flush();
      out.close();
      itemChanged(index);
    }
    catch (IOException e) {
      handleIOError(e);
    }
  }

  /**
   * Rewinds, then copies the stream one byte at a time into a growing buffer until read returns
   * -1. An empty object yields a zero-length array, not null.
   */
  public byte[] getDataBytes(int index)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    try {
      cache[index].seek(0);
      InputStream in = new JavartInputStream(cache[index]);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int b;
      while ( (b = in.read()) != -1)
        out.write(b);
      byte bytes[] = out.toByteArray();
      out.close();
      return bytes;
    }
    catch (IOException e) {
      handleIOError(e);
      return null;
    }
  }

  protected void setDataChars(int index, char[] data)
    throws InvalidIndexException, ResourceAccessException {
  checkIndex(index);
  try {
    cache[index].setLength(data.length);
    cache[index].seek(0);
    BufferedWriter out = new BufferedWriter(
      new OutputStreamWriter(new JavartOutputStream(cache[index])));
    out.write(data);
    out.flush();
    out.close();
    itemChanged(index);
  }
  catch (IOException e) {
    handleIOError(e);
  }
}
 /**
  * Overwrites starting at a given position without clearing what comes before it. For example,
  * with 10 units stored, offset 8 and 5 chars gives newLen 13, so the length is raised to 13. A
  * write that ends inside the existing content leaves the length unchanged.
  */
 protected void setDataChars(int index, char[] data, long offset)
  throws InvalidIndexException, ResourceAccessException {
checkIndex(index);
try {            
  long newLen = offset + data.length;
  cache[index].seek(offset);
  BufferedWriter out = new BufferedWriter(
    new OutputStreamWriter(new JavartOutputStream(cache[index])));
  out.write(data);
  if (cache[index].length() < newLen)
    cache[index].setLength(newLen);
  out.flush();
  out.close();
  itemChanged(index);
}
catch (IOException e) {
  handleIOError(e);
}
}
/**
 * Same decoding loop as getDataString, returned as a char array.
 */
protected char[] getDataChars(int index)
      throws InvalidIndexException, ResourceAccessException  {
    checkIndex(index);
    try {
      cache[index].seek(0);
      BufferedReader in = new BufferedReader(new JavartInputStreamReader(
          cache[index]));
      StringBuffer buf = new StringBuffer();
      int ch;
      while ( (ch = in.read()) != -1)
        buf.append( (char) ch);
      return buf.toString().toCharArray();
    }
    catch (IOException e) {
      handleIOError(e);
      return null;
    }
  }
  
  public void setDataInputStream(int index, InputStream data)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    try {
      cache[index].setLength(0);
      OutputStream out = new JavartOutputStream(cache[index]);
      int b;
      // Reads the caller's stream to its end but does not close it; the caller owns it, as
      // loadFromFile shows by closing it in a finally block.
      while ( (b = data.read()) != -1)
        out.write(b);
      out.flush();
      out.close();
      itemChanged(index);
    }
    catch (IOException e) {
      handleIOError(e);
    }
  }

  /**
   * Hands out a stream positioned at 0 over the live cache entry, so reads through it share
   * position with other users of the same occurrence.
   */
  public InputStream getDataInputStream(int index)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    try {
      cache[index].seek(0);
      return new JavartInputStream(cache[index]);
    }
    catch (IOException e) {
      handleIOError(e);
      return null;
    }
  }

  /**
   * Reads the Reader to its end and re-encodes each character through OutputStreamWriter; the
   * Reader is not closed here.
   */
  public void setDataReader(int index, Reader data)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    try {
      cache[index].setLength(0);
      BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
          new JavartOutputStream(cache[index])));
      int b;
      long sz = 0;
      while ( (b = data.read()) != -1) {
        out.write(b);
        sz++;
      }
      // sz counts characters read from the Reader, not encoded bytes, so the
      // length is left to the bytes actually written.
      out.flush();
      out.close();
      itemChanged(index);
    }
    catch (IOException e) {
      handleIOError(e);
    }
  }

  public Reader getDataReader(int index)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    try {
      cache[index].seek(0);
      return new JavartInputStreamReader(cache[index]);
    }
    catch (IOException e) {
      handleIOError(e);
      return null;
    }
  }

  /**
   * Allocates only the array; the slots stay null until streams are put into them.
   */
  protected void allocCache() {
    try {
      cache = new RandomAccessStream[getOccurs()];
    }
    catch (ResourceAccessException rae) {} // can't trust getOccurs to work for virtual params
  }
  
  /**
   * Returns null on success, or the exception message so a debugger can show why the value was
   * rejected.
   */
  public String assignDebugValue(int index, String value) {
    try {
      assign(index, value);
      return null;
    }
    catch (JavartException vgjx) {
      return vgjx.getMessage();
    }
  }

  public String toDebugString(int index) {
    return "?";
  }

  protected void convert(byte[] inData, int inOffset, byte[] outData,
                         int outOffset, int byteOrder) {
  }

  protected void convertFromLocal(byte[] inData, int inOffset, byte[] outData,
                         int outOffset, int byteOrder,
                         String encoding) throws UnsupportedEncodingException
  {
  }

  protected void convertToLocal(byte[] inData, int inOffset, byte[] outData,
                         int outOffset, int byteOrder,
                         String encoding) throws UnsupportedEncodingException
  {
  }

  protected void freeCache() {
    cache = null;
  }

  public int getLengthInBytes() {
    return getLength();
  }

  void getOffsetBytes(byte[] data, int byteOrder)
       throws ResourceAccessException
  {
  }

  void getOffsetBytes(byte[] data, int byteOrder, String encoding) 
       throws UnsupportedEncodingException, ResourceAccessException
  {
  }

  /**
   * Clobs come back as char[] and blobs as byte[]; any other subclass gets null.
   */
  public Object getValue(int index) throws DataFormatException,
      InvalidIndexException, ResourceAccessException {
    Object data = null;
    if (this instanceof JavartClob)
      data = this.getDataChars(index);
    else if (this instanceof JavartBlob)
      data = this.getDataBytes(index);      

    return data;
  }

  /**
   * Stores the bytes from offset to the end of data. For example, data of length 10 with offset 3
   * copies 7 bytes starting at data[3]. With offset 0 or below, the array is passed on as is.
   */
  public void setElementFromBytes(int index, byte[] data, int offset)
      throws DataFormatException, InvalidIndexException,
      ResourceAccessException {
    byte trg[] = data;
    int lenToCopy = data.length;
    if (offset > 0) {
      lenToCopy -= offset;
      trg = new byte[lenToCopy];
      System.arraycopy(data, offset, trg, 0, lenToCopy);
    }
    setDataBytes(index,trg);
  }

  public void setEmpty()
      throws ResourceAccessException {
    // Read before the try because getOccurs can throw ResourceAccessException, which this method
    // declares.
    int occurs = getOccurs();
    try {
      for (int i = 0; i < occurs; i++)
        this.allocateLargeObject(i, 0); // reset each lob to size 0
    } catch(InvalidIndexException ex) {
      //Should never happen.  The loop above iterates from 0 to getOccurs(),
      //therefore index is always valid
    }
  }

  protected byte[] toByteArray(int index)
      throws InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    return getDataBytes(index);
  }

  public String toString(int index)
      throws DataFormatException, InvalidIndexException, ResourceAccessException {
    checkIndex(index);
    return getDataString(index);
  }

  /**
   * Indices are zero-based with an exclusive end, as in String.substring. They are first checked
   * against the declared length, then end is checked against the actual content length. For
   * example, content "abcde" with start 1 and end 3 returns "bc", while end 6 throws VGJ0121E.
   */
  public String substring(int index, int startSubstring, int endSubstring)
                        throws InvalidIndexException, ResourceAccessException, DataFormatException {
    checkSubstringIndices(startSubstring, endSubstring);
    String content = this.toString(index);
    if (endSubstring > content.length()) {
      Object subs[] = { String.valueOf(endSubstring), getQualifiedName() };
      throw new InvalidIndexException(this, "VGJ0121E", subs);
    }
    return content.substring(startSubstring, endSubstring);
  }


  
    /**
     * Returns up to len characters starting at the seek position offset; fewer if the content ends
     * first. The reader is built before the seek, and reading starts only after it.
     */
    String clobSubString(int index, long offset, int len) 
    throws InvalidIndexException, ResourceAccessException, IOException
    {
      checkIndex(index);
      JavartInputStreamReader ir = new JavartInputStreamReader(cache[index]);
      cache[index].seek(offset);
      StringWriter sw = new StringWriter();
      int i = 0;
      // i counts characters written, and the loop stops when either len is reached or read returns
      // -1.
      for (int b = ir.read(); i < len && b != -1; b = ir.read(), i++)
        sw.write(b);

      return sw.toString();
    }
  
 /**
  * Get Lob content substring from a Lob field 
  */
  public String getContentSubstring(int startSubString, int endSubString)
                                throws InvalidIndexException, ResourceAccessException, DataFormatException {
    // Always works on occurrence 0.
    return substring(0, startSubString, endSubString);
  }

  /**
   * Rejects, in order, a reversed range (VGJ0122E), a start outside 0..getLength() (VGJ0120E), and
   * an end outside 1..getLength() (VGJ0121E). The start is reported one-based in messages. For
   * example, with length 10, start 2 and end 5 pass, while end 0 fails the third test.
   */
  protected void checkSubstringIndices(int startSubstring, int endSubstring)
      throws InvalidIndexException {
    if (endSubstring < startSubstring) {
      String id = "VGJ0122E";
      Object subs[] = { getQualifiedName(), String.valueOf(startSubstring + 1),
          String.valueOf(endSubstring) };
      throw new InvalidIndexException(this, id, subs);
    }

    if (startSubstring < 0 || startSubstring > getLength()) {
      String id = "VGJ0120E";
      Object subs[] = { String.valueOf(startSubstring + 1), getQualifiedName() };
      throw new InvalidIndexException(this, id, subs);
    }

    if (endSubstring <= 0 || endSubstring > getLength()) {
      String id = "VGJ0121E";
      Object subs[] = { String.valueOf(endSubstring), getQualifiedName() };
      throw new InvalidIndexException(this, id, subs);
    }
  }

  public byte[]
  getBytes(
    int byteOrder)
    throws Exception
  {
    return null;
  }

  public byte[]
  getBytes(
    int byteOrder,
    String encoding)
    throws Exception
  {
    return null;
  }

  public void setFromBytes(
    byte[] bytes,
    int byteOrder)
    throws DataFormatException, ResourceAccessException
  {
    super.setFromBytes(bytes, byteOrder);
  }

  public void setFromBytes(
    byte[] bytes,
    int byteOrder,
    String encoding)
    throws UnsupportedEncodingException, DataFormatException, ResourceAccessException
  {
    super.setFromBytes(bytes, byteOrder, encoding) ;
  }

  /*   Returns this item itself as the Lob reference.
   */
  public Object getContent(int index) throws JavartException {
    return this; 		
  }
  

  /**
   * Builds a new item of the same concrete type with the same occurrence count and length, level 1
   * and zero offsets, then puts the same stream objects into it. Both items share one stream per
   * occurrence, so content written through either item is seen by the other.
   */
  public Content copy(Container container)
      throws JavartException {
    int occurs = getOccurs();
    LargeObjectItem copy;
    // Subclasses are tested before their parents (for example SqlJavartBlob before JavartBlob),
    // assuming the Sql types extend the plain ones, so the most specific type is chosen. Anything
    // that is not a blob becomes a clob.
    if (this instanceof SqlJavartBlob)
      copy = new SqlJavartBlob(getName(), getApp(), container, 1, occurs, 0, 0,
                     0, getLength());
    else if (this instanceof JavartBlob)
      copy = new JavartBlob(getName(), getApp(), container, 1, occurs, 0, 0,
                     0, getLength());
    else if (this instanceof SqlJavartClob)
      copy = new SqlJavartClob(getName(), getApp(), container, 1, occurs, 0, 0,
      0, getLength());
    else
      copy = new JavartClob(getName(), getApp(), container, 1, occurs, 0, 0,
            0, getLength());
    for (int i = 0; i < occurs; i++)
      copy.cache[i] = cache[i];
    return copy;
  }

  /**
   * Single-occurrence copy whose only slot shares the stream of occurrence index in this item.
   */
  public Content copy(Container container, int index)
      throws JavartException {
    checkIndex(index);
    LargeObjectItem copy;
    if (this instanceof SqlJavartBlob)
      copy = new SqlJavartBlob(getName(), getApp(), container, 1, 1, 0, 0, 0,
                     getLength());
    else if (this instanceof JavartBlob)
      copy = new JavartBlob(getName(), getApp(), container, 1, 1, 0, 0, 0,
                     getLength());
    else if (this instanceof SqlJavartClob)
      copy = new SqlJavartClob(getName(), getApp(), container, 1, 1, 0, 0, 0,
                     getLength());
    else
      copy = new JavartClob(getName(), getApp(), container, 1, 1, 0, 0, 0,
            getLength());    
    copy.cache[0] = cache[index];
    return copy;
  }
  
  /**
   * Asks the clob reader or the blob stream for its size, so clobs are measured through the
   * character reader and blobs through the byte stream. On failure, len stays 0 only if
   * handleExitForLobException returns, which it never does.
   */
  public long getLobLength(int index)
		      throws JavartException {
	  long len = 0;
	  try {
	    if (trcOn()) 
	      trcWrite("   ---> " + this.getName() + ".getLobLength( " + index + " )");
      if (this instanceof JavartClob) {
        JavartInputStreamReader is = (JavartInputStreamReader)getDataReader(index);
        len = is.getSize();
      }
      else {
        JavartInputStream is = (JavartInputStream)getDataInputStream(index);
        len = is.getSize();
      } 
      if (trcOn()) 
	      trcWrite("   <--- " + this.getName() + ".getLobLength()   length = " + len);
	  }
	  catch (Exception ex) {
  	  handleExitForLobException(index, ex, "getLobLength");
  	}  
	  return len;
	}
  
  public void attachToFile(int index, String resource )
              throws JavartException{
      try {
        if (trcOn())
          trcWrite("   --->" + this.getName() + ".attachToFile( " + resource + " )");

        // The returned trace is discarded; trcOn already obtains and caches it.
        getApp().getRunUnit().getTrace();
        associateLargeObject(index, resource);
        if (trcOn())
          trcWrite("   <--- " + this.getName() + ".attachToFile() ");
      }
      catch (Exception ex) {
        handleExitForLobException(index, ex, "attachLobToFile");
      } 
  }
  
  public void attachToTemp(int index )
              throws JavartException {
    try {
      if (trcOn())
        trcWrite("   --->" + this.getName() + ".attachToTemp() ");

      getApp().getRunUnit().getTrace();
      associateLargeObject(index, TEMP_FILE);
      if (trcOn())
        trcWrite("   <--- " + this.getName() + ".attachToTemp() ");
    }
    catch (Exception ex) {
      handleExitForLobException(index, ex, "attachLobToFile");
    } 
  }
  
  /**
   * Null means the occurrence is held in memory rather than attached to a named resource;
   * isAttachedToFile relies on that.
   */
  public String getAttachedResourceName(int index ){
     return cache[index].getAttachedResourceName();
  }
  
  /**
   * newLen must lie in 0..current length (checked by validateIndexToLobContent), so truncate can
   * shorten but never lengthen.
   */
  public void truncate(int index, long newLen )
     throws JavartException {
    try {
      if (trcOn())
        trcWrite("   ---> " + this.getName() + ".truncate( " + index + " )   newLength = " + newLen);
      long sz = this.getLobLength(index);              
      validateIndexToLobContent(sz, newLen);
      if (this instanceof JavartClob) {
        JavartInputStreamReader is = (JavartInputStreamReader)getDataReader(index);
        is.truncate(newLen);
      }
      else {
        JavartInputStream is = (JavartInputStream)getDataInputStream(index);
        is.truncate(newLen);
      } 
      if (trcOn())
        trcWrite("   <--- " + this.getName() + ".truncate() ");
    }
    catch (Exception ex) {
      handleExitForLobException(index, ex, "truncateLob");
    }   
  }
  
  public void free( int index )throws JavartException{
    try {
      if (trcOn())
        trcWrite("   ---> " + this.getName() + ".free( " + index + " )");
        freeLargeObject(index);
      if (trcOn())
        trcWrite("   <--- " + this.getName() + ".free() ");
    }
    catch (Exception ex) {
      handleExitForLobException(index, ex, "freeLob");
    }  
  
  }
  
  /**
   * Clobs are decoded with InputStreamReader's default platform charset, and blobs are copied byte
   * for byte. The file handle is closed in finally even if storing fails.
   */
  public void loadFromFile(int index, String resource) throws JavartException{
    try {
      if (trcOn())
        trcWrite("   ---> " + this.getName() + ".loadFromFile( " + index + ")" + "   resource = " + resource);
      if (this instanceof JavartClob) {
        InputStreamReader ir = new InputStreamReader(new FileInputStream(resource));
        try {
          this.setDataReader(index,ir);  
        }
        finally {
          ir.close();
        }
      }
      else {
        FileInputStream is = new FileInputStream(resource);
        try {
          this.setDataInputStream(index, is);
        }
        finally {
          is.close();
        }
      } 
      if (trcOn())
        trcWrite("   <--- " + this.getName() + ".loadFromFile( ");
    }
    catch (Exception ex) {
      handleExitForLobException(index, ex, "loadLobFromFile");
    } 
  
  }
  
  /**
   * Creates or overwrites the named file with the object's full content, copied one character or
   * byte at a time from position 0.
   */
  public void updateToFile(int index, String resource) throws JavartException{  
    try {
      if (trcOn())
        trcWrite("   ---> " + this.getName() + ".updateToFile( " + index + ")" + "    resource = " + resource);
      if (this instanceof JavartClob) {
        Reader ir = this.getDataReader(index);   
        BufferedReader br = new BufferedReader(ir);
        OutputStreamWriter ow = new OutputStreamWriter(new FileOutputStream(resource));
        BufferedWriter bw = new BufferedWriter(ow);
        for(int b = br.read(); b >= 0; b = br.read())
          bw.write(b);
        bw.flush();
        bw.close();
      }
      else {
        InputStream is = this.getDataInputStream(index);
        FileOutputStream os = new FileOutputStream(resource);
        for(int b = is.read(); b >= 0; b = is.read())
          os.write(b);
        os.flush();
        os.close();
      }
      if (trcOn())
        trcWrite("   <--- " + this.getName() + ".updateToFile() ");
    }
    catch (Exception ex) {
      handleExitForLobException(index, ex, "updateLobToFile");
    } 
  }
  
  public boolean isAttachedToFile(int index){
    return cache[index].getAttachedResourceName() != null; 
  }  
  
  void updateCurrentExceptionLOB(String msg, String opt, String rsc, String itm) throws JavartException{
    getApp().updateCurrentExceptionLOB(msg, opt, rsc, itm);    
  }
  
  JavartException decorateJavaException(Exception ex){
   return new ResourceAccessException(getApp(), "VGJ0910E", new Object[] {ex.getMessage()});
  }
  
  /**
   * Non-Javart exceptions are wrapped as VGJ0910E first. Outside a try block the exception is
   * thrown to the caller. Inside one, the message, operation, item name and resource (or "memory"
   * when nothing is attached) are recorded on the App, and the shared App.EZE_HANDLED_EXCEPTION is
   * thrown instead.
   */
  void handleExitForLobException(int index, Exception ex, String opr) throws JavartException {
    JavartException eglEx = null;
    if (ex instanceof JavartException)
      eglEx = (JavartException) ex;
    else
      eglEx = decorateJavaException(ex);
    if (!getApp().ezeInTryBlock) {
      throw eglEx;
    }
    else {
      String rsc = cache[index].getAttachedResourceName();
      updateCurrentExceptionLOB(ex.getMessage(), opr, this.getName(), rsc == null? "memory" : rsc);
      throw App.EZE_HANDLED_EXCEPTION;
    }
 }
 
 /**
  * Accepts 0 through lobSize inclusive. For example, with lobSize 100, an index of 100 passes and
  * 101 throws VGJ1290E.
  */
 void validateIndexToLobContent(long lobSize, long index) throws JavartException {
   if (index < 0 || index > lobSize) {
   String[] ins = {Long.toString(index)};
   throw new InvalidLobParameterException(getApp(), "VGJ1290E", ins);
   }
 }
  
 /**
  * Set lazily by trcOn and cached for the item's lifetime.
  */
 Trace _trc = null;
 /**
  * Is trace On? Side-Effect is to get _trc
  */
  public boolean trcOn(){
   if (_trc == null )
     _trc  = getApp().getRunUnit().getTrace();
    return _trc.traceIsOn();   
  }
  
  /**
   * Write to trace
   */
  public void trcWrite(String data){
    // Relies on _trc having been set by an earlier trcOn call; every caller here checks trcOn
    // first.
    _trc.put(data);     
  }

  public boolean invalidOnCall() {
    
    return true;
  }
}
