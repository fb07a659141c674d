// Stand-in for the alarm server's plug-in API: only the members that the plug-ins call.
package server;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import server.guielements.GUIElement;

/**
 * Base of every plug-in: the server shows pluginData as the settings form and, on an alarm, fills
 * personsToAlarm from the persons chosen in it before it calls run().
 */
public abstract class AbstractPlugin implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Logger logger = Logger.getLogger(getClass());

	/** Settings name to settings element, in the order the plug-in adds them. */
	protected Map<String, GUIElement> pluginData = new LinkedHashMap<>();

	/** Settings name to the person detail (such as "gmail") that its chosen persons are read by. */
	protected Map<String, String> pluginPersonDetail = new HashMap<>();

	/** Person detail to the accounts of the persons to alarm. */
	protected Map<String, List<String>> personsToAlarm = new HashMap<>();

	public abstract AlarmData run(AlarmData ad) throws Exception;

	public abstract int getTimeOut();

	public abstract String getDescription();

	public abstract String getCurrentVersion();

	public abstract String getAuthor();

	public abstract ImageIcon getIcon16();

	public abstract ImageIcon getIcon48();
}
