package com.ibm.javart.forms.common;

import com.ibm.icu.text.NumberFormat;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.FatalException;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.forms.console.ConsoleEmulator;
import com.ibm.javart.forms.format.DataItemFormat;
import com.ibm.javart.forms.format.DateItemFormat;
import com.ibm.javart.forms.format.TimeItemFormat;
import com.ibm.javart.forms.format.TimestampItemFormat;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartUtil;

import egl.ui.console.ConsoleLib_Lib;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is not only a convenient collection of methods that can be reused throughout 
 * all of the classes of this library, but also provides a place to refer to the current
 * running application.  It is not intrinsic to any of the FormItems, but it can be used
 * for sharing common code among them.  
 */
public final class Utility
{

	/* Messages for lookupString() come from the resource bundle named by the
     * messageResource field of the ConsoleLib.  The bundle is loaded once, on first use.
     */

	/** The user-defined message resource */
	private static ResourceBundle userMessages = null;
	
	/** A reference to the application so that we can get the RunUnit and the message resource from the ConsoleLibrary */
	private static Program theapp = null;
	private static RunUnit therununit = null;
	
    /** The directory to store log files */
    private static File logdir = null;
	
	/** The file name used for logging - the default is "eglautomation.log" */
    private static String logfilename = "eglautomation.log";

    /** The PrintWriter used for logging */
	private static PrintWriter logwriter = null;
	
	/** The construct type is an abstraction of the datatype allowing simpler comparison of types */
    public static final int CONSTRUCT_TYPE_INTEGER = 1;
    public static final int CONSTRUCT_TYPE_NUMERIC = 2;
    public static final int CONSTRUCT_TYPE_CHARACTER = 3;
    public static final int CONSTRUCT_TYPE_DATETIME = 4;
    public static final int CONSTRUCT_TYPE_LOB = 5;

	private Utility()
	{
	}
	
	/**
   * Combines a set of highlighting flags into the highlight property.
   * 
   * <p>The flags are OR'd together in order until a flag with bit 0x0001 or 0x0002
   * set is found; that flag alone is then returned as the property.</p>
   * 
   * @param bindings The array of bindings associated with the highlight property.
   * @return The highlight property, or 0 if the array is empty.
   */
	public static int getHighlightProperty(IntArray bindings) 
	{
        int nbrb = bindings.size();
        int stopMask = 0x0003;
        int value = 0;
        int hiliteprop = 0;
        for (int slot = 0; slot < nbrb; slot++) 
        {
            value = ((IntItem)bindings.get(slot)).getValue();
            if ((value & stopMask) != 0)                    
            {
                hiliteprop = value;  // from here on, this is all we need to know.
                break;      // this loop.
            }
            hiliteprop |= value;            
        }
	    return(hiliteprop);
	}
	
	/**
     * Adds a highlight flag to the property array.  The flags in the array
     * are combined by getHighlightProperty().
     * 
     * @param bindings the existing set of bindings
     * @param value the value to add
     */
	public static void addHighlightProperty(IntArray bindings, int value)
	{
	    IntItem item = new IntItem("highlight", -2, "I;");
	    item.setValue(value);
	    try
        {
            bindings.appendElement(getApp(), item);
        } 
	    catch (JavartException e)
        {
	        e.printStackTrace();
        }
	}

	/**
     * Sets the highlighting property using the value specified, discarding any previous settings.
     * 
     * @param bindings The array of bindings associated with the highlight property.
     * @param value the new highlight property, as an integer
     */
    public static void setHighlightProperty(IntArray bindings, int value)
    {
        bindings.removeAll(getApp());
        
        // flags 2 and 1 each stand alone; the remaining flags are combined
        if ((value & 2) != 0)
        {
            addHighlightProperty(bindings, 2);
            return;
        }
        if ((value & 1) != 0)
        {
            addHighlightProperty(bindings, 1);
            return;
        }

        if ((value & 4) != 0)
        {
            addHighlightProperty(bindings, 4);
        }
        if ((value & 8) != 0)
        {
            addHighlightProperty(bindings, 8);
        }
        if ((value & 0x10) != 0)
        {
            addHighlightProperty(bindings, 16);
        }
    }
    

