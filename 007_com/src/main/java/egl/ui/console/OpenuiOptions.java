package egl.ui.console;

public class OpenuiOptions {
}
