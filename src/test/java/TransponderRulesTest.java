/*
 * Checks the transponder ordering and saving rules with JUnit. The first test builds loose
 * transponders through the local helper and checks compareTo in each field it weighs. The other
 * two build settings in a temporary folder, write them to a file and read them back into new
 * Settings. The read-back checks the saved transponder order, which transponder each channel
 * points to, and the transponder filled in for an empty satellite.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The transponder rules the jobs rest on: equality within ALLOWEDDIFF and the order on save. */
public class TransponderRulesTest {

	/**
	 * Gives each test a fresh folder, so the written .si files never collide between tests.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The frequency is set as the megahertz argument times 1000. The settings field is assigned
	 * directly, so callers can pass null to test compareTo without settings.
	 */
	private static Transponder tr(Settings s, int sat, int mhz, int pol, boolean s2, int symbolRate) {
		Transponder t = new Transponder(sat);
		t.setFreq(mhz * 1000);
		t.setPol(pol);
		t.setDVBS2(s2);
		t.setSymbolRate(symbolRate);
		t.settings = s;
		return t;
	}

	@Test
	public void transpondersCompareByFrequencyWithinAllowedDifference() {
		Settings s = new Settings();
		Transponder base = tr(s, 0, 11494, Transponder.HORIZONTAL, false, 27500);
		// 5 MHz apart still counts as equal, while 6 MHz apart in either direction does not.
		assertEquals(0, base.compareTo(tr(s, 0, 11499, Transponder.HORIZONTAL, false, 27500)));
		assertEquals(-1, base.compareTo(tr(s, 0, 11500, Transponder.HORIZONTAL, false, 27500)));
		assertEquals(1, base.compareTo(tr(s, 0, 11488, Transponder.HORIZONTAL, false, 27500)));
		// At equal frequency, horizontal sorts after vertical, DVB-S2 before DVB-S, and a higher
		// symbol rate after a lower one.
		assertEquals(1, base.compareTo(tr(s, 0, 11494, Transponder.VERTICAL, false, 27500)));
		assertEquals(-1, base.compareTo(tr(s, 0, 11494, Transponder.HORIZONTAL, true, 27500)));
		assertEquals(1, base.compareTo(tr(s, 0, 11494, Transponder.HORIZONTAL, false, 22000)));
		// A transponder on satellite 1 sorts after one on satellite 0, even at a lower frequency.
		assertEquals(-1, base.compareTo(tr(s, 1, 10700, Transponder.HORIZONTAL, false, 27500)));
		assertEquals("without settings the satellite is not compared", 1,
				base.compareTo(tr(null, 1, 10700, Transponder.HORIZONTAL, false, 27500)));
	}

	@Test
	public void aCopyIntoTheListLeavesTheOriginalForItsChannelsOnSave() throws IOException {
		Settings s = SiFiles.empty(2, dir.getRoot());
		Satellite a = SiFiles.sat(s, "A");
		Transponder high = SiFiles.transponder(s, a, 12000, Transponder.HORIZONTAL, 1);
		SiFiles.transponder(s, a, 11000, Transponder.HORIZONTAL, 2);
		SiFiles.channel(s, "on high", Channel.TV, high, new Provider(s, "P"), 1);
		// The copy is added to the list, but after reloading, the channel must still point to the
		// original 12000H transponder.
		high.copyInto(s);
		File f = new File(dir.getRoot(), "copied.si");
		assertTrue(s.writeToFile(f.getPath()));
		assertEquals("12000H", new Settings(f.getPath(), new Panel()).getChannelAt(0).getTransponder().getFreqPol());
	}

	@Test
	public void saveSortsTranspondersKeepsChannelsAndFillsEmptySatellites() throws IOException {
		Settings s = SiFiles.empty(2, dir.getRoot());
		Satellite a = SiFiles.sat(s, "A");
		Satellite b = SiFiles.sat(s, "B");
		SiFiles.sat(s, "Empty");
		Provider p = new Provider(s, "P");
		Transponder b1 = SiFiles.transponder(s, b, 12000, Transponder.HORIZONTAL, 1);
		Transponder a2 = SiFiles.transponder(s, a, 12500, Transponder.VERTICAL, 2);
		Transponder a1 = SiFiles.transponder(s, a, 11000, Transponder.HORIZONTAL, 3);
		SiFiles.channel(s, "on b1", Channel.TV, b1, p, 1);
		SiFiles.channel(s, "on a2", Channel.TV, a2, p, 2);
		SiFiles.channel(s, "on a1", Channel.Radio, a1, p, 3);
		File f = new File(dir.getRoot(), "sorted.si");
		assertTrue(s.writeToFile(f.getPath()));
		Settings again = new Settings(f.getPath(), new Panel());
		assertEquals(4, again.nbrTransponders);
		// Saved order is satellite A's transponders by frequency, then B's, then the one filled in
		// for Empty.
		String[] order = {"11000H", "12500V", "12000H", "10900H"};
		for (int i = 0; i < order.length; i++)
			assertEquals(order[i], again.getTransponderAt(i).getFreqPol());
		assertEquals("Empty", again.getTransponderAt(3).getSat().getName());
		assertEquals("12000H", again.getChannelAt(0).getTransponder().getFreqPol());
		assertEquals("12500V", again.getChannelAt(1).getTransponder().getFreqPol());
		assertEquals("11000H", again.getChannelAt(2).getTransponder().getFreqPol());
		// The byte at index 20 equals each satellite's transponder count after save: two for A and
		// one for Empty.
		assertEquals(2, again.getSatAt(0).getData()[20]);
		assertEquals(1, again.getSatAt(2).getData()[20]);
	}
}
