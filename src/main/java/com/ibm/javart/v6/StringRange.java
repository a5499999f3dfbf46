/*
 * Tests whether a string or byte value falls in a list of single values and inclusive low/high
 * pairs. A single value matches as a prefix, and a range bound is compared only over its own
 * length, so both tests look at the start of the value. The String path skips null entries. The
 * byte path takes each entry's default-charset bytes and needs every entry to be non-null. The
 * other overloads convert their argument and call one of these two paths, and main prints sample
 * results.
 */
package com.ibm.javart.v6;

/**
 * A list of single values and low/high ranges that string and byte values
 * can be tested against.
 */
public class StringRange {
    /**
     * Values that a tested value may start with; an empty entry matches every value on both paths.
     */
    private String[] singleValues;
    /**
     * Each row is an inclusive pair with the low bound at [0] and the high bound at [1].
     * in(String) skips a row where either bound is null.
     */
    private String[][] hiLowValyes;

	public StringRange(String[] singleValues, String[][] hiLowValyes) {
		this.singleValues = singleValues;
		this.hiLowValyes = hiLowValyes;
	}

    public boolean in(String value) {
    	// The single-value loop runs first, then the range loop; each loop stops as soon as retVal
    	// becomes true.
    	boolean retVal = false;
    	
    	if(value == null)
    		return false;
    	
    	for(int lp=0; retVal == false && lp < singleValues.length; lp++) {
    		if(singleValues[lp] != null) {
    			// This is a prefix test: "eelephant" matches "ee", but "elephant" does not.
    			if(value.startsWith(singleValues[lp])) {
    				retVal = true;
    			}
    		}
    	}
    	
    	for(int lp=0; retVal == false && lp < hiLowValyes.length; lp++) {
    		if(hiLowValyes[lp][0] != null && hiLowValyes[lp][1] != null) {
    			// Both bounds go through compare, which cuts the value to the bound's length. For
    			// "cat" against {"a","c"}, "c" is above "a" and equal to "c", so it matches. For
    			// "zebra" against {"z","t"}, "z" is at least "z" but above "t", so a pair whose
    			// low bound is above its high bound matches no value at one-letter bounds.
    			if( compare(value, hiLowValyes[lp][0]) > -1 &&
    					 			compare(value, hiLowValyes[lp][1]) < 1) {
    				retVal = true;
    			}
    		}
    	}
    	
    	return retVal;
    }
    /**
     * Compares a JavartString literal value with entries in the list.
     */
    public boolean in(JavartString javaRtString) throws InvalidIndexException, ResourceAccessException {
    	// Delegates through toString, so the String rules, including the null and prefix handling,
    	// apply.
    	return in(javaRtString.toString());
    }

    /**
     * Compares a ChaItem value with entries in the list.
     */
    public boolean in(ChaItem chaItem, int index)
            throws InvalidIndexException, ResourceAccessException
    {
    	// Uses the text of the given occurrence, so the index selects which element is tested.
    	return in(chaItem.toString(index));
    }

    /**
     * Compares a cha value with entries in the list.
     */
    public boolean in(Cha cha, int index) throws InvalidIndexException, ResourceAccessException {
    	return in(cha.getData(index));
    }
    /**
     * Unlike in(String), entries are not null-checked here: getBytes on a null entry throws
     * NullPointerException. The bytes use the platform default charset.
     */
    protected boolean in(byte[] value) {
    	boolean retVal = false;
 
    	for(int lp=0; retVal == false && lp < singleValues.length; lp++) {
    		// compare returns 0 when the value starts with the entry, so this is also a prefix
    		// test: "eelephant" matches "ee". An empty entry gives 0 for any value, empty or not.
    		if(compare(value, singleValues[lp].getBytes()) == 0) {
    			retVal = true;
    		}
    	}
    	
    	for(int lp=0; retVal == false && lp < hiLowValyes.length; lp++) {
    		// Inclusive bounds, as on the String path: the value must compare at least 0 against
    		// the low bound and at most 0 against the high bound.
    		if(compare(value, hiLowValyes[lp][0].getBytes()) > -1 &&
    				 			compare(value, hiLowValyes[lp][1].getBytes()) < 1) {
    			retVal = true;
    		}
    	}
    	
    	return retVal;
    }

