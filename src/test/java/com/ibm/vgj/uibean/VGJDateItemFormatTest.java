package com.ibm.vgj.uibean;

import static org.junit.Assert.assertEquals;

import com.ibm.vgj.wgs.VGJNumInt;

import org.junit.Test;

/**
 * A date typed on a page (in the default external mask yyyy-MM-dd) goes into a numeric item as
 * the digits of the bean's date mask, zero-padded to the item's length.
 */
public class VGJDateItemFormatTest {

	private static String edit(String dateMask, int length, String input) throws Exception {
		VGJUIRecordBean bean = new VGJUIRecordBean("DATEBEAN") {
			String getDateMask() {
				return dateMask;
			}

			String getExDateMask() {
				return null;
			}
		};
		VGJDateItemFormat format = new VGJDateItemFormat(new VGJNumInt("D", bean, null, 1, 1, 0, 0, 0, length));
		format.setBean(bean);
		format.initializeInputs(1);
		format.setDateEdit(true);
		format.setInputString(0, input);
		return format.performEdits(0);
	}

	@Test(timeout = 10000)
	public void numericDateFollowsTheMaskYearLength() throws Exception {
		assertEquals("040307", edit("yy-MM-dd", 6, "2004-03-07"));
		assertEquals("2004067", edit("yyyy-ddd", 7, "2004-03-07"));
		assertEquals("20040307", edit("yyyy-MM-dd", 6, "2004-03-07"));
	}
}
