package egl.ui.text;

public class TuiFieldProperties {
}
