/*
 * Holds console settings: screen line positions, the names of the special keys, the interrupt and
 * quit flags and the default presentation attributes. Almost every value lives in static fields of
 * ServerApp rather than in the instance, so all instances share the same values, and constructing
 * one resets them all to defaults. Key getters turn the stored key name into a KeyObject through
 * KeyObject.mapNameToKey, and setters store either a name or a KeyObject's text. Two static tables
 * translate lower-case names into the ATTR_ codes and key ids, and only numRows and maximumRows
 * belong to the instance.
 */
package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.server.ServerApp;

import java.util.HashMap;

/**
 * Console options; the values are kept in the EZE system variables of ServerApp.
 */
public class ConsoleOptions {
	/**
	 * Codes returned by mapNameToAttribute; no constant here takes the value 2.
	 */
	public static final int ATTR_COMMENT_LINE = 1;
	public static final int ATTR_FORM_LINE = 3;
	public static final int ATTR_MENU_LINE = 4;
	public static final int ATTR_MESSAGE_LINE = 5;
	public static final int ATTR_PROMPT_LINE = 6;
	public static final int ATTR_DISPLAY_ATTRS = 7;
	public static final int ATTR_INPUT_ATTRS = 8;
	public static final int ATTR_ERROR_LINE = 9;

	// Default values for various runtime attributes.
	public static final int DEFAULT_COMMENT_LINE = 0;
	/**
	 * The constructor copies these defaults into the matching ServerApp line variables.
	 */
	public static final int DEFAULT_ERROR_LINE = 0;
	public static final int DEFAULT_FORM_LINE = 3;
	public static final int DEFAULT_MESSAGE_LINE = 2;
	public static final int DEFAULT_PROMPT_LINE = 1;
	public static final int DEFAULT_MENU_LINE = 1;

	/**
	 * Maps lower-case attribute names to ATTR_ codes; mapNameToAttribute lowercases its argument
	 * before the lookup, so every key here must be all lower case.
	 */
	private static HashMap attrmap = new HashMap();

	/**
	 * Ids 1 to 9 each have a name in specialkeynames; HOT_KEY has none, so mapNameToSpecialKeyId
	 * never returns 10 and getLogicalKey has no case for it.
	 */
	public static final int ACCEPT_KEY = 1;
	public static final int DELETEROW_KEY = 2;
	public static final int INSERTROW_KEY = 3;
	public static final int NEXTPAGE_KEY = 4;
	public static final int PREVPAGE_KEY = 5;
	public static final int HELP_KEY = 6;
	public static final int EDIT_KEY = 7;
	public static final int INTERRUPT_KEY = 8;
	public static final int QUIT_KEY = 9;
	public static final int HOT_KEY = 10;

	private static final String ACCEPT_STR = "key_accept";
	private static final String DELETE_STR = "key_deleterow";
	private static final String INSERT_STR = "key_insertrow";
	private static final String NEXT_STR = "key_nextpage";
	private static final String PREV_STR = "key_prevpage";
	private static final String HELP_STR = "key_help";
	private static final String EDIT_STR = "key_edit";
	private static final String INTERRUPT_STR = "key_interrupt";
	private static final String QUIT_STR = "key_quit";

	/**
	 * Maps "key_"-prefixed lower-case names to the key ids; it is filled once by the static
	 * initializer and only read afterwards.
	 */
	private static HashMap specialkeynames = new HashMap();
	static {
		// initialize the map used for looking up special key ids by name
		specialkeynames.put(ACCEPT_STR, new Integer(ACCEPT_KEY));
		specialkeynames.put(DELETE_STR, new Integer(DELETEROW_KEY));
		specialkeynames.put(INSERT_STR, new Integer(INSERTROW_KEY));
		specialkeynames.put(NEXT_STR, new Integer(NEXTPAGE_KEY));
		specialkeynames.put(PREV_STR, new Integer(PREVPAGE_KEY));
		specialkeynames.put(HELP_STR, new Integer(HELP_KEY));
		specialkeynames.put(EDIT_STR, new Integer(EDIT_KEY));
		specialkeynames.put(INTERRUPT_STR, new Integer(INTERRUPT_KEY));
		specialkeynames.put(QUIT_STR, new Integer(QUIT_KEY));
		// Attribute names carry no "key_" prefix, and mapNameToAttribute adds none.
		attrmap.put("commentline", new Integer(ATTR_COMMENT_LINE));
		attrmap.put("errorline", new Integer(ATTR_ERROR_LINE));
		attrmap.put("formline", new Integer(ATTR_FORM_LINE));
		attrmap.put("menuline", new Integer(ATTR_MENU_LINE));
		attrmap.put("messageline", new Integer(ATTR_MESSAGE_LINE));
		attrmap.put("promptline", new Integer(ATTR_PROMPT_LINE));
		attrmap.put("displayattributes", new Integer(ATTR_DISPLAY_ATTRS));
		attrmap.put("inputattributes", new Integer(ATTR_INPUT_ATTRS));
	}

