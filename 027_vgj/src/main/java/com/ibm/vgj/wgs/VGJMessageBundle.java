package com.ibm.vgj.wgs;

import java.util.ListResourceBundle;

/**
 * The texts of the runtime messages (see VGJMessage for the IDs), looked up
 * by VGJMessage and formatted with java.text.MessageFormat: {0}, {1} and {2}
 * are the inserts the code passes with each message.
 */
public class VGJMessageBundle extends ListResourceBundle {

	private static final Object[][] CONTENTS = {
		// general
		{"VGJ0000E", "An error occurred in the runtime."},
		{"VGJ0001E", "A value exceeds the largest value a number can hold: {0}."},
		{"VGJ0002E", "The text of message {0} could not be found in the message bundle {1}."},
		{"VGJ0003E", "Internal error {0} occurred in the runtime."},
		{"VGJ0004I", "The error occurred in program {0}, function {1}."},
		{"VGJ0005I", "The error occurred in program {0}."},
		{"VGJ0007E", "Program {0} ended because the user did not answer in time."},
		// run units, programs and parameters
		{"VGJ0050E", "Program {0} could not be loaded: {1}"},
		{"VGJ0051E", "Program {0} is not a web transaction."},
		{"VGJ0052E", "UI record {0} is too large for the buffer."},
		{"VGJ0053E", "The UI record could not be sent: {0}"},
		{"VGJ0054E", "The client did not answer with {0}."},
		{"VGJ0055E", "The call to program {0} failed with {1}. {2}"},
		{"VGJ0056E", "Program {0} has {1} parameters, but {2} were passed."},
		{"VGJ0057E", "The parameters of program {0} could not be passed: {1}"},
		{"VGJ0058E", "The properties file {0} could not be found."},
		{"VGJ0060E", "Program {0} could not be started with CREATX: {1}"},
		{"VGJ0061E", "UI record {0} was submitted, but the first UI record of the program is {1}."},
		// working storage
		{"VGJ0100E", "Item {0} does not hold valid {1} data."},
		{"VGJ0105E", "Index {0} is outside the occurrences of item {1}."},
		{"VGJ0106E", "The value {0} does not fit into item {1}."},
		{"VGJ0108E", "The value {1} assigned to hex item {0} holds characters that are not hexadecimal digits."},
		{"VGJ0109E", "Character item {1} with the value {2} assigned to hex item {0} holds characters that are not hexadecimal digits."},
		{"VGJ0110E", "The value {1} compared with hex item {0} holds characters that are not hexadecimal digits."},
		{"VGJ0111E", "Character item {1} with the value {2} compared with hex item {0} holds characters that are not hexadecimal digits."},
		{"VGJ0112E", "The value {1} assigned to numeric item {0} is not numeric."},
		{"VGJ0113E", "Character item {1} with the value {2} assigned to numeric item {0} is not numeric."},
		{"VGJ0114E", "The value {1} of item {0} is not a valid subscript."},
		{"VGJ0115E", "The text {1} cannot be assigned to item {0}."},
		{"VGJ0116E", "The number {1} cannot be assigned to item {0}."},
		{"VGJ0117E", "The value of item {0} cannot be converted to an integer."},
		{"VGJ0118E", "The value of item {0} cannot be converted to a number."},
		// math and string functions; {0} is the function
		{"VGJ0160E", "{0}: the argument is not a number."},
		{"VGJ0161E", "{0}: the argument must be between -1 and 1."},
		{"VGJ0162E", "{0}: both arguments are zero."},
		{"VGJ0163E", "{0}: the divisor is zero."},
		{"VGJ0164E", "{0}: the argument must be greater than zero."},
		{"VGJ0165E", "{0}: zero cannot be raised to a power less than or equal to zero."},
		{"VGJ0166E", "{0}: a negative number cannot be raised to a power that is not a whole number."},
		{"VGJ0167E", "{0}: the argument must not be negative."},
		{"VGJ0168E", "{0}: the result is out of range."},
		{"VGJ0200E", "{0}: a start position is outside the string."},
		{"VGJ0201E", "{0}: a length is less than 1."},
		{"VGJ0202E", "{0}: the string does not end with a null terminator after its text."},
		{"VGJ0203E", "{0}: a start position does not begin a double-byte character."},
		{"VGJ0204E", "{0}: a length is not a whole number of double-byte characters."},
		{"VGJ0216E", "The date mask {0} used by {1} is not valid."},
		{"VGJ0250E", "Item index {0} is not valid in {1}."},
		// tables
		{"VGJ0300E", "The file of table {0} could not be found; {2} and {1} were looked for on the class path."},
		{"VGJ0301E", "The header of table file {0} for table {1} could not be read."},
		{"VGJ0302E", "File {0} for table {1} is not a table file."},
		{"VGJ0303E", "An I/O error occurred reading table file {0} for table {1}."},
		{"VGJ0304E", "The data of table file {0} for table {1} could not be read."},
		{"VGJ0305E", "Table file {0} for table {1} holds data that is not valid for item {2}."},
		{"VGJ0306E", "Table file {0} does not have the type of table {1}."},
		{"VGJ0307E", "Table file {0} for table {1} is not in big-endian byte order."},
		{"VGJ0308E", "Table file {0} for table {1} is in {2} character encoding, which this platform does not use."},
		{"VGJ0315E", "Table {0} was released but is not loaded."},
		{"VGJ0320E", "Table {0} cannot validate with column {1}: its type is not supported."},
		{"VGJ0330E", "Message {0} is not in message table {1}."},
		// calls
		{"VGJ0350E", "The call to {0} failed with {1}."},
		{"VGJ0351E", "The commit failed: {0}"},
		{"VGJ0352E", "The rollback failed: {0}"},
		{"VGJ0416E", "Program {0} could not be started (return code {1}): {2}"},
		{"VGJ0450E", "{0} for record {1} failed: {2}"},
		// edits of UI record input; {0} is the item and its occurrence
		{"VGJ0500E", "Input is required for {0}."},
		{"VGJ0502E", "The input for {0} must be numeric."},
		{"VGJ0503E", "The input for {0} has more significant digits than the item can hold."},
		{"VGJ0504E", "The input for {0} must be between {1} and {2}."},
		{"VGJ0505E", "The input for {0} needs at least {1} characters."},
		{"VGJ0506E", "The input for {0} is not a value of its edit table."},
		{"VGJ0507E", "The check digit of {0} is not valid."},
		{"VGJ0508E", "The input for {0} is not a valid date or time for the pattern {1}."},
		{"VGJ0510E", "The input for {0} must be 0 or 1."},
		{"VGJ0511E", "The table for {0} is not defined."},
		{"VGJ0512E", "The input for {0} must hold hexadecimal digits."},
		// gateway
		{"VGJ0600E", "No application linkage is defined for {0}."},
		{"VGJ0601E", "The entry application {0} could not be started: {1}"},
		{"VGJ0602E", "The page {0} could not be shown: {1}"},
		{"VGJ0603E", "The bean {0} could not be created."},
		{"VGJ0604E", "Creating the bean {0} raised {1}"},
		{"VGJ0607E", "The UI record sent by program {0} does not match the bean {1}."},
		{"VGJ0608E", "The data of bean {0} could not be set: {1}"},
		{"VGJ0609I", "The session of user {0} started."},
		{"VGJ0610I", "The session of user {0} ended."},
		{"VGJ0611E", "The session ID manager could not be reached."},
		{"VGJ0612I", "Connected to the session ID manager for user {0}."},
		{"VGJ0614E", "The gateway property {0} is missing."},
		// SQL
		{"VGJ0700E", "The database connection failed: {0}"},
		{"VGJ0701E", "No database connection is active."},
		{"VGJ0702E", "The database operation {0} failed: {1}"},
		{"VGJ0703E", "The database operation {0} could not be set up: {1}"},
		{"VGJ0706E", "There is no connection to database {0}."},
		{"VGJ0707E", "{0} needs a row that was read for update first."},
		// files
		{"VGJ0750E", "The file {0} could not be opened: {1}"},
		{"VGJ0751E", "No fileType is given in the resource association of file {0}."},
		{"VGJ0752E", "The fileType {0} is not valid for file {1}."},
	};

	protected Object[][] getContents() {
		return CONTENTS;
	}
}
