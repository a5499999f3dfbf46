/*
 * Supplies the runtime's user-visible texts as a java.util.ListResourceBundle: each entry pairs a
 * message ID with a text, and most texts carry numbered placeholders in the
 * java.text.MessageFormat style. The table is one static two-column array that getContents hands
 * back to the ListResourceBundle machinery. That machinery builds its key-to-value lookup from the
 * array the first time the bundle is queried, and getString or getObject then resolve IDs against
 * that lookup. Entry order in the array plays no part in lookup; only the key strings matter.
 * ResourceBundle.getBundle can find this class by its fully qualified name.
 */
package com.ibm.javart.v6.messages;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle treats this class as the base bundle for its name, so a locale-specific
 * subclass named with a locale suffix, such as a MessageBundle_de, would be searched first and
 * fall back to this one for IDs it lacks. A key found in no bundle on that chain makes getString
 * throw MissingResourceException rather than return null. The class declares no constructor, so
 * the implicit public no-argument one is the one the ResourceBundle loader uses to instantiate it
 * reflectively.
 */
public class MessageBundle extends ListResourceBundle {

    /**
     * This compile-time String constant is not part of the contents array, so it can never be
     * returned by a bundle lookup. Other classes that reference it get the literal inlined when
     * they are compiled.
     */
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corp. 1999, 2004";