	/**
	 * Returns the "logical identifier" of the "special" key having a given name, or 0 if the name is unknown.
	 * A missing "key_" prefix is added before the lookup.
	 */
	public static int mapNameToSpecialKeyId(String keyname) {
		// Lowercasing comes before the prefix test, so "KEY_HELP" is recognised as well as "help";
		// a null name throws NullPointerException here.
		keyname = keyname.toLowerCase();
		if (!keyname.startsWith("key_")) {
			keyname = "key_" + keyname;
		}
		Integer key = (Integer) specialkeynames.get(keyname);
		// Returning 0 for an unknown name cannot clash with a real id, since the ids start at 1.
		// For example, "Accept" becomes "key_accept" and gives 1, while "hot" becomes "key_hot",
		// is not in the table and gives 0.
		return key == null ? 0 : key.intValue();
	}

	/**
	 * Unlike the other settings, the row counts are kept per instance and are not written to
	 * ServerApp.
	 */
	private int numRows;

	private int maximumRows;

	/**
	 * Creates a new ConsoleOptions object and initializes the settings to default values
	 */
	public ConsoleOptions() throws JavartException {
		// These assignments go to shared static ServerApp variables, so a new instance also
		// overwrites settings that other instances had changed.
		ServerApp.ezeInterruptRequested.assign(0, 0L);
		ServerApp.ezeQuitRequested.assign(0, 0L);
		ServerApp.ezeCommentLine.assign(0, (long) ConsoleOptions.DEFAULT_COMMENT_LINE);
		ServerApp.ezeFormLine.assign(0, (long) ConsoleOptions.DEFAULT_FORM_LINE);
		ServerApp.ezeMessageLine.assign(0, (long) ConsoleOptions.DEFAULT_MESSAGE_LINE);
		ServerApp.ezePromptLine.assign(0, (long) ConsoleOptions.DEFAULT_PROMPT_LINE);
		ServerApp.ezeMenuLine.assign(0, (long) ConsoleOptions.DEFAULT_MENU_LINE);
		ServerApp.ezeErrorLine.assign(0, (long) ConsoleOptions.DEFAULT_ERROR_LINE);
		ServerApp.ezeMessageResource.assign(0, "");
		ServerApp.ezeCursorWrap.assign(0, 0L);
		ServerApp.ezeDefinedFieldOrder.assign(0, 0L);
		// Defaults are stored as key names; they become KeyObjects only when a getter passes them
		// to mapNameToKey.
		ServerApp.ezeKeyAccept.assign(0, "ESCAPE");
		ServerApp.ezeKeyInsertLine.assign(0, "F1");
		ServerApp.ezeKeyDeleteLine.assign(0, "F2");
		ServerApp.ezeKeyPageDown.assign(0, "F3");
		ServerApp.ezeKeyPageUp.assign(0, "F4");
		ServerApp.ezeKeyHelp.assign(0, "CONTROL_W");
		ServerApp.ezeKeyInterrupt.assign(0, "CONTROL_C");
		ServerApp.ezeKeyQuit.assign(0, "CONTROL_\\");
		ServerApp.ezeKeyEdit.assign(0, "!");

		// New attribute objects replace the ones ServerApp held, so an object fetched earlier
		// through getDisplayAttrs is no longer the current default.
		ServerApp.ezeDefaultDisplayAttributes = new EzePresentationAttributes();
		ServerApp.ezeDefaultInputAttributes =  new EzePresentationAttributes();
		ServerApp.ezeCurrentRowAttrs = new EzePresentationAttributes();

		// -1 marks a row count that has not been set yet.
		numRows = -1;
		maximumRows = -1;
	}

	/**
	 * Returns the shared object itself, so changing it changes the default display attributes for
	 * all users of ServerApp.
	 */
	public EzePresentationAttributes getDisplayAttrs() {
		return ServerApp.ezeDefaultDisplayAttributes;
	}

	public void setDisplayAttrs(EzePresentationAttributes attrs) {
		ServerApp.ezeDefaultDisplayAttributes = attrs;
	}

	public EzePresentationAttributes getInputAttrs() {
		return ServerApp.ezeDefaultInputAttributes;
	}

	public void setInputAttrs(EzePresentationAttributes attrs) {
		ServerApp.ezeDefaultInputAttributes = attrs;
	}

	/**
	 * The name is interpreted again on each call; the String setter stores a name without checking
	 * it, so its meaning is only worked out here by mapNameToKey.
	 */
	public KeyObject getInterruptKey() throws JavartException {
		return KeyObject.mapNameToKey(ServerApp.ezeKeyInterrupt.toString(0));
	}

