/*
 * Supplies the runtime message texts as a static table of ID and text pairs, which the standard
 * ListResourceBundle lookup serves by message ID. Exceptions name the ID and the inserts; for
 * example, VGJUserOverflowException passes VGJ0106E with {badValue, partName}. With badValue
 * "12345" and partName "AMOUNT", the text becomes "User overflow during assignment of 12345 to
 * AMOUNT.", and VGJUtil.buildMessage puts the ID in front, giving "VGJ0106E User overflow during
 * assignment of 12345 to AMOUNT.". buildMessage turns null inserts into empty strings before
 * formatting, so a null insert shows as nothing.
 */
package com.ibm.vgj.wgs;

import java.util.ListResourceBundle;

/**
 * The texts of the runtime messages (see VGJMessage for the IDs), looked up
 * by VGJMessage and formatted with java.text.MessageFormat: {0}, {1} and {2}
 * are the inserts the code passes with each message.
 */
public class VGJMessageBundle extends ListResourceBundle {

	/**
	 * Each row is a {message ID, text} pair, and IDs must be unique. Inserts are positional.
	 * MessageFormat leaves a placeholder such as {2} as literal text when fewer inserts are
	 * passed, and it ignores extra inserts. Texts such as VGJ0162E or VGJ0165E name their function
	 * and take no insert. A single quote starts a quoted section in MessageFormat, so a literal
	 * apostrophe in a text must be written as two quotes. Number inserts are formatted for the
	 * locale, so an Integer 1234 shows as 1,234 in an English locale.
	 */
	private static final Object[][] CONTENTS = {
		// general
		{"VGJ0000E", "An error occurred in the runtime."},
		{"VGJ0001E", "Maximum value overflow from {0}."},
		{"VGJ0002E", "Error {0} occurred. The message text for this error could not be found in the message file {1}. The message file may be corrupt or from an older release of EGL."},
		{"VGJ0003E", "An internal error occurred at location {0}."},
		{"VGJ0004I", "The error occurred in {0}, function {1}."},
		{"VGJ0005I", "The error occurred in {0}."},
		{"VGJ0007E", "Program {0} ended because the user did not answer in time."},
		// run units, programs and parameters
		{"VGJ0050E", "An exception occurred while loading program {0}. Exception: {1} Message: {2}"},
		{"VGJ0051E", "Program {0} is not a web transaction."},
		{"VGJ0052E", "UI record {0} is too large for the buffer."},
		{"VGJ0053E", "The UI record could not be sent: {0}"},
		{"VGJ0054E", "The client did not answer with {0}."},
		{"VGJ0055E", "An error occurred on a call to program {0}. The error code was {1} ({2})."},
		{"VGJ0056E", "Called program {0} expected {1} parameters but was passed {2}."},
		{"VGJ0057E", "An exception occurred while passing parameters to called program {0}. Exception: {1} Message: {2}"},
		{"VGJ0058E", "Properties file {0} could not be loaded."},
		{"VGJ0060E", "StartTransaction to class {0} failed. The exception is {1}."},
		{"VGJ0061E", "UI record {0} was submitted, but the first UI record of the program is {1}."},
		// working storage
		{"VGJ0100E", "The data of {0} is not in {1} format. Another item may have written over the specified item."},
		{"VGJ0105E", "{0} is not a valid index for {1}."},
		{"VGJ0106E", "User overflow during assignment of {0} to {1}."},
		{"VGJ0108E", "HEX item {0} was assigned nonhexadecimal value {1}."},
		{"VGJ0109E", "HEX item {0} was assigned nonhexadecimal value from {1}: {2}."},
		{"VGJ0110E", "HEX item {0} was compared to nonhexadecimal value: {1}."},
		{"VGJ0111E", "HEX item {0} was compared to nonhexadecimal value from {1}: {2}."},
		{"VGJ0112E", "NUM item {0} was assigned nonnumeric value: {1}."},
		{"VGJ0113E", "NUM item {0} was assigned nonnumeric value from {1}: {2}."},
		{"VGJ0114E", "The value of item {0} ({1}) is not valid as a subscript."},
		{"VGJ0115E", "{0} cannot be assigned a string. The string was {1}."},
		{"VGJ0116E", "{0} cannot be assigned a number. The number was {1}."},
		{"VGJ0117E", "{0} cannot be converted to a long."},
		{"VGJ0118E", "{0} cannot be converted to a number."},
		// math and string functions; {0} is the function
		{"VGJ0160E", "Math function {0} failed with error code 8 (domain error). An argument to the function is not valid."},
		{"VGJ0161E", "Math function {0} failed with error code 8 (domain error). The argument must be between -1 and 1."},
		{"VGJ0162E", "Math function atan2 failed with error code 8 (domain error). Both arguments cannot be zero."},
		{"VGJ0163E", "Math function {0} failed with error code 8 (domain error). The second argument must not be zero."},
		{"VGJ0164E", "Math function {0} failed with error code 8 (domain error). The argument must be greater than zero."},
		{"VGJ0165E", "Math function pow failed with error code 8 (domain error). If the first argument is zero, the second must be greater than zero."},
		{"VGJ0166E", "Math function pow failed with error code 8 (domain error). If the first argument is less than zero, the second must be an integer."},
		{"VGJ0167E", "Math function sqrt failed with error code 8 (domain error). The argument must be greater than or equal to zero."},
		{"VGJ0168E", "Math function {0} failed with error code 12 (range error)."},
		{"VGJ0200E", "String function {0} failed with error code 8. The index must be between 1 and the length of the string."},
		{"VGJ0201E", "String function {0} failed with error code 12. The length must be greater than zero."},
		{"VGJ0202E", "String function setNullTerminator failed with error code 16. The last byte of the target string must be a blank or null character."},
		{"VGJ0203E", "String function {0} failed with error code 20. The index of a DBCHAR or UNICODE substring must be odd so that the index identifies the first byte of a character."},
		{"VGJ0204E", "String function {0} failed with error code 24. The length of a DBCHAR or UNICODE substring must be even to refer to a whole number of characters."},
		{"VGJ0216E", "{0} is not a valid date mask for {1}."},
		{"VGJ0250E", "Could not retrieve item {0} from containing part {1}. An internal error occurred."},
		// tables
		{"VGJ0300E", "Table file for table {0} could not be loaded. Could not find a file named either {1} or {2}. Neither of the named files could be found in any of the resource locations."},
		{"VGJ0301E", "Table file {0} for table {1} could not be loaded because an incorrect number of bytes was returned during the read operation on the table header. The table file has become corrupt. Regenerate the table."},
		{"VGJ0302E", "Table file {0} for table {1} could not be loaded because an unexpected magic number was encountered during inspection of the table header. The table file has become corrupt. Regenerate the table."},
		{"VGJ0303E", "Table file {0} for table {1} could not be loaded because an internal I/O error occurred during a read or close operation. The table file has become corrupt. Regenerate the table."},
		{"VGJ0304E", "Table file {0} for table {1} could not be loaded because an incorrect number of bytes was returned during the read operation on the table data. The table file has become corrupt. If the column definition has not been changed, regenerate the table."},
		{"VGJ0305E", "Table file {0} for table {1} could not be loaded. The data encountered in the table file for item {2} is not in the correct format. The corresponding data format error is: {3} The table file has become corrupt. If the column definition has not been changed, regenerate the table."},
		{"VGJ0306E", "Table file {0} for table {1} could not be loaded because the data in the table file is for a different type of table than table {1}. The table file has become corrupt. If the table type has not been changed, regenerate the table."},
		{"VGJ0307E", "Table file {0} for table {1} could not be loaded because table file {0} is a VisualAge Generator C++ table file and is not in big-endian format. Table files generated by the VisualAge Generator C++ generator can only be used with Java programs if the byte-ordering used to encode numeric data within the table is big-endian. Regenerate the table in big-endian format or as a Java platform-independent table."},
		{"VGJ0308E", "Table file {0} for table {1} could not be loaded. Table file {0} is a VisualAge Generator C++ table file, and the character encoding used in the table ({2}) is not supported on the run-time system. Table files generated by the VisualAge Generator C++ generator can be used with Java programs only if the type of character encoding used for data within the table is the same type of encoding used by the run-time system. Regenerate the table using the correct character encoding or as a Java platform-independent table."},
		{"VGJ0315E", "A shared table entry for table {0} could not be found during the table unloading process. An internal error occurred."},
		{"VGJ0320E", "An edit routine with table {0} failed while comparing the table column {1} and the field {2}. The table column and the field have types that are not valid for comparison."},
		{"VGJ0330E", "Could not find a message with ID {0} in the message table {1}. A message with this ID does not exist in the message table."},
		// calls
		{"VGJ0350E", "An error occurred on a call to program {0}. The error code was {1}."},
		{"VGJ0351E", "commit failed: {0}"},
		{"VGJ0352E", "rollBack failed: {0}"},
		{"VGJ0416E", "An error occurred on a call to program {0}. The error code was {1} ({2})."},
		{"VGJ0450E", "I/O operation {0} with I/O object {1} failed for this reason: {2}."},
		// edits of UI record input; {0} is the item and its occurrence
		{"VGJ0500E", "No input received for required field - enter again."},
		{"VGJ0502E", "Data type error in input - enter again."},
		{"VGJ0503E", "Number of allowable significant digits exceeded - enter again."},
		{"VGJ0504E", "Input not within defined range - enter again."},
		{"VGJ0505E", "Input minimum length error - enter again."},
		{"VGJ0506E", "Table edit validity error - enter again."},
		{"VGJ0507E", "Modulus check error on input - enter again."},
		{"VGJ0508E", "Input not valid for defined date or time format {0}."},
		{"VGJ0510E", "Input not valid for boolean field."},
		{"VGJ0511E", "Edit table {0} is not defined for {1}."},
		{"VGJ0512E", "Hexadecimal data is not valid."},
		// gateway
		{"VGJ0600E", "Unable to get linkage for program, {0}."},
		{"VGJ0601E", "An exception occurred while attempting to call entry point program, {0}. Exception: {1}. Message: {2}."},
		{"VGJ0602E", "The page {0} could not be shown: {1}"},
		{"VGJ0603E", "The bean, {0}, is invalid."},
		{"VGJ0604E", "An exception occurred while attempting to load bean, {0}. Exception: {1}. Message: {2}."},
		{"VGJ0607E", "A version mismatch has occurred between the server, {0}, and bean, {1}."},
		{"VGJ0608E", "An error occurred while attempting to set data in the bean, {0}. Exception: {1}. Message: {2}."},
		{"VGJ0609I", "A gateway session is being bound for user, {0}."},
		{"VGJ0610I", "A gateway session is being unbound for user, {0}."},
		{"VGJ0611E", "Unable to establish a connection with the SessionIDManager."},
		{"VGJ0612I", "A gateway session is connected to the SessionIDManager for user, {0}."},
		{"VGJ0614E", "A required parameter, {0}, is missing from the GatewayServlet configuration."},
		// SQL
		{"VGJ0700E", "An error occurred during database connection: {0}."},
		{"VGJ0701E", "A database connection must be established prior to an SQL I/O operation."},
		{"VGJ0702E", "An error occurred during SQL I/O operation {0}. {1}."},
		{"VGJ0703E", "An error occurred during setup for SQL I/O operation {0}. {1}."},
		{"VGJ0706E", "Cannot set connection to database {0}. The connection does not exist."},
		{"VGJ0707E", "An SQL I/O sequence error occurred on {0}."},
		// files
		{"VGJ0750E", "The I/O driver for file {0} could not be created. {1}"},
		{"VGJ0751E", "The fileType property for file {0} could not be found in the Java run-time property vgj.ra.fileName.fileType. You need to set the following run-time property to a valid file type:  vgj.ra.fileName.fileType"},
		{"VGJ0752E", "An invalid fileType {0} was specified for file {1} in the resource associations part. You need to set the following run-time property to a valid file type:  vgj.ra.fileName.fileType"},
	};

	/**
	 * Returns the static array itself, not a copy, so every instance of the bundle shares the same
	 * rows, and no caller should change them. ListResourceBundle reads this array to build its map
	 * from key to text. A key with no row here makes the lookup throw MissingResourceException
	 * carrying that key. When that exception reaches buildMessage, it formats VGJ0002E instead,
	 * with the missing ID as {0} and the bundle name as {1}. If VGJ0002E is also missing,
	 * buildMessage falls back to its fixed fatal text with the inserts appended.
	 */
	protected Object[][] getContents() {
		// Keys are matched exactly and are case sensitive, so renaming a row breaks every place
		// that uses the old ID. Examples are VGJ0001E, which is the default ID of
		// VGJMaximumValueOverflowException and takes one insert, and VGJ0106E, which
		// VGJUserOverflowException uses with two inserts. A new message needs only a new row in
		// the table.
		return CONTENTS;
	}
}
