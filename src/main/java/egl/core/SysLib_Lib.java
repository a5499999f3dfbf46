/*
 * Implements the system library routines that a run unit's programs call: property and
 * command-line lookup, timed waits, an append-mode error log, OS command launch, mod-10 and mod-11
 * check digits, locale and error setting, message lookup, commit and rollback, byte and element
 * counts, number to Unicode digit-string casts both ways, and string to encoded-byte conversions.
 * Routines that take the calling Program as thisRU act on that program or its run unit. Many of
 * them end by resetting the caller's errorCode to "00000000" through finishWithoutError when the
 * caller runs with V6 exception behaviour. The error log is shared instance state, so startLog
 * must succeed before errorLog writes anything. The check-digit and Unicode routines are thin
 * typed overloads over a few private helpers; the Unicode helpers either read and write UTF-16
 * bytes straight in an overlay buffer when given an offset, or go through a String and Assign.run
 * when the offset is -1.
 */
package egl.core;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.Constants;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayUnicodeItem;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.FixedArrayArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.webtrans.VGUIRecordBean;
import com.ibm.javart.webtrans.VGWebTransaction;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * One instance serves a run unit. The constructor registers it with Program under the name SysLib,
 * and the instance holds the error-log writer and the currentException dictionary reference that
 * the routines below share.
 */
public class SysLib_Lib extends Program {

	private static final long serialVersionUID = 70L;
    /**
     * Reflective handle on the static getMessage(int) of the message class loaded in getMessage.
     * It is found on the first lookup that needs it and then reused by every instance; if that
     * lookup throws, the field stays null and the next call tries again.
     */
    private static java.lang.reflect.Method getMessageMethod;

    /* Instance variables */
    transient private java.io.PrintWriter outputStream = null;

    /**
     * Reference named currentException that starts out holding an empty Dictionary.
     * _initUnsavedFields sets it to Null.NULL, and checkCurrentExceptionDictionary puts a fresh
     * empty Dictionary back whenever its value is null.
     */
    public com.ibm.javart.ref.DictionaryRef currentException = new com.ibm.javart.ref.DictionaryRef("currentException", new com.ibm.javart.Dictionary("currentException", false, 1));
    /**
     * Callers use this before reading the dictionary so they do not get a null value. The
     * replacement is built with the same name and constructor arguments as the initial one, and a
     * non-null value is left alone.
     */
    public void checkCurrentExceptionDictionary()
    {
        if (this.currentException.value() == null)
        {
            this.currentException.update(new com.ibm.javart.Dictionary("currentException", false, 1));
        }
    }

    /**
     * Passes the library name as both names, plus the run unit and two flags, to Program; any
     * JavartException from Program's constructor reaches the caller.
     */
    public SysLib_Lib(com.ibm.javart.resources.RunUnit runUnit)
        throws com.ibm.javart.JavartException
    {
        super("SysLib", "SysLib", runUnit, false, true);
    }

    /**
     * Program hook left without a body, so whatever flags are passed, this library builds no
     * system variables of its own.
     */
    protected void _constructSystemVariables(int flags)
    {
        /*
         * Intentionally empty.
         */
    }

    /**
     * Resets the currentException reference to Null.NULL each time unsaved fields are initialised,
     * dropping any dictionary it held until then.
     */
    protected void _initUnsavedFields()
        throws com.ibm.javart.JavartException
    {
        this.currentException.update(com.ibm.javart.ref.Null.NULL);
    }

    /**
     * Converts a BooleanValue to a new smallint item holding 1 for true and 0 for false. Each call
     * allocates its own item, so two results never share storage.
     */
    public SmallintValue conditionAsInt(Program thisRU, com.ibm.javart.BooleanValue cond) throws com.ibm.javart.JavartException
    {
        SmallintItem r = new SmallintItem("conditionAsInt()", -2, "i;");
        com.ibm.javart.operations.Assign.run(thisRU, r, cond.getValue() ? 1 : 0);
        return r;
    }

    /**
     * Same mapping for a plain Java boolean: true gives 1 and false gives 0, in a fresh item.
     */
    public SmallintValue conditionAsInt(Program thisRU, boolean cond) throws com.ibm.javart.JavartException
    {
        SmallintItem r = new SmallintItem("conditionAsInt()", -2, "i;");
        com.ibm.javart.operations.Assign.run(thisRU, r, cond ? 1 : 0);
        return r;
    }

    public StringValue getProperty(Program thisRU, String var) throws com.ibm.javart.JavartException
    {
        // Looks up the trimmed key in the run unit's properties first, so a run-unit entry wins
        // over a JVM system property of the same name. For example, " app.mode " is looked up as
        // "app.mode" in both places.
        String value = this._runUnit().getProperties().get(var.trim());
        if (value == null)
        {
            // Reached only when the run unit has no entry; it falls back to System.getProperty
            // with the same trimmed key.
            value = System.getProperty(var.trim());
        }
        // The second argument is -1 when neither source has the key and 0 otherwise, and the item
        // receives a value only in the found case.
        StringValue r = new StringItem("getProperty", (value == null ? -1 : 0), "?S;");
        if (value != null)
        {
            r.setValue(value);
        }
        return r;
    }

    public void wait(Program thisRU, java.math.BigDecimal var)
    {
       // Moving the point two places turns seconds into hundredths of a second; for example, 1.237
       // seconds becomes 123.7.
       BigDecimal time = var.movePointRight(2);
       // Truncates the hundredths toward zero by way of longValue, so 123.7 becomes 123 and
       // anything below one hundredth of a second is dropped.
       time = new BigDecimal(java.math.BigInteger.valueOf(time.longValue()));
       try {
          // Each hundredth is 10 milliseconds, so 123 sleeps for 1230 ms. A negative time makes
          // Thread.sleep throw IllegalArgumentException, which is swallowed so the call returns at
          // once; an interrupt also ends the wait early without being reported to the caller.
          Thread.sleep(time.longValue() * 10);
       }
       catch (IllegalArgumentException iae) {
       }
       catch (InterruptedException ie) {
       }
    }

    public int maximumSize(Program thisRU, DynamicArray array)
    {
        // Returns the maximum size the array reports, not its current element count.
        return array.getMaxSize();
    }

