package com.ibm.javart.webtrans.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.webtrans.VGUIRecordBean;

import java.math.BigInteger;
import java.util.Locale;

public class EGLHexItemFormat extends EGLDataItemFormat{

	private static final long serialVersionUID = 70L;

    public EGLHexItemFormat(Storage item) {
        super(item);
    }

    public EGLHexItemFormat(Storage item,Locale locale) {
        super(item, locale);
    }


    /**
     * Returns the stored hex representation, trimmed.
     */
    protected String formatData(int ezeUIOperation) throws JavartException{
        // The value is trimmed, so padding around the stored value is not shown.
        return _item.toString(ezeUIOperation).trim();
    }

    
    
    
    /**
     * The hex check runs before the minimum input check and skips blank input; invalid input fails
     * here with EGL0712E or the custom data type message. A leading sign also passes this check.
     */
    String performEdits(int ezeUIOperation) throws EGLInvalidInputException, JavartException {
        String input = getInputString(ezeUIOperation);
        try {
            // Only checks that the input is a valid hexadecimal number
            if (input != null && input.trim().length() != 0) {
                new BigInteger(input, 16);
            }
        } catch (NumberFormatException e) {
            String msgKey = getDataTypeMessageKey();
            if (msgKey == null) {
            		msgKey = "EGL0712E";
            		String msg = JavartUtil.errorMessage(getItem().getProgram(),msgKey, null);
            		throw new EGLInvalidInputException(msgKey, msg);            
            	} else {
                	VGUIRecordBean riBean = getBean();
                	String safeText = riBean.getUserMessage(msgKey,null);
                	throw new EGLInvalidInputException(msgKey, safeText);
            	}
        }
        
        minInputCheck(ezeUIOperation);
        
        String adjustedInput = "";
        if (input != null && input.trim().length() != 0 ){
            String foldedInput = foldInput(ezeUIOperation);
            modulusCheck(input,ezeUIOperation);
            // The modulus check uses the raw input. Only the folded input is justified and
            // returned.
            adjustedInput  = justifyString(foldedInput);
        }

        // Valid values are compared against the raw input, as HEX items of the item's length.
        checkInputForValidValues(input, ItemFactory.createHex("value1" , getLength(), false),
                                           ItemFactory.createHex("value2", getLength(), false));
        
        return adjustedInput;        
    }
    
    /**
     * Hex items fill with '0' rather than the inherited default.
     */
    char getDefaultFillCharacter() {
        return '0';
    }
    
    public int getFormatType(){
    	return HEX_ITEM_FORMAT;
    }
}