	/**
	 * Convert a message id into an internationalized text message.
	 * 
	 * The message id is looked up in the user defined message resource.
	 * @param msgid The message ID to look up.
	 * @return The message text, "!!msgid!!" if the id is not in the resource,
	 *         or null if no message resource is set.
	 * @throws JavartException if the message resource cannot be loaded
	 */
	public static String lookupString(String msgid) throws JavartException
	{
		return lookupString(msgid, null);
	}
	
	/**
     * Convert a message id into an internationalized text message.
     * 
     * The message id is looked up in the user defined message resource.
     * If a message is found, then the message text is formatted using the specified argument substitutions.  
     * @param msgid The message ID to look up.
     * @param arguments The substitution arguments for the message
     * @return The message text, "!!msgid!!" if the id is not in the resource,
     *         or null if no message resource is set.
     * @throws JavartException if the message resource cannot be loaded
     */
    public static String lookupString(String msgid, Object[] arguments) throws JavartException
    {
	    RunUnit ru = getApp()._runUnit();
        String resb = getApp().egl__ui__console__ConsoleLib.messageResource.getValue().trim();
        Locale loc = ru.getLocalizedText().getLocale();
        if (userMessages == null)
        {
            if (resb == null || resb.length() <= 0)
            {
                return(null);
            }
            try
            {
				userMessages = ResourceBundle.getBundle(resb, loc, DebugSupport.classLoader);
			} 
            catch (MissingResourceException e)
            {
            	shutdown("EGL0004E",new Object[] {resb});
            }
        }
        
        try 
		{
        	String message = userMessages.getString(msgid);
			if(arguments != null && message != null && arguments.length != 0)
			{
				MessageFormat formatter = new MessageFormat(message, loc);
				return(formatter.format(arguments));
			}
			return(message);
		} 
		catch (MissingResourceException e) 
		{
			return("!!" + msgid + "!!");
		}
    }

	/**
	 * Used for getting the value of the stringResource and resourceAssociation properties.
	 * 
	 * @param resourceInput The value of the resource string that was input to the function.
	 * @param association The value of the resource association property.
	 * @return See {@link #getStringResourceProperty(StringValue, StringValue, boolean)}.
	 * @throws JavartException 
	 */
	public static StringValue getStringResourceProperty(
				StringValue resourceInput,
				StringValue association)
	throws JavartException
	{
		return getStringResourceProperty(resourceInput, association, true);
	}

	/**
	 * Used for getting the value of the stringResource and resourceAssociation properties.
	 * 
	 * @param resourceInput The value of the resource string that was input to the function.
	 * @param association The value of the resource association property.
	 * @param allowUseDefaultTable Not used.
	 * @return  The resource input if it has a value; otherwise the looked-up resource if the
	 *          association property has a value; otherwise the resource input set to an empty
	 *          string.  Null if the resource input is null.
	 * @throws JavartException 
	 */
	public static StringValue getStringResourceProperty(
				StringValue resourceInput,	
				StringValue association,
				boolean allowUseDefaultTable)
	throws JavartException
	{
		if(resourceInput == null)
		{
			return null;
		}
	
		if(resourceInput.getValue() != null && resourceInput.getValue().length() > 0)
		{
			return resourceInput;
		}
		
		resourceInput.setValue("");
		
		if(association != null 
		&& association.getValue() != null
		&& association.getValue().length() >= 1)
		{
			resourceInput = getStringResource(resourceInput,association);
		}
		
		return resourceInput;
	}
	
	/** 
	 * Returns the message text for a resource key.
	 * 
	 * When stringKey has no value, defaultString is used as the message id and looked up
	 * with lookupString().
     *  
     * @param stringKey the string resource value
     * @param defaultString the message id to look up when stringKey has no value
     * @return the message text, or an empty string if nothing was found
     * @throws JavartException 
     */
	public static StringValue getStringResource(StringValue stringKey,
						StringValue defaultString)
	throws JavartException
    {
	    StringValue stringValue = new StringItem("returnValue", 0, "S;");
	    
	    // "defaultString" parameter now really means "defaultKey"
	    if (stringKey==null || stringKey.getValue() == null || stringKey.getValue().length()<1)
	    {
			if(defaultString != null
			&& defaultString.getValue() != null
			&& defaultString.getValue().length() > 0)
			{
				stringValue.setValue(lookupString(defaultString.getValue()));
			}
	    }
	    				
		if(stringValue.getValue() == null)
		{
			stringValue.setValue("");
		}
		
		return stringValue;

	}

