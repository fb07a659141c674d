/*
 * Tests the plug-in against the relay at /alarm, running each case through RunPlugin.alarm, which
 * treats pairs that name a settings element as form input and all others as alarm parameters. The
 * cases cover trimming of the account list and errors kept per account without stopping later
 * pushes. They also cover the JSON "extra" with some parameters filtered out, the order of
 * fallbacks for the sender, and the SMS form of the returned message. Expected strings are the
 * relay's print lines, which Pushes captures from System.out.
 */
package android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import relay.Pushes;
import server.AbstractPlugin;
import server.AlarmData;
import server.RunPlugin;

public class AndroidTest {

	@Rule
	public final Pushes pushes = new Pushes("/alarm");

	/** Runs a new plug-in as the server does, with the settings and alarm of the given pairs. */
	private static AlarmData run(final String... pairs) throws Exception {
		// A new plug-in for every call keeps settings and personsToAlarm from one run out of the
		// next.
		final Android plugin = new Android();
		return plugin.run(RunPlugin.alarm(plugin, pairs));
	}

	@Test
	public void givesBothIcons() throws Exception {
		final AbstractPlugin plugin = (AbstractPlugin) Class.forName("android.Android").getDeclaredConstructor()
				.newInstance();
		assertEquals(16, plugin.getIcon16().getIconWidth());
		assertEquals(48, plugin.getIcon48().getIconHeight());
	}

	@Test
	public void pushesTheMessageToEachAccountTrimmed() throws Exception {
		// Spaces around an account and an empty entry between two commas are expected to give
		// exactly two pushes. The plug-in therefore trims each account and skips blanks. "extra
		// {}" shows that no parameter was left to send.
		final AlarmData result = run("gmail= a@example.org ,,b@example.org", "absender=FW", "pluginmessage=Brand");
		assertEquals("push to a@example.org from FW: Brand extra {}\npush to b@example.org from FW: Brand extra {}\n",
				pushes.toString());
		assertEquals("Brand", result.getPluginMessage());
	}

	@Test
	public void failedAccountBecomesAPluginErrorAndTheNextIsStillPushed() throws Exception {
		// The first account is unregistered, so the relay replies Error=NotRegistered.
		// addPluginError prefixes "Android: " to the plug-in's text, and the second account is
		// still pushed.
		final AlarmData result = run("gmail=x@example.org,a@example.org", "absender=FW", "pluginmessage=Brand");
		assertEquals(List.of("Android: Fehler beim Versand an x@example.org aufgetreten."
				+ " (Fehler beim senden C2DM Fehler: Error=NotRegistered)"), result.getPluginErrors());
		assertEquals("push to a@example.org from FW: Brand extra {}\n", pushes.toString());
	}

	@Test
	public void extraLeavesOutTheFilteredParametersAndSendsLocationDestAsLocation() throws Exception {
		// status, subric, location_URL, keyword and keyword_description are expected to be
		// dropped. location_dest goes out under the key location and lng under its own name, in
		// the order given.
		run("gmail=a@example.org", "absender=FW", "pluginmessage=Brand", "status=neu", "subric=A", "location_URL=u",
				"keyword=B2", "keyword_description=Feuer", "location_dest=Hauptstr. 1", "lng=3.4");
		assertEquals("push to a@example.org from FW: Brand extra {\"location\":\"Hauptstr. 1\",\"lng\":\"3.4\"}\n",
				pushes.toString());
	}

	@Test
	public void senderIsTheSettingThenLongdescriptionThenDescriptionThenAddress() throws Exception {
		// The sender falls through in this order: absender if set and not empty, then
		// longdescription, description, address. In the second case absender is empty, so L is
		// used.
		assertSender("FW", "gmail=a@example.org", "absender=FW", "longdescription=L", "description=D", "address=A");
		assertSender("L", "gmail=a@example.org", "absender=", "longdescription=L", "description=D", "address=A");
		assertSender("D", "gmail=a@example.org", "description=D", "address=A");
		assertSender("A", "gmail=a@example.org", "address=A");
	}

	private void assertSender(final String sender, final String... pairs) throws Exception {
		// Clears the captured output so that startsWith sees only this run's push. The captured
		// text is also the failure message.
		pushes.reset();
		run(pairs);
		assertTrue(pushes.toString(), pushes.toString().startsWith("push to a@example.org from " + sender + ": "));
	}

	@Test
	public void smsFormIsReturnedWhileThePushCarriesTheOriginalText() throws Exception {
		// With sms=true the returned message is "apgr" followed by compact JSON. In it g is the
		// sender FW, m is the message Brand, la is lat 1.2 and l is location Dorf. The relay still
		// gets the plain text.
		final AlarmData result = run("gmail=a@example.org", "sms=true", "absender=FW", "pluginmessage=Brand", "lat=1.2",
				"location=Dorf");
		assertEquals("apgr{\"g\":\"FW\",\"m\":\"Brand\",\"la\":\"1.2\",\"l\":\"Dorf\"}", result.getPluginMessage());
		assertTrue(pushes.toString().startsWith("push to a@example.org from FW: Brand extra "));
		// Quotes in the sender and the backslash in the message are expected to be escaped with a
		// backslash inside the JSON.
		assertEquals("apgr{\"g\":\"FW \\\"Nord\\\"\",\"m\":\"C:\\\\Halle\"}",
				run("gmail=a@example.org", "sms=true", "absender=FW \"Nord\"", "pluginmessage=C:\\Halle").getPluginMessage());
	}
}
