package com.ibm.vgj.util;

import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOUtil;
import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJCha;
import com.ibm.vgj.wgs.VGJChaItem;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJDbcs;
import com.ibm.vgj.wgs.VGJHex;
import com.ibm.vgj.wgs.VGJMix;
import com.ibm.vgj.wgs.VGJRunUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** 
  * VGJTableConverter is a utility to convert tables from the old format
  * to the version 2 format.
  */

public class VGJTableConverter extends VGJApp
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft" +
        "5639-G97 VisualAge Generator Java Runtime Services" +
        "(C) Copyright Examplesoft 1999, 2000." +
        "All Rights Reserved." +
        "US Government Users Restricted Rights- Use, duplication or disclosure restricted " +
        " by GSA ADP Schedule Contract with Examplesoft";
    public static final String VERSION = "4.5";

    // Maximum column width supported by V.A.G table files.
    private static final int MAX_COLUMN_BYTES = 255;
    // Number of bytes at start of header.
    private static final int TABLE_HEADER_SIZE = 16;
    // Magic number for V.A.G tables.
    private static final short TABLE_MAGIC = -0x4350; /* 0xBCB0 */
  
    // Endian-ness of table.
    private static final byte TABLE_LITTLE_ENDIAN_ATTR = 0x00;
    private static final byte TABLE_BIG_ENDIAN_ATTR = 0x01;

    // Charset of table.
    private static final byte TABLE_ASCII_ATTR = 0x00;
    private static final byte TABLE_EBCDIC_ATTR = 0x02;

    // Masks to retrieve attributes from table byte order byte.
    private static final byte TABLE_BYTE_ORDER_MASK = 0x01;
    private static final byte TABLE_CHARSET_MASK = 0x02;

    // Name of input file.
    private String inputPathName;
    // Name of output file.
    private String outputPathName;
    // Indicates if the original file should be replaced with the new file.
    private final boolean doRename;

    // Number of rows in the table.
    private int numRows;
    // Number of columns in the table.
    private int numColumns;
    // Length of a row in the table.
    private int rowLength;
  
    // Array of columns in the table.
    private VGJDataItem columns[];
  
    /**
      * Initializes the VGJTableConverter class to convert a V.A.G table.
      */
    public VGJTableConverter(String inputPathName, String outputPathName)
    {
        // Running as a VGJApp with a basic run unit lets the data items below be created with this
        // object as their owner.
        super(VGJRunUnit.getBasicRU("VGJTableConverter"), "VGJTableConverter", 0);
        this.inputPathName = inputPathName;
        this.outputPathName = outputPathName;
        this.doRename = (outputPathName == null);
    }
    
    /**
      * Backup the file specified in the path.
      *
      * @param pathName the pathname of the file to backup.
      */
    private void backupFile(String pathName)
         throws  IOException,
                 SecurityException
    {
        int cnt  = 0;
        File beforeSave = new File(pathName);
        // Backups are named with the first unused numeric suffix, for example name.save.0 then
        // name.save.1.
        File afterSave = new File(pathName + ".save." + cnt);

        while (afterSave.exists())
        {
            cnt++;
            afterSave = new File(pathName + ".save." + cnt);
        }

        if (false == beforeSave.renameTo(afterSave))
        {
            throw new IOException("Could not rename \""
                + beforeSave.getAbsolutePath() + "\" to \""
                + afterSave.getAbsolutePath() + "\".");
        }
    }

    /**
      * Cleanup.
      */
    private void cleanup() throws SecurityException
    {
        File file = new File(this.outputPathName);
        if (file.exists())
        {
            file.delete();
        }
    }

    /**
      * Converts the V.A.G table specified in inputPathName.
      */
    public void convert() throws  IOException,
                                  FileNotFoundException,
                                  SecurityException,
                                  Exception
    {
        FileInputStream  fileIn = null;
        FileOutputStream fileOut = null;

        verifyPathNames();

        // Character columns are decoded from the local encoding and re-encoded in the version 2
        // format, so this must match the platform the table was built on.
        String localEncoding = CSOUtil.getLocalEncoding();

        fileIn = new FileInputStream(this.inputPathName);
        // The output file is created before the header is read, so an already converted table
        // still leaves an output file behind unless it is cleaned up.
        fileOut = new FileOutputStream(this.outputPathName, false);

        try
        {
            // Process header
            int retVal = processHeader(fileIn, fileOut);
            // An already converted table returns before the rename step, so the input file is left
            // as it was.
            if ( retVal == 1)
            {
                // Table was already converted. Nothing else to do.
                emitStatusMessage("Input table is already a version 2 table. "
                    + "No conversion performed.");
                return;  
            }

            // Process column information
            processColumnInfo(fileIn, fileOut);

            // Process bytes for character columns.
            // Allocate row to read entire row with one call.
            byte tmpRow[] = new byte[this.rowLength];
            // Allocate byte area to hold bytes for a single column.
            byte tmpRowOffset[] = new byte[MAX_COLUMN_BYTES];
            // offset walks the columns within one row and is reset for every row.
            int offset = 0, bytesRead;
            for ( int i = 0; i < this.numRows; i++)
            {
                // A single read may return fewer bytes than asked even when the file holds them; a
                // short read is treated as an error here.
                bytesRead = fileIn.read(tmpRow);
                if (bytesRead != tmpRow.length)
                {
                    throw new IOException("Tried to read "
                        + tmpRow.length + "bytes but only read "
                        + bytesRead + " bytes.");
                }
                offset = 0;
                // Convert bytes if it is a character column and
                // write the converted bytes to the output file.
                for ( int j = 0; j < this.columns.length; j++)
                {
                    // VGJHex is tested separately because a hex column may also be a character
                    // item, yet its raw bytes must not be converted.
                    if ( (this.columns[j] instanceof VGJChaItem)
                            && !(this.columns[j] instanceof VGJHex))
                    {
                        // We have a column containing character data.
                        // Convert raw bytes for here (column data does not
                        // span row boundaries).
                        int colLength = columns[j].getLengthInBytes();
                        // The scratch buffer holds at most MAX_COLUMN_BYTES, which fits because
                        // the width comes from one unsigned header byte, 0 to 255.
                        System.arraycopy(
                            tmpRow,
                            offset,
                            tmpRowOffset,
                            0,
                            colLength);
                        columns[j].setFromBytes(
                            tmpRowOffset,
                            1,
                            localEncoding);
                
                        // Write converted bytes
                        byte convertedBytes[] =
                            columns[j].getBytes(
                                3,
                                "CSO UNICODE ASCII");
                        fileOut.write(convertedBytes);
                    }
                    else
                    {
                        // We will write the data unchanged as it is not
                        // necessary to convert anything (numeric data or raw
                        // hex data is not converted).
                        fileOut.write(
                            tmpRow,
                            offset,
                            columns[j].getLengthInBytes());
                    }
                    // Adjust offset to move through the bytes in the row.
                    offset += columns[j].getLengthInBytes();
                }
            }
        }
        finally
        {
            // Both streams are closed before the rename, since an open file may not be deletable
            // or renamable on some platforms.
            fileIn.close();
            fileOut.close();
        }

        // Replace original file with converted file.
        if (this.doRename)
        {
            // The input is backed up (renamed to name.save.N) before the rename so that the output
            // can take its name.
            backupFile(this.inputPathName);

            File outputFile = new File(this.outputPathName);
            if (false == outputFile.renameTo(new File(this.inputPathName)))
            {
                throw new IOException("Could not rename \""
                    + this.inputPathName + "\" to \""
                    + this.outputPathName + "\".");
            }
        }
    }
    
    /**
      * Emits a generic status message.
      */
    private static void emitStatusMessage(String message)
    {
        System.err.println("VGJTableConverter: " + message);
        
        return;
    }

    /**
      * Emits an error message and exits.
      */
    private static void exitWithError(String message)
    {
        emitStatusMessage(message);
        // A non-zero exit status tells scripts that the conversion failed.
        System.exit(1);

        return;
    }

    /**
      * Emits an Exception message and exits.
      */
    private static void exitWithException(Exception e)
    {
        emitStatusMessage(
            "Exception " + e.getClass().getName() + " occurred.");
        emitStatusMessage(
            "Exception message was: " + e.getMessage());
        emitStatusMessage("Stack trace follows.");
        e.printStackTrace();
        exitWithError("Conversion failed.");
        
        return;
    }
    
    /**
      * Emits the usage.
      */
    private static void exitWithUsage(String message)
    {
        emitStatusMessage(message);
        emitStatusMessage(usage());
        System.exit(1);

        return;
    }

    /**
      * Cleanup.
      */
    protected void finalize()
    {
        // Finalization deletes only a temporary output file; an explicitly named output is kept.
        if (this.doRename)
        {
            this.cleanup();
        }
    }

    /**
      * Get the type of the object.
      *
      * @return the type of the object.
      */
    public int getType()
    {
        return 500;
    }

    /**
      * Get the type of the object as a string.
      *
      * @return the type of the object as a string.
      */
    public String getTypeInString()
    {
        return "VGJTableConverter";
    }
    
    /**
      * Main entry point.
      */
    public static void main(String[] args)
    {
        VGJTableConverter vgjConverter = null;
        
        // With two arguments the second is taken as the target NLS, not an output name, so the
        // conversion runs in place; three arguments give input, output and NLS.
        if (args.length < 2)
        {
            // Error - not enough arguments
            exitWithUsage("Not enough arguments were given. "
                + "Please check the usage and try again.");
        }
        else if (args.length > 3)
        {
            // Error - too many arguments
            exitWithUsage("Too many arguments were given. "
                + "Please check the usage and try again.");
        }
        else if (args.length == 2)
        {
            // In place file conversion
            vgjConverter = new VGJTableConverter(args[0], null);
        }
        else
        {
            // Old file to new specified conversion
            vgjConverter = new VGJTableConverter(args[0], args[1]);
        }
        
        try
        {
            // Convert the table.
            vgjConverter.convert();
        }
        catch (Exception e)
        {
            exitWithException(e);
        }
        
        return;
    }

    /**
      * Processes the column information in the table.
      *
      * @param fileIn the file to read the input from.
      * @param fileOut the file to write the output to.
      */
    private void processColumnInfo(FileInputStream  fileIn,
                                   FileOutputStream fileOut)
      throws IOException
    {
        // Each column takes 3 bytes in the header - the first byte gives
        // the column type, the second byte the column length.
        int lengthToRead = this.numColumns * 3;
        byte tmpBuf[] = new byte[lengthToRead];
        this.rowLength = 0;

        int bytesRead = fileIn.read(tmpBuf);
        if (bytesRead != lengthToRead)
        {
            throw new IOException("Tried to read "
                + lengthToRead + "bytes but only read "
                + bytesRead + " bytes.");
        }
        int offset = 0, colWidth;
        // Create columns based on data types and save pointer to each column
        // for later use in character data processing.
        this.columns = new VGJDataItem[this.numColumns];
        for (int i = 0; i < this.numColumns; i++)
        {
            // The width byte is masked to 0 to 255 because Java bytes are signed.
            colWidth = tmpBuf[offset + 1] & 0xFF;
            switch (tmpBuf[offset] & 0xFF)
            {
                case 0x01:
                    this.columns[i] =
                        new VGJCha(
                            "CHA_" + i,
                            this,
                            null,
                            1,
                            1,
                            colWidth,
                            0,
                            0,
                            colWidth);
                    break;
                // A DBCS column holds two bytes per character, so its length in characters is half
                // the byte width.
                case 0x02:
                    this.columns[i] =
                        new VGJDbcs(
                            "DBCS_" + i,
                            this,
                            null,
                            1,
                            1,
                            colWidth,
                            0,
                            0,
                            (colWidth / 2));
                    break;
                case 0x04:
                    this.columns[i] =
                        new VGJMix(
                            "MIX_" + i,
                            this,
                            null,
                            1,
                            1,
                            colWidth,
                            0,
                            0,
                            colWidth);
                    break;
                // Any unknown type code is treated as hex and copied unchanged; a hex item shows
                // two digits per byte, hence twice the width.
                default:
                    this.columns[i] =
                        new VGJHex(
                            "HEX_" + i,
                            this,
                            null,
                            1,
                            1,
                            colWidth,
                            0,
                            0,
                            (colWidth * 2));
                    break;
            }
            offset += 3;
            // rowLength is the sum of all column widths and sets how many bytes each data row read
            // takes.
            this.rowLength += colWidth;
        }
        // The column descriptors are written unchanged; only the header flag byte differs in the
        // output.
        fileOut.write(tmpBuf);
    }
    
    /**
      * Processes the header from the file.
      *
      * @param fileIn the file to read the input from.
      * @param fileOut the file to write the output to.
      */
    private int processHeader(FileInputStream fileIn, FileOutputStream fileOut)
            throws IOException, Exception
    {
        byte tmpBuf[] = new byte[TABLE_HEADER_SIZE];
        int bytesRead = fileIn.read(tmpBuf);
        if (bytesRead != TABLE_HEADER_SIZE)
        {
            throw new IOException("Tried to read "
                + TABLE_HEADER_SIZE + "bytes but only read "
                + bytesRead + " bytes.");
        }
        // Byte 8 equal to 1 marks a version 2 table, which is the same byte set at the end of this
        // method.
        if (tmpBuf[8] == 1)
        {
            return 1;
        }
        // Only the byte order bit is tested; the charset bit in the same byte is not checked.
        int reserved2 = tmpBuf[9] & TABLE_BYTE_ORDER_MASK;
        if ( reserved2 != (int)this.TABLE_BIG_ENDIAN_ATTR)
        {
            throw new Exception("Byte order \""
                + reserved2 + "\" not supported - local "
                + "byte order is \"big-endian\"");
        }
        this.numRows = CSOIntConverter.shortFrom2Bytes(tmpBuf, 12, CSOIntConverter.INTEL_ORDER);
        this.numColumns = CSOIntConverter.shortFrom2Bytes(tmpBuf, 14, CSOIntConverter.INTEL_ORDER);
        // The flag is set only after every header check passes, so a rejected table never gets a
        // version 2 header.
        tmpBuf[8] = 1;
        fileOut.write(tmpBuf);
        return 0;
    }

    /**
      * Returns a string representation of the the VGJTableConverter object.
      *
      * @return a string representation of the VGJTableConverter object.
      */
    public String toString()
    {
        return "";
    }
    
    /**
      * Emits the usage.
      */
    private static String usage()
    {  
        return "usage: java com.ibm.vgj.util.VGJTableConverter "
            + "input-table-name [output-table-name] target-NLS";
    }
    
    /**
      * Verifies both input and output file names are valid.
      */
    private void verifyPathNames()
    {
        // Verify input file extension
        String inputDir;
        String inputFileName;
        // When there is no separator the substring starts at 0; otherwise the file name keeps its
        // leading separator.
        int fsLoc = inputPathName.lastIndexOf(File.separatorChar);
        if (fsLoc == -1)
        {
            inputDir = "";  
            fsLoc = 0;
        }
        else
        {
            inputDir = inputPathName.substring(0, fsLoc+1);
        }
        inputFileName = inputPathName.substring(fsLoc);
        // This only checks that some dot is present; any extension passes, not only '.tab'.
        if (-1 == inputFileName.lastIndexOf('.'))
        {
            exitWithError("The input file \"" + inputFileName + "\" "
                + "does not have a \'.tab\' extension.");
        }

        if (null == this.outputPathName)
        {
            // Name for temporary output file.
            this.outputPathName = this.inputPathName + "."
                + System.currentTimeMillis();
        }
        else
        {
            // Output file name was specified.
            // Verify file name extension
            String outputFileName;
            fsLoc = outputPathName.lastIndexOf(File.separatorChar);
            if (fsLoc == -1)
            {
                fsLoc = 0;
            }
            outputFileName = outputPathName.substring(fsLoc);
            if (-1 == outputFileName.lastIndexOf('.'))
            {
                exitWithError("The output file \"" + outputFileName + "\" "
                    + "does not have a \'.tab\' extension.");
            }
        }
    }
}
