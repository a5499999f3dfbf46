package mqsample;

import static org.junit.Assert.assertEquals;

import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueueManager;

import java.io.File;
import java.io.FileWriter;

import example.DemoRun;

import org.junit.Test;

/**
 * Runs the message queue example: its messages go through the in-memory
 * queue manager that stands in for the queueing product.
 */
public class MQDemoTest {

	@Test
	public void programPutsAndGetsMessages() throws Exception {
		// The run stays in this JVM, because the in-memory queue manager exists only here.
		DemoRun run = DemoRun.inThisJvm(MQDemo.class, "mqsample/MQDemo.properties");
		assertEquals(0, run.exitCode);
		assertEquals("got: first message\ngot: second message\nqueue empty, ioStatus=4099\n", run.output);
	}

	@Test
	public void systemNameNamesTheQueue() throws Exception {
		// A message already waits on queue ORDERQ of manager QMX, which the record's systemName names.
		MQMessage waiting = new MQMessage();
		waiting.write("waiting message     ".getBytes(), 0, 20);
		// The message is put before the run, so it waits ahead of the program's own messages.
		new MQQueueManager("QMX", 0).accessQueue("ORDERQ", 0, null, null, null).put(waiting, new MQPutMessageOptions());
		File props = File.createTempFile("mqdemo", ".properties");
		props.deleteOnExit();
		try (FileWriter w = new FileWriter(props)) {
			// The systemName names the manager and the queue, in that order, separated by ":".
			w.write("vgj.ra.DEMOQ.fileType=MQ\nvgj.ra.DEMOQ.systemName=QMX:ORDERQ\n");
		}
		DemoRun run = DemoRun.inThisJvm(MQDemo.class, props.getPath());
		assertEquals(0, run.exitCode);
		// The waiting message comes out first, ahead of the two the program puts.
		assertEquals("got: waiting message\ngot: first message\ngot: second message\nqueue empty, ioStatus=4099\n", run.output);
	}
}
