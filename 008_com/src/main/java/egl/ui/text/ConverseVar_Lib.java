package egl.ui.text;

public class ConverseVar_Lib {
}
