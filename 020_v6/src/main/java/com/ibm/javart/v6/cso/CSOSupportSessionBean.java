/*
 * Calls a named program through a PowerServerImpl created on first use, after turning caller
 * parameters into bytes for a target code page and byte order, then converts the returned bytes
 * back into the same parameters. A run unit and a Program are built lazily; the run unit receives
 * the session context and registers this bean as a recoverable resource, so its commit, rollback,
 * exit and transferCleanup methods can be reached from the run unit. close drops the power server,
 * run unit and program, and passivation or removal calls close.
 */
package com.ibm.javart.v6.cso;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.PowerServer;
import com.ibm.javart.calls.PowerServerImpl;
import com.ibm.javart.resources.EJBRunUnit;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;

import java.io.OutputStreamWriter;
import java.sql.SQLException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean that converts CSO parameters and calls programs through a power server.
 */
public class CSOSupportSessionBean implements SessionBean, RecoverableResource {

    /**
     * Local proxy used only to resolve call options; created on first need by
     * getRuntimeCallOptions or readFromLinkTbl.
     */
    private CSOLocalPowerServerProxy _powerServer;
    /**
     * Created on the first call and nulled by close; while it is null the commit and rollback
     * methods skip the power server.
     */
    private PowerServer _v7powerServer;
    /**
     * The session context is copied into the run unit only when the run unit is created, so a
     * later setSessionContext does not reach an existing one.
     */
    private EJBRunUnit _runUnit;
    private Program _program;
    protected SessionContext mySessionCtx;

    /**
     * Each element of pgmParms must be a JavartSerializableAdapter, whose data is replaced in
     * place with converted bytes before the call and with Unicode-converted bytes after it; the
     * same array is returned.
     */
    public JavartSerializable[] call(String pgmName, JavartSerializable[] pgmParms, CSOCallOptions iCSOCallOptions) throws CSOException
    {
        //** STEP 1 ** Perform the CSO conversion from Unicode and store new data in pgmParms.
        String codePage = CSOUtil.getCodePage(iCSOCallOptions.getConversionTable());
        // Both directions use the local byte order and the code page derived from the conversion
        // table.
        int byteOrder = getByteOrder();
        byte[][] intermediateBytes = new byte[pgmParms.length][];
        CSOParmConverter converter = new CSOParmConverter();
        for (int index = 0; index < pgmParms.length; index ++) {
            intermediateBytes[index] = converter.convertFromUnicode(((JavartSerializableAdapter)pgmParms[index]).getData(),
                                                                    ((JavartSerializableAdapter)pgmParms[index]).getDesc(),
                                                                   codePage,
                                                                   byteOrder);
            ((JavartSerializableAdapter)pgmParms[index]).setData(intermediateBytes[index]);
        }
        // ** STEP 2 ** Call the program through the power server
        if (_runUnit().getNameServer() == null)
        {
            // Only set when the run unit has none, so the name server of the first call is kept
            // for later calls on the same run unit.
            _runUnit().setNameServer(iCSOCallOptions.getNameServer());
        }

        CallOptions options = iCSOCallOptions.toCallOptions();
        options.setNameServer(null);
        try
        {
            if (_v7powerServer == null)
            {
                _v7powerServer = new PowerServerImpl();
            }
            // An ExitRunUnit from the called program is swallowed, so conversion back to Unicode
            // still runs; other JavartExceptions become a CSOException.
            _v7powerServer.call(pgmName, (JavartSerializable[])pgmParms, options, _program());
        }
        catch (ExitRunUnit erx)
        {
        }
        catch (JavartException e)
        {
            throw new CSOException(e);
        }
        finally
        {
            try
            {
                // Runs after every call, successful or not, to disconnect all of the program's
                // database connections; an SQLException here is ignored, while a JavartException
                // replaces any exception already in flight.
                _runUnit().getDatabaseManager(_program()).disconnectAll();
            }
            catch (java.sql.SQLException sqle)
            {
            }
            catch (JavartException e)
            {
                throw new CSOException(e);
            }
        }

        // ** STEP 3 ** Now convert data coming in from the remote program.
        for (int index = 0; index < pgmParms.length; index++) {
            byte[] outParmsBytes = converter.convertToUnicode(((JavartSerializableAdapter)pgmParms[index]).getData(),
                                                              ((JavartSerializableAdapter)pgmParms[index]).getDesc(),
                                                              codePage,
                                                              byteOrder);
            ((JavartSerializableAdapter)pgmParms[index]).setData(outParmsBytes);
        }
        return pgmParms;
    }

