/*
 * Runs the channel window's two download menus against pages named in config.ini, or in HTML files
 * that a test writes itself. Each test compares the resulting channel list as one line of text per
 * channel. Setup reads config.ini into the static Config again, so a test that changes Config
 * affects only itself, and it resets the sort mode. Teardown clears the static SPSCUpdate flag and
 * closes the windows, and the steps record into seen through Gui.run.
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
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Downloads from the stand-in of the two web sites in stubs/, which config.ini points at; the
 * stand-in must be serving (README).
 */
public class DownloadTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Panel panel = new Panel();
	private File sample;
	private final List<Object> seen = new ArrayList<Object>();

	@Before
	public void sample() throws IOException {
		Config.read("config.ini");
		Channel.sortMode = Channel.SORT_UNSORTED;
		sample = SiFiles.sample(3, dir.getRoot(), "sample.si");
	}

	@After
	public void closeAll() {
		Panel.SPSCUpdate = false;
		Gui.closeAll();
	}

	/** Checks the boxes with these texts in the download dialog and presses Read. */
	private static void read(String title, String... boxes) {
		for (Button b : Gui.widgets(Gui.shell(title), Button.class))
			if (Arrays.asList(boxes).contains(b.getText()) && !b.getSelection()) {
				b.setSelection(true);
				b.notifyListeners(SWT.Selection, new Event());
			}
		// Text 98 labels the button that starts the download.
		Gui.press(Language.get(98));
	}

	/** Each channel of the list as name, transponder, flags and PIDs. */
	private List<String> channels() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < panel.settings.nbrChannels; i++) {
			Channel c = panel.settings.getChannelAt(i);
			Transponder t = c.getTransponder();
			// Each line reads: name, TV or R, satellite, frequency with polarisation, then SR, TS
			// and SID. " HD" or " enc" appears only when set, followed by the V and A PIDs and the
			// provider name.
			list.add(c.getName() + " " + (c.isTV() ? "TV" : "R") + " " + t.getSat().getName() + " " + t.getFreqPol()
					+ " SR" + t.getSymbolRate() + " TS" + t.getTSID() + " SID" + c.getService()
					+ (c.getHD() ? " HD" : "") + (c.isCiphered() ? " enc" : "") + " V" + c.getVPID() + " A" + c.getAPID()
					+ " " + c.getProvider().getName());
		}
		return list;
	}

	@Test
	public void linowsatChannelsArriveThroughTheMergeDialog() {
		Gui.run(panel, sample, () -> Gui.menu(22), () -> read("Linowsat", "Astra 19.2E", "Hotbird 13E"), () -> {
			seen.add(Gui.shell(Language.get(104)) != null);
			Gui.press("OK");
		}, () -> seen.add(channels()));
		// Expected: a dialog titled with text 104, and after its OK only the six downloaded
		// channels, none from the sample.
		assertEquals(Arrays.asList(true, Arrays.asList(
				"Das Erste TV Astra 19.2E 11494H SR22000 TS1101 SID28106 V32767 A32767 ARD",
				"ZDF Info TV Astra 19.2E 11494H SR22000 TS1101 SID28107 enc V32767 A32767 ARD",
				"Bayern 3 R Astra 19.2E 11494H SR22000 TS1101 SID28420 V32767 A32767 ARD",
				"Kabel Zwei TV Astra 19.2E 12187H SR27500 TS1079 SID28006 V32767 A32767 ARD",
				"Rai Uno TV Hotbird 13E 10992V SR27500 TS12400 SID3401 V32767 A32767 ARD",
				"Radio Rai R Hotbird 13E 10992V SR27500 TS12400 SID3411 V32767 A32767 ARD")), seen);
	}

	@Test
	public void lyngsatChannelsArriveWithSpscPidsAndTheFilter() {
		// The V and A values expected below differ from the 32767 of the other test, which runs
		// with this static flag off.
		Panel.SPSCUpdate = true;
		Gui.run(panel, sample, () -> {
			panel.filter = new MyFilter(Panel.channelShell, panel.settings);
			// "^(?!One)" rejects names that begin with "One", and the filter is active while the
			// download merges.
			panel.filter.setPattern("^(?!One)");
			panel.filter.isActive = true;
			Gui.menu(23);
		}, () -> read("Lyngsat", "Sky Package"), () -> Gui.press("OK"), () -> seen.add(channels()));
		assertEquals(Arrays.asList(Arrays.asList(
				"Das Erste HD TV Astra 19.2E 11494H SR22000 TS1101 SID10301 HD V5101 A5102 ARD",
				"Sky Cinema TV Astra 19.2E 11494H SR22000 TS1101 SID28800 enc V511 A512 ARD",
				"Bayern 3 R Astra 19.2E 11494H SR22000 TS1101 SID28420 V0 A601 ARD",
				"ZDF HD TV Astra 19.2E 12187H-S2 SR27500 TS1079 SID11110 HD V6110 A6120 ZDF",
				"Radio Zwei R Astra 19.2E 12187H-S2 SR27500 TS1079 SID28500 V0 A700 ZDF",
				"Phoenix TV Astra 19.2E 11494H SR22000 TS1101 SID28725 V201 A202 ARD",
				"Sky Sport TV Astra 19.2E 11494H SR22000 TS1101 SID28810 enc V521 A522 Sky Package",
				"Sky News TV Astra 19.2E 11494H SR22000 TS1101 SID28811 V523 A524 Sky Package")), seen);
	}

	@Test
	public void anUnreachableSiteIsReportedAndTheListStays() {
		// Nothing is expected to answer on port 9 of the local host, so the connection fails.
		Config.set("LinowsatAstra", "url", "http://127.0.0.1:9/astra.html");
		Gui.run(panel, sample, () -> Gui.menu(22), () -> read("Linowsat", "Astra 19.2E"), () -> {
			seen.add(Gui.message().startsWith(Language.get(102)));
			Gui.press("OK");
		}, () -> {
			seen.add(Gui.shell("Linowsat"));
			seen.add(Gui.shownNames());
		});
		// Expected: the message starts with text 102, the download dialog is gone and the four
		// sample TV channels are still shown.
		assertEquals(Arrays.asList(true, null, Arrays.asList("Alpha", "Bravo", "Charlie", "Delta")), seen);
	}

	private String page(String name, String... rows) throws IOException {
		File f = new File(dir.getRoot(), name);
		java.io.FileWriter w = new java.io.FileWriter(f);
		w.write("<html><body><table>\n");
		for (String row : rows)
			w.write("<tr><td>" + row.replace("|", "</td><td>") + "</td></tr>\n");
		w.write("</table></body></html>\n");
		w.close();
		// A file: URI, so the download reads the page from disk.
		return f.toURI().toString();
	}

	@Test
	public void lyngsatSkipsAnalogTranspondersAndGuessesPackageTransponders() throws IOException {
		// A header row comes first. Then an analog transponder with one channel, and a digital one
		// with rate 30000 and ONID-TID 1-5 that carries Big Rate, which has no video PID.
		String sat = page("sat.html", "Freq.Tp|Beam|Provider|SID|Video|Audio|ONID-TID",
				"10714 H|tp 3|Analog||PAL||", "Analog One|x||77|100|101 deu",
				"11111 V|tp 4|Fast||DVB-S|30000-23|1-5", "Big Rate|x||78||");
		// Pkg One sits on 11111 V, a transponder of the satellite page, while Lost sits on 11112
		// H, which that page lacks; the last row has a single cell.
		String pkg = page("pkg.html", "11111 V SR 30000 FEC 2/3|Pkg One|x|nds|79|200|201 eng",
				"11112 H SR 22000 FEC 3/4|Lost|x||80|300|301 eng", "codes on this package chart");
		java.io.FileWriter w = new java.io.FileWriter(new File(dir.getRoot(), "rules.ini"));
		w.write("[Lyngsat]\nsat=S\n[S]\nname=Astra 19.2E\nsize=1\nupdate=1\npkg=P\nurl=" + sat
				+ "\n[P]\nname=Pkg\nsize=1\nupdate=1\nurl=" + pkg + "\n");
		w.close();
		Config.read(new File(dir.getRoot(), "rules.ini").getPath());
		Gui.run(panel, sample, () -> Gui.menu(23), () -> read("Lyngsat"), () -> Gui.press("OK"),
				() -> seen.add(channels()));
		// Expected: the analog channel and Lost are dropped. Big Rate is a radio channel with TS
		// 5, from the second half of 1-5, and provider Fast, from its transponder row. Pkg One
		// takes the package name Pkg as its provider.
		assertEquals(Arrays.asList(Arrays.asList(
				"Big Rate R Astra 19.2E 11111V SR30000 TS5 SID78 V0 A32767 Fast",
				"Pkg One TV Astra 19.2E 11111V SR30000 TS5 SID79 enc V32767 A32767 Pkg")), seen);
		assertEquals("the read size is kept for the next progress bar", "323", Config.get("P", "size")[0]);
	}
}
