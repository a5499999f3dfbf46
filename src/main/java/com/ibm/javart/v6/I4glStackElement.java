/*
 * Holds one value as a Javart data item or an EGL Any, together with the element index to read.
 * The typed constructors build one-element items from Java primitives and strings. The getters and
 * load methods convert the value back to primitives, text, BigNumbers, locator structs or another
 * item. Every constructor except (int, Object) builds its item through the shared static app, so
 * app must be set before they run. Getters first test whether val is an Any and then switch on the
 * item's type code, and dates are exchanged as offsets from 18991231. Unsupported types,
 * conversion failures and range overflows print a message and end the process with System.exit(0).
 */
package com.ibm.javart.v6;

public class I4glStackElement {
    
    // desired array index if element holds a DataItem
    private int index; 
    
    // the held value: a JavartDataItem, or an EGL Any
    private Object val;
    
    // application whose contexts and resources will be used to initialize
    // the JavartDataItem associated with the I4glStackElement constructors
    public static App app;
    
    // possible values for the locator type and location fields
    private static final byte TEXT      = 1;
    /**
     * TEXT and BYTE are written to I4glLocatorInfo.type, and IN_MEMORY and IN_FILE to its location
     * field. setLocator checks incoming locators against these same values.
     */
    private static final byte BYTE      = 2;
    private static final byte IN_MEMORY = 11;
    private static final byte IN_FILE   = 12;

    /**
     * Stores the object unchanged at the caller's index, so this is the only way to wrap an Any or
     * an item with more than one element. No item is created here, so app is not used.
     */
    public I4glStackElement(int idx, Object obj){
	index=idx;
	val = obj;
    }

    public I4glStackElement(short s){

	// Each typed constructor follows the same steps: build a one-element item with app, assign the
	// argument at index 0, and on JavartException print a message and exit. As a result, index is
	// always 0 for these elements.
	Bin2Int sh = new Bin2Int("sh", app, null, 1, 1, 0, 0, 0); 
	try{
	    sh.assign(0, s);
	}
	catch(JavartException e){
	    String msg = NativeCallLib.getMessage("smallint", "VGJ0920E");
	    System.out.println(msg);
	    System.exit(0);
	}

	index=0;
	val = sh;
    }

    public I4glStackElement(boolean isDate, int intVal){

	// If isDate is set, intVal is passed to convertLongToDate and kept as a JavartDate. Otherwise
	// it is stored in a Bin4Int.
	if (isDate){
	    JavartDate dt = null;
	    try{
		dt = convertLongToDate(intVal);
	    }
	    catch(JavartException e){
		String msg = NativeCallLib.getMessage("date", "VGJ0920E");
		System.out.println(msg);
		System.exit(0);
	    }

	    index = 0;
	    val = dt;	    
	}
	else{
	    Bin4Int intgr = new Bin4Int("intgr", app, null, 1, 1, 0, 0, 0);
	    try{
		intgr.assign(0, intVal);
	    }
	    catch(JavartException e){
		String msg = NativeCallLib.getMessage("integer", "VGJ0920E");
		System.out.println(msg);
	    	System.exit(0);	
	    }

	    index=0;
	    val = intgr;
	}
    }

    public I4glStackElement(long l, boolean isNull){

	Bin8Int bi = new Bin8Int("bi", app, null, 1, 1, 0, 0, 0); 
	try{
	    // isNull takes priority: l is ignored and the item is only marked NULL.
	    if (isNull){
		bi.setNull(0, true);
	    }
	    else{
		bi.assign(0, l);
	    }
	}
	catch(JavartException e){
	    String msg = NativeCallLib.getMessage("bigint", "VGJ0920E");
	    System.out.println(msg);
	    System.exit(0);
	}

	index=0;
	val = bi;
    }

    public I4glStackElement(double d){

	JavartFloat f = new JavartFloat("f", app, null, 
						 1, 1, 0, 0, 0, 8, 0);
	try{
	    f.assign(0, d);
	}
	catch(JavartException e){
	    String msg = NativeCallLib.getMessage("float", "VGJ0920E");
	    System.out.println(msg);
	    System.exit(0);
	}

	index=0;
	val = f;
    }

    public I4glStackElement(float d){

	SmallFloat sf = 
	    new SmallFloat("sf", app, null, 1, 1, 0, 0, 0, 4, 0);
	try{
	    sf.assign(0, d);
	}
	catch(JavartException e){
	    String msg = NativeCallLib.getMessage("smallfloat", "VGJ0920E");
	    System.out.println(msg);
	    System.exit(0);
	}

	index=0;
	val = sf;
    }

    public I4glStackElement(String str, byte prec, byte scale){

	// The PackDec is built with prec + 1 digits, so prec 5 gives 6. The text is trimmed before
	// conversion. The literal "i4glnull" marks NULL, which is the same text getDecimal returns for
	// a NULL item.
	PackDec dec = new PackDec("dec", app, null, 1, 1, 0, 0, 0, prec + 1, scale); 
	try{
	    if ( str.equals("i4glnull") )
		dec.setNull(0, true);
	    else
		dec.assign(0, JavartUtil.toVGJBigNumber(str.trim()));
	}
	catch(JavartException e){
	    String msg = NativeCallLib.getMessage("decimal", "VGJ0920E");
	    System.out.println(msg);
	    System.exit(0);
	}

	index=0;
	val = dec;
    }
    
