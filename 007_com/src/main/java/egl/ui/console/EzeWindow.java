package egl.ui.console;

import com.ibm.javart.Container;

public class EzeWindow extends Container {
}
