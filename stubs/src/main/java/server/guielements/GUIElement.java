// Stand-in for the alarm server's plug-in API: only the members that the plug-ins call.
package server.guielements;

/** One element of a plug-in's settings form and the value that the user gave it. */
public abstract class GUIElement {

	private final String label;

	private final String description;

	private final int order;

	private Object value;

	protected GUIElement(final String label, final String description, final int order) {
		this.label = label;
		this.description = description;
		this.order = order;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(final Object value) {
		this.value = value;
	}
}
