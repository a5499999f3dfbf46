/*
 * Runs an open-UI command body on its own thread and passes events between that thread and the
 * input side through this object's monitor. runHandler stores an event id in nextevent, notifies
 * waiters, and polls until the command thread calls proceed, which records a result and clears the
 * event. The command thread loops on nextEvent, which waits for a nonzero event or termination,
 * and ends with stopRunning. The keystroke, click, accept and abort methods of the handler
 * interface are empty here.
 */
package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.IGenericInputHandler;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.resources.Program;

import egl.ui.console.EzeWindow;
import egl.ui.console.OpenuiOptions;

public abstract class OpenuiCommand implements IConsoleInputHandler {

	/**
	 * Negative ids are system events and 0 means no event; any other id passed to runHandler is a
	 * handler id.
	 */
	public static final int EVID_NONE 				= 0;
	public static final int EVID_INTR 				= -1;
	public static final int EVID_QUIT 				= -2;
	public static final int EVID_TERMINATED 		= -3;
	public static final int EVID_FATALEXCEPTION 	= -4;

	public static final int RESULT_PROCEED =  0;
	public static final int RESULT_TERMINATE = 1;
	public static final int RESULT_CONTINUE = 2;
	public static final int RESULT_SELECTITEM = 3;
	public static final int RESULT_GOTOFIELD = 4;
	public static final int RESULT_CANCEL  = 5;


	/**
	 * Unknown ids are returned as decimal text.
	 */
	public static String evidName(int _ev) {
		switch(_ev) {
		case EVID_INTR:		 			return "INTR";
		case EVID_QUIT:					return "QUIT";
		case EVID_TERMINATED:			return "TERMINATED";
		case EVID_FATALEXCEPTION:		return "FATALEXCEPTION";
		case EVID_NONE:					return "NONE";
		default: return Integer.toString(_ev);
		}
	}

	public static String rescodeName(int _r) {
		switch(_r) {
		case RESULT_PROCEED: return "PROCEED";
		case RESULT_TERMINATE: return "TERMINATE";
		case RESULT_CONTINUE: return "CONTINUE";
		case RESULT_SELECTITEM: return "SELECT";
		case RESULT_GOTOFIELD: return "GOTO";
		case RESULT_CANCEL: return "CANCEL";
		default: return "?";
		}

	}


	public boolean isrunning = false;
	private boolean isterminated = false;
	/**
	 * When true, runHandler skips updating the bound variable for every event, not only for
	 * interrupt and quit.
	 */
	public boolean isEVID_INTR_QUIT = false ;

	/**
	 * Pending event id, 0 when none. runHandler sets it, proceed clears it, and stopping or a
	 * terminated wait in nextEvent sets it to EVID_TERMINATED.
	 */
	private int nextevent = 0;
	/**
	 * The last value nextEvent returned. If that was EVID_TERMINATED, the next call waits at least
	 * once (one 100 ms wait, unless shutting down) even when an event is already pending.
	 */
	private int previousNextevent = 0;
  	private int resultid = 0;
  	private Object[] resultopts = null;
   	private transient Thread thread = null;
  	private ConsoleEmulator emulator = null;

	protected EzeWindow window;

    protected OpenuiOptions opts = null;

    public Exception thrownException = null;

	public OpenuiCommand(ConsoleEmulator emu, OpenuiOptions op) {
		emulator = emu;
		opts = op;
	}

	public ConsoleEmulator getConsoleEmulator() {
		return emulator;
	}

    public Program getApp() {
    	return emulator.getApp();
    }

    public OpenuiOptions getOpenuiOptions() {
    	return opts;
    }

	/**
	 * False before startRunning and after stopRunningNoAbort clears the thread.
	 */
	public boolean isAlive() {
		if(thread==null) {
			return false;
		}
	    if(!thread.isAlive()) {
	    	return false;
	    }
	    else {
	    	return true;
	    }
	}

	public boolean isRunning() {
		return isrunning;
	}

	public boolean isTerminated() {
		return isterminated;
	}

	public boolean isCurrentCommand() {
		return cmd()==emulator.getCurrentCommand();
	}


