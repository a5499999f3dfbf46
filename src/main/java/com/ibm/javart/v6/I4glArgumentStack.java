package com.ibm.javart.v6;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * run-time responsable for transferring information between two or more programs
 * via an internal stack.
 */
public class I4glArgumentStack
        extends Stack
{
    /**
     * Take the element from the bottom of the stack
     */
    private static final boolean LOAD = true;
    /**
     * Take the element from the top of the stack
     */
    private static final boolean POP = false;

    /**
     * Removes the element from the bottom of the stack
     * 
     * @return variable type Object; Entry that is loaded, i.e value inserted on
     *         stack by the generated code
     */
    public synchronized Object load()
    {
        // Entries are read from index 0, so load returns values in the order they were pushed,
        // while pop returns them in reverse. The size check and the removal run under the same
        // lock, so another thread cannot empty the stack between them.
        int len = size();
        if (len == 0)
        {
            // Callers never see this exception through the typed accessors, because
            // getStackElement turns it into a message and a process exit.
            throw new EmptyStackException();
        }

        Object obj = elementAt(0);
        removeElementAt(0);

        return obj;
    }

    /**
     * Pushes the element with Data to the stack
     * 
     * @param mdaOff
     *            Variable reference
     * @param srcData
     *            Data to be saved on the stack
     */
    public void pushElement(int mdaOff, Object srcData)
    {
        push(new I4glStackElement(mdaOff, srcData));
    }
    
    /**
     * Every typed pop and load method uses this: true takes the bottom entry and false the top. An
     * empty stack prints VGJ0925E and ends the process with exit status 0, so callers never get a
     * null back.
     */
    private I4glStackElement getStackElement(boolean bLoad)
    {
        I4glStackElement se = null;
        try
        {
            if (bLoad) {
                // The cast assumes every entry is an I4glStackElement, and all push methods of
                // this class add only that type.
                se = (I4glStackElement) load();
            } else {
                se = (I4glStackElement) pop();
            }
        } catch (EmptyStackException ese)
        {
            String msg = NativeCallLib.getMessage("NONE", "VGJ0925E");
            System.out.println(msg);
            // Status 0 is used even for this error, so a calling process sees a normal exit.
            System.exit(0);
        }
        return se;
    }

    /**
     * Transfers Any to an Any Variable
     * 
     * @param trgData
     * 
     */
    public void loadAny(Any trgData)
    {

        // The entry is removed before conversion, so a failed conversion still consumes it before
        // the process exits.
        I4glStackElement stkElem = getStackElement(LOAD);

        try
        {
            stkElem.loadAny(trgData);
        } catch (JavartException jae)
        {
            // Load failures report VGJ0922E and pop failures report VGJ0921E, each with the type
            // name as the insert.
            String msg = NativeCallLib.getMessage("any", "VGJ0922E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Yields a short from the stack
     */
    public short popShort()
    {
        I4glStackElement stkElem = getStackElement(POP);
        short s = 0;
        try
        {
            s = stkElem.getShort();
        } catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("smallint", "VGJ0921E");
            System.out.println(msg);
            System.exit(0);

        }
        return s;
    }

    /**
     * Assign a number to a data item
     * 
     * @param destIndex
     * @param destData
     * 
     */
    public void loadShort(int destIndex, JavartDataItem destData)
    {
        I4glStackElement stkElem = getStackElement(LOAD);
        try
        {
            destData.assign(destIndex, stkElem.getShort());
        } catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("smallint", "VGJ0922E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Pushes the element with Data to the stack
     * 
     * @param sValue
     *            Data to be saved on the stack
     */
    public void pushShort(short sValue)
    {
        push(new I4glStackElement(sValue));
    }
    
    /**
     * Yields an integer from the stack
     * 
     * @return Data popped from the stack
     */
    public int popInt()
    {
        I4glStackElement stkElem = getStackElement(POP);
        int i = 0;
        try
        {
            i = stkElem.getInt();
        } catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("integer", "VGJ0921E");
            System.out.println(msg);
            System.exit(0);

        }
        return i;
    }

    /**
     * Assign a number to a data item
     * 
     * @param destIndex
     * @param destData
     */
    public void loadInt(int destIndex, JavartDataItem destData)
    {
        I4glStackElement stkElem = getStackElement(LOAD);
        try
        {
            destData.assign(destIndex, stkElem.getInt());
        } catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("integer", "VGJ0922E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Pushes the element with Data to the stack
     * 
     * @param iValue
     *            Data to be saved on the stack
     */

    public void pushInt(int iValue)
    {
        // The false flag builds an integer entry. pushDate passes true to the same constructor to
        // build a date entry.
        push(new I4glStackElement(false, iValue));
    }

    /**
     * Yields a bigint from the stack as a string
     * 
     */
    public String popLong()
    {
        I4glStackElement stkElem = getStackElement(POP);
        String l = null;
        try
        {
            l = stkElem.getLong();
        } catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("bigint", "VGJ0921E");
            System.out.println(msg);
            System.exit(0);
        }
        return l;
    }

    /**
     * Assign a number to a data item
     * 
     * @param destIndex
     * @param destData
     */
    public void loadLong(int destIndex, JavartDataItem destData)
    {
        I4glStackElement stkElem = getStackElement(LOAD);
        try
        {
            String l = stkElem.getLong();
            // "i4glnull" is the marker pushLong stores for a null bigint, and it must match
            // exactly before any parsing.
            if (l.equals("i4glnull"))
            {
                destData.setNull(destIndex, true);
            }
            else
            {
                // Long.parseLong throws NumberFormatException for a non-numeric string, and the
                // JavartException handler below does not catch it.
                destData.assign(destIndex, Long.parseLong(l));
            }
        } catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("bigint", "VGJ0922E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Pushes the element with Data to the stack
     * 
     * @param longValue
     *            Data to be saved on the stack
     */

    public void pushLong(String longValue)
    {
    	 String str;
         long l;
         // The string "i4glnull" counts as null. It is tested after trim, so padded input such
         // as " i4glnull" is also stored as a null bigint.
         str = longValue.trim();
         if(str.equals("i4glnull"))
         {
             // A null bigint is stored as 0 with the null flag set.
             push(new I4glStackElement(0L, true));
         } else
         {
             // Surrounding blanks are dropped before parsing, so " 42 " is stored as 42.
             str = longValue.trim();
             l = Long.parseLong(str);
             push(new I4glStackElement(l, false));
         }
    }

    /**
     * Yields a double value (without regard for the type in the stack) with
     * range tests
     */
    public double popDouble()
    {
        I4glStackElement stkElem = getStackElement(POP);
        double d = 0;
        try
        {
            // The type name passed to getBigNumber selects the conversion, and the result is then
            // narrowed to a double.
            d = stkElem.getBigNumber("float").doubleValue();
        } catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("float", "VGJ0921E");
            System.out.println(msg);
            System.exit(0);
        }
        return d;
    }

    /**
     * Assign floating point number to a data item
     * 
     * @param destIndex
     * @param destData
     */
    public void loadDouble(int destIndex, JavartDataItem destData)
    {
        I4glStackElement stkElem = getStackElement(LOAD);
        try
        {
            destData.assign(destIndex, stkElem.getBigNumber("float"));
        } catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("float", "VGJ0922E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Pushes the element with Data to the stack
     * 
     * @param value
     *            Data to be saved on the stack
     */

    public void pushDouble(double value)
    {
        push(new I4glStackElement(value));
    }

    /**
     * Yields a float value (without regard for the type in the stack)
     * 
     * @return
     */
    public float popFloat()
    {
        I4glStackElement stkElem = getStackElement(POP);
        float f = 0;
        try
        {
            // This follows the same path as popDouble, using the "smallfloat" type name and
            // narrowing to float.
            f = stkElem.getBigNumber("smallfloat").floatValue();
        } catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("smallfloat", "VGJ0921E");
            System.out.println(msg);
            System.exit(0);
        }
        return f;
    }

    /**
     * Assign floating point number to a data item
     * 
     * @param destIndex
     * @param destData
     */
    public void loadFloat(int destIndex, JavartDataItem destData)
    {
        I4glStackElement stkElem = getStackElement(LOAD);
        try
        {
            destData.assign(destIndex, stkElem.getBigNumber("smallfloat"));
        } catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("smallfloat", "VGJ0922E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Pushes the element with Data to the stack
     * 
     * @param value
     *            Data to be saved on the stack
     */
    public void pushFloat(float value)
    {
        push(new I4glStackElement(value));
    }

    /**
     * Yields a decimal value from the stack as a string
     * 
     * @return
     */
    public String popDecimal()
    {
        I4glStackElement stkElem = getStackElement(POP);
        String str = null;
        try
        {
            str = stkElem.getDecimal();
        }
        catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("decimal", "VGJ0921E");
            System.out.println(msg);
            System.exit(0);
        }
        return str;
    }

    /**
     * Assign a decimal number to a data item
     * 
     * @param destIndex
     * @param destData
     */
    public void loadDecimal(int destIndex, JavartDataItem destData)
    {
        I4glStackElement stkElem = getStackElement(LOAD);
        try
        {
            String str = stkElem.getDecimal();
            // The string form is read only to detect the null marker. The value actually assigned
            // comes from a second read of the same entry as a number.
            if (str.equals("i4glnull"))
            {
                destData.setNull(destIndex, true);
            }
            else
            {
                destData.assign(destIndex, stkElem.getBigNumber("decimal"));
            }
        }
        catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("decimal", "VGJ0922E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Pushes the element with Data to the stack
     * 
     * @param value
     *            Data to be saved on the stack
     */
    public void pushDecimal(String value, byte precision, byte scale)
    {
        push(new I4glStackElement(value, precision, scale));
    }

    /**
     * Yields a String value from the stack
     * 
     * @return
     */
    public String popString()
    {
        I4glStackElement stkElem = getStackElement(POP);
        String str = null;
        try
        {
            str = stkElem.getString();
        }
        catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("string", "VGJ0921E");
            System.out.println(msg);
            System.exit(0);
        }
        return str;
    }

    /**
     * Assign a string to a data item; an empty string sets it to null
     * 
     * @param destIndex
     * @param destData
     */
    public void loadString(int destIndex, JavartDataItem destData)
    {
        I4glStackElement stkElem = getStackElement(LOAD);
        try
        {
            String str = stkElem.getString();
            // An empty string on the stack makes the target null, so an empty string can never be
            // loaded as a value.
            if (str.equals(""))
            {
                destData.setNull(destIndex, true);
            }
            else
            {
                destData.assign(destIndex, str);
            }
        }
        catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("string", "VGJ0922E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Pushes the element with Data to the stack
     * 
     * @param value
     *            Data to be saved on the stack
     */
    public void pushString(String value)
    {
        push(new I4glStackElement(value));
    }

    /**
     * Yields a timestamp value from the stack as a string
     * 
     * popTimeStamp
     * 
     */
    public String popTimestamp(byte startTime, byte endTime)
    {
        I4glStackElement stkElem = getStackElement(POP);
        String str = null;
        try
        {
            str = stkElem.getTimestamp(startTime, endTime);
        }
        catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("timestamp", "VGJ0921E");
            System.out.println(msg);
            System.exit(0);
        }
        return str;
    }

    /**
     * Assign a timestamp to a data item
     * 
     * @param destData
     * @param destIndex
     */
    public void loadTimestamp(JavartDataItem destData, int destIndex)
    {
        I4glStackElement stkElem = getStackElement(LOAD);
        try
        {
            stkElem.loadTimestamp(destData, destIndex);
        }
        catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("timestamp", "VGJ0922E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Pushes the element with Data to the stack
     * 
     * @param	value Data to be saved on the stack
     * @param	startTime
     * @param	endTime
     * 
     */
    public void pushTimestamp(String value, 
                              byte startTime, 
                              byte endTime)
    {
        push(new I4glStackElement(startTime, endTime, value));
    }

    /**
     * Yields an interval value from the stack as a string
     * 
     * @param	len  length
     * @param	startTime  start of the interval
     * @param	endTime	   end of the interval
     * 
     * @return  return string
     * 
     * popInterval
     * 
     */
    public String popInterval(byte len, 
                              byte startTime, 
                              byte endTime)
    {
        I4glStackElement stkElem = getStackElement(POP);
        String str = null;
        try
        {
            str = stkElem.getInterval(len, startTime, endTime);
        }
        catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("interval", "VGJ0921E");
            System.out.println(msg);
            System.exit(0);
        }
        return str;
    }

    /**
     * Assign an interval to a data item
     * 
     * @param	destData  Interval data type
     * @param	destIndex  index of the target
     * 
     */
    public void loadInterval(JavartDataItem destData, int destIndex)
    {
        I4glStackElement stkElem = getStackElement(LOAD);
        try
        {
            stkElem.loadInterval(destData, destIndex);
        }
        catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("interval", "VGJ0922E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Pushes the element with Data to the stack
     * 
     * @param	value     Data to be saved on the stack
     * @param	len         length
     * @param	startTime   Start of the interval
     * @param	endTime	    End of the interval
     * 
     */
    public void pushInterval(String value, 
                             byte len, 
                             byte startTime, 
                             byte endTime)
    {
        push(new I4glStackElement(value, len, startTime, endTime));
    }

    /**
     * Pop Date
     * 
     * @return
     */
    public int popDate()
    {
        I4glStackElement stkElem = getStackElement(POP);
        int dt = 0;
        try
        {
            dt = stkElem.getI4glDate();
        }
        catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("date", "VGJ0921E");
            System.out.println(msg);
            System.exit(0);
        }
        return dt;
    }

    /**
     * Assign a number to a date data item
     * 
     * @param destIndex
     * @param destData
     */
    public void loadDate(int destIndex, JavartDataItem destData)
    {
        I4glStackElement stkElem = getStackElement(LOAD);
        try
        {
            // Unlike popDate, which returns getI4glDate as an int, this assigns the value from
            // getEglDate.
            destData.assign(destIndex, stkElem.getEglDate());
        }
        catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("date", "VGJ0922E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Pushes the element with Data to the stack
     * 
     * @param value
     *            Data to be saved on the stack
     */
    public void pushDate(int value)
    {
        // The true flag marks a date entry. pushInt uses the same constructor with false.
        push(new I4glStackElement(true, value));
    }

    /**
     * popLocator
     * 
     * @return
     */
    public I4glLocatorInfo popLocator()
    {
        I4glStackElement stkElem = getStackElement(POP);
        I4glLocatorInfo loc = null;
        try
        {
            loc = stkElem.getLocator();
        }
        catch (JavartException jae)
        {
            String msg = NativeCallLib.getMessage("locator", "VGJ0921E");
            System.out.println(msg);
            System.exit(0);
        }
        return loc;
    }

    /**
     * Looks at the top of the stack without removing it
     * 
     * @return Element of the stack
     */
    public I4glStackElement getStackElementLoc()
    {
        I4glStackElement stkElem = null;

        try
        {
            // Unlike the pop and load methods, this leaves the entry on the stack, but an empty
            // stack still ends the process.
            stkElem = (I4glStackElement) peek();
        }
        catch (EmptyStackException esle)
        {
            String msg = NativeCallLib.getMessage("NONE", "VGJ0925E");
            System.out.println(msg);
            System.exit(0);
        }
        return (stkElem);
    }

    /**
     * Empty the stack during initialization
     */
    public void initialize()
    {
        // Entries are popped one at a time until the stack is empty. On an already empty stack the
        // loop does nothing.
        while (!empty())
        {
            pop();
        }
    }

}
