/*
 * Builds a dictionary-shaped LOB error record: the constructor fills fixed keys from its
 * arguments, then echoes them to the run unit's trace when tracing is on.
 */
package com.ibm.javart.v6;

/**
 * The exception that contains LOB related error.
 * 
 */

public class LobProcessingException extends JavartDictionary {

	LobProcessingException(App app,
			String description,
			String operation,
			String itemName,
			String resourceName) {
		
		super(app, "eglLobProcessingException", 2, false, null);
		
		// Any exception from inserting or tracing is swallowed, so construction never fails, but
		// keys after a failed insert stay unset.
		try {
			this.insert("code", "com.ibm.egl.LobProcessingException");
			this.insert("description", description);
			this.insert("operation", operation);
			// Stored under "resource", not "resourceName".
			this.insert("resource", resourceName);
			this.insert("itemName", itemName);
			
			Trace trc = app.getRunUnit().getTrace();
			if (trc.traceIsOn()) {
				trc.put("    ---> LobProcessingException created :");
				trc.put("         description : " + description);
				trc.put("         operation : " + operation);
				trc.put("         itemName : " + itemName);
				trc.put("         resourceName : " + resourceName);
			}
			
		} catch (Exception e) {}
	}
}
