/*
 * RuntimeBindCaller resolves each call through a linkage table named in the caller's call options,
 * then hands the call to the protocol caller chosen by the options that table holds for the
 * callee. Tables are loaded on first use and kept by name. Looked-up options take the package name
 * if they have none, and always take the user id and password, from the incoming options. A
 * provider URL sends the call to the EJB caller. Otherwise the remote com type picks the caller,
 * and for some types the parm form or remote program type picks among variants.
 */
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

/**
 * Maps a linkage table name to its loaded LinkageTable, so each properties file is read at most
 * once per instance of this caller.
 */
private HashMap linkageTables = new HashMap();

public RuntimeBindCaller() {
	super();
}

public void call(String externalCalleeName, JavartSerializable[] param, CallOptions callOptions, Program callerProgram)
	throws JavartException, ExitRunUnit, Transfer{
	
	/* Select the linkage table */
	LinkageTable table = (LinkageTable) linkageTables.get(callOptions.getLinkageTable());
	if (table == null) {
        // A run unit property can redirect a table name to a file. For a table named MYLINK,
        // "cso.linkageOptions.MYLINK" is read, and if it is absent "MYLINK.properties" is used.
        // LinkageTable then adds a leading "/" when needed and loads the file as a classpath
        // resource.
        String linkageFile = callerProgram._runUnit().getProperties().get("cso.linkageOptions." + callOptions.getLinkageTable());
        if (linkageFile == null) {
            linkageFile = callOptions.getLinkageTable() + ".properties";
        }
		table = new LinkageTable(linkageFile);
		// LinkageTable reports a missing resource or an IOException only through this flag, not by
		// throwing.
		if(table.hasLoadError()){
			CallerUtil.callError(externalCalleeName,"EGL0085E", new Object[]{ callOptions.getLinkageTable() },callerProgram);
		}
		linkageTables.put(callOptions.getLinkageTable(), table);
	}

	/* Look for the linkage calloptions */
	CallOptions internalCallOptions = table.getCallOptions(externalCalleeName);	
	// A null result means neither an exact entry nor any wildcard prefix in the table matched the
	// name.
	if(internalCallOptions == null){		
		CallerUtil.callError(externalCalleeName,"EGL0086E", new Object[]{externalCalleeName, callOptions.getLinkageTable()},callerProgram);
	}

    // If there is no package name, use package name from this caller's call options
    if (internalCallOptions.getPackageName() == null || internalCallOptions.getPackageName().trim().length() == 0) {
        // The options object is the instance held in the table's cache, so these setters also
        // change what later lookups of the same name return.
        internalCallOptions.setPackage(callOptions.getPackageName());
    }
    
    internalCallOptions.setUserId(callOptions.getUserId());
    internalCallOptions.setPassword(callOptions.getPassword());
    
	Callers callers = callerProgram._runUnit().getCallers();

	// An ejbCall entry is the one that keeps a provider URL (LinkageTable.validateProviderURL):
	// the call goes to the program's session bean, as PowerServerImpl.getCaller sends it.
	if (internalCallOptions.getProviderURL() != null && internalCallOptions.getProviderURL().trim().length() > 0) {
		// LinkageTable keeps a provider URL only for entries whose type is ejbCall, so a non-blank
		// URL here selects the EJB caller.
		callers.ejb(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		return;
	}
	
	/* Supplied caller based on RemoteComType for calls */
  switch(internalCallOptions.getRemoteComType()){	
    case CallOptions.REMOTECOMTYPE_DEBUG:
        callers.debug(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
        break;		
    case CallOptions.REMOTECOMTYPE_STOREDPROCEDURE:
        callers.storedprocedure(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);			
        break;	
    case CallOptions.REMOTECOMTYPE_CICSECI:
		// A CICSECI call uses the channel variant only when the parm form is CHANNEL.
		if(internalCallOptions.getParmForm() == CallOptions.PARMFORM_CHANNEL){
			callers.cicseciChannel(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		}else{
			callers.cicseci(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		}
		break;
    case CallOptions.REMOTECOMTYPE_CICSJ2C:
		callers.cicsj2c(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		break;
    case CallOptions.REMOTECOMTYPE_CICSSSL:
    	callers.cicsssl(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	break;	
    case CallOptions.REMOTECOMTYPE_IMSJ2C:
		callers.imsj2c(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		break;
    case CallOptions.REMOTECOMTYPE_IMSTCP:	
    	callers.imstcp(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	break;
    case CallOptions.REMOTECOMTYPE_JAVA400:
    	callers.java400(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	break;
    case CallOptions.REMOTECOMTYPE_JAVA400J2C:
        callers.java400j2c(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
        break;    	
    case CallOptions.REMOTECOMTYPE_DISTINCT:
		// Only an externally defined program uses the non-Java caller; any other program type goes
		// to the Java variant.
		if(internalCallOptions.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EXTERNALLYDEFINED){
			callers.distinct(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		}else{
			callers.javaDistinct(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
		}
		break;
    case CallOptions.REMOTECOMTYPE_TCPIP:
    	if(internalCallOptions.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EXTERNALLYDEFINED){
    		callers.tcpip(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	}else{
    		callers.javaTcpip(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	}
    	break;	
    case CallOptions.REMOTECOMTYPE_DIRECT:
    	// An externally defined program under DIRECT goes to the distinct caller rather than the
    	// direct one.
    	if(internalCallOptions.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EXTERNALLYDEFINED){
    		callers.distinct(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	}else{
    		callers.direct(callerProgram).call(externalCalleeName,param,internalCallOptions,callerProgram);
    	}
    	break;				
    default:
    	// Reached for any remote com type without a case above, including the stored procedure,
    	// debug and J2C types only where their constants match.
    	CallerUtil.callError(externalCalleeName,"EGL0084E",null,callerProgram);
  }
}
}