    /**
     * Searches the list of bindings for a binding with the specified name.
     * 
     * @param bindings The List of bindings to search.
     * @param name The name to search for, ignoring case.
     * @return A reference to the binding with that name, or null if not found.
     */
	public static Value findBindingByName(List bindings, String name)
    {
        Iterator iter = bindings.iterator();
        while (iter.hasNext())
        {
            Value binding = (Value)iter.next();
            if (binding.name().equalsIgnoreCase(name))
            {
                return binding;
            }
        }
        return null;
    }	
	
	/**
	 * Save a reference to the running instance of the application program.
	 * @param app The running application program.
	 */
	public static void setApp(Program app)
	{
		// Once set, the app is not replaced.
		if (theapp == null)
			theapp = app;
		if (app != null)
		    setRunUnit(app._runUnit());
	}
	
	/**
	 * Retrieve the saved reference to the running instance.
	 * @return The running instance of a main program.
	 */
	public static Program getApp()
	{
		return(theapp);
	}

	/**
	 * Retrieve the saved reference to the ConsoleLibrary object.
	 * @return The ConsoleLibrary object in the running instance of a main program.
	 */
	public static ConsoleLib_Lib getConsoleLib()
	{
		return(getApp().egl__ui__console__ConsoleLib);
	}

	/**
	 * Retrieve the ConsoleEmulator object from the ConsoleLibrary.
	 * @return The ConsoleEmulator object in the running instance of a main program.
	 */
	public static ConsoleEmulator getConsoleEmulator() 
	{
		return(getApp().egl__ui__console__ConsoleLib.getEmulator());
	}
	
	/**
	 * Save a reference to the corresponding run unit.
	 * @param ru the current RunUnit instance
	 */
	public static void setRunUnit(RunUnit ru)
	{
	    if (therununit == null)
	    {
	        therununit = ru;
	    }
	}
	
	/**
	 * Get a reference to the corresponding run unit.
	 * @return the current RunUnit instance, or null if not set
	 */
	public static RunUnit getRunUnit()
	{
	    return therununit;
	}
	
	
	/**
	 * Shuts down at the EGL level by throwing a FatalException with the specified error message.
	 * 
	 * @param msgid Message id to use.
	 * @param margs Message substitution arguments, or null for no substitution.
	 * @throws JavartException
	 */
    public static void shutdown(String msgid, Object[] margs) throws JavartException
    {
    	String msg = JavartUtil.errorMessage(getRunUnit(), msgid, margs);
    	throw new FatalException(msgid, msg);
    }
    
	/**
	 * Log an informational message.
	 * 
	 * The message is written to the log file; if the log file cannot be used,
	 * it is written to <code>System.err</code>.
	 * @param msg The message to print.
	 */
	public static void logmsg(String msg)
	{
		if (logwriter == null && logfilename != null) {
			// First time through: we need to initialize...
			try {
                if (logdir != null)
                {
                    logwriter = new PrintWriter(new FileWriter(new File(logdir, logfilename)));
                }
                else
                {
                    logwriter = new PrintWriter(new FileWriter(new File(logfilename)));
                }
			} catch (IOException e) {
				// If the named log file cannot be opened, just make sure
				// we don't continue trying to open it:
				logfilename = null;
				logmsg(JavartUtil.errorMessage(getRunUnit(), "EGL1471E", null));
				}
		}
		if (logwriter != null) {
			logwriter.println(msg);
			logwriter.flush();
		} else {
			System.err.println(msg);
		}
	}

	
	/**
     * Set the directory used for logging.
     * 
     * This must be called before any logging is performed, or it will have no effect.
     * @param dir The directory for log files
     */
    public static void setLogDir(File dir)
    {
        if (logwriter != null) {
            logmsg(JavartUtil.errorMessage(getRunUnit(), "EGL1472W", new Object[] {"logdir"}));
        }
        else if (! dir.isDirectory())
        {
            logmsg(JavartUtil.errorMessage(getRunUnit(), "EGL1473E", new Object[] {dir.getAbsolutePath()}));
        }
        else if (! dir.canWrite())
        {
            logmsg(JavartUtil.errorMessage(getRunUnit(), "EGL1474E", new Object[] {dir.getAbsolutePath()}));
        }
        else
        {
            logdir = dir;
        }
    }
    
