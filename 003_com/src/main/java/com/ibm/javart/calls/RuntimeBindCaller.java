package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Transfer;

import java.util.HashMap;

/**
 * RuntimeBindCaller implements control transfer, using a linkage table
 * to map a call-to name into the tuple which specifies the protocol and
 * other properties for the communication channel.  
 */
public class RuntimeBindCaller implements Caller {
private static final long serialVersionUID = 70L;

private HashMap linkageTables = new HashMap();

public RuntimeBindCaller() {
	super();
}

public void call(String externalCalleeName, JavartSerializable[] param, CallOptions callOptions, Program callerProgram)
	throws JavartException, ExitRunUnit, Transfer{
	
	/* Select the linkage table */
	LinkageTable table = (LinkageTable) linkageTables.get(callOptions.getLinkageTable());
	if (table == null) {
        // A run unit property can point a table name to a different file; otherwise the default is
        // "<name>.properties".
        String linkageFile = callerProgram._runUnit().getProperties().get("cso.linkageOptions." + callOptions.getLinkageTable());
        if (linkageFile == null) {
            linkageFile = callOptions.getLinkageTable() + ".properties";
        }
		table = new LinkageTable(linkageFile);
		if(table.hasLoadError()){
			// callError is expected to throw; if it returned, the failed table would still be
			// cached.
			CallerUtil.callError(externalCalleeName,"EGL0085E", new Object[]{ callOptions.getLinkageTable() },callerProgram);
		}
		linkageTables.put(callOptions.getLinkageTable(), table);
	}

	/* Look for the linkage calloptions */
	CallOptions internalCallOptions = table.getCallOptions(externalCalleeName);	
	if(internalCallOptions == null){		
		CallerUtil.callError(externalCalleeName,"EGL0086E", new Object[]{externalCalleeName, callOptions.getLinkageTable()},callerProgram);
	}

    // If there is no package name, use package name from this caller's call options
    if (internalCallOptions.getPackageName() == null || internalCallOptions.getPackageName().trim().length() == 0) {
        // An empty package in the linkage entry is filled from the caller's options.
        internalCallOptions.setPackage(callOptions.getPackageName());
    }
    
    internalCallOptions.setUserId(callOptions.getUserId());
    internalCallOptions.setPassword(callOptions.getPassword());
    
	Callers callers = callerProgram._runUnit().getCallers();

	// An ejbCall entry is the one that keeps a provider URL (LinkageTable.validateProviderURL):
	// the call goes to the program's session bean, as PowerServerImpl.getCaller sends it.
	if (internalCallOptions.getProviderURL() != null && internalCallOptions.getProviderURL().trim().length() > 0) {
		callers.ejb(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		return;
	}
	
	/* Supplied caller based on RemoteComType for calls */
  switch(internalCallOptions.getRemoteComType()){	
    case 747:
        callers.debug(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
        break;		
    case 31:
        callers.storedprocedure(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);			
        break;	
    case 8:
		// Parameter form 4 (CHANNEL in LinkageTable) selects the channel variant of the CICS ECI
		// caller.
		if(internalCallOptions.getParmForm() == 4){
			callers.cicseciChannel(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		}else{
			callers.cicseci(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		}
		break;
    case 26:
		callers.cicsj2c(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		break;
    case 28:
    	callers.cicsssl(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	break;	
    case 12:
		callers.imsj2c(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		break;
    case 11:	
    	callers.imstcp(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	break;
    case 25:
    	callers.java400(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	break;
    case 30:
        callers.java400j2c(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
        break;    	
    case 27:
		if(internalCallOptions.getRemotePgmType() == 1){
			callers.distinct(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		}else{
			callers.javaDistinct(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		}
		break;
    case 19:
    	if(internalCallOptions.getRemotePgmType() == 1){
    		callers.tcpip(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	}else{
    		callers.javaTcpip(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	}
    	break;	
    case 23:
    	if(internalCallOptions.getRemotePgmType() == 1){
    		callers.distinct(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	}else{
    		callers.direct(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	}
    	break;				
    default:
    	CallerUtil.callError(externalCalleeName,"EGL0084E",null,callerProgram);
  }
}
}
