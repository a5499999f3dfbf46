package egl.ui.console;

public class MenuAccelerator {
}
