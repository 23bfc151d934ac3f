import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The channel window's jobs, through the real Panel and ChannelTable. */
public class ChannelJobsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Panel panel = new Panel();
	private File sample;
	private final List<Object> seen = new ArrayList<Object>();

	@Before
	public void sample() throws IOException {
		Channel.sortMode = Channel.SORT_UNSORTED;
		Channel.currentFav = 1;
		sample = SiFiles.sample(3, dir.getRoot(), "sample.si");
	}

	@After
	public void closeAll() {
		Gui.closeAll();
	}

	private void see() {
		seen.add(Gui.shownNames());
	}

	private static List<String> names(String... names) {
		return Arrays.asList(names);
	}

	@Test
	public void viewModesAndTheFavouriteListStayInStep() {
		Gui.run(panel, sample, () -> {
			Gui.menu(38);
			see();
		}, () -> {
			Gui.menu(39);
			see();
		}, () -> {
			Gui.key('4');
			see();
			seen.add(panel.channelTable.favsTVItem.getSelection());
			seen.add(panel.channelTable.allChannelsItem.getSelection());
		}, () -> {
			Gui.combo(Panel.panelShell, 1);
			see();
		}, () -> {
			Gui.key('1');
			see();
		});
		assertEquals(Arrays.asList(names("Radio One", "Radio Two"),
				names("Alpha", "Bravo", "Charlie", "Delta", "Radio One", "Radio Two"),
				names("Alpha", "Charlie"), true, false, names(),
				names("Alpha", "Bravo", "Charlie", "Delta")), seen);
	}

	private List<String> items(org.eclipse.swt.widgets.List list) {
		return Arrays.asList(list.getItems());
	}

	@Test
	public void copyCutDeleteAndPasteChangeTheList() {
		Gui.run(panel, sample, () -> {
			Gui.select("Bravo");
			Gui.menu(28);
			seen.add(items(panel.bufferList));
			seen.add(items(panel.selectedList));
			Gui.menu(281);
			see();
		}, () -> {
			Gui.select("Delta");
			Gui.menu(29);
			see();
			seen.add(items(panel.bufferList));
		}, () -> {
			Gui.select("Alpha");
			Gui.menu(30);
			see();
			seen.add(items(panel.bufferList));
		});
		assertEquals(Arrays.asList(names("Bravo"), names("Bravo"),
				names("Bravo", "Alpha", "Bravo", "Charlie", "Delta"),
				names("Bravo", "Alpha", "Bravo", "Charlie"), names("Delta"),
				names("Bravo", "Bravo", "Charlie"), names("Delta")), seen);
	}

	@Test
	public void favouritesAreAddedDeletedAndSaved() {
		final File out = new File(dir.getRoot(), "favs.si");
		Gui.run(panel, sample, () -> {
			Gui.select("Delta", "Bravo");
			Gui.menu(31);
			Gui.menu(40);
			see();
		}, () -> {
			Gui.select("Alpha");
			Gui.menu(32);
			see();
			panel.save(out.getPath());
		});
		assertEquals(Arrays.asList(names("Alpha", "Charlie", "Bravo", "Delta"),
				names("Charlie", "Bravo", "Delta")), seen);
		Settings again = new Settings(out.getPath(), panel);
		assertEquals(-1, again.getChannelAt(0).getFav(1));
		assertEquals(1, again.getChannelAt(1).getFav(1));
		assertEquals(0, again.getChannelAt(2).getFav(1));
		assertEquals(2, again.getChannelAt(3).getFav(1));
	}
}
