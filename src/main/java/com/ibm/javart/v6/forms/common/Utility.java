package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.Any;
import com.ibm.javart.v6.App;
import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.NumericItem;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.UserRTMessage;
import com.ibm.javart.v6.forms.Messages;
import com.ibm.javart.v6.forms.console.EzeMenu;
import com.ibm.javart.v6.forms.console.EzeMenuItem;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;
import com.ibm.javart.v6.forms.consolert.JavartConsoleException;
import com.ibm.javart.v6.server.ServerApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class that collects definitions for general purpose shared code.
 * Note: This is where we're keeping all the code to set/get presentation properties
 * of VG GUI components assuming we are in a non-GUI environment.
 */
public final class Utility
{
    /**
     * Private constructor - do not instantiate
     */
    private Utility()
    {
        // not called
    }


    /**
     * Refer to a variable to "silence" the Eclipse warning
     * about unused variables for debugging code
     */
    public static void USED(Object obj)
    {
    }


    /**
     * Refer to a variable to "silence" the Eclipse warning
     * about unused variables for debugging code
     */
    public static void USED(boolean b)
    {
    }


    /**
     * Refer to a variable to "silence" the Eclipse warning
     * about unused variables for debugging code
     */
    @SuppressWarnings("unused")
    public static void USED(long l)
    {
    }


    /**
     * Create an integer property on a FlexibleContainer
     */
    public static void initIntProperty(FlexibleContainer obj, String name) throws JavartException
    {
        @SuppressWarnings("unused")
        Bin4Int itemprop = new Bin4Int(name, getApp(), obj, 1, 1, 0, 0, 0);
    }


    /**
     * Create a boolean property on a FlexibleContainer. 
     * Uses an integer value.
     */
    public static void initBooleanProperty(FlexibleContainer obj, String name) throws JavartException
    {
        initIntProperty(obj, name);
    }


    /**
     * Create a string property on a FlexibleContainer
     * @throws JavartException
     */
    public static void initStringProperty(FlexibleContainer obj, String name) throws JavartException
    {
        @SuppressWarnings("unused")
        JavartString itemprop = new JavartString(name, getApp(), obj);
    }


    /**
     * Create an array of "ANY" items on the FlexibleContainer. This array will be extended with new members
     * or truncated as required. This array stands in for the GUI component "items" property (a list of strings).
     * @throws JavartException
     */
    @SuppressWarnings("serial")
    public static void initArrayProperty(FlexibleContainer obj, String name) throws JavartException
    {
        // Up to 999 elements, starting empty, and each new element is an Any holding an empty
        // string.
        DynamicArray array = new DynamicArray(getApp(), name, 999, 0, 4, -1, "[]")
        {
            public Object makeNewElement() throws JavartException
            {
                return new Any("", getApp(), null);
            }
        };
        obj.addContent(array);
    }
    
    
    /**
     * Create an array of "EzeMenuItem" items on the FlexibleContainer. This array will be extended with new members
     * or truncated as required. This array stands in for the GUI menu item "items" property.
     * @throws JavartException
     */
    @SuppressWarnings("serial")
    public static void initMenuItemProperty(FlexibleContainer menu, String name) throws JavartException
    {
        // The container must be an EzeMenu, or this cast throws ClassCastException. The final copy
        // lets the element factory refer to it.
        final EzeMenu tempMenu = (EzeMenu)menu;
        DynamicArray array = new DynamicArray(getApp(), name, 999, 0, 4, -1, "[]")
        {
            public Object makeNewElement() throws JavartException
            {
                return new EzeMenuItem(tempMenu, "");
            }
        };
        
        menu.addContent(array);
    }
    


