/*
 * Extends VGJWebApp, keeps a second VGJServerRunUnit reference as this$0, and overrides start as a
 * no-op.
 */
package com.ibm.vgj.server;

class VGJServerRunUnit$1 extends VGJWebApp {
	
	final VGJServerRunUnit this$0;

	VGJServerRunUnit$1(
		final VGJServerRunUnit outerUnit, 
		VGJServerRunUnit runUnit, 
		String name, 
		int value) {
		
		super (runUnit, name, value);
		
		// outerUnit is kept here, apart from runUnit, which goes only to the superclass
		// constructor.
		this$0 = outerUnit;
	}

	public void start() {
	}
}
