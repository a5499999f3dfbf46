package servicesample;

import example.DemoRun;

/**
 * Runs ServiceDemo with arguments as its main does, in this JVM: its return
 * code and what it wrote to stdout and stderr.
 */
final class ServiceDemoRun {
	static DemoRun run(String... args) throws Exception {
		// Every run uses the same properties resource; the arguments pass through unchanged.
		return DemoRun.inThisJvm(ServiceDemo.class, "servicesample/ServiceDemo.properties", args);
	}
}
