package example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the example main program as a user runs it, in a JVM of its own:
 * java [-Dname=value ...] example.RuntimeDemo args.
 */
final class DemoRun {
	/** The exit status of the JVM. */
	final int exitCode;

	/** What the program wrote to stdout and stderr. */
	final String output;

	private DemoRun(int exitCode, String output) {
		this.exitCode = exitCode;
		this.output = output;
	}

	static DemoRun run(String... args) throws Exception {
		return runWith(new String[0], args);
	}

	static DemoRun runWith(String[] jvmProperties, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		for (String p : jvmProperties) {
			cmd.add("-D" + p);
		}
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(RuntimeDemo.class.getName());
		for (String a : args) {
			cmd.add(a);
		}
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new DemoRun(p.waitFor(), out.toString());
	}
}