    /**
     * Create an array of BIN(9,0) integers on the FlexibleContainer. For arrays with a predetermined exact
     * size, the size parameter will be greater than zero. Otherwise, the array will be extended with new
     * members or truncated as required. This array stands in for the GUI component "items" property 
     * (a list of strings).
     * If the 'size' parameter is zero, the array will be created to hold the maximum allowed number of items.
     * @throws JavartException
     */
    @SuppressWarnings("serial")
    public static void initIntArrayProperty(FlexibleContainer obj, String name, int size) throws JavartException
    {
        int maxsize = size;
        // A size of zero or less means no fixed size: the array may hold up to 999 elements and
        // starts empty.
        if (size < 1)
            maxsize = 999;

        DynamicArray array = new DynamicArray(getApp(), name, maxsize, 0, 4, -1, "[]")
            {
                public Object makeNewElement() throws JavartException
                {
                    // Each element is named after the array itself.
                    return new Bin4Int(getName(), getApp(), null, 1, 1, 0, 0, 0);
                }
            };

        // With a positive size, the array is filled to exactly that many elements. A size of zero
        // or less leaves it empty.
        for (int ii = 0; ii < size; ii++)
            array.appendElement(array.makeNewElement());

        obj.addContent(array);

        return;
    }


    /**
     * Create an array of STRING items on the FlexibleContainer. For arrays with a predetermined exact
     * size, the size parameter will be greater than zero. Otherwise, the array will be extended with new
     * members or truncated as required. This array stands in for the GUI component "items" property 
     * (a list of strings).
     * If the 'size' parameter is zero, the array will be created to hold the maximum allowed number of items.
     */
    @SuppressWarnings("serial")
    public static void initStringArrayProperty(FlexibleContainer obj, String name, int size) throws JavartException
    {
        int maxsize = size;
        if (size < 1)
            maxsize = 999;

        DynamicArray array = new DynamicArray(getApp(), name, maxsize, 0, 4, -1, "[]")
            {
                public Object makeNewElement() throws JavartException
                {
                    return new JavartString(getName(), getApp(), null);
                }
            };

        // With a positive size, the array is filled to exactly that many elements. A size of zero
        // or less leaves it empty.
        for (int ii = 0; ii < size; ii++)
            array.appendElement(array.makeNewElement());

        obj.addContent(array);

        return;
    }


    /**
     * Helper method to create an EzePresentationAttributes property container on a
     * component under the given property name.
     */
    public static void initPresentationAttributesProperty(FlexibleContainer obj, String propname) throws JavartException
    {
        EzePresentationAttributes attrs = new EzePresentationAttributes(getApp(), propname, null);
        obj.addContent(attrs);
    }


    /**
     * Create the "highlight" property for a container
     */
    public static void initHighlightProperty(FlexibleContainer obj) throws JavartException
    {
        initIntArrayProperty(obj, "highlight", 0);
    }


    /**
     * Get an integer property value on the Form. This will also work with boolean
     * properties since we represent them internally as integer values.
     */
    public static int getIntProperty(FlexibleContainer obj, String name) throws JavartException
    {
        // This cast assumes the property holds a Long, as Bin4Int properties do. Any other content
        // throws ClassCastException.
        Long num = (Long)obj.get(name).getContent();
        return num.intValue();
    }


    /**
     * Get a boolean property value on the Form.
     */
    public static boolean getBooleanProperty(FlexibleContainer obj, String name) throws JavartException
    {
        return (getIntProperty(obj, name) != 0);
    }


    /**
     * Get a string property value from the Form
     */
    public static String getStringProperty(FlexibleContainer obj, String name) throws JavartException
    {
        return (String)obj.get(name).getContent();
    }


    /**
     * Return the size of a property that is a DynamicArray.
     */
    public static int getArrayPropertySize(FlexibleContainer obj, String name) throws JavartException
    {
        DynamicArray array = (DynamicArray)obj.get(name).getContent();
        return array.size();
    }


    /**
     * Retrieve an integer item from an integer array property
     *
     * @param obj The FlexibleContainer object that has the "items" property
     * @param name the name of the property - e.g. "items" or "highlight"
     * @param index index of element requested
     */
    public static int getIntArrayProperty(FlexibleContainer obj, String name, int index) throws JavartException
    {
        DynamicArray array = (DynamicArray)obj.get(name).getContent();
        NumericItem num = (NumericItem)array.getAt(index);
        return num.intValue(0);
    }


