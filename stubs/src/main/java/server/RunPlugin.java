// Stand-in for the alarm server: the one part of it that loads a plug-in and hands it an alarm.
package server;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.BasicConfigurator;

import server.guielements.Checkbox;
import server.guielements.GUIElement;
import server.guielements.Label;
import server.guielements.PersonSelectBox;

/**
 * Usage: RunPlugin <plug-in class> name=value ... A name=value that names a settings element other
 * than a label fills it in, as the user would in the form; every other one is a parameter of the
 * alarm.
 */
public class RunPlugin {

	public static void main(final String[] args) throws Exception {
		BasicConfigurator.configure();
		final AbstractPlugin plugin = (AbstractPlugin) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		System.out.println(plugin + " " + plugin.getCurrentVersion() + " by " + plugin.getAuthor() + ": "
				+ plugin.getDescription());
		System.out.println("timeout " + plugin.getTimeOut() + " ms, icons " + plugin.getIcon16().getIconWidth() + " and "
				+ plugin.getIcon48().getIconWidth() + " px");
		final AlarmData alarm = alarm(plugin, Arrays.copyOfRange(args, 1, args.length));
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			final AlarmData result = executor.submit(() -> plugin.run(alarm)).get(plugin.getTimeOut(),
					TimeUnit.MILLISECONDS);
			System.out.println("plug-in message: " + result.getPluginMessage());
			System.out.println("plug-in errors: " + result.getPluginErrors());
		} catch (final Exception e) {
			e.printStackTrace();
			System.exit(1);
		} finally {
			executor.shutdownNow();
		}
	}

	/** Fills the plug-in's settings and personsToAlarm, and gives the alarm of the other pairs. */
	public static AlarmData alarm(final AbstractPlugin plugin, final String... pairs) {
		final AlarmData alarm = new AlarmData();
		for (final String pair : pairs) {
			final String[] nameValue = pair.split("=", 2);
			final GUIElement element = plugin.pluginData.get(nameValue[0]);
			if (element == null || element instanceof Label) {
				alarm.setParameter(nameValue[0], nameValue[1]);
				continue;
			}
			final String personDetail = element instanceof PersonSelectBox
					? ((PersonSelectBox) element).getPersonDetail()
					: plugin.pluginPersonDetail.get(nameValue[0]);
			if (personDetail != null) {
				plugin.personsToAlarm.put(personDetail, Arrays.asList(nameValue[1].split(",")));
			}
			element.setValue(element instanceof Checkbox ? (Object) Boolean.valueOf(nameValue[1]) : nameValue[1]);
		}
		return alarm;
	}
}
