package com.ibm.vgj.wgs;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the recoverable resources of a run unit by name and commits, rolls
 * back or cleans up all of them at once. A failure of a resource stops the
 * operation and is raised as a VGJRecoverableResourceAccessException.
 */
public class VGJRecoverableResourceManager {

	/**
	 * Keyed by resource name. Hashtable rejects null names and null resources, and its enumeration
	 * order is unspecified, so resources are processed in no fixed order.
	 */
	private Hashtable resources = new Hashtable(7);

	public void commit() throws VGJException {
		try {
			Enumeration e = resources.elements();
			while (e.hasMoreElements())
				((VGJRecoverableResource) e.nextElement()).commit();
		}
		catch (VGJException e) {
			// A VGJException, including one thrown by a resource, is rethrown unwrapped. Resources
			// after the failing one are not processed.
			throw e;
		}
		catch (Exception e) {
			throw new VGJRecoverableResourceAccessException(e);
		}
	}

	public void exitCleanup() throws VGJException {
		try {
			Enumeration e = resources.elements();
			while (e.hasMoreElements())
				((VGJRecoverableResource) e.nextElement()).exitCleanup();
		}
		catch (VGJException e) {
			throw e;
		}
		catch (Exception e) {
			throw new VGJRecoverableResourceAccessException(e);
		}
	}

	/**
	 * Registers a resource under a name; a resource of the same name is replaced.
	 */
	public void register(String name, VGJRecoverableResource resource) {
		resources.put(name, resource);
	}

	public void rollBack() throws VGJException {
		try {
			Enumeration e = resources.elements();
			while (e.hasMoreElements())
				((VGJRecoverableResource) e.nextElement()).rollBack();
		}
		catch (VGJException e) {
			throw e;
		}
		catch (Exception e) {
			throw new VGJRecoverableResourceAccessException(e);
		}
	}

	/**
	 * Tells every resource that a transfer of the given kind happens.
	 */
	public void transferCleanup(int transferOperation) throws VGJException {
		try {
			Enumeration e = resources.elements();
			while (e.hasMoreElements())
				((VGJRecoverableResource) e.nextElement()).transferCleanup(transferOperation);
		}
		catch (VGJException e) {
			throw e;
		}
		catch (Exception e) {
			throw new VGJRecoverableResourceAccessException(e);
		}
	}

	/**
	 * Removes the resource of the given name.
	 */
	public void unregister(String name) {
		// An unknown name is ignored; a null name throws NullPointerException.
		resources.remove(name);
	}
}
