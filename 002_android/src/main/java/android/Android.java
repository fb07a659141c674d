/*
 * Pushes an alarm message to each person selected in the settings by handing it to SendMessage. It
 * can also rewrite the alarm's plugin message into a compact text meant for later SMS sending. The
 * constructor registers the settings widgets in pluginData, and run reads their values back by the
 * same keys. The sender label shown to recipients is the configured "absender" text when it is
 * non-empty. Otherwise it comes from the alarm's own data. A failed send to one person is recorded
 * on the AlarmData and does not stop the others.
 */
package android;

import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import server.AbstractPlugin;
import server.AlarmData;
import server.guielements.Checkbox;
import server.guielements.GUIElement;
import server.guielements.Label;
import server.guielements.PersonSelectBox;
import server.guielements.Text;

public class Android extends AbstractPlugin {

	private static final long serialVersionUID = 1719705404410478163L;

	/**
	 * run looks these settings up by the keys "absender", "sms" and "gmail", so renaming a key
	 * here breaks that lookup.
	 */
	public Android() {
		pluginData.put("description", new Label(
				"Mit diesem Plugin können Push-Notifikationen an Ihr Android-Gerät schicken.<br/> Dazu benötigen Sie die App <b>aPager</b>","",
				0));

		pluginData.put("absender", new Text("Einheitenkennung (optional)",
				"Diese Bezeichnung wird in der App als Absender angezeigt." ,
				1));

		pluginData.put("sms", new Checkbox("Für SMS-Versand vorbereiten","Bereitet die Nachricht für einen späteren SMS vor", 2));
		pluginData
				.put("gmail", new PersonSelectBox("Personen", "Gmail Accounts", 3, "gmail"));
	}

	public AlarmData run(AlarmData ad) throws Exception {

		assert (ad != null);
		// The logger is fetched again on every call rather than being kept from construction.
		logger = Logger.getLogger(getClass());
		logger.debug("Alarm: " + ad.getPluginMessage());

		String message = ad.getPluginMessage();
		String group = null;

		// A null or empty absender leaves group null, so the fallback below from the alarm data
		// takes over.
		if (pluginData.containsKey("absender")) {
			String absender = (String) pluginData.get("absender").getValue();
			if(absender != null) {
			if (!absender.equals("")) {
				group = absender;
			}
			}
		}

		// aus alarmdaten 
		if(group == null) {
			// Later choices override earlier ones: with address "A", longdescription "" and
			// description "Fire", group ends up as "Fire".
			group = ad.getAddress();
			if(!ad.getParameter("longdescription").equals("")) {
				group = ad.getParameter("longdescription");
				}else if(!ad.getParameter("description").equals("")) 
				{
				group = ad.getParameter("description");
			}
		}

		// One sender instance serves all recipients, so every person receives the same message and
		// group.
		SendMessage sender = new SendMessage(message, group);

		if (personsToAlarm.get("gmail") != null
				&& personsToAlarm.get("gmail").size() != 0) {
			for (String person : personsToAlarm.get("gmail")) {
				// Blank entries are skipped and surrounding whitespace is trimmed before sending.
				if (person != null && !person.trim().equals("")) {
					person = person.trim();
					logger.debug("Sende Alarm an: " + person);
					try {
						sender.toRecipient(person, ad);

					} catch (Exception e) {
						// The exception is turned into a plugin error, so the loop continues with
						// the next person.
						ad.addPluginError("Android",
								"Fehler beim Versand an " + person
										+ " aufgetreten. (" + e.getMessage()
										+ ")");
					}
				}
			}
		} else {
			logger.warn("Android Liste enthält keine Einträge >> Niemand kann alarmiert werden");
		}
		
		// This runs after the pushes, so they still carry the original message; only the returned
		// AlarmData holds the rewritten text. With group "FF" and message "Brand" the result is
		// apgr{"g":"FF","m":"Brand"}.
		if (pluginData.get("sms") != null && (Boolean)pluginData.get("sms").getValue()) {
			StringBuffer buf = new StringBuffer("apgr{");
			buf.append(String.format("\"g\":%s,", JSONObject.quote(group)));
			buf.append(String.format("\"m\":%s", JSONObject.quote(message)));
			// Optional fields are added only when non-empty, and each starts with its own comma so
			// the separators stay correct.
			if (!ad.getParameter("lat").equals("")) {
				buf.append(String.format(",\"la\":%s", JSONObject.quote(ad.getParameter("lat"))));
			}
			if (!ad.getParameter("lng").equals("")) {
				buf.append(String.format(",\"ln\":%s", JSONObject.quote(ad.getParameter("lng"))));
			}
			if (!ad.getParameter("location").equals("")) {
				buf.append(String.format(",\"l\":%s", JSONObject.quote(ad.getParameter("location"))));
			}
			buf.append("}");
			logger.debug("Nachricht für SMS gesetzt: " + buf.toString());
			ad.setPluginMessage(buf.toString());
		}

		return ad;

	}

	@Override
	public int getTimeOut() {
		return 60000;
	}

	@Override
	public String getDescription() {
		return "Ermöglicht das Versenden von Push Benachrichtigungen an Android Telefone.";
	}
	
	
	public String getCurrentVersion() {
		return "1.6";
	}

	@Override
	public String toString() {
		return "Android";
	}
	
	public String getAuthor() {
		return "firEmergency";
	}

	@Override
	public ImageIcon getIcon16() {
		return new ImageIcon(getClass().getResource("/android/android-16.png"));
	}
	
	@Override
	public ImageIcon getIcon48() {
		return new ImageIcon(getClass().getResource("/android/android-48.png"));
	}

}
