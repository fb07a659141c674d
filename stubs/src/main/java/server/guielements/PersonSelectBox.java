// Stand-in for the alarm server's plug-in API: only the members that the plug-ins call.
package server.guielements;

/** Lets the user choose persons; their accounts under the person detail reach personsToAlarm. */
public class PersonSelectBox extends GUIElement {

	private final String personDetail;

	public PersonSelectBox(final String label, final String description, final int order, final String personDetail) {
		super(label, description, order);
		this.personDetail = personDetail;
	}

	public String getPersonDetail() {
		return personDetail;
	}
}
