/*
 * Sends an alarm as push notifications to Android phones: on each alarm, run posts the alarm's
 * plugin message through one SendMessage to the addresses in personsToAlarm under "gmail", with
 * the group "Keine Gruppe". The constructor registers a firefighter option box for choosing Gmail
 * accounts. The first recipient that cannot be reached aborts the run with an exception; otherwise
 * the alarm data is returned unchanged.
 */
package android;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import server.AbstractPlugin;
import server.AlarmData;
import server.WebGUIElement;
import server.WebGUIElementEnum;

public class Android extends AbstractPlugin {

	private static final long serialVersionUID = 1719705404410478163L;

	public Android() {
		super();
		pluginData.put("person-gmail", new WebGUIElement(WebGUIElementEnum.FIREFIGHTEROPTIONBOX, "Feuerwehrleute", "Gmail Accounts", null, 11));
		// The detail name "gmail" set here is the same key run later uses to look up recipients in
		// personsToAlarm.
		pluginPersonDetail.put("person-gmail", "gmail");
	}

	@Override
	public AlarmData run(final AlarmData ad) throws Exception {
		assert (ad != null);
		logger = Logger.getLogger(getClass());
		this.logger.debug("Alarm: " + ad.getPluginMessage());
		final SendMessage sender = new SendMessage(ad.getPluginMessage(), "Keine Gruppe");
		for (final String person : this.personsToAlarm.get("gmail")) {
			logger.debug("Sende Alarm an: " + person);
			// A failed send stops the loop, so people later in the list get no message for this
			// alarm.
			if (!sender.toRecipient(person)) {
				throw new Exception("Es ist ein Fehler aufgetreten (Siehe Log)");
			}
		}

		return ad;
	}

	@Override
	public int getTimeOut() {
		return 10000;
	}

	@Override
	public String getDescription() {
		return "Ermöglicht das Versenden von Push Benachrichtigungen an Android Telefone.";
	}

	@Override
	public String getCurrentVersion() {
		return "0.01";
	}

	@Override
	public String getAuthor() {
		return "Alex Muster";
	}

	@Override
	public ImageIcon getIcon16() {
		return new ImageIcon(getClass().getResource("/android/android-16.png"));
	}

	@Override
	public ImageIcon getIcon48() {
		return new ImageIcon(getClass().getResource("/android/android-32.png"));
	}

	@Override
	public String toString() {
		return "Android";
	}

}
