package v6sample;

import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.MQSeriesDirectCall;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.mq.MQGMORecord;
import com.ibm.javart.v6.mq.MQMDRecord;
import com.ibm.javart.v6.mq.MQODRecord;
import com.ibm.javart.v6.mq.MQPMORecord;
import com.ibm.javart.v6.server.MainApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Main program MQDIRECT, in the form the generator gives a main program of the v6 runtime that
 * makes the direct MQ calls (CALL ELAQCONN ... with the MQ records as parameters): it connects to
 * queue manager QM1, opens the queue V6.DEMO.QUEUE for output and input, puts each message of the
 * command line, gets messages until none is left (reason 2033), closes the queue and disconnects,
 * printing the completion and reason codes of each call.
 *
 *   java v6sample.MQDIRECT MESSAGE...
 */
public class MQDIRECT extends MainApp {

	public Cha QMGR;
	public Bin4Int HCONN;
	public Bin4Int HOBJ;
	public Bin4Int OPTIONS;
	public Bin4Int COMPCODE;
	public Bin4Int REASON;
	public Bin4Int BUFLEN;
	public Bin4Int DATALEN;
	public Cha BUFFER;
	public MQODRecord MQOD;
	public MQMDRecord MQMD;
	public MQPMORecord MQPMO;
	public MQGMORecord MQGMO;

	/** the messages to put, from the command line */
	String[] messages = new String[0];

	public MQDIRECT(ServerRunUnit sru) {
		super(sru, "MQDIRECT", 4);
		QMGR = new Cha("QMGR", this, null, 1, 1, 0, 0, 0, 48);
		HCONN = new Bin4Int("HCONN", this, null, 1, 1, 0, 0, 0);
		HOBJ = new Bin4Int("HOBJ", this, null, 1, 1, 0, 0, 0);
		OPTIONS = new Bin4Int("OPTIONS", this, null, 1, 1, 0, 0, 0);
		COMPCODE = new Bin4Int("COMPCODE", this, null, 1, 1, 0, 0, 0);
		REASON = new Bin4Int("REASON", this, null, 1, 1, 0, 0, 0);
		BUFLEN = new Bin4Int("BUFLEN", this, null, 1, 1, 0, 0, 0);
		DATALEN = new Bin4Int("DATALEN", this, null, 1, 1, 0, 0, 0);
		BUFFER = new Cha("BUFFER", this, null, 1, 1, 0, 0, 0, 40);
		MQOD = new MQODRecord(this);
		MQMD = new MQMDRecord(this);
		MQPMO = new MQPMORecord(this);
		MQGMO = new MQGMORecord(this);
	}

	public static boolean isJ2EE() {
		return false;
	}

	public void start() throws JavartException {
		funcPush("MQDIRECT");
		QMGR.assign(0, "QM1");
		// CALL ELAQCONN (QMGR, HCONN, COMPCODE, REASON);
		MQSeriesDirectCall.call("ELAQCONN", new CSOParameter[] { QMGR, HCONN, COMPCODE, REASON }, EZERT8, true);
		// ELAQCONN fills HCONN, the connection handle that every later call passes.
		report("CONN");
		MQOD.objectName.assign(0, "V6.DEMO.QUEUE");
		// MQOO_INPUT_AS_Q_DEF + MQOO_OUTPUT
		OPTIONS.assign(0, 17L);
		// ELAQOPEN fills HOBJ, the queue handle that the put, get and close calls pass.
		MQSeriesDirectCall.call("ELAQOPEN", new CSOParameter[] { HCONN, MQOD, OPTIONS, HOBJ, COMPCODE, REASON }, EZERT8, true);
		report("OPEN");
		for (int i = 0; i < messages.length; i++) {
			BUFFER.assign(0, messages[i]);
			// BUFFER holds 40 characters, and BUFLEN tells the put how many of them are the
			// message. For example, "HI" puts 2, while a 50-character message puts only 40.
			BUFLEN.assign(0, (long) Math.min(messages[i].length(), 40));
			MQSeriesDirectCall.call("ELAQPUT", new CSOParameter[] { HCONN, HOBJ, MQMD, MQPMO, BUFLEN, BUFFER, COMPCODE, REASON }, EZERT8, true);
			report("PUT " + messages[i]);
		}
		while (true) {
			// a new message descriptor for each get: no message or correlation id to match
			MQMD = new MQMDRecord(this);
			BUFFER.assign(0, "");
			// Before each get, BUFLEN is the room in BUFFER (40). The get sets DATALEN to the
			// length of the message received.
			BUFLEN.assign(0, 40L);
			MQSeriesDirectCall.call("ELAQGET", new CSOParameter[] { HCONN, HOBJ, MQMD, MQGMO, BUFLEN, BUFFER, DATALEN, COMPCODE, REASON }, EZERT8, true);
			// Any nonzero reason ends the loop; normally it is 2033, once the queue is empty. That
			// reason is printed too.
			if (REASON.intValue(0) != 0) {
				report("GET");
				break;
			}
			report("GET " + BUFFER.toString(0).substring(0, DATALEN.intValue(0)));
		}
		// 0 closes the queue with no close options.
		OPTIONS.assign(0, 0L);
		MQSeriesDirectCall.call("ELAQCLOS", new CSOParameter[] { HCONN, HOBJ, OPTIONS, COMPCODE, REASON }, EZERT8, true);
		report("CLOSE");
		// The disconnect comes last, after the close, which still needed HCONN.
		MQSeriesDirectCall.call("ELAQDISC", new CSOParameter[] { HCONN, COMPCODE, REASON }, EZERT8, true);
		report("DISC");
		funcPop();
	}

	private void report(String call) throws JavartException {
		System.out.println(call + ": COMPCODE=" + COMPCODE.intValue(0) + " REASON=" + REASON.intValue(0) + " EZERT8="
			+ EZERT8.toString(0));
	}

	public static void main(String[] args) throws Exception {
		ServerRunUnit sru = new ServerRunUnit(new StartupInfo().ruName("MQDIRECT"));
		MQDIRECT program = new MQDIRECT(sru);
		// With no arguments the array stays empty: nothing is put, and the gets only drain the
		// queue.
		program.messages = args;
		sru.appPush(program);
		sru.startApp(program);
		sru.exit();
	}
}