	/**
	 * Resets the name of the log file.  This must be set before any logging occurs.
	 * @param name The name of the log file.
	 */
	public static void setLogFilename(String name)
	{
		if (logwriter != null) {
			logmsg(JavartUtil.errorMessage(getRunUnit(), "EGL1472W", new Object[] {"logfile"}));
		} else if (name == null || name.length() == 0)
		{
		    logfilename = null;
		}
		else
		{
			File f;
			if (logdir != null)
            {
                f = new File(logdir, name);
            }
            else
            {
                f = new File(name);
            }
			if (!f.exists())
			{
				// Try to create the file...
				try
                {
                    f.createNewFile();
                } catch (IOException e)
                {
                    logfilename = null;
                    logmsg(JavartUtil.errorMessage(getRunUnit(), "EGL1475E", new Object[] {f.getAbsolutePath()}));
                }
			}
			else 
			{
	            // See if you can write!
	            if (! f.canWrite())
	            {
	                logfilename = null;
	                logmsg(JavartUtil.errorMessage(getRunUnit(), "EGL1476E", new Object[] {f.getAbsolutePath()}));
	            }
			}
			logfilename = name;
		}
	}
	
	/**
     * Returns the construct type that corresponds to a specified data type. Construct types are an abstraction 
     * of the Java datatypes that facilitate comparison with other construct values.  The non-supported datatypes 
     * default to CONSTRUCT_TYPE_CHARACTER.
     * @param type An integer reference to a datatype.
     * @return An integer value indicating the construct type of that datatype.
     */
    static public int getConstructType(int type)
    {
        switch (type)
        {
        case 7: 
        case 8: 
        case 9:
            return CONSTRUCT_TYPE_INTEGER;
        case 10: 
        case 11: 
        case 12:  
        case 13:
        case 14:
        case 15:
        case 16:
            return CONSTRUCT_TYPE_NUMERIC;
        case 17:
        case 18:
        case 19:
        case 23:
        case 24:
            return CONSTRUCT_TYPE_DATETIME;
        case 20:
        case 21:
            return CONSTRUCT_TYPE_LOB;
        }
        // we must be in a string type
        return CONSTRUCT_TYPE_CHARACTER;
    }

