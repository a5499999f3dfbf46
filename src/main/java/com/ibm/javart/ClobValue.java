/*
 * Large character object item whose content lives in a LobData supplied by subclasses. For buffer
 * transfer, it writes the whole content as a four-byte length followed by the bytes. On load, it
 * reads the bytes back, frees the old data and writes them through the LobData output stream. I/O
 * failures are turned into an EGL JavaObjectException with message ID EGL0099E.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import egl.java.JavaObjectException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;

/**
 * Base class for clob items.
 */
public abstract class ClobValue extends Value {
    private static final long serialVersionUID = 70L;
    
    public ClobValue(String name, String signature)
    {
        // Null status is always -2.
        super(name, -2, signature);
    }
    
    public ClobValue(String name, int length, String signature)
    {
        super(name, -2, signature);
    }
    
    /**
     * @see Item#getEglType()
     */
    public byte getEglType()
    {
        return 22;
    }
    
    /**
     * @see Value#getValueType()
     */
    public int getValueType()
    {
        return 21;
    }
    
    /**
     * @see com.ibm.javart.Item#toConcatString(Program)
     */
    public String toConcatString(Program program)
    {
        // Clob content never takes part in concatenation; it always contributes an empty string.
        return "";
    }

    public abstract LobData getValue();

    public abstract void setValue(LobData value);
    
    public int sizeInBytes()
    {
        // Reports zero, since the byte count depends on content rather than on a fixed layout.
        return 0;
    }
    
    public void storeInBuffer(ByteStorage buffer) throws JavartException {
        try {
            byte[] bytes = getValue().getBytes();
            // The length prefix lets loadFromBuffer size its array before reading the content.
            buffer.storeInt(bytes.length);
            buffer.storeBytes(bytes);
        } catch (IOException ioexp) {
            // No program is passed in here, so the exception is built against
            // Program._dummyProgram().
            JavaObjectException e = new JavaObjectException("JavaObjectException", null, Program._dummyProgram());
            e.message.setValue(ioexp.getMessage());
            e.exceptionType.setValue(ioexp.getClass().getName());
            e.messageID.setValue("EGL0099E");
            throw e.exception();
        }
    }
    
    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
        try {
            byte[] bytes = new byte[buffer.loadInt()];
            buffer.loadBytes(bytes);
            LobData data = getValue();
            // Frees the existing data before writing, so the loaded bytes replace the old content;
            // the stream is flushed and closed before returning.
            data.free();
            OutputStream os = data.getOutputStream();
            os.write(bytes);
            os.flush();
            os.close();
        } catch (Exception exp) {
            JavaObjectException e = new JavaObjectException("JavaObjectException", null, program);
            e.message.setValue(exp.getMessage());
            e.exceptionType.setValue(exp.getClass().getName());
            e.messageID.setValue("EGL0099E");
            throw e.exception();
        }
    }
    
    /**
     * Recompute signature after de-serialization
     * @param ois an object input stream
     * @throws IOException if an I/O error occurs while reading stream header
     * @throws ClassNotFoundException if Class of a serialized object cannot be found.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        signature = JavartUtil.signatureFromItem(this);
    }
}