    /**
     * Works on CSOParameter objects: each supplies bytes in the target byte order and code page
     * plus a description in the local byte order, these are wrapped in fresh adapters for the
     * call, and the returned data is written back with setFromBytes.
     */
    protected void call(String pgmName, CSOParameter[] pgmParms,
           CSOCallOptions pnew)     throws CSOException
    {
        JavartSerializableAdapter[] toCall = null;
        byte[][] pgmParmsBytes = new byte[pgmParms.length][];
        byte[][] descriptions = new byte[pgmParms.length][];
        // Works on a copy of the caller's options.
        CSOCallOptions options = new CSOCallOptions(pnew);
        // Convert the parameters to bytes for the target code page
        String codePage = CSOUtil.getCodePage(options.getConversionTable());
        // A conversion table that yields no code page, or a byte order of -1, is reported as
        // CSO7957E with the table name.
        if(codePage == null){
            CSOException.throwException("CSO7957E", new Object[]{options.getConversionTable()});
        }
        int outbyteord = CSOUtil.getByteOrder(options.getConversionTable());
        if(outbyteord == -1){
            CSOException.throwException("CSO7957E", new Object[]{options.getConversionTable()});
        }
        int inbyteord = CSOUtil.getLocalByteOrder();
        try {
            if (codePage != null) {
                for (int index = 0; index < pgmParms.length; index ++) {
                    pgmParmsBytes[index] = pgmParms[index].getBytes(outbyteord, codePage);
                    descriptions[index] = pgmParms[index].getDescription(inbyteord);
                }
            } else {
                for (int index = 0; index < pgmParms.length; index ++) {
                    pgmParmsBytes[index] = pgmParms[index].getBytes(outbyteord);
                    descriptions[index] = pgmParms[index].getDescription(inbyteord);
                }

            }
        } catch(Exception e) {
            // RuntimeExceptions pass through unchanged and checked exceptions go through
            // CSOException.throwException, the same rule used around the call and the write-back
            // below.
            if(e instanceof RuntimeException)
                throw (RuntimeException)e;
            CSOException.throwException(e);
        }
        toCall = new JavartSerializableAdapter[pgmParms.length];
        for(int index = 0; index < toCall.length; index ++) {
            toCall[index] = new JavartSerializableAdapter(pgmParmsBytes[index], descriptions[index]);
        }
        // Call the target program.
        try {
            if (_v7powerServer == null)
            {
                _v7powerServer = new PowerServerImpl();
            }
            _v7powerServer.call(pgmName, (JavartSerializable[])toCall, options.toCallOptions(), _program());
        } catch(Exception e) {
            if(e instanceof RuntimeException)
                throw (RuntimeException)e;
            CSOException.throwException(e);
        }
        for(int index = 0; index < toCall.length; index++)
            pgmParmsBytes[index] = toCall[index].getData(); // should only need to set if parm is inout, but do for all.

        try {
            if (codePage != null) {
                for (int index = 0; index < pgmParms.length; index ++)
                    pgmParms[index].setFromBytes(pgmParmsBytes[index], outbyteord, codePage);
            } else {
                for (int index = 0; index < pgmParms.length; index ++)
                    pgmParms[index].setFromBytes(pgmParmsBytes[index], outbyteord);
            }
        } catch(Exception e) {
            if(e instanceof RuntimeException)
                throw (RuntimeException)e;
            CSOException.throwException(e);
        }
    }

    /**
     * If closing the power server fails, the CSOException leaves _v7powerServer set; otherwise the
     * run unit and program are dropped too, so the next call or accessor builds new ones.
     */
    public void close() throws CSOException {
        if (_v7powerServer != null)
        {
            try
            {
                _v7powerServer.close();
            }
            catch (JavartException e)
            {
                throw new CSOException(e);
            }
            _v7powerServer = null;
        }
        if (_runUnit != null)
        {
            _runUnit = null;
            _program = null;
        }
    }

    public void ejbActivate() {
    }

    /**
     * A CSOException from close is rethrown as EJBException because this lifecycle method cannot
     * declare it.
     */
    public void ejbPassivate() {
        try
        {
            close();
        }
        catch (CSOException csox)
        {
            throw new EJBException(csox);
        }
    }

    public void ejbRemove() throws EJBException {
        try
        {
            close();
        }
        catch (CSOException csox)
        {
            throw new EJBException(csox);
        }
    }

    public int getByteOrder() throws CSOException
    {
        return CSOUtil.getLocalByteOrder();
    }

    /**
     * Returns the name of the charset that an OutputStreamWriter on System.out uses, which is the
     * default charset.
     */
    public String getLocalEncoding() {
        return new OutputStreamWriter(System.out).getEncoding();
    }

    /**
     * Resolves the options for pgmName through the local proxy, passing null as the third
     * argument.
     */
    protected CSOCallOptions getRuntimeCallOptions(String pgmName,
            CSOCallOptions opts) throws CSOException {
        CSOCallOptions returnOpts = null;
        if (_powerServer == null) {
            CSOLocalPowerServerProxy proxy = new CSOLocalPowerServerProxy();
            _powerServer = proxy;
        }
        returnOpts = _powerServer.resolveCallOptions(pgmName, opts, null);
        return returnOpts;
    }

