/*
 * Boolean flag guarded by this object's monitor: waitUntilTrue blocks until another thread calls
 * setValue(true).
 */
package com.ibm.javart.v6.server;

import java.io.Serializable;

public class EGLSemaphore implements Serializable{
	private boolean value = false;

	public EGLSemaphore(){
		
	}
	
	public synchronized void waitUntilTrue(){
		try{
			while(!value) wait();
		} catch(InterruptedException ex){}
	}
	
	public synchronized void setValue(boolean val){
		value = val;
		notify();
	}
}
