/*
 * Lets a debugger read, describe and change a server program's system variables by their names.
 * getVariables returns the comma-separated names, getAttributes gives a type description for a
 * name, toDebugString reads a value, and assignDebugValue writes one. Each of these methods
 * compares the name against fixed string literals and passes the call to the matching item. Some
 * items are reached through the ServerApp class and are shared by every program in the JVM; others
 * belong to the ServerApp instance given to the constructor. A name that matches nothing gives an
 * empty string, or an error message on assignment.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartUtil;

/**
 * Exposes the system variables of a server program to the debugger.
 */
public class SysVarVariableList implements VariableList {
    //Text list of variables
    private static final String EZE_NAMES =
            "activeForm,activeWindow,arrayIndex,callConversionTable,"
                    + "commentLine,conversationID,currentDisplayAttrs,currentRowAttrs,"
                    + "cursorWrap,defaultDisplayAttributes,"
                    + "defaultInputAttributes,deferInterrupt,deferQuit,"
                    + "definedFieldOrder,errorCode,errorLine,errorWindow,"
                    + "errorWindowVisible,formConversionTable,formLine,"
                    + "interruptRequested,key_Accept,key_DeleteLine,key_InsertLine,"
                    + "key_PageDown,key_PageUp,key_Help,key_Interrupt,key_Quit,"
                    + "menuLine,messageLine,messageResource,overflowIndicator,"
                    + "promptLine,quitRequested,remoteSystemID,returnCode,"
                    + "screen,sessionID,sqlca,sqlcode,sqlstate,SQLInterrupt,"
                    + "systemType,terminalID,transactionID,transferName,userID";
    //Reference to ServerApp
    private ServerApp serverApp;

    /**
     * Creates the list for the given program.
     *
     * @param newApp the program whose system variables are shown
     */
    public SysVarVariableList(ServerApp newApp) {

        // The instance kept here is used only for the per-program items and for the run unit used
        // to build error messages; the statically reached items ignore it.
        serverApp = newApp;
    }

