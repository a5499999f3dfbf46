package egl.ui.console;

public class PresentationAttributes {
}
