/*
 * Drives a real Panel's channel window through Gui.run, which is given the panel, a sample file
 * and a series of steps. The steps press menus, keys and buttons and record what they observe into
 * the shared seen list, and each test ends by comparing that list with one expected list, so the
 * expected entries follow the order in which the steps record. Setup resets the static sort mode
 * and favourite list and writes a fresh sample file, and teardown calls Gui.closeAll. Some tests
 * save and reload through Settings to check stored favourite positions, and one test pastes
 * channels copied by a second JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The channel window's jobs, through the real Panel and ChannelTable. */
public class ChannelJobsTest {

	/**
	 * JUnit gives each test a new empty folder and deletes it afterwards, so saved files never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * JUnit creates a new test object for each test method, so each test gets its own Panel and an
	 * empty seen list.
	 */
	private final Panel panel = new Panel();
	private File sample;
	/**
	 * Holds mixed values in recording order: name lists, booleans, numbers and message texts.
	 * List.equals compares them element by element with the expected list.
	 */
	private final List<Object> seen = new ArrayList<Object>();

	@Before
	public void sample() throws IOException {
		// Both fields are static and outlive a test, and sortModesOrderTheList leaves SORT_NUMBER
		// behind, so each test starts again from the unsorted order and favourite list 1.
		Channel.sortMode = Channel.SORT_UNSORTED;
		Channel.currentFav = 1;
		// The expected lists below show what the file holds: Alpha, Bravo, Charlie and Delta in
		// the TV view, and Radio One and Radio Two in the radio view.
		sample = SiFiles.sample(3, dir.getRoot(), "sample.si");
	}

	@After
	public void closeAll() {
		Gui.closeAll();
	}

	private void see() {
		// Records a snapshot of the names the channel table shows at this moment.
		seen.add(Gui.shownNames());
	}

	private static List<String> names(String... names) {
		return Arrays.asList(names);
	}

