/*
 * Read view of a service container: overlay flag, contents, name, null status.
 */
package com.ibm.javart.services;

import java.util.ArrayList;

public interface ServiceContainer {
    public boolean isOverlayContainer();
    ArrayList contents();
    String name();
    int nullStatus();
}