    /**
     * Retrieve a string item from a string array.
     */
    public static String getStringArrayProperty(FlexibleContainer obj, String name, int index) throws JavartException
    {
        DynamicArray array = (DynamicArray)obj.get(name).getContent();
        JavartString str = (JavartString)array.getAt(index);

        return str.toString(0);
    }


    /**
     * Get the presentationAttributes property
     */
    public static EzePresentationAttributes getPresentationAttributesProperty(FlexibleContainer obj, String name)
        throws JavartException
    {
        return (EzePresentationAttributes)obj.get(name).getContent();
    }


    /**
     * Set the presentationAttributes property
     * @param name the property name
     * @param value the attributes to set, in format of an EzePresentationAttributes Javart object
     */
    public static void setPresentationAttributesProperty(FlexibleContainer obj, String name,
        EzePresentationAttributes value) throws JavartException
    {
        // Fetch the existing property from the object
        EzePresentationAttributes attr = (EzePresentationAttributes)obj.get(name).getContent();
        // Copy the attributes of 'value' into the existing property
        attr.setAttributes(value.toString());
    }


    /**
     * Returns the container's "highlight" property as a combined integer value.
     * A value containing bit 1 or 2 is not additive: the first such value found
     * is returned on its own. All other values are OR-ed together.
     *
     * We're not trying to implement the visual impact of highlighting, only
     * report it back out again when asked.
     * @throws JavartException
     */
    public static int getHighlightProperty(FlexibleContainer obj) throws JavartException
    {
        int count = getArrayPropertySize(obj, "highlight");

        int highlight = 0;
        int standalone = 3; // These attributes are not additive ... they override
        for (int ii = 0; ii < count; ii++)
        {
            int hh = getIntArrayProperty(obj, "highlight", ii);
            if ((hh & standalone) != 0)
            {
                return hh;
            }

            highlight |= hh;
        }

        return highlight;
    }


    /**
     * Set an integer property value on the Form.
     */
    public static void setIntProperty(FlexibleContainer obj, String name, int value) throws JavartException
    {
        obj.get(name).setContent(value);
    }


    /**
     * Set a boolean property value on the Form.
     */
    public static void setBooleanProperty(FlexibleContainer obj, String name, boolean value) throws JavartException
    {
        // Booleans are stored as 1 or 0 in an integer property, matching initBooleanProperty.
        obj.get(name).setContent((value) ? 1L : 0L);
    }


    /**
     * Set a string property value on the Form.
     */
    public static void setStringProperty(FlexibleContainer obj, String name, String value) throws JavartException
    {
        // A null value is stored as an empty string.
        if (value == null)
            value = "";

        obj.get(name).setContent(value);
    }


    /**
     * Set an integer item in an integer array property. Array will be extended if necessary.
     */
    public static void setIntArrayProperty(FlexibleContainer obj, String name, int index, int value)
        throws JavartException
    {
        DynamicArray array = (DynamicArray)obj.get(name).getContent();
        // The value is set by index, so gaps or extension are left to DynamicArray.setContent.
        BigNumber num = new BigNumber(value);
        array.setContent(index, num);
    }


    /**
     * Append a value to a string array property. Array will be extended if necessary
     */
    public static void addStringArrayProperty(FlexibleContainer obj, String name, String value) throws JavartException
    {
        DynamicArray array = (DynamicArray)obj.get(name).getContent();
        // makeNewElement is used so that the new element has the same type and name as the others.
        // This requires a string array property.
        JavartString rtstr = (JavartString)array.makeNewElement();
        rtstr.assign(0, value);
        array.add(rtstr);

        return;
    }


    /**
     * Set/append an "highlight" with an integer value. Array will be extended if necessary
     */
    public static void addHighlightProperty(FlexibleContainer obj, int value) throws JavartException
    {
        DynamicArray array = (DynamicArray)obj.get("highlight").getContent();

        // This cast requires the "highlight" array created by initHighlightProperty, whose
        // elements are Bin4Int.
        Bin4Int num = (Bin4Int)array.makeNewElement();
        num.assign(0, value);

        array.add(num);

        return;
    }


