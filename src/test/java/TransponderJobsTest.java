/*
 * Works the transponder window through the real panel. Each test opens the panel on the sample
 * with Gui.run, opens the window with menu item 43, and acts on its first table by selecting rows
 * and sending popup, Selection and key events as a user would. Values are recorded in seen in step
 * order and checked after the panel quits, and saved files are read back with a new Settings. The
 * helpers find the window by its title each time, so they work only while it is open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The transponder window's jobs, through the real Panel and TransponderTable. */
public class TransponderJobsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Panel panel = new Panel();
	private File sample;
	private final List<Object> seen = new ArrayList<Object>();

	/**
	 * The sample list with two more transponders on Astra: 11497H, equal to 11494H within
	 * ALLOWEDDIFF, and 12603V; both empty.
	 */
	@Before
	public void sample() throws IOException {
		// Unsorted, so channel indices stay as written and getChannelAt(2) is Charlie.
		Channel.sortMode = Channel.SORT_UNSORTED;
		Settings s = new Settings(SiFiles.sample(3, dir.getRoot(), "base.si").getPath(), panel);
		// Satellite 0 is Astra 19.2E, the first satellite SiFiles.sample adds.
		SiFiles.transponder(s, s.getSatAt(0), 11497, Transponder.HORIZONTAL, 7);
		SiFiles.transponder(s, s.getSatAt(0), 12603, Transponder.VERTICAL, 8);
		sample = new File(dir.getRoot(), "sample.si");
		s.writeToFile(sample.getPath());
	}

	@After
	public void closeAll() {
		Gui.closeAll();
	}

	private static Shell window() {
		return Gui.shell(Language.get(156));
	}

	private static Table table() {
		return Gui.widgets(window(), Table.class).get(0);
	}

	private static List<String> rows() {
		// Column 0 holds the frequency with the polarisation letter, as in 11494H.
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table().getItems())
			rows.add(item.getText(0));
		return rows;
	}

	private static List<String> channelLists() {
		List<String> names = new ArrayList<String>();
		// Collects all List widgets of the window, whose items read like "1: Alpha".
		for (org.eclipse.swt.widgets.List l : Gui.widgets(window(), org.eclipse.swt.widgets.List.class))
			names.addAll(Arrays.asList(l.getItems()));
		return names;
	}

	private static void selectRow(String freqPol) {
		Table t = table();
		t.deselectAll();
		for (int i = 0; i < t.getItemCount(); i++)
			if (t.getItem(i).getText(0).equals(freqPol))
				t.select(i);
		// Selection is sent even when no row matched, so the window also reacts to an empty
		// selection.
		t.notifyListeners(SWT.Selection, new Event());
	}

	private static void popup(String text) {
		Gui.item(table().getMenu(), text).notifyListeners(SWT.Selection, new Event());
	}

	private static void key(char c) {
		// Unlike Gui.key, no Ctrl mask is set, and the event goes to the table.
		Event e = new Event();
		e.character = c;
		table().notifyListeners(SWT.KeyDown, e);
	}

	private static Combo sats() {
		return Gui.widgets(window(), Combo.class).get(0);
	}

	@Test
	public void theWindowShowsAndHidesAndFollowsANewFile() throws IOException {
		Settings three = SiFiles.empty(3, dir.getRoot());
		SiFiles.sat(three, "Thor 1W");
		SiFiles.sat(three, "Astra 28.2E");
		Satellite hispa = SiFiles.sat(three, "Hispasat 30W");
		SiFiles.channel(three, "Espana", Channel.TV, SiFiles.transponder(three, hispa, 11931, 0, 1), new Provider(three, "ES"), 9);
		final File other = new File(dir.getRoot(), "three.si");
		three.writeToFile(other.getPath());
		Gui.run(panel, sample, () -> {
			Gui.menu(43);
			seen.add(Arrays.asList(sats().getItems()));
			// Replacing the settings brings up a box that the next step answers with OK. The
			// satellite combo then lists the three new names, and after menu item 44 no window
			// with that title is left.
			panel.loadNewSettings(new Settings(other.getPath(), panel), false);
		}, () -> Gui.press("OK"), () -> {
			seen.add(Arrays.asList(sats().getItems()));
			Gui.menu(44);
			seen.add(window());
		});
		assertEquals(Arrays.asList(Arrays.asList("Astra 19.2E", "Hotbird 13E"),
				Arrays.asList("Thor 1W", "Astra 28.2E", "Hispasat 30W"), null), seen);
	}

	@Test
	public void aSatelliteListsItsTranspondersInTheirColours() {
		Gui.run(panel, sample, () -> {
			Gui.menu(43);
			seen.add(rows());
			Table t = table();
			// 11494H carries channels and 11497H carries none. Both are drawn in colDouble, lying
			// within ALLOWEDDIFF of each other, while 12187H is not.
			seen.add(t.getItem(0).getBackground().equals(MyColors.colTransUsed));
			seen.add(t.getItem(1).getBackground().equals(MyColors.colTransEmpty));
			seen.add(t.getItem(0).getForeground().equals(MyColors.colDouble)
					&& t.getItem(1).getForeground().equals(MyColors.colDouble));
			seen.add(t.getItem(2).getForeground().equals(MyColors.colDouble));
			// The second satellite, Hotbird, has only 10992V.
			Gui.combo(window(), 1);
			seen.add(rows());
		});
		assertEquals(Arrays.asList(Arrays.asList("11494H", "11497H", "12187H", "12603V"), true, true, true,
				false, Arrays.asList("10992V")), seen);
	}

	@Test
	public void aTransponderAndItsChannelsSelectEachOther() {
		Gui.run(panel, sample, () -> {
			Gui.menu(43);
			selectRow("11494H");
			// Selecting 11494H lists its three channels and selects only the TV ones, Alpha and
			// Bravo, in the panel's list. A channel picked in the channel tables after menu item
			// 39 switches the combo to its satellite and selects its transponder.
			seen.add(channelLists());
			seen.add(Arrays.asList(panel.selectedList.getItems()));
			Gui.menu(39);
			Gui.select("Radio Two");
			seen.add(sats().getText());
			seen.add(table().getSelection()[0].getText(0));
		});
		assertEquals(Arrays.asList(Arrays.asList("1: Alpha", "2: Bravo", "1: Radio One"),
				Arrays.asList("Alpha", "Bravo"), "Hotbird 13E", "10992V"), seen);
	}

	private static void editor(String freq, String symbolRate) {
		// The editor's title is text 249 plus the satellite name; text field 0 takes the frequency
		// in MHz and field 2 the symbol rate.
		Shell editor = Gui.shell(Language.get(249) + "Astra 19.2E");
		Gui.widgets(editor, Text.class).get(0).setText(freq);
		Gui.widgets(editor, Text.class).get(2).setText(symbolRate);
		Gui.press("OK");
	}

	@Test
	public void theEditorChangesATransponderAndRefusesAFrequencyTooHigh() {
		Gui.run(panel, sample, () -> {
			Gui.menu(43);
			selectRow("12187H");
			// Enter on the selected row opens the editor, as popup item 258 does below.
			key(SWT.CR);
		}, () -> editor("12188", "22000"), () -> {
			seen.add(rows());
			seen.add(panel.settings.getChannelAt(2).getTransponder().getSymbolRate());
			selectRow("12188H");
			popup(Language.get(258));
		}, () -> editor("120000", "22000"), () -> {
			// The frequency 120000 is refused with text 242, and the rows stay as they were.
			seen.add(Gui.message());
			Gui.press("OK");
		}, () -> seen.add(rows()));
		assertEquals(Arrays.asList(Arrays.asList("11494H", "11497H", "12188H", "12603V"), 22000, Language.get(242),
				Arrays.asList("11494H", "11497H", "12188H", "12603V")), seen);
	}

	@Test
	public void newCopyPasteAndCutOfEmptyTransponders() {
		final File out = new File(dir.getRoot(), "out.si");
		Gui.run(panel, sample, () -> {
			Gui.menu(43);
			popup("New");
		}, () -> editor("10700", "27500"), () -> {
			seen.add(rows());
			selectRow("12187H");
			key('c');
			key('v');
			seen.add(rows());
			Table t = table();
			t.deselectAll();
			// After the paste the rows are 10700H, 11494H, 11497H, 12187H, 12187H, 12603V, so
			// indices 2 and 5 are the two empty transponders the setup added; key 127 deletes
			// them.
			t.select(new int[] {2, 5});
			key((char) 127);
			seen.add(rows());
			selectRow("11494H");
			// Cutting 11494H, which carries channels, is answered with a message of "1" followed
			// by text 263.
			popup(Language.get(260));
		}, () -> {
			seen.add(Gui.message());
			Gui.press("OK");
			panel.save(out.getPath());
		});
		assertEquals(Arrays.asList(Arrays.asList("10700H", "11494H", "11497H", "12187H", "12603V"),
				Arrays.asList("10700H", "11494H", "11497H", "12187H", "12187H", "12603V"),
				Arrays.asList("10700H", "11494H", "12187H", "12187H"), "1" + Language.get(263)), seen);
		Settings again = new Settings(out.getPath(), panel);
		// Four rows left on Astra plus 10992V on Hotbird make 5. Charlie stays on 12187H and Delta
		// on 10992V.
		assertEquals(5, again.nbrTransponders);
		assertEquals("12187H", again.getChannelAt(2).getTransponder().getFreqPol());
		assertEquals("10992V", again.getChannelAt(3).getTransponder().getFreqPol());
	}

	@Test
	public void copiedChannelsMoveToTheSelectedTransponder() {
		final File out = new File(dir.getRoot(), "moved.si");
		Gui.run(panel, sample, () -> {
			Gui.menu(43);
			selectRow("12603V");
			// Before any channels are copied, this item shows text 264.
			popup(Language.get(261));
		}, () -> {
			seen.add(Gui.message());
			Gui.press("OK");
		}, () -> {
			Gui.select("Alpha", "Delta");
			// Alpha and Delta are copied with menu item 28. Item 261 on 12603V then moves them
			// there, taking Delta off Hotbird and onto Astra.
			Gui.menu(28);
			selectRow("12603V");
			popup(Language.get(261));
			seen.add(channelLists());
			panel.save(out.getPath());
		});
		assertEquals(Arrays.asList(Language.get(264), Arrays.asList("1: Alpha", "4: Delta")), seen);
		Settings again = new Settings(out.getPath(), panel);
		assertEquals("12603V", again.getChannelAt(0).getTransponder().getFreqPol());
		assertEquals("12603V", again.getChannelAt(3).getTransponder().getFreqPol());
		assertEquals("Astra 19.2E", again.getChannelAt(3).getTransponder().getSat().getName());
		assertTrue(again.verify());
	}
}