    /**
     * Checks a Query by construct string and generates the SQL syntax corresponding to that string.
     * For strings and date/time fields, the text in the construct value is assumed to NOT contain any surrounding quotes.
     * Therefore these quotes are added to the SQL syntax.
     * 
     * <p>The accepted forms of the query by construct string are:</p>
     * 
     * <p>"=" alone (IS NULL), "&lt;&gt;" or "!=" alone (IS NOT NULL)<br>
     *    Operator Value, where Operator is one of = &gt; &gt;= &lt; &lt;= &lt;&gt; !=<br>
     *    Value containing the metacharacters * ? [...] (MATCHES)<br>
     *    Value (= comparison)<br>
     *    Value : Value, or Value .. Value (BETWEEN)<br>
     *    Value | Value (| Value)* (IN)</p>
     * 
     * @param value The user-entered string
     * @param referenceName The column name used in the SQL syntax
     * @param type The EGL type of the variable
     * @param dateFormat the date format
     * @param sql The string builder that will contain the translated SQL syntax.
     * @return True if the translation succeeded, false if not.
     */
    static public boolean queryByExample(String value, String referenceName, int type, String dateFormat, StringBuilder sql)
    {
        boolean result = true;
        int constructType = getConstructType(type);
        StringBuilder qbeSQL = null;

        ConstructToken[] tokens;
        
        if (value.length() == 0)
        {
            tokens = new ConstructToken[0];
        }
        else
        {
            tokens = tokenizeConstructValue(value, constructType, type, dateFormat);
            if (tokens.length == 0)
            {
                result = false;
            }
        }
        // The first set of constructs checks for all cases no matter what type
        
        if (tokens.length == 0)
        {
            qbeSQL = new StringBuilder(0);
        }
        else if (result)
        {
            // first check for null test
            switch (tokens[0].type)
            {
            case ConstructToken.TOK_EQ:
            case ConstructToken.TOK_GT:
            case ConstructToken.TOK_GE:
            case ConstructToken.TOK_LT:
            case ConstructToken.TOK_LE:
            case ConstructToken.TOK_NE:
                if (tokens.length == 1 && tokens[0].type == ConstructToken.TOK_EQ)
                {
                    qbeSQL = new StringBuilder(referenceName + " IS NULL");
                }
                else if (tokens.length == 1 && tokens[0].type == ConstructToken.TOK_NE)
                {
                    qbeSQL = new StringBuilder(referenceName + " IS NOT NULL");
                }
                else if (tokens.length == 2 && tokens[1].isValue() && constructType != CONSTRUCT_TYPE_LOB)
                {
                    qbeSQL = new StringBuilder(referenceName + " " + tokens[0].text + " " + tokens[1].text);
                }
                else
                {
                    result = false;
                }
            }
            if (result && qbeSQL == null && constructType == CONSTRUCT_TYPE_LOB)
            {
                // Cant use anything
                // else on a LOB
                result = false;
            }
            if (result && qbeSQL == null)
            {
                // now check for match
                switch (tokens[0].type)
                {
                case ConstructToken.TOK_WILDCARD:
                    if (tokens.length != 1)
                    {
                        result = false;
                    }
                    else
                    {
                        qbeSQL = new StringBuilder(referenceName + " MATCHES " + tokens[0].text);
                    }
                    break;
                case ConstructToken.TOK_STRING:
                case ConstructToken.TOK_LITERAL:
                    if (tokens.length == 1)
                    {
                        qbeSQL = new StringBuilder(referenceName + " = " + tokens[0].text);
                    }
                    break;
                default:
                    result = false;
                }
            }
            if (result && qbeSQL == null)
            {
                // now check for operator or between
                switch (tokens[1].type)
                {
                case ConstructToken.TOK_COLON:
                case ConstructToken.TOK_DOTDOT:
                    if (tokens.length != 3 || !tokens[2].isValue())
                    {
                        result = false;
                        break;
                    }
                    qbeSQL = new StringBuilder(referenceName + " BETWEEN " + tokens[0].text + " AND " + tokens[2].text);
                    result = true;
                    break;
                case ConstructToken.TOK_PIPE:
                    if (tokens.length % 2 != 1)
                    {
                        result = false;
                        break;
                    }
                    qbeSQL = new StringBuilder(referenceName + " IN (" + tokens[0].text);
                    for (int i = 0; i < tokens.length / 2; i++)
                    {
                        if (tokens[2 * i + 1].type != ConstructToken.TOK_PIPE)
                        {
                            result = false;
                            break;
                        }
                        if (!tokens[2 * i + 2].isValue())
                        {
                            result = false;
                            break;
                        }
                        qbeSQL.append(", ");
                        qbeSQL.append(tokens[2 * i + 2].text);
                    }
                    if (result)
                    {
                        qbeSQL.append(")");
                    }
                    break;
                default:
                    result = false;
                }
            }
        }
        if (result)
        {
            sql.append(qbeSQL);
        }
        return result;
    }

    /**
     * A text token of the construct syntax string
     */
	static class ConstructToken
    {
        public static final int TOK_EQ = 1;
        public static final int TOK_EQEQ = 2;
        public static final int TOK_GT = 3;
        public static final int TOK_GE = 4;
        public static final int TOK_LT = 5;
        public static final int TOK_LE = 6;
        public static final int TOK_NE = 7;
        public static final int TOK_COLON = 8;
        public static final int TOK_PIPE = 9;
        public static final int TOK_DOTDOT = 10;
        public static final int TOK_WILDCARD = 11;
        public static final int TOK_STRING = 12;   
        public static final int TOK_LITERAL = 13;
        public static final int TOK_ERROR = 99;
        