    /**
     * Set a string item in a string array property. Array will be extended if necessary.
     */
    public static void setStringArrayProperty(FlexibleContainer obj, String name, int index, String value)
        throws JavartException
    {
        DynamicArray array = (DynamicArray)obj.get(name).getContent();
        // Unlike setIntArrayProperty, this overwrites an existing element in place. The index must
        // already exist.
        JavartString str = (JavartString)array.getAt(index);
        str.assign(0, value);
    }


    /**
     * Set the "highlight" property
     */
    public static void setHighlightProperty(FlexibleContainer obj, int value) throws JavartException
    {
        DynamicArray array = (DynamicArray)obj.get("highlight").getContent();

        // Remove all existing values first 
        array.resize(0);

        // Bits 2 and 1 stand alone; bits 4, 8 and 16 may be combined
        if ((value & 2) != 0)
        {
            addHighlightProperty(obj, 2);
        }
        else if ((value & 1) != 0)
        {
            addHighlightProperty(obj, 1);
        }
        else
        {
            if ((value & 4) != 0)
            {
                addHighlightProperty(obj, 4);
            }

            if ((value & 8) != 0)
            {
                addHighlightProperty(obj, 8);
            }

            if ((value & 0x10) != 0)
            {
                addHighlightProperty(obj, 16);
            }
        }

        return;
    }


    /**
     * Given a keyed string value, look the key up in the app's message resources and return
     * the value.
     * @param key the string literal to be used in the look-up.
     * @return the value associated with the key, or the key itself -- surrounded by !! -- if
     * a match was not found, or null if no message resource is configured
     * @throws JavartException if loading the resource bundle or lookup was not possible
     */
    public static String lookupString(String key) throws JavartException
    {
        return lookupString(key, null);
    }


    /**
     * Given a keyed string value and substitution instructions, look the key up in the app's
     * message resources, substitute in the substitution data, and return
     * the value.
     * @param key the string literal to be used in the look-up.
     * @param ins the substitution data to be used to build the final message
     * @return the value associated with the key, or the key itself -- surrounded by !! -- if
     * a match was not found, or null if no message resource is configured
     * @throws JavartException if loading the resource bundle or lookup was not possible
     */
    public static String lookupString(String key, Object[] ins) throws JavartException
    {
        App app = getApp();
        RunUnit ru = app.getRunUnit();
        // The result of trim() is never null, so an empty setting is the only way to reach the
        // null return below.
        String resourcefile = ServerApp.ezeMessageResource.toString(0).trim();

        if (resourcefile != null && resourcefile.length() > 0)
        {
            Locale loc = ru.getNlsEnvironment().getLocale();
            ResourceBundle bundle = null;

            try
            {
                bundle = UserRTMessage.loadBundle(resourcefile, loc);
            }
            catch (MissingResourceException mrx)
            {
                // shutdown always throws, so a missing bundle never reaches the lookup below.
                shutdown("VGJ0058E", new Object[] {resourcefile});
            }

            try
            {
                UserRTMessage messages = new UserRTMessage(loc, bundle);

                // A key missing from the bundle is reported as a MissingResourceException and
                // handled below.
                return messages.getLocalizedMessage(key, ins);
            }
            catch (MissingResourceException mrx)
            {
                // Return the original uninterpreted key surrounded with !!
                return "!!" + key + "!!";
            }
        }
        else
        {
            return null;
        }
    }


    /**
     * Refers to a mutable Eze formfield attribute whose value might be set by *either* 
     * a keyed string (key) or a literal string (lit). This means that the literal always wins.
     * When a getter is invoked, we'll take one of the following actions:
     * 1) If the lit value exists and is non-empty, we will return it
     * 2) If the key value exists and is non-empty, then we will perform a look-up. The lookup
     * will be cached in the lit value, and the key value will be cleared.
     * A failed look-up throws an exception.
     */
    public static String getStringResourceProperty(FlexibleContainer obj, String propname, String propkey)
        throws JavartException
    {
        return getStringResourceProperty(obj, propname, propkey, true);
    }