    public boolean isASCIIEncoding(String encoding)
    {
        return CSOStrConverter.isASCIIEncoding(encoding);
    }

    public boolean isEncodingKnown(String encoding)
    {
        return CSOStrConverter.isEncodingKnown(encoding);
    }

    /**
     * linkTableContainer is used both to build the initial options and as the program name to
     * resolve; a resolved conversion table that is null, empty or "*" is replaced by the system
     * default, so "*" never reaches the caller.
     */
    public CSOCallOptions readFromLinkTbl(String linkTableContainer,
            String lkfilename) throws CSOException {
        CSOCallOptions returnOpts = null;
        if (_powerServer == null) {
            CSOLocalPowerServerProxy proxy = new CSOLocalPowerServerProxy();
            _powerServer = proxy;
        }
        returnOpts = new CSOCallOptions(linkTableContainer, lkfilename);
        returnOpts = getRuntimeCallOptions(linkTableContainer, returnOpts);
        if(returnOpts.getConversionTable() == null || returnOpts.getConversionTable().length() == 0 ||
                returnOpts.getConversionTable().equals("*")){
            returnOpts.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
        }
        return returnOpts;
    }

    public void setSessionContext(SessionContext ctx) {
        mySessionCtx = ctx;
    }

    public void transferCleanup(RunUnit runUnit, boolean doNotification)
            throws JavartException {
        // Don't do anything
    }

    /**
     * Run-unit callback that commits through the power server with commit(false), and does nothing
     * when no call has created one yet.
     */
    public void commit(RunUnit runUnit) throws JavartException
    {
      if (this._v7powerServer != null)
      {
         this._v7powerServer.commit(false);
      }
    }

    /**
     * Caller-facing commit that uses the no-argument commit and wraps a JavartException in
     * CSOException.
     */
    public void commit() throws CSOException
    {
        try
        {
            if (_v7powerServer != null)
            {
                _v7powerServer.commit();
            }
        }
        catch (JavartException e)
        {
            throw new CSOException(e);
        }
    }

    public void exit(RunUnit runUnit) throws JavartException {
    	// Don't do anything.
    }

    /**
     * Rolls back the power server, then marks the container transaction rollback-only unless it
     * already is; a failure to mark it is raised as an EGL0099E runtime exception whose message is
     * built with _program(), which may create the program.
     */
    public void rollback(RunUnit runUnit) throws JavartException
    {
        if (this._v7powerServer != null)
        {
          this._v7powerServer.rollBack(false);
        }
        if (mySessionCtx != null && !mySessionCtx.getRollbackOnly())
        {
            try {
                mySessionCtx.setRollbackOnly();
            } catch (Exception e) {
                JavartUtil.throwRuntimeException("EGL0099E", JavartUtil.errorMessage(_program(), "EGL0099E", new Object[]{e.toString()}), _program());
            }
        }
    }

    /**
     * Same steps as rollback(RunUnit) but with the no-argument rollBack, and a JavartException
     * from it becomes a CSOException.
     */
    public void rollBack() throws CSOException
    {
        try
        {
            if (_v7powerServer != null)
            {
                _v7powerServer.rollBack();
            }
            if (mySessionCtx != null && !mySessionCtx.getRollbackOnly())
            {
                try {
                    mySessionCtx.setRollbackOnly();
                } catch (Exception e) {
                    JavartUtil.throwRuntimeException("EGL0099E", JavartUtil.errorMessage(_program(), "EGL0099E", new Object[]{e.toString()}), _program());
                }
            }
        }
        catch (JavartException e)
        {
            throw new CSOException(e);
        }
    }

    public void ejbCreate() {}

    /**
     * Creates the program on the bean's run unit and pushes it there, so the run unit is built
     * first if needed; a JavartException is wrapped in a RuntimeException.
     */
    protected Program _program()
    {
        if (_program == null)
        {
            try
            {
                _program = new Program("", "", _runUnit(), false, true);
                _runUnit().pushProgram(_program);
            }
            catch (JavartException e)
            {
                // should never get here
                throw new RuntimeException(e);
            }
        }
        return _program;
    }

    /**
     * Creates an EJBRunUnit with the current session context and registers this bean as a resource
     * of it before returning; a JavartException is wrapped in a RuntimeException.
     */
    protected EJBRunUnit _runUnit()
    {
        if (_runUnit == null)
        {
            try
            {
                _runUnit = new EJBRunUnit("", null);
                _runUnit.setSessionContext(mySessionCtx);
                _runUnit.registerResource(this);
            }
            catch (JavartException e)
            {
                // this should never happen
                throw new RuntimeException(e);
            }
        }
        return _runUnit;
    }
}
