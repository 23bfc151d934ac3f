/*
 * Checks the model rules without a channel window: MyFilter.match field by field, the order
 * Collections.sort gives Channels under the static Channel.sortMode and the Panel.sortMode
 * criteria, and how Settings numbers favourite positions. Setup loads a fresh sample file into
 * Settings and keeps its first five channels in fields. Tests that change Channel.sortMode put it
 * back in finally blocks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the channel jobs rest on: filter matching, sort orders, favourite positions. */
public class ChannelRulesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Settings s;
	private Channel alpha, bravo, charlie, delta, radio;

	@Before
	public void list() throws IOException {
		s = new Settings(SiFiles.sample(3, dir.getRoot(), "rules.si").getPath(), new Panel());
		alpha = s.getChannelAt(0);
		bravo = s.getChannelAt(1);
		charlie = s.getChannelAt(2);
		delta = s.getChannelAt(3);
		radio = s.getChannelAt(4);
	}

	@Test
	public void filterMatchesOnlyWhenActiveAndEveryFieldAgrees() {
		MyFilter f = new MyFilter(null, s);
		f.setPattern("zzz");
		assertTrue("an inactive filter lets all through", f.match(alpha, false));
		f.isActive = true;
		// Once the filter is active, a pattern found in no name makes Alpha fail.
		assertFalse(f.match(alpha, false));
		f.setPattern("ALP");
		assertTrue("names match case-insensitively anywhere", f.match(alpha, false));
		f.setPattern("");
		f.setProviderPattern("^RAI$");
		assertFalse(f.match(alpha, true));
		assertTrue(f.match(delta, true));
		f.setProviderPattern("");
		f.mode = Channel.Radio;
		assertFalse(f.match(alpha, true));
		assertTrue(f.match(radio, true));
		// Setting mode, encryption and HD to 3 stops each of them from excluding anything, as the
		// later passes for Alpha and Bravo show.
		f.mode = 3;
		bravo.setCiphered(true);
		f.encryption = Channel.FTA;
		assertFalse(f.match(bravo, true));
		assertTrue(f.match(alpha, true));
		f.encryption = 3;
		charlie.setHD(true);
		f.HD = MyFilter.SDTV;
		assertFalse(f.match(charlie, true));
		f.HD = MyFilter.HDTV;
		assertTrue(f.match(charlie, true));
		assertFalse(f.match(alpha, true));
		f.HD = 3;
		// Service id 3401 matches Delta but not Alpha, and -1 switches the check off again.
		f.sid = 3401;
		assertTrue(f.match(delta, true));
		assertFalse(f.match(alpha, true));
		f.sid = -1;
		f.sat = s.getSatAt(1);
		assertTrue("the satellite counts only with the transponder data", f.match(alpha, true));
		assertFalse(f.match(alpha, false));
		assertTrue(f.match(delta, false));
		// Transponder 2 lets Delta pass and transponder 0 does not, while the satellite check
		// stays on.
		f.tr = s.getTransponderAt(2);
		assertTrue(f.match(delta, false));
		f.tr = s.getTransponderAt(0);
		assertFalse(f.match(delta, false));
	}

	@Test
	public void filterFollowsReloadedSatellitesByName() throws IOException {
		MyFilter f = new MyFilter(null, s);
		f.sat = s.getSatAt(1);
		f.tr = s.getTransponderAt(2);
		// The copy holds new objects; after reset the filter points at the copy's satellite and
		// transponder, which the == checks confirm.
		Settings again = new Settings(s);
		f.reset(again);
		assertTrue(f.sat == again.getSatAt(1));
		assertTrue(f.tr == again.getTransponderAt(2));
		Settings renamed = new Settings(again);
		// After the rename, no satellite in the new settings has the old name, so both references
		// become null.
		renamed.getSatAt(1).setName("Other");
		f.reset(renamed);
		assertEquals(null, f.sat);
		assertEquals(null, f.tr);
	}

	private List<String> sorted(Channel... channels) {
		List<Channel> list = new ArrayList<Channel>(Arrays.asList(channels));
		// Collections.sort uses Channel's natural order, which reads the static sort settings.
		Collections.sort(list);
		List<String> names = new ArrayList<String>();
		for (Channel c : list)
			names.add(c.getName());
		return names;
	}

	@Test
	public void sortOrdersFollowTheActiveCriteria() {
		// A new SortMode starts the criteria from their initial state; it needs a Shell on
		// Gui.display.
		Panel.sortMode = new SortMode(new org.eclipse.swt.widgets.Shell(Gui.display));
		int old = Channel.sortMode;
		try {
			Channel.sortMode = Channel.SORT_NAME;
			assertEquals(Arrays.asList("Alpha", "Bravo", "Delta", "Radio One"), sorted(radio, delta, bravo, alpha));
			SortMode.Criterium name = Panel.sortMode.criteria[SortMode.NAME];
			// next() on the name criterion reverses the order.
			name.next();
			assertEquals(Arrays.asList("Radio One", "Delta", "Bravo", "Alpha"), sorted(alpha, bravo, delta, radio));
			name.active = false;
			// satellite name first: Astra before Hotbird, then transponder 11494 before 12187
			assertEquals(Arrays.asList("Bravo", "Charlie", "Delta"), sorted(delta, charlie, bravo));
			Panel.sortMode.criteria[SortMode.SAT].next();
			Panel.sortMode.criteria[SortMode.SAT].next();
			Settings undone = new Settings(s);
			assertEquals("satellite positions stay in a copy, as undo keeps it", Arrays.asList("Alpha", "Delta"),
					sorted(undone.getChannelAt(3), undone.getChannelAt(0)));
			// Reversing the transponder criterion puts Charlie on 12187 before Bravo on 11494, and
			// Delta on the other satellite stays last.
			Panel.sortMode.criteria[SortMode.TRP].next();
			assertEquals(Arrays.asList("Charlie", "Bravo", "Delta"), sorted(delta, bravo, charlie));
			for (SortMode.Criterium c : Panel.sortMode.criteria)
				c.active = c.key == SortMode.PROV;
			charlie.setProviderIdx(9);
			assertEquals("no provider comes first", Arrays.asList("Charlie", "Alpha", "Delta"), sorted(delta, charlie, alpha));
			for (SortMode.Criterium c : Panel.sortMode.criteria)
				c.active = c.key == SortMode.HD || c.key == SortMode.FTA;
			bravo.setHD(true);
			charlie.setCiphered(true);
			assertEquals(Arrays.asList("Alpha", "Charlie", "Bravo"), sorted(bravo, charlie, alpha));
			Channel.sortMode = Channel.SORT_NUMBER;
			assertEquals(Arrays.asList("Alpha", "Radio One"), sorted(radio, alpha));
		} finally {
			Channel.sortMode = old;
		}
	}

	@Test
	public void favouritePositionsStayContiguous() {
		Channel.currentFav = 1;
		// 400 and 401 lie far past the list. updateFavs renumbers it, so Alpha keeps 0 and Charlie
		// keeps 1, and Bravo and Delta follow as 2 and 3.
		bravo.setFav(1, 400);
		delta.setFav(1, 401);
		s.updateFavs();
		assertEquals(Arrays.asList(0, 2, 1, 3), Arrays.asList(alpha.getFav(1), bravo.getFav(1), charlie.getFav(1), delta.getFav(1)));
		// Removing Charlie from list 1 sets its position to -1 and moves Bravo and Delta down by
		// one, but the channel stays in Settings.
		s.removeChannel(charlie, Channel.TV, 1);
		assertEquals(Arrays.asList(0, 1, -1, 2), Arrays.asList(alpha.getFav(1), bravo.getFav(1), charlie.getFav(1), delta.getFav(1)));
		assertEquals(6, s.nbrChannels);
		Channel.sortMode = Channel.SORT_NUMBER;
		Channel.sortFavs = true;
		try {
			assertEquals("channels outside the list come last", Arrays.asList("Alpha", "Bravo", "Charlie"),
					sorted(bravo, charlie, alpha));
		} finally {
			Channel.sortMode = Channel.SORT_UNSORTED;
			Channel.sortFavs = false;
		}
		// Position 4 leaves a gap after 0 and 1, and sorted index 2 still finds Delta.
		delta.setFav(1, 4);
		s.indexChannels(Channel.TV, 1);
		assertTrue("a gap in the list is skipped", delta == s.getSortedChannel(2));
	}

	@Test
	public void aChannelAddedToAnEmptyViewGoesFirstAndMovesTheOthersBack() {
		s.indexChannels(0, 0);
		Channel echo = alpha.clone();
		echo.setName("Echo");
		// Echo goes in at index 0 of all channels and pushes the six sample channels back by one,
		// so Radio Two ends at index 6.
		s.setChannelFilterIndex(echo, 0);
		assertEquals(7, s.nbrChannels);
		assertEquals(Arrays.asList("Echo", "Alpha", "Radio Two"),
				Arrays.asList(s.getChannelAt(0).getName(), s.getChannelAt(1).getName(), s.getChannelAt(6).getName()));
	}
}
