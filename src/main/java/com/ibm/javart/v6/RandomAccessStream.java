/*
 * Provides DataInput and DataOutput over a replaceable random-access backing, which starts as an
 * in-memory buffer and can be switched to a temporary file or a named file. Every call is
 * delegated to vgjRandomAccessStream. Each write also records the pointer position afterwards in
 * available. associateLargeObject frees the current backing before opening a new one and remembers
 * which resource is attached. freeLargeObject closes the backing and deletes any temporary file.
 */
package com.ibm.javart.v6;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

public class RandomAccessStream implements DataOutput, DataInput
{
    /**
     * Pointer position after the most recent write, not the furthest position ever written, so
     * writing after seeking back lowers it. Reads leave it unchanged.
     */
    private long            available = 0;
    /**
     * Kept so that switching back to memory recreates a buffer of the same initial size.
     */
    int                     vgjInitialBufferLengthInBytes;
    /**
     * Non-null only while a temporary file is attached, so that freeLargeObject knows to delete
     * it.
     */
    File                    vgjFile;
    RandomAccessStreamInterface vgjRandomAccessStream;
    /**
     * Canonical path for a temporary file, the given name for a named file, or the memory name or
     * null for memory; null after freeLargeObject.
     */
    String               _attachedResourceName = null;

    /**
     *
     *Constructor
     */
    public RandomAccessStream(int initialBufferLengthInBytes) throws IOException
    {
        // Every stream starts in memory until associateLargeObject attaches another resource.
        vgjRandomAccessStream = new RandomAccessMemory(initialBufferLengthInBytes);
        vgjInitialBufferLengthInBytes = initialBufferLengthInBytes;
    }

    public long available()
    {
       return available;
    }


    public void allocateLargeObject(int length) throws IOException
    {
        // Unlike setLength, this leaves available unchanged even if the new length is shorter.
        vgjRandomAccessStream.setLength(length);
    }


    public void associateLargeObject(String resource) throws IOException
    {
        // The current backing is closed first, and any old temporary file is deleted, before the
        // new one is opened.
        freeLargeObject();
        // The resource names are compared case-insensitively; null also selects memory.
        if (resource == null || resource.equalsIgnoreCase("_eglMemory"))
        {
            vgjRandomAccessStream = new RandomAccessMemory(vgjInitialBufferLengthInBytes);
        }
        else if (resource.equalsIgnoreCase("_eglTemp"))
        {
            // The file is deleted on JVM exit as well as by freeLargeObject.
            vgjFile = File.createTempFile("Egl", ".tmp");
            vgjFile.deleteOnExit();
            vgjRandomAccessStream = new JavartRandomAccessFile(vgjFile, "rw");
            resource = vgjFile.getCanonicalPath();
        }
        else
        {
            vgjRandomAccessStream = new JavartRandomAccessFile(resource, "rw");
            // Only a named file starts with available equal to its existing length.
            available = vgjRandomAccessStream.length();
        }
        _attachedResourceName = resource;
    }


    public void freeLargeObject() throws IOException
    {
        // Closed before the delete so the temporary file is no longer held open when it is
        // removed.
        vgjRandomAccessStream.close();
        if (vgjFile != null)
        {
            vgjFile.delete();
            vgjFile = null;
        }
        _attachedResourceName = null;
    }


    public long getPointer() throws IOException
    {
        return vgjRandomAccessStream.getPointer();
    }


    public void seek(long pos) throws IOException
    {
        vgjRandomAccessStream.seek(pos);
    }


    public long length() throws IOException
    {
        return vgjRandomAccessStream.length();
    }


    public void setLength(long newLength) throws IOException
    {
        vgjRandomAccessStream.setLength(newLength);
        // Shrinking below available lowers it to the new length; growing leaves it alone.
        if (available > newLength)
            available = newLength;
    }


    public void close() throws IOException
    {
        // Unlike freeLargeObject, this neither deletes a temporary file nor clears the attached
        // name.
        vgjRandomAccessStream.close();
    }


    public int skipBytes(int n) throws IOException
    {
        return vgjRandomAccessStream.skipBytes(n);
    }


    ////
    //  DataOutput implementation begins here
    ////
    public void write(int b) throws IOException
    {
        vgjRandomAccessStream.write(b);        
        // Each write variant records the pointer afterwards, so available follows the end of the
        // last write.
        available = vgjRandomAccessStream.getPointer();
    }