    public I4glStackElement(String str){

	int len = str.length();
	// The item length equals the string length. An empty string is stored as NULL, and getString
	// returns "" for NULL, so an empty string comes back unchanged.
	Cha ch = new Cha("ch", app, null, 1, 1, 0, 0, 0, len); 
	try{
	    if (str.equals(""))
		ch.setNull(0, true);
	    else
		ch.assign(0, str);
	}
	catch(JavartException e){
	    String msg = NativeCallLib.getMessage("string", "VGJ0920E");
	    System.out.println(msg);
	    System.exit(0);
	}

	index=0;
	val = ch;
    }

    public I4glStackElement(byte startTime, byte endTime, String str){

	JavartTimestamp ts = null;

	// A qualifier that starts at the year (code 0) gets a four-digit first field; any other start
	// gets two digits, the same widths getTimestampString uses. For example, startTime 0 and
	// endTime 10 give iLength 10 - 0 + 4 = 14.
	byte len;
	if (startTime == 0)
	    len = 4;
	else
	    len = 2;

	int iLength = endTime - startTime + len;
	
	try{
	    ts = new JavartTimestamp("ts", app, null, 1, 1, 0, 0, 0, 
				 iLength, len, startTime, endTime); 
 
	    // "i4glnull" is the NULL marker that getTimestamp also returns for a NULL item, so the
	    // text passes through unchanged.
	    if ( str.equals("i4glnull") )
		ts.setNull(0, true);
	    else
		ts.assign(0, str); 
	}
	catch(JavartException e){
	    String msg = NativeCallLib.getMessage("timestamp", "VGJ0920E");
	    System.out.println(msg);
	    System.exit(0);
	}

	index=0;
	val = ts;
    }

    public I4glStackElement(String str, byte len, byte startTime, byte endTime){
	
	Interval inv = null;
	
	// len is the caller's width for the leading field. For example, len 3 with startTime 2 and
	// endTime 2 gives iLength 3.
	int iLength = endTime - startTime + len;

	try{
	    // Start codes 0 and 2 (year, month in getFormatSpecifier) build an IntervalYM, and later
	    // codes build an IntervalDF. checkIntervalCompatibility uses the same split.
	    if (startTime <= 2)
		inv = new IntervalYM("inv", app, null, 1, 1, 0, 0, 0, 
		  	    iLength, len, startTime, endTime);
	    else
		inv = new IntervalDF("inv", app, null, 1, 1, 0, 0, 0, 
			    iLength, len, startTime, endTime);

	    if ( str.equals("i4glnull") )
		inv.setNull(0, true);
	    else
		inv.assign(0, str);
	}
	catch(JavartException e){
	    String msg = NativeCallLib.getMessage("interval", "VGJ0920E");
	    System.out.println(msg);
	    System.exit(0);
	}

	index=0;
	val = inv;
    }

    
    /**
     * Returns the held value in the form of a I4glLocatorInfo.
     * 
     * @return the value of this element as a I4glLocatorInfo.
     * @throws JavartException if reading the value fails.
     */
    public I4glLocatorInfo getLocator() throws JavartException {
    
	// val must be a JavartDataItem here. If val holds an Any, this cast throws ClassCastException.
	JavartDataItem data = (JavartDataItem) val;
	int type = data.getType();
	
	I4glLocatorInfo loc = new I4glLocatorInfo();
	
	// A locator is produced only for type 57 (a JavartBlob) or 58 (a JavartClob); any other type
	// code exits.
	switch(type){
	    case 57:
		JavartBlob blobData = (JavartBlob) data;
		loc.type = BYTE;
		// A NULL item still reports where it lives, and its file name if it is attached to a file,
		// but memoryBuffer is left unset.
		if (blobData.isNull(index)){
		    loc.isNull=1;
		    if (blobData.isAttachedToFile(index)){
			loc.location = IN_FILE;
			loc.fileName = blobData.getAttachedResourceName(index);
		    }
		    else
			loc.location = IN_MEMORY;
		}
		else{
		    if (blobData.isAttachedToFile(index)){
	    		loc.location = IN_FILE;
	    		loc.fileName = blobData.getAttachedResourceName(index);
		    }
		    else{
	    		loc.location = IN_MEMORY;
	    		loc.memoryBuffer = blobData.getDataBytes(index);
		    }
		}
		return loc;
		
	    case 58:
		JavartClob clobData = (JavartClob) data;
		loc.type = TEXT;
		if (clobData.isNull(index)){
		    loc.isNull=1;
		    if (clobData.isAttachedToFile(index)){
			loc.location = IN_FILE;
			loc.fileName = clobData.getAttachedResourceName(index);
		    }
		    else
			loc.location = IN_MEMORY;
		}
		else{
		    if (clobData.isAttachedToFile(index)){
	    		loc.location = IN_FILE;
	    		loc.fileName = clobData.getAttachedResourceName(index);
		    }
		    else{
	    		loc.location = IN_MEMORY;
	    		// String.getBytes uses the platform default charset. setLocator decodes with new
	    		// String(byte[]), which uses the same charset.
	    		loc.memoryBuffer = clobData.asString(index).getBytes();
		    }
		}
		return loc;

	    default:
		String msg = NativeCallLib.getMessage("LOCATOR", "VGJ0924E");
		System.out.println(msg);
		System.exit(0);
		// The return after System.exit only satisfies the compiler.
		return null;
	}
    }

