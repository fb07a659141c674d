// Stand-in for the alarm server's plug-in API: only the members that the plug-ins call.
package server.guielements;

/** Its value is a Boolean, false until the user sets it. */
public class Checkbox extends GUIElement {

	public Checkbox(final String label, final String description, final int order) {
		super(label, description, order);
		setValue(false);
	}
}
