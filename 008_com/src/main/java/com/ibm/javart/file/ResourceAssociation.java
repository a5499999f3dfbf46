/*
 * Ties a plain character item to a FlexibleFileRecord's physical file name. Writes through
 * setValue or loadFromBuffer store the trimmed text in the record, and reads ask the record first.
 * On JavartException a write keeps only the local value, and a read falls back to it.
 */
package com.ibm.javart.file;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.io.UnsupportedEncodingException;

public class ResourceAssociation
  extends CharItem
{
  private static final long serialVersionUID = 70L;
  FlexibleFileRecord fileRec;

  ResourceAssociation(FlexibleFileRecord rec) {
    super("resourceAssociation", -2, 300, false, "C300;");        
    fileRec = rec;
  }

  @Override
  public void setValue(byte[] value) {
    super.setValue(value);
    try {
      // super.getValueAsString() is called directly because this class's own override would return
      // the record's current name, not the bytes just stored.
      fileRec.physicalFileName(super.getValueAsString().trim());
    }
    catch (JavartException e) {}
  }

  @Override
  public void setValue(String value) {
    super.setValue(value);
    try {
      fileRec.physicalFileName(valueAsString.trim());
    }
    catch (JavartException e) {}
  }

  @Override
  public byte[] getValue() {
    byte[] retval = null;
    try {
      // An unsupported codepage is swallowed, so null is returned.
      retval = fileRec.physicalFileName().getBytes(DebugSupport.codepage);
    }
    catch (JavartException e) {
      retval = super.getValue();
    }
    catch (UnsupportedEncodingException e) {}
    return retval;
  }

  @Override
  public String getValueAsString() {
    try {
      // A successful lookup returns the name as the record holds it, untrimmed by this method.
      return fileRec.physicalFileName();
    } catch (JavartException e) {}
    return super.getValueAsString();
  }

  public void loadFromBuffer(ByteStorage bs, Program p) {
    super.loadFromBuffer(bs, p);
    try {
      fileRec.physicalFileName(super.getValueAsString().trim());
    }
    catch (JavartException e) {}
  }    
}