	public KeyObject getQuitKey() throws JavartException {
		return KeyObject.mapNameToKey(ServerApp.ezeKeyQuit.toString(0));
	}

	/**
	 * Stores key.toString(), so getQuitKey can only rebuild the key if mapNameToKey accepts that
	 * text.
	 */
	public void setQuitKey(KeyObject key) throws JavartException {
		ServerApp.ezeKeyQuit.assign(0, key.toString());
	}

	public void setQuitKey(String keyname) throws JavartException {
		ServerApp.ezeKeyQuit.assign(0, keyname);
	}

	public void setInterruptKey(KeyObject key) throws JavartException {
		ServerApp.ezeKeyInterrupt.assign(0, key.toString());
	}

	public void setInterruptKey(String keyname) throws JavartException {
		ServerApp.ezeKeyInterrupt.assign(0, keyname);
	}

	public KeyObject getAcceptKey() throws JavartException {
		return KeyObject.mapNameToKey(ServerApp.ezeKeyAccept.toString(0));
	}

	public void setAcceptKey(KeyObject key) throws JavartException {
		ServerApp.ezeKeyAccept.assign(0, key.toString());
	}

	public void setAcceptKey(String keyname) throws JavartException {
		ServerApp.ezeKeyAccept.assign(0, keyname);
	}

	/**
	 * Line numbers are stored as given, with no range check, and are read back through intValue.
	 */
	public int getCommentLine() throws JavartException {
		return ServerApp.ezeCommentLine.intValue(0);
	}

	public void setCommentLine(int linenum) throws JavartException {
		ServerApp.ezeCommentLine.assign(0, linenum);
	}

	public int getErrorLine() throws JavartException {
		return ServerApp.ezeErrorLine.intValue(0);
	}

	public void setErrorLine(int linenum) throws JavartException {
		ServerApp.ezeErrorLine.assign(0, linenum);
	}

	public KeyObject getDeleteKey() throws JavartException {
		return KeyObject.mapNameToKey(ServerApp.ezeKeyDeleteLine.toString(0));
	}

	public void setDeleteKey(KeyObject key) throws JavartException {
		ServerApp.ezeKeyDeleteLine.assign(0, key.toString());
	}

	public void setDeleteKey(String keyname) throws JavartException {
		ServerApp.ezeKeyDeleteLine.assign(0, keyname);
	}

	/**
	 * Any non-zero stored value counts as true, while the setter writes only 1 or 0.
	 */
	public boolean isFieldOrderConstrained() throws JavartException {
		return ServerApp.ezeDefinedFieldOrder.intValue(0) != 0;
	}

	public void setFieldOrderConstrained(boolean yesno) throws JavartException {
		ServerApp.ezeDefinedFieldOrder.assign(0, (yesno) ? (long)1 : (long)0);
	}

	public int getFormLine() throws JavartException {
		return ServerApp.ezeFormLine.intValue(0);
	}

	public void setFormLine(int linenum) throws JavartException {
		ServerApp.ezeFormLine.assign(0, linenum);
	}

	/**
	 * The help file name is held in the ezeMessageResource variable.
	 */
	public String getHelpFileName() throws JavartException {
		return ServerApp.ezeMessageResource.toString(0);
	}

	public void setHelpFileName(String name) throws JavartException {
		ServerApp.ezeMessageResource.assign(0, name);
	}

	public KeyObject getHelpKey() throws JavartException {
		return KeyObject.mapNameToKey(ServerApp.ezeKeyHelp.toString(0));
	}

	public void setHelpKey(KeyObject key) throws JavartException {
		ServerApp.ezeKeyHelp.assign(0, key.toString());
	}

	public void setHelpKey(String keyname) throws JavartException {
		ServerApp.ezeKeyHelp.assign(0, keyname);
	}

	public KeyObject getEditKey() throws JavartException {
		return KeyObject.mapNameToKey(ServerApp.ezeKeyEdit.toString(0));
	}

	public void setEditKey(KeyObject key) throws JavartException {
		ServerApp.ezeKeyEdit.assign(0, key.toString());
	}

	public void setEditKey(String keyname) throws JavartException {
		ServerApp.ezeKeyEdit.assign(0, keyname);
	}

	public KeyObject getInsertKey() throws JavartException {
		return KeyObject.mapNameToKey(ServerApp.ezeKeyInsertLine.toString(0));
	}

	public void setInsertKey(KeyObject key) throws JavartException {
		ServerApp.ezeKeyInsertLine.assign(0, key.toString());
	}

	public void setInsertKey(String keyname) throws JavartException {
		ServerApp.ezeKeyInsertLine.assign(0, keyname);
	}

