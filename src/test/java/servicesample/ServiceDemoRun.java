package servicesample;

import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs ServiceDemo with arguments as its main does, in this JVM: its return
 * code and what it wrote to stdout and stderr.
 */
final class ServiceDemoRun {
	final int returnCode;

	final String output;

	private ServiceDemoRun(int returnCode, String output) {
		this.returnCode = returnCode;
		this.output = output;
	}

	static ServiceDemoRun run(String... args) throws Exception {
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(out, true, "UTF-8");
		System.setOut(capture);
		System.setErr(capture);
		RunUnit ru;
		try {
			StartupInfo info = new StartupInfo("ServiceDemo", "servicesample/ServiceDemo.properties", false);
			info.setArgs(args);
			ru = new RunUnit(info);
			ru.start(new ServiceDemo(ru));
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		return new ServiceDemoRun(ru.getReturnCode(), out.toString("UTF-8").replace("\r", ""));
	}
}