        public int type;
        public String text;
        public String formatString;
        
        /**
         * Multi-parameter constructor
         * @param typeIn the token type
         * @param textIn the token text
         * @param constructTypeIn the construct type of the new token
         * @param dataType the EGL type of the variable
         * @param dtFormat the date/time format
         */
        public ConstructToken(int typeIn, String textIn, int constructTypeIn, int dataType, String dtFormat)
        {
            type = typeIn;
            text = textIn;
            formatString = dtFormat;
            if (type == TOK_LITERAL || type == TOK_STRING)
            {
                if (checkLiteral(constructTypeIn, dataType))
                {
                    if ((constructTypeIn == CONSTRUCT_TYPE_CHARACTER || constructTypeIn == CONSTRUCT_TYPE_DATETIME) && text.length()>0)
                    {
                        if (text.charAt(0) != '\'')
                        {
                            text = quoteLiteral(text);
                        }
                        else if (type == TOK_STRING && text.length() > 1)
                        {
                            text = quoteLiteral(text.substring(1, text.length() - 1));
                        }
                    }
                }
                else
                {
                    this.type = TOK_ERROR;
                    this.text = "";
                    return;
                }
            }
            else if (type == TOK_WILDCARD || (type == TOK_LITERAL && constructTypeIn == CONSTRUCT_TYPE_DATETIME))
            {
                if (text.charAt(0) != '\'')
                {
                    text = quoteLiteral(text);
                }
            }
        }

        /**
         * Encloses a value in single quotes as an SQL string literal,
         * doubling any single quotes it contains.
         * @param s the value
         * @return the SQL string literal
         */
        private static String quoteLiteral(String s)
        {
            return "'" + s.replace("'", "''") + "'";
        }

        /**
         * Parses a number, requiring the whole text to be consumed.
         * @param s the text to parse
         * @return the parsed number
         * @throws ParseException if the text is not entirely a number
         */
        private static Number parseWholeNumber(String s) throws ParseException
        {
            ParsePosition pos = new ParsePosition(0);
            Number n = NumberFormat.getNumberInstance().parse(s, pos);
            if (n == null || pos.getIndex() != s.length())
            {
                throw new ParseException(s, pos.getIndex());
            }
            return n;
        }
        
		public boolean checkLiteral(int constructType, int datatype)
		{
			switch(constructType)
			{
			case CONSTRUCT_TYPE_INTEGER:
				try{
					parseWholeNumber(text).longValue();
				}
				catch(ParseException e){
					return(false);
				}
				break;
			case CONSTRUCT_TYPE_NUMERIC:
				try{
					parseWholeNumber(text).floatValue();
				}
				catch(ParseException e){
					return(false);
				}
				break;
			case CONSTRUCT_TYPE_DATETIME:				
				/* convert the time format to an iso format that can be passed to sql */
				try
				{
						
					String fmt;
					DataItemFormat dif = null;
					
					if (datatype == 19 && getApp().egl__core__StrLib.defaultTimeStampFormat.getValue().length() > 0)
					{
					    // timestamp
					    fmt = getApp().egl__core__StrLib.defaultTimeStampFormat.getValue();
					    dif = new TimestampItemFormat(getApp(), ItemFactory.createTimestamp("ts", "yyyyMMddhhmmssffffff", false));
					    ((TimestampItemFormat)dif).setTimestampFormat(fmt);
					}
					else if(datatype == 17)
					{
						// date
						fmt = getApp().egl__core__StrLib.defaultDateFormat.getValue();
						dif = new DateItemFormat(getApp(), ItemFactory.createDate("d",false));
						((DateItemFormat)dif).setDateFormat(fmt);
					}
					else if(datatype == 18)
					{
						// time
						fmt = getApp().egl__core__StrLib.defaultTimeFormat.getValue();
						dif = new TimeItemFormat(getApp(), ItemFactory.createTime("t",false));
						((TimeItemFormat)dif).setTimeFormat(fmt);
					}
					else
					{
						return true;
					}
					dif.setInputString(0, text);
					dif.processInput();
					if(dif.hasInputError(0))
					{
						return false;
					}
					text = dif.formattedText(0);
				}
				catch(Exception e){
					return(false);
				}
				break;
			case CONSTRUCT_TYPE_LOB:
				return(false);
			}
			return(true);
		}
		
