/*
 * Holds the reply a service sends back as a runtime container with headers, status, statusMessage
 * and body members. The constructor creates and registers each member, clone rebuilds them on the
 * copy, and the getters and setters read and write the items through ezeProgram. statusMessage
 * rejects null and body stores null as Null.NULL. status has both an int setter and an Integer
 * setter, and only the Integer one calls _setModified and checks for null.
 */
package egl.core;

/**
 * The response to be sent back by the service in case of an EGL service.
 */
public class HttpResponse extends com.ibm.javart.Container {

private static final long serialVersionUID = 70L;
/**
 * Builds a response with no parent, named after the class and bound to the program from
 * Program._dummyProgram().
 */
public HttpResponse() throws com.ibm.javart.JavartException {
  this( "HttpResponse", null, com.ibm.javart.resources.Program._dummyProgram(), -2, "Tegl/core/HttpResponse;" );
}
/**
 * Members are created and registered with add in this order; a new member also needs a field and a
 * matching clone-and-add step in clone.
 */
public HttpResponse( String _identifier, com.ibm.javart.Container _parent, com.ibm.javart.resources.Program _program, int _eglLength, String _signature ) throws com.ibm.javart.JavartException {
  super( _identifier, _parent, _eglLength );
  signature( _signature );
  this.ezeProgram = _program;
  this.headers = new com.ibm.javart.ref.DictionaryRef( "headers", new com.ibm.javart.Dictionary( "headers", false, 1 ) );
  this.add( headers );
  // status is an IntItem, the only numeric member; the other members are strings or the headers
  // dictionary.
  this.status = new com.ibm.javart.IntItem( "status", -2, "I;" );
  this.add( status );
  this.statusMessage = new com.ibm.javart.StringItem( "statusMessage", -2, "S;" );
  this.add( statusMessage );
  this.body = new com.ibm.javart.StringItem( "body", -1, "?S;" );
  this.add( body );
}
public com.ibm.javart.ref.DictionaryRef headers;
public com.ibm.javart.IntValue status;
public com.ibm.javart.StringValue statusMessage;
public com.ibm.javart.StringValue body;
public Object clone() throws CloneNotSupportedException {
  // Each field on the copy is replaced by the result of that member's clone() and registered with
  // add on the copy.
  HttpResponse _clone = (HttpResponse) super.clone();
  _clone.headers = (com.ibm.javart.ref.DictionaryRef) this.headers.clone();
  _clone.add(_clone.headers);
  _clone.status = (com.ibm.javart.IntValue) this.status.clone();
  _clone.add(_clone.status);
  _clone.statusMessage = (com.ibm.javart.StringValue) this.statusMessage.clone();
  _clone.add(_clone.statusMessage);
  _clone.body = (com.ibm.javart.StringValue) this.body.clone();
  _clone.add(_clone.body);
  return _clone;
}
public int getstatus() {
  return this.status.getValue();
}
public void setstatus( int _value ) throws com.ibm.javart.JavartException {
  // Assigns straight through Assign.run with no _setModified call, unlike setstatus_AsInteger.
  com.ibm.javart.operations.Assign.run( this.ezeProgram, this.status, _value );
}
public Integer getstatus_AsInteger() {
  // Returns the same value as getstatus, typed as an Integer.
  return this.status.getValue();
}
public void setstatus_AsInteger( Integer _value ) throws com.ibm.javart.JavartException {
  ezeProgram._setModified( this, "status", this.status, _value );
  // A null Integer reaches _setModified first and is then rejected with NullPointerException.
  if( _value == null ) throw new NullPointerException();
  com.ibm.javart.operations.Assign.run( this.ezeProgram, this.status, _value );
}
public String getstatusMessage() {
  return this.statusMessage.getValue();
}
public void setstatusMessage( String _value ) throws com.ibm.javart.JavartException {
  ezeProgram._setModified( this, "statusMessage", this.statusMessage, _value );
  if( _value == null ) throw new NullPointerException();
  com.ibm.javart.operations.Assign.run( this.ezeProgram, this.statusMessage, _value );
}
public String getstatusMessage_AsString() throws com.ibm.javart.JavartException {
  // Passes the stored message through StrLib.clip with this response's program.
  return ezeProgram.egl__core__StrLib.clip( this.ezeProgram, this.statusMessage.getValue() );
}
public void setstatusMessage_AsString( String _value ) throws com.ibm.javart.JavartException {
  setstatusMessage( _value );
}
public String getbody() {
  // Returns null when the body's null status is -1, otherwise the stored string.
  if ( this.body.getNullStatus() == -1 ) return null; else 
  return this.body.getValue();
}
public void setbody( String _value ) throws com.ibm.javart.JavartException {
  ezeProgram._setModified( this, "body", this.body, _value );
  // A null argument is assigned as Null.NULL instead of throwing, unlike setstatusMessage.
  if( _value == null ) com.ibm.javart.operations.Assign.run( this.ezeProgram, this.body, com.ibm.javart.ref.Null.NULL ); else 
  com.ibm.javart.operations.Assign.run( this.ezeProgram, this.body, _value );
}
public String getbody_AsString() throws com.ibm.javart.JavartException {
  // Reads body.getValue() directly, without the null-status check made in getbody.
  return ezeProgram.egl__core__StrLib.clip( this.ezeProgram, this.body.getValue() );
}
public void setbody_AsString( String _value ) throws com.ibm.javart.JavartException {
  setbody( _value );
}
}