	@Test
	public void viewModesAndTheFavouriteListStayInStep() {
		Gui.run(panel, sample, () -> {
			// Expected: this menu leaves only the two radio channels shown, and the next one shows
			// all six.
			Gui.menu(38);
			see();
		}, () -> {
			Gui.menu(39);
			see();
		}, () -> {
			Gui.key('4');
			// The KeyDown is sent to the shell directly so that its doit flag can be read back
			// afterwards; the expected true means the handler leaves it set.
			Event typed = new Event();
			typed.character = '1';
			Panel.panelShell.notifyListeners(SWT.KeyDown, typed);
			seen.add(typed.doit);
			// Expected afterwards: favourite list 1 of the sample, Alpha then Charlie, with the
			// favourites item selected and the all-channels item not selected.
			see();
			seen.add(panel.channelTable.favsTVItem.getSelection());
			seen.add(panel.channelTable.allChannelsItem.getSelection());
		}, () -> {
			// Combo entry 1 shows an empty list here, and key '1' then brings back the four TV
			// channels.
			Gui.combo(Panel.panelShell, 1);
			see();
		}, () -> {
			Gui.key('1');
			see();
		});
		assertEquals(Arrays.asList(names("Radio One", "Radio Two"),
				names("Alpha", "Bravo", "Charlie", "Delta", "Radio One", "Radio Two"),
				true, names("Alpha", "Charlie"), true, false, names(),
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
			// Expected: the buffer and the selection both hold just Bravo, and the next menu puts
			// Bravo in front, so Bravo appears twice.
			seen.add(items(panel.bufferList));
			seen.add(items(panel.selectedList));
			Gui.menu(281);
			see();
		}, () -> {
			Gui.select("Delta");
			Gui.menu(29);
			// Delta leaves the table and replaces Bravo in the buffer.
			see();
			seen.add(items(panel.bufferList));
		}, () -> {
			Gui.select("Alpha");
			Gui.menu(30);
			// Alpha is removed, but the buffer still holds Delta, so this menu leaves the buffer
			// alone.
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
			// The channels are selected as Delta then Bravo, yet they are expected to follow Alpha
			// and Charlie as Bravo, Delta.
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
		// Reloading the saved file checks the stored positions: Alpha, no longer in list 1, has
		// -1, and Charlie, Bravo and Delta hold 0, 1 and 2, leaving no gap where Alpha was.
		Settings again = new Settings(out.getPath(), panel);
		assertEquals(-1, again.getChannelAt(0).getFav(1));
		assertEquals(1, again.getChannelAt(1).getFav(1));
		assertEquals(0, again.getChannelAt(2).getFav(1));
		assertEquals(2, again.getChannelAt(3).getFav(1));
	}

	@Test
	public void aDeleteLeavesNoGapInAnotherSavedFavouriteList() {
		final File out = new File(dir.getRoot(), "gap.si");
		Gui.run(panel, sample, () -> {
			// After combo entry 1 and key '1', all four TV channels are shown, so Alpha is deleted
			// outside the view of favourite list 1.
			Gui.combo(Panel.panelShell, 1);
			Gui.key('1');
			Gui.select("Alpha");
			Gui.menu(30);
			panel.save(out.getPath());
		});
		// Before the delete, list 1 held Alpha at 0 and Charlie at 1. Afterwards Bravo becomes
		// channel 0 with -1, Charlie becomes channel 1 and drops from 1 to 0, and Delta keeps -1.
		Settings again = new Settings(out.getPath(), panel);
		assertEquals(Arrays.asList(-1, 0, -1), Arrays.asList(again.getChannelAt(0).getFav(1),
				again.getChannelAt(1).getFav(1), again.getChannelAt(2).getFav(1)));
	}

	private static void type(String shellTitle, int field, String text) {
		// The field index counts only the Text widgets of the shell titled shellTitle, in the
		// order Gui.widgets returns them.
		Gui.widgets(Gui.shell(shellTitle), Text.class).get(field).setText(text);
	}

	/** Types into the open EditString box and presses Enter. */
	private static void editString(String text) {
		Text t = Gui.widgets(Gui.shell(Language.get(89)), Text.class).get(0);
		t.setText(text);
		// SWT sends DefaultSelection when Enter is pressed in a single-line Text, so this acts
		// like pressing Enter.
		t.notifyListeners(SWT.DefaultSelection, new Event());
	}

	@Test
	public void channelEditorEditsCreatesAndRefusesBigPids() {
		Gui.run(panel, sample, () -> {
			SiFiles.sat(panel.settings, "No Transponders");
			Gui.select("Bravo");
			Event enter = new Event();
			enter.character = SWT.CR;
			// A KeyDown with CR on the channel table opens the editor for the selected Bravo.
			Gui.tables().get(0).notifyListeners(SWT.KeyDown, enter);
		}, () -> {
			type(Language.get(5), 0, "Bravo HD");
			// 70000 goes into the fourth field. Message text 4 follows, and afterwards the new
			// name is kept while Bravo's service is still 28107.
			type(Language.get(5), 3, "70000");
			Gui.combo(Gui.shell(Language.get(5)), 2);
			Gui.press("OK");
		}, () -> {
			seen.add(Gui.message());
			Gui.press("OK");
		}, () -> {
			see();
			seen.add(panel.settings.getChannelAt(1).getService());
			seen.add(panel.settings.getChannelAt(1).getTransponder().getFreqPol());
			// The click on Delta in column 3 and the popup entry open the editor for a new
			// channel, and Echo is expected just before Delta.
			Gui.click("Delta", 3);
			Gui.popup(79);
		}, () -> {
			type(Language.get(5), 0, "Echo");
			Gui.press("OK");
		}, () -> see());
		assertEquals(Arrays.asList(Language.get(4), names("Alpha", "Bravo HD", "Charlie", "Delta"), 28107, "11494H",
				names("Alpha", "Bravo HD", "Charlie", "Echo", "Delta")), seen);
	}

	@Test
	public void theContextDialogShowsUntilCancel() {
		Gui.run(panel, sample, () -> Gui.menu(25), () -> {
			Shell context = Gui.shell(Language.get(25));
			// Gui.shell finds the dialog by its title and returns null once the dialog is gone, as
			// the last step records.
			seen.add(context != null);
			for (Button b : Gui.widgets(context, Button.class))
				if (b.getText().equals(Language.get(17)))
					b.notifyListeners(SWT.Selection, new Event());
		}, () -> seen.add(Gui.shell(Language.get(25))));
		assertEquals(Arrays.asList(true, null), seen);
	}

	@Test
	public void satelliteAndProviderEditorsRename() {
		Gui.run(panel, sample, () -> Gui.menu(34), () -> {
			org.eclipse.swt.widgets.List sats = Gui.widgets(Gui.shell(Language.get(191)),
					org.eclipse.swt.widgets.List.class).get(0);
			// DefaultSelection on entry 1 of the satellite list opens the EditString box that
			// editString fills.
			sats.select(1);
			sats.notifyListeners(SWT.DefaultSelection, new Event());
		}, () -> editString("Eutelsat 13E"), () -> Gui.press("OK"), () -> {
			seen.add(panel.settings.getSatAt(1).getName());
			// The rename shows up both in the model and in column 2 of row 3 of the channel table.
			seen.add(Gui.tables().get(0).getItem(3).getText(2));
			Gui.menu(35);
		}, () -> {
			Table provs = Gui.widgets(Gui.shell(Language.get(183)), Table.class).get(0);
			provs.select(0);
			provs.notifyListeners(SWT.DefaultSelection, new Event());
		}, () -> editString("Das Erste"), () -> {
			Table provs = Gui.widgets(Gui.shell(Language.get(183)), Table.class).get(0);
			// The popup entry with text 190 asks for a text, and "(unclosed" is answered with
			// message 189.
			Gui.item(provs.getMenu(), Language.get(190)).notifyListeners(SWT.Selection, new Event());
		}, () -> editString("(unclosed"), () -> {
			seen.add(Gui.message());
			Gui.press("OK");
		}, () -> Gui.press("OK"), () -> {
			seen.add(panel.settings.getChannelAt(0).getProvider().getName());
			// Expected to be 0 once both editors are closed.
			seen.add(Panel.nbrEditors);
		});
		assertEquals(Arrays.asList("Eutelsat 13E", "Eutelsat 13E", Language.get(189), "Das Erste", 0), seen);
	}

	@Test
	public void filterShowsOnlyMatchingChannels() {
		Gui.run(panel, sample, () -> Gui.menu(47), () -> {
			// The lower-case pattern still matches the capitalised names, because matching ignores
			// case.
			type(Language.get(47), 0, "^(alpha|delta)$");
			Gui.press("OK");
		}, () -> {
			// Expected: pressing OK alone leaves all four channels shown. Menu 48 then shows only
			// Alpha and Delta and selects the button labelled with text 158, and key 'f' brings
			// all four back.
			see();
			Gui.menu(48);
			see();
			seen.add(Gui.widgets(Panel.panelShell, Button.class).stream()
					.filter(b -> b.getText().equals(Language.get(158))).findFirst().get().getSelection());
		}, () -> {
			Gui.key('f');
			see();
			Gui.menu(47);
		}, () -> {
			// "[bad" does not compile as a regular expression; the message is text 149 followed by
			// "Unclosed character class", the description java.util.regex gives for this pattern.
			type(Language.get(47), 0, "[bad");
			Gui.press("OK");
		}, () -> {
			seen.add(Gui.message());
			Gui.press("OK");
		});
		assertEquals(Arrays.asList(names("Alpha", "Bravo", "Charlie", "Delta"), names("Alpha", "Delta"), true,
				names("Alpha", "Bravo", "Charlie", "Delta"), Language.get(149) + "Unclosed character class"), seen);
	}

	@Test
	public void sortModesOrderTheList() {
		Gui.run(panel, sample, () -> {
			panel.settings.getChannelAt(0).setName("Zulu");
			Gui.menu(51);
			see();
			// After this menu the stored order is Zulu, Bravo, Charlie, Delta. Sorting only the
			// three selected channels reorders them within their own slots, giving Bravo, Charlie,
			// Zulu, and leaves Delta last.
			Gui.menu(50);
			Gui.select("Zulu", "Bravo", "Charlie");
			Gui.menu(284);
			see();
			Gui.menu(285);
		}, () -> {
			Table criteria = Gui.widgets(Gui.shell(Language.get(285)), Table.class).get(0);
			// setChecked alone sends no event, so the Selection event is needed for the dialog to
			// notice that the first criterion is off.
			criteria.getItem(0).setChecked(false);
			criteria.notifyListeners(SWT.Selection, new Event());
			Gui.press("OK");
		}, () -> {
			// Without that criterion, Zulu now sorts between Bravo and Charlie.
			Gui.menu(51);
			see();
			// A click on the header of column 0 leaves neither sort button selected and sets the
			// number sort.
			Gui.tables().get(0).getColumn(0).notifyListeners(SWT.Selection, new Event());
			seen.add(panel.channelTable.unsortedButton.getSelection() || panel.channelTable.sortAlpha.getSelection());
			seen.add(Channel.sortMode);
			// Panel.sortMode is static, so the criterion switched off above is switched back on
			// for the tests that follow.
			Panel.sortMode.criteria[0].active = true;
		});
		assertEquals(Arrays.asList(names("Bravo", "Charlie", "Delta", "Zulu"), names("Bravo", "Charlie", "Zulu", "Delta"),
				names("Bravo", "Zulu", "Charlie", "Delta"), false, Channel.SORT_NUMBER), seen);
	}

	@Test
	public void selectUndoRedoAndAbout() {
		Gui.run(panel, sample, () -> {
			Gui.menu(55);
			// Expected: 4 after the first menu, the other three channels once Alpha is selected
			// and the next menu runs, then 0 after the third menu.
			seen.add(panel.selectedList.getItemCount());
			Gui.select("Alpha");
			Gui.menu(56);
			seen.add(Arrays.asList(panel.selectedList.getItems()));
			Gui.menu(54);
			seen.add(panel.selectedList.getItemCount());
			Gui.menu(62);
			// The rename goes straight to the model. After the delete, the next two steps are
			// expected to give Changed with Bravo back, then Alpha; the two after them give
			// Changed with Bravo, then Changed without Bravo.
			panel.settings.getChannelAt(0).setName("Changed");
			Gui.select("Bravo");
			Gui.menu(30);
			see();
			Gui.key('z');
			see();
			Gui.menu(60);
			see();
			Gui.key('y');
			see();
			Gui.menu(61);
			see();
			Gui.menu(71);
		}, () -> {
			// The message opened by menu 71 is expected to contain text 68.
			seen.add(Gui.message().contains(Language.get(68)));
			Gui.press("OK");
		});
		assertEquals(Arrays.asList(4, names("Bravo", "Charlie", "Delta"), 0, names("Changed", "Charlie", "Delta"),
				names("Changed", "Bravo", "Charlie", "Delta"), names("Alpha", "Bravo", "Charlie", "Delta"),
				names("Changed", "Bravo", "Charlie", "Delta"), names("Changed", "Charlie", "Delta"), true), seen);
	}

	@Test
	public void columnWidthIsCheckedAndFitInKeepsTheList() {
		Gui.run(panel, sample, () -> Gui.menu(45), () -> {
			// 30 is refused with message 238 and the width stays 120; the later 200 is taken.
			type(Language.get(234), 0, "30");
			Gui.press("OK");
		}, () -> {
			seen.add(Gui.message());
			Gui.press("OK");
		}, () -> {
			seen.add(ChannelTable.tableWidth);
			Gui.menu(45);
		}, () -> {
			type(Language.get(234), 0, "200");
			Gui.press("OK");
		}, () -> {
			seen.add(ChannelTable.tableWidth);
			Gui.menu(280);
			see();
		});
		assertEquals(Arrays.asList(Language.get(238), 120, 200, names("Alpha", "Bravo", "Charlie", "Delta")), seen);
	}

	@Test
	public void channelsOfAnotherInstanceArriveWithTheirTransponderSatelliteAndProvider() throws Exception {
		// Builds a second settings file holding one channel on its own transponder, satellite and
		// provider.
		Settings other = SiFiles.empty(3, dir.getRoot());
		Satellite sat = SiFiles.sat(other, "Hotbird 13E");
		Transponder tr = SiFiles.transponder(other, sat, 10872, Transponder.VERTICAL, 20);
		SiFiles.channel(other, "Nordic", Channel.TV, tr, new Provider(other, "Nordic TV"), 501);
		File otherFile = new File(dir.getRoot(), "other.si");
		other.writeToFile(otherFile.getPath());
		// Runs CopyingInstance in a new JVM with this test's class path, on the file just written.
		Process instance = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "CopyingInstance", otherFile.getPath()).start();
		try {
			java.io.BufferedReader out = new java.io.BufferedReader(
					new java.io.InputStreamReader(instance.getInputStream()));
			// Waits until the other process prints "copied" before the steps below run.
			while (!"copied".equals(out.readLine()))
				;
			Gui.run(panel, sample, () -> {
				// Expected: the buffer list holds only Nordic. After the paste and the Yes answer,
				// Nordic is channel 0 and carries the frequency, polarisation, satellite name and
				// provider name set up above.
				Gui.menu(295);
				seen.add(Arrays.asList(panel.bufferList.getItems()));
				Gui.menu(281);
			}, () -> Gui.press("Yes"), () -> {
				see();
				Channel nordic = panel.settings.getChannelAt(0);
				seen.add(nordic.getTransponder().getFreqPol());
				seen.add(nordic.getTransponder().getSat().getName());
				seen.add(nordic.getProvider().getName());
			});
		} finally {
			// The other instance runs until it is ended, so it is destroyed even when a step
			// fails.
			instance.destroy();
		}
		assertEquals(Arrays.asList(names("Nordic"), names("Nordic", "Alpha", "Bravo", "Charlie", "Delta"),
				"10872V", "Hotbird 13E", "Nordic TV"), seen);
	}

	private static void providerMenu(int text) {
		// Fires the popup menu item of the provider table whose text is Language.get(text).
		Table provs = Gui.widgets(Gui.shell(Language.get(183)), Table.class).get(0);
		Gui.item(provs.getMenu(), Language.get(text)).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void providerEditorCombinesGroupsAndRemovesEmptyProviders() {
		Gui.run(panel, sample, () -> {
			panel.settings.getChannelAt(1).setProviderIdx(new Provider(panel.settings, "A.R.D.").index);
			panel.settings.getChannelAt(5).setProviderIdx(new Provider(panel.settings, "R-A-I").index);
			Gui.menu(35);
		}, () -> {
			Table provs = Gui.widgets(Gui.shell(Language.get(183)), Table.class).get(0);
			provs.select(0);
			providerMenu(186);
			// Expected: 2 rows are selected after entry 186 on row 0, and 2 rows are left after
			// the other three entries. Afterwards every channel names one of the two providers
			// created in the first step.
			seen.add(provs.getSelectionCount());
			providerMenu(185);
			providerMenu(187);
			providerMenu(188);
			seen.add(provs.getItemCount());
			Gui.press("OK");
		}, () -> {
			for (int i = 0; i < panel.settings.nbrChannels; i++)
				seen.add(panel.settings.getChannelAt(i).getProvider().getName());
		});
		assertEquals(Arrays.asList(2, 2, "A.R.D.", "A.R.D.", "A.R.D.", "R-A-I", "A.R.D.", "R-A-I"), seen);
	}

	@Test
	public void pasteBeforeAndAfterAChannelWithAndWithoutCleaningFavourites() {
		Gui.run(panel, sample, () -> {
			Gui.select("Alpha");
			Gui.menu(28);
			Gui.click("Bravo", 3);
			// Pasting before Bravo makes the copy of Alpha channel 1, and it is expected to be
			// outside list 1 (-1) even though Alpha is in it.
			Gui.popup(81);
			see();
			seen.add(panel.settings.getChannelAt(1).getFav(1));
			Gui.menu(33);
			Gui.select("Charlie");
			Gui.menu(28);
		}, () -> {
			Gui.click("Delta", 3);
			// After menu 33, the copy of Charlie pasted after Delta becomes channel 5 and keeps a
			// position in list 1.
			Gui.popup(82);
			see();
			seen.add(panel.settings.getChannelAt(5).getFav(1) >= 0);
		});
		assertEquals(Arrays.asList(names("Alpha", "Alpha", "Bravo", "Charlie", "Delta"), -1,
				names("Alpha", "Alpha", "Bravo", "Charlie", "Delta", "Charlie"), true), seen);
	}
}
