/*
 * Checks how channels are matched across lists. Before every test it builds an empty version-3
 * list, then each test makes channels through SiFiles and asserts the values that
 * Channel.distance, Channel.nameDistance and Settings.findNearest return. One test turns on the
 * static Panel.SPSCUpdate flag, and it is turned off again after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The matching rules a merge rests on: Channel.distance, nameDistance and Settings.findNearest. */
public class MergeRulesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Settings s;
	/**
	 * t1 and t1b sit on Astra 2 MHz apart with TS-IDs 1 and 2; hot has t1's frequency,
	 * polarisation and TS-ID but is on Hotbird, so only the satellite differs.
	 */
	private Transponder t1, t1b, t2, hot;
	private Provider p;

	@Before
	public void list() throws IOException {
		s = SiFiles.empty(3, dir.getRoot());
		Satellite astra = SiFiles.sat(s, "Astra");
		Satellite hotbird = SiFiles.sat(s, "Hotbird");
		t1 = SiFiles.transponder(s, astra, 11494, Transponder.HORIZONTAL, 1);
		t1b = SiFiles.transponder(s, astra, 11496, Transponder.HORIZONTAL, 2);
		t2 = SiFiles.transponder(s, astra, 12187, Transponder.HORIZONTAL, 3);
		hot = SiFiles.transponder(s, hotbird, 11494, Transponder.HORIZONTAL, 1);
		p = new Provider(s, "P");
	}

	@After
	public void spscOff() {
		Panel.SPSCUpdate = false;
	}

	/**
	 * Every channel shares list s and provider p and is appended to s, so channels differ only in
	 * name, mode, transponder and service ID.
	 */
	private Channel ch(String name, int mode, Transponder t, int sid) {
		return SiFiles.channel(s, name, mode, t, p, sid);
	}

	@Test
	public void distanceCountsTransponderAndPidDifferences() {
		Channel a = ch("A", Channel.TV, t1, 100);
		assertEquals(0, a.distance(ch("A2", Channel.TV, t1, 100)));
		assertEquals(1, a.distance(ch("B", Channel.TV, t1b, 100)));
		assertEquals(3, a.distance(ch("C", Channel.TV, t2, 0)));
		Channel pids = ch("D", Channel.TV, t1, 100);
		pids.setAPID(77);
		assertEquals(0, a.distance(pids));
		Panel.SPSCUpdate = true;
		assertEquals(4, a.distance(pids));
		assertEquals(Channel.MAXDIST, a.distance(ch("E", Channel.TV, t1, 101)));
		assertEquals(Channel.MAXDIST, a.distance(ch("F", Channel.Radio, t1, 100)));
		assertEquals(Channel.MAXDIST, a.distance(ch("G", Channel.TV, hot, 100)));
		Channel lost = ch("H", Channel.TV, t1, 100);
		// Index 99 matches none of the four transponders added, and distance then answers -1.
		lost.setTrpIdx(99);
		assertEquals(-1, a.distance(lost));
	}

	@Test
	public void nameDistanceComparesNormalizedNamesOfEqualDistance() {
		Channel a = ch("Five US", Channel.TV, t1, 10);
		Channel b = ch("five", Channel.TV, t2, 11);
		// Five US and five sit on different transponders. With MAXDIST as the second argument the
		// result is 334, and with 3 it is MAXDIST. Names that differ only in case and a hyphen
		// give 0, and another satellite gives MAXDIST even for the same name.
		assertEquals(334, a.nameDistance(b, Channel.MAXDIST));
		assertEquals(Channel.MAXDIST, a.nameDistance(b, 3));
		assertEquals(0, ch("BBC-One", Channel.TV, t1, 1).nameDistance(ch("bbc one", Channel.TV, t1, 2), Channel.MAXDIST));
		assertEquals(Channel.MAXDIST, a.nameDistance(ch("Five US", Channel.TV, hot, 10), Channel.MAXDIST));
	}

	@Test
	public void findNearestPrefersTheSmallestDistanceThenTheName() {
		Channel far = ch("Other", Channel.TV, t2, 200);
		Channel moved = ch("Alpha", Channel.TV, t1b, 100);
		Channel named = ch("Bravo One", Channel.TV, t2, 300);
		Channel exact = ch("Same", Channel.TV, t1, 100);
		// The expectations read the last argument as the number of channels searched from the
		// start. With 4 the exact match wins at 0. With 2 only Other and Alpha remain, and Alpha
		// is 1 away. With 3 no service ID matches, so Bravo One wins by name. With 1, Other is
		// returned even at MAXDIST.
		assertSame(exact, s.findNearest(ch("x", Channel.TV, t1, 100), 0, 4));
		assertEquals(0, s.dist);
		assertSame(moved, s.findNearest(ch("x", Channel.TV, t1, 100), 0, 2));
		assertEquals(1, s.dist);
		assertSame(named, s.findNearest(ch("Bravo", Channel.TV, t1, 999), 0, 3));
		assertEquals(Channel.MAXDIST, s.dist);
		assertEquals(Channel.MAXDIST - Channel.MAXDIST * 5 / 8, s.nameDist);
		assertSame(far, s.findNearest(ch("x", Channel.TV, t1, 999), 0, 1));
	}
}
