package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BlobValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.Constants;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.ExternalTypeFieldBase;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayBigNumericItem;
import com.ibm.javart.OverlayBigintItem;
import com.ibm.javart.OverlayBinDecItem;
import com.ibm.javart.OverlayBooleanItem;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayDateItem;
import com.ibm.javart.OverlayDbcharItem;
import com.ibm.javart.OverlayFloatItem;
import com.ibm.javart.OverlayHexItem;
import com.ibm.javart.OverlayIntItem;
import com.ibm.javart.OverlayMbcharItem;
import com.ibm.javart.OverlayMonthIntervalItem;
import com.ibm.javart.OverlayNumericDecItem;
import com.ibm.javart.OverlayNumericItem;
import com.ibm.javart.OverlaySecondIntervalItem;
import com.ibm.javart.OverlaySmallNumericItem;
import com.ibm.javart.OverlaySmallfloatItem;
import com.ibm.javart.OverlaySmallintItem;
import com.ibm.javart.OverlayStorage;
import com.ibm.javart.OverlayTimeItem;
import com.ibm.javart.OverlayUnicodeItem;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.Storage;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BinDecArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.DbcharArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.FixedArrayArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.MbcharArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.arrays.SmallNumericArray;
import com.ibm.javart.arrays.SmallfloatArray;
import com.ibm.javart.arrays.SmallintArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.arrays.TimeArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.flat.FlatNumericItem;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;

/**
 * This class represents the setEmpty operation.
 * 
 */
public class SetEmpty
{
    /**
     * This class is not instantiable
     */
    private SetEmpty()
    {
    }

    /**
     * Throws an error if the target is null.
     * @throws JavartException
     */
    static private void checkNilReference( Program part, Object receiver )
        throws JavartException
    {
        // A null target is reported as a null-value error before any dispatch, so no overload has
        // to test for null itself.
        if ( receiver == null )
        {
            JavartUtil.throwNullValueException( part );
        }
    }

