package com.ibm.javart.services;

import com.ibm.javart.resources.Trace;

import java.io.IOException;
import java.io.OutputStream;

public class JniOutputStream extends OutputStream
{
    Trace tracer;
    /**
     * Holds everything written since the last flush; it starts empty and is replaced after each
     * flush.
     */
    byte[] bytes;
    /**
     * @param paramTracer the trace that receives the buffered output
     */
    public JniOutputStream(Trace paramTracer)
    {
        this.tracer = paramTracer;
        bytes = new byte[0];
    }
    
    /* (non-Javadoc)
     * @see java.io.OutputStream#close()
     */
    public void close() throws IOException
    {
        flush();
    }
    /* (non-Javadoc)
     * @see java.io.OutputStream#flush()
     */
    public void flush() throws IOException
    {
        // This sends to the trace even when nothing was written, so an empty string can be put.
        writeBytes();
        bytes = new byte[0];
    }
    /**
     * Sends the buffered bytes to the trace as a string.
     */
    private void writeBytes()
    {
        // The bytes are decoded with the platform default charset.
        String paramString = new String(bytes);
        tracer.put(paramString);
    }
    /* (non-Javadoc)
     * @see java.io.OutputStream#write(int)
     */
    public void write(int b) throws IOException
    {
        byte[] addition = String.valueOf(b).getBytes();
        append(addition);
        
    }
    /* (non-Javadoc)
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    public void write(byte[] addition, int offSet, int len) throws IOException
    {
        // Copies only the requested slice, because append always takes the whole array.
        byte[] tempBuffer = new byte[len];
        System.arraycopy(addition, offSet, tempBuffer, 0, len);
        append(tempBuffer);
    }
    /* (non-Javadoc)
     * @see java.io.OutputStream#write(byte[])
     */
    public void write(byte[] addition) throws IOException
    {
        append(addition);
    }
    /**
     * Adds the given bytes to the end of the buffer.
     */
    private void append(byte[] addition)
    {
        byte[] oldBuffer = bytes;
        // Each write reallocates the whole buffer; for example, 5 buffered bytes plus 3 new ones
        // give a new 8-byte array.
        bytes = new byte[oldBuffer.length + addition.length];
        System.arraycopy(oldBuffer, 0, bytes, 0, oldBuffer.length);
        System.arraycopy(addition, 0, bytes, oldBuffer.length, addition.length);
    }
}
