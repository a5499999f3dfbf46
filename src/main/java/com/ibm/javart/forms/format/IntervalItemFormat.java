package com.ibm.javart.forms.format;

import com.ibm.javart.Storage;
import com.ibm.javart.resources.Program;

import egl.ui.AlignKind;

/**
 * Format of a field bound to an interval item; the text of the field is converted to and from
 * the interval by the assignment rules of the item.
 */
public class IntervalItemFormat extends DataItemFormat {
    private static final long serialVersionUID = 70;

    public IntervalItemFormat(Program program, Storage formStorage) {
        super(program, formStorage);
        // Unlike numeric fields, which default to right alignment, interval text is left-aligned.
        setJustify(AlignKind.left.getValue());
    }
}
