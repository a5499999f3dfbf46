package egl.ui.console;

import com.ibm.javart.Container;

public class EzeConsoleField extends Container {
}