    /**
     * Sets the value held by this element from a I4glLocatorInfo.
     * 
     * @param loc the value that should be held by this element.
     * @throws JavartException if setting the value fails.
     */
    public void setLocator(I4glLocatorInfo loc) throws JavartException {

	JavartDataItem data = (JavartDataItem) val;
	int type = data.getType();

	switch(type){
	    case 57:
		
		JavartBlob blobData = (JavartBlob) data;

		// The locator type must match the item, BYTE for a blob and TEXT for a clob; a mismatch
		// exits.
		if (loc.type != BYTE){
                    String msg = NativeCallLib.getMessage("NONE", "VGJ0930E");
                    System.out.println(msg);
                    System.exit(0);
		}
		// A blob attached to a file needs a locator naming that same file, and Objects.equals
		// accepts the case where both names are null. Only the NULL flag is updated here; the data
		// itself stays in the file.
		if (blobData.isAttachedToFile(index)){
		    if ( (loc.location != IN_FILE) ||
		         ( !java.util.Objects.equals(blobData.getAttachedResourceName(index),
			   loc.fileName) ) ){
			String msg = NativeCallLib.getMessage("NONE", "VGJ0930E");
			System.out.println(msg);
			System.exit(0);
		    }
			
		    if (loc.isNull==1)
			blobData.setNull(index, true);
		    else{
			// A non-NULL locator clears an existing NULL flag and otherwise leaves the item
			// unchanged.
			if( blobData.isNull(index) == true )
			    blobData.setNull(index, false);
		    }
		}
		else{
		    // An unattached blob accepts only an in-memory locator, whose buffer replaces the
		    // item's data.
		    if (loc.location != IN_MEMORY){
			String msg = NativeCallLib.getMessage("NONE", "VGJ0930E");
			System.out.println(msg);
			System.exit(0);
		    }

		    if (loc.isNull==1)
			blobData.setNull(index, true);
		    else{
			// When size is 0, an empty array is stored and memoryBuffer is not read, so a null
			// buffer is accepted in that case.
			if (loc.size == 0)
			    blobData.setDataBytes(index, new byte[0]);
			else
			    blobData.setDataBytes(index, loc.memoryBuffer);
		    }
		}
		break;

	    case 58:
		
		JavartClob clobData = (JavartClob) data;

		if (loc.type != TEXT){
                    String msg = NativeCallLib.getMessage("NONE", "VGJ0930E");
                    System.out.println(msg);
                    System.exit(0);
		}
		// A clob follows the same rules as the blob branch: same file for attached items,
		// in-memory for the rest.
		if (clobData.isAttachedToFile(index)){
		    if ( (loc.location != IN_FILE) ||
		         ( !clobData.getAttachedResourceName(index)
			   .equals(loc.fileName) ) ){
			String msg = NativeCallLib.getMessage("NONE", "VGJ0930E");
			System.out.println(msg);
			System.exit(0);
		    }
			
		    if (loc.isNull==1)
			clobData.setNull(index, true);
		    else{
			if( clobData.isNull(index) == true )
			    clobData.setNull(index, false);
		    }
		}
		else{
		    if (loc.location != IN_MEMORY){
	    		String msg = NativeCallLib.getMessage("NONE", "VGJ0930E");
			System.out.println(msg);
			System.exit(0);
		    }

		    if (loc.isNull==1)
			clobData.setNull(index, true);
		    else{
			// When size is 0, the clob gets an empty string. Otherwise the buffer is decoded with
			// the platform default charset, as in getLocator.
			if (loc.size == 0)
			    clobData.setFromString(index, "");
			else{
			    String str = new String(loc.memoryBuffer);
			    clobData.setFromString(index, str );
			}
		    }
		}

	    default:
		break;
	}
	
    }

    /**
     * Returns the held value in the form of a short.
     * 
     * @return the value of this element as a short.
     * @throws JavartException if reading the value fails.
     */
    public short getShort() throws JavartException {
	
	// An Any is read through getLongFromAny, so its content may be a Long, a BigNumber, numeric
	// text or a DateValue.
	if (val instanceof Any){
	    long l = getLongFromAny((Any) val, "smallint");
            checkForOverFlow(l, true);
	    return ((short)l);
	}
	else{
	    JavartDataItem data = (JavartDataItem) val;
	    // NULL reads as 0, so a caller cannot tell NULL apart from zero with this getter.
	    if ( data.isNull(index) ) return 0;
	    
	    int type = data.getType();
	    long l;
	    // All listed codes except 52 are read with longValue. Code 52 is cast to a JavartDate by
	    // convertDateToLong and becomes its offset from 18991231.
	    switch (type){
		case 1:
		case 4:
		case 10:
		case 12:
		case 14:
		case 40:
		case 41:
		case 50:
		case 51:
                case 59:
                    l = data.longValue(index);
		    // For example, 40000 is above Short.MAX_VALUE 32767, so checkForOverFlow exits before
		    // the cast could wrap it to -25536.
		    checkForOverFlow(l, true);
		    return ((short)l);

		case 52:
		    l = convertDateToLong(data, index);
		    checkForOverFlow(l, true);
		    return ((short)l);

		default:
                    String msg = NativeCallLib.getMessage("smallint", "VGJ0924E");
                    System.out.println(msg);
                    System.exit(0);
		    return 0;
	    }
	}
    }
    
