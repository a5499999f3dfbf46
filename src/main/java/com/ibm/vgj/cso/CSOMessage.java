/*
 * Loads the CSOMessageBundle resource bundle for a locale and turns a message key plus optional
 * insert values into message text; it also supplies fixed English fallback texts that need no
 * bundle. A static cache keeps one bundle per locale, so the constructor loads a bundle only the
 * first time its locale is seen and later instances share it. getLocalizedMessage reads from the
 * bundle and locale set by the constructor, while the static fallback methods work without any
 * instance.
 */
package com.ibm.vgj.cso;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

//
// Get the correct Java ResourceBundle and parse out the 
// message for the given key.
// Use the given objects as insert objects for the message.
//

public class CSOMessage {

    public static final java.lang.String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
    //
    //"Message bundle (*.properties) names must begin with an upper case character"
    //

    public static final String MESSAGE_BUNDLE_NAME = "CSOMessageBundle";

    // Resource bundles are cached per locale in a static Hashtable and re-used for all
    // instances of this class.
    private static Hashtable rscBundleList = new Hashtable(6);
    /**
     * Bundle taken from the per-locale cache for localeID; set once in the constructor and read by
     * getLocalizedMessage.
     */
    private ResourceBundle bundle = null;
    /**
     * Serves as the cache key and as the locale for formatting inserts; toString also needs it to
     * be non-null.
     */
    private Locale localeID = null;

    private static final String EXAMPLE_MESSAGE = "CSOXXXXE";

    /**
     * Message identifiers follow; a caller can pass one as the key to getLocalizedMessage, which
     * reads its text from the bundle.
     */
    public static final String CSO_APPLNAME_NOT_FOUND_IN_LINKTBL = "CSO7000E";
    public static final String CSO_CANNOT_OPEN_LINKTBL = "CSO7015E";
    public static final String CSO_CONV_TABLE_INVALID = "CSO7020E";
    public static final String CSO_OUT_OF_MEMORY = "CSO7025E";
    public static final String CSO_REMOTE_PROGRAM_ERROR = "CSO7050E";

    public static final String CSO_INVALID_PROTOCOL = "CSO7080E";

    public static final String CSO_ERROR_CICS_ECI_COMMIT_CALL = "CSO7610E";
    public static final String CSO_ERROR_CICS_ECI_ROLLBK_CALL = "CSO7620E";
    public static final String CSO_ERROR_CICS_ECI_COMMIT_ON_CLOSE = "CSO7630E";
    public static final String CSO_ERROR_CICS_INVALID_CTGPORT = "CSO7640E";

    public static final String CSO_ERROR_CICS_ECI_CALL = "CSO7650E";
    public static final String CSO_ERROR_CICS_ECI_ERR_NO_CICS = "CSO7651E";
    public static final String CSO_ERROR_CICS_ECI_ERR_CICS_DIED = "CSO7652E";
    public static final String CSO_ERROR_CICS_ECI_ERR_RESPONSE_TIMEOUT = "CSO7653E";
    public static final String CSO_ERROR_CICS_ECI_ERR_TRANSACTION_ABEND = "CSO7654E";
    public static final String CSO_ERROR_CICS_ECI_ERR_UNKNOWN_SERVER = "CSO7655E";
    public static final String CSO_ERROR_CICS_ECI_ERR_SECURITY_ERROR = "CSO7656E";
    public static final String CSO_ERROR_CICS_ECI_ERR_MAX_SYSTEMS = "CSO7657E";
    public static final String CSO_ERROR_CICS_JAVAECI_NONZERORC = "CSO7658E";
    public static final String CSO_ERROR_CICS_JAVAECI_FLOW_FAILED = "CSO7659E";
    public static final String CSO_ERROR_CICS_JAVAECI_CTG_CONNECT_FAILED = "CSO7669E";
    public static final String CSO_ERROR_CICS_JAVAECI_CTG_DISCONNECT_FAILED = "CSO7670E";

    public static final String CSO_ERROR_JAVAGW_SOCKET_EXCEPTION = "CSO7816E";
    public static final String CSO_ERROR_JAVAGW_IMS_REJECTION = "CSO7818E";
    public static final String CSO_ERROR_JAVAGW_EXCEPTION_INTERNAL = "CSO7819E";

    public static final String CSO_TCPIP_SERVER_ERROR = "CSO7836E";
    public static final String CSO_ERROR_TCP_SERVER_CALLFAILED = "CSO7840E";

    public static final String CSO_ERROR_JAVAGW_TCPIP_READFAIL = "CSO7885E";
    public static final String CSO_TCPIP_UNKNOWN_HOST_ERROR = "CSO....E";
    public static final String CSO_ERROR_JAVAGW_TCPIP_WRITEFAIL = "CSO7886E";

