/*
 * Stand-in for javax.ejb.deployment.DeploymentDescriptor (the EJB 1.0 deployment descriptor
 * classes, served by no Maven artifact): the base of the bean descriptors, holding the settings
 * that every bean kind has.
 */
package javax.ejb.deployment;

import java.io.Serializable;

import javax.naming.Name;

/**
 * Stores settings without getters; the EJB 1.0 class has them.
 */
public class DeploymentDescriptor implements Serializable {

	private Name beanHomeName;
	private ControlDescriptor[] controlDescriptors;
	private String enterpriseBeanClassName;
	private String homeInterfaceClassName;
	private String remoteInterfaceClassName;

	public DeploymentDescriptor() {
	}

	public void setBeanHomeName(Name beanHomeName) {
		this.beanHomeName = beanHomeName;
	}

	public void setControlDescriptors(ControlDescriptor[] controlDescriptors) {
		this.controlDescriptors = controlDescriptors;
	}

	public void setEnterpriseBeanClassName(String enterpriseBeanClassName) {
		this.enterpriseBeanClassName = enterpriseBeanClassName;
	}

	public void setHomeInterfaceClassName(String homeInterfaceClassName) {
		this.homeInterfaceClassName = homeInterfaceClassName;
	}

	public void setRemoteInterfaceClassName(String remoteInterfaceClassName) {
		this.remoteInterfaceClassName = remoteInterfaceClassName;
	}
}