    /**
     * Returns the held value in the form of an int.
     * 
     * @return the value of this element as an int.
     * @throws JavartException if reading the value fails.
     */
    public int getInt() throws JavartException {

	if (val instanceof Any){
	    long l = getLongFromAny((Any) val, "integer");
            // Same dispatch as getShort, but checked against the int range instead.
            checkForOverFlow(l, false);
	    return ((int)l);
	}
	else{
	    JavartDataItem data = (JavartDataItem) val;
	    if ( data.isNull(index) ) return 0;
	     
	    int type = data.getType();
	    long l;
	    switch (type){
		case 1:
		case 4:
		case 10:
		case 12:
		case 14:
		case 40:
		case 41:
		case 50:
		case 51:
                case 59:
		    l = data.longValue(index);
		    checkForOverFlow(l, false);
		    return ((int)l);

		case 52:
		    l = convertDateToLong(data, index);
		    checkForOverFlow(l, false);
		    return ((int)l);

		default:
                    String msg = NativeCallLib.getMessage("integer", "VGJ0924E");
                    System.out.println(msg);
                    System.exit(0);
		    return 0;
	    }
	}
    }

    /**
     * Returns the held value in the form of a String.
     * 
     * @return the value of this element as a String.
     * @throws JavartException if reading the value fails.
     */
    public String getLong() throws JavartException {

	// The value comes back as decimal text, so NULL can be returned as "i4glnull", which a
	// primitive long cannot hold.
	if (val instanceof Any){
	    long l = getLongFromAny((Any) val, "bigint");
	    return (Long.toString(l));
	}
	else{
	    JavartDataItem data = (JavartDataItem) val;
	    if ( data.isNull(index) ) return "i4glnull";
	    
	    switch (data.getType()){
		case 1:
		case 4:
		case 10:
		case 12:
		case 14:
		case 40:
		case 41:
		case 50:
		case 51:
                case 59:
		    return (Long.toString(data.longValue(index)));
		case 52:
		    return (Long.toString(convertDateToLong(data, index)));

		default:
                    String msg = NativeCallLib.getMessage("bigint", "VGJ0924E");
                    System.out.println(msg);
                    System.exit(0);
		    return null;
	    }
	}
    }

    /**
     * Returns the held value in the form of a BigNumber.
     * 
     * @return the value of this element as a BigNumber.
     * @throws JavartException if reading the value fails.
     */
    public BigNumber getBigNumber(String dataType) throws JavartException {
	
	if (val instanceof Any)
	    return getBigNumberFromAny((Any) val, dataType);
	else{
	    JavartDataItem data = (JavartDataItem) val;
	    // NULL gives BigNumber 0 here, whereas getDecimal returns "i4glnull".
	    if ( data.isNull(index) ) return new BigNumber(0L);
	    
	    // Codes 1, 4 and 59 are parsed from their trimmed text. The numeric codes convert directly
	    // with toVGJBigNumber, and a date becomes its offset from 18991231.
	    switch (data.getType()){
		case 1:
		case 4:
		case 59:
		    return JavartUtil.toVGJBigNumber
						(data.toString(index).trim());

		case 10:
		case 12:
		case 14:
		case 40:
		case 41:
		case 50:
                case 51:
		    return data.toVGJBigNumber(index);
		    
		case 52:
		    return new BigNumber(convertDateToLong(data, index));

		default:
                    // dataType is used only to choose the message text here and in
                    // getBigNumberFromAny.
                    String msg = NativeCallLib.getMessage(dataType, "VGJ0924E");
                    System.out.println(msg);
                    System.exit(0);
		    return null;
	    }
	}
    }
    
    /**
     * Returns the held value in the form of a String.
     * 
     * @return the value of this element as a String.
     * @throws JavartException if reading the value fails.
     */
    public String getDecimal() throws JavartException {

	// Same conversion as getBigNumber, but it returns text and reports NULL as "i4glnull", the
	// marker the decimal constructor accepts.
	if (val instanceof Any)
	    return getBigNumberFromAny((Any) val, "decimal").toString();
	else{
	    JavartDataItem data = (JavartDataItem) val;
	    if ( data.isNull(index) ) return "i4glnull";
	    
	    switch (data.getType()){
		case 1:
		case 4:
		case 59:
		    return (JavartUtil.toVGJBigNumber
			(data.toString(index).trim()).toString());

		case 10:
		case 12:
		case 14:
		case 40:
		case 41:
		case 50:
                case 51:
		    return data.toVGJBigNumber(index).toString();
		    
		case 52:
		    return Long.toString(convertDateToLong(data, index));

	 	default:
		    String msg = NativeCallLib.getMessage("decimal", "VGJ0924E");
                    System.out.println(msg);
                    System.exit(0);
		    return null;
	    }
	}
    }

    /**
     * Returns the held value in the form of a String.
     * 
     * @return the value of this element as a String.
     * @throws JavartException if reading the value fails.
     */
    public String getString() throws JavartException {

	if (val instanceof Any)
	    return getStringFromAny((Any) val, "string");
	else{
	    JavartDataItem data = (JavartDataItem) val;
	    // A NULL value is returned as an empty string.
	    if ( data.isNull(index) ) return "";
	    
	    // Every listed code, including dates, timestamps and intervals, is returned through the
	    // item's own toString without reformatting.
	    switch (data.getType()){
		case 1:
		case 4:
		case 10:
		case 12:
		case 14:
		case 40:
		case 41:
		case 50:
		case 51:
                case 52:
		case 53:
		case 55: 
		case 56:
		case 59:
		    return (data.toString(index));

	 	default:
		    String msg = NativeCallLib.getMessage("string", "VGJ0924E");
                    System.out.println(msg);
                    System.exit(0);
		    return null;
	    }
	}
    }    

