package com.ibm.javart.wrappers;

import com.ibm.javart.resources.Program;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Superclass for wrapper classes
 */

public abstract class JavaWrapper  implements Serializable
{

    private static final long serialVersionUID = 70L;

    /** whether there are change listeners; not serialized, restored in readObject
     */
	protected transient boolean notifyListeners = false;  

	/** the class that handles change events
	*/
	protected  PropertyChangeSupport changes = null;
	/**
	 * Add change listener to this object
	 *  
	 * @param  listener the ProperyChangeListener
	 */
	public  void addPropertyChangeListener(PropertyChangeListener listener)
	{
		
		// Only the first add creates the support object; later adds reuse it. notifyListeners, not
		// changes, decides this.
		if (!notifyListeners) 
		{	// very first change listener
			 // create the class and add the listener
		   changes = new PropertyChangeSupport(this);
		 notifyListeners = true;
		}
		changes.addPropertyChangeListener(listener);
				
	}
	
	/**
	 * Remove change listener from this object
	 *  
	 * @param  listener the ProperyChangeListener
	 */
	public  void removePropertyChangeListener(PropertyChangeListener listener)
	{
		
		changes.removePropertyChangeListener(listener);
				
	}
	
        /**program of the JavaWrapper*/
        public abstract Program _program();

    /**
     * does defaultReadObject then resets notifyListeners
     */
    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        s.defaultReadObject();
        // notifyListeners is transient, so it is rebuilt from whether changes came back. This
        // keeps later adds from replacing a restored support object.
        notifyListeners = (changes != null);
    }

}
