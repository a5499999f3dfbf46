package com.ibm.javart.v6;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Abstract class for containers.
 */
public abstract class ContainerImpl extends ContentImpl implements Container {
    
    // Name of the container
    private String name;
    
    // The app
    private App app;
    
    /**
     * container's container
     */
    protected Container container;
    
    /**
     * full container attributes String
     */
    private String attrs;

    public ContainerImpl(String name, App app, Container container) {
        this.name = name;
        this.app = app;
        this.container = container;
    }
    
    public App getApp() {
        return app;
    }
    
    public void setApp(App newApp) {
    	// reset apps recursively
    	if (app != newApp) {
    		// This is a reference check, so setting the same App again does nothing. On a change,
    		// each contained element gets setApp in turn.
    		app = newApp;		
    		// now reset all the contained elements also
            for (Iterator iter = getContentList().iterator(); iter.hasNext();) {
                Content element = (Content) iter.next();
                element.setApp(newApp);
            }
    	}
    }
    
    public String getName() {
        return name;
    }
    
    public Container getContainer() {
        return container;
    }

    public boolean isa(String type) {
        // Exact match against getAttributes, which is the full class name unless overridden. A
        // null type throws NullPointerException.
        return type.equals(getAttributes());
    }
    
    public String getAttributes() {
        // The class name is computed once and then cached.
        if (attrs == null) {
            // e.g. "com.ibm.javart.ezeprograms.myPgm"
            attrs = getClass().getName();
        }
        return attrs;
    }

    /**
     * Searches the data items of the item list by qualified name, ignoring case; the first
     * match wins.
     */
    public JavartDataItem getItemNamed(String qualifiedName) {
        ArrayList allItems = getItemList();
        int numItems = allItems == null ? 0 : allItems.size();
        for (int i = 0; i < numItems; i++) {
            Object item = allItems.get(i);
            if (item instanceof JavartDataItem
                && ((JavartDataItem) item).getQualifiedName().equalsIgnoreCase(qualifiedName)) {
                return (JavartDataItem) item;
            }
        }
        return null;
    }

}