    /**
     * Refers to a mutable Eze formfield attribute whose value might be set by *either* 
     * a keyed string (key) or a literal string (lit). This means that the literal always wins.
     * When a getter is invoked, we'll take one of the following actions:
     * 1) If the lit value exists and is non-empty, we will return it
     * 2) If the key value exists and is non-empty, then we will perform a look-up. The lookup
     * will be cached in the lit value, and the key value will be cleared.
     * @param required if true, we will throw an exception if we can't find the string
     */
    public static String getStringResourceProperty(FlexibleContainer obj, String propname, String propkey,
        boolean required) throws JavartException
    {
        String val = getStringProperty(obj, propname);

        if (val != null && val.length() > 0)
        {
            return val;
        }

        // Look to see if the val can be set using a key
        val = "";
        String key = null;

        if (propkey != null)
        {
            key = getStringProperty(obj, propkey);
        }

        // The lookup result is cached in the literal property and the key is cleared. Later calls
        // then return the cached text without another lookup, including the error text stored when
        // the lookup is not required.
        if (key != null && key.length() >= 1)
        {
            try
            {
                // val is empty here, so getStringResource always performs the lookup. When no
                // message resource is configured, the lookup returns null and this yields an empty
                // string.
                val = getStringResource(val, key);
            }
            catch (JavartException e)
            {
                if (required)
                {
                    throw e;
                }

                // When the lookup is optional, an error message replaces the value and is cached
                // like a real result.
                val = Messages.getString("Utility.E_LOADING_MESSAGE", new Object[] {key}); //$NON-NLS-1$
            }

            setStringProperty(obj, propname, val);
            setStringProperty(obj, propkey, "");
            // If the key is null or empty, nothing is written back and an empty string is
            // returned.
            return val;
        }

        return val;
    }


    /**
     * Given *either* a string value or a resource value (at least one must be set),
     * return the string value. If the string value is not set but the resource value
     * is, then perform a resource look-up and return a localized message.
     */
    public static String getStringResource(String thestring, String thekey) throws JavartException
    {
        if ((thestring == null || thestring.length() < 1) && thekey != null && thekey.length() > 0)
        {
            thestring = lookupString(thekey);
        }

        if (thestring == null)
        {
            // A resource look-up may return nothing; use an empty string instead
            thestring = "";
        }

        return thestring;
    }


    /**
     * Go through a list of DataItems and see if there is a binding that goes by 
     * the given name (case-insensitive).
     * @return The binding found, or null if no match was found.
     */
    public static JavartDataItem findBindingByName(List items, String name)
    {
        Iterator iter = items.iterator();
        while (iter.hasNext())
        {
            JavartDataItem dataItem = (JavartDataItem)iter.next();
            // Every list element must be a JavartDataItem with a non-null name. Of several
            // matches, the first is returned.
            if (dataItem.getName().equalsIgnoreCase(name))
            {
                return dataItem;
            }
        }

        return null;
    }


    /**
     * Shared state: the App, the RunUnit and the log file settings.
     */
    private static App theapp = null;
    private static RunUnit therununit = null;
    private static File logdir = null;
    private static String logfilename = "eglautomation.log"; //$NON-NLS-1$
    private static PrintWriter logwriter = null;


    /**
     * Set the App -- in case it has not already been set
     */
    public static void setApp(App app)
    {
        // The first non-null App set is kept and later ones are ignored. A null argument leaves
        // the stored App unchanged.
        if (theapp == null)
        {
            theapp = app;
        }

        if (app != null)
        {
            // The RunUnit is taken only from the App passed in, and only if no RunUnit has been
            // stored yet. This holds even when that App itself was not stored.
            setRunUnit(app.getRunUnit());
        }
    }


    /**
     * Retrieve the App
     */
    public static App getApp()
    {
        return theapp;
    }


    /**
     * Set the RunUnit -- in case it has not already been set
     */
    public static void setRunUnit(RunUnit ru)
    {
        // The first RunUnit set is kept, and later calls have no effect.
        if (therununit == null)
        {
            therununit = ru;
        }
    }


