/*
 * Holds one parsed panel entry: its match key, the full part name it maps to (null when blank),
 * and a bypass flag that is set unless the check-box token reads "source" in any case; a null
 * check box clears the flag.
 */
package com.ibm.javart.debug;

import java.io.Serializable;

public abstract class PartPanelEntry implements Serializable {
	private static final long serialVersionUID = 70L;

	private final boolean bypassSource;

	private final String partMapping;

	private final String key;

	protected PartPanelEntry(String checkBox, String key, String fullPartName) {
		if (fullPartName != null && fullPartName.trim().length() > 0) {
			this.partMapping = fullPartName;
		} else {
			this.partMapping = null;
		}

		this.key = key;
		this.bypassSource = ((checkBox != null) ? !checkBox.equalsIgnoreCase("source") : false);
	}

	public boolean bypassSource() {
		return bypassSource;
	}

	public String getPartMapping() {
		return partMapping;
	}

	public String getKey() {
		return key;
	}
}
