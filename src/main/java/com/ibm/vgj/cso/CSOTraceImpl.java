/*
 * Routes trace events to standard output, standard error or a file, keeping only those whose level
 * and session or application filter match. Instances register as observers of a
 * CSOTraceEventDispatcher, and events come back through update into handleEvent, which writes them
 * through the current VGJTraceObject. setDevice swaps that output object, closing the old one
 * first. The window properties hold labels taken from the resource bundle, with a title that
 * includes the condition, so the condition must be set before they are built.
 */
package com.ibm.vgj.cso;

import com.ibm.vgj.util.VGJTraceFile;
import com.ibm.vgj.util.VGJTraceObject;
import com.ibm.vgj.util.VGJTraceStderr;
import com.ibm.vgj.util.VGJTraceStdout;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.ResourceBundle;

public class CSOTraceImpl implements CSOTrace, Observer 
{
    /**
     * Output target for events; null means events are dropped, either for TRACE_TO_NULL or after
     * close.
     */
    private VGJTraceObject traceImp = null;

    private String deviceType;
    private String deviceSpec;
    private int traceLevel;
    private Object condition;
    private CSOTraceEventDispatcher dispatcher;
    private Properties properties;
    
    private static ResourceBundle rescsomessages = 
            ResourceBundle.getBundle("com.ibm.vgj.cso.CSOResourceBundle");

    public static final String TRACE_TO_SYSTEM_OUT = "Trace to system out";
    public static final String TRACE_TO_SYSTEM_ERR = "Trace to system error";
    public static final String TRACE_TO_FILE = "Trace to a file";
    public static final String TRACE_TO_WINDOW = "Trace to a Window";
    public static final String TRACE_TO_NULL = "Trace to /dev/null";
    public static final String COPYRIGHT =
    "(C) Copyright IBM Corp. 1999";

    private CSOTraceImpl()
    {
    }
    
    public CSOTraceImpl( CSOTraceEventDispatcher dispatcher )
        throws com.ibm.vgj.cso.CSOException
    {
        // The null resolves to the String applicationName constructor, so no filter is set and
        // every event at a matching level is written.
        this(dispatcher, TRACE_TO_SYSTEM_OUT, null, 0, null);
        initializeTraceWinProperties();
    }
    
    public CSOTraceImpl( CSOTraceEventDispatcher dispatcher,
            String deviceType,
            String deviceSpec ) 
        throws com.ibm.vgj.cso.CSOException
    {
        this(dispatcher, deviceType, deviceSpec, 0, null);
        initializeTraceWinProperties();
    }
    
    public CSOTraceImpl( CSOTraceEventDispatcher dispatcher,
            String deviceType,
            String deviceSpec,
            int traceLevel,
            int id )
        throws com.ibm.vgj.cso.CSOException
    {
        super();

        setDevice( deviceType, deviceSpec );
        setTraceLevel( traceLevel );
        // The condition is set before the window properties are built so that the window title can
        // include it.
        setCondition( id );
        setDispatcher( dispatcher );
        initializeTraceWinProperties();

    }

    public CSOTraceImpl( CSOTraceEventDispatcher dispatcher, 
            String deviceType,
            String deviceSpec,
            int traceLevel,
            String applicationName )
        throws com.ibm.vgj.cso.CSOException
    {
        super();

        setDevice( deviceType, deviceSpec );
        setTraceLevel( traceLevel );
        setCondition( applicationName );
        setDispatcher( dispatcher );
        initializeTraceWinProperties();

    }

    public void close() 
    {
        if (traceImp != null) 
        {
            traceImp.close();
            traceImp = null;
        }
    }

    /**
     * TRACE_TO_WINDOW and any unrecognised type match no branch, and setDevice has already closed
     * the old object, so traceImp stays null and nothing is written. A failed file open is
     * rethrown as CSOException, keeping the IOException message.
     */
    private void createNewTraceObject() throws CSOException 
    {
        if (deviceType.equals( TRACE_TO_SYSTEM_OUT ) ) 
        {
            traceImp = new VGJTraceStdout();
        } 
        else if ( deviceType.equals( TRACE_TO_SYSTEM_ERR ) ) 
        {
            traceImp = new VGJTraceStderr();
        } 
        else if ( deviceType.equals( TRACE_TO_FILE ) ) 
        {
            try 
            {
                traceImp = new VGJTraceFile( deviceSpec );
            } 
            catch( IOException ioe ) 
            {
                throw new CSOException( ioe.getMessage() );
            }
        } 
        else if ( deviceType.equals( TRACE_TO_NULL ) ) 
        {
            traceImp = null;
        }
    }

