/*
 * Builds a part panel whose entries each take three comma-separated tokens in order: check box,
 * key and full part name.
 */
package com.ibm.javart.debug;

import com.ibm.icu.util.StringTokenizer;

public class ServiceReferencePanel extends PartPanel {
	private static final long serialVersionUID = 70L;

	public ServiceReferencePanel(String info) {
		super(info);
	}

	protected PartPanelEntry parseEntry(StringTokenizer tokenizer) {
		return new ServiceReferencePanelEntry(tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken());
	}
}