    /**
     * Returns the held value in the form of a String.
     * 
     * @return the value of this element as a String.
     * @throws JavartException if reading the value fails.
     */
    public String getTimestamp(byte destStartTime, byte destEndTime) 
						throws JavartException {
	
	TimestampValue sourceTSValue;

	// From an Any, a String is returned unchanged and not reformatted to the destination
	// qualifier. Only timestamp and date contents are formatted.
	if (val instanceof Any){

	    Object obj = ((Any) val).getContent();
	    if (obj instanceof String)
		return ((String) obj);

	    else if (obj instanceof TimestampValue){
		sourceTSValue = (TimestampValue) obj;
		return getTimestampString(destStartTime, destEndTime, 
					   sourceTSValue);
	    }
	    else if (obj instanceof DateValue){
		// A date is first widened to a year-to-day timestamp, so it can be formatted like any
		// other TimestampValue.
		TimestampValue tsval = 
			convertDateValueToTimestampValue((DateValue) obj);
		return getTimestampString(destStartTime, destEndTime, tsval);
	    }

	    else{
		String msg = NativeCallLib.getMessage("timestamp", "VGJ0924E");
                System.out.println(msg);
                System.exit(0);
		return null;
	    }
	}
	else{
	    JavartDataItem data = (JavartDataItem) val;
	    if ( data.isNull(index) ) return "i4glnull";
	    
	    // Codes 1, 4 and 59 are returned as stored, without being fitted to destStartTime and
	    // destEndTime.
	    switch (data.getType()){
		case 1:
		case 4:
		case 59:
		    return (data.toString(index));

		case 52:
		    DateValue dv = 
			((JavartDate)data).getDataItemValue(index);
		    TimestampValue tsval = 
			convertDateValueToTimestampValue(dv);
		    return getTimestampString(destStartTime, destEndTime, 
						tsval);
	
		case 55:
		    sourceTSValue = 
			((JavartTimestamp)data).getDataItemValue(index);
		    return getTimestampString(destStartTime, destEndTime, 
					      sourceTSValue);

	 	default:
		    String msg = NativeCallLib.getMessage("timestamp", "VGJ0924E");
                    System.out.println(msg);
                    System.exit(0);
		    return null;
	    }
	}
    }

    public void loadTimestamp(JavartDataItem destData, int destIndex) throws JavartException {
	// val must be a JavartDataItem, since unlike getTimestamp this method has no Any branch. A
	// NULL source makes the destination NULL and returns early.
	JavartDataItem data = (JavartDataItem) val;
	if (data.isNull(index)){
	    destData.setNull(destIndex, true);
	    return;
	}
	
	int type = data.getType();
	String str; 
	DateValue dv;
	TimestampValue tsv;

	switch (type){
	    case 1:
	    case 4:
	    case 59:
		str = data.toString(index);
		destData.assign(destIndex, str);
		break;

	    // Date and timestamp sources are assigned through a cast to JavartTimestamp, so destData
	    // must be one. Text sources use the generic assign.
	    case 52:
		dv = ((JavartDate)data).getDataItemValue(index);
		tsv = convertDateValueToTimestampValue(dv);
		((JavartTimestamp)destData).assign(destIndex, tsv);
		break;

	    case 55:
		TimestampValue ts = ((JavartTimestamp)data).getDataItemValue(index);
		((JavartTimestamp)destData).assign(destIndex, ts);
		break;

	    default:
		String msg = NativeCallLib.getMessage("timestamp", "VGJ0924E");
		System.out.println(msg);
		System.exit(0);
	}
	  
    }
    
    
    /**
     * Returns the held value in the form of a String.
     * 
     * @return the value of this element as a String.
     * @throws JavartException if reading the value fails.
     */
    public String getInterval(byte destLen, byte destStartTime, 
	  			byte destEndTime) 
						throws JavartException {
	
	IntervalValue sourceItvl;
				
	String str;

	if (val instanceof Any){

	    // For Any contents and items alike, the interval is checked with
	    // checkIntervalCompatibility before it is formatted to the destination qualifier.
	    Object obj = ((Any) val).getContent();

	    if (obj instanceof String)
		str = (String)obj;
	    else if (obj instanceof IntervalDFValue ||
		     obj instanceof IntervalYMValue){
		sourceItvl = (IntervalValue) obj;
		checkIntervalCompatibility(destStartTime, destEndTime, sourceItvl);
		str = getIntervalString(destLen, destStartTime, destEndTime, sourceItvl);
	    }
	    else{
                String msg = NativeCallLib.getMessage("interval", "VGJ0924E");
	        System.out.println(msg);
                System.exit(0);
	        str = null;
	    }

	    return str;
	}
	else{
	    JavartDataItem data = (JavartDataItem) val;
	    if ( data.isNull(index) ) return "i4glnull";
	    
	    switch (data.getType()){
		case 1:
		case 4:
		case 59:
		    // Text is returned as stored, without any compatibility check.
		    return (data.toString(index));

		case 53:
		case 56:
		    sourceItvl = 
			(IntervalValue)(data.getValue(index));
		    checkIntervalCompatibility(destStartTime, destEndTime, sourceItvl);
		    return getIntervalString(destLen, destStartTime, destEndTime, sourceItvl);

	 	default:
		    String msg = NativeCallLib.getMessage("interval", "VGJ0924E");
                    System.out.println(msg);
                    System.exit(0);
		    return null;
	    }
	}
    }

