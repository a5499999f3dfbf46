/*
 * A PartPanel whose entries are parsed from tokenized text, each entry built as a
 * CalledProgramPanelEntry from the next three tokens.
 */
package com.ibm.javart.debug;

import com.ibm.icu.util.StringTokenizer;

public class CalledProgramPanel extends PartPanel
{
    private static final long serialVersionUID = 70;

    public CalledProgramPanel(String groupName)
    {
        super(groupName);
    }

    /**
     * Consumes exactly three tokens per entry, in order.
     */
    protected PartPanelEntry parseEntry(StringTokenizer tokenizer)
    {
        CalledProgramPanelEntry tempEntry = new CalledProgramPanelEntry(
                tokenizer.nextToken(), tokenizer.nextToken(), tokenizer
                        .nextToken());
        return tempEntry;
    }
}
