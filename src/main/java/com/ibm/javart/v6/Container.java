package com.ibm.javart.v6;

import java.util.ArrayList;

/**
 * A content that groups other contents and items.
 */
public interface Container extends Content {
	public void addContent(Content content);
	
	public ArrayList getContentList();
	
	public ArrayList getItemList();

	/**
	 * Returns the data item of this container with the given qualified name (ignoring case),
	 * or null if there is none.
	 */
	public JavartDataItem getItemNamed(String qualifiedName);
}
