package com.ibm.javart.file;

public class VsamIOSServer extends VsamZOSServer {
	
	protected VsamIOSServer(VsamIODriver vsamIODriver, boolean toGiveTrace) {
		super();
		this.vsamIODriver = vsamIODriver;
		
		// Failures are kept in loadErrorMsg instead of thrown; setupVsamServer turns them into
		// EGL0005E.
		try {
			// loaded by reflection so the IBM Toolbox for Java stays optional
			eglMsg = (IEGLMsg)Class.forName("com.ibm.etools.egl.conmsg.EGLMsgLocal400").newInstance();
			initialize(toGiveTrace);
		}
		catch (Exception e) {
			loadErrorMsg = "IBM Toolbox for Java not found:"+e.toString();
		}
	}
}
