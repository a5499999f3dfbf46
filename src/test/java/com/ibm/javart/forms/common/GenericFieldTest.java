package com.ibm.javart.forms.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A typed character is checked against a text-form field (current and v6 runtime) that has no
 * layout: one whose lines are not laid out on a screen yet.
 */
public class GenericFieldTest {

	@Test
	public void aCharacterIsCheckedAgainstAFieldWithoutLayout() throws Exception {
		GenericField field = new GenericField(null, null) {
			protected void calculateLineInfo() {
			}
			public String getName() {
				return "NAME";
			}
		};
		assertTrue(field.isCharacterValid('A'));
		assertFalse(field.isCharacterValid('\t'));

		com.ibm.javart.v6.forms.common.GenericField v6field = new com.ibm.javart.v6.forms.common.GenericField(null, null) {
			protected void calculateLineInfo() {
			}
			public String getName() {
				return "NAME";
			}
		};
		assertTrue(v6field.isCharacterValid('A'));
		v6field.getTextAttributes().setNumeric(true);
		assertFalse(v6field.isCharacterValid('A'));
	}
}
