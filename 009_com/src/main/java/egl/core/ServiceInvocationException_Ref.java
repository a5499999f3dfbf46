/*
 * Holds a named, nullable reference to a ServiceInvocationException so that it can be read,
 * replaced, cleared, copied and serialized. Serialization writes one flag byte, 0 for null and 1
 * otherwise, followed by the value's own bytes. Loading reads that flag back and fills the held
 * object in place.
 */
package egl.core;

public class ServiceInvocationException_Ref extends com.ibm.javart.ref.Reference
{
  private static final long serialVersionUID = 70L;
  private String name;
  private ServiceInvocationException value;
  
  public ServiceInvocationException_Ref(String name) {
    this.name = name;
  }
  
  public ServiceInvocationException_Ref(String name, ServiceInvocationException value) {
    this.name = name;
    this.value = value;
  }
  
  public String name() {
    return this.name;
  }
  
  public ServiceInvocationException value() {
    return this.value;
  }
  
  public Object valueObject() {
    return this.value;
  }
  
  /**
   * Returns the value when it is set. Otherwise nullReferenceError reports through the program,
   * and null is returned only if that call returns normally.
   */
  public ServiceInvocationException checkedValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException {
    if (this.value != null)
      return this.value;
    
    nullReferenceError(program);
    return null;
  }
  
  public ServiceInvocationException_Ref update(ServiceInvocationException value) {
    this.value = value;
    return this;
  }
  
  public ServiceInvocationException_Ref update(com.ibm.javart.ref.Null n) {
    this.value = null;
    return this;
  }
  
  public void storeInBuffer(com.ibm.javart.ByteStorage buffer) throws com.ibm.javart.JavartException {
    buffer.storeByte((this.value == null) ? 0 : 1);
    if (this.value != null)
      this.value.storeInBuffer(buffer);
  }
  
  public void loadFromBuffer(com.ibm.javart.ByteStorage buffer, com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException {
    if (buffer.loadByte() == 0) {
      this.value = null;
    } else {
      // An existing value is reused, so loading overwrites its fields instead of replacing the
      // object. createNewValue runs only when the reference is null.
      if (this.value == null)
        createNewValue(program);
      this.value.loadFromBuffer(buffer, program);
    }
  }
  
  public int sizeInBytes() { return 0; }
  
  public void createNewValue(com.ibm.javart.resources.Program program) throws com.ibm.javart.JavartException {
    this.value = new ServiceInvocationException("ServiceInvocationException", null, program);
  }
  
  public String signature() {
    return "Tegl/core/ServiceInvocationException;";
  }
  
  /**
   * The held exception is cloned as well, so the copy and the original hold separate value
   * objects. A null value stays null.
   */
  public Object clone() throws CloneNotSupportedException {
    ServiceInvocationException_Ref clone = (ServiceInvocationException_Ref)super.clone();
    
    if (this.value != null)
      clone.value = ((ServiceInvocationException)this.value.clone());
    
    return clone;
  }
}
