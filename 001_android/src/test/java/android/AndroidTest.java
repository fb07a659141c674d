package android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import server.AbstractPlugin;

public class AndroidTest {

	@Test
	public void givesBothIcons() throws Exception {
		final AbstractPlugin plugin = (AbstractPlugin) Class.forName("android.Android").getDeclaredConstructor()
				.newInstance();
		assertEquals(16, plugin.getIcon16().getIconWidth());
		assertEquals(32, plugin.getIcon48().getIconHeight());
	}
}
