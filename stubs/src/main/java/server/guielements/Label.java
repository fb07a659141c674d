// Stand-in for the alarm server's plug-in API: only the members that the plug-ins call.
package server.guielements;

public class Label extends GUIElement {

	public Label(final String label, final String description, final int order) {
		super(label, description, order);
	}
}
