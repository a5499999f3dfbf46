/*
 * Base for CSO server programs that holds a power server reference, optional property-change
 * listeners, and a RunUnit and Program created on first use. _program builds its Program through
 * _createProgram, which asks _runUnit for the run unit, so the first _program call also creates
 * the run unit. Subclasses can override either factory to supply their own.
 */
package com.ibm.javart.v6.cso;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class CSOServerProgram {
    /**
     * Set when the first listener is added, marking that changes has been created; until then
     * changes is null.
     */
    protected boolean notifyListeners;
    protected PropertyChangeSupport changes;
    private Program program;
    private RunUnit runUnit;
    protected CSOPowerServer powerServer;
    public static final String changeLevel = "A3";

    public CSOServerProgram() {
    }

    public CSOServerProgram(CSOPowerServer powerServer) {
        this.powerServer = powerServer;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (!notifyListeners) {
            changes = new PropertyChangeSupport(this);
            notifyListeners = true;
        }
        changes.addPropertyChangeListener(listener);
    }

    public CSOPowerServer getPowerServer() {
        return powerServer;
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    public void setPowerServer(CSOPowerServer value) {
        this.powerServer = value;
    }

    public RunUnit _runUnit() throws JavartException {
        if (runUnit == null) {
            runUnit = _createRunUnit();
        }
        return runUnit;
    }

    /**
     * Wraps the checked JavartException in a RuntimeException because this accessor declares no
     * checked exceptions; a failed creation leaves program null, so the next call tries again.
     */
    public Program _program() {
        if (program == null) {
            try {
                program = _createProgram();
            } catch (JavartException e) {
                throw new RuntimeException(e);
            }
        }
        return program;
    }

    protected void throwCaughtException(Exception e) throws CSOException {
        CSOException.throwException(e);
    }

    protected RunUnit _createRunUnit() throws JavartException {
        return new RunUnit(new StartupInfo("", "", false));
    }

    protected Program _createProgram() throws JavartException {
        return new Program("", "", _runUnit(), false, true);
    }

}
