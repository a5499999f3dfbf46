package com.ibm.javart.wrappers;

import com.ibm.javart.resources.Program;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public abstract class JavaWrapper implements Serializable {

	protected PropertyChangeSupport changes;
	/**
	 * Transient, so readObject rebuilds this flag from whether a PropertyChangeSupport was
	 * deserialized.
	 */
	protected transient boolean notifyListeners;

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// The support object is created only when the first listener is registered.
		if(!notifyListeners) {
			changes = new PropertyChangeSupport(this);
			notifyListeners = true;
		}
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		// Calling this needs an earlier addPropertyChangeListener, because changes stays null
		// until then.
		changes.removePropertyChangeListener(listener);
	}

	// Simple accessor to the associated Program object.
	
	/**
	 * _program: recovers the associated program object. The '_' at the beginning
	 * of this method's identifier is intended to prevent conflicts with other
	 * identifiers.
	 * 
	 * @return the program in context to which this wrapper belongs
	 */
	abstract public Program _program();

	// Override default deserialization to initialize 'notifyListeners'.
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Must run after defaultReadObject so that changes has already been restored.
		notifyListeners = changes != null;
	}

}
