package com.ibm.javart.v6.server;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.MessageTableNotDefinedException;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.VGMessageTableAsResourceBundle;

/**
 * 
 * This class provides the underpinning to allow for
 * message tables for web applications.
 *
 */
public abstract class VGUIRBeanApp extends App {
	
	/**
	 * The message table associated with this program
	 */
	private VGMessageTableAsResourceBundle messageTable;
	
	/**
	 * contructor to pass through to App
	 * 
	 * @param ru
	 * @param name
	 * @param numRec
	 */
	public VGUIRBeanApp(RunUnit ru, String name, int numRec){
		super(ru, name, numRec);
		
	}
	/**
	 * Returns the message table associated with this program 
	 */ 
	public VGMessageTableAsResourceBundle getMessageTable() 
	 	 	throws MessageTableNotDefinedException
	{
		// The table stays null until setMessageTable is called, so calling this first always
		// throws.
		if (messageTable == null) {
			Trace trc = getRunUnit().getTrace();
			if (trc.traceIsOn() ) {
				trc.put(" *** MessageTableNotDefinedException occurs ... ");
				trc.put ("     Message Table has not been associated with program: "
						+ this.getName());  
			}
			// The program name is the one substitution value for the VGJ0511E message.
			Object[] subs = new Object[1];
			subs[0] = this.getName();
			throw new MessageTableNotDefinedException(getApp(), "VGJ0511E",subs);
		}
		return messageTable;
	}
	/**
	 * Sets the message table associated with this program
	 * 
	 * @param usrMsgTbl [String]  - the message table  
	 */
	public void setMessageTable(String usrMsgTbl){
			// The locale comes from the run unit's NLS environment when the table is set, not each
			// time it is read.
			messageTable = 
			new VGMessageTableAsResourceBundle(usrMsgTbl, 
											   getRunUnit().getNlsEnvironment().getLocale() );
	}
	
	/**
	 * Returns the RunUnit type 
	 * 
	 * @return int type
	 */	
	public int getType() {
		return 504;
	}
	
}
