package egl.ui.console;

import com.ibm.javart.Container;

public abstract class EzeConsoleWidget extends Container {
}
