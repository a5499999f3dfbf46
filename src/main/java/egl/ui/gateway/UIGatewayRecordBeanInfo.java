/*
 * Declares the bean properties of UIGatewayRecord, pairing each of its four fields with the boxed
 * or clipped getter and setter rather than the primitive ones.
 */
package egl.ui.gateway;

public class UIGatewayRecordBeanInfo extends com.ibm.javart.util.JavartBeanInfo {

  private static final long serialVersionUID = 70L;

  protected void initProperties() {
    // The _AsString setter assigns null instead of throwing, unlike setUIProgramName.
    this.addProperty("uiProgramName", "getUIProgramName_AsString", "setUIProgramName_AsString");
    this.addProperty("data", "getdata_AsString", "setdata_AsString");
    this.addProperty("dataEncoding", "getdataEncoding_AsInteger", "setdataEncoding_AsInteger");
    this.addProperty("terminated", "getterminated_AsBoolean", "setterminated_AsBoolean");
    this.addProperty("ezeIdx");
  }
}
