package com.ibm.javart;

import java.io.Serializable;

/**
 * Type-safe constant for the origin of a message, either user defined or raised by the runtime.
 */
public class EglMessageType implements Serializable
{
    private static final long serialVersionUID = 70L;
    private final byte _mType;

    private EglMessageType( byte mType )
    {
        _mType = mType;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return Integer.toString( _mType );
    }

    /**
     * @return primitive byte value
     */
    public byte getType()
    {
        return _mType;
    }

    /**
     * @param mType primitive byte value
     * @return USER_DEFINED for its byte value, EGL_RT for any other
     */
    public static EglMessageType typeOf( byte mType )
    {
        // This never creates an instance. Any byte other than 1, including unknown values, maps to
        // EGL_RT.
        return ( mType == USER_DEFINED._mType ) ? USER_DEFINED : EGL_RT;
    }

    public static final EglMessageType USER_DEFINED = new EglMessageType( (byte) 1 );
    public static final EglMessageType EGL_RT = new EglMessageType( (byte) 2 );

}
