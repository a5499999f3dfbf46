/*
 * Supplies the runtime's message texts as a Java ListResourceBundle. One static two-dimensional
 * table pairs each message ID with a pattern text. getContents hands that table to the
 * ResourceBundle base class, which builds its key lookup from it. Callers then fetch a pattern by
 * ID and fill its numbered {n} placeholders with their own values. Rows are looked up by key, so
 * their order in the table, numeric or not, has no effect on which text an ID returns.
 */
package com.ibm.javart.messages;

import java.util.ListResourceBundle;

/**
 * Message bundle.
 *
 */
public class MessageBundle extends ListResourceBundle {

	/**
	 * Each row is a two-element pair: a String message ID key first, then its pattern.
	 * ListResourceBundle requires both parts to be non-null, and a key repeated in a later row
	 * would replace the earlier one in the lookup map. Placeholders are matched by index, not by
	 * where they appear, so a pattern may use them out of order. For example, EGL0089E places {0},
	 * {2}, {3} and then {1}. Filling EGL0002I with "X" and "f" gives "The error occurred in X
	 * processing the f function." In java.text.MessageFormat syntax, a doubled apostrophe such as
	 * ''{0}'' prints one literal apostrophe on each side of the argument.
	 */
	static final Object[][] contents = { { "EGL0001I", "The error occurred in {0}." },
	{ "EGL0002I", "The error occurred in {0} processing the {1} function." },
	{ "EGL0003I", "The error occurred in {0} processing the {1} function at line {2}." },
	{ "EGL0004E", "The {0} properties file could not be loaded." },
	{ "EGL0005E", "The {0} library cannot be loaded. The following error occurred: {1}." },

	{ "EGL0006E", "An error occurred while creating an object of the {0} type. The following error occurred: {1}." },

	{ "EGL0007E", "An error occurred while creating the InitialContext or looking up the java:comp/env environment. The following error occurred: {0}" },

	{ "EGL0008E", "The following exception and message occurred. Exception: {0}. Message: {1}" },

	{ "EGL0009E", "A value for the {0} property is required." },

	{ "EGL0010E", "An external dependency is missing. The following exception occurred. Exception: {0}" },

	{ "EGL0048E", "The {0} and {1} operands cannot be compared." },

	{ "EGL0049E", "An overflow error occurred when assigning a value of {0} to {1}." },

	{ "EGL0050E", "An overflow error occurred when calculating the following expression: {0}." },

	{ "EGL0051E", "The {0} operator is not supported for the {1} and {2} operands." },

	{ "EGL0052E", "The {0} operator is not supported for the {1} operand of the {2} type." },

	{ "EGL0053E", "The subscript operator is not supported for the {0} operand of the {1} type." },

	{ "EGL0054E", "The substring operator is not supported for the {0} operand of the {1} type." },

	{ "EGL0055E", "The SET EMPTY statement is not supported for the {0} operand of the {1} type." },

	{ "EGL0056E", "An error occurred in the {0} regular expression. Error: {1}." },

	{ "EGL0057E", "When using CICSSSL protocol, both ctgKeyStore and ctgKeyStorePassword must be specified." },

	{ "EGL0058E", "The {0} value for the ctgport entry is not correct." },

	{ "EGL0059E", "An error occurred when connecting to the CTG. The CTG location is {0}. The CTG port is {1}. The following error occurred: {2}" },

	{ "EGL0060E", "An error occurred when disconnecting from the CTG. The CTG location is {0}. The CTG port is {1}. The following error occurred: {2}" },

	{ "EGL0061E", "An error occurred while calling the {0} program that uses the CICS ECI. The return code is -3 (ECI_ERR_NO_CICS). The CICS system identifier is {1}." },

	{ "EGL0062E", "An error occurred while calling the {0} program that uses the CICS ECI. The return code is -4 (ECI_ERR_CICS_DIED). The CICS system identifier is {1}." },

	{ "EGL0063E", "An error occurred while calling the {0} program that uses the CICS ECI. The return code is -6 (ECI_ERR_RESPONSE_TIMEOUT). The CICS system identifier is {1}." },

	{ "EGL0064E", "An error occurred while calling the {0} program that uses the CICS ECI. The return code is -7 (ECI_ERR_TRANSACTION_ABEND). The CICS system identifier is {1}. The abend code is {2}." },

	{ "EGL0065E", "An error occurred while calling the {0} program that usesthe CICS ECI. The return code is -22 (ECI_ERR_UNKNOWN_SERVER). The CICS system identifier is {1}." },

	{ "EGL0066E", "An error occurred while calling the {0} program that uses the CICS ECI. The return code is -27 (ECI_ERR_SECURITY_ERROR). The CICS system identifier is {1}." },

	{ "EGL0067E", "An error occurred while calling the {0} program that uses the CICS ECI. The return code is -28 (ECI_ERR_MAX_SYSTEMS). The CICS system identifier is {1}." },

	{ "EGL0068E", "An error occurred while calling the {0} program on the {1} system for the user named {2}. A {3} return code and {4} abend code was returned from the CICS ECI call." },

	{ "EGL0069E", "An error occurred while calling CICS ECI to commit a unit of work. The CICS return code is {0}." },

	{ "EGL0070E", "An error occurred while calling the CICS ECI to rollback a unit of work. The CICS return code is {0}." },

	{ "EGL0071E", "An exception occurred on the flow of an ECI Request to CICS system {0}. Exception: {1}" },

	{ "EGL0072E", "A parameter length error. The stream has {0} parameters and the local function has {1} parameters." },

	{ "EGL0074E", "Program {0} cannot be called recursively." },

	{ "EGL0075E", "The maximum size is exceeded for the {0} array." },

	{ "EGL0076E", "The called program {0} expected {1} parameters but was passed {2}." },

	{ "EGL0077E", "An error occurred while obtaining the address of the {0} entry point within the {1} shared library. The return code is {2}." },

	{ "EGL0078E", "An error occurred while loading the {0} shared library. The return code is {1}." },

	{ "EGL0079E", "The called program failed with a {0} return code." },

	{ "EGL0080E", "An error occurred in the {0} remote program on the {3} system. The error occurred on {1} at {2}. {4} {5}" },

	{ "EGL0166E", "An error occurred in the {0} remote program on the {1} system. {2} {3}" },

	{ "EGL0081E", "The {0} hostname is an unknown TCP/IP hostname." },

	{ "EGL0082E", "The {0} ServerID is not a valid port number." },

	{ "EGL0083E", "The client has received notification that the server is unable to start the remote called program. Reason code: {0}." },

	{ "EGL0084E", "The remoteComType value is missing or not correct." },

	{ "EGL0085E", "The {0} linkage properties file cannot be opened." },

	{ "EGL0086E", "An entry for {0} called program cannot be found in the {1} linkage properties file." },

	{ "EGL0087E", "The {0} host cannot be found or is not known." },

	{ "EGL0088E", "The password or user ID is not correct for connecting to the {0} system. Error: {1}" },

	{ "EGL0089E", "An {0} AS400Toolbox execution error occurred while calling the {2} program on the {3} system. Error: {1}" },

	{ "EGL0090E", "A remote access security error occurred to the {0} system for the {1} user. Error: {2}" },

	{ "EGL0091E", "A commit function failed on the {0} system. Error: {1}" },

	{ "EGL0092E", "The rollback function failed on the {0} system. Error: {1}" },

	{ "EGL0093E", "A remote connection error occurred accessing the {0} system. Error: {1}" },

	{ "EGL0094E", "An EGL OS/400 Host Services error occurred. The required files are not found on the {0} system." },

	{ "EGL0095E", "The run unit stopped because an application error on the {0} system occurred trying to call the {1} program. Message: {2}" },

	{ "EGL0098E", "The reference variable named {0} is null." },

	{ "EGL0099E", "{0}" },

	{ "EGL0100E", "An unhandled error occurred. Error: {0}." },

	{ "EGL0101E", "The value of the {0} variable is not in the correct format." },

	{ "EGL0102E", "The {0} value of {1} type cannot be converted to the {2} type." },

	{ "EGL0103E", "The {0} date format pattern is not valid." },

	{ "EGL0104E", "The {0} time format pattern is not valid." },

	{ "EGL0105E", "The {0} timestamp format pattern is not valid." },

	{ "EGL0106E", "A null reference was used." },

	{ "EGL0107E", "Dynamic access is not supported for {0}." },

	{ "EGL0108E", "A field with the {0} identifier cannot be found in {1}." },

	{ "EGL0109E", "The {0} numeric format pattern is not valid." },

	{ "EGL0110E", "An error occurred while assigning {0} to {1}. Error: {2}." },

	{ "EGL0111E", "An error in the SET {0} EMPTY statement. Error: {1}." },

	{ "EGL0112E", "A {0} error occurred while invoking the method with a {1} signature." },

	{ "EGL0113E", "An error running the {0} command.  Error: {1}." },

	{ "EGL0114E", "The DateTimeLib.mdy function cannot convert the {0}, {1}, and {2} values into a month, day, and year." },

	{ "EGL0115E", "{0} was passed the {1} nonnumeric string. All characters in the portion of the string defined by the length argument must be numeric." },

	{ "EGL0117E", "{0} failed with error message {1}." },

	{ "EGL0118E", "The argument to StrLib.intAsChar must be a number between 0 and 255." },

	{ "EGL0119E", "{0} is not a valid length for {1} which has a size of {2}." },

	{ "EGL0120E", "{0} is not a valid position for {1}. Its size is {2}." },

	{ "EGL0121E", "An error occurred while processing a Blob or Clob item.  The error message is {0}" },

	{ "EGL0122E", "VGLib.startTransaction to class {0} failed. The exception is {1}" },

	{ "EGL0123E", "The argument to StrLib.intAsUnicode must be a number between 0 and 65535." },

	{ "EGL0140E", "The {0} size value is not valid for the {1} array. The maximum size is {2}." },

	{ "EGL0141E", "Index {0} is out of bounds for the {1} array. The array size is {2}." },

	{ "EGL0142E", "Invalid substring indices {0}:{1}." },

	{ "EGL0143E", "The argument to the function for the {0} array is not valid." },

	{ "EGL0144E", "The {0} index value is out of bounds." },

	{ "EGL0145E", "{0} is an unsupported conversion table." },

	{ "EGL0146E", "The csouidpwd.properties file cannot be read. Error: {0}" },

	{ "EGL0147E", "The buffer for the client is too small for the amount of data being passed on the call. The cumulative size of the parameters being passed is {0} bytes and exceeds the maximum allowed which is {1} bytes." },

	{ "EGL0148E", "The parmForm linkage property must be set to COMMPTR to call program {0} as there is at least one parameter that has a variable length." },

	{ "EGL0149E", "An error occurred while passing parameters to {0} called program. Error: {1}" },

	{ "EGL0150E", "An error occurred calling the {0} program. Error: {1}" },
	
	{ "EGL0167E", "{0} is an unsupported parameter type for System i service programs." },
	
	{ "EGL0168E", "{0} is an unsupported return type for System i service programs." },

	{ "EGL0151E", "Unable to get a ConnectionFactory. Exception is {0}" },

	{ "EGL0152E", "The Interaction or Connection cannot be closed. Error: {0}" },

	{ "EGL0153E", "A connection cannot be established. Error: {0}" },

	{ "EGL0154E", "Unable to get an Interaction. Exception is: {0}" },

	{ "EGL0155E", "Unable to set an interaction verb. Exception is {0}" },

	{ "EGL0160E", "Unable to get a LocalTransaction for client unit of work. Exception is {0}" },

	{ "EGL0161E", "Unable to set the timeout value on a CICSJ2C call. Exception is {0}" },

	{ "EGL0124E", "An error occurred during an attempt to communicate with CICS. Exception is {0}" },

	{ "EGL0125E", "The attempt to execute the remote CICS transaction failed." },

	{ "EGL0156E", "An error occurred during an attempt to communicate with IMS. Exception is {0}" },

	{ "EGL0157E", "An error occurred during an attempt to communicate with IMS." },

	{ "EGL0181E", "{0} failed with error code 8 (domain error). The argument must be between -1 and 1." },

	{ "EGL0183E", "{0} failed with error code 8 (domain error). The second argument must not be zero." },

	{ "EGL0184E", "{0} failed with error code 8 (domain error). The argument must be greater than zero." },

	{ "EGL0185E", "MathLib.pow failed with error code 8 (domain error). If the first argument is zero, the second must be greater than zero." },

	{ "EGL0186E", "MathLib.pow failed with error code 8 (domain error). If the first argument is less than zero, the second must be an integer." },

	{ "EGL0187E", "MathLib.sqrt failed with error code 8 (domain error). The argument must be greater than or equal to zero." },

	{ "EGL0188E", "{0} failed with error code 12 (range error)." },

	{ "EGL0200E", "{0} failed with error code 8. The index must be between 1 and the length of the string." },

	{ "EGL0201E", "{0} failed with error code 12. The length must be greater than zero." },

	{ "EGL0202E", "StrLib.setNullTerminator failed with error code 16. The last byte of the target string must be a blank or null character." },

	{ "EGL0203E", "{0} failed with error code 20. The index of a STRING, DBCHAR, or UNICODE substring must be odd so that the index identifies the first byte of a character." },

	{ "EGL0204E", "{0} failed with error code 24. The length of a STRING, DBCHAR, or UNICODE substring must be even to refer to a whole number of characters." },

	{ "EGL0162E", "Cannot contact the EGL debugger at hostname {0} and port {1}. Exception is {2}" },

	{ "EGL0163E", "An error occurred while communicating with the EGL debugger at hostname {0} and port {1}. Exception is {2}" },

	{ "EGL0164E", "The linkage specified a DEBUG call within a J2EE server. The call was not made on a J2EE server, the J2EE server is not in debug mode, or the J2EE server was not enabled for EGL debugging." },

	{ "EGL0165E", "The linkage specified a DEBUG call to an EGL listener but did not specify the library property." },

	{ "EGL0751E", "The runtime property vgj.ra.fileName.fileType cannot be found for the {0} file." },

	{ "EGL0752E", "The value of the runtime property vgj.ra.fileName.fileType is not valid for the {0} file." },

	{ "EGL0754E", "The record length item must contain a value that splits non-character data at item boundaries." },

	{ "EGL0755E", "The value in the occursItem or lengthItem is too big." },

	{ "EGL0756E", "{0}: I/O with {1} failed for this reason: {2}." },

	{ "EGL0500E", "{0}: prepared statement {1} not found[sqlstate:{2}][sqlcode:{3}]" },

	{ "EGL0501E", "{0}: result set {1} not found[sqlstate:{2}][sqlcode:{3}]" },

	{ "EGL0502E", "{0}: error[sqlstate:{1}][sqlcode:{2}]" },

	{ "EGL0503E", "{0}: [sqlstate:02000][sqlcode:100]" },

	{ "EGL0504E", "{0}: {1}[sqlstate:{2}][sqlcode:{3}]" },

	{ "EGL0505E", "Cannot connect to {0}: {1}" },

	{ "EGL0506E", "Cannot connect to {0}, the database URL may be wrong: {1}" },

	{ "EGL0507E", "An error occurred while loading the JDBC drivers.  Error: {0}" },

	{ "EGL0508E", "The {0} ResultSet is not scrollable." },

	{ "EGL0509E", "Cannot connect to the default database. The name of the default database was not specified." },

	{ "EGL0510E", "A database connection must be established prior to an SQL I/O operation." },

	{ "EGL0511E", "An error occurred while disconnecting from the {0} database. {1}" },

	{ "EGL0512E", "Cannot set connection to database {0}. The connection does not exist." },

	{ "EGL0513E", "An SQL error occurred in function SQLLib.{0}: {1}" },

	{ "EGL0514E", "A non-SQL error occurred in function SQLLib.{0}: {1}" },

	{ "EGL0515E", "Null was received from the database but host variable {0} is not nullable." },

	{ "EGL0516E", "The current row byte array is invalid." },

	{ "EGL0517E", "{0}: result set {1} has delete holes[sqlstate:{2}][sqlcode:{3}]" },

	{ "EGL0518E", "Manipulate on a invalid row [sqlstate:{0}][sqlcode:{1}]" },

	// Input edit validation messages

	{ "EGL0700E", "No input was received for required field - enter again." },

	{ "EGL0702E", "Data type error in input - enter again." },

	{ "EGL0703E", "Number of allowable significant digits exceeded - enter again." },

	{ "EGL0704E", "The input is not within the defined range of {0} to {1} - enter again." },

	{ "EGL0716E", "The input is not in the defined list of valid values - enter again." },

	{ "EGL0717E", "The specified date and time format of {0} is not valid." },

	{ "EGL0705E", "Input minimum length error - enter again." },

	{ "EGL0714E", "Input maximum length error - enter again." },

	{ "EGL0706E", "Table edit validity error - enter again." },

	{ "EGL0707E", "Modulus check error on input - enter again." },

	{ "EGL0708E", "The input is not valid for defined date or time format {0}." },

	{ "EGL0710E", "Input not valid for boolean field." },

	{ "EGL0713E", "Value entered is invalid as it does not match the pattern that is set." },

	{ "EGL0711E", "Edit table {0} is not defined for {1}." },

	{ "EGL0712E", "Hexadecimal data is not valid." },

	{ "EGL0718E", "A page validation error occurred.  Error: {0}." },

	{ "EGL0719E", "Error parsing input value." },

	{ "EGL0720E", "Error formatting value for display: {0}." },

	{ "EGL0721E", "Input data with SO/SI characters is too long for the item length defined." },

	{ "EGL0730E", "J2EELib RequestAttr function failed with key, {0}. Error: {1}" },

	{ "EGL0731E", "J2EELib SessionAttr function failed with key, {0}. Error: {1}" },

	{ "EGL0732E", "J2EELib ApplicationAttr function failed with key, {0}. Error: {1}" },

	{ "EGL0733E", "J2EELib may only be used in the J2EE environment." },
	
	// Portal library exceptions

	{ "EGL0760E", "PortalLib PortletSessionAttr function failed with key {0}. Error: {1}" },
	
	{ "EGL0761E", "PortalLib setPortletMode failed. Error: {0}" },
	
	{ "EGL0762E", "PortalLib setWindowState failed. Error: {0}" },
	
	{ "EGL0763E", "Illegal attempt to change Portlet mode during render request" },
	
	{ "EGL0764E", "Illegal attempt to change Portlet window state during render request" },
	
	{ "EGL0765E", "Failed to get PortletSession" },
	
	{ "EGL0766E", "An invalid key was passed to function {0}" },
	
	{ "EGL0767E", "Failed to get PortletRequest" },
	
	{ "EGL0768E", "PortalLib resetPreferenceValue function failed with key {0}. Error: {1}" },
	
	{ "EGL0769E", "PortalLib savePreferences function failed. Error: {0}" },
	
	{ "EGL0770E", "PortalLib failed to set preference for key {0}. Error: {1}" },
	
	{ "EGL0771E", "PortalLib failed to get preference for key {0}. Error: {1}" },
	
	{ "EGL0772E", "Failed to access Credential Vault Service. Error: {0}" },
	
	{ "EGL0773E", "Failed to access requested Credential in slot {0}. Error: {1}" },
	
	{ "EGL0774E", "Failed to create Credential Vault slot in user space. Error: {0}" },
	
	{ "EGL0775E", "Failed to delete Credential Vault slot in user space. Error: {0}" },
	
	{ "EGL0776E", "Failed to set Credential values. Error: {0}" },

	// Java invocation exceptions...

	{ "EGL1000E", "{0} failed. Invoking a method or accessing a field called {1} resulted in an unhandled error. The error message is {2}" },

	{ "EGL1001E", "{0} failed. {1} is not an identifier, or it is the identifier of a null object." },

	{ "EGL1002E", "{0} failed. A public method, field, or class named {1} does not exist or cannot be loaded, or the number or types of parameters are incorrect. The error message is {2}" },

	{ "EGL1003E", "{0} failed. The type of a value in EGL does not match the type expected in Java for {1}. The error message is {2}" },

	{ "EGL1004E", "{0} failed. The target is a method that returned null, a method that does not return a value, or a field whose value is null." },

	{ "EGL1006E", "{0} failed. The class {1} of a null argument could not be loaded. The error message is {2}" },

	{ "EGL1007E", "{0} failed. Could not get information about the method or field named {1}, or an attempt was made to set the value of a field declared final. The error message is {2}" },

	{ "EGL1008E", "{0} failed. {1} is an interface or abstract class, so the constructor cannot be called." },

	{ "EGL1009E", "{0} failed. The method or field {1} is not static. An identifier must be used instead of a class name." },

	// Console UI messages

	{ "EGL1148E", "The {0} action field does not exist." },

	{ "EGL1149E", "Another row cannot be inserted because the input array is full." },

	{ "EGL1150E", "The {0} array cannot be found." },

	{ "EGL1151E", "Assignment to prompt result variable failed." },

	{ "EGL1152E", "The {0} size for the Screen Array field is not correct." },

	{ "EGL1153E", "The DrawBox parameters are out of range." },

	{ "EGL1154E", "The display coordinates are outside the window boundaries." },

	{ "EGL1155E", "Malformed key name ''{0}''." },

	{ "EGL1156E", "You cannot use this editing feature because a picture exists." },

	{ "EGL1157E", "Cannot find window ''{0}''." },

	{ "EGL1158E", "New window position[{0},{1}]/dimension[{2},{3}] values are  not valid." },

	{ "EGL1159E", "The command stack is out of synch." },

	{ "EGL1160E", "The Console UI library is not initialized." },

	{ "EGL1161E", "Illegal field type for construct." },

	{ "EGL1162E", "ConstructQuery cannot be called with a variable list." },

	{ "EGL1163E", "Cannot disable an invisible menu item." },

	{ "EGL1164E", "Edit action failed." },

	{ "EGL1165E", "Error occurred while executing hotkey action." },

	{ "EGL1166E", "There is no active command to exit from." },

	{ "EGL1167E", "There is no active command to continue." },

	{ "EGL1168E", "Fatal error: {0}" },

	{ "EGL1169E", "The {0} field does not exist." },

	{ "EGL1170E", "The {0} screen array field is not an array." },

	{ "EGL1171E", "The {0} field cannot be found." },

	{ "EGL1172E", "Cannot create ConsoleField without a window." },

	{ "EGL1173E", "Array field count mismatch." },

	{ "EGL1174E", "The {0} form does not exist." },

	{ "EGL1175E", "The {0} form does not fit in the {1} window." },

	{ "EGL1176E", "The field lists do not match." },

	{ "EGL1177E", "The {0} form is busy." },

	{ "EGL1178E", "A form with {0} name already exists." },

	{ "EGL1179E", "The {0} form is not open." },

	{ "EGL1180E", "The ConsoleForm cannot be created without a window." },

	{ "EGL1181E", "Cannot use KeyObject.getChar() for virtual keys." },

	{ "EGL1182E", "Cannot use KeyObject.getCookedChar() for virtual keys." },

	{ "EGL1187E", "INTERNAL ERROR: {0}" },

	{ "EGL1188E", "An INTERRUPT signal was received." },

	{ "EGL1189E", "Cannot have invisible menu item with no accelerator." },

	{ "EGL1190E", "ConsoleLabel cannot be created without a window." },

	{ "EGL1191E", "The {0} menu item does not fit in window." },

	{ "EGL1192E", "The {0} menu item does not exist." },

	{ "EGL1193E", "Menu mnemonics conflict (key={0})." },

	{ "EGL1194E", "There is not an active form." },

	{ "EGL1198E", "A blob editor was not specified." },

	{ "EGL1200E", "A help file was not specified." },

	{ "EGL1201E", "A help message was not specified." },

	{ "EGL1202E", "The menu is not laid out." },

	{ "EGL1203E", "There is no active screen array." },

	{ "EGL1204E", "There are no visible menu items." },

	{ "EGL1205E", "The name for the new window was null." },

	{ "EGL1206E", "Attempt to open a null window." },

	{ "EGL1207E", "An exception occurred in the prompt." },

	{ "EGL1208E", "A QUIT signal was received." },

	{ "EGL1211E", "Menu cannot scroll to current item." },

	{ "EGL1212E", "Unknown attribute ''{0}''" },

	{ "EGL1213E", "There is an error in the {0} field." },

	{ "EGL1214E", "Not enough variables were supplied." },

	{ "EGL1215E", "The {0} window name is already being used." },

	{ "EGL1216E", "The window size is too small for the help screen." },

	{ "EGL1230E", "The specified value is not a valid value." },

	{ "EGL1101W", "There are no more rows in the direction you are going." },

	{ "EGL1218E", "The {0} screen array contents are not valid." },

	{ "EGL1219E", "The {0} screen array cannot contain the {1} segmented field." },

	{ "EGL1220E", "The {0} screen array is not compatible with the data array." },

	{ "EGL1221E", "The {0} field name is being used more than once." },

	{ "EGL1222E", "{0} console field length is not valid." },

	{ "EGL1223E", "The label at [{0}, {1}] does not fit in the available space." },

	{ "EGL1224E", "The {0} field segment at ({1}, {2}) does not fit in the available space." },

	{ "EGL1225E", "The prompt string is too long for the active window." },

	{ "EGL1226E", "The OpenUI array arguments are not valid." },

	{ "EGL1227E", "The OpenUI field arguments are not valid." },

	{ "EGL1228E", "Only a single variable may be bound to a prompt statement." },

	{ "EGL1229E", "The data binding for {0} console field cannot be determined." },

	{ "EGL1243W", "Warning: NUL characters found in clob data" },

	{ "EGL1244I", "EGL Console Window" },

	{ "EGL1245E", "The {0} field has no format object." },

	{ "EGL1246E", "The two entries were not the same -- please try again" },

	{ "EGL1247I", "Please type again for verification" },

	{ "EGL1251I", "Help" },

	{ "EGL1252I", "Resume" },

	{ "EGL1253I", "Ends this Help session." },

	{ "EGL1254I", "Scroll" },

	{ "EGL1255I", "You have reached the end of the help text. Press RETURN to continue." },

	{ "EGL1256I", "Displays the next page of Help text." },

	{ "EGL1257I", "SELECT" },

	{ "EGL1259E", "Error inserting first row in empty array." },

	{ "EGL1263E", "CursesCanvas not initialized" },

	{ "EGL1264E", "CursesCanvas is too small" },

	{ "EGL1265E", "Display fields by name not implemented." },

	{ "EGL1267W", "Minimum input {0} required - enter again." },

	{ "EGL1268W", "Maximum input {0} exceeded - enter again." },

	{ "EGL1269E", "Cannot open script file ''{0}''." },

	{ "EGL1270E", "Cannot read script file." },

	{ "EGL1271E", "The property automation.scenario ''{0}'' is not a directory." },

	{ "EGL1272W", "Malformed <click> directive in replay script." },

	{ "EGL1273E", "Cannot get automation property ''{0}''." },

	{ "EGL1274E", "Invalid panic key name ''{0}''" },

	{ "EGL1275E", "Exception in <click>." },

	{ "EGL1276E", "Cannot open snapshot file ''{0}''" },

	{ "EGL1277E", "The property set for automation.scriptdir ''{0}'' does not exist." },

	{ "EGL1278E", "The property set for automation.scenario directory ''{0}'' cannot be created." },

	{ "EGL1279W", "Invalid snapshot key name ''{0}''" },

	{ "EGL1280I", "Compare ok." },

	{ "EGL1281E", "Using display I/O operations are not permitted while running in RCP mode." },

	// Message table and text form messages

	{ "EGL0330E", "A message with the {0} ID does not exist in the {1} message table." },

	{ "EGL0332E", "There is not a user message table defined for the {0} VGUIRecord." },

	{ "EGL1401E", "Field ''{0}'' at position({1},{2}) does not lie within the form." },

	{ "EGL1402E", "Field ''{0}'' overlaps ''{1}''." },

	{ "EGL1403E", "Internal error: Cannot determine form group." },

	{ "EGL1404E", "Form ''{0}'' does not fit in any floating area." },

	{ "EGL1405E", "Field ''{0}'' coordinates are invalid." },

	{ "EGL1406E", "Cannot get print association." },

	{ "EGL1407E", "No suitable print device size exists." },

	{ "EGL1409E", "No display device exists for forms." },

	{ "EGL1410E", "No compatible device size exists for displayed forms." },

	{ "EGL1411E", "Help form class ''{0}'' does not exist." },

	{ "EGL1414E", "Cannot create help form ''{0}''" },

	{ "EGL1415E", "INTERNAL ERROR: {0}" },

	{ "EGL1416E", "There are no printers available." },

	{ "EGL1408E", "Printer ''{0}'' was not found.\nThese printers are available:\n{1}" },

	{ "EGL1418E", "Error loading message ''{0}''" },

	{ "EGL1419E", "Program {0} expected text form {1} but it was given text form {2} on a show statement." },

	{ "EGL1451I", "Next" },

	{ "EGL1452I", "Page {0} of {1}" },

	{ "EGL1453I", "Prev" },

	{ "EGL1454I", "Print" },

	{ "EGL1455I", "Print Preview - {0}" },

	{ "EGL1456I", "Save" },

	{ "EGL1457I", "Save PrintJob - {0} " },

	{ "EGL1458I", "Error printing to file: {0}" },

	{ "EGL1459I", "Error printing to printer: {0}" },

	{ "EGL1460I", "Setting EZEMNO" },

	{ "EGL1461I", "Validating field ''{0}''" },

	{ "EGL1462I", "Validating textform" },

	{ "EGL1463I", "Validating textform - running validator function ''{0}''" },

	{ "EGL1464E", "The cursor cannot be moved to line {0} and column {1}." },

	{ "EGL1471E", "Cannot create logwriter." },

	{ "EGL1472W", "Logging parameter ''{0}'' cannot be set after startup." },

	{ "EGL1473E", "Logdir ''{0}'' does not exist." },

	{ "EGL1474E", "Cannot write to logdir ''{0}''." },

	{ "EGL1475E", "Cannot create logfile ''{0}''." },

	{ "EGL1476E", "Cannot write to logfile ''{0}''." },

	/***************************************************************************
	 * Service invocation messages.
	 ***************************************************************************/

	{ "EGL1600E", "Problem loading service for Component/ExternalService {0}." },

	{ "EGL1601E", "An error occurred creating a connection to Web service operation ''{0}''.  {1}." },

	{ "EGL1630E", "An error occurred getting the operation:''{0}'' from the wsdl file:''{1}''." },

	{ "EGL1602E", "The target URL for the {1} Web service operation is not valid. URL: {0}" },

	{ "EGL1603E", "An error occurred while loading the {0} service. Error: {1}." },

	{ "EGL1604E", "An error occurred when trying to load a Web service. Could not resolve the WSDL port for external service {0}." },

	{ "EGL1605E", "The {0} component is missing the {1} property which is required by the service implementation." },

	{ "EGL1606E", "Service reference ''{0}'' is either missing or does not have a target value." },

	{ "EGL1607E", "Service binding:''{0}'' does not exist in the deployment descriptor:''{1}''" },

	{ "EGL1608E", "An error occured when trying to convert record ''{0}'' into a SOAP message.  Could not find field ''{1}'' in record." },

	{ "EGL1624E", "An error occured when trying to convert ''{0}'' into a SOAP message." },

	{ "EGL1609E", "An error occurred when processing an in bound message from a Web service. The Java type is incompatible with the EGL type." },

	{ "EGL1610E", "An error occurred when processing an out bound message to a Web service. The EGL type is incompatible with the Java type" },

	{ "EGL1611E", "Unable to initialize record ''{0}''." },

	{ "EGL1612E", "Cannot convert value ''{0}'' to a Calendar." },

	{ "EGL1613E", "Cannot convert value ''{0}'' to a boolean." },

	{ "EGL1614E", "Cannot convert value ''{0}'' to a Byte." },

	{ "EGL1615E", "Cannot convert value ''{0}'' to a short." },

	{ "EGL1616E", "Cannot convert value ''{0}'' to a URI." },

	{ "EGL1617E", "EGL Type not supported as a Web service parameter." },

	{ "EGL1618E", "An error occured when trying to create record array. {0}." },

	{ "EGL1619E", "Method {0} not found in service {1}." },

	{ "EGL1620E", "The service is not a web service." },

	{ "EGL1621E", "An error occurred while trying to invoke function:{0} on WebService:{1}." },

	{ "EGL1622E", "An error occurred while trying to invoke function:{0} on EGL Service:{1}." },

	{ "EGL1623E", "An error occurred while trying to invoke function:{0} on EGL Service:{1} using {2}:{3}." },

	{ "EGL1625E", "The service is not a tcpip service." },

	{ "EGL1626E", "An error occurred while trying to invoke function:{0} on entry point:{1}." },

	{ "EGL1627E", "An error occurred while trying to load Service binding file {0}. {1}" },

	{ "EGL1628E", "An error occurred while trying to invoke function:{0} on CICS Service:{1}. Error Code:{2}, Message:{3}" },

	{ "EGL1631E", "An error occurred while trying to invoke function:{0} on iSeries Service:{1}. Error Code:{2}, Message:{3}" },

	{ "EGL1629E", "The service is not a CICS service." },

	{ "EGL1632E", "An error occurred in remote service {0}, date {1}, time {2}, on system {3}." },

	{ "EGL1635E", "An error occurred in remote service {0}, on system {1}." },

	{ "EGL1633E", "Run unit ended due to an application error on system {0} trying to call service {1}. Message: {2}" },

	{ "EGL1634E", "AS400Toolbox execution error: {0}, {1} while calling service {2} on system {3}." },

	{ "EGL1636E", "Unsupported service binding. {0} was generated for Websphere, but is being called from a non J2EE envoronment. Regenerate into a non J2EE project." },

	{ "EGL1537E", "The remote user ID and password must be set before invoking WebService:{0} function:{1}." },

	{ "EGL1538E", "An exception occurred while calling a service." },

	{ "EGL1539E", "An exception occurred while communicating with the service. URL:{0}" },

	{ "EGL1540E", "An exception occurred during a REST service call. Binding:{0}, Operation:{0}" },

	{ "EGL1541E", "An exception occurred during a SOAP service call. Binding:{0}, Service:{1}, Port:{2}, WSDL location:{3}" },

	{ "EGL1542E", "An exception occurred while converting from JSON. parameter:{0}, json:{1}" },

	{ "EGL1544E", "An exception occurred while converting to JSON. parameter:{0}, value:{1}" },
	
	{ "EGL1572E", "JSON parsing error occurred when trying to set {0}.{1}({2}). Field does not exist in the expected place in the JSON string." },

	{ "EGL1543E", "No REST-RPC service was found. URL:{0}" },

	{ "EGL1545E", "No response was received from the service. URL:{0}" },

	{ "EGL1546E", "The request could not be converted to a service call. The received request was ''{0}''. " },

	{ "EGL1547E", "The service invocation timed out. exception: Connection read time out error. url:{0}" },

	{ "EGL1548E", "The service is not a rest service." },

	{ "EGL1549E", "The call to the REST service invocation failed. Binding:{0}, Operation:{1}, HTTP method:{2}" },

	{ "EGL1550E", "An exception occurred while converting data to EGL parameters. Binding:{0}, data to convert{1}, exception:{2}" },

	{ "EGL1551E", "A REST service invocation was made on a non REST service reference. Service Reference: {0}, Operation {1}, HTTP method: {2}"  },
	
	{ "EGL1555E", "An XML parsing exception occurred while converting {0} from XML." },
	
	{ "EGL1556E", "An XML conversion exception occurred while converting {0} to XML." },
	
	{ "EGL1557E", "The URL ''{0}'' used to invoke the service is invalid. It doesn''t contain the http:// protocol." },

	{ "EGL1558E", "The URL ''{0}'' used to invoke the service is invalid. {1}" },

	{ "EGL1559E", "The URL used to invoke the service is blank. Specify a URL that points to the service." },

	{ "EGL1562E", "JSON conversion cannot be performed on {0}." },
	
	{ "EGL1561E", "Service library JSON conversion functions operate on a Record or Dictionary. {0} is not a supported type." },

	{ "EGL1563E", "The service is not a JAX-WS web service." },
		
	{ "EGL1564E", "Service library SOAP header functions operate on a Record. {0} is not a supported type." },

	{ "EGL1565E", "unexpected element <{0}>. Expected elements are <{1}>." },
	
	{ "EGL1566E", "The service {0} being invoked with a dedicated service binding is a system service.  System services being invoked with the dedicated service binding type can only be executed as part of a deployed Rich UI application.  This service cannot be executed using the Rich UI Preview Pane or the EGL Debugger." },
	
	{ "EGL1575E", "The source for the service {0} being invoked cannot be found in the workspace.  This service cannot be executed in the Rich UI Preview Pane or the EGL Debugger." },
	
	{ "EGL1567E", "The service being invoked is accessing the J2EE context, J2EE context may only be used in the J2EE environment." },
	
	{ "EGL1568E", "XML library XML conversion functions operate on a flexible Record. {0} is not a supported type." },

	{ "EGL1569E", "The JAXWS service {0} operation {1} invocation did not return a message."},

	{ "EGL1570E", "Unable to unmashall parameters to JAXWS message {0} for interface {1}."},

	{ "EGL1571E", "Unable to mashall parameters to JAXWS message {0} for interface {1}."},

	{ "EGL1573E", "An HTTP {0} was recieved. EGL REST RPC service only operate with an HTTP.POST." },

	{ "EGL1574E", "Unable to create XML conversion context."},

	{ "EGL1637E", "{0}: See log. ID:{1}" },
	
	/***************************************************************************
	 * Report messages.
	 ***************************************************************************/

	{ "EGL1700E", "Could not fill report using connection {0}" },

	{ "EGL1702E", "Could not fill report using sql statement {0}" },

	{ "EGL1703E", "Could not fill report using dynamic array {0}" },

	{ "EGL1704E", "Could not fill report {0}" },

	{ "EGL1705E", "Could not export report {0}" },

	{ "EGL1706E", "Could not convert between EGL {0} and Java {1} types" },

	{ "EGL1707E", "Could not convert between Java {0} and EGL {1} types" },

	{ "EGL1708E", "Could not add report parameter" },

	{ "EGL1710E", "Incorrect field name {0}" },

	{ "EGL1712E", "Unsupported type being used in reporting" },

	{ "EGL1713E", "Cannot pass complex types to this function" },

	{ "EGL1721E", "Design file name should be set before calling getParameterDefaultValue() function." },

	{ "EGL1723E", "Could not get the default value for parameter {0}. {1}" },

	{ "EGL1732E", "A report parameter named {0} does not exist." },

	{ "EGL1726E", "Design file name should be set before calling createReportFromDesign() or createDocument() functions." },

	{ "EGL1728E", "Document file name should be set before calling createReportFromDocument() function." },

	{ "EGL1727E", "Could not create the report document file. {0}" },

	{ "EGL1729E", "Could not create report from design file. {0}" },

	{ "EGL1731E", "Could not create report from document file. {0}" },

	{ "EGL1724E", "Handler object specified for a BirtReport must be of type BirtHandler." },

	{ "EGL1733E", "Element {0} does not exist in the report design, or it is not of the specified type." },

	{ "EGL1722E", "{0} row number {1} does not exist in the table {2}." },

	{ "EGL1747E", "Row number {0} does not exist in the grid element {1}." },

	{ "EGL1734E", "Group {0} does not exist in the table {1}." },

	{ "EGL1735E", "{0} row number {1} does not exist in group {2} in the table {3}." },

	{ "EGL1736E", "Column number {0} does not exist in a {1} row in the table {2}." },

	{ "EGL1748E", "Column number {0} does not exist in the grid {1}." },

	{ "EGL1737E", "Column number {0} does not exist in {1} row in group {2} in the table {3}." },

	{ "EGL1730E", "''RowType'' property has to be specified for an event handler function for row(s) or cell(s) in table {0}." },

	{ "EGL1738E", "Could not convert Java type {0} to an EGL type." },

	{ "EGL1725E", "Could not convert EGL type {0} to a Java type." },

	{ "EGL1739E", "Data set {0} does not exist in the report design." },

	{ "EGL1740E", "Data set {0} is a scripted data set, but none of the following eventTypes were handled: openEvent, fetchEvent, closeEvent." },

	{ "EGL1741E", "Data source {0} does not exist in the report design." },

	{ "EGL1742E", "Data source {0} is a scripted data source, but none of the following eventTypes were handled: openEvent, closeEvent." },

	{ "EGL1743E", "Column number {0} does not exist in the data set {1}." },

	{ "EGL1744E", "Exception occured when getting column {0} from the data set {1}. {2}" },

	{ "EGL1745E", "Exception occured when setting column {0} of the scripted data set {1}. {2}" },

	{ "EGL1746E", "Exception occured when getting column binding {0}. {1}" },

	/***************************************************************************
	 * I4GL native library messages.
	 ***************************************************************************/

	{ "EGL1800E", "Property vgj.defaultI4GLNativeLibrary not specified" },

	{ "EGL1801E", "Library {0} load failed {1}" },

	{ "EGL1802E", "Parameters returned does not match the function" },

	{ "EGL1803E", "Could not allocate memory" },

	{ "EGL1804E", "Could not convert between types" },

	{ "EGL1805E", "Invalid Datetime or Interval precision" },

	{ "EGL1806E", "Character host variable is too short for the data" },

	{ "EGL1807E", "The function cannot be found in the symbol table" },

	{ "EGL1808E", "A TEXT or BYTE data type must be supplied within this context" },

	{ "EGL1837E", "The value on the stack could not be converted to a value type" },

	{ "EGL1809E", "The value on the stack could not be converted to ANY" },

	{ "EGL1810E", "Could not pop a value of type {0} off the stack" },

	{ "EGL1820E", "Could not push a value of type {1} onto the stack" },

	{ "EGL1830E", "Nothing to push/pop" },

	{ "EGL1831E", "Could not pop Locator off the stack" },

	{ "EGL1832E", "Stack is empty" },

	{ "EGL1833E", "Could not copy locator" },

	{ "EGL1834E", "A null reference was pushed onto the stack" },

	{ "EGL1835E", "Could not push Any to the stack" },

	{ "EGL1836E", "Could not assign the stack element to Any type" },

	{ "EGL1901E", "Return Type mismatch" },

	{ "EGL1902E", "Parameter Type mismatch" },

	/***************************************************************************
	 * Debugging and form display messages.
	 ***************************************************************************/

	{ "EGL2001E", "Could not find the EGL source file {0}.  Generated code will be run instead." },

	{ "EGL2002E", "Could not find the EGL source file for the web transaction named {0}." },

	{ "EGL2003W", "The following formatting problem occurred on field \"{0}\" while displaying form \"{1}\":" },

	{ "EGL2004W", "{0}\n\nThe expected internal format of the field is \"{1}\". Check the date format properties in the EGL Java Runtime properties within the debug Build descriptor or your JDBC properties that affect date formats." },

	{ "EGL2005W", "{0}\n\nThe display format of the field is \"{1}\". Check the \"{2}\" property on the form field." },

	{ "EGL2006E", "Could not find the EGL source file for the UI program named {0}." },

	{ "EGL2007E", "{0}: EGL debugging is not enabled on this server; aborting request." },

	/***************************************************************************
	 * Web transaction messages.
	 ***************************************************************************/

	{ "EGL2101E", "Cannot run program, {0}, as a web transaction." },

	{ "EGL2150E", "The web transaction was given input UI record {0}, but it was defined with input UI record {1}." },

	{ "EGL2151E", "Input not valid for boolean field." },

	{ "EGL2153E", "A timeout occurred in program {0} due to inactivity." },

	{ "EGL2154E", "User Interface record {0} contains too much data to be sent to gateway servlet." },

	{ "EGL2155E", "The program was unable to verify data from the gateway servlet.  The data identifier is {0}." },

	{ "EGL2156E", "The session associated with program {0} was invalidated." },

	/***************************************************************************
	 * Array wrapper messages.
	 ***************************************************************************/

	{ "EGL2202E", "Array wrapper {0} cannot be expanded beyond its maximum size. The error occured in method {1}." },

	{ "EGL2203E", "{0} is an invalid index for array wrapper {1}. Maximum size: {2}. Current size: {3}" },

	{ "EGL2204E", "{0} is not a valid maximum size for array wrapper {1}." },

	{ "EGL2205E", "{0} is an invalid object type to add to an array wrapper of type {1}." },

	{ "EGL2206E", "Elements cannot be removed from array wrapper {0}." },

	// Remote host exceptions

	{ "EGL2400E", "Abort packet was received from the remote host." },

	{ "EGL2401E", "TCPIP error occured on the remote host. Section:{0} TCPIP-Operation:{1} TCPIP-RETCODE:{2} TCPIP-ERRNO:{3}" },

	{ "EGL2402E", "Error occured on the host while calling:{0}" },

	{ "EGL2403E", "The wrong response packet was received from the host. Expected:{0} Received:{1}" },

	{ "EGL2404E", "IO error executing the stored procedure. {0}" },

	{ "EGL2405E", "SQL error executing the stored procedure. {0}" },

	{ "EGL2406E", "Error on the remote host executing:{0} RETCODE:{1} DLI Proxy job id:{2}" },

	{ "EGL2407E", "DLI error on the remote host. DLI Function:{0} AIB-return:0x{1} AIB-reason:0x{2} statusCode:{3} DLI Proxy job id:{4}" },

	{ "EGL2419E", "DLI error on the remote host. DLI Function:{0} AIB-return:0x{1} AIB-reason:0x{2} DLIVar.statusCode:{3} DLIVar.DbName:{4} DLIVar.SegmentName:{5} DLIVar.SegmentLevel:{6} DLI Proxy job id:{7}" },

	{ "EGL2408E", "AIB-return code indicates a PCB-status code, but no PCB returned. AIB-function:{0}" },

	{ "EGL2409E", "Exception occured in CALL EZEDBTCP on the remote host. Section:{0} TCPIP-Operation:{1} TCPIP-RETCODE:{2} TCPIP-ERRNO:{3}" },

	{ "EGL2410E", "ABEND occured on the remote host. Routine:{0} Message:{1} " },

	{ "EGL2411E", "Exception occured in on the remote host. CALL:{0}" },

	{ "EGL2412E", "The debugger does not support the DLI function. Function:{0}" },

	{ "EGL2413E", "A DL/I call is being issued but the build descriptor is not configured for DL/I access." },

	{ "EGL2414E", "Remote exception: {0}" },

	{ "EGL2415E", "An error occured while trying to allocate a PSB. The IMSID is set indicating there is DL/I access, but there is no PSB specified" },

	{ "EGL2417E", "The RBD client and host versions are not compatible. RBD client version:{0} Host version:{1}" },

	{ "EGL2416E", "An error occured while retrieving the data returned from a call to a host program. {0}" },

	{ "EGL2418E", "An error occured while retrieving the PCB name. PCB index:{0}, number of PCBs:{1}" },

	/***************************************************************************
	 * Session gateway messages.
	 ***************************************************************************/

	{ "EGL2300I", "A gateway session is being bound for user, {0}." },

	{ "EGL2301I", "A gateway session is being unbound for user, {0}." },

	{ "EGL2302E", "The SessionID Prefix cannot be more than {0} characters long." },

	{ "EGL2303E", "No program name was specified on the invokeProgram call." },

	};
	/**
	 * @see java.util.ListResourceBundle#getContents()
	 */
	@Override
	protected Object[][] getContents() {
		// Returns the shared static table itself rather than a copy. The ResourceBundle base class
		// reads it when it builds the key-to-pattern map it serves lookups from.
		return contents;
	}

}