    public void startLog(Program thisRU, String logName)
        throws com.ibm.javart.JavartException
    {
        try
        {
            // Opens logName in append mode, so existing content is kept. The true flag on
            // PrintWriter flushes after every println, so each errorLog line reaches the file
            // without an explicit flush. A successful call replaces the writer held in
            // outputStream.
            this.outputStream = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(logName, true)), true);
        }
        catch (java.io.IOException ioe)
        {
            // An IOException while opening the file becomes an EGL0117E runtime exception naming
            // SysLib.startLog, and outputStream keeps whatever value it had before.
            com.ibm.javart.util.JavartUtil.throwRuntimeException(
                "EGL0117E",
                com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0117E", new Object[] { "SysLib.startLog", ioe }),
                thisRU);
        }
    }

    /**
     * Writes a line to the standard output.
     */
    public void writeStdout(Program thisRU, String message)
    {
        System.out.println(message);
    }

    /**
     * Writes a line to the standard error.
     */
    public void writeStderr(Program thisRU, String message)
    {
        System.err.println(message);
    }

    public void errorLog(Program thisRU, String message)
    {
        // Without a prior successful startLog the message is dropped and nothing is reported.
        if (this.outputStream == null)
        {
            return;
        }
        // Writes a timestamp, formatted with the run unit's localized date formatter, on its own
        // line before the message, so each entry takes two lines in the file.
        this.outputStream.println(this._runUnit().getLocalizedText().getDateFormatter().format(new java.util.Date()));
        this.outputStream.println(message);
    }

    public boolean _errorLogIsOn()
    {
        // True exactly when startLog has set a writer. Callers can test this before building
        // messages for errorLog.
        if (this.outputStream != null)
        {
            return true;
        } else {
            return false;
        }
    }

    public void setRemoteUser(Program thisRU, String userid, String password)
        throws com.ibm.javart.JavartException
    {
        // Hands the credentials to the calling program's _remoteLogonInfo and then clears
        // errorCode under V6 behaviour; the values are not checked here.
        thisRU._remoteLogonInfo(userid, password);
        this.finishWithoutError(thisRU);
    }

    /**
     * Returns the number of arguments received.
     *
     * Argument 0 is the name of the run unit; the other arguments
     * are arguments 1 to n.
     *
     * @param thisRU  the run unit
     */
    public int getCmdLineArgCount(Program thisRU)
    {
        com.ibm.javart.resources.StartupInfo info = thisRU._runUnit().getStartupInfo();
        String[] args = info.getArgs();
        // A null argument array counts as 0. The count covers only the arguments proper: with args
        // {"a","b"} it returns 2, and getCmdLineArg then accepts indices 0 to 2.
        int result = (args == null) ? 0 : args.length;
        this.finishWithoutError(thisRU);
        return result;
    }

    /**
     * Returns the argument at the given index.
     *
     * Argument 0 is the name of the run unit; the other arguments
     * are arguments 1 to n.
     *
     * @param thisRU   the run unit
     * @param argIndex the index of the argument
     */
    public String getCmdLineArg(Program thisRU, int argIndex)
    {
        com.ibm.javart.resources.StartupInfo info = thisRU._runUnit().getStartupInfo();
        String[] args = info.getArgs();
        String result;
        // A null argument array or a negative index yields an empty string. The null-array test
        // comes first, so when args is null even index 0 returns "" rather than the run unit name.
        if (args == null || argIndex < 0)
        {
            result = "";
        }
        else if (argIndex == 0)
        {
            // index 0 yields the name of the run unit
            result = info.getRuName();
        }
        else
        {
            // Index n maps to args[n - 1]. With args {"a","b"}, index 2 gives "b", and index 3
            // gives "" instead of throwing.
            result = (argIndex <= args.length) ? args[argIndex - 1] : "";
        }
        // errorCode is cleared under V6 behaviour whether or not the index was in range.
        this.finishWithoutError(thisRU);
        return result;
    }

    /**
     * Calls an OS command.
     *
     * @param thisRU  the run unit
     * @param command the command
     */
    public void callCmd(Program thisRU, String command)
        throws com.ibm.javart.JavartException
    {
        // Uses "line" as the options string when the caller supplies none.
        this.callCmd(thisRU, command, "line");
    }

    /**
     * Calls an OS command, with additional options.
     *
     * @param thisRU  the run unit
     * @param command the command
     * @param options the command options
     */
    public void callCmd(Program thisRU, String command, String options)
        throws com.ibm.javart.JavartException
    {
        // The native command call does the work. errorCode is cleared only after it returns, so an
        // exception from it leaves errorCode as it was.
        com.ibm.javart.resources.SysLibJni.callCmd(thisRU, command, options);
        this.finishWithoutError(thisRU);
    }

    /**
     * Starts an OS command.
     *
     * @param thisRU  the run unit
     * @param command the command
     */
    public void startCmd(Program thisRU, String command)
        throws com.ibm.javart.JavartException
    {
        // Uses the same default options string as callCmd.
        this.startCmd(thisRU, command, "line");
    }

    /**
     * Start an OS command.
     *
     * @param thisRU  the run unit
     * @param command the command
     * @param options the command options
     */
    public void startCmd(Program thisRU, String command, String options)
        throws com.ibm.javart.JavartException
    {
        // Delegates to SysLibJni.startCmd and then clears errorCode under V6 behaviour, in the
        // same order as callCmd.
        com.ibm.javart.resources.SysLibJni.startCmd(thisRU, command, options);
        this.finishWithoutError(thisRU);
    }

    /* calculateChkDigit routines */

    public void calculateChkDigitMod10(Program thisRU, CharValue charValue, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        // errorCode is cleared before any validation, so it reads as success even when the result
        // argument is set to 1 afterwards.
        this.finishWithoutError(thisRU);

        // The caller's precision counts the check digit itself. After the decrement, precision is
        // both the index where the check digit goes and the number of digits it is computed from.
        precision--;
        // Valid original precision runs from 2 up to the value's length; anything else sets result
        // to 1 and leaves the value unchanged. For a 5-character value, precision 5 puts the digit
        // at index 4, while precision 1 or 6 fails.
        if (precision < 1 || precision >= charValue.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        char[] chars = charValue.getValueAsString().toCharArray();

        // Only the digits used in the computation are validated; the character at the check
        // position can be anything because it is overwritten.
        if (!prefixIsNumeric(chars, precision))
        {
            // A non-digit in the prefix raises EGL0115E with the routine name and the whole value
            // as inserts.
            com.ibm.javart.util.JavartUtil.throwRuntimeException(
                "EGL0115E",
                com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0115E", new Object[] { "SysLib.calculateChkDigitMod10", charValue.getValueAsString() }),
                thisRU);
        }

        // Worked example: value "12340" with precision 5 uses the digits 1234, mod10CheckDigit
        // returns '4', the value becomes "12344", and result is 0.
        chars[precision] = mod10CheckDigit(chars, precision);
        charValue.setValue(new String(chars));
        com.ibm.javart.operations.Assign.run(thisRU, result, 0);
    }

    /**
     * Same flow as the mod-10 text routine but with the weighted mod-11 digit; for example,
     * "12340" with precision 5 becomes "12343".
     */
    public void calculateChkDigitMod11(Program thisRU, CharValue charValue, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= charValue.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        char[] chars = charValue.getValueAsString().toCharArray();

        if (!prefixIsNumeric(chars, precision))
        {
            com.ibm.javart.util.JavartUtil.throwRuntimeException(
                "EGL0115E",
                com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0115E", new Object[] { "SysLib.calculateChkDigitMod11", charValue.getValueAsString() }),
                thisRU);
        }

        chars[precision] = mod11CheckDigit(chars, precision);
        charValue.setValue(new String(chars));
        com.ibm.javart.operations.Assign.run(thisRU, result, 0);
    }

    /**
     * Numeric variant. The range check uses the item's length, and the digits are not passed
     * through prefixIsNumeric before the check digit is computed.
     */
    public void calculateChkDigitMod10(Program thisRU, SmallNumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        // calcNumMod10 returns the rewritten buffer, which is loaded back into the item so the
        // check digit replaces the digit at index precision.
        decimal.loadFromBuffer(this.calcNumMod10(decimal, precision), thisRU);
        com.ibm.javart.operations.Assign.run(thisRU, result, 0);
    }

    /**
     * Same steps as the SmallNumericValue overload; only the parameter type differs.
     */
    public void calculateChkDigitMod10(Program thisRU, BigNumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        decimal.loadFromBuffer(this.calcNumMod10(decimal, precision), thisRU);
        com.ibm.javart.operations.Assign.run(thisRU, result, 0);
    }

    /**
     * Same steps for a NumericValue item.
     */
    public void calculateChkDigitMod10(Program thisRU, NumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        decimal.loadFromBuffer(this.calcNumMod10(decimal, precision), thisRU);
        com.ibm.javart.operations.Assign.run(thisRU, result, 0);
    }

    /**
     * Same steps for a NumericDecValue item. The decimals play no part, and precision counts digit
     * positions in the item's buffer.
     */
    public void calculateChkDigitMod10(Program thisRU, NumericDecValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        decimal.loadFromBuffer(this.calcNumMod10(decimal, precision), thisRU);
        com.ibm.javart.operations.Assign.run(thisRU, result, 0);
    }

    /**
     * Renders the item into a byte buffer sized by JavartUtil.getByteStorage, decodes the bytes as
     * characters in DebugSupport.codepage, overwrites the character at index precision with the
     * mod-10 digit, and re-encodes in the same code page. Indices 0 to precision of the decoded
     * characters are read or written, so the decoding must yield at least precision + 1
     * characters.
     */
    private com.ibm.javart.ByteStorage calcNumMod10(com.ibm.javart.Value decimal, int precision)
        throws com.ibm.javart.JavartException
    {
        try
        {
            com.ibm.javart.ByteStorage bs = com.ibm.javart.util.JavartUtil.getByteStorage(decimal);
            decimal.storeInBuffer(bs);
            char[] chars = new String(bs.getBytes(), com.ibm.javart.DebugSupport.codepage).toCharArray();

            chars[precision] = mod10CheckDigit(chars, precision);

            return new com.ibm.javart.ByteStorage(new String(chars).getBytes(com.ibm.javart.DebugSupport.codepage));
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            // If the code page is unsupported, a ByteStorage created with 0 is returned instead of
            // throwing; the caller still loads it and reports result 0.
            return new com.ibm.javart.ByteStorage(0);
        }
    }

    /**
     * Numeric mod-11 variant. The weighted digit replaces the one at index precision by way of
     * calcNumMod11, under the same precision range rule.
     */
    public void calculateChkDigitMod11(Program thisRU, SmallNumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        decimal.loadFromBuffer(this.calcNumMod11(decimal, precision), thisRU);
        com.ibm.javart.operations.Assign.run(thisRU, result, 0);
    }

    /**
     * Same mod-11 steps for a BigNumericValue item.
     */
    public void calculateChkDigitMod11(Program thisRU, BigNumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        decimal.loadFromBuffer(this.calcNumMod11(decimal, precision), thisRU);
        com.ibm.javart.operations.Assign.run(thisRU, result, 0);
    }

    /**
     * Same mod-11 steps for a NumericValue item.
     */
    public void calculateChkDigitMod11(Program thisRU, NumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        decimal.loadFromBuffer(this.calcNumMod11(decimal, precision), thisRU);
        com.ibm.javart.operations.Assign.run(thisRU, result, 0);
    }

    /**
     * Same mod-11 steps for a NumericDecValue item.
     */
    public void calculateChkDigitMod11(Program thisRU, NumericDecValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        decimal.loadFromBuffer(this.calcNumMod11(decimal, precision), thisRU);
        com.ibm.javart.operations.Assign.run(thisRU, result, 0);
    }

    /**
     * Same byte round trip as calcNumMod10; it differs only in calling mod11CheckDigit.
     */
    private com.ibm.javart.ByteStorage calcNumMod11(com.ibm.javart.Value decimal, int precision)
        throws com.ibm.javart.JavartException
    {
        try
        {
            com.ibm.javart.ByteStorage bs = com.ibm.javart.util.JavartUtil.getByteStorage(decimal);
            decimal.storeInBuffer(bs);
            char[] chars = new String(bs.getBytes(), com.ibm.javart.DebugSupport.codepage).toCharArray();

            chars[precision] = mod11CheckDigit(chars, precision);

            return new com.ibm.javart.ByteStorage(new String(chars).getBytes(com.ibm.javart.DebugSupport.codepage));
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            // Same fallback as the mod-10 helper when the code page is unsupported.
            return new com.ibm.javart.ByteStorage(0);
        }
    }

    /* verifyChkDigit routines */

    public void verifyChkDigitMod10(Program thisRU, CharValue charValue, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        // Verification never changes the value: result becomes 0 when the computed digit equals
        // the stored one and 1 otherwise, including for an out-of-range precision.
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= charValue.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        char[] chars = charValue.getValueAsString().toCharArray();

        if (!prefixIsNumeric(chars, precision))
        {
            com.ibm.javart.util.JavartUtil.throwRuntimeException(
                "EGL0115E",
                com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0115E", new Object[] { "SysLib.verifyChkDigitMod10", charValue.getValueAsString() }),
                thisRU);
        }

        // For example, "12344" with precision 5 verifies with result 0, while "12345" gives result
        // 1.
        if (mod10CheckDigit(chars, precision) == chars[precision])
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 0);
        }
        else
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
        }
    }

    /**
     * Numeric verify. It follows the same range rule as the calculate routines and reads the
     * digits from the item's buffer instead of its string value.
     */
    public void verifyChkDigitMod10(Program thisRU, SmallNumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        com.ibm.javart.ByteStorage bs = com.ibm.javart.util.JavartUtil.getByteStorage(decimal);
        decimal.storeInBuffer(bs);

        char[] chars;
        try
        {
            chars = new String(bs.getBytes(), com.ibm.javart.DebugSupport.codepage).toCharArray();
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            // Unlike the calculate helpers, an unsupported code page here falls back to the
            // platform default charset and verification carries on.
            chars = new String(bs.getBytes()).toCharArray();
        }

        // The stored digit at index precision is compared directly with the computed one; the
        // digits before it are not checked for being numeric.
        if (mod10CheckDigit(chars, precision) == chars[precision])
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 0);
        }
        else
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
        }
    }

    /**
     * Same verify steps for a BigNumericValue item.
     */
    public void verifyChkDigitMod10(Program thisRU, BigNumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        com.ibm.javart.ByteStorage bs = com.ibm.javart.util.JavartUtil.getByteStorage(decimal);
        decimal.storeInBuffer(bs);

        char[] chars;
        try
        {
            chars = new String(bs.getBytes(), com.ibm.javart.DebugSupport.codepage).toCharArray();
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            chars = new String(bs.getBytes()).toCharArray();
        }

        if (mod10CheckDigit(chars, precision) == chars[precision])
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 0);
        }
        else
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
        }
    }

    /**
     * Same verify steps for a NumericValue item.
     */
    public void verifyChkDigitMod10(Program thisRU, NumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        com.ibm.javart.ByteStorage bs = com.ibm.javart.util.JavartUtil.getByteStorage(decimal);
        decimal.storeInBuffer(bs);

        char[] chars;
        try
        {
            chars = new String(bs.getBytes(), com.ibm.javart.DebugSupport.codepage).toCharArray();
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            chars = new String(bs.getBytes()).toCharArray();
        }

        if (mod10CheckDigit(chars, precision) == chars[precision])
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 0);
        }
        else
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
        }
    }

    /**
     * Same verify steps for a NumericDecValue item.
     */
    public void verifyChkDigitMod10(Program thisRU, NumericDecValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        com.ibm.javart.ByteStorage bs = com.ibm.javart.util.JavartUtil.getByteStorage(decimal);
        decimal.storeInBuffer(bs);

        char[] chars;
        try
        {
            chars = new String(bs.getBytes(), com.ibm.javart.DebugSupport.codepage).toCharArray();
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            chars = new String(bs.getBytes()).toCharArray();
        }

        if (mod10CheckDigit(chars, precision) == chars[precision])
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 0);
        }
        else
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
        }
    }

    /**
     * Mod-11 text check: "12343" with precision 5 gives result 0, and a non-digit among the first
     * four characters raises EGL0115E.
     */
    public void verifyChkDigitMod11(Program thisRU, CharValue charValue, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= charValue.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        char[] chars = charValue.getValueAsString().toCharArray();

        if (!prefixIsNumeric(chars, precision))
        {
            com.ibm.javart.util.JavartUtil.throwRuntimeException(
                "EGL0115E",
                com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0115E", new Object[] { "SysLib.verifyChkDigitMod11", charValue.getValueAsString() }),
                thisRU);
        }

        if (mod11CheckDigit(chars, precision) == chars[precision])
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 0);
        }
        else
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
        }
    }

    /**
     * Numeric mod-11 verify, using the same buffer decoding and charset fallback as the mod-10
     * numeric verify routines.
     */
    public void verifyChkDigitMod11(Program thisRU, SmallNumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        com.ibm.javart.ByteStorage bs = com.ibm.javart.util.JavartUtil.getByteStorage(decimal);
        decimal.storeInBuffer(bs);

        char[] chars;
        try
        {
            chars = new String(bs.getBytes(), com.ibm.javart.DebugSupport.codepage).toCharArray();
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            chars = new String(bs.getBytes()).toCharArray();
        }

        if (mod11CheckDigit(chars, precision) == chars[precision])
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 0);
        }
        else
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
        }
    }

    /**
     * Same mod-11 verify steps for a BigNumericValue item.
     */
    public void verifyChkDigitMod11(Program thisRU, BigNumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        com.ibm.javart.ByteStorage bs = com.ibm.javart.util.JavartUtil.getByteStorage(decimal);
        decimal.storeInBuffer(bs);

        char[] chars;
        try
        {
            chars = new String(bs.getBytes(), com.ibm.javart.DebugSupport.codepage).toCharArray();
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            chars = new String(bs.getBytes()).toCharArray();
        }

        if (mod11CheckDigit(chars, precision) == chars[precision])
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 0);
        }
        else
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
        }
    }

    /**
     * Same mod-11 verify steps for a NumericValue item.
     */
    public void verifyChkDigitMod11(Program thisRU, NumericValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        com.ibm.javart.ByteStorage bs = com.ibm.javart.util.JavartUtil.getByteStorage(decimal);
        decimal.storeInBuffer(bs);

        char[] chars;
        try
        {
            chars = new String(bs.getBytes(), com.ibm.javart.DebugSupport.codepage).toCharArray();
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            chars = new String(bs.getBytes()).toCharArray();
        }

        if (mod11CheckDigit(chars, precision) == chars[precision])
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 0);
        }
        else
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
        }
    }

    /**
     * Same mod-11 verify steps for a NumericDecValue item.
     */
    public void verifyChkDigitMod11(Program thisRU, NumericDecValue decimal, int precision, Value result)
        throws com.ibm.javart.JavartException
    {
        this.finishWithoutError(thisRU);

        precision--;
        if (precision < 1 || precision >= decimal.getLength())
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
            return;
        }

        com.ibm.javart.ByteStorage bs = com.ibm.javart.util.JavartUtil.getByteStorage(decimal);
        decimal.storeInBuffer(bs);

        char[] chars;
        try
        {
            chars = new String(bs.getBytes(), com.ibm.javart.DebugSupport.codepage).toCharArray();
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            chars = new String(bs.getBytes()).toCharArray();
        }

        if (mod11CheckDigit(chars, precision) == chars[precision])
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 0);
        }
        else
        {
            com.ibm.javart.operations.Assign.run(thisRU, result, 1);
        }
    }

    /**
     * Reads chars[0..precision-1] as digits without validating them, so callers that need
     * validation must do it first. The parameter precision also serves as the count of digits
     * still to process.
     */
    private static char mod10CheckDigit(char[] chars, int precision)
    {
        int pos = precision - 1;
        int otot = 0;
        int etot = 0;

        // working from the right, every other digit is doubled; all digits go into one total
        while (precision > 0)
        {
            // Doubling comes first in each round, so the rightmost prefix digit is always doubled:
            // for 1234, the 4 becomes 8 and the 2 becomes 4, giving the total 8 + 3 + 4 + 1 = 16.
            int a = (chars[pos] - '0') * 2;
            pos--;
            precision--;
            if (a >= 10)
            {
                // Subtracting 9 equals adding the two digits of the product; for example, 7 * 2 =
                // 14 gives 5.
                a -= 9;
            }
            otot += a;

            if (precision > 0)
            {
                // The undoubled neighbour is added only if digits remain, so an odd digit count
                // ends on a doubled digit.
                otot += (chars[pos] - '0');
                pos--;
                precision--;
            }
        }

        // Takes the amount needed to reach the next multiple of ten: a total of 16 gives 4. A
        // total that is already a multiple of ten would give 10, which the next line maps to 0.
        int checkDigit = 10 - (otot % 10);
        if (checkDigit == 10) checkDigit = 0;

        return (char) (checkDigit + '0');
    }

    /**
     * Weights the prefix digits from the right with 2, 3, 4, 5, 6, 7 and then starts again at 2.
     * For 1234 the total is 4*2 + 3*3 + 2*4 + 1*5 = 30.
     */
    private static char mod11CheckDigit(char[] chars, int precision)
    {
        int pos = precision - 1;
        int tot = 0;

        int m = 2;
        while (precision > 0)
        {
            // The weight is reset before it is used, so the seventh digit from the right gets
            // weight 2 again.
            if (m > 7)
            {
                m = 2;
            }
            tot += (chars[pos] - '0') * m;
            pos--;
            m++;
            precision--;
        }

        // In the example, 30 % 11 = 8, so the check digit is 11 - 8 = 3.
        tot %= 11;

        // Remainders 0 and 1 both map to '0', which keeps the result a single digit, since 11 - 1
        // would be 10 and 11 - 0 would be 11.
        if (tot == 0 || tot == 1)
            return '0';

        return (char) ((11 - tot) + '0');
    }

    /**
     * Checks only indices 0 to precision - 1 against '0' to '9'. Callers reject a precision below
     * 1 before calling, so at least one character is checked.
     */
    private static boolean prefixIsNumeric(char[] chars, int precision)
    {
        for (int i = 0; i < precision; i++)
        {
            if (chars[i] < '0' || chars[i] > '9')
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the locale for the run unit.
     *
     * @param language is the language part of the locale to set
     * @param country is the country part of the locale to set
     * @param variant is the variant part of the locale to set (may be null)
     */
    public void setLocale(Program thisRU, String language, String country, String variant)
    {
        // JSF handlers and UI record beans apply the locale themselves; only other program types
        // switch the locale through a run unit.
        if (thisRU instanceof com.ibm.javart.resources.JSFHandler)
        {
            ((com.ibm.javart.resources.JSFHandler) thisRU)._localize(language, country, variant);
        }
        else
        if (thisRU instanceof VGUIRecordBean)
        {
            ((VGUIRecordBean) thisRU)._setLocale(language, country, variant);
        }
        else
        {
            java.util.Locale l;
            // A null variant selects the two-argument Locale constructor.
            if (variant == null)
            {
                l = new java.util.Locale(language, country);
            }
            else
            {
                l = new java.util.Locale(language, country, variant);
            }
            // Uses this library's own run unit, not thisRU's, to switch the locale.
            this._runUnit().switchLocale(l);
        }
    }

    /* setError routines */

    public void setError(Program thisRU, String message)
    {
        // Records a plain message as an error entry on the caller's run unit.
        thisRU._runUnit().createErrorEntry(message);
    }

    public void setError(Program thisRU, String message, String resourceMessage, String[] inserts)
        throws com.ibm.javart.JavartException
    {
        // Resource-keyed form. It passes false, whereas setErrorForComponentId passes the
        // component id in the same position with true.
        thisRU._runUnit().createErrorEntry(message, resourceMessage, inserts, false);
    }

    public void setErrorForComponentId(Program thisRU, String componentId, String resourceMessage, String[] inserts)
        throws com.ibm.javart.JavartException
    {
        thisRU._runUnit().createErrorEntry(componentId, resourceMessage, inserts, true);
    }

    public void setError(Program thisRU, Value item, String resourceMessage, String[] inserts)
        throws com.ibm.javart.JavartException
    {
        // Delegates to the indexed form with index 0.
        this.setError(thisRU, item, 0, resourceMessage, inserts);
    }

    public void setError(Program thisRU, Value item, int index, String resourceMessage, String[] inserts)
        throws com.ibm.javart.JavartException
    {
        if (inserts != null)
        {
            // Shift replacement strings to the right (i.e. substitution index starts at 1 instead of 0)
            String[] insertsNew = new String[inserts.length + 1];
            // For example, inserts {"A","B"} become {"", "A", "B"}, so the first insert sits at
            // index 1; a null array is passed on as null.
            System.arraycopy(inserts, 0, insertsNew, 1, inserts.length);
            insertsNew[0] = "";
            inserts = insertsNew;
        }

        // Only UI record beans and web transactions receive item-level errors; for any other
        // program type the call returns with nothing recorded.
        if (thisRU instanceof VGUIRecordBean)
        {
            ((VGUIRecordBean)thisRU)._setError(item, index, resourceMessage, inserts);
            return;
        }

        if (thisRU instanceof VGWebTransaction)
        {
            ((VGWebTransaction)thisRU)._setError(item, index, resourceMessage, inserts);
            return;
        }
    }

    /**
     * Shared final step for many routines. errorCode becomes "00000000" only when the caller runs
     * with V6 exception behaviour and is left as it is otherwise.
     */
    private void finishWithoutError(Program thisRU)
    {
        if (thisRU._v60ExceptionBehavior())
        {
            thisRU.egl__core__SysVar.errorCode.setValue("00000000");
        }
    }

    /* getMessage routines */

    public StringValue getMessage(Program thisRU, String compid)
    {
        // Looks up a message with no substitution values.
        return this.getMessage(thisRU, compid, null);
    }

    public StringValue getMessage(Program thisRU, String compid, DynamicArray substitutions)
    {
        String[] args;
        if (substitutions == null)
        {
            args = (String[]) null;
        }
        else
        {
            // Copies the substitution strings in order; each element must be a StringItem or the
            // cast fails.
            args = new String[substitutions.size()];
            StringItem item;
            for (int i = 0; i < args.length; i++)
            {
                item = (StringItem) substitutions.get(i);
                args[i] = item.getValue();
            }
        }

        // The id is trimmed before lookup, so surrounding blanks do not affect the match.
        compid = compid.trim();
        // The first choice is the run unit's localized message table, filled with the substitution
        // values.
        String message = thisRU._runUnit().getLocalizedText().getMessage(compid, args);

        // Only when no localized message exists and the caller's _dbms() reports 2 does the code
        // try the message class loaded below, treating compid as an error number.
        if (message == null && thisRU._dbms() == 2)
        {
            try
            {
                // A non-numeric id throws NumberFormatException here, which the catch below
                // absorbs, leaving message null.
                int errno = Integer.valueOf(compid).intValue();

                if (getMessageMethod == null)
                {
                    // message formatting for Informix error numbers

                    Class c =
                        Class.forName("com.informix.util.IfxMessage", true, com.ibm.javart.DebugSupport.classLoader);
                    // The class is loaded through DebugSupport.classLoader, and its static
                    // getMessage(int) is cached in getMessageMethod for later calls.
                    getMessageMethod = c.getDeclaredMethod(
                                           "getMessage",
                                           new Class[] { int.class });
                }

                // Invoked statically with the error number. Any failure, including a missing
                // class, is swallowed and leaves message null.
                message = (String) getMessageMethod.invoke(
                                       null,
                                       new Object[] { Integer.valueOf(errno) });
            }
            catch (Throwable t)
            {
                /* intentionally blank */
            }
        }

        // Null status -1 marks a message that was not found; otherwise the text is set and the
        // status is 0.
        StringValue r = new StringItem("getMessage", (message == null ? -1 : 0), "?S;");
        if (message != null)
        {
            r.setValue(message);
        }
        return r;
    }

    /**
     * Commits the run unit's recoverable resources. A JavartException is turned into an EGL0117E
     * RuntimeException record, and the outcome is applied in the finally block.
     */
    public void commit(Program thisRU)
        throws com.ibm.javart.JavartException
    {
        RuntimeException rtx = null;

        String actualMessageId = null;

        com.ibm.javart.resources.Trace trace = thisRU._runUnit().getTrace();
        // Trace level 1 is checked once and reused, so the entry and exit trace lines are written
        // as a pair.
        boolean bTraceIsOn = trace.traceIsOn(1);

        try
        {
            if (bTraceIsOn)
            {
                trace.put("commit()");
                trace.put("    committing Recoverable Resources ...");
            }

            thisRU._runUnit().commit();
        }
        catch (com.ibm.javart.JavartException jex)
        {
            // The original message id is kept for errorCode, while the record carries EGL0117E
            // with the original message as an insert.
            actualMessageId = jex.getMessageID();

            rtx = new RuntimeException("RuntimeException", null, thisRU);
            rtx.message.setValue(com.ibm.javart.util.JavartUtil.errorMessage(
                                     thisRU,
                                     "EGL0117E",
                                     new Object[] { "SysLib.commit", jex.getMessage() }));
            rtx.messageID.setValue("EGL0117E");
        }
        finally
        {
            // rtx stays null on success, so this branch writes rc = 0 and clears errorCode under
            // V6 behaviour.
            if (rtx == null)
            {
                if (bTraceIsOn)
                {
                    trace.put("<-- commit()   rc = 0");
                }

                if (thisRU._v60ExceptionBehavior())
                {
                    thisRU.egl__core__SysVar.errorCode.setValue("00000000");
                }
            }
            else
            {
                if (bTraceIsOn)
                {
                    trace.put("<-- commit()   rc <> 0 ");
                }

                if (thisRU._v60ExceptionBehavior())
                {
                    // On failure, V6 callers see the underlying message id in errorCode rather
                    // than EGL0117E.
                    thisRU.egl__core__SysVar.errorCode.setValue(actualMessageId);
                }

                // The failure is thrown, flagged as not fatal in V6, only when the caller asks for
                // system-function exceptions; otherwise it is reported only through trace and
                // errorCode.
                if (thisRU._throwSysFuncExceptions())
                {
                    RuntimeException_Ex rex_ex = (RuntimeException_Ex) rtx.exception();
                    rex_ex.setNotFatalInV6(true);
                    throw rex_ex;
                }
            }
        }
    }

    /**
     * Mirror of commit for rolling back the run unit's recoverable resources, with rollBack as the
     * name in the trace text and in the message insert.
     */
    public void rollback(Program thisRU)
        throws com.ibm.javart.JavartException
    {

        RuntimeException rtx = null;

        String actualMessageId = null;

        com.ibm.javart.resources.Trace trace = thisRU._runUnit().getTrace();
        boolean bTraceIsOn = trace.traceIsOn(1);

        try
        {
            if (bTraceIsOn)
            {
                trace.put("rollBack()");
                trace.put("    resetting Recoverable Resources ...");
            }

            thisRU._runUnit().rollback();
        }
        catch(com.ibm.javart.JavartException jex)
        {
            // As in commit, errorCode later gets this original id while the thrown record carries
            // EGL0117E.
            actualMessageId = jex.getMessageID();

            rtx = new RuntimeException("RuntimeException", null, thisRU);
            rtx.message.setValue(com.ibm.javart.util.JavartUtil.errorMessage(
                                     thisRU,
                                     "EGL0117E",
                                     new Object[] { "SysLib.rollBack", jex.getMessage() }));
            rtx.messageID.setValue("EGL0117E");
        }
        finally
        {
            if (rtx == null)
            {
                if (bTraceIsOn)
                {
                    trace.put("<-- rollBack()   rc = 0");
                }

                if (thisRU._v60ExceptionBehavior())
                {
                    thisRU.egl__core__SysVar.errorCode.setValue("00000000");
                }
            }
            else
            {
                if (bTraceIsOn)
                {
                    trace.put("<-- rollBack()   rc <> 0");
                }

                if (thisRU._v60ExceptionBehavior())
                {
                    thisRU.egl__core__SysVar.errorCode.setValue(actualMessageId);
                }

                // Thrown only for callers that ask for system-function exceptions, and marked not
                // fatal in V6 exactly as commit does.
                if (thisRU._throwSysFuncExceptions())
                {
                    RuntimeException_Ex rex_ex = (RuntimeException_Ex) rtx.exception();
                    rex_ex.setNotFatalInV6(true);
                    throw rex_ex;
                }
            }
        }
    }


    /**
     * Returns the byte length of one element, taken from element 0, rather than a total for the
     * whole array.
     */
    public int bytes(Program thisRU, DynamicArray array)
        throws com.ibm.javart.JavartException
    {
        Object elem = null;
        if (array.size() > 0)
        {
            elem = array.get(0);
        }
        else
        {
            // An empty array is grown to one element to get a sample, then removeElement is called
            // with 1 to drop it again, so the array is meant to end as empty as it began while the
            // length still reflects its element type.
            array.resize(thisRU, 1);
            elem = array.get(0);
            array.removeElement(thisRU, 1);
        }
        int bytes = com.ibm.javart.util.JavartUtil.getByteLength(thisRU, elem);
        if (thisRU._v60ExceptionBehavior())
        {
            thisRU.egl__core__SysVar.errorCode.setValue("00000000");
        }
        return bytes;
    }


    public int bytes(Program thisRU, OverlayContainer container)
        throws com.ibm.javart.JavartException
    {
        // Uses the container's maximum buffer size.
        int len = container.maxBufferSize();
        if (thisRU._v60ExceptionBehavior())
        {
            thisRU.egl__core__SysVar.errorCode.setValue("00000000");
        }
        return len;
    }

    public int bytes(Program thisRU, Value var)
    {
        // Byte length of a single value through JavartUtil.getByteLength. errorCode is then
        // cleared under V6 behaviour, as in the other bytes overloads.
        int bytes = com.ibm.javart.util.JavartUtil.getByteLength(var);
        if (thisRU._v60ExceptionBehavior())
        {
            thisRU.egl__core__SysVar.errorCode.setValue("00000000");
        }
        return bytes;
    }

    public int size(Program thisRU, com.ibm.javart.DataTable table)
    {
        // Row count of the data table.
        return table.rowCount();
    }

    public int size(Program thisRU, DynamicArray array)
    {
        // Fixed multi-dimensional arrays go to the FixedArrayArray overload. The runtime check is
        // needed because overloads are chosen by the static type, which here is DynamicArray.
        if (array instanceof FixedArrayArray)
        {
            return this.size(thisRU, (FixedArrayArray) array);
        }
        return array.getSize(thisRU);
    }

    public int size(Program thisRU, FixedArrayArray array)
    {
        // Follows element 0 through every nested FixedArrayArray and returns the size of the first
        // array reached that is not one; element 0 must exist at each level.
        Object innerArray = array.get(0);
        while (innerArray instanceof FixedArrayArray)
        {
            innerArray = ((FixedArrayArray) innerArray).get(0);
        }
        return ((DynamicArray) innerArray).getSize(thisRU);
    }

    public int size(Program thisRU, java.util.List array)
    {
        // Java lists report their element count.
        return array.size();
    }

    /**
     * A single value always has size 1.
     */
    public int size(Program thisRU, Value value)
    {
        return 1;
    }

    /**
     * Writes a sign plus zero-padded digits into a Unicode target of len characters. padCount
     * leaves one slot for the sign: smallint -42 with len 6 gives padCount 6 - 2 - 1 = 3 and the
     * text "-00042".
     */
    private void convertNumberToUnicodeNum(Program thisRU, String numberString, char sign, int len, com.ibm.javart.UnicodeValue uv, int offset)
        throws com.ibm.javart.JavartException
    {
        int padCount = len - numberString.length() - 1;

        // An offset of -1 means the target is not written directly. Any other value is a byte
        // offset into the target's overlay buffer, which requires uv to be an OverlayUnicodeItem.
        if (offset != -1)
        {
            // if the target has the expected length, we will just move the characters into the underlying overlay buffer directly

            byte[] buffer = ((OverlayUnicodeItem) uv).getContainer().buffer();

            // Each character takes two bytes, high byte first: 0 and then the ASCII code, which
            // forms a valid UTF-16 code unit for the sign and the digits.
            buffer[offset++] = 0;
            buffer[offset++] = (byte) sign;

            if (padCount > 0)
            {
                // The zeros fill padCount characters, that is padCount * 2 bytes, between the sign
                // and the digits.
                for (int ppi = offset, pplen = offset + padCount * 2; ppi < pplen; ppi += 2)
                {
                    buffer[ppi] = 0;
                    buffer[ppi + 1] = '0';
                }
                offset += padCount * 2;
            }

            int i = 0;
            for (int ppi = offset, pplen = offset + numberString.length() * 2; ppi < pplen; ppi += 2)
            {
                buffer[ppi] = 0;
                buffer[ppi + 1] = (byte) numberString.charAt(i++);
            }

            // Writing the buffer bypasses assignment, so the null status is set to 0 by hand
            // unless it is -2.
            if (uv.getNullStatus() != -2)
            {
                uv.setNullStatus(0);
            }
            return;
        }

        // otherwise, we will build the numeric value in a string builder and assign it to the target value uv

        StringBuilder buffer = new StringBuilder(len);
        buffer.append(sign);
        if (padCount > 0)
        {
            // Padding is cut as a suffix of the 50-zero literal, so padCount must not exceed 50.
            buffer.append("00000000000000000000000000000000000000000000000000".substring(50 - padCount));
        }
        buffer.append(numberString);
        // The built string goes through Assign.run, which applies the target's normal assignment
        // rules.
        com.ibm.javart.operations.Assign.run(thisRU, uv, buffer.toString());
    }

    public void convertNumberToUnicodeNum(Program thisRU, SmallintValue intVal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        // Sign and magnitude are separated so the padding can go between them.
        short value = intVal.getValue();
        char sign = '+';
        if (value < 0)
        {
            sign = '-';
            value = (short) -value;
        }
        // Smallint uses 6 characters, 5 digits and a sign. The target's own offset is passed
        // whatever its length.
        convertNumberToUnicodeNum(thisRU, Short.toString(value), sign, 6, uv, uv.getOffset());
    }

    public void convertNumberToUnicodeNum(Program thisRU, IntValue intVal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        int value = intVal.getValue();
        char sign = '+';
        if (value < 0)
        {
            sign = '-';
            value = -value;
        }
        // Int uses 11 characters: 10 digits and a sign.
        convertNumberToUnicodeNum(thisRU, Integer.toString(value), sign, 11, uv, uv.getOffset());
    }

    public void convertNumberToUnicodeNum(Program thisRU, BigintValue bigIntVal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        long value = bigIntVal.getValue();
        char sign = '+';
        if (value < 0)
        {
            sign = '-';
            value = -value;
        }
        // Bigint uses 20 characters: 19 digits and a sign.
        convertNumberToUnicodeNum(thisRU, Long.toString(value), sign, 20, uv, uv.getOffset());
    }

    public void convertNumberToUnicodeNum(Program thisRU, NumericValue decimal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        long value = decimal.getValue(thisRU);
        char sign = '+';
        if (value < 0)
        {
            sign = '-';
            value = -value;
        }
        int len = decimal.getLength() + 1; // account for sign
        // The direct path needs a target of exactly the digit count plus the sign; any other
        // length gets offset -1, which sends the value through Assign.run.
        int offset = (uv.getLength() == len) ? uv.getOffset() : -1;
        convertNumberToUnicodeNum(thisRU, Long.toString(value), sign, len, uv, offset);
    }

    public void convertNumberToUnicodeNum(Program thisRU, NumericDecValue decimal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        BigDecimal value = decimal.getValue(thisRU);
        char sign = '+';
        if (value.signum() == -1)
        {
            sign = '-';
            value = value.negate();
        }
        // Only the unscaled digits are written; the decimal point is implied by the item's
        // decimals.
        String numberString = value.unscaledValue().toString();
        int len = decimal.getLength() + 1; // account for sign
        int offset = (uv.getLength() == len) ? uv.getOffset() : -1;

        int padCount = len - numberString.length() - 1;
        // prefixLen zeros go before the digits and suffixLen after them, aligning the value's
        // scale with the item's decimals. For a 7-digit item with 2 decimals holding -12.5: digits
        // "125", len 8, padCount 4, prefixLen 4 - 2 + 1 = 3 and suffixLen 1, giving "-0001250".
        int prefixLen = padCount - decimal.getDecimals() + value.scale();
        int suffixLen = padCount - prefixLen;

        if (offset != -1)
        {
            // if the target has the expected length, we will just move the characters into the underlying overlay buffer directly

            byte[] buffer = ((OverlayUnicodeItem) uv).getContainer().buffer();

            buffer[offset++] = 0;
            buffer[offset++] = (byte) sign;

            if (prefixLen > 0)
            {
                for (int ppi = offset, pplen = offset + prefixLen * 2; ppi < pplen; ppi += 2)
                {
                    buffer[ppi] = 0;
                    buffer[ppi + 1] = '0';
                }
                offset += prefixLen * 2;
            }

            // offset is moved past the digit area first, so once the copy loop ends it already
            // points at the start of the suffix zeros.
            offset += numberString.length() * 2;

            int i = 0;
            for (int ppi = offset - numberString.length() * 2, pplen = offset; ppi < pplen; ppi += 2)
            {
                buffer[ppi] = 0;
                buffer[ppi + 1] = (byte) numberString.charAt(i++);
            }

            if (suffixLen > 0)
            {
                for (int ppi = offset, pplen = offset + suffixLen * 2; ppi < pplen; ppi += 2)
                {
                    buffer[ppi] = 0;
                    buffer[ppi + 1] = '0';
                }
            }
            // The same null-status rule as the shared helper applies after the direct write.
            if (uv.getNullStatus() != -2)
            {
                uv.setNullStatus(0);
            }
            return;
        }

        // otherwise, we will build a String in a StringBuilder and pass that to assign

        StringBuilder buffer = new StringBuilder(len);
        // The string path uses the same layout: sign, prefix zeros, unscaled digits, suffix zeros.
        buffer.append(sign);
        if (prefixLen > 0)
        {
            buffer.append("00000000000000000000000000000000000000000000000000".substring(50 - prefixLen));
        }
        buffer.append(numberString);
        if (suffixLen > 0)
        {
            buffer.append("00000000000000000000000000000000000000000000000000".substring(50 - suffixLen));
        }
        com.ibm.javart.operations.Assign.run(thisRU, uv, buffer.toString());
    }

    public void convertNumberToUnicodeNum(Program thisRU, SmallNumericValue decimal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        int value = decimal.getValue(thisRU);
        char sign = '+';
        if (value < 0)
        {
            sign = '-';
            value = -value;
        }
        int len = decimal.getLength() + 1; // account for sign
        int offset = (uv.getLength() == len) ? uv.getOffset() : -1;
        // Small numeric values are rendered through Integer.toString; the direct path needs a
        // target of the digit count plus the sign.
        convertNumberToUnicodeNum(thisRU, Integer.toString(value), sign, len, uv, offset);
    }

    public void convertNumberToUnicodeNum(Program thisRU, BigNumericValue decimal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        BigInteger value = decimal.getValue(thisRU);
        char sign = '+';
        if (value.signum() < 0)
        {
            sign = '-';
            value = value.negate();
        }
        int len = decimal.getLength() + 1; // account for sign
        int offset = (uv.getLength() == len) ? uv.getOffset() : -1;
        // The BigInteger magnitude is rendered by toString and padded like the other types.
        convertNumberToUnicodeNum(thisRU, value.toString(), sign, len, uv, offset);
    }

    public void convertUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, SmallintValue intValue)
        throws com.ibm.javart.JavartException
    {
        // Parses a signed Unicode number into a smallint, reading at most 5 digits after the sign
        // from the target's own offset; for example, "+00042" gives 42.
        com.ibm.javart.operations.Assign.run(thisRU, intValue, (short) this.convertUnicodeNumToInt(thisRU, uv, uv.getOffset(), uv.getLength(), "i;", 5));
    }

    public void convertUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, IntValue intValue)
        throws com.ibm.javart.JavartException
    {
        // The int target reads up to 10 digits.
        com.ibm.javart.operations.Assign.run(thisRU, intValue, this.convertUnicodeNumToInt(thisRU, uv, uv.getOffset(), uv.getLength(), "I;", 10));
    }

    // Throws a V6 handleable TypeCastException if a character is not a digit or the sign is not '+' or '-'
    private int convertUnicodeNumToInt(Program thisRU, com.ibm.javart.UnicodeValue uv, int offset, int len, String signature, int digitsNeeded)
        throws com.ibm.javart.JavartException
    {
        // Character 0 is the sign; characters 1 up to min(digitsNeeded, len - 1) are then
        // accumulated as decimal digits, and characters beyond that are ignored.
        int value = 0;
        if (offset == -1)
        {
            // String path, used when offset is -1: it reads the value's characters instead of the
            // buffer.
            String strvalue = uv.getValue();
            char sign = strvalue.charAt(0);
            for (int i = 1; i <= digitsNeeded && i < len; i++)
            {
                value *= 10;
                char c = strvalue.charAt(i);
                if (c < '0' || c > '9')
                {
                    this.throwV6HandleableTypeCastException(strvalue, "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
                }
                value += (c - '0');
            }
            // The sign is checked only after the digits, so a value with both a bad digit and a
            // bad sign reports the digit.
            if (sign == '-')
            {
                value = -value;
            }
            else
            if (sign != '+')
            {
                this.throwV6HandleableTypeCastException(strvalue, "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
            }
            return value;
        }

        // optimized scenario, we will read the characters directly from the Overlay buffer

        byte[] buffer = ((OverlayUnicodeItem) uv).getContainer().buffer();

        // Rebuilds each UTF-16 code unit from a high and a low byte. Masking the low byte with 255
        // keeps sign extension from spilling into the high byte.
        char sign = (char) (buffer[offset++] << 8 | (buffer[offset++]) & 255);
        for (int i = 1; i <= digitsNeeded && i < len; i++)
        {
            value *= 10;
            char c = (char) (buffer[offset++] << 8 | (buffer[offset++]) & 255);
            if (c < '0' || c > '9')
            {
                this.throwV6HandleableTypeCastException(uv.getValue(), "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
            }
            value += (c - '0');
        }
        if (sign == '-')
        {
            value = -value;
        }
        else
        if (sign != '+')
        {
            this.throwV6HandleableTypeCastException(uv.getValue(), "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
        }
        return value;
    }

    public void convertUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, BigintValue bintValue)
        throws com.ibm.javart.JavartException
    {
        // The bigint target reads up to 19 digits through the long parser.
        com.ibm.javart.operations.Assign.run(thisRU, bintValue, this.convertUnicodeNumToLong(thisRU, uv, uv.getOffset(), uv.getLength(), "B;", 19));
    }

    // Throws a V6 handleable TypeCastException if a character is not a digit or the sign is not '+' or '-'
    private long convertUnicodeNumToLong(Program thisRU, com.ibm.javart.UnicodeValue uv, int offset, int len, String signature, int digitsNeeded)
        throws com.ibm.javart.JavartException
    {
        // Same parsing rules as convertUnicodeNumToInt, but the digits are accumulated in a long.
        long value = 0;
        if (offset == -1)
        {
            String strvalue = uv.getValue();
            char sign = strvalue.charAt(0);
            for (int i = 1; i <= digitsNeeded && i < len; i++)
            {
                value *= 10;
                char c = strvalue.charAt(i);
                if (c < '0' || c > '9')
                {
                    this.throwV6HandleableTypeCastException(strvalue, "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
                }
                value += (c - '0');
            }
            if (sign == '-')
            {
                value = -value;
            }
            else
            if (sign != '+')
            {
                this.throwV6HandleableTypeCastException(strvalue, "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
            }
            return value;
        }

        // the optimized scenario of directly reading characters from the Overlay buffer

        byte[] buffer = ((OverlayUnicodeItem) uv).getContainer().buffer();
        char sign = (char) (buffer[offset++] << 8 | (buffer[offset++]) & 255);
        for (int i = 1; i <= digitsNeeded && i < len; i++)
        {
            value *= 10;
            char c = (char) (buffer[offset++] << 8 | (buffer[offset++]) & 255);
            if (c < '0' || c > '9')
            {
                this.throwV6HandleableTypeCastException(uv.getValue(), "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
            }
            value += (c - '0');
        }
        if (sign == '-')
        {
            value = -value;
        }
        else
        if (sign != '+')
        {
            this.throwV6HandleableTypeCastException(uv.getValue(), "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
        }
        return value;
    }

    public void convertUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, NumericValue decValue)
        throws com.ibm.javart.JavartException
    {
        // An even digit count is raised by one, so num(4) reads up to 5 digits and uses the direct
        // path only for a 6-character target.
        int len = decValue.getLength();
        if (len % 2 == 0)
        {
            len++;
        }
        // uv.getLength() still bounds the loop, so a shorter target yields fewer digits.
        com.ibm.javart.operations.Assign.run(thisRU, decValue, this.convertUnicodeNumToLong(thisRU, uv, (uv.getLength() == len + 1) ? uv.getOffset() : -1, uv.getLength(), decValue.signature(), len));
    }

    public void convertUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, NumericDecValue decValue)
        throws com.ibm.javart.JavartException
    {
        int len = decValue.getLength();
        // Length 32 is kept as it is; other even lengths are raised by one, as for NumericValue.
        if (len != 32 && len % 2 == 0)
        {
            len++;
        }
        BigInteger intValue = this.convertUnicodeNumToBI(thisRU, uv, (uv.getLength() == len + 1) ? uv.getOffset() : -1, uv.getLength(), decValue.signature(), len);
        // The digits form the unscaled integer and the item's decimals become the scale, so
        // "+0001250" read into 2 decimals gives 12.50.
        com.ibm.javart.operations.Assign.run(thisRU, decValue, new BigDecimal(intValue, decValue.getDecimals()));
    }

    public void convertUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, BinDecValue binDecValue)
        throws com.ibm.javart.JavartException
    {
        int len = binDecValue.getLength() + 1; // needs one extra for sign as it is a unicode string
        // After the sign slot is added, an even count is raised by one: a length of 9 gives 10,
        // then 11, and takes the int path, while 18 gives 19 and takes the BigInteger path.
        if (len % 2 == 0)
        {
            len++;
        }

        // The direct path requires a target one character longer than len.
        int offset = (uv.getLength() == len + 1) ? uv.getOffset() : -1;

        if (len == 19) // corresponds to 18 + sign
        {
            BigInteger intValue = this.convertUnicodeNumToBI(thisRU, uv, offset, uv.getLength(), binDecValue.signature(), len);
            com.ibm.javart.operations.Assign.run(thisRU, binDecValue, new BigDecimal(intValue, binDecValue.getDecimals()));
        }
        else
        {
            // Every adjusted length other than 19 is parsed as an int and then scaled by the
            // item's decimals.
            int intValue = this.convertUnicodeNumToInt(thisRU, uv, offset, uv.getLength(), binDecValue.signature(), len);
            com.ibm.javart.operations.Assign.run(thisRU, binDecValue, BigDecimal.valueOf(intValue, binDecValue.getDecimals()));
        }
    }

    public void convertUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, SmallNumericValue decValue)
        throws com.ibm.javart.JavartException
    {
        int len = decValue.getLength();
        if (len % 2 == 0)
        {
            len++;
        }
        // Parsed as an int, with the odd-rounded length as the digit limit.
        com.ibm.javart.operations.Assign.run(thisRU, decValue, this.convertUnicodeNumToInt(thisRU, uv, (uv.getLength() == len + 1) ? uv.getOffset() : -1, uv.getLength(), decValue.signature(), len));
    }

    public void convertUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, BigNumericValue decValue)
        throws com.ibm.javart.JavartException
    {
        int len = decValue.getLength();
        if (len != 32 && len % 2 == 0)
        {
            len++;
        }

        // BigNumeric targets receive the BigInteger directly, with no scale applied.
        com.ibm.javart.operations.Assign.run(thisRU, decValue, this.convertUnicodeNumToBI(thisRU, uv, (uv.getLength() == len + 1) ? uv.getOffset() : -1, uv.getLength(), decValue.signature(), len));
    }

    // Throws a V6 handleable TypeCastException if a character is not a digit or the sign is not '+' or '-'
    private BigInteger convertUnicodeNumToBI(Program thisRU, com.ibm.javart.UnicodeValue uv, int offset, int len, String signature, int digitsNeeded)
        throws com.ibm.javart.JavartException
    {
        // BigInteger version of the signed parser, for digit counts that do not fit an int or a
        // long.
        BigInteger value = BigInteger.ZERO;
        if (offset == -1)
        {
            String strvalue = uv.getValue();
            char sign = strvalue.charAt(0);
            for (int i = 1; i <= digitsNeeded && i < len; i++)
            {
                value = value.multiply(Constants.BIG_INTEGER_10);
                char c = strvalue.charAt(i);
                if (c < '0' || c > '9')
                {
                    this.throwV6HandleableTypeCastException(strvalue, "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
                }
                value = value.add(BigInteger.valueOf(c - '0'));
            }
            if (sign == '-')
            {
                value = value.negate();
            }
            else
            if (sign != '+')
            {
                this.throwV6HandleableTypeCastException(strvalue, "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
            }
            return value;
        }

        // optimized scenario

        byte[] buffer = ((OverlayUnicodeItem) uv).getContainer().buffer();
        // Uses the same two-byte decoding of each character as the int and long parsers.
        char sign = (char) (buffer[offset++] << 8 | (buffer[offset++]) & 255);
        for (int i = 1; i <= digitsNeeded && i < len; i++)
        {
            value = value.multiply(Constants.BIG_INTEGER_10);
            char c = (char) (buffer[offset++] << 8 | (buffer[offset++]) & 255);
            if (c < '0' || c > '9')
            {
                this.throwV6HandleableTypeCastException(uv.getValue(), "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
            }
            value = value.add(BigInteger.valueOf(c - '0'));
        }
        if (sign == '-')
        {
            value = value.negate();
        }
        else
        if (sign != '+')
        {
            this.throwV6HandleableTypeCastException(uv.getValue(), "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
        }
        return value;
    }

    // unsigned unicode cast functions

    public void convertNumberToUnsignedUnicodeNum(Program thisRU, SmallintValue intVal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        // The unsigned forms drop the sign and write the magnitude with no sign character, in 5
        // digits for smallint.
        short value = intVal.getValue();
        if (value < 0)
        {
            value = (short) -value;
        }
        convertNumberToUnsignedUnicodeNum(thisRU, Short.toString(value), 5, uv, uv.getOffset());
    }

    public void convertNumberToUnsignedUnicodeNum(Program thisRU, IntValue intVal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        int value = intVal.getValue();
        if (value < 0)
        {
            value = -value;
        }
        // 10 digits for int.
        convertNumberToUnsignedUnicodeNum(thisRU, Integer.toString(value), 10, uv, uv.getOffset());
    }

    public void convertNumberToUnsignedUnicodeNum(Program thisRU, BigintValue bigIntVal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        long value = bigIntVal.getValue();
        if (value < 0)
        {
            value = -value;
        }
        // 19 digits for bigint.
        convertNumberToUnsignedUnicodeNum(thisRU, Long.toString(value), 19, uv, uv.getOffset());
    }

    public void convertNumberToUnsignedUnicodeNum(Program thisRU, NumericValue decimal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        long value = decimal.getValue(thisRU);
        if (value < 0)
        {
            value = -value;
        }
        int len = decimal.getLength();
        // There is no sign slot here, so the direct path needs a target exactly as long as the
        // item's digit count.
        int offset = (uv.getLength() == len) ? uv.getOffset() : -1;
        convertNumberToUnsignedUnicodeNum(thisRU, Long.toString(value), len, uv, offset);
    }

    public void convertNumberToUnsignedUnicodeNum(Program thisRU, NumericDecValue decimal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        BigDecimal value = decimal.getValue(thisRU);
        if (value.signum() == -1)
        {
            value = value.negate();
        }
        String numberString = value.unscaledValue().toString();

        int len = decimal.getLength();
        int offset = (uv.getLength() == len) ? uv.getOffset() : -1;

        // padCount has no sign slot in the unsigned form. The prefix and suffix zeros are split as
        // in the signed version: -12.5 in 7 digits with 2 decimals gives "0001250".
        int padCount = len - numberString.length();
        int prefixLen = padCount - decimal.getDecimals() + value.scale();
        int suffixLen = padCount - prefixLen;

        if (offset != -1)
        {
            // if the target has the expected length, we will just move the characters into the underlying overlay buffer directly

            byte[] buffer = ((OverlayUnicodeItem) uv).getContainer().buffer();

            if (prefixLen > 0)
            {
                for (int ppi = offset, pplen = offset + prefixLen * 2; ppi < pplen; ppi += 2)
                {
                    buffer[ppi] = 0;
                    buffer[ppi + 1] = '0';
                }
                offset += prefixLen * 2;
            }

            // The digit loop starts at the advanced offset minus the digit bytes, which leaves
            // offset at the start of the suffix.
            offset += numberString.length() * 2;

            int i = 0;
            for (int ppi = offset - numberString.length() * 2, pplen = offset; ppi < pplen; ppi += 2)
            {
                buffer[ppi] = 0;
                buffer[ppi + 1] = (byte) numberString.charAt(i++);
            }

            if (suffixLen > 0)
            {
                for (int ppi = offset, pplen = offset + suffixLen * 2; ppi < pplen; ppi += 2)
                {
                    buffer[ppi] = 0;
                    buffer[ppi + 1] = '0';
                }
            }
            if (uv.getNullStatus() != -2)
            {
                uv.setNullStatus(0);
            }
            return;
        }

        // otherwise, we will build a String in a StringBuilder and pass that to assign

        StringBuilder buffer = new StringBuilder(len);
        // String path: prefix zeros, unscaled digits, then suffix zeros, with no sign.
        if (prefixLen > 0)
        {
            buffer.append("00000000000000000000000000000000000000000000000000".substring(50 - prefixLen));
        }
        buffer.append(numberString);
        if (suffixLen > 0)
        {
            buffer.append("00000000000000000000000000000000000000000000000000".substring(50 - suffixLen));
        }
        com.ibm.javart.operations.Assign.run(thisRU, uv, buffer.toString());
    }

    public void convertNumberToUnsignedUnicodeNum(Program thisRU, SmallNumericValue decimal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        int value = decimal.getValue(thisRU);
        if (value < 0)
        {
            value = -value;
        }
        int len = decimal.getLength();
        int offset = (uv.getLength() == len) ? uv.getOffset() : -1;
        // Small numeric magnitudes use Integer.toString, with the same exact-length rule for the
        // direct path.
        convertNumberToUnsignedUnicodeNum(thisRU, Integer.toString(value), len, uv, offset);
    }

    public void convertNumberToUnsignedUnicodeNum(Program thisRU, BigNumericValue decimal, com.ibm.javart.UnicodeValue uv)
        throws com.ibm.javart.JavartException
    {
        BigInteger value = decimal.getValue(thisRU);
        if (value.signum() == -1)
        {
            value = value.negate();
        }
        int len = decimal.getLength();
        int offset = (uv.getLength() == len) ? uv.getOffset() : -1;
        // BigInteger magnitudes use toString, with the same exact-length rule.
        convertNumberToUnsignedUnicodeNum(thisRU, value.toString(), len, uv, offset);
    }

    // used by above cast functions
    private void convertNumberToUnsignedUnicodeNum(Program thisRU, String numberString, int len, com.ibm.javart.UnicodeValue uv, int offset)
        throws com.ibm.javart.JavartException
    {
        if (offset != -1)
        {
            // if the target has the expected length, we will just move the characters into the underlying overlay buffer directly
            int padCount = len - numberString.length();
            byte[] buffer = ((OverlayUnicodeItem) uv).getContainer().buffer();
            if (padCount > 0)
            {
                for (int ppi = offset, pplen = offset + padCount * 2; ppi < pplen; ppi += 2)
                {
                    buffer[ppi] = 0;
                    buffer[ppi + 1] = '0';
                }
                offset += padCount * 2;
            }
            int i = 0;
            // The bound (len - padCount) * 2 equals twice the digit count, so exactly the digits
            // are copied after the zeros.
            for (int ppi = offset, pplen = offset + (len - padCount) * 2; ppi < pplen; ppi += 2)
            {
                buffer[ppi] = 0;
                buffer[ppi + 1] = (byte) numberString.charAt(i++);
            }
            if (uv.getNullStatus() != -2)
            {
                uv.setNullStatus(0);
            }
            return;
        }

        // in the other case, we will build the numeric value in a string builder and assign it to the target value uv
        int padCount = len - numberString.length();
        StringBuilder buffer = new StringBuilder(len);
        if (padCount > 0)
        {
            buffer.append("00000000000000000000000000000000000000000000000000".substring(50 - padCount));
        }
        buffer.append(numberString);
        com.ibm.javart.operations.Assign.run(thisRU, uv, buffer.toString());
    }

    // unsigned unicode to number casts; they throw a V6 handleable exception on a non-digit
    public void convertUnsignedUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, SmallintValue intValue)
        throws com.ibm.javart.JavartException
    {
        // Reads characters as unsigned digits from the target's own offset, with 5 as the smallint
        // digit limit.
        com.ibm.javart.operations.Assign.run(thisRU, intValue, (short) this.convertUnsignedUnicodeNumToInt(thisRU, uv, uv.getOffset(), uv.getLength(), "i;", 5));
    }

    public void convertUnsignedUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, IntValue intValue)
        throws com.ibm.javart.JavartException
    {
        com.ibm.javart.operations.Assign.run(thisRU, intValue, this.convertUnsignedUnicodeNumToInt(thisRU, uv, uv.getOffset(), uv.getLength(), "I;", 10));
    }

    // Throws a V6 handleable TypeCastException if a character is not a digit
    private int convertUnsignedUnicodeNumToInt(Program thisRU, com.ibm.javart.UnicodeValue uv, int offset, int len, String signature, int digitsNeeded)
        throws com.ibm.javart.JavartException
    {
        // Unlike the signed parser, there is no sign slot: characters from index 0 up to
        // min(digitsNeeded, len - 1) are read, so "00042" gives 42.
        int value = 0;
        if (offset == -1)
        {
            String strvalue = uv.getValue();
            for (int i = 0; i <= digitsNeeded && i < len; i++)
            {
                value *= 10;
                char c = strvalue.charAt(i);
                if (c < '0' || c > '9')
                {
                    this.throwV6HandleableTypeCastException(strvalue, "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
                }
                value += (c - '0');
            }
            return value;
        }

        // this is the optimized scenario, we use the byte buffer directly

        byte[] buffer = ((OverlayUnicodeItem) uv).getContainer().buffer();
        for (int i = 0; i <= digitsNeeded && i < len; i++)
        {
            value *= 10;
            char c = (char) (buffer[offset++] << 8 | (buffer[offset++]) & 255);
            if (c < '0' || c > '9')
            {
                this.throwV6HandleableTypeCastException(uv.getValue(), "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
            }
            value += (c - '0');
        }
        return value;
    }

    public void convertUnsignedUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, BigintValue bintValue)
        throws com.ibm.javart.JavartException
    {
        // 19 is the digit limit for bigint.
        com.ibm.javart.operations.Assign.run(thisRU, bintValue, this.convertUnsignedUnicodeNumToLong(thisRU, uv, uv.getOffset(), uv.getLength(), "B;", 19));
    }

    // Throws a V6 handleable TypeCastException if a character is not a digit
    private long convertUnsignedUnicodeNumToLong(Program thisRU, com.ibm.javart.UnicodeValue uv, int offset, int len, String signature, int digitsNeeded)
        throws com.ibm.javart.JavartException
    {
        // Same unsigned parsing rules as the int helper, accumulated in a long.
        long value = 0;
        if (offset == -1)
        {
            String strvalue = uv.getValue();
            for (int i = 0; i <= digitsNeeded && i < len; i++)
            {
                value *= 10;
                char c = strvalue.charAt(i);
                if (c < '0' || c > '9')
                {
                    this.throwV6HandleableTypeCastException(strvalue, "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
                }
                value += (c - '0');
            }
            return value;
        }

        // optimized scenario again

        byte[] buffer = ((OverlayUnicodeItem) uv).getContainer().buffer();
        for (int i = 0; i <= digitsNeeded && i < len; i++)
        {
            value *= 10;
            char c = (char) (buffer[offset++] << 8 | (buffer[offset++]) & 255);
            if (c < '0' || c > '9')
            {
                this.throwV6HandleableTypeCastException(uv.getValue(), "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
            }
            value += (c - '0');
        }
        return value;
    }

    public void convertUnsignedUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, NumericValue decValue)
        throws com.ibm.javart.JavartException
    {
        // The digit count gets the same odd rounding as in the signed NumericValue cast, and the
        // direct path again needs a target one character longer than that count.
        int len = decValue.getLength();
        if (len % 2 == 0)
        {
            len++;
        }
        com.ibm.javart.operations.Assign.run(thisRU, decValue, this.convertUnsignedUnicodeNumToLong(thisRU, uv, (uv.getLength() == len + 1) ? uv.getOffset() : -1, uv.getLength(), decValue.signature(), len));
    }

    public void convertUnsignedUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, NumericDecValue decValue)
        throws com.ibm.javart.JavartException
    {
        // Length 32 is exempt from the rounding; the digits become the unscaled value at the
        // item's decimals.
        int len = decValue.getLength();
        if (len != 32 && len % 2 == 0)
        {
            len++;
        }
        BigInteger intValue = this.convertUnsignedUnicodeNumToBI(thisRU, uv, (uv.getLength() == len + 1) ? uv.getOffset() : -1, uv.getLength(), decValue.signature(), len);
        com.ibm.javart.operations.Assign.run(thisRU, decValue, new BigDecimal(intValue, decValue.getDecimals()));
    }

    public void convertUnsignedUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, BinDecValue binDecValue)
        throws com.ibm.javart.JavartException
    {
        // The length is raised by one, and only 10 is raised further, to 11. A result of 19
        // selects the BigInteger parser, and any other length the int parser.
        int len = binDecValue.getLength() + 1;
        if (len == 10)
        {
            len++;
        }
        int offset = (uv.getLength() == len + 1) ? uv.getOffset() : -1;
        if (len == 19)
        {
            BigInteger intValue = this.convertUnsignedUnicodeNumToBI(thisRU, uv, offset, uv.getLength(), binDecValue.signature(), len);
            com.ibm.javart.operations.Assign.run(thisRU, binDecValue, new BigDecimal(intValue, binDecValue.getDecimals()));
            return;
        }

        int intValue = this.convertUnsignedUnicodeNumToInt(thisRU, uv, offset, uv.getLength(), binDecValue.signature(), len);
        com.ibm.javart.operations.Assign.run(thisRU, binDecValue, BigDecimal.valueOf(intValue, binDecValue.getDecimals()));
    }

    public void convertUnsignedUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, SmallNumericValue decValue)
        throws com.ibm.javart.JavartException
    {
        int len = decValue.getLength();
        if (len % 2 == 0)
        {
            len++;
        }
        com.ibm.javart.operations.Assign.run(thisRU, decValue, this.convertUnsignedUnicodeNumToInt(thisRU, uv, (uv.getLength() == len + 1) ? uv.getOffset() : -1, uv.getLength(), decValue.signature(), len));
    }

    public void convertUnsignedUnicodeNumToNumber(Program thisRU, com.ibm.javart.UnicodeValue uv, BigNumericValue decValue)
        throws com.ibm.javart.JavartException
    {
        int len = decValue.getLength();
        if (len != 32 && len % 2 == 0)
        {
            len++;
        }
        com.ibm.javart.operations.Assign.run(thisRU, decValue, this.convertUnsignedUnicodeNumToBI(thisRU, uv, (uv.getLength() == len + 1) ? uv.getOffset() : -1, uv.getLength(), decValue.signature(), len));
    }

    // Throws a V6 handleable TypeCastException if a character is not a digit
    private BigInteger convertUnsignedUnicodeNumToBI(Program thisRU, com.ibm.javart.UnicodeValue uv, int offset, int len, String signature, int digitsNeeded)
        throws com.ibm.javart.JavartException
    {
        // BigInteger form of the unsigned parser, reading from index 0 with no sign.
        BigInteger value = BigInteger.ZERO;
        if (offset == -1)
        {
            String strvalue = uv.getValue();
            for (int i = 0; i <= digitsNeeded && i < len; i++)
            {
                value = value.multiply(Constants.BIG_INTEGER_10);
                char c = strvalue.charAt(i);
                if (c < '0' || c > '9')
                {
                    this.throwV6HandleableTypeCastException(strvalue, "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
                }
                value = value.add(BigInteger.valueOf(c - '0'));
            }
            return value;
        }

        // this is the optimization of directly using the bytes from the Overlay buffer

        byte[] buffer = ((OverlayUnicodeItem) uv).getContainer().buffer();
        for (int i = 0; i <= digitsNeeded && i < len; i++)
        {
            value = value.multiply(Constants.BIG_INTEGER_10);
            char c = (char) (buffer[offset++] << 8 | (buffer[offset++]) & 255);
            if (c < '0' || c > '9')
            {
                this.throwV6HandleableTypeCastException(uv.getValue(), "UnicodeNumber", com.ibm.javart.util.JavartUtil.getEglTypeFromSignature(signature), thisRU);
            }
            value = value.add(BigInteger.valueOf(c - '0'));
        }
        return value;
    }

    public void convertBidi(Program thisRU, JavartSerializable item, IntValue intValue, String printDirection)
        throws com.ibm.javart.JavartException
    {
        // Passes "L" when intValue is 1 and "R" for any other value, together with printDirection,
        // to the caller's _convert.
        thisRU._convert(item, (intValue.getValue() == 1 ? "L" : "R"), printDirection);
    }

    public void convertStringToEncodedText(Program thisRU, String source, String encoding, CharValue target)
        throws com.ibm.javart.JavartException
    {
        try
        {
            // Encodes with the named charset. An unknown name raises UnsupportedEncodingException,
            // which is turned into EGL0117E below.
            byte[] sourcebytes = source.getBytes(encoding);
            // Shorter results are padded up to the target length; longer results are passed on
            // without being cut here.
            if (sourcebytes.length < target.getLength())
            {
                byte[] nbytes = new byte[target.getLength()];
                System.arraycopy(sourcebytes, 0, nbytes, 0, sourcebytes.length);
                // The fill byte is the first byte of a blank encoded in the same charset, so it is
                // a blank in the target's character set.
                byte fill = (" ").getBytes(encoding)[0];
                for (int i = sourcebytes.length; i < nbytes.length; i++)
                {
                    nbytes[i] = fill;
                }
                sourcebytes = nbytes;
            }
            target.setValue(sourcebytes);
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            com.ibm.javart.util.JavartUtil.throwRuntimeException(
                "EGL0117E",
                com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0117E", new Object[] { "SysLib.convertStringToEncodedText", uee }),
                thisRU);
        }
    }

    public void convertStringToEncodedText(Program thisRU, String source, String encoding, DbcharValue target)
        throws com.ibm.javart.JavartException
    {
        try
        {
            byte[] sourcebytes = source.getBytes(encoding);
            // DBCHAR capacity is measured in bytes through sizeInBytes.
            if (sourcebytes.length < target.sizeInBytes())
            {
                byte[] nbytes = new byte[target.sizeInBytes()];
                System.arraycopy(sourcebytes, 0, nbytes, 0, sourcebytes.length);
                // Pads with the ideographic space U+3000, writing the first two bytes of its
                // encoding into each pair of free positions.
                byte[] fillbytes = ("\u3000").getBytes(encoding);
                for (int i = sourcebytes.length; i < nbytes.length; i += 2)
                {
                    nbytes[i] = fillbytes[0];
                    nbytes[i + 1] = fillbytes[1];
                }
                sourcebytes = nbytes;
            }
            target.setValue(sourcebytes);
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            com.ibm.javart.util.JavartUtil.throwRuntimeException(
                "EGL0117E",
                com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0117E", new Object[] { "SysLib.convertStringToEncodedText", uee }),
                thisRU);
        }
    }

    public void convertStringToEncodedText(Program thisRU, String source, String encoding, MbcharValue target)
        throws com.ibm.javart.JavartException
    {
        try
        {
            // MBCHAR follows the same single-byte blank fill and passes the run unit to setValue.
            byte[] sourcebytes = source.getBytes(encoding);
            if (sourcebytes.length < target.getLength())
            {
                byte[] nbytes = new byte[target.getLength()];
                System.arraycopy(sourcebytes, 0, nbytes, 0, sourcebytes.length);
                byte fill = (" ").getBytes(encoding)[0];
                for (int i = sourcebytes.length; i < nbytes.length; i++)
                {
                    nbytes[i] = fill;
                }
                sourcebytes = nbytes;
            }
            target.setValue(sourcebytes, thisRU);
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            com.ibm.javart.util.JavartUtil.throwRuntimeException(
                "EGL0117E",
                com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0117E", new Object[] { "SysLib.convertStringToEncodedText", uee }),
                thisRU);
        }
    }

    public StringValue convertEncodedTextToString(Program thisRU, CharValue source, String encoding)
        throws com.ibm.javart.JavartException
    {
        // Builds a new string item and decodes the source's bytes with the named charset into it.
        StringValue returnedString = com.ibm.javart.util.ItemFactory.createString("convertEncodedTextToString", false);
        try
        {
            returnedString.setValue(new String(source.getValue(), encoding));
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            com.ibm.javart.util.JavartUtil.throwRuntimeException(
                "EGL0117E",
                com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0117E", new Object[] { "SysLib.convertEncodedTextToString", uee }),
                thisRU);
        }
        return returnedString;
    }

    public StringValue convertEncodedTextToString(Program thisRU, DbcharValue source, String encoding)
        throws com.ibm.javart.JavartException
    {
        // Same decoding for DBCHAR source bytes.
        StringValue returnedString = com.ibm.javart.util.ItemFactory.createString("convertEncodedTextToString", false);
        try
        {
            returnedString.setValue(new String(source.getValue(), encoding));
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            com.ibm.javart.util.JavartUtil.throwRuntimeException(
                "EGL0117E",
                com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0117E", new Object[] { "SysLib.convertEncodedTextToString", uee }),
                thisRU);
        }
        return returnedString;
    }

    public StringValue convertEncodedTextToString(Program thisRU, MbcharValue source, String encoding)
        throws com.ibm.javart.JavartException
    {
        // Same decoding for MBCHAR source bytes.
        StringValue returnedString = com.ibm.javart.util.ItemFactory.createString("convertEncodedTextToString", false);
        try
        {
            returnedString.setValue(new String(source.getValue(), encoding));
        }
        catch (java.io.UnsupportedEncodingException uee)
        {
            com.ibm.javart.util.JavartUtil.throwRuntimeException(
                "EGL0117E",
                com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0117E", new Object[] { "SysLib.convertEncodedTextToString", uee }),
                thisRU);
        }
        return returnedString;
    }

    /**
     * Never returns normally. It builds a TypeCastException record with message EGL0102E and the
     * from value, from type and target type, marks its exception as V6-handleable and throws it,
     * so a parser loop that calls it never goes past the bad character.
     */
    private void throwV6HandleableTypeCastException(String fromValue, String fromType, String toType, Program thisRU)
        throws com.ibm.javart.JavartException
    {
        String message = com.ibm.javart.util.JavartUtil.errorMessage(thisRU, "EGL0102E", new String[] { fromValue, fromType, toType });
        TypeCastException temp = new TypeCastException("TypeCastException", null, thisRU);
        temp.message.setValue(message);
        temp.messageID.setValue("EGL0102E");
        temp.castToName.setValue(toType);
        temp.actualTypeName.setValue(fromType);
        TypeCastException_Ex exception = (TypeCastException_Ex) temp.exception();
        exception.setV6Handleable(true);
        throw exception;
    }
}