    /**
     * Sets the given target to its empty value.
     * 
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException if an unexpected error occurs
     */
    public static void run( Program part, Object target )
        throws JavartException
    {
        checkNilReference( part, target );

        if ( target instanceof Value )
        {
            // Type codes 1 and 22 both go to the StringValue overload. A Value whose code has no
            // case falls out of the switch and reaches the EGL0055E error at the end.
            switch ( ((Value) target).getValueType() )
            {
            case 1:
            case 22:
                run( part, (StringValue) target );
                return;
            case 2:
                run( part, (CharValue) target );
                return;
            case 3:
                run( part, (MbcharValue) target );
                return;
            case 4:
                run( part, (DbcharValue) target );
                return;
            case 5:
                run( part, (UnicodeValue) target );
                return;
            case 6:
                run( part, (HexValue) target );
                return;
            case 7:
                run( part, (SmallintValue) target );
                return;
            case 8:
                run( part, (IntValue) target );
                return;
            case 9:
                run( part, (BigintValue) target );
                return;
            case 10:
                run( part, (BinDecValue) target );
                return;
            case 11:
                run( part, (FloatValue) target );
                return;
            case 12:
                run( part, (SmallfloatValue) target );
                return;
            case 13:
                run( part, (SmallNumericValue) target );
                return;
            case 14:
                run( part, (NumericValue) target );
                return;
            case 15:
                run( part, (BigNumericValue) target );
                return;
            case 16:
                run( part, (NumericDecValue) target );
                return;
            case 17:
                run( part, (DateValue) target );
                return;
            case 18:
                run( part, (TimeValue) target );
                return;
            case 19:
                run( part, (TimestampValue) target );
                return;
            case 20:
                run( part, (BlobValue) target );
                return;
            case 21:
                run( part, (ClobValue) target );
                return;
            case 23:
                run( part, (MonthIntervalValue) target );
                return;
            case 24:
                run( part, (SecondIntervalValue) target );
                return;
            case 25:
                run( part, (BooleanValue) target );
                return;
            }
        }
        else if ( target instanceof Container )
        {
            run( part, (Container) target );
            return;
        }
        else if ( target instanceof Reference )
        {
            run( part, (Reference) target );
            return;
        }
        else if ( target instanceof DynamicArray )
        {
            // The first matching instanceof test wins. If one of these array classes extends
            // another, the subclass test must stay above the superclass test.
            if ( target instanceof ContainerArray )
            {
                run( part, (ContainerArray) target );
                return;
            }
            if ( target instanceof BigintArray )
            {
                run( part, (BigintArray) target );
                return;
            }
            if ( target instanceof BigNumericArray )
            {
                run( part, (BigNumericArray) target );
                return;
            }
            if ( target instanceof BinDecArray )
            {
                run( part, (BinDecArray) target );
                return;
            }
            if ( target instanceof BooleanArray )
            {
                run( part, (BooleanArray) target );
                return;
            }
            if ( target instanceof CharArray )
            {
                run( part, (CharArray) target );
                return;
            }
            if ( target instanceof DateArray )
            {
                run( part, (DateArray) target );
                return;
            }
            if ( target instanceof DbcharArray )
            {
                run( part, (DbcharArray) target );
                return;
            }
            if ( target instanceof FloatArray )
            {
                run( part, (FloatArray) target );
                return;
            }
            if ( target instanceof HexArray )
            {
                run( part, (HexArray) target );
                return;
            }
            if ( target instanceof IntArray )
            {
                run( part, (IntArray) target );
                return;
            }
            if ( target instanceof MbcharArray )
            {
                run( part, (MbcharArray) target );
                return;
            }
            if ( target instanceof MonthIntervalArray )
            {
                run( part, (MonthIntervalArray) target );
                return;
            }
            if ( target instanceof NumericArray )
            {
                run( part, (NumericArray) target );
                return;
            }
            if ( target instanceof NumericDecArray )
            {
                run( part, (NumericDecArray) target );
                return;
            }
            if ( target instanceof SecondIntervalArray )
            {
                run( part, (SecondIntervalArray) target );
                return;
            }
            if ( target instanceof SmallfloatArray )
            {
                run( part, (SmallfloatArray) target );
                return;
            }
            if ( target instanceof SmallintArray )
            {
                run( part, (SmallintArray) target );
                return;
            }
            if ( target instanceof SmallNumericArray )
            {
                run( part, (SmallNumericArray) target );
                return;
            }
            if ( target instanceof StringArray )
            {
                run( part, (StringArray) target );
                return;
            }
            if ( target instanceof TimeArray )
            {
                run( part, (TimeArray) target );
                return;
            }
            if ( target instanceof TimestampArray )
            {
                run( part, (TimestampArray) target );
                return;
            }
            if ( target instanceof UnicodeArray )
            {
                run( part, (UnicodeArray) target );
                return;
            }
            if ( target instanceof FixedArrayArray )
            {
                run( part, (FixedArrayArray) target );
                return;
            }

            if ( target instanceof ReferenceArray )
            {
                run( part, (ReferenceArray) target );
                return;
            }
        }
        else if ( target instanceof ExternalTypeFieldBase )
        {
            run( part, (ExternalTypeFieldBase) target );
            return;
        }
        // Reached for any target no branch handled: an unmatched Value type code, an unmatched
        // DynamicArray subclass, or an unsupported class. The message carries the item's name and
        // EGL type.
        final String itemName = JavartUtil.getName( target );
        final String typeName = JavartUtil.getEglType( target );
        JavartUtil.throwRuntimeException( "EGL0055E",
            JavartUtil.errorMessage( part, "EGL0055E", new Object[] {
                itemName,
                typeName } ),
            part );
    }

