/*
 * Holds one incoming service request as a runtime container with five members: uri, method,
 * headers, queryParameters and body. The full constructor creates each member and registers it
 * with add, clone rebuilds the same members on the copy, and the typed getters and setters reach
 * the items through the program kept in ezeProgram. Every setter calls _setModified before
 * assigning; seturi and setmethod reject null, while setbody accepts it. toString renders all
 * members, using printStringDictionary for the two dictionaries.
 */
package egl.core;

import java.util.Map;
import java.util.Set;

/**
 * The request to be handled by the service in case of an EGL service.
 */
public class HttpRequest extends com.ibm.javart.Container {

private static final long serialVersionUID = 70L;
/**
 * Builds a request with no parent, named after the class and bound to the program returned by
 * Program._dummyProgram(), so the setters always have a program to call.
 */
public HttpRequest() throws com.ibm.javart.JavartException {
  this( "HttpRequest", null, com.ibm.javart.resources.Program._dummyProgram(), -2, "Tegl/core/HttpRequest;" );
}
/**
 * Each member is created and registered with add here, so a new member needs a field, an add call
 * here and a matching clone-and-add step in clone.
 */
public HttpRequest( String _identifier, com.ibm.javart.Container _parent, com.ibm.javart.resources.Program _program, int _eglLength, String _signature ) throws com.ibm.javart.JavartException {
  super( _identifier, _parent, _eglLength );
  signature( _signature );
  this.ezeProgram = _program;
  this.uri = new com.ibm.javart.StringItem( "uri", -2, "S;" );
  this.add( uri );
  this.method = new com.ibm.javart.StringItem( "method", -2, "S;" );
  this.add( method );
  this.headers = new com.ibm.javart.ref.DictionaryRef( "headers", new com.ibm.javart.Dictionary( "headers", false, 1 ) );
  this.add( headers );
  this.queryParameters = new com.ibm.javart.ref.DictionaryRef( "queryParameters", new com.ibm.javart.Dictionary( "queryParameters", false, 1 ) );
  this.add( queryParameters );
  // body is the only member created with -1 instead of -2, and it is the only one whose getter
  // checks getNullStatus for -1 and returns null.
  this.body = new com.ibm.javart.StringItem( "body", -1, "?S;" );
  this.add( body );
}
public com.ibm.javart.StringValue uri;
public com.ibm.javart.StringValue method;
public com.ibm.javart.ref.DictionaryRef headers;
public com.ibm.javart.ref.DictionaryRef queryParameters;
public com.ibm.javart.StringValue body;
public Object clone() throws CloneNotSupportedException {
  // Each field on the copy is replaced by the result of that member's clone() and registered with
  // add on the copy.
  HttpRequest _clone = (HttpRequest) super.clone();
  _clone.uri = (com.ibm.javart.StringValue) this.uri.clone();
  _clone.add(_clone.uri);
  _clone.method = (com.ibm.javart.StringValue) this.method.clone();
  _clone.add(_clone.method);
  _clone.headers = (com.ibm.javart.ref.DictionaryRef) this.headers.clone();
  _clone.add(_clone.headers);
  _clone.queryParameters = (com.ibm.javart.ref.DictionaryRef) this.queryParameters.clone();
  _clone.add(_clone.queryParameters);
  _clone.body = (com.ibm.javart.StringValue) this.body.clone();
  _clone.add(_clone.body);
  return _clone;
}
public String geturi() {
  return this.uri.getValue();
}
public void seturi( String _value ) throws com.ibm.javart.JavartException {
  // _setModified runs before the null check, so it is still called when the method then throws
  // NullPointerException.
  ezeProgram._setModified( this, "uri", this.uri, _value );
  if( _value == null ) throw new NullPointerException();
  com.ibm.javart.operations.Assign.run( this.ezeProgram, this.uri, _value );
}
public String geturi_AsString() throws com.ibm.javart.JavartException {
  // Unlike geturi, passes the stored value through StrLib.clip using this request's program.
  return ezeProgram.egl__core__StrLib.clip( this.ezeProgram, this.uri.getValue() );
}
public void seturi_AsString( String _value ) throws com.ibm.javart.JavartException {
  seturi( _value );
}
public String getmethod() {
  return this.method.getValue();
}
public void setmethod( String _value ) throws com.ibm.javart.JavartException {
  ezeProgram._setModified( this, "method", this.method, _value );
  if( _value == null ) throw new NullPointerException();
  com.ibm.javart.operations.Assign.run( this.ezeProgram, this.method, _value );
}
public String getmethod_AsString() throws com.ibm.javart.JavartException {
  return ezeProgram.egl__core__StrLib.clip( this.ezeProgram, this.method.getValue() );
}
public void setmethod_AsString( String _value ) throws com.ibm.javart.JavartException {
  setmethod( _value );
}
public String getbody() {
  // Returns null when the body's null status is -1, otherwise the stored string.
  if ( this.body.getNullStatus() == -1 ) return null; else 
  return this.body.getValue();
}
public void setbody( String _value ) throws com.ibm.javart.JavartException {
  ezeProgram._setModified( this, "body", this.body, _value );
  // A null argument is assigned as Null.NULL instead of throwing, as seturi and setmethod do.
  if( _value == null ) com.ibm.javart.operations.Assign.run( this.ezeProgram, this.body, com.ibm.javart.ref.Null.NULL ); else 
  com.ibm.javart.operations.Assign.run( this.ezeProgram, this.body, _value );
}
public String getbody_AsString() throws com.ibm.javart.JavartException {
  // Reads body.getValue() directly, without the null-status check that getbody makes.
  return ezeProgram.egl__core__StrLib.clip( this.ezeProgram, this.body.getValue() );
}
public void setbody_AsString( String _value ) throws com.ibm.javart.JavartException {
  setbody( _value );
}

 
 /**
   * Retrieves the structure's contents in text format.
   */
  public String toString(){
   
    StringBuilder result = new StringBuilder();
    // Produces lines such as "URI : /items" and "method : GET", then each dictionary's entries,
    // and ends with the body with no trailing newline.
    result.append("URI : " + uri.getValue()+"\n");
    result.append("method : " + method.getValue()+"\n");
      
    result.append("Headers : \n");
    result.append(printStringDictionary((com.ibm.javart.Dictionary)headers.value()));
    result.append("Query parameters: \n");
    result.append(printStringDictionary((com.ibm.javart.Dictionary)queryParameters.value()));
    
    result.append("Body : "+body.getValue());
    
    return result.toString();
  }
  
  private String printStringDictionary(com.ibm.javart.Dictionary dictionary) {
    StringBuilder result = new StringBuilder();
    // The raw Map.Entry types are cast unchecked; each value must be an AnyRef whose value() is a
    // StringValue, or the casts throw ClassCastException.
    for (Map.Entry e : (Set<Map.Entry>) dictionary.entrySet()) {
      String s = null;
      try {
        s = ((com.ibm.javart.StringValue) ((com.ibm.javart.ref.AnyRef) e.getValue()).value()).getValue();
      } catch (com.ibm.javart.JavartException e1) {
        // A JavartException is only printed, leaving s null, so that entry is written as "Accept :
        // null".
        e1.printStackTrace();
      }
      // For an entry Accept mapped to text/plain this appends a tab, then "Accept : text/plain"
      // and a newline.
      result.append("\t" + e.getKey() + " : " + s + "\n");
    }
    return result.toString();
  }
}