    public Object getCondition() 
    {
        return condition;
    }

    public String getDeviceSpecification() 
    {
        return deviceSpec;
    }

    public String getDeviceType() 
    {
        return deviceType;
    }

    public CSOTraceEventDispatcher getDispatcher() 
    {
        return dispatcher;
    }
    public Properties getProperties() 
    {
        return properties;
    }
    public int getTraceLevel() 
    {
        return traceLevel;
    }


    protected void handleEvent(CSOTraceEvent event) 
    {
    // The level acts as a bit mask, and the event passes if any bit is shared. For example, event
    // level 4 and trace level 6 give 4 & 6 = 4, so the event is written. With the constructors'
    // default level of 0, nothing is ever written.
    if ((traceImp != null) && 
            ((event.getTraceLevel() & traceLevel) != 0)) 
    {
        if (condition == null) 
        {
        traceImp.put(event.getMessage());
        } 
        else 
        {
        // The condition is compared both ways, so Integer 5 matches an event with session ID 5,
        // and the String "PAY" matches an event whose application name is "PAY".
        if ((condition.equals(new Integer(event.getSessionID())))
                || (condition.equals(event.getApplicationName())))
        {
            traceImp.put(event.getMessage());
        } 
        }
    }
    }

    private void initializeTraceWinProperties() 
    {
        properties = new Properties ();
        properties.put ("trace.window.clear.label", 
                rescsomessages.getString("cso.generic.Clear"));
        properties.put ("trace.window.ok.label", 
                rescsomessages.getString("cso.generic.OK"));
        properties.put ("trace.window.save.dialog.title", 
                rescsomessages.getString("cso.generic.SaveAs"));
        properties.put ("trace.window.save.failed.message", 
                rescsomessages.getString("cso.generic.SaveFailureMsgText"));
        properties.put ("trace.window.save.failed.title", 
                rescsomessages.getString("cso.generic.SaveFailed"));
        properties.put ("trace.window.save.label", 
                rescsomessages.getString("cso.generic.SaveAs_label"));
        String traceString = 
                rescsomessages.getString("cso.generic.Trace");
        // With condition Integer 7, the title is the bundle's Trace text followed by " 7". With no
        // condition, it is the Trace text alone.
        if(condition instanceof Integer)
            traceString = traceString + " " + ((Integer)condition).toString();
        else if(condition instanceof String)
            traceString = traceString + " " + (String)condition;        
        properties.put ("trace.window.title", traceString);
    }

    public void setCondition(int condition) 
    {
  this.condition = new Integer(condition);
    }

    public void setCondition(String condition) 
    {
  this.condition = condition;
    }

    public void setDevice( String deviceType, String deviceSpec ) 
        throws com.ibm.vgj.cso.CSOException 
    {
        // The output object is rebuilt when none exists, or when the type or spec differs, with
        // null specs treated as equal. Repeating a call with the same file therefore keeps it
        // open. deviceType must not be null, because both this test and createNewTraceObject call
        // equals on it.
        if ((traceImp == null) ||
        (!deviceType.equals(this.deviceType)) || 
        (((deviceSpec == null) && (this.deviceSpec != null)) ||
        ((deviceSpec != null) && 
                (!deviceSpec.equals(this.deviceSpec)))))
        {
            close();
            this.deviceType = deviceType;
            this.deviceSpec = deviceSpec;
            createNewTraceObject();
        }
    }

    public void setDispatcher(CSOTraceEventDispatcher dispatcher) 
    {
    	// Removing the observer from the old dispatcher first stops events from it reaching this
    	// instance after the switch.
    	if (this.dispatcher != null) 
        {
            this.dispatcher.deleteObserver(this);
        }
        this.dispatcher = dispatcher;
        if (this.dispatcher != null) 
        {
            this.dispatcher.addObserver(this);
        }
    }

    public void setProperties(Properties properties) 
    {
        this.properties = properties;
    }

    public void setTraceLevel(int traceLevel) 
    {
        this.traceLevel = traceLevel;
    }

    /**
     * Nothing is written here. The event reaches traceImp only if the dispatcher notifies this
     * observer through update. A null dispatcher throws NullPointerException.
     */
    public void trace( CSOTraceEvent event ) 
    {
        dispatcher.trace( event );
    }

    public void update( Observable source, Object obj ) 
    {
        // The notification argument must be a CSOTraceEvent, or the cast throws
        // ClassCastException.
        handleEvent( (CSOTraceEvent)obj );
    }
}
