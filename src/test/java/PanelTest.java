/*
 * Drives the real control panel. Gui.steps queues steps that run inside its event loop, panel.open
 * shows the file given and returns once a step quits, and the test then asserts what the steps
 * stored in small arrays. One test instead loads each sample version straight into Settings, with
 * no window. Shells left open by a failing test are disposed after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Start, load, save and quit through the real control panel. */
public class PanelTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Panel panel = new Panel();

	@After
	public void closeAll() {
		Gui.closeAll();
	}

	@Test
	public void startShowsTheChannelsOfTheFileGiven() throws IOException {
		File f = SiFiles.sample(3, dir.getRoot(), "start.si");
		// A one-element array, since the anonymous step may not assign a local. Only the four TV
		// channels are expected in the tables, not the two radio ones.
		final String[][] shown = new String[1][];
		Gui.steps(new Runnable() {
			public void run() {
				shown[0] = Gui.shownNames().toArray(new String[0]);
				panel.quit();
			}
		});
		panel.open(new String[] {f.getPath()});
		assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"), Arrays.asList(shown[0]));
	}

	@Test
	public void eachVersionLoadsWithItsCounts() throws IOException {
		// Versions 2, 3 and 12 of the same sample must all read back as six channels, four of them
		// TV, three transponders, two satellites and two providers, with Delta as channel 3 on
		// Hotbird under RAI.
		for (int version : new int[] {2, 3, 12}) {
			Settings s = new Settings(SiFiles.sample(version, dir.getRoot(), "v.si").getPath(), panel);
			assertEquals(version, s.getVersion());
			assertEquals(6, s.nbrChannels);
			assertEquals(4, s.getNbrTVChannels());
			assertEquals(3, s.nbrTransponders);
			assertEquals(2, s.nbrSats);
			assertEquals(2, s.nbrProvs);
			assertEquals("Hotbird 13E", s.getChannelAt(3).getTransponder().getSat().getName());
			assertEquals("RAI", s.getChannelAt(3).getProvider().getName());
			assertTrue(s.verify());
		}
	}

	private File file(String name, byte[] data) throws IOException {
		File f = new File(dir.getRoot(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	/** Opens the panel on the file and returns the messages it shows, answered with OK. */
	private String[] messagesOnLoad(File f) {
		// Three steps: note and dismiss the first message box, then the second, then quit.
		final String[] said = new String[2];
		Gui.steps(new Runnable() {
			public void run() {
				said[0] = Gui.message();
				Gui.press("OK");
			}
		}, new Runnable() {
			public void run() {
				said[1] = Gui.message();
				Gui.press("OK");
			}
		}, new Runnable() {
			public void run() {
				panel.quit();
			}
		});
		panel.open(new String[] {f.getPath()});
		return said;
	}

	@Test
	public void aShortFileIsRefused() throws IOException {
		// 1000 zero bytes with version 3 at offset 12, where SiFiles.empty writes it. Two messages
		// follow, and no settings are kept.
		byte[] data = new byte[1000];
		data[12] = 3;
		String[] said = messagesOnLoad(file("short.si", data));
		assertTrue(said[0], said[0].startsWith(Language.get(195)));
		assertEquals(Language.get(175), said[1]);
		assertEquals(null, panel.settings);
	}

	@Test
	public void anUnknownVersionIsRefused() throws IOException {
		// 402000 bytes with version byte 7; the first message is text 197 followed by 7.
		byte[] data = new byte[402000];
		data[12] = 7;
		String[] said = messagesOnLoad(file("v7.si", data));
		assertEquals(Language.get(197) + 7, said[0]);
		assertEquals(Language.get(175), said[1]);
	}

	@Test
	public void aSavedChangeLoadsAgainWithAGoodChecksum() throws IOException {
		File f = SiFiles.sample(2, dir.getRoot(), "in.si");
		final File out = new File(dir.getRoot(), "out.si");
		Gui.steps(new Runnable() {
			public void run() {
				// Renamed and saved inside the loop; after the loop ends the file is read back and
				// must verify.
				panel.settings.getChannelAt(1).setName("Renamed");
				panel.save(out.getPath());
				panel.quit();
			}
		});
		panel.open(new String[] {f.getPath()});
		Settings again = new Settings(out.getPath(), panel);
		assertEquals("Renamed", again.getChannelAt(1).getName());
		assertEquals(6, again.nbrChannels);
		assertTrue(again.verify());
	}

	@Test
	public void quitWithUnsavedChangesAsksAndNoStays() throws IOException {
		File f = SiFiles.sample(3, dir.getRoot(), "quit.si");
		final String[] asked = new String[1];
		// No must leave both windows open. A second quit asks again and Yes closes them, after
		// which channelShell may be null or disposed.
		final boolean[] openAfterNo = new boolean[1];
		Gui.steps(new Runnable() {
			public void run() {
				panel.settings.getChannelAt(0).setName("Changed");
				panel.quit();
			}
		}, new Runnable() {
			public void run() {
				asked[0] = Gui.message();
				Gui.press("No");
			}
		}, new Runnable() {
			public void run() {
				openAfterNo[0] = !Panel.panelShell.isDisposed() && !Panel.channelShell.isDisposed();
				panel.quit();
			}
		}, new Runnable() {
			public void run() {
				Gui.press("Yes");
			}
		});
		panel.open(new String[] {f.getPath()});
		assertEquals(Language.get(151), asked[0]);
		assertTrue(openAfterNo[0]);
		assertTrue(Panel.panelShell.isDisposed());
		assertFalse(Panel.channelShell != null && !Panel.channelShell.isDisposed());
	}
}