	/**
	 * Only run-handler actions are consumed, and afterHandler runs for them; any other type
	 * returns false.
	 */
	public boolean handleInputEvent(InputObject inp) {
		switch(inp.type) {
			case InputObject.TYPE_RUNHANDLER:
				runHandler(inp.intarg, true);
				return true;
		}
		return false;
	}

	/**
	 * Input event: runs the handler for the given event and waits
	 * until it has finished.
	 */
	protected synchronized void runHandler(int _ev, boolean afterHandler) {
		// Event 0 means no event and is ignored.
		if(_ev==0) {
			return;
		}
		nextevent = _ev;
		enableWidgets(false);


		// Before the handler runs, the current field's value is pushed to its bound variable,
		// except for interrupt and quit or when isEVID_INTR_QUIT is set.
		if(!isEVID_INTR_QUIT && _ev!=EVID_INTR && _ev!=EVID_QUIT) {
			emulator.updateBoundVariableForCurrentField();
		}
		notifyAll();

		// wait releases the monitor so proceed can enter. The loop polls every 100 ms until
		// proceed clears nextevent or the command terminates, and keeps waiting while this is not
		// the emulator's current command. An interrupt breaks out early.
		while((!isterminated && nextevent != 0) || !isCurrentCommand() )	{
            try						{
				wait(100);
			}
			catch (InterruptedException ignore)				{
                break;
			}
		 }


		//  end of handler reached.
		//  or terminate

		enableWidgets(true);
		try{
			// A failure to reactivate the command window is printed, not thrown.
			emulator.activateCmdWindow(this);
		}
		catch (JavartException e){
			e.printStackTrace();
		}

		if(afterHandler) {
			afterHandler();
		}
	}

	protected synchronized void runHandler(int _ev, String handlername) {
		// When opts yields id 0, the inner call returns immediately. afterHandler is never run on
		// this path.
		int eventid = opts.findWidgetHandlerId(_ev,handlername);
		runHandler(eventid, false);
	}

    protected void afterHandler() {}

	/**
	 * Forwards only to a handler other than this one. Since the base cmd() returns this, nothing
	 * happens unless cmd() is overridden.
	 */
	public void enableWidgets(boolean flag) {
		IGenericInputHandler cmd = cmd();
		if(cmd!=null && cmd!=this) {
			cmd.enableWidgets(flag);
		}
	}

	public void enableWidgets(boolean flag,boolean flag2) {
		IGenericInputHandler cmd = cmd();
		if(cmd!=null && cmd!=this) {
			cmd.enableWidgets(flag,flag2);
		}
	}


	/**
	 * Waits for the next event of the command.
	 */
	public synchronized int nextEvent() throws JavartException {

        boolean isresume = (previousNextevent==EVID_TERMINATED);
		// Exits at once when the thread is not alive. While the emulator is shutting down, the
		// loop marks the command terminated and leaves without waiting.
		while(
				( isresume ) ||
			    (isAlive()&& !isterminated && nextevent == 0 )
			) {
			isresume = false;
			 if(!emulator.shuttingdown) {
				try						{
					wait(100);
				}
				catch (InterruptedException ignore)				{
				}
			}
			else {
			 	isterminated = true;
        		break;
        	}
		}
		String pkey = null;

		// Interrupt and quit stop the command and shut down with a message key, unless the console
		// library defers them. Deferred events are returned like any other event.
		if(nextevent == EVID_INTR) {
			if(!Utility.getConsoleLib().isDeferInterrupt()) {
            	stopRunning();
            	pkey = "EGL1188E";
			}
		}
		if(nextevent == EVID_QUIT) {
			if(!Utility.getConsoleLib().isDeferQuit()) {
        	  stopRunning();
        	  pkey = "EGL1208E";
        	}
		}
		if(pkey!=null) {
				 Utility.shutdown(pkey , null);
		}
		// Example: the thread dies with nothing pending, so nextevent is 0 and the call returns
		// EVID_TERMINATED (-3).
		if(isterminated || nextevent == 0) {
			nextevent = EVID_TERMINATED;
		}
		previousNextevent = nextevent;
		return nextevent;
	}


