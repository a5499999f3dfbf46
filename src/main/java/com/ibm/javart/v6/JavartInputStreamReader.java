package com.ibm.javart.v6;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class converts a <code>RandomAccessStream</code> into an
 * <code>InputStreamReader</code> object.
 *
 */
public class JavartInputStreamReader extends InputStreamReader
{
    private int available;
    private long size;
    private int counter;
    private RandomAccessStream iRandomAccessStream=null;
    
    /**
     * Constructor.
     * @param vgjRandomAccessStream The <code>RandomAccessStream</code> the
     *        <code>JavartInputStreamReader</code> should wrap.
     *
     */
    public JavartInputStreamReader(final RandomAccessStream vgjRandomAccessStream)
            throws IOException
    {
        // The anonymous stream delegates byte reads to the RandomAccessStream so the reader can
        // decode them.
        super(new InputStream()
        {
            public int read() throws IOException
            {
                return vgjRandomAccessStream.read();
            } 
        });
        
        // Count the characters, then rewind the stream
        while (read() != -1)
        {
            // size and available both count decoded characters, not bytes; available is never
            // decremented afterwards.
            size++;
            available++; 
        }
        
        // Rewinds after the counting pass so normal reads start at the beginning.
        vgjRandomAccessStream.seek(0);
        counter=0;
        iRandomAccessStream = vgjRandomAccessStream;
    }

    public int available() throws IOException
    {
        return available - counter;
    }

    public int read() throws IOException
    {
        int ch = super.read();
        // Stops returning data after Integer.MAX_VALUE characters so counter never overflows; the
        // character already read is then dropped.
        if (counter == Integer.MAX_VALUE)
            return -1;
        counter++;
        return ch;
    }
    
    /**
     *@see InputStreamReader#read(char[], int, int)
     */
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        if (len <= 0)
        {
            return 0;
        }
        
        int count = 0;
        int ch;
        
        while (len-- > 0 && (ch = read()) != -1)
        {
            // Characters are read one at a time through read(), so the counter limit also applies
            // here.
            cbuf[off + count++] = (char) ch;
        }
        
        // Reading nothing signals end of stream, as Reader.read requires.
        return count == 0 ? -1 : count;
    }
    
    /**
     * @see InputStreamReader#read(char[])
     */
    public int read(char[] cbuf) throws IOException
    {
        return read(cbuf, 0, cbuf.length);
    }
   
    /**
     * Returns the size of the file.
     * @return The size of the file.
     */
    public long getSize()
    { 
        return size;
    }
    
    /**
     * Truncates the file to the specified length.
     * @param newLen The length the file should be truncated to.
     */
    public void truncate (long newLen) throws IOException
    {
        iRandomAccessStream.setLength(newLen);
    }   
    
    /**
     * @see InputStreamReader#ready()
     */
    public boolean ready() throws IOException
    {
        // Always true, because the stream was fully scanned in the constructor.
        return true;
    }
}
