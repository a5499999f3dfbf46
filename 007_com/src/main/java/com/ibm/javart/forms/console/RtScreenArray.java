package com.ibm.javart.forms.console;

import com.ibm.javart.forms.common.IGenericInputHandler;

public abstract class RtScreenArray implements IGenericInputHandler {
}