        /**
         * Returns true if the token is text value and not a operator
         * @return True if the token is text value and not a operator
         */
        public boolean isValue()
        {
            if (type == TOK_LITERAL || type == TOK_STRING)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        
        /**
         * A method to determine whether the last token is completed or not
         * @param currentType The current type of the token
         * @param typeOfConstruct Integer,Numeric,String,Datetime,LOB
         * @param currentChar The character we are parsing
         * @param nextChar The next character we are parsing
         * @return True if the token is complete, false otherwise.
         */
        public static boolean isTerminator(int currentType, int typeOfConstruct, char currentChar, char nextChar)
        {
            if (currentType == TOK_LITERAL && currentChar == '.' && nextChar == '.')
            {
                return true;
            }
            
            String valueTerminators  = "=><!|'\"";
            // a colon does not end a datetime value because of the time fields
            if (typeOfConstruct != CONSTRUCT_TYPE_DATETIME)
            {
            	valueTerminators = valueTerminators + ":";
            }
            switch (currentType)
            {
            case TOK_EQ:
            case TOK_EQEQ:
            case TOK_GE:
            case TOK_GT:
            case TOK_LE:
            case TOK_LT:
            case TOK_NE:
                return true;
            case TOK_COLON:
                return true;
            case TOK_PIPE:
            case TOK_DOTDOT:
                return true;
            case TOK_WILDCARD:
            case TOK_LITERAL:
                if (valueTerminators.indexOf(currentChar) >= 0)
                {
                    return true;
                }
                else
                {
                    return false;
                }    
            case TOK_STRING:
                // if we have a full string, then the string ends and the token is termimated
                return true;
            }
            return true;
        }
    }
	