    /**
     * Each row is exactly {key, value}; ListResourceBundle throws NullPointerException while
     * building its lookup if either cell is null. The letter suffix is part of the key, so
     * VGJ1218W and VGJ1218E are separate entries, as are VGJ1219 and VGJ1219E, and callers must
     * pass the full ID. Placeholders are filled by argument index, not by where they appear:
     * VGJ1532E begins with {3}, so the fourth argument is printed first. A doubled apostrophe
     * yields one literal apostrophe, so VGJ1401E with arguments "name", 3, 4 reads "Field 'name'
     * at position(3,4) does not lie within the form." If a key were repeated, the later row would
     * replace the earlier one in the lookup.
     */
    static final Object contents[][] = new Object[][] {

        { "VGJ0001E", "Maximum value overflow from {0}." },

        { "VGJ0002E",
            "Error {0} occurred. The message text for this error could not be found in the message file {1}. The message file may be corrupt or from an older release of EGL." },

        { "VGJ0003E", "An internal error occurred at location {0}." },

        { "VGJ0004I", "The error occurred in {0}, function {1}." },

        { "VGJ0005I", "The error occurred in {0}." },

        { "VGJ0006E", "An error occurred during an I/O operation. {0}" },

        { "VGJ0007E", "Minimum value overflow from {0}." },

        { "VGJ0008E", "A recoverable resource error occurred. {0}" },

        { "VGJ0050E",
            "An exception occurred while loading program {0}. Exception: {1} Message: {2}" },

        { "VGJ0055E",
            "An error occurred on a call to program {0}. The error code was {1} ({2})." },

        { "VGJ0056E",
            "Called program {0} expected {1} parameters but was passed {2}." },

        { "VGJ0057E",
            "An exception occurred while passing parameters to called program {0}. Exception: {1} Message: {2}" },

        { "VGJ0058E",

            "Properties file {0} could not be loaded." },

        { "VGJ0060E",
            "StartTransaction to class {0} failed. The exception is {1}." },

        { "VGJ0062E",
            "One or more parameters passed to MQ program {0} was of the wrong type. {1}" },

        { "VGJ0064E",
            "Program {0} expected text form {1} but it was given text form {2} on a show statement." },

        { "VGJ0100E",
            "The data of {0} is not in {1} format. Another item may have written over the specified item." },

        { "VGJ0104E", "{0} is not a valid index for subscript {1} of {2}." },

        { "VGJ0105E", "{0} is not a valid index for {1}." },

        { "VGJ0120E",
            "{0} is not a valid value for the starting index of the substring operator on item {1}." },

        { "VGJ0121E",
            "{0} is not a valid value for the ending index of the substring operator on item {1}." },

        { "VGJ0122E",
            "The end index of the substring operator on item {0} is {1}, which cannot be less than the start index, which is {2}." },

        { "VGJ0106E", "User overflow during assignment of {0} to {1}." },

        { "VGJ0108E", "HEX item {0} was assigned nonhexadecimal value {1}." },

        { "VGJ0109E",
            "HEX item {0} was assigned nonhexadecimal value from {1}: {2}." },

        { "VGJ0110E", "HEX item {0} was compared to nonhexadecimal value: {1}." },

        { "VGJ0111E",
            "HEX item {0} was compared to nonhexadecimal value from {1}: {2}." },

        { "VGJ0112E", "NUM item {0} was assigned nonnumeric value: {1}." },

        { "VGJ0113E",
            "NUM item {0} was assigned nonnumeric value from {1}: {2}." },

        { "VGJ0114E", "The value of item {0} ({1}) is not valid as a subscript." },

        { "VGJ0115E", "{0} cannot be assigned a string. The string was {1}." },

        { "VGJ0116E", "{0} cannot be assigned a number. The number was {1}." },

        { "VGJ0117E", "{0} cannot be converted to a long." },

        { "VGJ0118E", "{0} cannot be converted to a number." },

        { "VGJ0119E", "{0} is not a valid number." },

        { "VGJ0140E",
            "Array function {0} failed because there was an attempt to expand array {1} beyond its maximum size." },

        { "VGJ0141E",
            "{0} is an invalid index for array {1}. Current size: {2}. Max size: {3}" },

        { "VGJ0142E",
            "The maximumSize of array {0} cannot be changed. Expected {1} got {2}." },

        { "VGJ0143E", "{0} is not a valid size for array {1}." },

        { "VGJ0160E",
            "Math function {0} failed with error code 8 (domain error). An argument to the function is not valid." },

        { "VGJ0161E",
            "Math function {0} failed with error code 8 (domain error). The argument must be between -1 and 1." },

        { "VGJ0162E",
            "Math function atan2 failed with error code 8 (domain error). Both arguments cannot be zero." },

        { "VGJ0163E",
            "Math function {0} failed with error code 8 (domain error). The second argument must not be zero." },

        { "VGJ0164E",
            "Math function {0} failed with error code 8 (domain error). The argument must be greater than zero." },

        { "VGJ0165E",
            "Math function pow failed with error code 8 (domain error). If the first argument is zero, the second must be greater than zero." },

        { "VGJ0166E",
            "Math function pow failed with error code 8 (domain error). If the first argument is less than zero, the second must be an integer." },

        { "VGJ0167E",
            "Math function sqrt failed with error code 8 (domain error). The argument must be greater than or equal to zero." },

        { "VGJ0168E",
            "Math function {0} failed with error code 12 (range error)." },

        { "VGJ0200E",
            "String function {0} failed with error code 8. The index must be between 1 and the length of the string." },

        { "VGJ0201E",
            "String function {0} failed with error code 12. The length must be greater than zero." },

        { "VGJ0202E",
            "String function setNullTerminator failed with error code 16. The last byte of the target string must be a blank or null character." },

        { "VGJ0203E",
            "String function {0} failed with error code 20. The index of a DBCHAR or UNICODE substring must be odd so that the index identifies the first byte of a character." },

        { "VGJ0204E",
            "String function {0} failed with error code 24. The length of a DBCHAR or UNICODE substring must be even to refer to a whole number of characters." },

        { "VGJ0215E",
            "{0} was passed the nonnumeric string {1}. Every character in the portion of the string defined by the length argument must be numeric." },

        { "VGJ0216E", "{0} is not a valid date mask for {1}." },

        { "VGJ0217E",
            "An error occurred in the convert function with argument {0}: {1}" },

        { "VGJ0250E",
            "Could not retrieve item {0} from containing part {1}. An internal error occurred." },

        { "VGJ0300E",
            "Table file for table {0} could not be loaded. Could not find a file named either {1} or {2}. Neither of the named files could be found in any of the resource locations." },

        { "VGJ0301E",
            "Table file {0} for table {1} could not be loaded because an incorrect number of bytes was returned during the read operation on the table header. The table file has become corrupt. Regenerate the table." },

        { "VGJ0302E",
            "Table file {0} for table {1} could not be loaded because an unexpected magic number was encountered during inspection of the table header. The table file has become corrupt. Regenerate the table." },

        { "VGJ0303E",
            "Table file {0} for table {1} could not be loaded because an internal I/O error occurred during a read or close operation. The table file has become corrupt. Regenerate the table." },

        { "VGJ0304E",
            "Table file {0} for table {1} could not be loaded because an incorrect number of bytes was returned during the read operation on the table data. The table file has become corrupt. If the column definition has not been changed, regenerate the table." },

        { "VGJ0305E",
            "Table file {0} for table {1} could not be loaded. The data encountered in the table file for item {2} is not in the correct format. The corresponding data format error is: {3} The table file has become corrupt. If the column definition has not been changed, regenerate the table." },

        { "VGJ0306E",
            "Table file {0} for table {1} could not be loaded because the data in the table file is for a different type of table than table {1}. The table file has become corrupt. If the table type has not been changed, regenerate the table." },

        { "VGJ0307E",
            "Table file {0} for table {1} could not be loaded because table file {0} is a VisualAge Generator C++ table file and is not in big-endian format. Table files generated by the VisualAge Generator C++ generator can only be used with Java programs if the byte-ordering used to encode numeric data within the table is big-endian. Regenerate the table in big-endian format or as a Java platform-independent table." },

        { "VGJ0308E",
            "Table file {0} for table {1} could not be loaded. Table file {0} is a VisualAge Generator C++ table file, and the character encoding used in the table ({2}) is not supported on the run-time system. Table files generated by the VisualAge Generator C++ generator can be used with Java programs only if the type of character encoding used for data within the table is the same type of encoding used by the run-time system. Regenerate the table using the correct character encoding or as a Java platform-independent table." },

        { "VGJ0315E",
            "A shared table entry for table {0} could not be found during the table unloading process. An internal error occurred." },

        { "VGJ0320E",
            "An edit routine with table {0} failed while comparing the table column {1} and the field {2}. The table column and the field have types that are not valid for comparison." },

        { "VGJ0330E",
            "Could not find a message with ID {0} in the message table {1}. A message with this ID does not exist in the message table." },

        { "VGJ0331E", "Message table file {0} could not be loaded." },

        { "VGJ0350E",
            "An error occurred on a call to program {0}. The error code was {1}." },

        { "VGJ0351E", "commit failed: {0}" },

        { "VGJ0352E", "rollBack failed: {0}" },

        { "VGJ0400E",
            "An invalid parameter index, {0}, was used for function {1}. This is an internal error." },

        { "VGJ0401E",
            "An invalid parameter descriptor was detected for function {0}, parameter {1}. This is an internal error." },

        { "VGJ0402E",
            "The type of the value used for parameter {0} of function or program {1} is invalid." },

        { "VGJ0403E",
            "An error occured while running script {0}. The exception text is {1}." },

        { "VGJ0416E",
            "An error occurred on a call to program {0}. The error code was {1} ({2})." },

        { "VGJ0450E",
            "I/O operation {0} with I/O object {1} failed for this reason: {2}." },

        { "VGJ0500E", "No input received for required field - enter again." },

        { "VGJ0502E", "Data type error in input - enter again." },

        { "VGJ0503E",
            "Number of allowable significant digits exceeded - enter again." },

        { "VGJ0504E", "Input not within defined range - enter again." },

        { "VGJ0516E",
            "Input not within defined list of valid values - enter again." },

        { "VGJ0517E", "Date/Time format specified {0} is invalid." },

        { "VGJ0505E", "Input minimum length error - enter again." },

        { "VGJ0514E", "Input maximum length error - enter again." },

        { "VGJ0506E", "Table edit validity error - enter again." },

        { "VGJ0507E", "Modulus check error on input - enter again." },

        { "VGJ0508E", "Input not valid for defined date or time format {0}." },

        { "VGJ0510E", "Input not valid for boolean field." },

        { "VGJ0513E",
            "Value entered is invalid as it does not match the pattern that is set." },

        { "VGJ0511E", "Edit table {0} is not defined for {1}." },

        { "VGJ0512E", "Hexadecimal data is not valid." },

        { "VGJ0600E", "Unable to get linkage for program, {0}." },

        { "VGJ0601E",
            "An exception occurred while attempting to call entry point program, {0}. Exception: {1}. Message: {2}." },

        { "VGJ0603E", "The bean, {0}, is invalid." },

        { "VGJ0604E",
            "An exception occurred while attempting to load bean, {0}. Exception: {1}. Message: {2}." },

        { "VGJ0607E",
            "A version mismatch has occurred between the server, {0}, and bean, {1}." },

        { "VGJ0608E",
            "An error occurred while attempting to set data in the bean, {0}. Exception: {1}. Message: {2}." },

        { "VGJ0609I", "A gateway session is being bound for user, {0}." },

        { "VGJ0610I", "A gateway session is being unbound for user, {0}." },

        { "VGJ0611E", "Unable to establish a connection with the SessionIDManager." },

        { "VGJ0612I",
            "A gateway session is connected to the SessionIDManager for user, {0}." },

        { "VGJ0614E",
            "A required parameter, {0}, is missing from the GatewayServlet configuration." },

        { "VGJ0615E",
            "Web transaction {0} is not allowed to run on this instance of the EGL Action Invoker." },

        { "VGJ0616E",
            "The gateway parameter {0} does not specify valid class: {1}" },

        { "VGJ0617E",
            "Please provide valid public user information in the gateway properties file." },

        { "EGL0650E",
            "The {0}RequestAttr function failed with key, {1}. Error: {2}" },

        { "EGL0651E",
            "The {0}SessionAttr function failed with key, {1}. Error: {2}" },

        { "EGL0652E",
            "The forward statement failed with label, {0}. Error: {1}" },

        { "EGL0653E",
            "Failed to create Bean from EGL object, {0}. Error: {1}" },

        { "EGL0654E",
            "The SetError function failed with item, {0}, key, {1}. Error: {2}" },

        { "EGL0655E",
            "Failed to copy data from Bean to EGL record, {0}. Error: {1}" },

        { "EGL0656E", "Cannot assign array of size {0} to static array of size {1}." },
        
        { "EGL0657E", "Processing of an onPageLoad parameter failed. Error: {0}." },

        { "VGJ0700E", "An error occurred during database connection: {0}." },

        { "VGJ0701E",
            "A database connection must be established prior to an SQL I/O operation." },

        { "VGJ0702E", "An error occurred during SQL I/O operation {0}. {1}." },

        { "VGJ0703E",
            "An error occurred during setup for SQL I/O operation {0}. {1}." },

        { "VGJ0705E", "An error occurred while disconnecting database {0}. {1}." },

        { "VGJ0706E",
            "Cannot set connection to database {0}. The connection does not exist." },

        { "VGJ0707E", "An SQL I/O sequence error occurred on {0}." },

        { "VGJ0708E", "Error while loading the JDBC driver classes: {0}" },

        { "VGJ0709E",
            "A statement ({0}) used a prepared statement that has not been prepared." },

        { "VGJ0710E",
            "A {0} statement used a result set that is closed or does not exist." },

        { "VGJ0711E", "An error occurred while connecting to database {0}: {1}" },

        { "VGJ0712E",
            "Cannot connect to the default database. The name of the default database was not specified." },

        { "VGJ0713E",
            "GET failed because result set {0} was not opened with scroll." },

        { "VGJ0750E", "The I/O driver for file {0} could not be created. {1}" },

        { "VGJ0751E",
            "The fileType property for file {0} could not be found in the Java run-time property vgj.ra.fileName.fileType. You need to set the following run-time property to a valid file type:  vgj.ra.fileName.fileType" },

        { "VGJ0752E",
            "An invalid fileType {0} was specified for file {1} in the resource associations part. You need to set the following run-time property to a valid file type:  vgj.ra.fileName.fileType" },

        { "VGJ0754E",
            "The record length item must contain a value that splits non-character data at item boundaries." },

        { "VGJ0755E", "The value in the occursItem or lengthItem is too big." },

        { "VGJ0770E",
            "An error occurred while creating the InitialContext or looking up the java:comp/env environment. The error was {0}" },

        { "VGJ0800E", "The assignment of {0} to {1} is invalid." },

        { "VGJ0801E", "{0} cannot be modified or does not exist." },

        { "VGJ0802E", "Error debugging {0}: {1}" },

        { "VGJ0901E",
            "The date/time span pattern (character string that declares the length and date/time components for a timeStamp/interval item) is invalid." },

        { "VGJ0902E",
            "The precision of the date/time span pattern (character string that declares the length and date/time components for a timeStamp/interval item) is invalid." },

        { "VGJ0903E",
            "The start code of the date/time span pattern (character string that declares the length and date/time components for a timeStamp/interval item) is invalid." },

        { "VGJ0904E",
            "The end code of the date/time span pattern (character string that declares the length and date/time components for a timeStamp/interval item) is invalid." },

        { "VGJ0905E",
            "Either the start code or the end code of the date/time span pattern (character string that declares the length and date/time components for a timeStamp/interval item) is invalid." },

        { "VGJ0906E", "The INTERVAL value is invalid." },

        { "VGJ0907E", "Invalid timestamp value." },

        { "VGJ0908E", "The TIME value is invalid." },

        { "VGJ0909E", "The DATE value is invalid." },

        { "VGJ0910E",
            "An error occurred while processing a Blob/Clob item.  The error message is:  {0}" },

        { "VGJ0911E",
            "An internal error occurred during the execution of loadTable. {0}" },

        { "VGJ0912E", "SQL error  occurred in loadTable SQL Function. {0}" },

        { "VGJ0913E",
            "An SQL error occurred during the execution of loadTable. {0}" },

        { "VGJ0914E",
            "Error while loading VGJSystemCommandProcessing6 system library: {0}" },

        { "VGJ0915E",
            "System error occurred  while executing the system command {0}. Check your system's path whether the command exists, it is executable, etc." },

        { "VGJ0916E",
            "An internal error occurred during the execution of unloadTable. {0}" },

        { "VGJ0917E",
            "An SQL error occurred during the execution of unloadTable. {0}" },

        { "VGJ0918E",
            "An I/O error occured during the execution of unloadTable. {0}" },

        { "VGJ0919E",
            "The argument to the function integerAsCharacter must be a valid ascii code between 0 and 255." },

        { "VGJ1000E",
            "{0} failed. Invoking a method or accessing a field called {1} resulted in an unhandled error. The error message is {2}" },

        { "VGJ1001E",
            "{0} failed. {1} is not an identifier, or it is the identifier of a null object." },

        { "VGJ1002E",
            "{0} failed. A public method, field, or class named {1} does not exist or cannot be loaded, or the number or types of parameters are incorrect. The error message is {2}" },

        { "VGJ1003E",
            "{0} failed. The type of a value in EGL does not match the type expected in Java for {1}. The error message is {2}" },

        { "VGJ1004E",
            "{0} failed. The target is a method that returned null, a method that does not return a value, or a field whose value is null." },

        { "VGJ1005E",
            "{0} failed. The returned value does not match the type of the return item." },

        { "VGJ1006E",
            "{0} failed. The class {1} of an argument cast to null could not be loaded. The error message is {2}" },

        { "VGJ1007E",
            "{0} failed. Could not get information about the method or field named {1}, or an attempt was made to set the value of a field declared final. The error message is {2}" },

        { "VGJ1008E",
            "{0} failed. {1} is an interface or abstract class, so the constructor cannot be called." },

        { "VGJ1009E",
            "{0} failed. The method or field {1} is not static. An identifier must be used instead of a class name." },

        { "VGJ9900E",
            "An error has occurred. The error was {0}. Unable to load the error description." },

        { "VGJ9901E",
            "An error has occurred. The error was {0}. The message text for {0} could not be found in the message class file {1}. The message text for VGJ0002E also could not be found." },

        { "VGJ0009E", "No field with identifier {0} could be found in {1}." },

        { "VGJ0010E",
            "The assignment to {0} failed: incompatible assignment source {1}." },

        { "VGJ0126E", "Incompatible types in comparison of {0} to {1}." },

        { "VGJ0012E",
            "Could not evaluate an arithmetic expression: incompatible types in {0}." },

        { "VGJ0013E",
            "The set statement failed: {0} cannot be set to the {1} state." },

        { "VGJ0123E",
            "The substring operator failed: {0} cannot be used as a string value." },

        { "VGJ0125E", "The content of {0} cannot be used as a field." },

        { "VGJ0020E", "The variable named {0} cannot be used as a {1}." },

        { "VGJ0011E", "Cannot resolve the value of {0} to a primitive type." },

        { "VGJ0124E", "{0} cannot be assigned a record. The record was {1}." },

        { "VGJ0014E", "{0} cannot be subscripted. It is not an array." },

        { "VGJ0015E", "{0}, {1}" },

        { "VGJ0016E", "Any variable {0} has not been given a value." },

        { "VGJ0017E", "Ref variable {0} is Nil." },

        { "VGJ1290E",
            " {0} is not a valid parameter for the Blob/Clob function." },

        { "VGJ0018E", "Cannot perform dynamic access on structured record {0}" },

        { "VGJ0019E", "{0} cannot be copied." },

        { "VGJ0218E", "GetMessage failed. Could not find the message for key {0}." },

        { "VGJ0127E", "{0} cannot be assigned a date or time value. The value was {1}." },

        { "VGJ1301E", "Report Fill Error {0}" },

        { "VGJ1302E", "Report Export Error {0} " },

        { "VGJ1303E", "Report Dynamic Access Error, content not found. {0}" },

        { "VGJ1304E", "Incorrect connection name" },

        { "VGJ1305E", "Connection with specified name {0} does not exist" },

        { "VGJ1306E",
            "Incorrect EGL and Report type mapping. Check the mapping table." },

        { "VGJ0920E",
          "An error has been encountered while returning {0} from native C function." },
        { "VGJ0921E",
          "An error has been encountered while passing {0} to native C function." },
        { "VGJ0922E",
          "An error has been encountered while assigning value returned by native C function to {0}." },
        { "VGJ0923E",
          "Value too large to fit in {0}." },
        { "VGJ0924E",
          "It is not possible to convert between the specified types." },
        { "VGJ0925E",
          "The argument stack is empty." },
        { "VGJ0926E",
          "Memory allocation failed." },
        { "VGJ0927E",
          "Invalid datetime or interval qualifier." },
        { "VGJ0928E",
          "Character host variable is too short for the data." },
        { "VGJ0929E",
          "The native C function, {0}, was not found." },
        { "VGJ0930E",
          "A loc_t structure has been improperly modified in the native C code." },
        { "VGJ0931E",
          "An error has occured while processing a large object." },
        { "VGJ0932E",
          "The native C function, {0}, has not returned the correct number of values expected by the calling function." },
        { "VGJ0933E",
          "Intervals are incompatible for the operation." },
        { "VGJ1401E",
          "Field ''{0}'' at position({1},{2}) does not lie within the form." },
        { "VGJ1402E",
          "Field ''{0}'' overlaps ''{1}''." },
        { "VGJ1403E", "Internal error: Cannot determine form group." },
        { "VGJ1404E", "Form ''{0}'' does not fit in any floating area." },
        { "VGJ1405E", "Field ''{0}'' coordinates are invalid." },
        { "VGJ1406E", "Cannot get print association." },
        { "VGJ1407E", "No suitable print device size exists." },
        { "VGJ1408E", "Printer ''{0}'' not found." },
        { "VGJ1409E", "No display device exists for forms." },
        { "VGJ1410E", "No compatible device size exists for displayed forms." },
        { "VGJ1411E", "Help form class ''{0}'' does not exist." },
        { "VGJ1412E", "Unknown attribute ''{0}''." },
        { "VGJ1413S", "Next" },
        { "VGJ1414S", "Page {0} of {1}" },
        { "VGJ1415S", "Prev" },
        { "VGJ1416S", "Print" },
        { "VGJ1417S", "Print Preview - {0}" },
        { "VGJ1418S", "Save" },
        { "VGJ1419S", "Save PrintJob - {0}" },
        { "VGJ1148E", "Action field ''{0}'' does not exist." },
        { "VGJ1149E", "Cannot insert another row - the input array is full." },
        { "VGJ1150E", "Array ''{0}'' not found." },
        { "VGJ1151E", "Assignment to prompt result variable failed." },
        { "VGJ1152E", "Screen Array Field ''{0}'' size is incorrect." },
        { "VGJ1153E", "DrawBox parameters are out of range." },
        { "VGJ1154E", "Display coordinates are outside the window boundaries." },
        { "VGJ1155E", "Malformed key name ''{0}''." },
        { "VGJ1156E", "You cannot use this editing feature because a picture exists." },
        { "VGJ1157E", "Cannot find window ''{0}''." },
        { "VGJ1158E", "New window position/dimension values are invalid." },
        { "VGJ1159E", "The command stack is out of synch." },
        { "VGJ1160E", "The Console UI library is not initialized." },
        { "VGJ1161E", "Illegal field type for construct." },
        { "VGJ1162E", "ConstructQuery cannot be called with a variable list." },
        { "VGJ1163E", "Cannot disable an invisible menu item." },
        { "VGJ1164E", "Edit action failed." },
        { "VGJ1165E", "Error occurred while executing hotkey action." },
        { "VGJ1166E", "There is no active command to exit from." },
        { "VGJ1167E", "There is no active command to continue." },
        { "VGJ1168E", "Fatal error: {0}" },
        { "VGJ1169E", "Field ''{0}'' does not exist." },
        { "VGJ1170E", "Screen array field ''{0}'' is not an array." },
        { "VGJ1171E", "Field ''{0}'' not found." },
        { "VGJ1172E", "Cannot create ConsoleField without a window." },
        { "VGJ1173E", "Array field count mismatch." },
        { "VGJ1174E", "Form ''{0}'' does not exist." },
        { "VGJ1175E", "Form ''{0}'' does not fit in window ''{1}''." },
        { "VGJ1176E", "Field lists do not match." },
        { "VGJ1177E", "Form ''{0}'' is busy." },
        { "VGJ1178E", "Form name ''{0}'' already used." },
        { "VGJ1179E", "Form ''{0}'' is not open." },
        { "VGJ1180E", "Cannot create ConsoleForm without a window." },
        { "VGJ1181E", "Cannot use KeyObject.getChar() for virtual keys." },
        { "VGJ1182E", "Cannot use KeyObject.getCookedChar() for virtual keys." },
        { "VGJ1183E", "Retrieving prompt result string failed." },
        { "VGJ1184E", "Help message key ''{0}'' not found in resource bundle ''{1}''." },
        { "VGJ1185E", "Illegal array subscript." },
        { "VGJ1186E", "Cannot initialize Console UI library." },
        { "VGJ1187E", "INTERNAL ERROR" },
        { "VGJ1188E", "An INTERRUPT signal was received." },
        { "VGJ1189E", "Cannot have invisible menu item with no accelerator." },
        { "VGJ1190E", "Cannot create a ConsoleLabel without a window." },
        { "VGJ1191E", "Menu item {0} does not fit in window." },
        { "VGJ1192E", "Menu item ''{0}'' does not exist." },
        { "VGJ1193E", "Menu mnemonics conflict (key={0})." },
        { "VGJ1194E", "There is no active form." },
        { "VGJ1195E", "Must have an active form for DISPLAY ARRAY." },
        { "VGJ1196E", "Must have an active form for READ ARRAY." },
        { "VGJ1197E", "Cannot start event loop with no current command." },
        { "VGJ1198E", "No blob editor was specified." },
        { "VGJ1199E", "INTERNAL ERROR: No format object" },
        { "VGJ1200E", "No Help File was specified." },
        { "VGJ1201E", "No Help message was specified." },
        { "VGJ1202E", "Menu is not laid out." },
        { "VGJ1203E", "There is no current screen array." },
        { "VGJ1204E", "No menu items are visible." },
        { "VGJ1205E", "The name for the new window was null." },
        { "VGJ1206E", "Attempt to open a null window." },
        { "VGJ1207E", "An exception occurred in the prompt." },
        { "VGJ1208E", "A QUIT signal was received." },
        { "VGJ1209E", "There is no active screen array." },
        { "VGJ1210E", "There is no active form." },
        { "VGJ1211E", "Menu cannot scroll to current item." },
        { "VGJ1212E", "Unknown attribute ''{0}''" },
        { "VGJ1213E", "Error in field ''{0}''." },
        { "VGJ1214E", "Not enough variables were supplied." },
        { "VGJ1215E", "Window name ''{0}'' is already used." },
        { "VGJ1216E", "Window size is too small for help screen." },
        { "VGJ1219", "<blob>" },
        { "VGJ1220", "Exiting..." },
        { "VGJ1221", "Help" },
        { "VGJ1222", "Resume" },
        { "VGJ1223", "Exit the help message system and return to the executing program." },
        { "VGJ1224", "Scroll" },
        { "VGJ1225", "Display the next page of the help description." },
        { "VGJ1226", "SELECT" },
        { "VGJ1227", "Console Window" },
        { "VGJ1217W", "There are no more fields in the direction you are going." },
        { "VGJ1218W", "There are no more rows in the direction you are going." },
        { "VGJ0144E",
            "{0} failed for array {1}. Too many sizes were specified." },
        { "VGJ0145E",
            "{0} failed for array {1}. The sizes must be numeric data items." },
        { "VGJ0146E",
            "{0} failed for array {1}. The size given was less than zero." },
        { "VGJ0147E",
            "{0} failed for array {1}. The maxSize given is less than the current size." },
        { "VGJ0021E", "{0} cannot be tested for {1}." },
        { "VGJ0022E", "The UI record of program {0} could not be sent to the client." },
        { "VGJ0023E", "Parameter {0} is passed by reference and cannot be converted to or from bytes." },
        { "VGJ0051E", "Program {0} is not a web transaction." },
        { "VGJ0052E", "UI record {0} is too large for the buffer." },
        { "VGJ0053E", "The UI record could not be sent: {0} {1}" },
        { "VGJ0054E", "The client did not answer with {0}." },
        { "VGJ0061E", "UI record {0} was submitted, but the UI record of the program is {1}." },
        { "VGJ0128E", "The index {0} is not a whole number in the range of an index." },
        { "VGJ0934E", "A system function returned an interval of the wrong type; a YEAR TO MONTH interval was expected." },
        { "VGJ0935E", "A system function returned an interval of the wrong type; a DAY TO FRACTION interval was expected." },
        { "VGJ0936E", "No native library is set for the C function interface. Set the system property vgj.defaultI4GLNativeLibrary." },
        { "VGJ0937E", "The native library {0} could not be loaded." },
        { "VGJ1218E", "Screen array {0} holds an item that is neither a console field nor an array." },
        { "VGJ1219E", "Field {1} of screen array {0} must fit on one line." },
        { "VGJ1221E", "The form has more than one field named {0}." },
        { "VGJ1222E", "Field {0} has no length." },
        { "VGJ1223E", "The label at row {0}, column {1} is outside the form." },
        { "VGJ1224E", "Field {0} at row {1}, column {2} is outside the form." },
        { "VGJ1225E", "The prompt text leaves no room for the input on its line." },
        { "VGJ1226E", "The table of fields holds an item of an unknown kind." },
        { "VGJ1227E", "The table of fields must hold console fields or field names." },
        { "VGJ1228E", "A prompt must be bound to exactly one field." },
        { "VGJ1229E", "Field {0} has no bound variable." },
        { "VGJ1230E", "The value is not one of the valid values of the field." },
        { "VGJ1414E", "The help form class {0} could not be loaded." },
        { "VGJ1415E", "An error occurred: {0}" },
        { "VGJ1416E", "No printer was found." },
        { "VGJ1419E", "The value {0} of item {1} is longer than its maximum length {2}." },
        { "VGJ1501E", "The service binding file {0} was not found." },
        { "VGJ1502E", "No binding for service {0} was found in file {1}." },
        { "VGJ1503E", "Service {0} is not bound as a Web service, so its {1} cannot be set." },
        { "VGJ1504E", "Service {0} is not bound as a service of this runtime, so its {1} cannot be set." },
        { "VGJ1505E", "Service {0} runs in this program, so its {1} cannot be set." },
        { "VGJ1525E", "The call to service {0} failed: {1}" },
        { "VGJ1526E", "Service {0} could not be started: {1}" },
        { "VGJ1527E", "The Web service described in {0} cannot be called from this program." },
        { "VGJ1528E", "Function {0} {1}({2}) was not found in service {3}." },
        { "VGJ1529E", "Function {0} {1}({2}) of service {3} was called with arguments that do not fit: {4}. {5}" },
        { "VGJ1530E", "Function {0} {1}({2}) of service {3} cannot be accessed: {4}" },
        { "VGJ1532E", "Function {3} {4}({5}) of service {2} at {0}:{1} ended with return code {6}: {7}" },
        { "VGJ1534E", "The reply of function {3} {4}({5}) of service {2} at {0}:{1} could not be read: {6}" },
        { "VGJ1535E", "The request for function {3} {4}({5}) of service {2} from {0}:{1} could not be read: {6}" },
        { "VGJ1536E", "Function {3} {4}({5}) of service {2} at {0}:{1} failed: {6}" },
        { "VGJ1538E", "Service {2} at {0}:{1} could not be reached to call function {3} {4}({5}): {6}" },
        { "VGJ1539E", "The parameters of function {3} {4}({5}) of service {2} at {0}:{1} could not be sent: {6}" },
        { "VGJ1540E", "The reference parameters {0} cannot be passed to function {2} {3}({4}) of service {1}." },
        { "VGJ1541E", "Function {3} {4}({5}) of service {2} at {0}:{1} was sent {6} parameters but takes {7}." },
        { "VGJ1542E", "Function {0} was not found in service {1}: {2}" },
        { "VGJ1544E", "Function {0} {1}({2}) of service {3} cannot be accessed: {4}" },
        { "VGJ1545E", "Function {0} {1}({2}) of service {3} was called with arguments that do not fit: {4}. {5}" },};

    /**
     * @see java.util.ListResourceBundle#getContents()
     */
    public Object[][] getContents() {
        // Returns the shared static array itself rather than a copy, so every instance of this
        // bundle reads the same table. ListResourceBundle calls this method when it first builds
        // its lookup and then keeps that map. Changes made to the array after a bundle instance
        // has been queried are therefore not reflected in that instance's answers.
        return contents;
    }

}
