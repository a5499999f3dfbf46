/*
 * Makes PartPanel build each entry as a CalledProgramPanelEntry from the tokenizer's next three
 * tokens, in order; BasicEventStream reads this panel back as a serialized object.
 */
package com.ibm.javart.debug;

import com.ibm.icu.util.StringTokenizer;

public class CalledProgramPanel extends PartPanel{

    private static final long serialVersionUID = 70L;


    public CalledProgramPanel(String content) {
        super(content);
    }

    protected PartPanelEntry parseEntry(StringTokenizer tokenizer){
	    return new CalledProgramPanelEntry(tokenizer.nextToken(),
		    tokenizer.nextToken(),
		    tokenizer.nextToken());
    }	

}
