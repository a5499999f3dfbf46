/*
 * Base for text report output: subclasses supply print, println and close. It also keeps error
 * messages in a Vector used as a stack. Pushes add at the end, and popErrorMessage removes and
 * returns the last one, or null when none are left.
 */
package egl.report.text;

import java.io.Serializable;
import java.util.Vector;

public abstract class ReportDriver implements Serializable {

	private static final long serialVersionUID = 70;
	protected Vector errorMessages = new Vector();

	public ReportDriver() {
		super();
	}

	public void appendErrorMessages(Vector messages){
		errorMessages.addAll(messages);
	}

	public void clearErrorMessages(){
		errorMessages.clear();
	}

	public abstract void close();

	public Vector getAllErrorMessages(){
		// Returns the live Vector, so changes made by the caller alter this driver's messages.
		return errorMessages;
	}

	public boolean hasErrorMessage(){
		if(errorMessages.size() > 0){
			return true;
		}else{
			return false;
		}
	}

	public String popErrorMessage(){
		int curSize = errorMessages.size();
		String msg;
		if(curSize > 0){
			msg = (String)errorMessages.get(curSize - 1);
			errorMessages.remove(curSize - 1);
			return msg;
		}else{
			return null;
		}
	}

	public abstract void print(String text);

	public abstract void println();

	public void pushErrorMessage(String message){
		errorMessages.add(message);
	}

	public void pushErrorMessage(Throwable e){
		// Stores a Throwable as "[class name] - localized message".
		errorMessages.add("["+e.getClass().getName()+"] - "+e.getLocalizedMessage());
	}

}