	/**
     * A method to separate the user enterd construct string into tokens
     * @param value The query string to tokenize
     * @param constructType Integer,Numeric,String,Datetime,LOB
     * @param type The EGL type of the variable
     * @param dateTimeFormat the date/time format
     * @return A ConstructToken array, empty if the string is not valid
     */
    private static ConstructToken[] tokenizeConstructValue(String value, int constructType, int type, String dateTimeFormat)
    {
        ArrayList tokens = new ArrayList();
        ConstructToken[] result = new ConstructToken[0];
        int tokType = 0;
        int ii = 0;
        StringBuilder tokText = new StringBuilder();
        boolean terminatePending = false;
        char terminateWhen = '\0';

        while (ii < value.length())
        {
            char currentChar = value.charAt(ii);
            char nextChar = '\0';
            if (ii < value.length() - 1)
            {
                nextChar = value.charAt(ii + 1);
            }
            if (terminateWhen != '\0')
            {
                // Inside a quoted string or a [...] set: take every character
                // until the closing character is reached.
                tokText.append(currentChar);
                if (currentChar == terminateWhen)
                {
                    if (currentChar == '"')
                    {
                        // double quotes become single quotes for SQL
                        tokText.replace(tokText.length() - 1, tokText.length(), "'");
                    }
                    terminateWhen = '\0';
                    if (currentChar != ']')
                    {
                        // a closing ] ends the set but not the token
                        terminatePending = true;
                    }
                }
                ii++;
            }
            else if (currentChar == ' ' && constructType != CONSTRUCT_TYPE_CHARACTER)
            {
                // consume it, not relevant to the logic
                while (ii < value.length() && value.charAt(ii) == ' ')
                {
                    ii++;
                }
                if (tokText.length() == 0)
                {
                    // we didnt really find anything
                    continue;
                }
                if (constructType == CONSTRUCT_TYPE_DATETIME)
                {
                    tokText.append(currentChar);
                }
                else
                {
                    terminatePending = true;
                }
            }
            else
            {
                boolean terminate = false;
                if (tokType != 0 && ConstructToken.isTerminator(tokType, constructType, currentChar, nextChar))
                {
                    terminate = true;
                }
                else if (tokText.length() == 0)
                {
                    tokText.append(currentChar);
                    ii++;
                    switch (currentChar)
                    {
                    case '.':
                        if (nextChar == '.')
                        {
                            tokType = ConstructToken.TOK_DOTDOT;
                            tokText.append(nextChar);
                            ii++;
                            terminate = true;
                        }
                        break;
                    case ':':
                        if (constructType != CONSTRUCT_TYPE_DATETIME)
                        {
                            tokType = ConstructToken.TOK_COLON;
                            terminate = true;
                        }
                        break;
                    case '=':
                        tokType = ConstructToken.TOK_EQ;
                        if (nextChar == ' ')
                        {
                            ii++;
                        }
                        terminate = true;
                        break;
                    case '>':
                        tokType = ConstructToken.TOK_GT;
                        if (nextChar == '=')
                        {
                            tokType = ConstructToken.TOK_GE;
                            tokText.append(nextChar);
                            ii++;
                        }
                        terminate = true;
                        break;
                    case '<':
                        tokType = ConstructToken.TOK_LT;
                        // longer match first!
                        if (nextChar == '=')
                        {
                            tokType = ConstructToken.TOK_LE;
                            tokText.append(nextChar);
                            ii++;
                        }
                        else if (nextChar == '>')
                        {
                            tokType = ConstructToken.TOK_NE;
                            tokText.append(nextChar);
                            ii++;
                        }
                        terminate = true;
                        break;
                    case '|':
                        tokType = ConstructToken.TOK_PIPE;
                        terminate = true;
                        break;
                    case '\'':
                    case '"':
                        if (currentChar == '"')
                        {
                            tokText.replace(tokText.length() - 1, tokText.length(), "'");
                        }
                        tokType = ConstructToken.TOK_STRING;
                        terminateWhen = currentChar;
                        break;
                    case '?':
                    case '*':
                        tokType = ConstructToken.TOK_WILDCARD;
                        break;
                    case '[':
                        tokType = ConstructToken.TOK_WILDCARD;
                        terminateWhen = ']';
                        break;
                    case '!':
                        // only supported operator is != for "not equals"
                        if (nextChar == '=')
                        {
                            tokType = ConstructToken.TOK_NE;
                            tokText.setLength(0);
                            tokText.append("<>");
                            ii++;
                            terminate = true;
                            break;
                        }
                        return result;
                    default:
                        tokType = ConstructToken.TOK_LITERAL;
                    }
                }
                else
                {
                    if (tokType == ConstructToken.TOK_LITERAL || tokType == ConstructToken.TOK_WILDCARD)
                    {
                        switch (currentChar)
                        {
                        case '[':
                            tokType = ConstructToken.TOK_WILDCARD;
                            terminateWhen = ']';
                            break;
                        case '*':
                        case '?':
                            tokType = ConstructToken.TOK_WILDCARD;
                            break;
                        }
                    }
                    tokText.append(currentChar);
                    ii++;
                }
                if (terminate)
                {
                    terminatePending = true;
                }
            }
            if (terminatePending)
            {
                terminatePending = false;
                ConstructToken tok = new ConstructToken(tokType, tokText.toString(), constructType, type, dateTimeFormat);
                if (tok.type == ConstructToken.TOK_ERROR)
                {
                    return result;
                }
                tokens.add(tok);
                tokType = 0;
                tokText.setLength(0);
            }
        }
        if (terminateWhen != '\0')
        {
            // unclosed quotes
            return result;
        }
        else if (tokText.length() > 0)
        {
            ConstructToken tok = new ConstructToken(tokType, tokText.toString(), constructType, type, dateTimeFormat);
            if (tok.type == ConstructToken.TOK_ERROR)
            {
                return result;
            }
            tokens.add(tok);
        }
        result = new ConstructToken[tokens.size()];
        if (result.length > 0)
        {
            tokens.toArray(result);
        }
        return result;
    }
	
}
