package com.ibm.javart.webtrans.format;

import static org.junit.Assert.assertEquals;

import com.ibm.javart.CharValue;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.webtrans.VGUIRecordBean;
import com.ibm.javart.webtrans.VGUirCSOERRORUIR;

import org.junit.Test;

/**
 * Edits and echo of a field with several occurrences on a web transaction page.
 */
public class EGLDataItemFormatTest {

	@Test
	public void eachOccurrenceEchoesOnItsOwnError() throws Exception {
		VGUIRecordBean bean = new VGUIRecordBean("EDITS", new StartupInfo("EDITS", "", false), false);
		CharArray lines = new VGUirCSOERRORUIR(bean).ERRMSG;
		((CharValue) lines.get(0)).setValue("FIRST");
		((CharValue) lines.get(1)).setValue("SECOND");
		((CharValue) lines.get(2)).setValue("THIRD");
		EGLChaItemFormat format = new EGLChaItemFormat(lines);
		format.setBean(bean);
		format.initializeInputs(3);
		format.setMinInput(3);
		format.setInputText(0, "abc");
		format.setInputText(1, "x");
		format.setInputText(2, "def");
		format.processInput();

		// Occurrence 1 is too short: its input comes back as typed, and the item keeps its value.
		// The others passed and show the item's new value.
		assertEquals("abc", format.getFormattedText(0));
		assertEquals("x", format.getFormattedText(1));
		assertEquals("def", format.getFormattedText(2));
		assertEquals("SECOND", ((CharValue) lines.get(1)).getValueAsString().trim());
	}
}
