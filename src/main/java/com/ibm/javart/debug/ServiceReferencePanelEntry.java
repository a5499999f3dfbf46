/*
 * Concrete panel entry built from the three tokens ServiceReferencePanel parses.
 */
package com.ibm.javart.debug;

public class ServiceReferencePanelEntry extends PartPanelEntry {
	private static final long serialVersionUID = 70L;

	public ServiceReferencePanelEntry(String checkBox, String key, String part) {
		super(checkBox, key, part);
	}
}