    /**
     * Assigns each structure or primitive item to its default value, with record
     * contains handled.
     *
     * @param part program that is running
     * @param target container within which an item is being assigned
     * @throws JavartException if an unexpected error occurs
     */
    public static void run( Program part, Container target )
        throws JavartException
    {
        // A status of -2 is never overwritten, here or in any per-type method below. Any other
        // status on the container becomes 0 before its items are emptied.
        if ( target.nullStatus() != -2 )
        {
            target.nullStatus( 0 );
        }

        final int size = target.size();

        // Overlay items are views onto the container's shared byte buffer. Only leaf items are
        // emptied, so every byte is written by the item that owns it and non-leaf items are never
        // run themselves.
        if ( target instanceof OverlayContainer )
        {
            /*
             * The target container is an overlay record.
             */
            for ( int i = 0; i < size; i++ )
            {
                // Every item of an overlay container is cast to OverlayStorage, so a non-overlay
                // item here would throw ClassCastException.
                final OverlayStorage item = (OverlayStorage) target.content( i );
                if ( item.isLeaf() ) //run the leaf items only
                {
                    run( part, item );
                }
            }
        }
        else
        {
            /*
             * The target container is not an overlay record.
             */
            for ( int i = 0; i < size; i++ )
            {
                final Storage item = target.content( i );

                /*
                 * Nullable primitive items are emptied and then set to null; nullable
                 * structures are set to null without emptying their elements.
                 */
                if ( item instanceof Value
                     && ( (Value) item ).signature().charAt( 0 ) == '?' )
                {
                    // The item's static type is Storage, so this call resolves to run(Program,
                    // Object) and gets its null check and type dispatch. It must come before
                    // setNullStatus(-1), because emptying a value resets its null status to 0 and
                    // would otherwise undo the null.
                    run( part, item );
                    ( (Value) item ).setNullStatus( -1 );
                }
                else if ( item instanceof Container
                          && ( (Container) item ).signature().charAt( 0 ) == '?' )
                {
                    ( (Container) item ).nullStatus( -1 );
                }
                else
                {
                    run( part, item );
                }

            }
        }
    }

