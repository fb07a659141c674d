/*
 * Runs a plug-in, loaded by class name where asked, against the relay that Pushes starts on
 * localhost at /alert. The tests check the icon sizes and that the message is pushed to the chosen
 * accounts in order. They also check that one failed account ends the run with an exception.
 */
package android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;

import relay.Pushes;
import server.AbstractPlugin;
import server.RunPlugin;

public class AndroidTest {

	@Rule
	public final Pushes pushes = new Pushes("/alert");

	@Test
	public void givesBothIcons() throws Exception {
		// Loaded by name, as RunPlugin.main loads plug-ins, so the class must have a no-argument
		// constructor that this package can reach.
		final AbstractPlugin plugin = (AbstractPlugin) Class.forName("android.Android").getDeclaredConstructor()
				.newInstance();
		assertEquals(16, plugin.getIcon16().getIconWidth());
		// The icon from getIcon48 is expected to be 32 pixels high here, not 48.
		assertEquals(32, plugin.getIcon48().getIconHeight());
	}

	@Test
	public void pushesTheMessageToEachAccount() throws Exception {
		final Android plugin = new Android();
		// RunPlugin.alarm splits the comma list into two accounts under the element's person
		// detail. The message's "&" must reach the relay encoded, because the relay splits the
		// form body on "&" before decoding. With no sender given, the relay prints a fixed group
		// name.
		plugin.run(RunPlugin.alarm(plugin, "person-gmail=a@example.org,b@example.org", "pluginmessage=Brand & Rauch"));
		assertEquals("push to a@example.org from Keine Gruppe: Brand & Rauch\n"
				+ "push to b@example.org from Keine Gruppe: Brand & Rauch\n", pushes.toString());
	}

	@Test
	public void failedAccountThrowsAndLaterAccountsAreNotTried() {
		final Android plugin = new Android();
		// The middle account is not registered with the relay, so the relay answers
		// Error=NotRegistered. The plug-in is expected to throw with a fixed text and never try
		// the third account, so only the first push is printed.
		final Exception e = assertThrows(Exception.class, () -> plugin
				.run(RunPlugin.alarm(plugin, "person-gmail=a@example.org,x@example.org,b@example.org", "pluginmessage=Brand")));
		assertEquals("Es ist ein Fehler aufgetreten (Siehe Log)", e.getMessage());
		assertEquals("push to a@example.org from Keine Gruppe: Brand\n", pushes.toString());
	}
}
