/*
 * Keeps an overlay character item in step with a FileRecord's physical file name. Each setValue
 * and loadFromBuffer pushes the trimmed text into the record. getValue and getValueAsString read
 * the name back from the record, and use the item's own stored value when the record throws
 * JavartException. Serialization writes the current string after the default fields and applies it
 * again on read.
 */
package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

public class OverlayResourceAssociation
  extends OverlayCharItem
{
  private static final long serialVersionUID = 70L;
  FileRecord fileRec;
  
  OverlayResourceAssociation(FileRecord rec)
  {
    super("resourceAssociation", rec, -2, 300, false, true, true, 0, 0, "C300;");
    fileRec = rec;
  }
  
  public void setValue(byte[] value)
  {
    super.setValue(value);
    try
    {
      // Trimming means a padded value such as "data.txt   " reaches the record as "data.txt"; a
      // JavartException here leaves only the item's own copy updated.
      fileRec.physicalFileName(super.getValueAsString().trim());
    }
    catch (JavartException e) {}
  }
  
  public void setValue(String value)
  {
    super.setValue(value);
    try
    {
      fileRec.physicalFileName(valueAsString.trim());
    }
    catch (JavartException e) {}
  }
  
  public byte[] getValue()
  {
    byte[] retval = null;
    try
    {
      // If the codepage is unsupported, the exception is swallowed and null is returned.
      retval = fileRec.physicalFileName().getBytes(DebugSupport.codepage);
    }
    catch (JavartException e)
    {
      retval = super.getValue();
    }
    catch (UnsupportedEncodingException e) {}
    return retval;
  }
  
  public String getValueAsString()
  {
    try
    {
      return fileRec.physicalFileName();
    }
    catch (JavartException e) {}
    return super.getValueAsString();
  }
  
  /**
   * Does nothing here; the value comes back through readObject below instead.
   */
  protected void restoreSerializedValue(String serString)
  {
  }
  
  public void loadFromBuffer(ByteStorage bs, Program p)
  {
    super.loadFromBuffer(bs, p);
    try
    {
      fileRec.physicalFileName(super.getValueAsString().trim());
    }
    catch (JavartException e) {}
  }
  
  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    out.defaultWriteObject();
    // Written after the default fields, so readObject must read it in the same order.
    out.writeObject(getValueAsString());
  }
  
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    Object obj = in.readObject();
    // The stream is always read, but the name is applied only when the inherited cache or isLeaf
    // flag is set.
    if ((cache) || (isLeaf)) {
      setValue((String)obj);
    }
  }
}
