package vgjsample;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the main program WELCOME as a user runs it, in a JVM of its own:
 * java [-Dname=value ...] -cp folder:classpath vgjsample.WELCOME args, where
 * folder holds its /WELCOME.properties or WELCOME.lkg.
 */
public final class WELCOMERun {
	/** The exit status of the JVM. */
	public final int exitCode;

	/** What the program wrote to stdout and stderr. */
	public final String output;

	private WELCOMERun(int exitCode, String output) {
		this.exitCode = exitCode;
		this.output = output;
	}

	public static WELCOMERun run(String[] jvmProperties, String linkageFolder, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		for (String p : jvmProperties) {
			cmd.add("-D" + p);
		}
		cmd.add("-cp");
		cmd.add(linkageFolder + File.pathSeparator + System.getProperty("java.class.path"));
		cmd.add(WELCOME.class.getName());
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
		return new WELCOMERun(p.waitFor(), out.toString());
	}
}