    public void loadInterval(JavartDataItem destData, int destIndex) throws JavartException {
	
	String str;
	byte destEndTime;
	byte sourceStartTime;


	JavartDataItem data = (JavartDataItem) val;
	if (data.isNull(index)){
	    destData.setNull(destIndex, true);
	    return;
	}
	
	int stype = data.getType();
	int dtype = destData.getType();

	switch (stype){
	    case 1:
	    case 4:
	    case 59:
		str = data.toString(index);
		destData.assign(destIndex, str);
		break;

	    case 53:
	    case 56:
		// The destination's current value supplies its end code, so destData must already hold an
		// interval value at destIndex.
		IntervalValue destItvl = (IntervalValue)(destData.getValue(destIndex));
		destEndTime = destItvl.getEndCode();
		IntervalValue sourceItvl = (IntervalValue)(data.getValue(index));
		sourceStartTime = sourceItvl.getStartCode();
		// Source and destination must have the same type code (both 53 or both 56), and the source
		// must not start after the destination ends. For example, a source starting at code 8
		// cannot go into a destination ending at 6.
		if ( (stype != dtype) || (sourceStartTime > destEndTime) ){
		    String msg = NativeCallLib.getMessage("NONE", "VGJ0933E");
                    System.out.println(msg);
                    System.exit(0);
		}
		else if (dtype == 53)
		    ((IntervalYM)destData).assign(destIndex, (IntervalYMValue) sourceItvl);
		else // dtype == 56
		    ((IntervalDF)destData).assign(destIndex, (IntervalDFValue) sourceItvl);

		break;

	    default:
		String msg = NativeCallLib.getMessage("interval", "VGJ0924E");
		System.out.println(msg);
		System.exit(0);
	}
	  
    }
    
    /**
     * Returns the held value in the form of an int.
     * 
     * @return the value of this element as an int.
     * @throws JavartException if reading the value fails.
     */
    public int getI4glDate() throws JavartException {

	// An Any holding a String is parsed as a date, and a TimestampValue is reduced to its yyyyMMdd
	// date. Any other content goes through getLongFromAny, which also turns a DateValue into its
	// offset.
	if (val instanceof Any){
	    Object obj = ((Any) val).getContent();
	    long l;
	    if (obj instanceof String){
		JavartDate dt = getDateFromString((String) obj);
		l = convertDateToLong(dt, 0);
	    }
	    else if (obj instanceof TimestampValue){
		l = convertTimestampValueToLong((TimestampValue) obj);
	    }
	    else
		l = getLongFromAny((Any) val, "date");

	    checkForOverFlow(l, false);
	    return ((int)l);
	}
	else{
	    JavartDataItem data = (JavartDataItem) val;
	    if ( data.isNull(index) ) return 0;
	    
	    int type = data.getType();
	    long l;
	    switch (type){
		case 1:
		case 4:
		case 59:
		    // The text is assigned to an eight-character JavartDate and then turned into its
		    // offset from 18991231.
		    JavartDate dt = getDateFromString(data.toString(index));
		    l = convertDateToLong(dt, 0);
		    checkForOverFlow(l, false);
		    return ((int)l);

		    
		case 10:
		case 12:
		case 14:
		case 40:
		case 41:
		case 50:
                case 51:
		    // Numeric codes are treated as an offset already, so they are only range-checked.
		    l = data.longValue(index);
		    checkForOverFlow(l, false);
		    return ((int)l);

		case 52:
		    l = convertDateToLong(data, index);
            	    checkForOverFlow(l, false);
		    return ((int)l);

		case 55:
		    l = convertTimestampValueToLong
			((( JavartTimestamp)data).getDataItemValue(index));
		    checkForOverFlow(l, false);
		    return ((int)l);

		default:
                    String msg = NativeCallLib.getMessage("date", "VGJ0924E");
                    System.out.println(msg);
                    System.exit(0);
		    return 0;
	    }
	}
    }

    /**
     * Returns the held value in the form of a String in EGL native format.
     * 
     * @return the value of this element as a String.
     * @throws JavartException if reading the value fails.
     */
    public String getEglDate() throws JavartException {
	 
	// There is no NULL check and no Any branch, so val must be a JavartDataItem. Every returning
	// branch formats the date as yyyyMMdd.
	JavartDataItem data = (JavartDataItem) val;
	int type = data.getType();

	long l;

	switch (type){
	    case 1:
	    case 4:
	    case 59:
	    
		JavartDate dt = getDateFromString(data.toString(index));
		return dt.getDataItemValue(0).toString("yyyyMMdd");
		    
	    case 10:
	    case 12:
	    case 14:
	    case 40:
	    case 41:
	    case 50:
            case 51:
		l = data.longValue(index);
		// A numeric value becomes a date through convertLongToDate, the same conversion the date
		// constructor uses.
		dt = convertLongToDate(l);
		return dt.getDataItemValue(0).toString("yyyyMMdd");
    
	    case 52:
		return (((JavartDate) data).getDataItemValue(index)).toString("yyyyMMdd");
	    case 55:
		TimestampValue tsv =
			((JavartTimestamp)data).getDataItemValue(index);
		return tsv.toString("yyyyMMdd");
	    default:
	    	String msg = NativeCallLib.getMessage("date", "VGJ0924E");
		System.out.println(msg);
		System.exit(0);
		return null;
	}
    }

    public void loadAny(Any any) throws JavartException {
	// The held object itself, whether an item or an Any, becomes the Any's content.
	any.setContent(val);
    }

   
    private static String getTimestampString(byte destStartTime, byte destEndTime, TimestampValue sourceTSValue) throws JavartException {
	 String retStr = null;
	 byte destLen;
	 // The first field is 4 wide for a year start and 2 otherwise, matching the timestamp
	 // constructor.
	 if (destStartTime == 0)
	    destLen = 4;
	else
	    destLen = 2;
	 String formatStr = getFormatSpecifier(false, destLen, destStartTime, destEndTime);
	 retStr = sourceTSValue.toString(formatStr);

	 // Fraction codes 11 to 15 keep (code - 10) of the six fraction digits the format writes. For
	 // example, destEndTime 13 gives trim 6 - 3 = 3, so the last three characters of "ss.SSSSSS"
	 // are removed.
	 if (destEndTime > 10){
	    int trim = 6 - (destEndTime - 10);
		    int strlen = retStr.length();
		    retStr = retStr.substring(0, strlen - trim);
	 }
	 return retStr;
    }
	
