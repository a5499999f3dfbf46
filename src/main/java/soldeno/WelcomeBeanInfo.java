/*
 * Exposes Welcome's userObject and its userId binding property to the page framework, plus two
 * flagged mapper properties.
 */
package soldeno;

import com.ibm.javart.util.JavartBeanInfo;

public class WelcomeBeanInfo extends JavartBeanInfo {
	private static final long serialVersionUID = 70;

	protected void initProperties() {
		addProperty("userObject");
		addProperty("userObject_userId_Ref");

		addProperty("_zeroBaseMapper", true, false);
		addProperty("_typeaheadMapper", true, false);
	}
}