    public static final String EXCEPTION_CAUGHT = "CSO7955E";
    public static final String SESSION_NOT_FOUND = "CSO7956E";
    public static final String INVALID_CONVERSION_TABLE_NAME = "CSO7957E";
    public static final String NO_POWER_SERVER_SET = "CSO7958E";
    public static final String EBCDIC_CLIENT_NONEBCDIC_SERVER = "CSO7959E";
    public static final String UNKNOWN_CSO_TYPE = "CSO7961E";
    public static final String UNKNOWN_ENCODING = "CSO7966E";
    public static final String COULD_NOT_CONTACT_SERVER = "CSO7967E";
    public static final String UNKNOWN_HOST = "CSO7968E";
    public static final String MESSAGE_NOT_FOUND = "CSO7969E";
    public static final String COULD_NOT_LOAD_CSOJAVA_JNI = "CSO7970E";

    public static final String ERROR_RMT_CALL = "CSO7160E";
    public static final String ERROR_RMT_SRV = "CSO7161E";
    public static final String ERROR_PASSWD_UID = "CSO7162E";
    public static final String ERROR_RMT_AUT = "CSO7163E";
    public static final String ERROR_RMT_CONNECT = "CSO7164E";
    public static final String ERROR_COMMIT = "CSO7165E";
    public static final String ERROR_ROLLBACK = "CSO7166E";

    public static final String AS400_EXCEPTION_CAUGHT = "CSO7360E";
    public static final String AS400_SERVER_NOT_FOUND = "CSO7361E";
    public static final String LISTENER_PROP_FILE_NOT_FOUND = "CSO7975E";
    public static final String LISTENER_ERROR_OPENING_TRACE = "CSO7976E";
    public static final String LISTENER_NO_PROP = "CSO7977E";
    public static final String LISTENER_EXCEPTION = "CSO7978E";

    // Gateway Servlet Specific Messages
    public static final String EXPIRED_GTWPASSWORD = "CSO8000E";
    public static final String INVALID_GTWPASSWORD = "CSO8001E";
    public static final String INVALID_GTWUSERID = "CSO8002E";
    public static final String NULL_ENTRY = "CSO8003E";
    public static final String UNKNOWN_SECURITY_ERROR = "CSO8004E";
    public static final String CHANGE_PASSWORD_ERROR = "CSO8005E";
    public static final String INVALID_EXPIREDPASSWORDJSP = "CSO8006E";

    public static final String ARRAY_ERROR_EXPAND_BEYOND_MAX = "CSO8200E";

    /**
     * On a cache miss the bundle is loaded and stored under lid. If loading throws
     * MissingResourceException, the exception leaves the constructor and nothing is cached, so a
     * later instance tries again. A null lid fails earlier, because Hashtable.get rejects a null
     * key with NullPointerException.
     */
    public CSOMessage(Locale lid) throws MissingResourceException {
        super();
        localeID = lid;
        bundle = (ResourceBundle) rscBundleList.get(localeID);
        if (bundle == null) {
            getRscBundle();
            rscBundleList.put(localeID, bundle);
        }
    }

    /**
     * Needs no bundle, so it still yields text when loading failed; for CSO7015E it returns "An
     * error has occurred. The error ID was CSO7015E. Unable to load its description."
     */
    public static String getBundleLoadFatalErr(String msgID) {

        String origMsgTxt =
            "An error has occurred. The error ID was " + msgID + ". Unable to load its description.";
        return origMsgTxt;

    }

    String getLocalizedMessage(String key, Object[] parms) {

        String result = null;
        // getString throws MissingResourceException when the key is absent, so no text is returned
        // in that case.
        String msg = bundle.getString(key);
        // Inserts are formatted only when at least one is given; a null or empty array returns the
        // raw bundle text unchanged.
        if ((parms != null) && (parms.length > 0))
            result = CSOUtil.formatMessage(msg, parms, localeID);
        else
            result = msg;

        return result;
    }

    /**
     * Also needs no bundle; msgID appears twice, so CSO7000E with className X gives "...The
     * message text for CSO7000E could not be found in the message classfile X..."
     */
    public static String getMissingKeyFatalErr(String msgID, String className) {
        String origMsgTxt =
            "An error has occurred. The error ID was "
                + msgID
                + ". The message text for "
                + msgID
                + " could not be found in the message classfile "
                + className
                + ". The message text for VGJ0002E also could not be found.";
        return origMsgTxt;
    }

    /**
     * ResourceBundle's normal locale lookup can fall back to a less specific bundle; only the
     * constructor calls this, and only on a cache miss.
     */
    private void getRscBundle() throws MissingResourceException {

        // resource bundle
        bundle = ResourceBundle.getBundle("com.ibm.vgj.cso.CSOMessageBundle", localeID);
    }

    public String toString() {
        String locs = localeID.toString();
        String extens = "";
        // Only en_US maps to the bare bundle name; any other locale appends its toString, so
        // Locale.GERMANY gives CSOMessageBundle_de_DE.
        if ("en_US".equals(locs)) {
            // lang is english and country is USA
            extens = "";
        } else {
            // lang and country are not the above 
            extens = "_" + locs;
        }
        // getClass reports the runtime class, so for en_US this yields
        // "(com.ibm.vgj.cso.CSOMessage) CSOMessageBundle" and a subclass shows its own name.
        return "(" + this.getClass().getName() + ") " + MESSAGE_BUNDLE_NAME + extens;
    }
}
