package com.ibm.javart.debug;

import com.ibm.icu.util.StringTokenizer;

/**
 * Panel whose entries each take exactly three delimited tokens.
 */
public class ServiceReferencePanel extends PartPanel
{
	private static final long serialVersionUID = 70L;

	/**
	 * ServiceReferencePanel class constructor.
	 * @param entryString delimited string describing the panel entries.
	 */
	public ServiceReferencePanel(String entryString)
	{
		super(entryString);
	}

	@Override
	protected PartPanelEntry parseEntry(StringTokenizer t)
	{
		// Tokens are consumed in order; an entry with fewer than three tokens makes nextToken
		// throw.
		return new ServiceReferencePanelEntry(t.nextToken(), t.nextToken(), t.nextToken());
	}
}
