package uk.co.norterix.ipphone.deptool.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Class for providing support for debugging.<br>
 * <br>
 * pre-condition, post-condition and an assertion are defined.  All have the same
 * effect if they fail.  That is to display a message on standard output and call
 * System.exit() with an error status.  They all take a null "msg" string, in which
 * case only the type is displayed.<br>
 * <br>
 * In addition, the traceXxx
 * methods all add a "[TRACE threadName]" to the string passed as the "msg" argument,
 * before printing on standard output.
 */
public class Debug {
	
	// =======  methods to support pre-/post-condition =====================
	
	/**
	 * Make an assertion about what must be true at the start of a block of
	 * code.  The program will be terminated if the assertion is false.
	 * @param cond        - test to produce a boolean result
	 */
	public static void preCondition(boolean cond, String msg) {
		// A failed check ends the whole JVM through doExit, so callers never get an exception they
		// could catch.
		if (!cond)
			doExit("Pre-condition", msg);
	}
	
	/**
	 * Make an assertion about what must be true at the start of a block of
	 * code.  The program will be terminated if the assertion is false.
	 * @param cond        - test to produce a boolean result
	 */
	public static void preCondition(boolean cond) {
		// A null message makes doExit print only the condition type.
		preCondition(cond, null);
	}
	
	/**
	 * Make an assertion about what must be true at any point within a block of
	 * code.  The program will be terminated if the assertion is false.
	 * @param cond        - test to produce a boolean result
	 */
	public static void dbgAssert(boolean cond, String msg) {
		if (!cond)
			doExit("Assertion", msg);
	}
	
	/**
	 * Make an assertion about what must be true at any point within a block of
	 * code.  The program will be terminated if the assertion is false.
	 * @param cond        - test to produce a boolean result
	 */
	public static void dbgAssert(boolean cond) {
		dbgAssert(cond, null);
	}
	
	/**
	 * Make an assertion about what must be true at the end of a block of
	 * code.  The program will be terminated if the assertion is false.
	 * @param cond        - test to produce a boolean result
	 */
	public static void postCondition(boolean cond, String msg) {
		if (!cond)
			doExit("Post-condition", msg);
	}
	
	/**
	 * Make an assertion about what must be true at the end of a block of
	 * code.  The program will be terminated if the assertion is false.
	 * @param cond        - test to produce a boolean result
	 */
	public static void postCondition(boolean cond) {
		postCondition(cond, null);
	}
	
	/**
	 * Output a warning.  For non-fatal errors.
	 * @param msg        - descriptive text
	 */
	public static void warning(String msg)
	{
		println("WARNING: " + msg);
	}
	
	/**
	 * Output an error.  For fatal errors.
	 * @param msg        - descriptive text
	 */
	public static void error(String msg) {
		println("ERROR: " + msg);
	}
	
	/**
	 * Code in the catch clause of an Exception should generally declare the
	 * resulting state of the program to be unexpected.
	 * @param msg        - description of the situation
	 * @param ex          - the Exception object thrown
	 */
	public static void unexpectedException(String msg, Exception ex) {
		// The message is joined into the text, so a Throwable with no message shows "msg: null".
		error(msg + "\n type: " + ex.getClass() + "\n msg: " + ex.getMessage()
				+ "\n stack: " + getStackTrace(ex));
	}
	
	/**
	 * @param th            exception or error to stringify
	 * @return              String representation, including stack-trace, of the exception/error
	 */
	public static String getStackTrace(Throwable th)
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// The trace goes to memory rather than stderr so that it can be returned as a string and
		// sent on to the log hook as well.
		th.printStackTrace(new PrintStream(byteStream));
		return byteStream.toString();
	}
	
	// =======  methods to support tracing =====================
	
	/**
	 * Methods for tracing.
	 */
	public static void setTraceOptions(int someOptions) {
		traceOptions = someOptions;
	}
	/**
	 * Bit mask of the TRACE_ flags; 0 turns tracing off and 3 sends it to both console and log.
	 */
	private static int traceOptions = 0;
	
	public static final int TRACE_TO_LOG = 0x1, TRACE_TO_CONSOLE = 0x2;  // various trace options
	
	public static void trace(String text) {
		// When tracing is off, the enriched string is never built.
		if (0 != traceOptions) {
			String enriched =
					"[TRACE " + Thread.currentThread().getName() + "] " + text;
			if (0 != (traceOptions & TRACE_TO_CONSOLE))
				System.out.println(enriched);
			// The log needs both the TRACE_TO_LOG bit and a registered hook; without a hook that
			// output is dropped.
			if (0 != (traceOptions & TRACE_TO_LOG) && null != logHook)
				logHook.log(enriched);  // trace by sending to the log eg logging component
		}
	}
	/**
	 * Trace hook, so that co-operating component may receive a trace.
	 */
	public interface LogHook {
		/**
		 * Method to be called by co-operating component, after it registers
		 * using method setLogHook().
		 * @param textLine is the line of text to be traced.  It will be
		 * preceeded by "[DEBUG " or "[TRACE " and a thread name, to aid identification.
		 */
		void log(String textLine);
	}
	/**
	 * Method to register with debug module, in order to receive a trace call.
	 * @param hook reference to caller's implementation of the LogHook  interface.
	 */
	public static void setLogHook(LogHook hook) {
		// Only one hook is held: a later call replaces it, and null unregisters it.
		logHook = hook;
	}
	private static LogHook logHook = null;  // set using the setLogHook() method
	
	/**
	 * This method performs a complete shut down, following a failed test.
	 * @param type          of condition that has failed
	 * @param msg           complementary text, to aid identification (if not null)
	 */
	private static void doExit(String type, String msg)
	{
		// An empty message is treated the same as null.
		println(null == msg || 0 == msg.length()
				? type + " failed at:"
						: type + " [" + msg + "] failed at:");
		// The new Throwable records the current stack, so the output shows where the failed check
		// was called from.
		println(getStackTrace(new Throwable()));
		// Status 1 reports failure to the launching process, and no code after the failed check
		// runs.
		System.exit(1);
	}
	
	private static void println(String msg) {
		String enriched =
				"[DEBUG " + Thread.currentThread().getName() + "] " + msg;
		// Unlike trace(), this ignores traceOptions: it always prints, and it logs whenever a hook
		// is set.
		System.out.println(enriched);
		if (null != logHook)
			logHook.log(enriched);  // to the log eg logging component
	}
}
