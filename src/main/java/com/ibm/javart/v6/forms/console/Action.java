/*
 * Defines the base for console actions: each carries an event-type code from the ACTION_
 * constants, an optional App and a list of attached objects. Every constructor chains to the
 * no-argument one, so the objects list exists before a type, app or object is set. Callers use
 * execute, which runs executeWithReturn and drops its value; the base executeWithReturn returns
 * null unless a subclass overrides it.
 */
package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;

import java.util.ArrayList;

public abstract class Action  {

    public int type = ACTION_UNDEFINED;
    public App actionApp;
    public ArrayList objects;

    public static final int ACTION_UNDEFINED     = 0;
    public static final int ACTION_BEFORE_INSERT = 1;
    public static final int ACTION_BEFORE_ROW    = 2;
    public static final int ACTION_BEFORE_OPENUI = 3;
    public static final int ACTION_BEFORE_DELETE = 4;
    public static final int ACTION_BEFORE_FIELD  = 5;
    public static final int ACTION_ON_KEY        = 6;
    public static final int ACTION_AFTER_FIELD   = 7;
    public static final int ACTION_AFTER_DELETE  = 8;
    public static final int ACTION_AFTER_OPENUI  = 9;
    public static final int ACTION_AFTER_ROW     = 10;
    public static final int ACTION_AFTER_INSERT  = 11;
    public static final int ACTION_MENUITEM	 	 = 12;

    public Action(){
    	objects = new ArrayList();
		actionApp = null;
    }
    
    public Action(int type){
    	this();
    	this.type = type;
    }

    public Action(int type, Object o){
    	this();
    	this.type = type;
    	// A null object is skipped, so the constructors add only non-null entries, while addObject
    	// adds whatever it is given.
    	if(o!=null)
    		objects.add(o);
    }
    
    public Action(App theApp, int type){
    	this();
    	this.actionApp = theApp;
    	this.type = type;
    }
    
    public Action(App theApp,int type, Object o){
    	this();
    	this.actionApp = theApp;
    	this.type = type;
    	if(o!=null)
    		objects.add(o);
    }
    
    public void addObject(Object o){
    	objects.add(o);
    }
    
    public int getActionType() {
		return type;
	}

    public void setActionType(int actiontype) {
    		type = actiontype;
	}

    public boolean isInterruptable() {
		// Only ACTION_UNDEFINED (0) reports false; any other value, including one outside the
		// listed constants such as 99, reports true.
		switch (type) {
		case ACTION_UNDEFINED:
			return false;
		default:
			return true;
		}
    }

	public App getApp() throws JavartException
	{
		// An app given at construction takes precedence; otherwise ConsoleLib.getApp supplies one
		// and may throw JavartException.
		return actionApp!=null? actionApp: ConsoleLib.getApp();
	}
 
	/*
	 * This method should be implemented by child classes.
	 */
	public Object executeWithReturn() throws JavartException{
	  return null;
	}
	 /************************************************************************************************************************
	  * Execute method; runs executeWithReturn and discards its value
	  *************************************************************************************************************************/
    public void execute() throws JavartException{
    	executeWithReturn();
 
    }
}
