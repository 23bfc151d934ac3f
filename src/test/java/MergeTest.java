/*
 * Loads a second settings list into a loaded one through the real merge dialog. Gui.run opens the
 * panel on the version-3 sample, a step calls Panel.load with the update, and later steps set the
 * dialog's check boxes, answer the boxes that follow and record what they see. After the last step
 * Gui.run quits the panel, and each test compares seen, in the order it was filled, against one
 * expected list. Every shell left open is disposed after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loading a second list into a loaded one: the merge dialog, Updater and ShowLog. */
public class MergeTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Panel panel = new Panel();
	private File old;
	private File update;
	/**
	 * Filled from steps inside the event loop and asserted only after Gui.run returns, so the
	 * order of adds is part of every expectation.
	 */
	private final List<Object> seen = new ArrayList<Object>();

	/**
	 * The update shares the sample's satellites: 11494H with another TS-ID, a new 11720H, and
	 * 10992V; Alpha as it is, Bravo moved to 11720H, Charlie with another service ID, a new Echo.
	 */
	@Before
	public void files() throws IOException {
		// Unsorted, so the channel order the expectations list is the order in which the channels
		// were written.
		Channel.sortMode = Channel.SORT_UNSORTED;
		Config.read("none");
		old = SiFiles.sample(3, dir.getRoot(), "old.si");
		update = list(3, "update.si", "Astra 19.2E", "Hotbird 13E");
	}

	/**
	 * Writes the update in the layout of the given version with the given satellite names; the
	 * replace test uses this to load a version-2 list whose satellites are named otherwise.
	 */
	private File list(int version, String name, String sat1, String sat2) throws IOException {
		Settings s = SiFiles.empty(version, dir.getRoot());
		Satellite astra = SiFiles.sat(s, sat1);
		Satellite hot = SiFiles.sat(s, sat2);
		// TS-ID 1102 where the sample's 11494H has 1101; 11720H is a transponder the sample lacks.
		Transponder t1 = SiFiles.transponder(s, astra, 11494, Transponder.HORIZONTAL, 1102);
		Transponder t2 = SiFiles.transponder(s, astra, 11720, Transponder.HORIZONTAL, 1050);
		SiFiles.transponder(s, hot, 10992, Transponder.VERTICAL, 12400);
		Provider p = new Provider(s, "ARD");
		SiFiles.channel(s, "Alpha", Channel.TV, t1, p, 28106);
		SiFiles.channel(s, "Bravo", Channel.TV, t2, p, 28107);
		SiFiles.channel(s, "Charlie", Channel.TV, t1, p, 28999);
		SiFiles.channel(s, "Echo", Channel.TV, t2, p, 5000);
		File f = new File(dir.getRoot(), name);
		s.writeToFile(f.getPath());
		return f;
	}

	@After
	public void closeAll() {
		Gui.closeAll();
	}

	private static Shell dialog() {
		return Gui.shell(Language.get(104));
	}

	/** Sets a check box of the merge dialog as a click would. */
	private static void check(int text, boolean on) {
		// Only a box whose state differs is changed and notified, so asking for the state it
		// already has fires no listener.
		for (Button b : Gui.widgets(dialog(), Button.class))
			if (b.getText().equals(Language.get(text)) && b.getSelection() != on) {
				b.setSelection(on);
				b.notifyListeners(SWT.Selection, new Event());
			}
	}

	private static boolean checked(int text) {
		for (Button b : Gui.widgets(dialog(), Button.class))
			if (b.getText().equals(Language.get(text)))
				return b.getSelection();
		throw new AssertionError("no check box " + Language.get(text));
	}

	private Runnable load(final File f) {
		// Wrapped as a step so the load starts inside the event loop once the panel is open, and
		// the merge dialog it opens can be answered by the next step.
		return () -> panel.load(f.getPath());
	}

	private void log() {
		// The log window's first text field holds the whole log, and it is read before OK closes
		// the window.
		seen.add(Gui.widgets(Gui.shell(Language.get(233)), Text.class).get(0).getText());
		Gui.press("OK");
	}

	private List<String> channels() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < panel.settings.nbrChannels; i++)
			names.add(panel.settings.getChannelAt(i).getName());
		return names;
	}

	/** Loads f into the start list with the old context and satellites kept, notes the message after. */
	private void keepingTheContext(File start, File f, Runnable then) {
		// The steps load f, tick the boxes with texts 124 and 125 and confirm, note the message
		// and dismiss it, then run the caller's step; Gui.run adds the quit.
		Gui.run(panel, start, load(f), () -> {
			check(124, true);
			check(125, true);
			Gui.press("OK");
		}, () -> {
			seen.add(Gui.message());
			Gui.press("OK");
		}, then);
	}

	@Test
	public void replaceKeepsTheOldContextAcrossVersions() throws IOException {
		keepingTheContext(old, list(2, "v2.si", "Sat A", "Sat B"), () -> {
			seen.add(panel.settings.getVersion());
			seen.add(panel.settings.getSatAt(0).getName() + ", " + panel.settings.getSatAt(1).getName());
			seen.add(channels());
			seen.add(Gui.shownNames());
			seen.add(SiFiles.sat(panel.settings, "New").getIndex());
		});
		// The expected values are a message joined from five texts, version 3 and the sample's
		// satellite names kept, the update's four channels in both the model and the tables, and a
		// satellite added afterwards getting index 2, after the two kept.
		assertEquals(Arrays.asList(Language.get(200) + Language.get(282) + Language.get(201) + Language.get(283)
				+ Language.get(202), 3, "Astra 19.2E, Hotbird 13E", Arrays.asList("Alpha", "Bravo", "Charlie", "Echo"),
				Arrays.asList("Alpha", "Bravo", "Charlie", "Echo"), 2), seen);
	}

	@Test
	public void theContextOfAVersion12ListIsNotTranslatedAndTheNewListSavesWhole() throws IOException {
		final File out = new File(dir.getRoot(), "out.si");
		keepingTheContext(SiFiles.sample(12, dir.getRoot(), "v12.si"), update, () -> {
			seen.add(panel.settings.getVersion());
			panel.save(out.getPath());
		});
		// The saved file is read back after the event loop ends, to show that all four channels of
		// the new list were written.
		panel.settings = new Settings(out.getPath(), panel);
		seen.add(channels());
		assertEquals(Arrays.asList(Language.get(198), 3, Arrays.asList("Alpha", "Bravo", "Charlie", "Echo")), seen);
	}

	@Test
	public void mergeCorrectsTsidsAndAddsTheNewTransponder() {
		// Box 107 is turned off and 111 on, and box 113 is recorded and expected ticked. The next
		// box must name 11720H and is answered with All.
		Gui.run(panel, old, load(update), () -> {
			check(107, false);
			check(111, true);
			seen.add(checked(113));
			Gui.press("OK");
		}, () -> {
			seen.add(Gui.message().startsWith(Language.get(227) + "11720H"));
			Gui.press("All");
		}, this::log, () -> {
			seen.add(panel.settings.getTransponderAt(0).getTSID());
			seen.add(panel.settings.nbrTransponders);
			seen.add(channels().size());
		});
		String log = (String) seen.get(2);
		assertTrue(log, log.contains("Astra 19.2E" + Language.get(127) + "11720H" + Language.get(126)));
		assertTrue(log, log.contains("Astra 19.2E: 11494H" + Language.get(132) + "1101" + Language.get(133) + "1102"));
		// 11494H now carries the update's TS-ID 1102. The three sample transponders plus 11720H
		// make 4, and the sample's six channels plus the update's four make 10.
		assertEquals(Arrays.asList(true, true, log, 1102, 4, 10), seen);
	}

	private void mergeWith(int option) {
		panel = new Panel();
		Gui.run(panel, old, load(update), () -> {
			check(107, false);
			check(option, true);
			Gui.press("OK");
		}, () -> Gui.press("All"), () -> {
			// The log window is answered only if this option opened one.
			if (Gui.shell(Language.get(233)) != null)
				Gui.press("OK");
		}, () -> seen.add(channels()));
	}

	@Test
	public void noImportPurgeAndIgnoreNewDecideWhichChannelsStay() {
		mergeWith(116);
		mergeWith(118);
		// With option 116 the sample's six channels stay; with 118 only the update's four are
		// left.
		assertEquals(Arrays.asList(
				Arrays.asList("Alpha", "Bravo", "Charlie", "Delta", "Radio One", "Radio Two"),
				Arrays.asList("Alpha", "Bravo", "Charlie", "Echo")), seen);
	}

	@Test
	public void updateMatchesOldChannelsAndOffersNameMatches() {
		Gui.run(panel, old, load(update), () -> {
			check(107, false);
			check(120, true);
			// Box 122 is expected ticked. The question after the dialog is answered Yes, and the
			// Updater window's first row must be Charlie, whose service ID differs.
			seen.add(checked(122));
			Gui.press("OK");
		}, () -> Gui.press("Yes"), () -> {
			Shell updater = Gui.shell(Language.get(278));
			seen.add(Gui.widgets(updater, org.eclipse.swt.widgets.Table.class).get(0).getItem(0).getText(0));
			Gui.press(Language.get(279));
			Gui.press(Language.get(55));
			Gui.press("OK");
		}, this::log, () -> {
			seen.add(channels());
			// The expected values are the sample's six channels kept in order, Bravo moved to
			// 11720H, Charlie given service ID 28999, and only Delta left in the selection list.
			seen.add(panel.settings.getChannelAt(1).getTransponder().getFreqPol());
			seen.add(panel.settings.getChannelAt(2).getService());
			seen.add(Arrays.asList(panel.selectedList.getItems()));
		});
		String log = (String) seen.get(2);
		assertTrue(log, log.contains("TV 'Bravo' [2]" + Language.get(1) + Language.get(3) + "11494H==>11720H"));
		assertTrue(log, log.contains("SID:28006==>28999"));
		assertEquals(Arrays.asList(true, "TV 'Charlie' [3]", log, Arrays.asList("Alpha", "Bravo", "Charlie", "Delta",
				"Radio One", "Radio Two"), "11720H", 28999, Arrays.asList("Delta")), seen);
	}

	@Test
	public void aPresetSetsTheBoxesCancelAndEscKeepTheOldListAndUndoRestoresIt() throws IOException {
		File ini = dir.newFile("merge.ini");
		FileWriter w = new FileWriter(ini);
		// Two presets; choosing the second one in the combo must set boxes 107, 120, 122, 111 and
		// 118 to off, on, on, on, off.
		w.write("[Merge]\naction=plain\naction=update\n[plain]\nname=Plain merge\nreplace=0\n"
				+ "[update]\nname=Update only\nreplace=0\nchnUpdate=1\nchnIgnore=1\ntrpCorrect=1\n");
		w.close();
		Config.read(ini.getPath());
		Gui.run(panel, old, load(update), () -> {
			Gui.combo(dialog(), 1);
			seen.add(Arrays.asList(checked(107), checked(120), checked(122), checked(111), checked(118)));
			// The button with text 17, and Escape on the dialog two steps later, both leave the
			// six old channels in place.
			Gui.press(Language.get(17));
		}, () -> {
			seen.add(channels());
			panel.load(update.getPath());
		}, () -> dialog().traverse(SWT.TRAVERSE_ESCAPE), () -> {
			seen.add(channels());
			panel.load(update.getPath());
		}, () -> Gui.press("OK"), () -> {
			seen.add(channels());
			Gui.key('z');
			seen.add(channels());
		});
		assertEquals(Arrays.asList(Arrays.asList(false, true, true, true, false),
				Arrays.asList("Alpha", "Bravo", "Charlie", "Delta", "Radio One", "Radio Two"),
				Arrays.asList("Alpha", "Bravo", "Charlie", "Delta", "Radio One", "Radio Two"),
				Arrays.asList("Alpha", "Bravo", "Charlie", "Echo"),
				Arrays.asList("Alpha", "Bravo", "Charlie", "Delta", "Radio One", "Radio Two")), seen);
	}
}
