/*
 * Stand-in for javax.ejb.deployment.SessionDescriptor (EJB 1.0 deployment descriptor of a session
 * bean, served by no Maven artifact): the session timeout and the state management type.
 */
package javax.ejb.deployment;

/**
 * Lacks the EJB 1.0 getters.
 */
public class SessionDescriptor extends DeploymentDescriptor {

	private int sessionTimeout;
	private int stateManagementType;

	public SessionDescriptor() {
	}

	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public void setStateManagementType(int stateManagementType) {
		this.stateManagementType = stateManagementType;
	}
}
