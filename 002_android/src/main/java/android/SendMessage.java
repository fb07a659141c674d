/*
 * Sends one alarm message to a single recipient as a URL-encoded POST to a push server. The server
 * address comes from the system property android.server, which overrides a built-in default. The
 * message and group are fixed at construction, and toRecipient can be called once per recipient,
 * opening a new connection each time. The body carries email, message, group and an "extra" object
 * built from the alarm's parameters, minus the filtered keys. The reply must be JSON, and a send
 * counts as failed unless both status fields in it indicate success.
 */
package android;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.apache.log4j.Logger;

import server.AlarmData;

/**
 * Sends alarm messages to the push server.
 */
public class SendMessage {
	/**
	 * The server to connect to.
	 */
	private static final String server = System.getProperty("android.server", "https://apager-server.appspot.com/alarm");

	/**
	 * Filter for the extra fields of Alarmdata
	 */
	private static final String[] filters = new String[] { "status", "subric",
			"location_URL", "keyword", "keyword_description", "pluginmessage" };

	/**
	 * The message to send.
	 */
	private final String message;

	/**
	 * Name of the sender of the message.
	 */
	private final String group;

	private final Logger logger;

	/**
	 * Send Message to GAE Server
	 */
	public SendMessage(String message, String group) {
		this.logger = Logger.getLogger(getClass());
		this.group = group;
		this.message = message;
	}

	/**
	 * Only the keys and values inside extra are URL-encoded; its braces, quotes, colons and commas
	 * are written raw, e.g. &extra={"lat":"52.1","lng":"8.3"}.
	 */
	public void toRecipient(String email, AlarmData alarmData) throws Exception {
		URLConnection conn;
		try {

			StringBuffer buf = new StringBuffer();
			buf.append(URLEncoder.encode("email", "UTF-8") + "="
					+ URLEncoder.encode(email, "UTF-8"));
			buf.append("&" + URLEncoder.encode("message", "UTF-8") + "="
					+ URLEncoder.encode(message, "UTF-8"));
			buf.append("&" + URLEncoder.encode("group", "UTF-8") + "="
					+ URLEncoder.encode(group, "UTF-8"));

			Enumeration<String> keys = alarmData.getAllKeys();

			// "extra"
			buf.append("&extra={");
			// Commas go only between entries, so an alarm whose keys are all filtered out produces
			// extra={}.
			boolean first = true;
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				boolean ignore = false;

				// Keys are matched exactly and case-sensitively against the six filter names.
				for (String filter : filters) {

					if (key.equals(filter)) {
						ignore = true;
						break;
					}
				}

				// "extra" Elements
				if (!ignore) {

					if (!first) {
						buf.append(",");
					}
					first = false;

					if (key.equals("location_dest")) {
						// not location_dest
						buf.append("\"" + URLEncoder.encode("location", "UTF-8") + "\"");
					} else {
						buf.append("\"" + URLEncoder.encode(key, "UTF-8") + "\"");
					}
					buf.append(":");

					String value = alarmData.getParameter(key);

					buf.append("\"" + URLEncoder.encode(value, "UTF-8") + "\"");
				}
			}
			buf.append("}");

			logger.debug("Send To: " + server);
			URL url = new URL(server);
			conn = url.openConnection();
			// Enabling output makes the request carry the body written below.
			conn.setDoOutput(true);

			logger.debug("Send Data: " + buf.toString());
			StringBuilder sb = new StringBuilder();

			// Both streams are closed even when writing or reading fails.
			// After URL encoding the body is plain ASCII, so the default charset does not change
			// it.
			try (OutputStreamWriter wr = new OutputStreamWriter(
					conn.getOutputStream())) {
				wr.write(buf.toString());
				wr.flush();

				// The response lines are joined without line breaks before being parsed as JSON.
				try (BufferedReader rd = new BufferedReader(new InputStreamReader(
						conn.getInputStream()))) {

					String line;

					while ((line = rd.readLine()) != null) {

						sb.append(line);

					}
				}
			}

			final String returnMessage = sb.toString();

			logger.debug(returnMessage);

			try {
				// The reply must hold "status" and "c2dm_response"; if either is missing, the
				// parser throws JSONException, which is logged and rethrown.
				JSONObject jsonObject = new JSONObject(returnMessage);
				// Success requires status to contain the exact text "Succesfully sent" and the
				// push response not to start with "Error"; either failure raises an IOException.
				String status = (String) jsonObject.get("status");
				String c2dmResponse = jsonObject.getString("c2dm_response");

				logger.debug("Status der Server Antwort: " + status);
				logger.debug("Antwort von C2DM Service: " + c2dmResponse);

				// Send Errors from GAE
				if (!status.contains("Succesfully sent")) {
					logger.error("Fehler beim senden GAE Fehler: " + status);
					throw new IOException("Fehler beim senden GAE Fehler: "
							+ status);
				}

				// Send Errors from C2DM
				if (c2dmResponse.startsWith("Error")) {
					logger.error("Fehler beim senden C2DM Fehler: "
							+ c2dmResponse);
					throw new IOException("Fehler beim senden C2DM Fehler: "
							+ c2dmResponse);
				}
			} catch (JSONException e) {
				logger.error("Antwort vom Server nicht verstanden.", e);
				throw e;
			}

		} catch (UnsupportedEncodingException e1) {
			// Encoding failures are caught first. Everything else, including the IOExceptions
			// thrown above, is logged under the generic message and rethrown unchanged to the
			// caller.
			logger.error("Fehler beim Codieren der Nachricht", e1);
			throw e1;
		} catch (Exception e1) {
			logger.error("URL konnte nicht generiert werden", e1);
			throw e1;
		}

	}
}
