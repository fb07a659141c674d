// Stand-in for the alarm server's plug-in API: only the members that the plug-ins call.
package server;

import server.guielements.GUIElement;

/** A settings element of the older plug-in form, shown as the given type. */
public class WebGUIElement extends GUIElement {

	public WebGUIElement(final WebGUIElementEnum type, final String label, final String description, final Object value,
			final int order) {
		super(label, description, order);
		setValue(value);
	}
}
