package example;

import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs an example program as a user runs it, in a JVM of its own:
 * java -cp [folder:]classpath [-Dname=value ...] main args, and gives back its
 * exit status and its output (standard output and standard error together).
 * A run that takes more than two minutes is stopped (exit status -1).
 * A program that needs this JVM's state runs in it instead (inThisJvm).
 */
public final class DemoRun {
	/** The exit status of the JVM (in this JVM: the run unit's return code, which main exits with). */
	public final int exitCode;

	/** What the program wrote to stdout and stderr. */
	public final String output;

	private DemoRun(int exitCode, String output) {
		this.exitCode = exitCode;
		this.output = output;
	}

	/** java example.RuntimeDemo args */
	static DemoRun run(String... args) throws Exception {
		return runWith(new String[0], args);
	}

	/** java -Dname=value ... example.RuntimeDemo args */
	static DemoRun runWith(String[] jvmProperties, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		for (String p : jvmProperties) {
			// Each property becomes a -D option ahead of the main class, so the JVM reads it and
			// the program does not.
			command.add("-D" + p);
		}
		command.add(RuntimeDemo.class.getName());
		command.addAll(Arrays.asList(args));
		return java(null, null, command.toArray(new String[0]));
	}

	/**
	 * @param dir the working folder (null: this one)
	 * @param classpathFirst a folder put before the test classpath (null: none)
	 * @param command what follows the classpath: JVM options, the main class and its arguments
	 */
	public static DemoRun java(File dir, File classpathFirst, String... command) throws Exception {
		return javaOnDisplay(null, dir, classpathFirst, command);
	}

	/**
	 * @param display the X display of the run (null: this one's)
	 */
	public static DemoRun javaOnDisplay(String display, File dir, File classpathFirst, String... command) throws Exception {
		// Output goes to a file rather than a pipe, so a chatty child cannot block on a full
		// buffer and no reader thread is needed.
		File output = File.createTempFile("demorun", ".out");
		output.deleteOnExit();
		ProcessBuilder pb = new ProcessBuilder(command(classpathFirst, command)).redirectErrorStream(true).redirectOutput(output);
		if (dir != null) {
			pb.directory(dir);
		}
		if (display != null) {
			pb.environment().put("DISPLAY", display);
		}
		Process p = pb.start();
		// Closing standard input makes a program that reads input see end of file instead of
		// waiting.
		p.getOutputStream().close();
		int exitCode;
		// The limit is 120 s. On timeout the process is destroyed and waited for before its output
		// file is read, and the exit status is -1.
		if (p.waitFor(120, TimeUnit.SECONDS)) {
			exitCode = p.exitValue();
		} else {
			p.destroyForcibly().waitFor();
			exitCode = -1;
		}
		// The output bytes are decoded with the default charset.
		return new DemoRun(exitCode, new String(Files.readAllBytes(output.toPath())));
	}

	/**
	 * Runs a program as its main does (java program args) in this JVM: its run unit's return code
	 * and what it wrote to stdout and stderr.
	 *
	 * @param properties the run unit's properties file
	 */
	public static DemoRun inThisJvm(Class<? extends Program> program, String properties, String... args) throws Exception {
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Both streams share one autoflushing capture, so the output keeps the order in which it
		// was written.
		PrintStream capture = new PrintStream(out, true, "UTF-8");
		System.setOut(capture);
		System.setErr(capture);
		RunUnit ru;
		try {
			StartupInfo info = new StartupInfo(program.getSimpleName(), properties, false);
			info.setArgs(args);
			ru = new RunUnit(info);
			// The program needs a public constructor that takes only a RunUnit.
			ru.start(program.getConstructor(RunUnit.class).newInstance(ru));
		} finally {
			// The original streams are restored even when the run throws.
			System.setOut(stdout);
			System.setErr(stderr);
		}
		// Carriage returns are dropped so expected texts use "\n" on every platform.
		return new DemoRun(ru.getReturnCode(), out.toString("UTF-8").replace("\r", ""));
	}

	/** The command line java -cp [classpathFirst:]classpath command... of a program started as a user starts it. */
	public static List<String> command(File classpathFirst, String... command) {
		List<String> cmd = new ArrayList<String>();
		// The child uses the java of the running JVM.
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		String cp = System.getProperty("java.class.path");
		// classpathFirst is put first so its classes win over same-named ones on the test
		// classpath.
		cmd.add(classpathFirst == null ? cp : classpathFirst.getPath() + File.pathSeparator + cp);
		cmd.addAll(Arrays.asList(command));
		return cmd;
	}
}