    public void write(byte[] b) throws IOException
    {
        vgjRandomAccessStream.write(b);        
        available = vgjRandomAccessStream.getPointer();
    }


    public void write(byte[] b, int off, int len) throws IOException
    {
        vgjRandomAccessStream.write(b, off, len);
        available = vgjRandomAccessStream.getPointer();
    }


    public void writeBoolean(boolean v) throws IOException
    {
        vgjRandomAccessStream.writeBoolean(v);
        available = vgjRandomAccessStream.getPointer();
    }


    public void writeByte(int v) throws IOException
    {
        vgjRandomAccessStream.writeByte(v);
        available = vgjRandomAccessStream.getPointer();
    }


    public void writeShort(int v) throws IOException
    {
        vgjRandomAccessStream.writeShort(v);
        available = vgjRandomAccessStream.getPointer();
    }


    public void writeChar(int v) throws IOException
    {
        vgjRandomAccessStream.writeChar(v);
        available = vgjRandomAccessStream.getPointer();
    }


    public void writeInt(int v) throws IOException
    {
        vgjRandomAccessStream.writeInt(v);
        available = vgjRandomAccessStream.getPointer();
    }


    public void writeLong(long v) throws IOException
    {                
        vgjRandomAccessStream.writeLong(v);
        available = vgjRandomAccessStream.getPointer();
    }


    public void writeFloat(float v) throws IOException
    {                
        vgjRandomAccessStream.writeFloat(v);
        available = vgjRandomAccessStream.getPointer();
    }


    public void writeDouble(double v) throws IOException
    {
        vgjRandomAccessStream.writeDouble(v);
        available = vgjRandomAccessStream.getPointer();
    }


    public void writeBytes(String s) throws IOException
    {
        vgjRandomAccessStream.writeBytes(s);
        available = vgjRandomAccessStream.getPointer();
    }


    public void writeChars(String s) throws IOException
    {        
        vgjRandomAccessStream.writeChars(s);
        available = vgjRandomAccessStream.getPointer();
    }


    public void writeUTF(String str) throws IOException
    {
        vgjRandomAccessStream.writeUTF(str);
        available = vgjRandomAccessStream.getPointer();
    }


    public int read() throws IOException
    {
        // Reads move the pointer of the backing but never change available.
        return vgjRandomAccessStream.read();
    }


    public int read(byte[] b) throws IOException
    {
        return vgjRandomAccessStream.read(b);
    }


    public int read(byte[] b, int off, int len) throws IOException
    {
        return vgjRandomAccessStream.read(b, off, len);
    }


    public void readFully(byte[] b) throws IOException
    {
        vgjRandomAccessStream.readFully(b);
    }


    public void readFully(byte[] b, int off, int len) throws IOException
    {
        vgjRandomAccessStream.readFully(b, off, len);
    }


    public boolean readBoolean() throws IOException
    {
        return vgjRandomAccessStream.readBoolean();
    }


    public byte readByte() throws IOException
    {
        return vgjRandomAccessStream.readByte();
    }


    public int readUnsignedByte() throws IOException
    {
        return vgjRandomAccessStream.readUnsignedByte();
    }


    public short readShort() throws IOException
    {
        return vgjRandomAccessStream.readShort();
    }


    public int readUnsignedShort() throws IOException
    {
        return vgjRandomAccessStream.readUnsignedShort();
    }


    public char readChar() throws IOException
    {
        return vgjRandomAccessStream.readChar();
    }


    public int readInt() throws IOException
    {
        return vgjRandomAccessStream.readInt();
    }


    public long readLong() throws IOException
    {
        return vgjRandomAccessStream.readLong();
    }


    public float readFloat() throws IOException
    {
        return vgjRandomAccessStream.readFloat();
    }


    public double readDouble() throws IOException
    {
        return vgjRandomAccessStream.readDouble();
    }


    public String readLine() throws IOException
    {
        return vgjRandomAccessStream.readLine();
    }


    public String readUTF() throws IOException
    {
        return vgjRandomAccessStream.readUTF();
    }

    public String getAttachedResourceName()
    {
        return _attachedResourceName;
    }


}
