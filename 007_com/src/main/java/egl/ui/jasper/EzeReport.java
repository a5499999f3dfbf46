package egl.ui.jasper;

public class EzeReport {
}
