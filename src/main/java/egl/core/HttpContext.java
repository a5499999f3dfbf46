/*
 * Groups what a service call works with: a nested HttpRequest and HttpResponse, the gatewayURL and
 * requestURL strings, and a pathVariables dictionary. The full constructor builds the request and
 * response with this context as their parent and the same program, so all three reach the same
 * ezeProgram for change reporting and assignment. clone copies the nested request and response
 * through their own clone methods. Each setter calls _setModified, then rejects null, then
 * assigns.
 */
package egl.core;

/**
 * The context used in case of an EGL service.
 */
public class HttpContext extends com.ibm.javart.Container {

private static final long serialVersionUID = 70L;
public HttpContext() throws com.ibm.javart.JavartException {
  // Builds a context with no parent, named after the class and bound to the program from
  // Program._dummyProgram(); the nested request and response get that same program.
  this( "HttpContext", null, com.ibm.javart.resources.Program._dummyProgram(), -2, "Tegl/core/HttpContext;" );
}
public HttpContext( String _identifier, com.ibm.javart.Container _parent, com.ibm.javart.resources.Program _program, int _nullStatus, String _signature ) throws com.ibm.javart.JavartException {
  super( _identifier, _parent, _nullStatus );
  signature( _signature );
  this.ezeProgram = _program;
  // Here request and response receive this context as parent and the shared _program, whereas
  // their own no-argument constructors use no parent and Program._dummyProgram().
  this.request = new HttpRequest( "request", this, _program, -2, "Tegl/core/HttpRequest;" );
  this.add( request );
  this.response = new HttpResponse( "response", this, _program, -2, "Tegl/core/HttpResponse;" );
  this.add( response );
  this.gatewayURL = new com.ibm.javart.StringItem( "gatewayURL", -2, "S;" );
  this.add( gatewayURL );
  this.requestURL = new com.ibm.javart.StringItem( "requestURL", -2, "S;" );
  this.add( requestURL );
  this.pathVariables = new com.ibm.javart.ref.DictionaryRef( "pathVariables", new com.ibm.javart.Dictionary( "headers", false, 1 ) );
  this.add( pathVariables );
}
public HttpRequest request;
public HttpResponse response;
public com.ibm.javart.StringValue gatewayURL;
public com.ibm.javart.StringValue requestURL;
public com.ibm.javart.ref.DictionaryRef pathVariables;
public Object clone() throws CloneNotSupportedException {
  // The nested request and response are copied with their own clone methods, which in turn clone
  // their members; the rest are cloned and re-added like the simple members.
  HttpContext _clone = (HttpContext) super.clone();
  _clone.request = (HttpRequest) this.request.clone();
  _clone.add(_clone.request);
  _clone.response = (HttpResponse) this.response.clone();
  _clone.add(_clone.response);
  _clone.gatewayURL = (com.ibm.javart.StringValue) this.gatewayURL.clone();
  _clone.add(_clone.gatewayURL);
  _clone.requestURL = (com.ibm.javart.StringValue) this.requestURL.clone();
  _clone.add(_clone.requestURL);
  _clone.pathVariables = (com.ibm.javart.ref.DictionaryRef) this.pathVariables.clone();
  _clone.add(_clone.pathVariables);
  return _clone;
}
public egl.core.HttpRequest getrequest() {
  // Returns the live nested object, so changes made through it are visible in this context.
  return this.request;
}
public void setrequest( egl.core.HttpRequest _value ) throws com.ibm.javart.JavartException {
  ezeProgram._setModified( this, "request", this.request, _value );
  if( _value == null ) throw new NullPointerException();
  // Assigns into the existing request through Assign.run; the field itself keeps pointing to the
  // same object.
  com.ibm.javart.operations.Assign.run( this.ezeProgram, this.request, _value );
}
public egl.core.HttpResponse getresponse() {
  return this.response;
}
public void setresponse( egl.core.HttpResponse _value ) throws com.ibm.javart.JavartException {
  ezeProgram._setModified( this, "response", this.response, _value );
  if( _value == null ) throw new NullPointerException();
  // Same order as setrequest: _setModified, then the null check, then Assign.run into the existing
  // response.
  com.ibm.javart.operations.Assign.run( this.ezeProgram, this.response, _value );
}
public String getrequestURL() {
  return this.requestURL.getValue();
}
public void setrequestURL( String _value ) throws com.ibm.javart.JavartException {
  ezeProgram._setModified( this, "requestURL", this.requestURL, _value );
  if( _value == null ) throw new NullPointerException();
  com.ibm.javart.operations.Assign.run( this.ezeProgram, this.requestURL, _value );
}
public String getrequestURL_AsString() throws com.ibm.javart.JavartException {
  // Passes the stored URL through StrLib.clip with this context's program.
  return ezeProgram.egl__core__StrLib.clip( this.ezeProgram, this.requestURL.getValue() );
}
public void setrequestURL_AsString( String _value ) throws com.ibm.javart.JavartException {
  setrequestURL( _value );
}
public String getgatewayURL() {
  return this.gatewayURL.getValue();
}
public void setgatewayURL( String _value ) throws com.ibm.javart.JavartException {
  ezeProgram._setModified( this, "gatewayURL", this.gatewayURL, _value );
  if( _value == null ) throw new NullPointerException();
  com.ibm.javart.operations.Assign.run( this.ezeProgram, this.gatewayURL, _value );
}
public String getgatewayURL_AsString() throws com.ibm.javart.JavartException {
  // Passes the stored gateway URL through StrLib.clip with this context's program.
  return ezeProgram.egl__core__StrLib.clip( this.ezeProgram, this.gatewayURL.getValue() );
}
public void setgatewayURL_AsString( String _value ) throws com.ibm.javart.JavartException {
  setgatewayURL( _value );
}
}