    /**
     * Does a comparison similar to strcmp
     */
    private int compare(String value, String compareListValue) {
    	// in(String) already skips null entries, so this branch does not change its results.
    	if(compareListValue == null) {
    		return 0;
    	}

    	// Uses the shorter length, so only that many leading characters of value take part. For
    	// example, "zebra" against "t" compares just "z".
    	int compareListLength = compareListValue.length() > value.length() ?
    			value.length() : compareListValue.length(); 
    	
    	// compareTo gives the first character difference, or the length difference when one string
    	// is a prefix of the other. For example, "a".compareTo("ab") is -1, so a value shorter
    	// than a bound it starts sorts below that bound.
    	return value.substring(0, compareListLength).compareTo(compareListValue);
    }
    
    /**
     * Does a comparison similar to strcmp
     */
    private int compare(byte[] value, byte[] compareListValue) {
    	// Stays 0 when the entry is empty and the value is not, because neither branch below runs;
    	// this is why an empty entry matches every value.
    	int compareResult = 0;
    	if(value.length > 0 && compareListValue.length > 0) {
	    	int compareListLength = compareListValue.length > value.length ?
	    			value.length : compareListValue.length;
	    	
	    		int lp = 0;
	    		while(compareResult == 0 &&	 lp < compareListLength  ) {
	    		// Java bytes are signed, so a byte of 0x80 or above counts as negative and sorts
	    		// below ASCII letters.
	    		compareResult = value[lp] - compareListValue[lp];
	    		lp++;
	    	}
	    		
	    	// The value ran out with an equal prefix, so it sorts lower, as with "a" against "ab".
	    	// A longer value with an equal prefix keeps 0.
	    	if(compareResult == 0 && compareListValue.length > value.length) {
	    			compareResult = -1;
	    	}
    	}
    	else if(value.length == 0 && compareListValue.length > 0) {
    		// An empty value sorts below any non-empty entry.
    		compareResult =  -1;
    	}
    			 
    	return compareResult;
    }
    
    /**
     * Builds two lines: the quoted single values, then CRLF, then each pair as "low" TO "high".
     * Null entries print as "null".
     */
    public String toString() {
		String returnVal = "Single Values: ";
		for(int lp=0; lp < singleValues.length; lp++) {
			if(lp > 0) {
				returnVal += ", ";
			}
			returnVal += "\"" + singleValues[lp] + "\"";
		}
		returnVal += "\r\n";
    	
		returnVal += "Range Values:";
		for(int lp=0; lp < hiLowValyes.length; lp++) {
			if(lp > 0) {
				returnVal += ", ";
			}
			returnVal += "\"" + hiLowValyes[lp][0] + "\" TO \"" + hiLowValyes[lp][1] + "\"";
		}

		return returnVal;
	}
    