    /**
     * Assigns zero to a bigint.
     * 
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, BigintValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( 0L );
        }
        else
        {
            // The overlay stores the bigint in 8 bytes at offset, and all of them are cleared.
            final byte[] buffer = ( (OverlayBigintItem) target ).getContainer().buffer();
            int pos = offset;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
        }

        // Emptying clears the null flag (status 0) unless the status is -2, which is kept. Every
        // scalar overload below follows the same rule.
        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }

    }

    /**
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, BigNumericValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( BigInteger.ZERO );
        }
        else
        {
            final byte[] buffer = ( (OverlayBigNumericItem) target ).getContainer().buffer();
            // The EGL type code picks the byte layout used to write a zero into the overlay
            // buffer; any code not listed uses the decimal layout. NumericValue, NumericDecValue
            // and SmallNumericValue use the same selection.
            switch ( target.getEglType() )
            {
            case 6:
                FlatNumericItem.setNumEmpty( buffer, offset, target.sizeInBytes() );
                break;
            case 7:
                FlatNumericItem.setNumcEmpty( buffer, offset, target.sizeInBytes() );
                break;
            case 9:
                FlatNumericItem.setPacfEmpty( buffer, offset, target.sizeInBytes() );
                break;
            default:
                // Materialize a 0 to the byte stream
                FlatNumericItem.setDecimalEmpty( buffer, offset, target.sizeInBytes() );
                break;
            }
        }
        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }
    }

    /**
     * Assigns zero to a bindec.
     * 
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, BinDecValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( BigDecimal.ZERO );
        }
        else
        {
            final byte[] buffer = ( (OverlayBinDecItem) target ).getContainer().buffer();
            int pos = offset;
            switch ( target.sizeInBytes() )
            {
            // The cases fall through. Size 8 zeroes four bytes and continues into case 4 and case
            // 2, so 4 + 2 + 2 = 8 bytes are cleared. Size 4 clears 2 + 2 bytes and size 2 clears
            // 2. Any other size leaves the buffer unchanged, though the null status is still reset
            // below.
            case 8:
                buffer[pos++] = 0;
                buffer[pos++] = 0;
                buffer[pos++] = 0;
                buffer[pos++] = 0;
            case 4:
                buffer[pos++] = 0;
                buffer[pos++] = 0;
            case 2:
                buffer[pos++] = 0;
                buffer[pos] = 0;
            }
        }
        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }
    }

    /**
     * Assigns false to a boolean.
     * 
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, BooleanValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( false );
        }
        else
        {
            ( (OverlayBooleanItem) target ).getContainer().buffer()[offset] = 0;
        }

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }

    }

    /**
     * Assigns the blank array to a char.
     * 
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, CharValue target )
        throws JavartException
    {
        final byte[] blank = Constants.HUNDRED_BLANK_BYTES;
        int length = target.getLength();

        final int offset = target.getOffset();
        int pos = 0;

        byte[] buffer;
        if ( offset == -1 )
        {
            // Outside an overlay the blanks are built in a new array of the item's length and
            // assigned through setValue below. In an overlay they are written in place starting at
            // offset.
            buffer = new byte[length];
        }
        else
        {
            buffer = ( (OverlayCharItem) target ).getContainer().buffer();
            pos = offset;
        }

        // Blanks are copied from a 100-byte block in chunks of at most 100. A length of 250 takes
        // two full copies and then 50. A length of exactly 100, or of 0, is handled by the final
        // copy alone.
        while ( length > 100 )
        {
            System.arraycopy( blank, 0, buffer, pos, 100 );
            pos += 100;
            length -= 100;
        }
        System.arraycopy( blank, 0, buffer, pos, length );

        if ( offset == -1 )
        {
            target.setValue( buffer );
        }

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }
    }

    /**
     * Assigns the current date to a date.
     * 
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, DateValue target )
        throws JavartException
    {
        final Calendar cal = DateTimeUtil.getNewCalendar();

        final int offset = target.getOffset();
        if ( offset == -1 )
        {
            cal.set( Calendar.MILLISECOND, 0 );
            // This set call leaves MILLISECOND alone, so that field is zeroed separately above.
            // Together they keep today's date and move the time to midnight.
            cal.set( cal.get( Calendar.YEAR ), cal.get( Calendar.MONTH ), cal.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );

            target.setValue( cal );
        }
        else
        {
            final byte[] buffer = ( (OverlayDateItem) target ).getContainer().buffer();
            final int year = cal.get( Calendar.YEAR );
            // Calendar.MONTH counts from 0, so 1 is added to store the calendar month.
            final int month = cal.get( Calendar.MONTH ) + 1;
            final int day = cal.get( Calendar.DAY_OF_MONTH );

            // The overlay date is eight character digits, four for the year, two for the month and
            // two for the day. Each digit is its value added to the '0' character byte; month 9 is
            // stored as '0','9' and day 31 as '3','1'. The year is assumed to have four digits.
            buffer[offset] = (byte) ( ( year / 1000 ) + Constants.ZERO_CHAR_BYTE );
            buffer[offset + 1] = (byte) ( ( ( year / 100 ) % 10 ) + Constants.ZERO_CHAR_BYTE );
            buffer[offset + 2] = (byte) ( ( ( year / 10 ) % 10 ) + Constants.ZERO_CHAR_BYTE );
            buffer[offset + 3] = (byte) ( ( year % 10 ) + Constants.ZERO_CHAR_BYTE );

            buffer[offset + 4] = (byte) ( ( month / 10 ) + Constants.ZERO_CHAR_BYTE );
            buffer[offset + 5] = (byte) ( ( month % 10 ) + Constants.ZERO_CHAR_BYTE );

            buffer[offset + 6] = (byte) ( ( day / 10 ) + Constants.ZERO_CHAR_BYTE );
            buffer[offset + 7] = (byte) ( ( day % 10 ) + Constants.ZERO_CHAR_BYTE );
        }

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }
    }

    /**
     * Assigns the blank array to a dbchar.
     * 
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, DbcharValue target )
        throws JavartException
    {
        final byte[] blank = Constants.FIFTY_DBCS_BLANK_BYTES;
        // Uses the byte size, not the character length, because each DBCS character takes more
        // than one byte.
        int length = target.sizeInBytes();

        final int offset = target.getOffset();
        int pos = 0;

        byte[] buffer;
        if ( offset == -1 )
        {
            buffer = new byte[length];
        }
        else
        {
            buffer = ( (OverlayDbcharItem) target ).getContainer().buffer();
            pos = offset;
        }

        // Copies 100 bytes at a time from the DBCS blank block, so that block must hold at least
        // 100 bytes or arraycopy throws.
        while ( length > 100 )
        {
            System.arraycopy( blank, 0, buffer, pos, 100 );
            pos += 100;
            length -= 100;
        }
        System.arraycopy( blank, 0, buffer, pos, length );

        if ( offset == -1 )
        {
            target.setValue( buffer );
        }

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }
    }

    /**
     * Assigns zero to a float.
     *
     * @param part program that is running
     * @param target target of the assignment
     * @throws JavartException
     */
    public static void run( Program part, FloatValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( 0.0d );
        }
        else
        {
            // The overlay float takes 8 bytes; a smallfloat takes 4.
            final byte[] buffer = ( (OverlayFloatItem) target ).getContainer().buffer();
            int pos = offset;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
        }

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }

    }

    /**
     * Assigns a string of zeros to a hex.
     * 
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, HexValue target )
        throws JavartException
    {
        int offset = target.getOffset();
        if ( offset != -1 )
        {
            //Get buffer containing data
            final byte[] buffer = ( (OverlayHexItem) target ).getContainer().buffer();

            int len = target.sizeInBytes();

            final byte[] zerosBlock = Constants.HUNDRED_ZERO_BYTES;

            // Zeros are copied in chunks of at most 100 bytes from a 100-byte block. The final
            // copy writes the remaining length, which may be 0.
            while ( len > 100 )
            {
                System.arraycopy( zerosBlock, 0, buffer, offset, 100 );
                offset += 100;
                len -= 100;
            }
            System.arraycopy( zerosBlock, 0, buffer, offset, len );
        }
        else
        {
            // A new Java byte array is zero-filled, so this assigns sizeInBytes zero bytes.
            target.setValue( new byte[target.sizeInBytes()] );
        }

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }
    }

    /**
     * Assigns zero to an int.
     *
     * @param part program that is running
     * @param target target of the assignment
     * @throws JavartException
     */
    public static void run( Program part, IntValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( 0 );
        }
        else
        {
            // The overlay int takes 4 bytes; a smallint takes 2.
            final byte[] buffer = ( (OverlayIntItem) target ).getContainer().buffer();
            int pos = offset;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
        }

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }
    }

    /**
     * Assigns the blank array to a mbchar.
     * 
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, MbcharValue target )
        throws JavartException
    {
        byte[] blank = Constants.HUNDRED_BLANK_BYTES;
        // Uses the character length as the byte count, the same way as char.
        int length = target.getLength();

        final int offset = target.getOffset();
        int pos = 0;

        byte[] buffer;
        if ( offset == -1 )
        {
            buffer = new byte[length];
        }
        else
        {
            buffer = ( (OverlayMbcharItem) target ).getContainer().buffer();
            pos = offset;
        }

        while ( length > 100 )
        {
            System.arraycopy( blank, 0, buffer, pos, 100 );
            pos += 100;
            length -= 100;
        }
        System.arraycopy( blank, 0, buffer, pos, length );

        if ( offset == -1 )
        {
            // Unlike char, the mbchar setter also takes the running program.
            target.setValue( buffer, part );
        }

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }

    }

    /**
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, MonthIntervalValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( 0L );
        }
        else
        {
            final byte[] buffer = ( (OverlayMonthIntervalItem) target ).getContainer().buffer();
            // The overlay interval is a sign byte followed by digit characters. A size of 7 bytes
            // gets '+' and six '0'. The source block holds 100 bytes, so a size over 101 makes
            // arraycopy throw.
            buffer[offset] = Constants.PLUS_BYTE;

            System.arraycopy(
                Constants.HUNDRED_ZERO_CHAR_BYTES,
                0,
                buffer,
                offset + 1,
                target.sizeInBytes() - 1 );
        }
        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }
    }

    /**
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, NumericDecValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( BigDecimal.ZERO );
        }
        else
        {
            final byte[] buffer = ( (OverlayNumericDecItem) target ).getContainer().buffer();
            switch ( target.getEglType() )
            {
            case 6:
                FlatNumericItem.setNumEmpty( buffer, offset, target.sizeInBytes() );
                break;
            case 7:
                FlatNumericItem.setNumcEmpty( buffer, offset, target.sizeInBytes() );
                break;
            case 9:
                FlatNumericItem.setPacfEmpty( buffer, offset, target.sizeInBytes() );
                break;
            default:
                // Materialize a 0 to the byte stream
                FlatNumericItem.setDecimalEmpty( buffer, offset, target.sizeInBytes() );
                break;
            }
        }
        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }
    }

    /**
     * @param part program that is running
     * @param target target of the setEmpty operation    
     * @throws JavartException
     */
    public static void run( Program part, NumericValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( 0L );
        }
        else
        {
            final byte[] buffer = ( (OverlayNumericItem) target ).getContainer().buffer();
            switch ( target.getEglType() )
            {
            case 6:
                FlatNumericItem.setNumEmpty( buffer, offset, target.sizeInBytes() );
                break;
            case 7:
                FlatNumericItem.setNumcEmpty( buffer, offset, target.sizeInBytes() );
                break;
            case 9:
                FlatNumericItem.setPacfEmpty( buffer, offset, target.sizeInBytes() );
                break;
            default:
                // Materialize a 0 to the byte stream
                FlatNumericItem.setDecimalEmpty( buffer, offset, target.sizeInBytes() );
                break;
            }
        }
        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }
    }

    /**
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, SecondIntervalValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            // Both parts of the second interval are set to zero.
            target.setValue( 0L, 0L );
        }
        else
        {
            final byte[] buffer = ( (OverlaySecondIntervalItem) target ).getContainer()
                .buffer();
            // Uses the same layout as the month interval: '+' and then sizeInBytes - 1 '0'
            // characters, at most 100 of them.
            buffer[offset] = Constants.PLUS_BYTE;

            System.arraycopy( Constants.HUNDRED_ZERO_CHAR_BYTES,
                              0,
                              buffer,
                              offset + 1,
                              target.sizeInBytes() - 1 );
        }

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }

    }

    /**
     * Assigns zero to a smallfloat.
     *
     * @param part program that is running
     * @param target target of the assignment
     * @throws JavartException
     */
    public static void run( Program part, SmallfloatValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( 0.0f );
        }
        else
        {
            final byte[] buffer = ( (OverlaySmallfloatItem) target ).getContainer().buffer();
            int pos = offset;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
        }

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }
    }

    /**
     * Assigns zero to a smallint.
     *
     * @param part program that is running
     * @param target target of the assignment
     * @throws JavartException
     */
    public static void run( Program part, SmallintValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( (short) 0 );
        }
        else
        {
            final byte[] buffer = ( (OverlaySmallintItem) target ).getContainer().buffer();
            int pos = offset;
            buffer[pos++] = 0;
            buffer[pos++] = 0;
        }

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }

    }

    /**
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, SmallNumericValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            target.setValue( 0 );
        }
        else
        {
            final byte[] buffer = ( (OverlaySmallNumericItem) target ).getContainer()
                .buffer();
            switch ( target.getEglType() )
            {
            case 6:
                FlatNumericItem.setNumEmpty( buffer, offset, target.sizeInBytes() );
                break;
            case 7:
                FlatNumericItem.setNumcEmpty( buffer, offset, target.sizeInBytes() );
                break;
            case 9:
                FlatNumericItem.setPacfEmpty( buffer, offset, target.sizeInBytes() );
                break;
            default:
                // Materialize a 0 to the byte stream
                FlatNumericItem.setDecimalEmpty( buffer, offset, target.sizeInBytes() );
                break;
            }
        }
        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }

    }

    /**
     * Assigns the empty value to a string.
     * 
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, StringValue target )
        throws JavartException
    {
        // An empty string is assigned through Assign.run, so this overload does not reset the null
        // status itself.
        Assign.run( part, target, "" );
    }

    /**
     * Assigns the current time to a timestamp.
     *
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, TimestampValue target )
        throws JavartException
    {
        final Calendar time = DateTimeUtil.getNewCalendar();
        // Converts the milliseconds to microseconds, so 123 ms becomes 123000. MILLISECOND is then
        // cleared so the sub-second part is passed only as micros and not also inside the
        // Calendar.
        final int micros = time.get( Calendar.MILLISECOND ) * 1000;

        time.set( Calendar.MILLISECOND, 0 );

        // A timestamp has no overlay branch; the value is always set through setValue, even when
        // it lives in an overlay record.
        target.setValue( time, micros );

        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }

    }

    /**
     * Assigns midnight to a time item.
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, TimeValue target )
        throws JavartException
    {
        final int offset = target.getOffset();

        if ( offset == -1 )
        {
            // TimeZone.getOffset returns the zone's offset from UTC in milliseconds at epoch
            // instant 0. Negating it gives the instant that reads 00:00 in that zone; a zone one
            // hour ahead of UTC gives 3600000, so the value is -3600000.
            final int offset2 = DateTimeUtil.DEFAULT_TIME_ZONE.getOffset( 0L );
            target.setValue( -offset2 );
        }
        else
        {
            final byte[] buffer = ( (OverlayTimeItem) target ).getContainer().buffer();

            // The overlay time is six '0' character bytes, two each for hours, minutes and
            // seconds.
            buffer[offset] = Constants.ZERO_CHAR_BYTE;
            buffer[offset + 1] = Constants.ZERO_CHAR_BYTE;
            buffer[offset + 2] = Constants.ZERO_CHAR_BYTE;
            buffer[offset + 3] = Constants.ZERO_CHAR_BYTE;
            buffer[offset + 4] = Constants.ZERO_CHAR_BYTE;
            buffer[offset + 5] = Constants.ZERO_CHAR_BYTE;
        }
        if ( target.getNullStatus() != -2 )
        {
            target.setNullStatus( 0 );
        }

    }

    /**
     * Assigns the blank array to a unicode.
     * 
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, UnicodeValue target )
        throws JavartException
    {
        int offset = target.getOffset();
        if ( offset != -1 )
        {
            /*
             * Get buffer containing data
             */
            final byte[] buffer = ( (OverlayUnicodeItem) target ).getContainer().buffer();
            /*
             * Work out length of the unicode character buffer
             */
            int len = target.sizeInBytes();
            /*
             * Get block of unicode blanks to use
             */
            final byte[] blankBlock = Constants.FIFTY_UNICODE_BLANK_BYTES;
            /*
             * Copy the blanks into the buffer in blocks of at most 100 bytes.
             */
            while ( len > 100 )
            {
                // Copies 100 bytes at a time from the unicode blank block, so that block must hold
                // at least 100 bytes.
                System.arraycopy( blankBlock, 0, buffer, offset, 100 );
                offset += 100;
                len -= 100;
            }
            System.arraycopy( blankBlock, 0, buffer, offset, len );
            /*
             * Make sure result is not null
             */
            if ( target.getNullStatus() != -2 )
            {
                target.setNullStatus( 0 );
            }
        }
        else
        {
            /*
             * offset==-1 means the value is not in an overlay buffer - in this case assign
             * a blank string of the same length as the target
             */
            int n = target.getLength();
            String blankString = null;
            // Builds a string of exactly n blanks from a 50-blank literal. For n = 120 it appends
            // 50, the loop appends 50 more, and 20 are left for the substring, giving 120. For n =
            // 100 the loop does not run because 50 > 50 is false, and the substring adds the last
            // 50. For n = 50 the substring adds 0. A negative n would make substring throw.
            if ( n >= 50 )
            {
                /*
                 * Build the blank string in blocks of 50 blanks
                 */
                StringBuilder sb = new StringBuilder( n );
                sb.append( "                                                  " );
                n = n - 50;
                while ( n > 50 )
                {
                    sb.append( "                                                  " );
                    n = n - 50;
                }
                sb.append( "                                                  ".substring( 0, n ) );
                blankString = sb.toString();
            }
            else
            {
                blankString = "                                                  ".substring( 0, n );
            }
            /*
             * Assign the blank string to the target
             */
            Assign.run( part, target, blankString );
        }
    }

    /**
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, ExternalTypeFieldBase target )
        throws JavartException
    {
        // An external-type field is emptied by setting it to null.
        target.set( null );
    }

    /**
     * @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, FixedArrayArray target )
        throws JavartException
    {
        // Each array type empties its own elements; the same delegation is used by every array
        // overload below.
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, BigintArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, BigNumericArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, BinDecArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, CharArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, ContainerArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, DateArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, DbcharArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, FloatArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, HexArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, IntArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, MbcharArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, MonthIntervalArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, NumericArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, NumericDecArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, SecondIntervalArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, SmallfloatArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, SmallintArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, SmallNumericArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, StringArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, TimeArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, TimestampArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, UnicodeArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, BooleanArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }

    /**
     * Frees the value held by the blob.
     *
     * @param part program that is running
     * @param target target of the setEmpty operation     
     * @throws JavartException
     */
    public static void run( Program part, BlobValue target )
        throws JavartException
    {
        try
        {
            // Frees the held value in place and does not change the null status. Any exception
            // from getValue or free, including a null value, is reported as EGL0111E with the
            // item's name and the cause.
            target.getValue().free();
        }
        catch ( Exception e )
        {
            JavartUtil.throwRuntimeException( "EGL0111E",
                JavartUtil.errorMessage( part, "EGL0111E", new Object[] {
                    JavartUtil.getName( target ),
                    e } ),
                part );
        }
    }

    /**
     * Frees the value held by the clob.
     *
     * @param part program that is running
     * @param target target of the setEmpty operation     
     * @throws JavartException
     */
    public static void run( Program part, ClobValue target )
        throws JavartException
    {
        try
        {
            // Same handling as the blob: free in place, and report any failure as EGL0111E.
            target.getValue().free();
        }
        catch ( Exception e )
        {
            JavartUtil.throwRuntimeException( "EGL0111E",
                JavartUtil.errorMessage( part, "EGL0111E", new Object[] {
                    JavartUtil.getName( target ),
                    e } ),
                part );
        }
    }

    /**
     * If the reference points to a dynamic array, the array is set to empty;
     * otherwise a non-null reference is set to null.
     *
     * @param part program that is running
     * @param target target of the setEmpty operation 
     * @throws JavartException
     */
    public static void run( Program part, Reference target )
        throws JavartException
    {
        final Object obj = target.valueObject();

        // A reference that points to nothing is already empty, so it is left as it is.
        if ( obj == null )
        {
            return;
        }

        if ( obj instanceof DynamicArray )
        {
            // obj has static type Object, so this goes through the general dispatch and empties
            // the array's elements; the reference itself keeps pointing to the same array.
            run( part, obj );
        }
        else
        {
            // Any other referenced object is dropped by assigning null to the reference.
            Assign.run( part, target, Null.NULL );
        }
    }

    /**
     *  @param part program that is running
     * @param target target of the setEmpty operation
     * @throws JavartException
     */
    public static void run( Program part, ReferenceArray target )
        throws JavartException
    {
        target.setElementsEmpty( part );
    }
}
