// Stand-in for the tooling's DataTypeStatus (com.ibm.etools.egl.wsdl): carried, not read, by the runtime.
package com.ibm.etools.egl.wsdl;

public class DataTypeStatus {
}
