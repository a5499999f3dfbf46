/*
 * Protocol for local service calls; it adds nothing to the superclass except reporting protocol
 * type 2.
 */
package com.ibm.javart.services;

public class ProtocolLOCAL extends Protocol
{
    private static final long serialVersionUID = 70L;
    
    /**
     * Constructor for ProtocolLOCAL.
     */
    public ProtocolLOCAL(String type)
    {
        super(type);
    }
      /**
     * @see com.ibm.javart.services.Protocol#getProtocolType()
     */
    public int getProtocolType()
    {
        return 2;
    } 
}
