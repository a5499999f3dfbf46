package com.ibm.javart.debug;

public interface DebugContainer {
}
