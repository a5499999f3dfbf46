/*
 * Wraps a TypeCastException record as a throwable EGL exception that carries the record's message
 * ID and message. When flagged V6-handleable, catching it in V6 mode refills the SysLib
 * current-exception dictionary with a fixed code, the record's description and error code
 * EGL0102E, which also goes into SysVar.errorCode. Otherwise the superclass handles it.
 */
package egl.core;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.resources.Program;

public class TypeCastException_Ex extends EglException
{
  private static final long serialVersionUID = 70L;
  private boolean v6handleable;
  
  public TypeCastException_Ex(TypeCastException record)
  {
    super(record.messageID.getValue(), record.message.getValue(), record);
  }
  
  /**
   * Formats the way Throwable.toString does, but with the EGL type name, e.g.
   * "egl.core.TypeCastException: bad cast".
   */
  public String toString()
  {
    String message = getLocalizedMessage();
    
    if (message == null) {
      return "egl.core.TypeCastException";
    }
    return "egl.core.TypeCastException: " + message;
  }
  
  /**
   * Package-private and false by default, so V6 handling applies only after code in this package
   * sets it.
   */
  void setV6Handleable(boolean v6handleable)
  {
    this.v6handleable = v6handleable;
  }
  
  public void caughtInV60Mode(Program program) throws com.ibm.javart.JavartException
  {
    if (this.v6handleable) {
      program.egl__core__SysLib.checkCurrentExceptionDictionary();
      com.ibm.javart.Dictionary dict = program.egl__core__SysLib.currentException.value();
      
      // Cleared first, so no entries from an earlier exception remain beside the three inserted
      // below.
      dict.clear();
      program.egl__core__SysVar.errorCode.setValue("EGL0102E");
      TypeCastException excpRecord = (TypeCastException)getRecord();
      
      dict.insert("code", new com.ibm.javart.ref.AnyRef("code", "com.ibm.egl.TypeConversionException"));
      dict.insert("description", new com.ibm.javart.ref.AnyRef("description", excpRecord.message));
      dict.insert("errorCode", new com.ibm.javart.ref.AnyRef("errorCode", program.egl__core__SysVar.errorCode));
    } else {
      super.caughtInV60Mode(program);
    }
  }
}