	/**
	 * Called by the command thread after it handles an event. nextevent is always cleared, but
	 * waiters are notified only on a change; runHandler still sees the cleared event on its next
	 * 100 ms poll.
	 */
	public synchronized void proceed(int _rescode, Object[] _resparms) {
		boolean changed = false;
		if(_rescode==RESULT_TERMINATE || nextevent==EVID_TERMINATED) {
			if(resultid!=RESULT_TERMINATE || !isterminated) {
		 		resultid = RESULT_TERMINATE;
		 		isterminated = true;
		 		changed = true;
  	 		}
		}
		else {
 			// Because EVID_NONE is 0, any pending event counts as a change. Options are compared
 			// by reference.
 			if(nextevent!=EVID_NONE || resultid!=_rescode || resultopts != _resparms ) {
 				resultid = _rescode;
 				resultopts = _resparms;
 				changed = true;
			}
		}
        nextevent = 0;
        if(changed) {
        	notifyAll();
        }
	}


	/* (non-Javadoc)
	 * @see com.ibm.javart.forms.common.IGenericInputHandler#processKeystroke(com.ibm.javart.forms.common.KeyObject)
	 */
	public boolean processKeystroke(KeyObject kob) throws JavartException {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.forms.common.IGenericInputHandler#queueKeystroke(com.ibm.javart.forms.common.KeyObject)
	 */
	public void queueKeystroke(KeyObject kob) throws JavartException {
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.forms.common.IGenericInputHandler#cellClicked(int, int)
	 */
	public void cellClicked(int row, int col) throws JavartException {
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.forms.common.IGenericInputHandler#acceptCommand()
	 */
	public void acceptCommand() throws JavartException {

	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.forms.common.IGenericInputHandler#abortCommand()
	 */
	public void abortCommand() throws JavartException {

	}




	/**
	 * Runs the command in its own thread.
	 */
	public void startRunning() {
	    // An exception from execute is stored in thrownException and reported as
	    // EVID_FATALEXCEPTION through runHandler, which runs on the command thread itself.
	    thread = new Thread() {
		        	 	public void run() {
							try {
									execute();
							}
	                        catch (Exception e) {
                               thrownException = e;
                               runHandler(EVID_FATALEXCEPTION,true);
	                        }
						}
					};
					thread.start();
	}


	/**
	 * Command terminates execution.
	 */

    public synchronized void stopRunning() {
    	stopRunningNoAbort();
		try{
			// The abort goes to the console emulator obtained from Utility; a failure is printed.
			Utility.getConsoleEmulator().abortCommand();
		}
		catch (JavartException e){
			e.printStackTrace();
		}

    }

    /**
     * The flags are set first so that waiters in nextEvent and runHandler can exit. Called from
     * another thread, it interrupts the command thread and waits and joins in 100 ms steps until
     * it dies; waiting releases the monitor so that thread can still enter synchronized methods.
     * Called from the command thread, it skips the join.
     */
    public synchronized void stopRunningNoAbort() {
		CommandDescriptor desc = emulator.getCommandDescriptor( this );
		if(desc!=null) {
	   		desc.setRunning(false);
   		}
		isrunning = false;
		isterminated = true;
		if(thread!=null && Thread.currentThread()!=thread) {
			while(thread!=null && thread.isAlive()) {
            	thread.interrupt();
				try						{
					wait(100);
    				if(thread!=null) thread.join(100);
				}
				catch (InterruptedException ignore)				{
				}
			 }
		}
        thread = null;
        isterminated = true;
        nextevent = EVID_TERMINATED;
	}


	/**
	 * The command body, run on the thread that startRunning creates; that thread ignores the
	 * return value.
	 */
	protected abstract boolean execute() throws Exception;

	public int getResultid() {
		return resultid;
	}

	public Object[] getResultopts() {
		return resultopts;
	}

	/**
	 * Input handler of this command; simple commands return themselves.
	 */
	public IGenericInputHandler cmd() {
		return this;
	}


	public void setWindow( EzeWindow window ) {
		this.window = window;
	}

	public EzeWindow getWindow( ) {
		return this.window;
	}

}
