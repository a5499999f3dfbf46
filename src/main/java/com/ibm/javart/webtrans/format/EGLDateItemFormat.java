/*
 * Formats, parses and validates date items. formatData renders the element's DateValue with the
 * effective date format and returns empty text for a null value. parseInput runs performEdits and
 * tableEdits, then stores the parsed date in the element. performEdits adds a parse check and a
 * valid-values check (single dates or inclusive ranges) to the inherited edits. Each use of a
 * JavartDateFormat holds DateTimeUtil.LOCK, so that applying the pattern and the parse or format
 * that follows it happen as one step.
 */
package com.ibm.javart.webtrans.format;

import com.ibm.javart.DateItem;
import com.ibm.javart.DateValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.Compare;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartDateFormat;
import com.ibm.javart.util.JavartUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

public class EGLDateItemFormat extends EGLDataItemFormat{

	private static final long serialVersionUID = 70L;

    public EGLDateItemFormat(Storage item) {
        super(item);
    }
    
    
    public EGLDateItemFormat(Storage item,Locale locale) {
        super(item, locale);
    }
    
    

    
    @Override
    protected String formatData(int ezeUIOperation) throws JavartException {
        //We take the value of what we're supposed to be formatting, then 
        //use the patterns
        String formattedText = "";
        
        DateValue dateVal = (DateValue)getItem().elementAt(ezeUIOperation);
        
        // A null status of -1 gives empty text, and no formatting is done.
        if (dateVal.getNullStatus() == -1){
            return "";
        }
        
        
        synchronized (DateTimeUtil.LOCK){
            String pattern =  getDateFormat();
            Calendar cal = dateVal.getValue(getItem().getProgram());
            JavartDateFormat df = DateTimeUtil.getDateFormat(pattern);
            df.applyPattern(pattern);
            
            
            // The century is year / 100 + 1, so 2024 gives 21.
            df.setCentury( (cal.get(Calendar.YEAR)/100) +1 );
            df.setMicrosecond(0);
            
            formattedText = df.format(cal.getTime());
        }
        return formattedText;
    }

    /**
     * Returns the date format of the item, or the program's default date format
     * when none is set.
     */
    
    public String getDateFormat() {
        // An empty or null format falls back to the program's default date format, so callers
        // always get a pattern from the program when none is set on the item.
        String dateFormat = super.getDateFormat();
        if (dateFormat == null || dateFormat.length() == 0 ){
            dateFormat = getItem().getProgram().egl__core__StrLib.defaultDateFormat.getValue();
        }
        return dateFormat;
    }
    
    
    
    
    /**
     * Parses text into a new temporary DateItem. When applyPattern is false, a failed parse with
     * the date format retries each pattern from makeDatePatterns in order; the first success wins,
     * and if none matches, EGL0708E is thrown. When applyPattern is true, the raw string is
     * assigned directly instead. An IllegalArgumentException gives EGL0717E naming the format, and
     * a JavartException is rethrown with its own message id.
     */
    DateValue dateValue(String value, boolean applyPattern) throws EGLInvalidInputException{
        DateItem dateValue = ItemFactory.createDate("value",false);
        
        try {
            synchronized(DateTimeUtil.LOCK){
                JavartDateFormat df = DateTimeUtil.getDateFormat(getDateFormat());
                df.applyPattern(getDateFormat());
                Assign.run(getItem().getProgram(),dateValue,df.parse(value));
                
            }
        } catch (IllegalArgumentException iae) {
            String msg = JavartUtil.errorMessage(getItem().getProgram(),"EGL0717E", new String[]{getDateFormat()});
            throw new EGLInvalidInputException("EGL0717E", msg);            
        } catch (ParseException e) {
            if (!applyPattern){
                // Retry with the alternative patterns derived from the date format.
                String[] newDatePatterns = DateTimeUtil.makeDatePatterns(getDateFormat());
                int xx = 0;
                boolean matched = false;
                while (newDatePatterns != null && xx < newDatePatterns.length) {

                    try {
                        synchronized (DateTimeUtil.LOCK){
                            JavartDateFormat df = DateTimeUtil.getDateFormat(newDatePatterns[xx]);
                            df.applyPattern(newDatePatterns[xx]);
                            Assign.run(getItem().getProgram(), dateValue, df.parse(value));
                        }
                        
                        
                        matched = true;
                        break;
                    } catch (Exception ex) {
                    }
                    xx++;
                }
                if (!matched) {
                    String msg =JavartUtil.errorMessage(getItem().getProgram(),"EGL0708E",new Object[]{getDateFormat()});
                    throw new EGLInvalidInputException("EGL0708E", msg);
                }
            } else {
                try {
                    Assign.run(getItem().getProgram(),dateValue,value);
                } catch (JavartException e1) {
                    throw new EGLInvalidInputException(e1.getMessageID(), e1.getMessage());
                }
            }
        } 
        catch (JavartException ex) {
            throw new EGLInvalidInputException(ex.getMessageID(),ex.getMessage());
        }
        
        return dateValue; 
    }
    
    
    
    
    
    boolean parseInput(int ezeUIOperation) throws EGLInvalidInputException, JavartException{
        String currentInput = performEdits(ezeUIOperation);
        tableEdits(currentInput,ezeUIOperation);
        
        // The edited input is parsed a second time here, and the resulting date is assigned into
        // the element at this operation.
        Assign.run(getItem().getProgram(),getItem().elementAt(ezeUIOperation), dateValue( currentInput,false) );
        
        return true;
    }

    String performEdits(int ezeUIOperation) throws EGLInvalidInputException, JavartException {
        // Parsing right after the inherited edits makes non-dates fail before the valid-values
        // check. The parsed date is then compared with each entry.
        String input = super.performEdits(ezeUIOperation);
        
        //We have our input, does it match the pattern as provided?
        DateValue currDate = dateValue(input,false);
        
        
        
        //VALIDVALUES
        
        if (getValidValues() !=  null && getValidValues().length != 0){
            
            boolean foundValid = false;
            
            Object[][] validValues = getValidValues();
            
            // The loop stops at the first matching entry.
            for (int temp = 0; (!foundValid && temp < validValues.length); temp++){
                // A one-element entry must equal the date exactly. Other entries give inclusive
                // bounds in slots 0 and 1, so a date equal to either bound is valid. Entry values
                // are parsed with applyPattern true.
                if (validValues[temp].length == 1)
                {
                    if (Compare.run(getItem().getProgram(), currDate, dateValue((String)validValues[temp][0],true),0) == 0){
                        foundValid = true;
                    }
                }
                else
                {    
                 // range checking     
                    
                    boolean checkLow = Compare.run(getItem().getProgram(), currDate, dateValue((String)validValues[temp][0],true),0) >= 0 ? true : false;
                    boolean checkHigh = Compare.run(getItem().getProgram(), currDate, dateValue((String)validValues[temp][1],true),0) <= 0 ? true : false;

                    if (checkLow && checkHigh ){
                        foundValid = true;
                    }
                }
            }
            if (!foundValid){
               
            	// A custom message key takes its text from the bean's user messages; without one,
            	// the standard EGL0716E message is used.
            	String msgKey = getValidValuesMessageKey();
            	if (msgKey == null) {
            		msgKey = "EGL0716E";
            		String msg = JavartUtil.errorMessage(getItem().getProgram(),msgKey, null);
            		throw new EGLInvalidInputException(msgKey, msg);            
            	} else {
                	String safeText = getBean().getUserMessage(msgKey,null);
                	throw new EGLInvalidInputException(msgKey, safeText);
            	}
			}
        }
        return input;
    }
}
