package relay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import org.junit.rules.ExternalResource;

/**
 * For the parts' tests: a relay on localhost, with a@example.org and b@example.org registered,
 * that the plug-in is pointed at, and what it printed during a test: the pushes that reached the
 * phones.
 */
public class Pushes extends ExternalResource {

	private final String path;

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private PrintStream console;

	/** path: where the part's SendMessage posts. */
	public Pushes(final String path) {
		this.path = path;
	}

	@Override
	protected void before() throws IOException {
		// SendMessage reads the setting once, so one relay serves all the tests of a part.
		if (System.getProperty("android.server") == null) {
			System.setProperty("android.server", "http://localhost:"
					+ PushRelay.start(0, List.of("a@example.org", "b@example.org")).getAddress().getPort() + path);
		}
		console = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@Override
	protected void after() {
		System.setOut(console);
	}

	public void reset() {
		printed.reset();
	}

	@Override
	public String toString() {
		return printed.toString();
	}
}
