package v6sample;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a class's main in a JVM of its own, as a user runs it from the README, and gives back its
 * exit status and its output (standard output and standard error together).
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
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		String cp = System.getProperty("java.class.path");
		cmd.add(classpathFirst == null ? cp : classpathFirst.getPath() + File.pathSeparator + cp);
		cmd.addAll(Arrays.asList(mainAndArgs));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		if (dir != null)
			pb.directory(dir);
		Process p = pb.start();
		p.getOutputStream().close();
		Java result = new Java();
		result.out = read(p.getInputStream());
		result.status = p.waitFor();
		return result;
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toString();
	}
}