    private static String getIntervalString(byte destLen, byte destStartTime, byte destEndTime, IntervalValue sourceItvl){
	String retStr = null;
	// Intervals use the caller's width for the leading field, and their fraction is cut the same
	// way as in getTimestampString.
	String formatStr = getFormatSpecifier(true, destLen, destStartTime, destEndTime);
	retStr = sourceItvl.toString(formatStr);

	if(destEndTime > 10){
	    int trim = 6 - (destEndTime - 10);
	    int strlen = retStr.length();
	    retStr = retStr.substring(0, strlen - trim);
	}
	return retStr;
    }
    
    /**
     * The qualifier codes map to fields as follows: 0 year, 2 month, 4 day, 6 hour, 8 minute, 10
     * second, 11 to 15 fraction. The start field takes len letters from the end of a nine-letter
     * run, so len must be between 0 and 9. A start code not listed in the switch gives an empty
     * pattern.
     */
    private static String getFormatSpecifier(boolean isInterval, byte len, byte stime, byte etime){
	
	String str = new String("");
	
	// cases fall through from the start field until the end field is reached
	switch(stime){
	    // For example, stime 0, etime 10 and len 4 give "yyyy", then "-MM", "-dd", " HH", ":mm"
	    // and ":ss". The loop stops at case 10, producing yyyy-MM-dd HH:mm:ss.
	    case 0:
		str = str.concat(new String("yyyyyyyyy").substring(9 - len));
		if (etime == 0) break;
	    case 2:
	    	// Only the start field uses the caller's width; any later field is fixed at two
	    	// letters and has its separator added first.
	    	if (stime == 2)
		    str = str.concat(new String("MMMMMMMMM")
						.substring(9 - len));
		else{
		    str = str.concat("-");
		    str = str.concat("MM");
		}
		if (etime == 2) break;
	    case 4:
		if (stime == 4)
		    str = str.concat(new String("ddddddddd")
						.substring(9 - len));
		else {
		    str = str.concat("-");
		    str = str.concat("dd");
		}
		if (etime == 4) break;
	    case 6:
		if (stime == 6)
		    str = str.concat(new String("HHHHHHHHH")
						.substring(9 - len));
		else {
		    str = str.concat(" ");
		    str = str.concat("HH");
		}
		if (etime == 6) break;
	    case 8:
		if (stime == 8)
		    str = str.concat(new String("mmmmmmmmm")
						.substring(9 - len));
		else {
		    str = str.concat(":");
		    str = str.concat("mm");
		}
		if (etime == 8) break;
	    case 10:
		if (stime == 10)
		    str = str.concat(new String("sssssssss")
						.substring(9 - len));
		else {
		    str = str.concat(":");
		    str = str.concat("ss");
		}
		if (etime == 10) break;
	    case 11:
	    case 12:
	    case 13:
	    case 14:
	    case 15:
		// The dot is added only when an earlier field was written, so a qualifier that starts at a
		// fraction code gets just six letters. Intervals use f letters and timestamps use S
		// letters.
		if (stime <= 10) 
		    str = str.concat(".");
		if (isInterval)
		    str = str.concat("ffffff");
		else
		    str = str.concat("SSSSSS");
	}

	return str;
    }

    /**
     * Subtracts the fixed reference date 18991231, so that date itself maps to 0. A new reference
     * item is built on every call, and item must be a JavartDate.
     */
    private long convertDateToLong(JavartDataItem item, int idx) throws JavartException {
	JavartDate ref = new JavartDate("ref", app, null, 1, 1, 0, 0, 0, 8);
	ref.assign(0, "18991231");
	return JavartMath.sub(app, ((JavartDate)item).getDataItemValue(idx), ref.getDataItemValue(0));
    }

    /**
     * Same subtraction as convertDateToLong, but for a bare DateValue taken from an Any.
     */
    private long convertDateValueToLong(DateValue dv) throws JavartException {
	JavartDate ref = new JavartDate("ref", app, null, 1, 1, 0, 0, 0, 8);
	ref.assign(0, "18991231");
	return JavartMath.sub(app, dv, ref.getDataItemValue(0));
    }

    /**
     * Formatting as yyyyMMdd drops the time fields, and the date part is then reused through
     * convertDateToLong.
     */
    private long convertTimestampValueToLong(TimestampValue tsv) throws JavartException {
	String str = tsv.toString("yyyyMMdd");
	JavartDate dt = new JavartDate("dt", app, null, 1, 1, 0, 0, 0, 8);
	dt.assign(0, str);
	return convertDateToLong(dt, 0);
    }

    /**
     * The long is assigned directly into an eight-character JavartDate. The date constructor and
     * getEglDate both depend on this conversion.
     */
    private JavartDate convertLongToDate(long l) throws JavartException {
	JavartDate dt = new JavartDate("dt", app, null, 1, 1, 0, 0, 0, 8);
	dt.assign(0, l);
	return dt;
    }
 