    /**
     * Main is used for testing.
     */
    public static void main(String[] args) throws InvalidIndexException, ResourceAccessException {
        // Prints each sample value with its result, first on the String path and then on the byte
        // path with the same lists. The results are printed, not checked.
        System.out.println("String test*******************");
    	
    	String[] singleValues = {"e", "f", "g"};
       	String[][] lohiValues = {{"a", "c"},{"z", "t"}};
       	StringRange strRange = new StringRange(singleValues, lohiValues);
    	System.out.println(strRange.toString());

       	String value = "cat";
       	StringRange.println(value, strRange);
       	value = "Cat";
       	StringRange.println(value, strRange);
       	value = "elephant";
       	StringRange.println(value, strRange);
       	value = "umbrella";
       	StringRange.println(value, strRange);
       	value = "zebra";
       	StringRange.println(value, strRange);
       	value = "time";
       	StringRange.println(value, strRange);
       	value = "apple";
       	StringRange.println(value, strRange);

System.out.println();
System.out.println();
       	String[] singleValues1 = {"ee", "ff", "gg"};
       	String[][] lohiValues1 = {{"ab", "ad"},{"ba", "de"},{"za", "td"}};
       	StringRange strRange1 = new StringRange(singleValues1, lohiValues1);
    	System.out.println(strRange1.toString());

       	value = "cdat";
       	StringRange.println(value, strRange1);
       	value = "cat";
       	StringRange.println(value, strRange1);
       	value = "Cat";
       	StringRange.println(value, strRange1);
       	value = "eelephant";
       	StringRange.println(value, strRange1);
       	value = "elephant";
       	StringRange.println(value, strRange1);
       	value = "umbrella";
       	StringRange.println(value, strRange1);
       	value = "zaebra";
       	StringRange.println(value, strRange1);
       	value = "tdime";
       	StringRange.println(value, strRange1);
       	value = "abpple";
       	StringRange.println(value, strRange1);
       	value = "apple";
       	StringRange.println(value, strRange1);
       	value = "ac";
       	StringRange.println(value, strRange1);
       	value = "a";
       	StringRange.println(value, strRange1);
       	value = "ca";
       	StringRange.println(value, strRange1);
       	value = "c";
       	StringRange.println(value, strRange1);

System.out.println();
System.out.println();
       	// The empty single value makes both "" and "cat" print true.
       	String[] singleValues2 = {"", "ff", "gg"};
       	String[][] lohiValues2 = {{"ab", "ad"},{"ba", "de"},{"za", "td"}};
       	StringRange strRange2 = new StringRange(singleValues2, lohiValues2);
    	System.out.println(strRange2.toString());

       	value = "";
       	StringRange.println(value, strRange2);
       	value = "cat";
       	StringRange.println(value, strRange2);

System.out.println();
System.out.println();
       	String[] singleValues3 = {"ff", "gg"};
       	// An empty low bound cuts the value to length 0 and compares equal, so that low bound
       	// passes for every value.
       	String[][] lohiValues3 = {{"", "ad"},{"ba", "de"},{"za", "td"}};
       	StringRange strRange3 = new StringRange(singleValues3, lohiValues3);
    	System.out.println(strRange3.toString());

       	value = "";
       	StringRange.println(value, strRange3);
       	value = "cat";
       	StringRange.println(value, strRange3);
       	value = "dog";
       	StringRange.println(value, strRange3);


       	System.out.println("Byte test*******************");
       	
       	String[] singleValues4 = {"e", "f", "g"};
       	String[][] lohiValues4 = {{"a", "c"},{"z", "t"}};
       	StringRange strRange4 = new StringRange(singleValues4, lohiValues4);
       	System.out.println(strRange4.toString());

        String value1 = "cat";
        StringRange.println(value1.getBytes(), strRange4);
        value1 = "Cat";
        StringRange.println(value1.getBytes(), strRange4);
        value1 = "elephant";
       	StringRange.println(value1.getBytes(), strRange4);
        value1 = "umbrella";
       	StringRange.println(value1.getBytes(), strRange4);
        value1 = "zebra";
       	StringRange.println(value1.getBytes(), strRange4);
        value1 = "time";
       	StringRange.println(value1.getBytes(), strRange4);
        value1 = "apple";
       	StringRange.println(value1.getBytes(), strRange4);

System.out.println();
System.out.println();
       	String[] singleValues5 = {"ee", "ff", "gg"};
       	String[][] lohiValues5 = {{"ab", "ad"},{"ba", "de"},{"za", "td"}};
       	StringRange strRange5 = new StringRange(singleValues5, lohiValues5);
       	System.out.println(strRange5.toString());

        value1 = "cdat";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "cat";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "Cat";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "eelephant";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "elephant";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "umbrella";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "zaebra";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "tdime";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "abpple";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "apple";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "ac";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "a";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "ca";
       	StringRange.println(value1.getBytes(), strRange5);
        value1 = "c";
       	StringRange.println(value1.getBytes(), strRange5);

System.out.println();
System.out.println();
       	String[] singleValues6 = {"", "ff", "gg"};
       	String[][] lohiValues6 = {{"ab", "ad"},{"ba", "de"},{"za", "td"}};
       	StringRange strRange6 = new StringRange(singleValues6, lohiValues6);
       	System.out.println(strRange6.toString());

        value1 = "";
       	// On the byte path an empty value and an empty entry compare as 0, so "" prints true here
       	// too.
       	StringRange.println(value1.getBytes(), strRange6);
        value1 = "cat";
       	StringRange.println(value1.getBytes(), strRange6);

System.out.println();
System.out.println();
       	String[] singleValues7 = {"ff", "gg"};
       	String[][] lohiValues7 = {{"", "ad"},{"ba", "de"},{"za", "td"}};
       	StringRange strRange7 = new StringRange(singleValues7, lohiValues7);
       	System.out.println(strRange7.toString());

        value1 = "";
       	StringRange.println(value1.getBytes(), strRange7);
        value1 = "cat";
       	StringRange.println(value1.getBytes(), strRange7);
        value1 = "dog";
       	StringRange.println(value1.getBytes(), strRange7);

	}
    
    /**
     * Prints the value indented four spaces, then a colon and the result of in.
     */
    public static void println(String value, StringRange sr) {
    	System.out.println("    " + value + ":" + sr.in(value));
    }

    public static void println(Cha value, StringRange sr) 
									throws InvalidIndexException, ResourceAccessException {
    	System.out.println("    " + value.getValue(0) + ":" + sr.in(value, 0));
    }

    public static void println(byte[] value, StringRange sr) 
									throws InvalidIndexException, ResourceAccessException {
    	// The bytes are decoded with the default charset only for display; the test itself uses
    	// the raw bytes.
    	System.out.println("    " + new String(value) + ":" + sr.in(value));
    }

}
