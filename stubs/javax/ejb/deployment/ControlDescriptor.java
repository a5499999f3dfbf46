/*
 * Stand-in for javax.ejb.deployment.ControlDescriptor (EJB 1.0 deployment descriptor of the
 * transaction and security settings of a bean, served by no Maven artifact).
 */
package javax.ejb.deployment;

import java.io.Serializable;

/**
 * Write-only here; EJB 1.0 has getters.
 */
public class ControlDescriptor implements Serializable {

	private int transactionAttribute;
	private int isolationLevel;
	private int runAsMode;

	public ControlDescriptor() {
	}

	public void setTransactionAttribute(int transactionAttribute) {
		this.transactionAttribute = transactionAttribute;
	}

	public void setIsolationLevel(int isolationLevel) {
		this.isolationLevel = isolationLevel;
	}

	public void setRunAsMode(int runAsMode) {
		this.runAsMode = runAsMode;
	}
}
