package egl.ui.jasper;

public class EzeReportData {
}
