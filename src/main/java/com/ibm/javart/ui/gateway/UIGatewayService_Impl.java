/*
 * Exposes a single operation, invokeProgram, which takes one UIGatewayRecord passed in and out and
 * hands it to the inherited invokeProgram. Callers reach it through ezeInvoke, which expects the
 * name with its "$func_" prefix, or ezeInvokeByOperationName, which expects the plain name, both
 * matched case-insensitively; parameters and parametersByOperationName describe the argument in
 * the same two forms. Both invokers keep the function stack balanced when the call fails and turn
 * failures into service invocation exceptions. getService in the session data builds this class
 * with a run unit from _startupInfo.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.services.ServiceCore2;

import egl.ui.gateway.UIGatewayRecord;

public class UIGatewayService_Impl extends UIGatewayService implements ServiceCore2
{
	private static final long serialVersionUID = 70l;
	
    /**
     * A reference to the Service itself. This alias may be used in code to
     * avoid ambiguity with standard runUnit or other built-in reference. 
     *
     */
    public final UIGatewayService_Impl ezeProgram = this;

	/**
	 * Runs the superclass setup under this service's name, then the init step below.
	 */
	public UIGatewayService_Impl(RunUnit runUnit) throws Exception
	{
		super("UIGatewayService", "UIGatewayService", runUnit, false, true, 7);
        $initUIGatewayService_Impl(this);
	}

	
	/**
	 * Records the function stack depth at entry so each failure path can tell whether
	 * $func_invokeProgram pushed a frame it never popped.
	 */
	public Object ezeInvoke(String interfaceName, String operation, Object parms[])
        throws Exception
    {
		
        int stackDepth = ezeProgram._funcStackDepth();
        
        try
        {			
			if ("$func_invokeProgram".equalsIgnoreCase(operation))
			{
				// A count other than one is reported through throwEglServiceInvocationException;
				// the single argument must be a MethodParameter wrapping a UIGatewayRecord, or the
				// cast fails and lands in the general Exception handler.
				if (1 != parms.length)
				{
				  com.ibm.javart.util.JavartUtil.throwEglServiceInvocationException(ezeProgram, parms, 1);
				}

				$func_invokeProgram(
					(UIGatewayRecord)(((com.ibm.javart.calls.MethodParameter) parms[0]).parameter()));
			return null;
			}

        }
        catch (egl.core.ServiceInvocationException_Ex e)
        {
            // When the inherited invokeProgram throws, $func_invokeProgram never reaches its own
            // pop, so one pop here restores the depth recorded at entry; exceptions that are
            // already service invocation exceptions then pass through unchanged.
            if (ezeProgram._funcStackDepth() != stackDepth)
               _funcPop();

            throw e;       	
        }
        catch (JavartException e)
        {
            // Other runtime exceptions keep their message ID and text when converted.
            if (ezeProgram._funcStackDepth() != stackDepth)
                _funcPop();

            com.ibm.javart.util.JavartUtil.throwEglServiceInvocationException
            	(ezeProgram, e.getMessageID(), e.getMessage(), "", "", "");
        }
        catch (Exception e)
        {
            if (ezeProgram._funcStackDepth() != stackDepth)
                _funcPop();

            // Any other failure becomes EGL1622E with the original as cause; substring(6) drops
            // the six-character "$func_" prefix, so "$func_invokeProgram" is reported as
            // "invokeProgram".
            com.ibm.javart.util.JavartUtil.throwEglServiceInvocationException
                (
                    ezeProgram,
                    "EGL1622E",
                    new Object [] {operation.substring(6), _name()},
                    "",
                    "",
                    e
                    );        	
        }
  
		// Reached when the operation name matched nothing; reported as EGL1619E.
		com.ibm.javart.util.JavartUtil.throwEglServiceInvocationException
		    (
		        ezeProgram,
		        "EGL1619E",
		        new Object [] {operation.substring(6), _name()}
		    );
        return null;
    }	
	
	/**
	 * Dispatches on operation, and matches the plain name without the
	 * "$func_" prefix.
	 */
	public Object ezeInvokeByOperationName(String serviceName, String operation, Object parms[])
        throws Exception
    {
		int stackDepth = ezeProgram._funcStackDepth();
		
		try
		{
			if ("invokeProgram".equalsIgnoreCase(operation))
			{
				if (1 != parms.length)
				{
				  com.ibm.javart.util.JavartUtil.throwEglServiceInvocationException(ezeProgram, parms, 1);
				}

				$func_invokeProgram(
					(UIGatewayRecord)(((com.ibm.javart.calls.MethodParameter) parms[0]).parameter()));
				return null;
			}

		}
	    catch (egl.core.ServiceInvocationException_Ex e)
	    {
	        if (ezeProgram._funcStackDepth() != stackDepth)
               _funcPop();

	        throw e;       	
	    }
	    catch (JavartException e)
	    {
	        if (ezeProgram._funcStackDepth() != stackDepth)
	            _funcPop();

	        com.ibm.javart.util.JavartUtil.throwEglServiceInvocationException
	        	(ezeProgram, e.getMessageID(), e.getMessage(), "", "", "");
	    }
	    catch (Exception e)
	    {
	        if (ezeProgram._funcStackDepth() != stackDepth)
	            _funcPop();

	        com.ibm.javart.util.JavartUtil.throwEglServiceInvocationException
	            (
	                ezeProgram,
	                "EGL1622E",
	                new Object [] {operation.substring(6), _name()},
	                "",
	                "",
	                e
	            );        	
	    }
	  
	    com.ibm.javart.util.JavartUtil.throwEglServiceInvocationException
	        (
	            ezeProgram,
	            "EGL1619E",
	            new Object [] {operation.substring(6), _name()}
	        );
		return null;
    }
	
	
    /**
     * Both behavior switches are fixed off for this service.
     */
    public boolean _v6CharNumBehavior()
    {
        return false;
    }


    public boolean _v6SqlNullableBehavior()
    {
        return false;
    }
	
    /**
     * Describes the single argument as a record named gatewayData passed INOUT; any other
     * operation gets JavartException EGL1619E.
     */
    public MethodParameter[] parameters(String operation) throws JavartException
    {
        if (("$func_invokeProgram".equalsIgnoreCase(operation)))	    		
				{
					MethodParameter[] params = {
						new MethodParameter(new UIGatewayRecord("gatewayData",null,ezeProgram,-2,"Tcom/ibm/javart/ui/gateway/UIGatewayRecord;"),MethodParameter.INOUT)
				};

				return params;
				}

				String message = com.ibm.javart.util.JavartUtil.errorMessage(ezeProgram, "EGL1619E", new Object [] {operation.substring(6), _name()});
				throw new JavartException("EGL1619E",message);
    }

    public MethodParameter[] parametersByOperationName(String operationName) throws JavartException
    {
        if (("invokeProgram".equalsIgnoreCase(operationName)))	    		
				{
					MethodParameter[] params = {
						new MethodParameter(new UIGatewayRecord("gatewayData",null,ezeProgram,-2,"Tcom/ibm/javart/ui/gateway/UIGatewayRecord;"),MethodParameter.INOUT)
									};

				return params;
				}

				// Here the unknown name is reported whole, since it has no prefix to strip.
				String message = com.ibm.javart.util.JavartUtil.errorMessage(ezeProgram, "EGL1619E", new Object [] { operationName, _name()});
				throw new JavartException("EGL1619E",message);
    }

    /**
     * Names the service and the properties resource its run unit is started with.
     */
    public static StartupInfo _startupInfo()
    {
		return  new StartupInfo("UIGatewayService",
               		   	   	   	"com/ibm/javart/ui/gateway/UIGatewayService_Impl.properties",
    		   	   	   	   	   	false);		
    }

	/**
	 * Pushes the function name for the duration of the inherited call; the pop is skipped if that
	 * call throws, leaving it to the invokers' catch blocks.
	 */
	public void $func_invokeProgram(UIGatewayRecord gatewayData) throws Exception
	{
		_funcPush("invokeProgram");
	
		super.invokeProgram(gatewayData);

		_funcPop();
	}

		public void $initUIGatewayService_Impl(
UIGatewayService_Impl elfUIGatewayService_Impl) throws Exception
		{
	   	   	this._dbms(1);		
  	}	
	
}
