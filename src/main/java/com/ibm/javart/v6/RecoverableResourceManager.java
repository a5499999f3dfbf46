package com.ibm.javart.v6;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the recoverable resources of a RunUnit and lets them be registered,
 * unregistered, committed, rolled back and cleaned up.
 */
public class RecoverableResourceManager {

	/**
	 * Keyed by resource name. HashMap iteration order is unspecified, so commit, rollBack and
	 * cleanup reach resources in no fixed order.
	 */
	private HashMap recoverableResourceList = new HashMap(7);

	/**
	 * RecoverableResourceManager empty constructor
	 */
	public RecoverableResourceManager() {
		super();
	}

	/**
	 * clear the RecoverableResourceManager's list
	 */
	public void clear() {
		// Drops every resource without calling exitCleanup on any of them.
		recoverableResourceList.clear();
	}

	/**
	 * commit the changes on each registered resource
	 * @param ru the run unit that contains the recoverable resources, must not be null
	 * @throws JavartException if something goes wrong on the RunUnit object
	 */
	public void commit(RunUnit ru) throws JavartException {
		try {
			Iterator i = recoverableResourceList.values().iterator();
			RecoverableResource rsc;
			while (i.hasNext()) {
				rsc = (RecoverableResource) i.next();
				// The first resource that throws stops the loop, leaving later resources
				// untouched. Any Exception, runtime ones included, is rethrown wrapped as
				// VGJ0008E.
				rsc.commit(ru);
			}
		} catch (Exception e) {
			throw new RecoverableResourceAccessException(ru,  e);
		}
	}

	/**
	 * Is a resource registered under the given key?
	 * @param key the string Java object to search for in the HashMap
	 * @return a boolean true if the string Java object is present in the list
	 */
	public boolean contains(final String key) {
		return recoverableResourceList.containsKey(key);
	}

	/**
	 * ExitCleanup each registered recoverable resource
	 * @param ru the run unit that contains the recoverable resources, must not be null
	 * @throws JavartException if something goes wrong on the RunUnit object
	 */
	public void exitCleanup(RunUnit ru) throws JavartException {
		try {
			final Iterator i = recoverableResourceList.values().iterator();
			RecoverableResource rsc;
			while (i.hasNext()) {
				rsc = (RecoverableResource) i.next();
				rsc.exitCleanup(ru);
			}
		} catch (Exception e) {
			throw new RecoverableResourceAccessException(ru,  e);
		}
	}

	/**
	 * Returns the RecoverableResource registered for the given name;
	 * 
	 * @param resourceId name of resource to return
	 * @return The recoverableResource registered for the given name, or null
	 *            if the resource is not registered.
	 */
	public Object getRecoverableResource(final String resourceId) {
		return recoverableResourceList.get(resourceId);
	}

	/**
	 * inserts and registers a recoverable resource into the RecoverableResourceManager list
	 * @param key A key to use to store the value as a java string object
	 * @param rs the java object to register
	 */
	public void register(final String key, final RecoverableResource rs) {
		// Registering an existing key replaces the old resource without cleaning it up.
		recoverableResourceList.put(key, rs);
	}

	/**
	 * roll back the changes on each registered resource in the RecoverableResourceManager
	 * @param ru the run unit that contains the recoverable resources, must not be null
	 * @throws JavartException if something goes wrong on the RunUnit object
	 */
	public void rollBack(RunUnit ru) throws JavartException {
		try {
			final Iterator i = recoverableResourceList.values().iterator();
			RecoverableResource rsc;
			while (i.hasNext()) {
				rsc = (RecoverableResource) i.next();
				rsc.rollBack(ru);
			}
		} catch (Exception e) {
			throw new RecoverableResourceAccessException(ru,  e);
		}

	}

	/**
	 * transferCleanup calls transferCleanup on each registered recoverable resource
	 * @param option the option value passed to each resource
	 * @param ru the run unit that contains the recoverable resources, must not be null
	 * @throws JavartException if something goes wrong on the RunUnit object
	 */
	public void transferCleanup(int option, RunUnit ru) throws JavartException {
		try {
			final Iterator i = recoverableResourceList.values().iterator();
			RecoverableResource rsc;
			while (i.hasNext()) {
				rsc = (RecoverableResource) i.next();
				rsc.transferCleanup(option, ru);
			}
		} catch (Exception e) {
			throw new RecoverableResourceAccessException(ru, e);
		}
	}

	/**
	 * Removes the RecoverableResource registered for the given name;
	 * 
	 * @param resourceId name of resource to remove
	 */
	public void unregister(final String resourceId) {
		// Removing a key that is not registered does nothing.
		recoverableResourceList.remove(resourceId);
	}
}
