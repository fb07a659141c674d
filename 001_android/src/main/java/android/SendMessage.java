/*
 * Delivers one push message per call by POSTing form-encoded email, text and group fields to a
 * relay server and checking its JSON reply. A SendMessage is built once with the text and group,
 * then toRecipient is called once per address. Encoding, URL, I/O and JSON parse errors are logged
 * and turned into a false result instead of being thrown.
 */
package android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessage {
	/**
	 * The target can be overridden with the system property "android.server"; otherwise this
	 * default is used.
	 */
	private static final String server = System.getProperty("android.server", "https://5.push-relay.example/alert:443");
	private final String message;
	private final String group;
	private Logger logger;
	/**
	 * Holds the outcome of the last toRecipient call; it only becomes true on the final line of
	 * that method.
	 */
	private boolean success = false;

	public SendMessage(final String message, final String group) {
		super();
		this.logger = Logger.getLogger(getClass());
		this.group = group;
		this.message = message;
	}

	public boolean toRecipient(final String email) {
		// each recipient starts out as not yet delivered
		this.success = false;
		try {
			// Each name and value is URL-encoded as UTF-8, giving a body like
			// email=a%40b.de&text=...&group=Keine+Gruppe.
			String data = URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
			data += "&" + URLEncoder.encode("text", "UTF-8") + "=" + URLEncoder.encode(message, "UTF-8");
			data += "&" + URLEncoder.encode("group", "UTF-8") + "=" + URLEncoder.encode(group, "UTF-8");

			final URL url = new URL(server);
			final URLConnection conn = url.openConnection();
			// Without setDoOutput(true), getOutputStream fails, so the form body could not be
			// written as a POST.
			conn.setDoOutput(true);
			final StringBuilder sb = new StringBuilder();
			// Both streams are closed even when writing or reading fails.
			try (final OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
				wr.write(data);
				wr.flush();

				// The reply is read only after the body is flushed, and its lines are joined
				// without separators before JSON parsing.
				try (final BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
					String line;
					while ((line = rd.readLine()) != null) {
						sb.append(line);
					}
				}
			}
			final String returnMessage = sb.toString();
			this.logger.debug(returnMessage);
			try {
				// A reply that is not JSON, or lacks "status" or "c2dm-response", ends in the
				// JSONException branch and returns false.
				final JSONObject jsonObject = new JSONObject(returnMessage);
				final String status = (String) jsonObject.get("status");
				final String c2dmResponse = jsonObject.getString("c2dm-response");

				this.logger.debug("Status der Server Antwort: " + status);
				this.logger.debug("Antwort von C2DM Service: " + c2dmResponse);

				// The relay counts as successful only if its status contains exactly this
				// substring, spelling included.
				if (!status.contains("Succesfully sent")) {
					this.logger.error("Fehler beim senden GAE Fehler: " + status);
					return this.success;
				}

				// Even after the relay accepts the message, a push-service reply beginning with
				// "Error" still counts as a failure.
				if (c2dmResponse.startsWith("Error")) {
					this.logger.error("Fehler beim senden C2DM Fehler: " + c2dmResponse);
					return this.success;
				}
			} catch (final JSONException e) {
				this.logger.error("Antwort vom Server nicht verstanden.", e);
				return this.success;
			}

		} catch (final UnsupportedEncodingException e) {
			this.logger.error("Fehler beim Codieren der Nachricht", e);
			return this.success;
		} catch (final MalformedURLException e) {
			this.logger.error("URL konnte nicht generiert werden", e);
			return this.success;
		} catch (final IOException e) {
			this.logger.error("URL konnte nicht geöffnet werden", e);
			return this.success;
		}

		return (this.success = true);
	}


}