	public int getMenuLine() throws JavartException {
		return ServerApp.ezeMenuLine.intValue(0);
	}

	public void setMenuLine(int linenum) throws JavartException {
		ServerApp.ezeMenuLine.assign(0, linenum);
	}

	public int getMessageLine() throws JavartException {
		return ServerApp.ezeMessageLine.intValue(0);
	}

	public void setMessageLine(int linenum) throws JavartException {
		ServerApp.ezeMessageLine.assign(0, linenum);
	}

	/**
	 * Next page uses the ezeKeyPageDown variable, whose default is "F3".
	 */
	public KeyObject getNextPageKey() throws JavartException {
		return KeyObject.mapNameToKey(ServerApp.ezeKeyPageDown.toString(0));
	}

	public void setNextPageKey(KeyObject key) throws JavartException {
		ServerApp.ezeKeyPageDown.assign(0, key.toString());
	}

	public void setNextPageKey(String keyname) throws JavartException {
		ServerApp.ezeKeyPageDown.assign(0, keyname);
	}
	/**
	 * Previous page uses the ezeKeyPageUp variable, whose default is "F4".
	 */
	public KeyObject getPrevPageKey() throws JavartException {
		return KeyObject.mapNameToKey(ServerApp.ezeKeyPageUp.toString(0));
	}

	public void setPrevPageKey(KeyObject key) throws JavartException {
		ServerApp.ezeKeyPageUp.assign(0, key.toString());
	}

	public void setPrevPageKey(String keyname) throws JavartException {
		ServerApp.ezeKeyPageUp.assign(0, keyname);
	}

	public int getPromptLine() throws JavartException {
		return ServerApp.ezePromptLine.intValue(0);
	}

	public void setPromptLine(int linenum) throws JavartException {
		ServerApp.ezePromptLine.assign(0, linenum);
	}

	public boolean isWrapInput() throws JavartException {
		return ServerApp.ezeCursorWrap.intValue(0) != 0;
	}

	/**
	 * true is stored as 1 and false as 0, matching isWrapInput's non-zero test.
	 */
	public void setWrapInput(boolean yesno) throws JavartException {
		ServerApp.ezeCursorWrap.assign(0, (yesno) ? (long)1 : (long)0);
	}

	/**
	 * Returns the keyobject associated with some internal logical identifier
	 */
	public KeyObject getLogicalKey(String keyname) throws JavartException {
		// The name goes through mapNameToSpecialKeyId first, so "nextpage" becomes "key_nextpage",
		// gives 4 and calls getNextPageKey, which reads ezeKeyPageDown.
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
		// Reached for unknown names, which map to 0, so the caller gets null rather than an
		// exception.
		return null;
	}

	/**
	 * Returns the interruptRequested.
	 */
	public int getInterruptReceived() throws JavartException {
		// The constructor sets this flag to 0; the setter stores any int as given.
		return ServerApp.ezeInterruptRequested.intValue(0);
	}

	/**
	 * Sets the interruptRequested.
	 */
	public void setInterruptReceived(int interruptReceived) throws JavartException {
		ServerApp.ezeInterruptRequested.assign(0, interruptReceived);
	}

	/**
	 * Returns the quitRequested.
	 */
	public int getQuitReceived() throws JavartException {
		// Starts at 0 from the constructor, like the interrupt flag, and is stored as given.
		return ServerApp.ezeQuitRequested.intValue(0);
	}

	/**
	 * Sets the quitRequested.
	 */
	public void setQuitReceived(int quitReceived) throws JavartException {
		ServerApp.ezeQuitRequested.assign(0, quitReceived);
	}

	/**
	 * Returns the current maximum number of rows.
	 */
	public int getMaximumRows() {
		// Returns -1 until setMaximumRows is called, since the constructor starts it there.
		return maximumRows;
	}

	/**
	 * Sets the current maximum number of rows.
	 *
	 * @param maximumRows The new maximum number of rows
	 */
	public void setMaximumRows(int maximumRows) {
		this.maximumRows = maximumRows;
	}

	/**
	 * Returns the current number of rows.
	 */
	public int getNumRows() {
		// Returns -1 until setNumRows is called; no check ties it to maximumRows.
		return numRows;
	}

	/**
	 * Sets the current number of rows.
	 *
	 * @param numRows The new number of rows
	 */
	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public static int mapNameToAttribute(String attrname) {
		// Only lowercasing is applied, so "FormLine" becomes "formline" and gives 3, while an
		// unknown name returns -1; a null name throws NullPointerException.
		Integer attributeValue = (Integer) attrmap.get(attrname.toLowerCase());
		int returnValue = -1;
		if (attributeValue != null) {
			returnValue = attributeValue.intValue();
		}
		return returnValue;
	}


}
