/*
 * Downloads satellite listing web pages and turns them into transponders and channels in a copy of
 * the program's settings, shown as a modal SWT dialog. open reads the satellite list from the
 * configuration, builds the proxy and satellite checkboxes, and runs the event loop; the OK button
 * starts readSatsFromWeb, which fetches every URL of each ticked satellite on a worker thread.
 * readPage loads a page into a WebData buffer, then walks its h2 headings and td cells with
 * nextTag: a heading with frequency and polarisation starts a transponder, and the rows after it
 * become its channels. A progress shell is updated through the display's async queue, and a
 * non-empty result goes to the control panel.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

//-----------------------------------------------------------------------

public class Linowsat extends Dialog {

	//  reads transponders and channels of satellites from web pages
	//    the satellites are listed in the configfile, section Linowsat, parameter sat;
	//    each listed section gives name, size and one or more url

	//-----------------------------------------------------------------------

	private Settings settings; // copy of the control panel's settings
	/**
	 * Receives the downloaded settings through loadNewSettings and supplies the channel filter
	 * used in readPage.
	 */
	private Panel controlPanel;
	
	/**
	 * Initial capacity of each page buffer in characters; the StringBuffer still grows past it.
	 */
	private final static int EXPECTEDSIZE = 2000000;

	//-----------------------------------------------------------------------

	private Pattern freqPattern = Pattern.compile ("^\\s*(\\d+)\\s+GHz.*(Vertical|Horizontal)",
	                                               Pattern.CASE_INSENSITIVE);

	/**
	 * Applied to the raw HTML right after a transponder heading, not to stripped text; since
	 * readPage joins lines without their breaks, the lazy gaps can span what were separate lines.
	 * Groups: symbol rate whole part and fraction, original network ID, transport stream ID.
	 */
	private Pattern trpPattern = Pattern.compile ("Symbolrate:\\D*(\\d+)\\.(\\d+)\\s+MSymb.*?"+
	                                              "Original Network ID:\\D*(\\d+).*?"+
	                                              "Transportstream ID:\\D*(\\d+)",
	                                              Pattern.CASE_INSENSITIVE);

	//-----------------------------------------------------------------------

	private class NetworkProblem extends Exception {

		private static final long serialVersionUID = 1L;
		
		/**
		 * Thrown by readPage when reading a URL fails; the worker thread in readSatsFromWeb
		 * catches it and fetches no further page.
		 */
		public NetworkProblem() {
			super();
		}

		public NetworkProblem(String message) {
			super(message);
		}
	}

	//-----------------------------------------------------------------------

	private class Sat {
		public String name;
		/**
		 * URLs from the section's url parameter, fetched in order.
		 */
		public String [] orbits;
		/**
		 * Size from the size parameter (0 when unparsable); the sizes of ticked satellites add up
		 * to the progress bar maximum.
		 */
		public int expectedSize;

		/**
		 * Checkbox made by createContents; null until then.
		 */
		Button button;

		public Sat (String n, String [] o, int expected) {
			name = n;
			orbits = o;
			expectedSize = expected;
		}

	}

	//-----------------------------------------------------------------------

	private final static int TAG_NOTAG=-1, TAG_TD=0, TAG_H2=1;
	/**
	 * Letters of the closing tag name, indexed by TAG_TD or TAG_H2; TAG_NOTAG never indexes it
	 * because state 5 is only reached after a tag is set.
	 */
	private final static char [][] TAGS = {{'t','d'}, {'h', '2'}};

	//-----------------------------------------------------------------------

	private class WebData {

		private StringBuffer data;
		/**
		 * Index of the last character consumed; -1 before the first nextTag, so prefetch needs
		 * nextTag to have run first.
		 */
		private int pos;

		/**
		 * Text of the last matched element: letters, digits, spaces and ';', with inner tags and
		 * &...; entities dropped.
		 */
		public String info;
		/**
		 * Digits of a numeric td cell as a decimal number; a cell '1 234' gives 1234.
		 */
		public int infoInt;
		/**
		 * Set by the caller before nextTag to read the next td cell as a number.
		 */
		public boolean expectNumeric;

		public WebData () {
			data = new StringBuffer (EXPECTEDSIZE);
			pos = -1;
		}

		public void append (String s) {
			data.append (s);
		}

		// returns up to len characters starting at the current position

		public String prefetch (int len) {
			// Clamps to the buffer end: with 300 characters left and len 500, only 300 come back.
			if (pos + len > data.length())
				len = data.length() - pos;
			if (len <= 0)
				return "";
			return data.substring (pos, pos + len);
		}

		/**
		 * Scans on to the next <td or <h2 element, collects its content up to the matching </td or
		 * </h2 and returns TAG_TD or TAG_H2, or TAG_NOTAG at the buffer end. States: 0 waits for
		 * '<', 1 follows '<', 2 follows 't', 3 follows 'h', 4 is inside the opening tag, 5 is
		 * content.
		 */
		public int nextTag () {
			int state=0, sub1=0, sub2=0;
			info = "";
			infoInt = 0;
			int tag = TAG_NOTAG;
			// pos is advanced before each read; state 99 leaves the loop before another increment,
			// so pos stays on the closing '<'.
			while (state != 99 && ++pos < data.length()) {
				char ch = data.charAt (pos);
				char lc = Character.toLowerCase (ch);
				switch (state) {
					case 0:
						if (lc == '<')
							state = 1;
						break;
					case 1:
						// A second '<' restarts tag matching, so '<<td' is still found.
						if (lc == 't')
							state = 2;
						else if (lc == 'h')
							state = 3;
						else if (lc == '<')
							state = 1;
						else
							state = 0;
						break;
					case 2:
						// Only two name letters are checked; state 4 then skips everything up to
						// '>'.
						if (lc == 'd') {
							tag = TAG_TD;
							state = 4;
						}
						else if (lc == '<')
							state = 1;
						else
							state = 0;
						break;
					case 3:
						if (lc == '2') {
							tag = TAG_H2;
							state = 4;
						}
						else if (lc == '<')
							state = 1;
						else
							state = 0;
						break;
					case 4:
						if (lc == '>') {
							state = 5;
							// Nesting counters restart for each element's content.
							sub2 = sub1 = 0;
						}
						break;
					case 5:
						// Only a closing tag of the same kind ends the content, so a nested </h2
						// inside a td counts as markup.
						if (lc == '<'
						    && data.charAt(pos+1) == '/'
						    && Character.toLowerCase (data.charAt(pos+2)) == TAGS[tag][0]
						    && Character.toLowerCase (data.charAt(pos+3)) == TAGS[tag][1]) {
							state = 99;
							break;
						}
						// detect and ignore HTML tags
						if (lc == '<')
							++sub1; // we are in an opening tag now
						else if (lc == '&')
							++sub2; // we are in an &xy; tag
						else {
							// still in any tag?
							if (sub1 > 0 && lc == '>') {
								--sub1;
								continue;
							}
							if (sub2 > 0 && lc == ';') {
								--sub2;
								continue;
							}
						}
						// Keeps a character only outside inner tags and entities; in numeric td
						// mode spaces are skipped.
						if (sub1 <= 0 && sub2 <= 0
						    && (   (lc >= 'a' && lc <= 'z')
						           || (lc >= '0' && lc <= '9')
						           || lc == '&' || lc == ';' || lc == ' ')
						    && (! expectNumeric || tag != TAG_TD
						        || ch != ' '))
						{ // yes
							// Any other kept character, such as a letter, abandons a numeric cell
							// with TAG_NOTAG, which readPage treats as the end of the row.
							if (expectNumeric && tag == TAG_TD && ch >= '0' && ch <= '9')
								infoInt = 10 * infoInt + (ch - '0');
							else if (expectNumeric && tag == TAG_TD)
								return TAG_NOTAG;
							else
								info = info + ch;
						}
				}
			}
			// The buffer ended without a closing tag.
			if (state != 99)
				return TAG_NOTAG;
			// Steps back so the next call's ++pos lands on the '<' of the closing tag; prefetch
			// after an h2 therefore starts at the heading's last content character.
			--pos;
			return tag;
		}

	}

	//-----------------------------------------------------------------------

	private Sat [] sats = null;

	//-----------------------------------------------------------------------

	private void readSatData () {

		// Builds sats from the Linowsat/sat list: a section needs exactly one name, exactly one
		// size and at least one url, otherwise it is skipped without a message.
		String [] vals = null, sections;
		Vector<Sat> satVec = new Vector<Sat> ();

		sections = Config.get ("Linowsat", "sat");

		for (int satIdx = 0; satIdx < sections.length; ++satIdx) {

			vals = Config.get (sections[satIdx], "name");
			if (vals.length != 1)
				continue;
			String satName = vals[0];

			vals = Config.get (sections[satIdx], "size");
			if (vals.length != 1)
				continue;
			// A malformed size becomes 0 and still keeps the satellite.
			int size = decode (vals[0]);

			String [] orbits = Config.get (sections[satIdx], "url");
			if (orbits.length < 1)
				continue;

			satVec.add (new Sat (satName, orbits, size));

		}

		// Keeps configuration order; createContents needs sats non-null, so open calls this first.
		sats = new Sat [satVec.size()];
		for (int i = 0; i < sats.length; ++i)
			sats[i] = satVec.elementAt (i);
	}

	//-----------------------------------------------------------------------

	public static void main (String[] argv) {

		// Runs the dialog on its own with fresh Settings and a new Panel, which then receives any
		// loaded settings.
		Display display = new Display ();
		Settings s = new Settings ();
		Shell shell = new Shell (display);
		Linowsat dialog = new Linowsat (shell, s, new Panel ());
		dialog.open ();
		shell.dispose ();
		display.dispose ();
	}

	//-----------------------------------------------------------------------

	public Linowsat (Shell parent, int style, Settings s, Panel p) {
		super (parent, style);
		settings = new Settings (s);
		controlPanel = p;
	}
	public Linowsat (Shell parent, Settings s, Panel p) {
		// Style 0 is passed to Dialog.
		this (parent, 0, s, p);
	}

	//-----------------------------------------------------------------------

	public Object open () {

		// Must come before createContents, which makes one checkbox per entry of sats.
		readSatData ();

		createContents ();
		shell.open ();
		shell.layout ();
		Display display = getParent ().getDisplay ();
		// Returns once OK (after the download) or Cancel disposes the shell.
		while (! shell.isDisposed ()) {
			if (! display.readAndDispatch ())
				display.sleep ();
		}
		return result;
	}

	protected Object result;
	protected Shell shell;

	private Text proxyText; // contains the string representation of proxy[:port]
	private Button useNoProxyButton; // if set ignore proxyText

	protected void createContents () {
		shell = new Shell (getParent (), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setLayout (new GridLayout ());
		shell.setSize (shell.computeSize (SWT.DEFAULT, SWT.DEFAULT));
		shell.setText ("Linowsat");

		// Your proxy server:

		Group yourProxyServerGroup = new Group (shell, SWT.NULL);
		yourProxyServerGroup.setLayoutData (new GridData (SWT.FILL,
				SWT.CENTER, true, false));
		yourProxyServerGroup.setText (Language.get (95));
		yourProxyServerGroup.setLayout (new GridLayout ());

		Composite composite = new Composite (yourProxyServerGroup, SWT.NULL);
		composite.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true,
				false));
		composite.setLayout (new GridLayout ());

		proxyText = new Text (composite, SWT.BORDER);
		proxyText.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true,
				false));
		// set from Java system properties
		proxyText.setEnabled(false);
		// Starts from the JVM's http.proxyHost and http.proxyPort; the text is enabled only when a
		// host is set.
		String systemProxy = System.getProperty ("http.proxyHost");
		if (systemProxy == null){
			proxyText.setEnabled(false);
		} else {
			proxyText.setText (systemProxy + ":" +
				System.getProperty ("http.proxyPort"));
			proxyText.setEnabled(true);
		}
		// set from config.ini (override system props)
		String [] proxies = Config.get ("General", "proxy");
		// A configured proxy replaces the text but leaves the enabled state alone.
		if (proxies.length > 0)
			proxyText.setText (proxies [0]);

		// if specified in config.ini use proxy else use no proxy
		String [] enableProxy = Config.get ("General", "useProxy");
		// useProxy '1' enables the text only when some proxy text exists; '0' disables it; any
		// other or absent value keeps the state from the system properties.
		if (enableProxy.length > 0 && enableProxy[0].equals("1") && proxyText.getText() != null && proxyText.getText().length() > 0){
			proxyText.setEnabled(true);
		} else if (enableProxy.length > 0 && enableProxy[0].equals("0")){
			proxyText.setEnabled(false);
		}


		useNoProxyButton = new Button (composite, SWT.CHECK);
		useNoProxyButton.setLayoutData (new GridData (SWT.CENTER,
				SWT.CENTER, false, false));
		useNoProxyButton.addSelectionListener (new SelectionAdapter () {
			public void widgetSelected (SelectionEvent e) {
				proxyText.setEnabled (!useNoProxyButton.getSelection ());
			}
		});
		useNoProxyButton.setText (Language.get (96));
		// Starts as the inverse of the text's enabled state; readSatsFromWeb reads this checkbox,
		// not the text's state.
		useNoProxyButton.setSelection(!proxyText.getEnabled());

		// Choose satellite(s)

		Group chooseSatellitesGroup = new Group (shell, SWT.NULL);
		chooseSatellitesGroup.setLayoutData (new GridData (SWT.FILL,
				SWT.CENTER, true, false));
		chooseSatellitesGroup.setText (Language.get (97));
		chooseSatellitesGroup.setLayout (new GridLayout ());

		// One checkbox per satellite; readSatsFromWeb reads them by the same index.
		for (int item = 0; item < sats.length; item++) {
			sats[item].button = new Button (chooseSatellitesGroup, SWT.CHECK);
			sats[item].button.setText (sats[item].name);
		}

		// OK Cancel:

		Composite buttonsComposite = new Composite (shell, SWT.NULL);
		GridLayout gridLayout = new GridLayout ();
		gridLayout.numColumns = 2;
		buttonsComposite.setLayoutData (new GridData (SWT.CENTER,
				SWT.CENTER, false, false));
		buttonsComposite.setLayout (gridLayout);

		Button okButton = new Button (buttonsComposite, SWT.NONE);
		okButton.addSelectionListener (new SelectionAdapter () {
			public void widgetSelected (SelectionEvent e) {
				// Runs on the UI thread and closes the dialog when the download ends.
				readSatsFromWeb ();
			}
		});
		okButton.setText (Language.get (98));

		Button cancelButton = new Button (buttonsComposite, SWT.NONE);
		cancelButton.addSelectionListener (new SelectionAdapter () {
			public void widgetSelected (SelectionEvent e) {
				shell.dispose ();
			}
		});
		cancelButton.setText (Language.get (17));

		// Recomputed once all children exist, so the dialog fits them.
		shell.setSize (shell.computeSize (SWT.DEFAULT, SWT.DEFAULT));
	}
	
	//-----------------------------------------------------------------------

	private int readBytes = 0;
	private ProgressBar progressBar = null;

	private void readSatsFromWeb () {

		// Splits at the last colon: 'host:3128' gives host 'host' and port '3128'; text without a
		// colon uses port 8080. The values go into JVM-wide system properties, which URLConnection
		// reads.
		if (! useNoProxyButton.getSelection ()) {
			String proxy = proxyText.getText ();
			String port = "8080";
			int colon = proxy.lastIndexOf (':');
			if (colon >= 0) {
				port = proxy.substring (colon + 1);
				proxy = proxy.substring (0, colon);
			}
			System.setProperty ("http.proxyHost", proxy);
			System.setProperty ("http.proxyPort", port);
		}

		// A second copy with both counts zeroed, so the sum checked at the end shows whether the
		// pages added anything.
		Settings newSettings = new Settings (settings);
		newSettings.nbrChannels = newSettings.nbrTransponders = 0;

		int expectedSize = 0;
		readBytes = 0;
		// Ticked sizes 1500000 and 800000 give a maximum of 2300000; readBytes counts characters
		// read, so the bar is an estimate.
		for (int i = 0; i < sats.length; ++i)
			if (sats[i].button.getSelection ())
				expectedSize += sats[i].expectedSize;

		Shell progressShell = new Shell (SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE);
		progressShell.setLayout (new org.eclipse.swt.layout.GridLayout ());
		progressShell.setText (Language.get (99));

		progressBar = new ProgressBar (progressShell, SWT.HORIZONTAL | SWT.SMOOTH);
		progressBar.setBounds (5, 5, 234, 18);
		progressBar.setMaximum (expectedSize);
		progressBar.setSelection (readBytes);

		progressShell.setSize (progressShell.computeSize (SWT.DEFAULT, SWT.DEFAULT));
		progressShell.open ();
		progressShell.layout ();

		// Checkbox states are copied here on the UI thread, since SWT widgets may not be read from
		// the worker thread.
		final boolean [] flags = new boolean [sats.length];
		for (int i = 0; i < sats.length; ++i)
			flags[i] = sats[i].button.getSelection ();

		final Thread internetThread = new Thread () {
			public void run() {
				try {
					for (int i = 0; i < sats.length; ++i) {
						if (! flags [i])
							continue;
						// Every URL of a ticked satellite is read into the same newSettings.
						for (int j = 0; j < sats[i].orbits.length; ++j) {
							readPage (newSettings, sats[i].name, sats[i].orbits[j]);
						}
					}
					// Reached only when every page was read; a NetworkProblem skips the remaining
					// pages and these two calls.
					newSettings.updateIndices ();
					newSettings.indexChannels (-1, -1);
				} catch (NetworkProblem nis) {
				}
			}
		};

		internetThread.start ();

		// Keeps dispatching UI events, including queued progress updates, until the worker ends,
		// sleeping 100 ms when none is pending.
		while (internetThread.isAlive ()) {
			if (! shell.getDisplay ().readAndDispatch ()) {
				try {
					Thread.sleep (100);
				} catch (Exception e) {
				}
			}
		}

		progressShell.dispose ();
		// The dialog closes whether or not anything was found.
		shell.dispose ();

		// Hands the result to the panel only when at least one channel or transponder was counted.
		if (newSettings.nbrChannels + newSettings.nbrTransponders > 0)
			controlPanel.loadNewSettings (newSettings, true);
	}

	//-----------------------------------------------------------------------

	private int decode (String s) {
		// Integer.decode also accepts hex such as 0x1F or #1F and reads a leading 0 as octal;
		// anything unparsable becomes 0.
		try {
			return Integer.decode (s);
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	//-----------------------------------------------------------------------

	private void readPage (Settings settings, String satName, String orbit)
	                 throws NetworkProblem
	{
		// A page for a satellite the settings do not know is skipped with a message and not
		// fetched.
		int satIndex = settings.findSatIndex (satName);
		if (satIndex < 0) {
			Panel.say (Language.get (100) + satName + "'");
			return;
		}

		//-------------------

		WebData data = new WebData ();
		try {
			URL url = new URL (orbit);
			URLConnection conn = null;
			conn = url.openConnection ();
			if (conn == null) {
				Panel.say (Language.get (101) +url);
				return;
			}
			conn.setDoInput (true);
			InputStream in = conn.getInputStream ();
			BufferedReader input = new BufferedReader (new InputStreamReader (in));
			String line="";
			// Lines are appended without their breaks, so the buffer is one long line.
			while ((line = input.readLine()) != null) {
				data.append(line);

                // The +1 stands for the stripped line break.
                readBytes += line.length() + 1; // plus line break
				// Posted to the UI thread; each queued update shows readBytes as it is when the
				// update runs.
				shell.getDisplay ().asyncExec (new Runnable () {
					public void run () {
						// Queued updates can still run after progressShell is disposed.
						if (! progressBar.isDisposed())
							progressBar.setSelection (readBytes);
					}
				});
			}
		} catch (IOException ioe) {
                            // The error is shown, then NetworkProblem ends the whole download in
                            // readSatsFromWeb.
                            Panel.say (Language.get (102) + ioe);
                            throw new NetworkProblem ();
		}

		//-------------------

		final int START=0, IN_TRP=1;
		// START looks for a transponder heading; IN_TRP reads channel rows of the current
		// transponder.
		int tag = TAG_NOTAG, state = START;

		Transponder tr = null;
		// Index in settings of the transponder that rows attach to; -1 means rows are parsed but
		// dropped.
		int idxOfNewCurrentTransp=-1;
		data.expectNumeric = false;
		// Set once Channel reports no room; later rows of this page are then skipped.
		boolean channelsFull = false;

		while ((tag = data.nextTag ()) != TAG_NOTAG) {
			// A heading right after a transponder's last row starts the next transponder.
			if (state == IN_TRP && tag == TAG_H2)
				state = START;
			switch (state) {
				case START:
					// Matched against the heading's stripped text, where '.' is dropped, so
					// '12.345 GHz Vertical' reads as '12345 GHz Vertical'.
					Matcher matcher = freqPattern.matcher (data.info);
					if (tag != TAG_H2 || ! matcher.find ())
						break;

					tr = new Transponder ();
					// Until the details below parse, rows belong to no transponder.
					idxOfNewCurrentTransp = -1;
					// For the heading above, 12345 * 1000 gives 12345000.
					int freq = decode (matcher.group (1)) * 1000;
					// A 'V' in either case gives polarisation 0. Every other text gives 1.
					int polarisation = Character.toUpperCase (matcher.group (2).charAt (0)) == 'V' ? 0:1;
					tr.setFreq (freq);
					tr.setPol (polarisation);
					// Onid, Symbolrate
					matcher = trpPattern.matcher (data.prefetch(500));
					if (matcher.find()) {
						// '27.500 MSymb' gives 1000 * 27 + 500 = 27500.
						tr.setSymbolRate (1000 * decode (matcher.group (1)) +
						                       decode (matcher.group (2)));
						tr.setONID (decode (matcher.group (3)));
                        tr.setNID(0);
						tr.setTSID (decode (matcher.group (4)));

						tr.setSatIdx (satIndex);
						// Reuses an equal known transponder so rows are not attached to a
						// duplicate.
						idxOfNewCurrentTransp = settings.findIdenticalTransponderIndex (tr);
						// transponder not previously known -> add it
						if (idxOfNewCurrentTransp < 0)
							idxOfNewCurrentTransp = settings.addTransponder (tr);
					} else
						tr = null;
					// IN_TRP is entered even when the details failed, so the heading's rows are
					// consumed without being stored.
					state = IN_TRP;
					break;
				case IN_TRP:
					// A row starts with a service ID cell; a cell that is not a number ends the
					// transponder.
					if (tag == TAG_TD) {

						int service=1, vPid=0, aPid=0, pcr=0;
						String mode="TV";
						boolean isCiphered=false;

						// Sv ID
						try {
							service = Integer.decode (data.info);
						} catch (NumberFormatException nfe) {
							state = START;
							break;
						}

						// TV/RADIO
						if (data.nextTag () != TAG_TD) {
							state = START;
							break;
						}
						mode = data.info;

						// service name
						if (data.nextTag () != TAG_TD) {
							state = START;
							break;
						}
						String name = data.info;

						// further columns: vPid=0, aPid=4, pcr=17
						final int PID_CNT = 17 +1;
						// Reads 18 more cells indexed 0 to 17: 0 gives vPid, 4 aPid, 13 the
						// ciphered flag, 17 pcr; the rest are read only to be passed over.
						for (int i = 0; i < PID_CNT; ++i) {
							if (state != IN_TRP)
								break;
							// Only these cells are read as numbers; the others keep text, so cell
							// 13 can be tested for being empty.
							if (i == 0 || i == 4 || i == 7 || i == 9 || i==16 || i==17)
								data.expectNumeric = true; // prepared for real number, not as in "HDX"
							else
								data.expectNumeric = false;
							if (data.nextTag () != TAG_TD) {
								state = START;
								break;
							}
							if (i == 0)
								vPid = data.infoInt;
							else if (i == 4)
								aPid = data.infoInt;
                            else if (i == 13) // non-empty column means ciphered
								isCiphered = data.info.length () > 0;
							else if (i == 17)
								pcr = data.infoInt;
						}
						// Reset so the next service ID cell and later headings are read as text.
						data.expectNumeric = false;
						// A row cut short, or one under a transponder whose details failed, adds
						// no channel.
						if (state == START || idxOfNewCurrentTransp < 0)
							break;
						// Only TV and Radio rows become channels, as modes 1 and 2.
						if (mode.equalsIgnoreCase ("TV"))
							mode = "1";
						else if (mode.equalsIgnoreCase ("Radio"))
							mode = "2";
						else
							break;

						if (channelsFull)
							break;
						// A Channel whose settings field is null sets channelsFull; the check
						// before it then skips every later row of this page.
						Channel channel = new Channel (settings);
						if (channel.settings == null) {
							channelsFull = true;
						}
						if (channelsFull)
							break;
						channel.setName (name);
						channel.setSPSC(Panel.SPSCUpdate);
						channel.setMode (mode.equals ("1") ? 1 : 2);
						if (isCiphered)
							channel.setCiphered ();
						channel.setService (service);
						// With Panel.SPSCUpdate the page's PIDs are used; otherwise all three are
						// set to AUTOPID.
						if (Panel.SPSCUpdate) {
							channel.setVPID (vPid);
							channel.setPCR(pcr);
							channel.setAPID(aPid);
						}
						else{
			 				channel.setVPID(Channel.AUTOPID);
			 				channel.setPCR(Channel.AUTOPID);
				            channel.setAPID(Channel.AUTOPID);
						}
						channel.setTrpIdx (idxOfNewCurrentTransp);

						// A channel the panel's filter rejects is taken off settings.nbrChannels.
						if (controlPanel.filter != null)
							if (! controlPanel.filter.match (channel, true))
								--settings.nbrChannels;

					} else {
						state = START;
						break;
					}
			}
		}
		return;
	}

}