    /**
     * forShort selects the smallint range, otherwise the int range is used. An out-of-range value
     * exits so the caller's narrowing cast never silently wraps.
     */
    private void checkForOverFlow(long l, boolean forShort){
	if (forShort){
	    if ( (l < Short.MIN_VALUE) || (l > Short.MAX_VALUE) ){

		String msg = NativeCallLib.getMessage("smallint", "VGJ0923E");
                System.out.println(msg);
                System.exit(0);
	    }
	}
	else{
	    if ( (l < (long)Integer.MIN_VALUE) || (l > (long)Integer.MAX_VALUE) ){
		String msg = NativeCallLib.getMessage("integer", "VGJ0923E");
                System.out.println(msg);
                System.exit(0);
	    }
	}
    }


    /**
     * Text is trimmed and parsed as a BigNumber before longValue is taken. A parse failure exits
     * with a different message code from an unsupported content type.
     */
    private long getLongFromAny(Any any, String type) throws JavartException {
	Object obj = any.getContent();
	long l = 0;
	if (obj instanceof Long)
	    l = (Long) obj;
	else if (obj instanceof BigNumber){
	    l = ((BigNumber)obj).longValue();
	}
	else if(obj instanceof String){
	    try{
		l = (new BigNumber(((String) obj).trim())).longValue();	    
	    }
	    catch(BigNumberException e){
	    	String msg = NativeCallLib.getMessage(type, "VGJ0921E");
                System.out.println(msg);
                System.exit(0);
	    }
	}
	else if (obj instanceof DateValue)
	    l = convertDateValueToLong((DateValue) obj);
	else{
	    String msg = NativeCallLib.getMessage(type, "VGJ0924E");
            System.out.println(msg);
            System.exit(0);
	    return 0;
	}
	return l;
    }

    /**
     * Accepts the same content types as getLongFromAny, but returns a BigNumber content as the
     * same object instead of narrowing it to long.
     */
    private BigNumber getBigNumberFromAny(Any any, String type) throws JavartException {

	Object obj = any.getContent();
	BigNumber number;
	if (obj instanceof Long)
	    number = new BigNumber(((Long)obj).longValue());
	else if (obj instanceof BigNumber)
	    number = (BigNumber) obj;
	else if(obj instanceof String){
	    number = JavartUtil.toVGJBigNumber(((String) obj).trim());
	}
	else if (obj instanceof DateValue)
	    number = new BigNumber(convertDateValueToLong((DateValue) obj));
	else{
	    String msg = NativeCallLib.getMessage(type, "VGJ0924E");
            System.out.println(msg);
            System.exit(0);
	    return null;
	}
	return number;
    }
	
    private String getStringFromAny(Any any, String type) throws JavartException {

	Object obj = any.getContent();
	String s;
	// Each supported content is formatted by its own rules: dates as yyyy-MM-dd, timestamps with
	// their own start and end codes through getTimestampString, and intervals by their toString.
	if (obj instanceof Long)
	    s = ((Long)obj).toString();
	else if (obj instanceof BigNumber)
	    s = ((BigNumber)obj).toString();
	else if(obj instanceof String){
	    s = (String) obj;
	}
	else if (obj instanceof DateValue){
	    s = ((DateValue)obj).toString("yyyy-MM-dd");
	}
	else if (obj instanceof TimestampValue){
	    TimestampValue ts = (TimestampValue)obj;
	    byte startTime = ts.getStartCode();
	    byte endTime = ts.getEndCode();
	    s = getTimestampString(startTime, endTime, ts);
	}
	else if ( (obj instanceof IntervalYMValue) || (obj instanceof IntervalDFValue) ){
	    IntervalValue itvl = (IntervalValue) obj;
	    s = itvl.toString();
	}
	    
	else{
	    String msg = NativeCallLib.getMessage(type, "VGJ0924E");
            System.out.println(msg);
            System.exit(0);
	    return null;
	}
	return s;
    }

    private TimestampValue convertDateValueToTimestampValue(DateValue dv) throws JavartException{
	// The item is a year-to-day timestamp with codes 0 to 4 and length 8, which is 4 - 0 + 4 as in
	// the constructor, so the date fills exactly its fields.
	JavartTimestamp dt_yr_day = 
	    new JavartTimestamp ("dt_yr_day", app, null, 1, 1, 0, 0, 0,
	    				8, (byte) 4, (byte) 0, (byte) 4);
	String dateStr = dv.toString("yyyy-MM-dd");
	dt_yr_day.assign(0, dateStr);
	return dt_yr_day.getDataItemValue(0);
    }
		
    private void checkIntervalCompatibility(byte destStartTime, byte destEndTime, IntervalValue sourceItvl){
	byte sourceStartTime = sourceItvl.getStartCode();
	// Start codes up to 2 are year-month and codes from 4 up are day-time. The check exits if
	// source and destination fall on different sides of that split, for example source start 2
	// with destination start 4, or if the source starts after the destination's end field.
	if ( ( (sourceStartTime <= 2) && (destStartTime >= 4) ) ||
	     ( (sourceStartTime >= 4) && (destStartTime <= 2) ) ||
	     (sourceStartTime > destEndTime) ) {
	    String msg = NativeCallLib.getMessage("NONE", "VGJ0933E");
            System.out.println(msg);
            System.exit(0);
	}
    }

    private JavartDate getDateFromString(String str) throws JavartException {
	// Each call builds a new eight-character date item, and str must be in a form that
	// JavartDate.assign accepts.
	JavartDate dt = new JavartDate("dt", app, null, 1, 1, 0, 0, 0, 8);
	dt.assign(0, str);
	return dt;
    }

}
