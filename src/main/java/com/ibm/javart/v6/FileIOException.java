package com.ibm.javart.v6;

/**
 * Provides information about the exception which occurred on the last I/O operation on
 * a file.
 */
public class FileIOException extends JavartDictionary
{

    FileIOException(App theApp, String description, String fileName, Content errorCode)
    {
        super(theApp, "eglFileIOException", 2, false, null);

        // Any insert failure is swallowed, so the constructor never throws, but the dictionary may
        // then lack the later entries.
        try
        {
            insert("code", "com.ibm.egl.FileIOException");
            insert("description", description);
            insert("fileName", fileName);
            insert("errorCode", errorCode);
        }
        catch (Exception e)
        {
            // This should not happen.
        }
    }

}//FileIOException
