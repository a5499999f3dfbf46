package com.ibm.javart.forms.console;

import com.ibm.javart.forms.common.GenericForm;
import com.ibm.javart.forms.common.IGenericInputHandler;

public abstract class RtConsoleForm extends GenericForm implements IGenericInputHandler {
}
