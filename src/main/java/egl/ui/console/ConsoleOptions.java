package egl.ui.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.Utility;

import java.util.HashMap;

/**
 * Console options. The values are kept in the system variables of the console library
 * (ConsoleLib_Lib); the keys are stored there by name and turned into KeyObjects when asked
 * for, so a key set by name takes effect at once.
 */
public class ConsoleOptions {
	public static final int ATTR_COMMENT_LINE = 1;
	public static final int ATTR_FORM_LINE = 3;
	public static final int ATTR_MENU_LINE = 4;
	public static final int ATTR_MESSAGE_LINE = 5;
	public static final int ATTR_PROMPT_LINE = 6;
	public static final int ATTR_DISPLAY_ATTRS = 7;
	public static final int ATTR_INPUT_ATTRS = 8;
	public static final int ATTR_ERROR_LINE = 9;

	public static final int ACCEPT_KEY = 1;
	public static final int DELETEROW_KEY = 2;
	public static final int INSERTROW_KEY = 3;
	public static final int NEXTPAGE_KEY = 4;
	public static final int PREVPAGE_KEY = 5;
	public static final int HELP_KEY = 6;
	public static final int EDIT_KEY = 7;
	public static final int INTERRUPT_KEY = 8;
	public static final int QUIT_KEY = 9;

	/**
	 * Lower-case attribute names to the ATTR_ constants.
	 */
	private static HashMap attrmap = new HashMap();

	/**
	 * Lower-case "key_" names to the key ids.
	 */
	private static HashMap specialkeynames = new HashMap();

	static {
		specialkeynames.put("key_accept", new Integer(ACCEPT_KEY));
		specialkeynames.put("key_deleterow", new Integer(DELETEROW_KEY));
		specialkeynames.put("key_insertrow", new Integer(INSERTROW_KEY));
		specialkeynames.put("key_nextpage", new Integer(NEXTPAGE_KEY));
		specialkeynames.put("key_prevpage", new Integer(PREVPAGE_KEY));
		specialkeynames.put("key_help", new Integer(HELP_KEY));
		specialkeynames.put("key_edit", new Integer(EDIT_KEY));
		specialkeynames.put("key_interrupt", new Integer(INTERRUPT_KEY));
		specialkeynames.put("key_quit", new Integer(QUIT_KEY));

		attrmap.put("commentline", new Integer(ATTR_COMMENT_LINE));
		attrmap.put("errorline", new Integer(ATTR_ERROR_LINE));
		attrmap.put("formline", new Integer(ATTR_FORM_LINE));
		attrmap.put("menuline", new Integer(ATTR_MENU_LINE));
		attrmap.put("messageline", new Integer(ATTR_MESSAGE_LINE));
		attrmap.put("promptline", new Integer(ATTR_PROMPT_LINE));
		attrmap.put("displayattributes", new Integer(ATTR_DISPLAY_ATTRS));
		attrmap.put("inputattributes", new Integer(ATTR_INPUT_ATTRS));
	}

	private ConsoleOptions() {
	}

	/**
	 * The id of the special key with a given name, with or without the "key_" prefix and in
	 * any case; 0 when the name is unknown.
	 */
	private static int mapNameToSpecialKeyId(String keyname) {
		keyname = keyname.toLowerCase();
		if (!keyname.startsWith("key_")) {
			keyname = "key_" + keyname;
		}
		Integer key = (Integer) specialkeynames.get(keyname);
		return key == null ? 0 : key.intValue();
	}

	/**
	 * The ATTR_ constant of an attribute name in any case, or -1 when the name is unknown.
	 */
	public static int mapNameToAttribute(String attrname) {
		Integer attributeValue = (Integer) attrmap.get(attrname.toLowerCase());
		return attributeValue == null ? -1 : attributeValue.intValue();
	}

	private static ConsoleLib_Lib lib() {
		return Utility.getConsoleLib();
	}

	public static KeyObject getAcceptKey() throws JavartException {
		return KeyObject.mapNameToKey(lib().key_005faccept.getValue());
	}

	public static KeyObject getDeleteKey() throws JavartException {
		return KeyObject.mapNameToKey(lib().key_005fdeleteLine.getValue());
	}

	public static KeyObject getInsertKey() throws JavartException {
		return KeyObject.mapNameToKey(lib().key_005finsertLine.getValue());
	}

	public static KeyObject getNextPageKey() throws JavartException {
		return KeyObject.mapNameToKey(lib().key_005fpageDown.getValue());
	}

	public static KeyObject getPrevPageKey() throws JavartException {
		return KeyObject.mapNameToKey(lib().key_005fpageUp.getValue());
	}

	public static KeyObject getHelpKey() throws JavartException {
		return KeyObject.mapNameToKey(lib().key_005fhelp.getValue());
	}

	public static KeyObject getEditKey() throws JavartException {
		return KeyObject.mapNameToKey(lib().key_005fedit.getValue());
	}

	public static KeyObject getInterruptKey() throws JavartException {
		return KeyObject.mapNameToKey(lib().key_005finterrupt.getValue());
	}

	public static KeyObject getQuitKey() throws JavartException {
		return KeyObject.mapNameToKey(lib().key_005fquit.getValue());
	}

	/**
	 * The key that a logical key name (accept, deleteRow, insertRow, nextPage, prevPage, help,
	 * edit, interrupt, quit; with or without "key_") stands for now, or null for other names.
	 */
	public static KeyObject getLogicalKey(String keyname) throws JavartException {
		switch (mapNameToSpecialKeyId(keyname)) {
			case ACCEPT_KEY: return getAcceptKey();
			case DELETEROW_KEY: return getDeleteKey();
			case INSERTROW_KEY: return getInsertKey();
			case NEXTPAGE_KEY: return getNextPageKey();
			case PREVPAGE_KEY: return getPrevPageKey();
			case HELP_KEY: return getHelpKey();
			case EDIT_KEY: return getEditKey();
			case INTERRUPT_KEY: return getInterruptKey();
			case QUIT_KEY: return getQuitKey();
		}
		return null;
	}
}
