package v6sample;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a class's main in a JVM of its own, as a user runs it from the README, and gives back its
 * exit status and its output (standard output and standard error together). A run that takes
 * more than two minutes is stopped (status -1).
 */
class Java {

	/** the exit status */
	int status;

	/** the output */
	String out;

	/**
	 * @param dir the working folder (null: this one)
	 * @param classpathFirst a folder put before the test classpath (null: none)
	 * @param mainAndArgs the main class and its arguments
	 */
	static Java run(File dir, File classpathFirst, String... mainAndArgs) throws Exception {
		return runOnDisplay(null, dir, classpathFirst, mainAndArgs);
	}

	/**
	 * @param display the X display of the run (null: this one's)
	 */
	static Java runOnDisplay(String display, File dir, File classpathFirst, String... mainAndArgs) throws Exception {
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		String cp = System.getProperty("java.class.path");
		cmd.add(classpathFirst == null ? cp : classpathFirst.getPath() + File.pathSeparator + cp);
		cmd.addAll(Arrays.asList(mainAndArgs));
		File output = File.createTempFile("v6run", ".out");
		output.deleteOnExit();
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(output);
		if (dir != null)
			pb.directory(dir);
		if (display != null)
			pb.environment().put("DISPLAY", display);
		Process p = pb.start();
		p.getOutputStream().close();
		Java result = new Java();
		if (p.waitFor(120, TimeUnit.SECONDS)) {
			result.status = p.exitValue();
		} else {
			p.destroyForcibly().waitFor();
			result.status = -1;
		}
		result.out = new String(Files.readAllBytes(output.toPath()));
		return result;
	}
}
