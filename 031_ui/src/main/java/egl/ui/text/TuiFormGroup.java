package egl.ui.text;

public class TuiFormGroup {
}
