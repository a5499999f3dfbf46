package egl.ui.console;

public class ConsoleOptions {
}
