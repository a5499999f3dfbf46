package egl.report.birt;

import com.ibm.javart.resources.Program;

import java.util.logging.Level;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.ReportEngine;

/**
 * Singleton class that initializes and returns the instance of ReportEngine.
 */
public final class BirtReportEngine
{
	
	/**
	 * The ReportEngine singleton instance
	 */
	private static ReportEngine engine = null;
	
	/**
	 * Private constructor
	 */
	private BirtReportEngine()
	{
	}
	
	/**
	 * Return the ReportEngine singleton instance
	 */
	public static ReportEngine getInstance(Program program) {
	    // Built once on the first call, using the run unit's birt.report.engine.home property.
	    // Later calls ignore their program and return the same engine. Only SEVERE messages are
	    // logged, to the temp directory.
	    if (engine == null) {
	        String engineHome = program._runUnit().getProperties().get("birt.report.engine.home");
	        EngineConfig config = new EngineConfig();
	        config.setEngineHome(engineHome);
	        config.setLogConfig(System.getProperty("java.io.tmpdir"), Level.SEVERE);
	    	
	    	engine = new ReportEngine(config);
	    }

	    return engine;
	}
}
