/*
 * Holds the settings for one open-UI call: mode flags, help text, row edit permissions, an array
 * limit, presentation attributes built from the current display attributes, and a list of Action
 * objects. The lookup methods scan that list in insertion order. One finds the first before-openui
 * action. getEvents splits all actions into hotkey actions and others, and getHotkeys and
 * getOtherActions each wrap it to collect one group.
 */
package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.ServerApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class encapsulates the OpenWindow options for use when opening
 * a form.
 */

public class OpenuiOptions
{
	public boolean isConstruct = false;
	public JavartDataItem queryResponseVariable = null;
	public boolean setInitial = false;
	
	public boolean isDisplayOnly = false;
	public boolean isByName = false;
	public String helpText = null;
	public String helpTextKey = null;
	
	public boolean allowDelete = true;
	public boolean allowInsert = true;
	public boolean allowAppend = true;
	
	public int maxArrayCount = 0;
	
	public EzePresentationAttributes attrs = null;
	/**
	 * Raw list; each lookup below casts its elements to Action, so any other kind of object added
	 * here raises ClassCastException there.
	 */
	public ArrayList actions = new ArrayList();
	
	public OpenuiOptions() throws JavartException {
		attrs = new EzePresentationAttributes(ServerApp.ezeCurrentDisplayAttrs);
	}
	
	/**
	 * Gives the first match in list order, or null when there is none; later before-openui actions
	 * are never returned.
	 */
	public Action getBeforeOpenuiAction() {
		for( Iterator iter = actions.iterator(); iter.hasNext(); ) {
			Action action = (Action) iter.next();
			// 3: before-openui action
			if( action.type == Action.ACTION_BEFORE_OPENUI )
			{
				return action;
			}
		}
		return null;
	}
	
	/**
	 * Either collection may be null to skip that group. Each action goes into exactly one group,
	 * so a hotkey never appears among the other actions.
	 */
	public void getEvents(Collection hotkeys, Collection otheractions)
	{
		for( Iterator iter = actions.iterator(); iter.hasNext(); ) {
			Action action = (Action) iter.next();
			switch( action.type ) {
			// 6: hotkey action
			case Action.ACTION_ON_KEY:
				if( hotkeys != null ) {
					hotkeys.add(action);
				}
				break;
			default:
				if( otheractions != null ) {
					otheractions.add(action);
				}
			}
		}
		
	}
	
	public Collection getHotkeys() {
		ArrayList hotkeys = new ArrayList();
		getEvents(hotkeys, null);
		return hotkeys;
	}
	
	public Collection getOtherActions() {
		ArrayList others = new ArrayList();
		getEvents(null, others);
		return others;
	}
}