    /**
     * Accepts only text that parses as the integer 0 or 1 after trimming: " 1 " passes, while "2",
     * "01.0" and "x" fail.
     */
    private static boolean ezeoversIsValid(String value) {
        try {
            // A null value throws on trim(), and the catch below turns that failure into false
            // along with any parse error.
            int intValue = Integer.parseInt(value.trim());
            if (intValue != 0 && intValue != 1) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * given a path for a context variable, return the data attributes of the
     * variable
     */
    public String getAttributes(String name) {
        // Matching is case-sensitive and exact, so "SqlCode" falls through to the empty result at
        // the end; scalar items give a type name with a length and object-valued items give a
        // class-like name.
        if (name.equals("conversationID")) {
            // conversationID and terminalID both report the current length of the same EZELTERM
            // item, so their sizes always agree.
            return "char (" + serverApp.EZELTERM.getLength() + ")";
        }

        if (name.equals("formConversionTable")) {
            return "char (8)";
        }
        if (name.equals("sessionID")) {
            return "char (8)";
        }
        if (name.equals("returnCode")) {
            return "int";
        }
        if (name.equals("sqlca")) {
            return "hex (272)";
        }
        if (name.equals("sqlcode")) {
            return "int";
        }
        if (name.equals("sqlstate")) {
            return "char (5)";
        }
        if (name.equals("terminalID")) {
            return "char (" + serverApp.EZELTERM.getLength() + ")";
        }
        if (name.equals("transactionID")) {
            return "char (8)";
        }
        if (name.equals("userID")) {
            return "char (8)";
        }

        // Object-valued variables get no length, because toDebugString shows them only by the name
        // of the referenced object.
        if (name.equals("activeForm")) {
            return "ConsoleForm";
        }

        if (name.equals("activeWindow")) {
            return "EzeWindow";
        }

        if (name.equals("commentLine")) {
            return "int";
        }

        if (name.equals("currentDisplayAttrs")) {
            return "PresentationAttributes";
        }

        if (name.equals("currentRowAttrs")) {
            return "PresentationAttributes";
        }
        if (name.equals("defaultDisplayAttributes")) {
            return "PresentationAttributes";
        }
        if (name.equals("defaultInputAttributes")) {
            return "PresentationAttributes";
        }

        if (name.equals("errorWindow")) {
            return "EzeWindow";
        }

        // The num (1) flags here are single-digit numeric items.
        if (name.equals("errorWindowVisible")) {
            return "num (1)";
        }
        if (name.equals("cursorWrap")) {
            return "num (1)";
        }
        if (name.equals("definedFieldOrder")) {
            return "num (1)";
        }
        if (name.equals("deferInterrupt")) {
            return "num (1)";
        }
        if (name.equals("deferQuit")) {
            return "num (1)";
        }
        if (name.equals("errorLine")) {
            return "int";
        }
        if (name.equals("formLine")) {
            return "int";
        }
        if (name.equals("interruptRequested")) {
            return "num (1)";
        }
        if (name.equals("key_Accept")) {
            return "char (32)";
        }
        if (name.equals("key_DeleteLine")) {
            return "char (32)";
        }
        if (name.equals("key_InsertLine")) {
            return "char (32)";
        }
        if (name.equals("key_PageDown")) {
            return "char (32)";
        }
        if (name.equals("key_PageUp")) {
            return "char (32)";
        }
        if (name.equals("key_Help")) {
            return "char (32)";
        }
        if (name.equals("key_Interrupt")) {
            return "char (32)";
        }
        if (name.equals("key_Quit")) {
            return "char (32)";
        }
        if (name.equals("menuLine")) {
            return "int";
        }
        if (name.equals("messageLine")) {
            return "int";
        }
        if (name.equals("messageResource")) {
            return "char (255)";
        }
        if (name.equals("promptLine")) {
            return "int";
        }
        if (name.equals("quitRequested")) {
            return "num (1)";
        }
        if (name.equals("screen")) {
            return "EzeWindow";
        }
        if (name.equals("SQLInterrupt")) {
            return "num (1)";
        }
        if (name.equals("arrayIndex")) {
            return "int";
        }
        if (name.equals("callConversionTable")) {
            return "char (8)";
        }
        if (name.equals("errorCode")) {
            return "char (8)";
        }
        // These three exception names are resolved only in this method, so toDebugString returns
        // "" for them and assignDebugValue returns the unknown-name message.
        if (name.equals("exceptionCode")) {
            return "char (8)";
        }
        if (name.equals("exceptionMsg")) {
            return "mbchar (255)";
        }
        if (name.equals("exceptionMsgCount")) {
            return "int";
        }
        if (name.equals("overflowIndicator")) {
            return "num (1)";
        }
        if (name.equals("remoteSystemID")) {
            return "char (8)";
        }
        if (name.equals("systemType")) {
            return "char (8)";
        }
        if (name.equals("transferName")) {
            return "char (8)";
        }
        // An unknown or null-free but unmatched name gives an empty description rather than an
        // error.
        return "";
    }

    /**
     * assign the given value to the variable given its name and the value as a
     * string
     */
    public String assignDebugValue(
            String name,
            String value,
            int index) {
        // Each branch returns whatever message the item's own assignDebugValue produces for the
        // given index and text, so validation and conversion of the value happen inside the item.
        if (name.equals("commentLine")) {
            return ServerApp.ezeCommentLine.assignDebugValue(index, value);
        }
        if (name.equals("cursorWrap")) {
            return ServerApp.ezeCursorWrap.assignDebugValue(index, value);
        }
        // conversationID and terminalID write the same EZELTERM item, so changing either one
        // changes what both display.
        if (name.equals("conversationID")) {
            return serverApp.EZELTERM.assignDebugValue(index, value);
        }
        if (name.equals("definedFieldOrder")) {
            return ServerApp.ezeDefinedFieldOrder.assignDebugValue(index, value);
        }

        if (name.equals("deferInterrupt")) {
            return ServerApp.ezeDeferInterrupt.assignDebugValue(index, value);
        }
        if (name.equals("deferQuit")) {
            return ServerApp.ezeDeferQuit.assignDebugValue(index, value);
        }
        if (name.equals("errorLine")) {
            return ServerApp.ezeErrorLine.assignDebugValue(index, value);
        }
        if (name.equals("errorWindowVisible")) {
            return ServerApp.ezeErrorWindowVisible.assignDebugValue(index, value);
        }

        // From here on, items reached through the serverApp field belong to this program instance,
        // unlike the ServerApp statics above.
        if (name.equals("formConversionTable")) {
            return serverApp.ezeFormConversionTable.assignDebugValue(index, value);
        }

        if (name.equals("formLine")) {
            return ServerApp.ezeFormLine.assignDebugValue(index, value);
        }

        if (name.equals("interruptRequested")) {
            return ServerApp.ezeInterruptRequested.assignDebugValue(index, value);
        }

        if (name.equals("key_Accept")) {
            return ServerApp.ezeKeyAccept.assignDebugValue(index, value);
        }
        if (name.equals("key_InsertLine")) {
            return ServerApp.ezeKeyInsertLine.assignDebugValue(index, value);
        }
        if (name.equals("key_DeleteLine")) {
            return ServerApp.ezeKeyDeleteLine.assignDebugValue(index, value);
        }
        if (name.equals("key_PageDown")) {
            return ServerApp.ezeKeyPageDown.assignDebugValue(index, value);
        }
        if (name.equals("key_PageUp")) {
            return ServerApp.ezeKeyPageUp.assignDebugValue(index, value);
        }
        if (name.equals("key_Help")) {
            return ServerApp.ezeKeyHelp.assignDebugValue(index, value);
        }
        if (name.equals("key_Interrupt")) {
            return ServerApp.ezeKeyInterrupt.assignDebugValue(index, value);
        }
        if (name.equals("key_Quit")) {
            return ServerApp.ezeKeyQuit.assignDebugValue(index, value);
        }

        if (name.equals("menuLine")) {
            return ServerApp.ezeMenuLine.assignDebugValue(index, value);
        }
        if (name.equals("messageLine")) {
            return ServerApp.ezeMessageLine.assignDebugValue(index, value);
        }
        if (name.equals("messageResource")) {
            return ServerApp.ezeMessageResource.assignDebugValue(index, value);
        }
        if (name.equals("promptLine")) {
            return ServerApp.ezePromptLine.assignDebugValue(index, value);
        }
        if (name.equals("quitRequested")) {
            return ServerApp.ezeQuitRequested.assignDebugValue(index, value);
        }

        if (name.equals("returnCode")) {
            return serverApp.EZERCODE.assignDebugValue(index, value);
        }

        if (name.equals("sqlca")) {
            return serverApp.EZESQLCA.assignDebugValue(index, value);
        }
        if (name.equals("sqlcode")) {
            return serverApp.EZESQCOD.assignDebugValue(index, value);
        }
        if (name.equals("sqlstate")) {
            return serverApp.ezeSqlstate.assignDebugValue(index, value);
        }
        if (name.equals("SQLInterrupt")) {
            return ServerApp.ezeSQLInterrupt.assignDebugValue(index, value);
        }

        if (name.equals("terminalID")) {
            return serverApp.EZELTERM.assignDebugValue(index, value);
        }
        if (name.equals("transactionID")) {
            return serverApp.EZESEGTR.assignDebugValue(index, value);
        }
        if (name.equals("arrayIndex")) {
            return serverApp.ezeArrayIndex.assignDebugValue(index, value);
        }
        if (name.equals("callConversionTable")) {
            return serverApp.EZECONVT.assignDebugValue(index, value);
        }
        if (name.equals("errorCode")) {
            return serverApp.EZERT8.assignDebugValue(index, value);
        }
        // overflowIndicator is the only variable whose text is checked here before the item sees
        // it; anything but 0 or 1 is rejected.
        if (name.equals("overflowIndicator")) {
            if (ezeoversIsValid(value)) {
                return serverApp.EZEOVERS.assignDebugValue(index, value);
            }
            // The rejection message is built for this program's run unit, with the variable name
            // and the rejected text as its two substitutions.
            return JavartUtil.buildMessage(serverApp.getRunUnit(),
                                        "VGJ0800E",
                                        new String[]{name, value});
        }
        if (name.equals("remoteSystemID")) {
            return serverApp.EZELOC.assignDebugValue(index, value);
        }
        if (name.equals("transferName")) {
            return serverApp.EZEAPP.assignDebugValue(index, value);
        }
        // Names with no branch above, including sessionID, userID, systemType and the
        // object-valued variables, end here with a message naming the variable.
        return JavartUtil.buildMessage(serverApp.getRunUnit(),
                                    "VGJ0801E",
                                    new String[]{name});
    }

    /**
     * get a list of the variable names as passed to toDebugString and
     * assignDebugValue (one string separated by commas)
     */
    public String getVariables() {

        // The same constant is returned on every call; the debugger splits it on commas to get the
        // names it then passes to the other methods.
        return EZE_NAMES;
    }

    /** return true if the variable can be modified, false if not. */
    public static boolean isModifiable(String name) {
        // Static, so it depends only on the name and not on any program; names not in this list,
        // such as key_Help, report false even though assignDebugValue still accepts them.
        if (name.equals("returnCode")
                || name.equals("sqlca")
                || name.equals("sqlcode")
                || name.equals("sqlstate")
                || name.equals("terminalID")
                || name.equals("transferName")
                || name.equals("transactionID")
                || name.equals("formConversionTable")
                || name.equals("conversationID")
                || name.equals("arrayIndex")
                || name.equals("callConversionTable")
                || name.equals("errorCode")
                || name.equals("overflowIndicator")
                || name.equals("remoteSystemID")) {
            return true;
        }
        return false;
    }

    /** get the string value of the variable given its path name and index */
    public String toDebugString(String name, int index) {
        // Each branch returns the item's own text form for the index; because getOccurs reports 1,
        // a debugger would normally pass the first index.
        if (name.equals("commentLine")) {
            return ServerApp.ezeCommentLine.toDebugString(index);
        }
        if (name.equals("cursorWrap")) {
            return ServerApp.ezeCursorWrap.toDebugString(index);
        }

        if (name.equals("definedFieldOrder")) {
            return ServerApp.ezeDefinedFieldOrder.toDebugString(index);
        }
        if (name.equals("deferInterrupt")) {
            return ServerApp.ezeDeferInterrupt.toDebugString(index);
        }
        if (name.equals("deferQuit")) {
            return ServerApp.ezeDeferQuit.toDebugString(index);
        }
        if (name.equals("errorLine")) {
            return ServerApp.ezeErrorLine.toDebugString(index);
        }

        if (name.equals("formLine")) {
            return ServerApp.ezeFormLine.toDebugString(index);
        }
        if (name.equals("errorWindowVisible")) {
            return ServerApp.ezeErrorWindowVisible.toDebugString(index);
        }
        if (name.equals("formConversionTable")) {
            return serverApp.ezeFormConversionTable.toDebugString(index);
        }
        if (name.equals("interruptRequested")) {
            return ServerApp.ezeInterruptRequested.toDebugString(index);
        }
        if (name.equals("key_Accept")) {
            return ServerApp.ezeKeyAccept.toDebugString(index);
        }
        if (name.equals("key_DeleteLine")) {
            return ServerApp.ezeKeyDeleteLine.toDebugString(index);
        }
        if (name.equals("key_InsertLine")) {
            return ServerApp.ezeKeyInsertLine.toDebugString(index);
        }
        if (name.equals("key_PageDown")) {
            return ServerApp.ezeKeyPageDown.toDebugString(index);
        }
        if (name.equals("key_PageUp")) {
            return ServerApp.ezeKeyPageUp.toDebugString(index);
        }
        if (name.equals("key_Help")) {
            return ServerApp.ezeKeyHelp.toDebugString(index);
        }
        if (name.equals("key_Interrupt")) {
            return ServerApp.ezeKeyInterrupt.toDebugString(index);
        }
        if (name.equals("key_Quit")) {
            return ServerApp.ezeKeyQuit.toDebugString(index);
        }
        if (name.equals("menuLine")) {
            return ServerApp.ezeMenuLine.toDebugString(index);
        }
        if (name.equals("messageLine")) {
            return ServerApp.ezeMessageLine.toDebugString(index);
        }
        if (name.equals("messageResource")) {
            return ServerApp.ezeMessageResource.toDebugString(index);
        }
        if (name.equals("promptLine")) {
            return ServerApp.ezePromptLine.toDebugString(index);
        }
        // sessionID reads EZEUSR, while userID further down reads EZEUSRID, so the two can show
        // different values.
        if (name.equals("sessionID")) {
            return serverApp.EZEUSR.toDebugString(index);
        }
        if (name.equals("quitRequested")) {
            return ServerApp.ezeQuitRequested.toDebugString(index);
        }

        if (name.equals("returnCode")) {
            return serverApp.EZERCODE.toDebugString(index);
        }

        if (name.equals("sqlca")) {
            return serverApp.EZESQLCA.toDebugString(index);
        }
        if (name.equals("sqlcode")) {
            return serverApp.EZESQCOD.toDebugString(index);
        }
        if (name.equals("sqlstate")) {
            return serverApp.ezeSqlstate.toDebugString(index);
        }
        if (name.equals("SQLInterrupt")) {
            return ServerApp.ezeSQLInterrupt.toDebugString(index);
        }

        // Both names read EZELTERM, matching the shared item used in getAttributes and
        // assignDebugValue.
        if (name.equals("conversationID")) {
            return serverApp.EZELTERM.toDebugString(index);
        }
        if (name.equals("terminalID")) {
            return serverApp.EZELTERM.toDebugString(index);
        }
        if (name.equals("transactionID")) {
            return serverApp.EZESEGTR.toDebugString(index);
        }
        if (name.equals("userID")) {
            return serverApp.EZEUSRID.toDebugString(index);
        }

        if (name.equals("arrayIndex")) {
            return serverApp.ezeArrayIndex.toDebugString(index);
        }
        if (name.equals("callConversionTable")) {
            return serverApp.EZECONVT.toDebugString(index);
        }
        if (name.equals("errorCode")) {
            return serverApp.EZERT8.toDebugString(index);
        }
        if (name.equals("overflowIndicator")) {
            return serverApp.EZEOVERS.toDebugString(index);
        }
        if (name.equals("remoteSystemID")) {
            return serverApp.EZELOC.toDebugString(index);
        }
        if (name.equals("systemType")) {
            return serverApp.ezeSystemType.toDebugString(index);
        }
        if (name.equals("transferName")) {
            return serverApp.EZEAPP.toDebugString(index);
        }
        // Object-valued variables show the referenced object's name, and an empty string when
        // nothing is set, so a null reference never reaches getName().
        if (name.equals("activeForm")) {
            if (ServerApp.ezeActiveForm == null) {
                return "";
            } else {
                return ServerApp.ezeActiveForm.getName();
            }
        }
        if (name.equals("activeWindow")) {
            if (ServerApp.ezeActiveWindow == null) {
                return "";
            } else {
                return ServerApp.ezeActiveWindow.getName();
            }
        }
        if (name.equals("errorWindow")) {
            if (ServerApp.ezeErrorWindow == null) {
                return "";
            } else {
                return ServerApp.ezeErrorWindow.getName();
            }
        }
        if (name.equals("screen")) {
            if (ServerApp.ezeScreen == null) {
                return "";
            } else {
                return ServerApp.ezeScreen.getName();
            }
        }
        if (name.equals("currentDisplayAttrs")) {

            if (ServerApp.ezeCurrentDisplayAttrs == null) {
                return "";
            } else {
                return ServerApp.ezeCurrentDisplayAttrs.getName();
            }
        }
        if (name.equals("currentRowAttrs")) {

            if (ServerApp.ezeCurrentRowAttrs == null) {
                return "";
            } else {

                return ServerApp.ezeCurrentRowAttrs.getName();
            }
        }
        if (name.equals("defaultInputAttributes")) {

            if (ServerApp.ezeDefaultInputAttributes == null) {
                return "";
            } else {

                return ServerApp.ezeDefaultInputAttributes.getName();
            }
        }
        if (name.equals("defaultDisplayAttributes")) {
            if (ServerApp.ezeDefaultDisplayAttributes == null) {
                return "";
            } else {
                return ServerApp.ezeDefaultDisplayAttributes.getName();
            }
        }

        // Unknown names give an empty value, the same result as an unset object-valued variable.
        return "";
    }

    /** getOccurs - returns the number of occurrences of the variable, always 1 */
    public int getOccurs(String name) {
        // The name is ignored, so every system variable is presented as a single occurrence.
        return 1;
    }

    /** getName - returns the name of the Sysvar */
    public String getName() {
        // A fixed label for this list; it is not drawn from the program.
        return "SysVar";
    }

}
