/*
 * Builds trace events from call data: a multi-line listing of the call options, a hex dump of all
 * parameter buffers under an optional header, or a plain caption. Each method passes its text to
 * CSOTraceEvent together with a different fixed number.
 */
package com.ibm.javart.v6.cso;

class CSOTraceEventFactory
{
    /**
     * The platform line separator, so despite its name this is a carriage return plus line feed
     * only on platforms that use that pair.
     */
    public static final String CRLF = System.getProperty("line.separator");

    public static CSOTraceEvent traceCallOptions(CSOCallOptions callOptions)
    {
        // Each option becomes one tab-indented line with its label padded to a common column; a
        // getter that returns null shows as "null".
        String traceStr = new StringBuffer("Call Options").append(CRLF)
        .append("\tProtocol                  : ").append(callOptions.getProtocol()).append(CRLF)
        .append("\tLogical Unit of Work Type : ").append(callOptions.getLuwType()).append(CRLF)
        .append("\tApplication Type          : ").append(callOptions.getAppType()).append(CRLF)
        .append("\tParameter Format          : ").append(callOptions.getParmForm()).append(CRLF)
        .append("\tConversion Table          : ").append(callOptions.getConversionTable()).append(CRLF)
        .append("\tLocation                  : ").append(callOptions.getLocation()).append(CRLF)
        .append("\tServer ID                 : ").append(callOptions.getServerID()).append(CRLF)
        .append("\tLinkage Table             : ").append(callOptions.getLinkageTableName()).append(CRLF)
        .append("\tLibrary                   : ").append(callOptions.getLibrary()).append(CRLF)
        .append("\tPackage                   : ").append(callOptions.getPackage()).append(CRLF)
        .append("\tExternal Name             : ").append(callOptions.getExternalName()).append(CRLF)
        .append("\tNameServer                : ").append(callOptions.getNameServer()).append(CRLF)
        .append("\tCtgLocation               : ").append(callOptions.getCtgLocation()).append(CRLF)
        .append("\tCtgPort                   : ").append(callOptions.getCtgPort()).append(CRLF)
        .toString();

        return new CSOTraceEvent(traceStr, 8);
    }

    public static CSOTraceEvent traceParameters(byte[][] parameters, String header)
    {
        String traceStr = null;

        // A null header gives an empty prefix; otherwise the header text starts the dump.
        if (header != null)
            traceStr = new String(header);
        else
            traceStr = new String("");

        // For each buffer, appends a "Parameter i :" line and then its bytes in hex, grouped in
        // fours, e.g. a 6-byte buffer gives "00010203 0405"; an empty parameters array leaves only
        // the header.
        for (int i = 0; i < parameters.length; i++)
        {
            traceStr = new StringBuffer(traceStr).append("\tParameter ").append(i).append(" : ").append(CRLF).toString();
            traceStr = new StringBuffer(traceStr).append(CSOUtil.toHexString(parameters[i], 0, parameters[i].length)).toString();
            traceStr = new StringBuffer(traceStr).append(CRLF).toString();
        }

        return new CSOTraceEvent(traceStr, 4);
    }

    public static CSOTraceEvent traceRequest(String caption)
    {
        return new CSOTraceEvent(caption, 2);
    }
}
