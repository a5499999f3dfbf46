/*
 * Java400 protocol settings that also carry a current library and report protocol type 8; the
 * other connection values go to the superclass.
 */
package com.ibm.javart.services;

public class ProtocolJAVA400J2C extends ProtocolJAVA400
{
    private static final long serialVersionUID = 70L;
    private String currentLibrary;

    public ProtocolJAVA400J2C(String type, String location, String currentLibrary, String userId, String password, String host, String port)
    {
        super(type, location, userId, password, host, port);
        this.currentLibrary = currentLibrary;
    } 
    /* (non-Javadoc)
     * @see com.ibm.javart.services.Protocol#getProtocolType()
     */
    public int getProtocolType()
    {
        // Type code 8 sets this apart from ProtocolLOCAL, which reports 2.
        return 8;
    }
    /**
     * @return Returns the currentLibrary.
     */
    public String getCurrentLibrary()
    {
        return currentLibrary;
    }
}
