package com.ibm.javart.resources;

import com.ibm.javart.JavartException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The recoverable resources of a run unit (database connections, files,
 * queues, remote sessions).  It passes commit, rollback, exit and transfer
 * cleanup on to each of them, in the order they were registered.
 */
public class ResourceManager implements Serializable
{
	private static final long serialVersionUID = 70L;

	private ArrayList resources = new ArrayList();

	public ArrayList getResourceList()
	{
		return resources;
	}

	public void register( RecoverableResource resource )
	{
		// A resource already in the list (by equals) is not added again, so it is called once per
		// commit and keeps its first position.
		if ( !resources.contains( resource ) )
		{
			resources.add( resource );
		}
	}

	public void unregister( RecoverableResource resource )
	{
		resources.remove( resource );
	}

	/**
	 * Commits every resource.  The first error is thrown after all resources
	 * have been tried.
	 */
	public void commit( RunUnit ru ) throws JavartException
	{
		JavartException error = null;
		// Walking a copy lets a resource register or unregister itself while it is being called;
		// one added during the loop is not called this time.
		for ( Object resource : resources.toArray() )
		{
			try
			{
				((RecoverableResource)resource).commit( ru );
			}
			catch ( JavartException ex )
			{
				if ( error == null )
				{
					error = ex;
				}
			}
		}
		if ( error != null )
		{
			throw error;
		}
	}

	/**
	 * Rolls every resource back.  The first error is thrown after all
	 * resources have been tried.
	 */
	public void rollback( RunUnit ru ) throws JavartException
	{
		JavartException error = null;
		for ( Object resource : resources.toArray() )
		{
			try
			{
				((RecoverableResource)resource).rollback( ru );
			}
			catch ( JavartException ex )
			{
				if ( error == null )
				{
					error = ex;
				}
			}
		}
		if ( error != null )
		{
			throw error;
		}
	}

	/**
	 * Lets every resource end; the list is empty afterwards.
	 */
	public void exit( RunUnit ru ) throws JavartException
	{
		JavartException error = null;
		for ( Object resource : resources.toArray() )
		{
			try
			{
				((RecoverableResource)resource).exit( ru );
			}
			catch ( JavartException ex )
			{
				if ( error == null )
				{
					error = ex;
				}
			}
		}
		// The list is emptied even when an exit failed, so no resource is exited twice.
		resources.clear();
		if ( error != null )
		{
			throw error;
		}
	}

	/**
	 * Cleans every resource up for a transfer.
	 */
	public void transferCleanup( RunUnit ru, boolean toTransaction ) throws JavartException
	{
		// Unlike the other passes, the first error stops this loop, and later resources are not
		// cleaned up.
		for ( Object resource : resources.toArray() )
		{
			((RecoverableResource)resource).transferCleanup( ru, toTransaction );
		}
	}
}
