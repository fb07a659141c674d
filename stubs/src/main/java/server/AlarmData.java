// Stand-in for the alarm server's plug-in API: only the members that the plug-ins call.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One alarm: its named parameters, the plug-in message among them, and the errors that plug-ins
 * report on it.
 */
public class AlarmData {

	private final Map<String, String> parameters = new LinkedHashMap<>();

	private final List<String> pluginErrors = new ArrayList<>();

	/** Gives "" for a name that is not set. */
	public String getParameter(final String name) {
		return parameters.getOrDefault(name, "");
	}

	public void setParameter(final String name, final String value) {
		parameters.put(name, value);
	}

	public Enumeration<String> getAllKeys() {
		return Collections.enumeration(parameters.keySet());
	}

	public String getPluginMessage() {
		return getParameter("pluginmessage");
	}

	public void setPluginMessage(final String message) {
		setParameter("pluginmessage", message);
	}

	public String getAddress() {
		return getParameter("address");
	}

	public void addPluginError(final String plugin, final String text) {
		pluginErrors.add(plugin + ": " + text);
	}

	public List<String> getPluginErrors() {
		return pluginErrors;
	}
}
