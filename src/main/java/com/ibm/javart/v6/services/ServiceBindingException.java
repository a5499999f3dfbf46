package com.ibm.javart.v6.services;

import com.ibm.javart.v6.JavartPart;

/**
 * Service Exception encountered during service binding.
 */
public class ServiceBindingException extends ServiceException{
	
	/**
	 * True, indicate this is an exception encountered during service binding.
	 */
	public boolean isServiceBindingException(){
		// Lets callers tell binding failures from other service exceptions without instanceof.
		return true;
	}
	
	public ServiceBindingException( JavartPart newPart,
			String newMsgID, Object[] subs ){
		super( newPart, newMsgID, subs );
	}

	public ServiceBindingException( String msg ){
		super( msg );
	}

}