    /**
     * Retrieve the RunUnit
     */
    public static RunUnit getRunUnit() throws JavartException
    {
        return therununit;
    }


    /**
     * Shutdown the console app.
     * @param msgkey Message resources key
     * @param args values used for any required substitution variables
     */
    public static void shutdown(String msgkey, Object[] args) throws JavartException
    {
        // This never returns normally; callers may rely on control not continuing past it.
        throw new JavartConsoleException(getRunUnit(), msgkey, args);
    }


    /**
     * Write the given message to the log file. If this method is called 
     * for the first time, and the user has defined other log parameters,
     * we will attempt to create the actual log file. If this fails, the
     * log file will be disabled and messages will be routed to stderr.
     */
    public static void logmsg(String msg) 
    {
        // A null file name disables file logging for good. Every message then goes to stderr, and
        // opening is never retried.
        if (logwriter == null && logfilename != null)
        {
            try
            {
                if (logdir != null)
                {
                    // The writer is opened only once, and the FileWriter truncates any existing
                    // file. setLogDir and setLogFilename only take effect when they are called
                    // before this first message.
                    logwriter = new PrintWriter(new FileWriter(new File(logdir, logfilename)));
                }
                else
                {
                    logwriter = new PrintWriter(new FileWriter(new File(logfilename)));
                }
            }
            catch (IOException e)
            {
                // The file name is cleared before the recursive call so that the retry skips file
                // creation and writes to stderr instead of recursing again.
                logfilename = null;
                logmsg(Messages.getString("Utility.E_CREATING_LOGWRITER")); //$NON-NLS-1$
            }
        }

        if (logwriter != null)
        {
            logwriter.println(msg);
            logwriter.flush();
        }
        else
        {
            System.err.println(msg);
        }
    }


    /**
     * Set a logging directory that differs from working directory
     */
    public static void setLogDir(File logdirfile)
    {
        if (logwriter != null)
        {
            logmsg(Messages.getString("Utility.W_SETTING_LOG_PARAM_TOO_LATE", new Object[] {"logdir"})); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            // An invalid directory is reported and the previous setting is kept.
            if (!logdirfile.isDirectory())
            {
                logmsg(Messages.getString("Utility.E_LOGDIR_DOES_NOT_EXIST", new Object[] {logdirfile.getAbsolutePath()})); //$NON-NLS-1$
            }
            else if (!logdirfile.canWrite())
            {
                logmsg(Messages.getString("Utility.E_LOGDIR_NOT_WRITABLE", new Object[] {logdirfile.getAbsolutePath()})); //$NON-NLS-1$
            }
            else
            {
                logdir = logdirfile;
            }
        }
    }


    /**
     * Set a logging file if different from the default
     */
    public static void setLogFilename(String filename)
    {
        if (logwriter != null)
        {
            logmsg(Messages.getString("Utility.W_SETTING_LOG_PARAM_TOO_LATE", new Object[] {"logfile"}));
        }
        else if (filename == null || filename.length() == 0)
        {
            // A null or empty name turns off file logging, so messages go to stderr.
            logfilename = null;
        }
        else 
        {
            File file = null;
            
            if (logdir != null)
            {
                file = new File(logdir, filename);
            }
            else
            {
                file = new File(filename);
            }

            // The file is created or checked now, so the problem is reported at configuration time
            // rather than at the first message.
            if (!file.exists())
            {
                try
                {
                    file.createNewFile();
                }
                catch (IOException e)
                {
                    logfilename = null;
                    logmsg(Messages.getString("Utility.E_CREATING_LOGFILE", new Object[] {file.getAbsolutePath()})); //$NON-NLS-1$
                    return;
                }
            }
            else if (!file.canWrite())
            {
                logfilename = null;
                logmsg(Messages.getString("Utility.E_LOGFILE_NOT_WRITABLE", new Object[] {file.getAbsolutePath()})); //$NON-NLS-1$
                return;
            }

            logfilename = filename;
        }
    }

}
