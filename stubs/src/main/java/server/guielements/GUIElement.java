// Stand-in for the alarm server's plug-in API: only the members that the plug-ins call.
package server.guielements;

/** One element of a plug-in's settings form and the value that the user gave it. */
public abstract class GUIElement {

	private Object value;

	/** Label, description and order place the element in the server's form, which no job here shows. */
	protected GUIElement(final String label, final String description, final int order) {
	}

	public Object getValue() {
		return value;
	}

	public void setValue(final Object value) {
		this.value = value;
	}
}
