// Stand-in for the alarm server's plug-in API: only the members that the plug-ins call.
package server;

/** Types of the older settings elements. */
public enum WebGUIElementEnum {
	/** Lets the user choose persons; their accounts reach personsToAlarm. */
	FIREFIGHTEROPTIONBOX
}
