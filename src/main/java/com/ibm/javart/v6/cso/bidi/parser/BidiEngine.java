/*
 * Converts a byte buffer of bidirectional text between a client form and a server form, both
 * described by one conversion-table XML file. The constructor parses that file once through
 * BidiXMLParser. Each callEngine call then reads the client system, the server system and the
 * conversion options from the parsed document. It decodes the input with the source system's
 * encoding, transforms it with BidiTransform from the source text attributes to the target ones,
 * and encodes the result with the target system's encoding.
 */
package com.ibm.javart.v6.cso.bidi.parser;

import com.ibm.javart.calls.bidi.BidiText;
import com.ibm.javart.calls.bidi.BidiTransform;

/**
 * The main class, which the Bidi users will call to convert the text from Client to Server and vice versa.
 */


public class BidiEngine {

    private final String attributesFileName;
    private BidiXMLParser bxp;

    /**
     * These are the direction keys for callEngine, compared with equals, so case and spacing must
     * match exactly.
     */
    static final String SERVER_TO_CLIENT = "Server to client";
    static final String CLIENT_TO_SERVER = "client to server";

    /**
     * The field is assigned before the null check so the getter can test it. A null name throws an
     * Exception; otherwise the file is parsed here, so a missing or malformed file fails
     * construction and a built engine always has a parser.
     */
    public BidiEngine(String fileName) throws Exception {
        attributesFileName = fileName;
        if (getAttributesFileName() != null)
            bxp = new BidiXMLParser(getAttributesFileName());
        else
            throw new Exception("Specify BCT XML file");
    }

    public String getAttributesFileName() {
        return this.attributesFileName;
    }
    
    
    /**
     * Reads the Type of the Client system afresh from the parsed document on each call; any
     * exception passes through unchanged.
     */
    public String getClientType() throws Exception {
        try {
            return bxp.getSystem(bxp.CLIENT_SYSTEM).getType();
            
        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * Same lookup as getClientType, for the Server system.
     */
    public String getServerType() throws Exception {
        try {
            return bxp.getSystem(bxp.SERVER_SYSTEM).getType();
            
        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * This is the method which the users will call to convert the text from client to server and vice versa.
     * @param inBuffer Buffer containing the input text.
     * @param mode client to server/ server to client.
     * @return Converted buffer.
     */
    public byte[] callEngine(byte[] inBuffer, String mode) throws Exception {
        try {
            BidiTransform  bdTrm  = new BidiTransform();
            
            // Both systems and the options are rebuilt from the document on every call rather than
            // cached.
            BidiSystem client = bxp.getSystem(bxp.CLIENT_SYSTEM);
            BidiSystem server = bxp.getSystem(bxp.SERVER_SYSTEM);
            BidiConvOptions convOpt = bxp.getConversionOptions();
            
            BidiText inText;
            BidiText outText = null;
            String outStr = null;
            
            String inStr;
            byte [] outBuffer = null;
            
            bdTrm.options        = convOpt.getAraOptions();
            bdTrm.roundTrip      = convOpt.isRoundTrip();
            bdTrm.wordBreak      = convOpt.isWordBreak();
            bdTrm.srcToDstMapRequired = true;
            bdTrm.dstToSrcMapRequired = true;
            
            // A null mode throws NullPointerException here; any other string that matches neither
            // constant gets the Invalid mode exception.
            if (mode.equals(CLIENT_TO_SERVER)) {
                // Client to server: decode with the client encoding, build client-attributed text,
                // set the server attributes as the target flags, transform, then encode with the
                // server encoding.
                inStr    = new String(inBuffer, client.getEncoding());
                inText   = new BidiText(client.getTextAttributes(), inStr);
                bdTrm.flags = server.getTextAttributes();
                outText  = inText.transform(bdTrm);
                outStr    = new String(outText.data);
                outBuffer = outStr.getBytes(server.getEncoding()) ;
                return outBuffer;
            }
            
            else if (mode.equals(SERVER_TO_CLIENT)) {
                // Same steps with the roles swapped: server encoding and attributes in, client
                // attributes and encoding out.
                inStr    = new String(inBuffer, server.getEncoding());
                inText   = new BidiText(server.getTextAttributes(), inStr);
                bdTrm.flags = client.getTextAttributes();
                outText  = inText.transform(bdTrm);
                outStr    = new String(outText.data);
                outBuffer = outStr.getBytes(client.getEncoding()) ;
                return outBuffer;
            }
            
            else
                throw new Exception("Invalid mode");
            
        } catch (Exception e) {
            throw e;
        }
    
    }
    
    
    public static void main(String [] inputs) {
        String str;
        byte [] encodedBytes;
        
        // Sample Arabic string, encoded as ISO-8859-6 bytes and sent client to server; that output
        // is then sent back server to client.
        str       = "\u0634\u0644\u0627\u064E\u0624";
        try {
        	BidiEngine be = new BidiEngine("BidiConversionTable.bct");
            encodedBytes = str.getBytes("ISO8859_6");
           byte[] b =  be.callEngine(encodedBytes, CLIENT_TO_SERVER);
           be.callEngine(b, SERVER_TO_CLIENT);
        }
        catch (Exception e) {System.out.println("EXCEPTION:"+e);}
        
        
    }
    
}
