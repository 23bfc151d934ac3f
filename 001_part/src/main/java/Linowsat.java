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

/**
 * Dialog that downloads channel tables from the configured pages of each checked satellite and
 * loads the result into the control panel.
 */
public class Linowsat extends Dialog {

	private Settings settings;
	private Panel controlPanel;

	/**
	 * Pattern to decode the html code of the linowsat pages that gives the
	 * frequency and polarization of a transponder.
	 */
	private Pattern freqPattern = Pattern.compile(
			"^\\s*(\\d+)\\s+GHz.*(Vertical|Horizontal)", Pattern.CASE_INSENSITIVE);

	/**
	 * Pattern with four groups to decode the html code of the linowsat pages
	 * that gives the remaining transponder properties: symbol rate (integer
	 * and fractional part), ONID and TSID.
	 */
	private Pattern trpPattern = Pattern
			.compile(
					"Symbolrate:\\D*(\\d+)\\.(\\d+)\\s+MSymb.*?Original Network ID:\\D*(\\d+).*?Transportstream ID:\\D*(\\d+)",
					Pattern.CASE_INSENSITIVE);

	private class NetworkProblem extends Exception {
		private static final long serialVersionUID = 1L;

		public NetworkProblem() {
			super();
		}

		public NetworkProblem(String s) {
			super(s);
		}
	}

	private class Sat {
		public String name;
		public String[] orbits;
		public int expectedSize;
		Button button;

		public Sat(String n, String[] o, int expected) {
			name = n;
			orbits = o;
			expectedSize = expected;
		}
	}

	/**
	 * Initial capacity of the page buffer in characters; pages are appended to this one buffer.
	 */
	private static final int EXPECTEDSIZE = 2000000;

	private static final int TAG_NOTAG = -1;
	private static final int TAG_TD = 0;
	private static final int TAG_H2 = 1;

	/**
	 * Letters of the closing tag, indexed by TAG_TD and TAG_H2.
	 */
	private static final char[][] TAGS = { { 't', 'd' }, { 'h', '2' } };

	private class WebData {
		private StringBuffer data = new StringBuffer(EXPECTEDSIZE);
		private int pos = -1;
		public String info;
		public int infoInt;
		public boolean expectNumeric;

		public WebData() {
		};

		public void append(String s) {
			data.append(s);
		}

		/**
		 * Looks ahead up to len characters from the current position without moving it, clipped at
		 * the end of the data.
		 */
		public String prefetch(int len) {
			if (pos + len > data.length())
				len = data.length() - pos;
			if (len <= 0)
				return "";
			return data.substring(pos, pos + len);
		}

		/**
		 * Moves the parser in the buffer to the next enclosed html string
		 * between two <td>..</td> or <h2>..</h2> pairs. -- Warning! This parser
		 * is not completely HTML compliant, but it works for this case -- In
		 * particular, the parser toggles between not-in-tag and in-tag with any
		 * non-nested pair of < and >, so inner tags are dropped, e.g.
		 * (<td>main<br>french<br></td>) => (mainfrench). A new entry can start
		 * only after a <td> has been parsed.
		 * 
		 * @return TAG_NOTAG if no tag could be parsed (or a non-digit was met
		 *         while expecting a number) or the type of tag TAG_TD
		 *         respectively TAG_H2. In this case this.info contains the
		 *         enclosed data. The parser does not recognize newlines
		 *         (<br>).
		 */
		public int nextTag() {
			// States: 0 looks for '<', 1 to 3 match "td" or "h2", 4 skips to '>', 5 collects
			// content, 99 has found the closing tag.
			int state = 0;
			int sub1 = 0;
			int sub2 = 0;
			info = "";
			infoInt = 0;
			int tag = TAG_NOTAG;

			while ((state != 99) && (++pos < data.length())) {
				char ch = data.charAt(pos);
				char lc = Character.toLowerCase(ch);
				switch (state) {
				case 0: // searching <
					if (lc == '<')
						state = 1;
					break;
				case 1: // < seen, more < allowed
					if (lc == 't')
						state = 2;
					else if (lc == 'h')
						state = 3;
					else if (lc == '<')
						state = 1;
					else
						state = 0;
					break;
				case 2: // <t seen
					if (lc == 'd') {
						tag = TAG_TD;
						state = 4;
					} else {
						if (lc == '<')
							state = 1;
						else
							state = 0;
					}
					break;

				case 3: // <h seen
					if (lc == '2') {
						tag = TAG_H2;
						state = 4;
					} else {
						if (lc == '<')
							state = 1;
						else
							state = 0;
					}
					break;

				case 4: // .. >
					if (lc == '>') {
						state = 5;
						sub1 = sub2 = 0;
					}
					break;

				case 5: // now accumulating
					// Only the closing tag of the same kind ends the entry, so a </h2> inside a
					// <td> is treated as an inner tag.
					if ((lc == '<') && (data.charAt(pos + 1) == '/')
							&& (Character.toLowerCase(data.charAt(pos + 2)) == TAGS[tag][0])
							&& (Character.toLowerCase(data.charAt(pos + 3)) == TAGS[tag][1])) {
						state = 99;
						continue;
					}
					// Nesting rules
					if (lc == '<')
						sub1++;
					else if (lc == '&')
						sub2++;
					else if ((sub1 > 0) && (lc == '>'))
						sub1--;
					else if ((sub2 > 0) && (lc == ';'))
						sub2--;
					else {
						// Only letters, digits, '&', ';' and space are kept; dots and other
						// punctuation are dropped. In numeric mode spaces are skipped and digits
						// accumulate, so "1 234" gives 1234. Any other kept character aborts with
						// TAG_NOTAG.
						if ((sub1 <= 0) && (sub2 <= 0)
								&& (((lc >= 'a') && (lc <= 'z'))
										|| ((lc >= '0') && (lc <= '9'))
										|| (lc == '&') || (lc == ';') || (lc == ' '))
								&& (!(expectNumeric && (tag == TAG_TD) && (ch == ' '))))
							if (expectNumeric && (tag == TAG_TD)
									&& (ch >= '0') && (ch <= '9'))
								infoInt = 10 * infoInt + (ch - '0');
							else if (expectNumeric && (tag == TAG_TD)) {
								return TAG_NOTAG;
							} else
								info += ch;
					}

					break;
				default:
					break;
				}
			}
			// The data ended before the closing tag.
			if (state != 99)
				return TAG_NOTAG;
			// Steps back so the next call resumes on the '<' of the closing tag.
			pos--;
			return tag;
		}
	}

	private Sat[] sats = (Sat[]) null;

	/**
	 * A section is used only with exactly one name and one size and at least one url. A size that
	 * does not decode becomes 0.
	 */
	private void readSatData() {
		String[] vals = (String[]) null;
		String[] sections = Config.get("Linowsat", "sat");
		Vector<Sat> satVec = new Vector<Sat>();

		for (int satIdx = 0; satIdx < sections.length; satIdx++) {
			vals = Config.get(sections[satIdx], "name");
			if (vals.length == 1) {
				String satName = vals[0];
				vals = Config.get(sections[satIdx], "size");
				if (vals.length == 1) {
					int size = decode(vals[0]);
					String[] orbits = Config.get(sections[satIdx], "url");
					if (orbits.length >= 1)
						satVec.add(new Sat(satName, orbits, size));
				}
			}
		}
		sats = new Sat[satVec.size()];
		for (int i = 0; i < sats.length; i++)
			sats[i] = (Sat) satVec.get(i);
	}

	public static void main(String[] argv) {
		Display display = new Display();
		Settings s = new Settings();
		Shell shell = new Shell(display);
		Linowsat dialog = new Linowsat(shell, s, new Panel());
		dialog.open();

		shell.dispose();
		display.dispose();
	}

	public Linowsat(Shell parent, int style, Settings s, Panel p) {
		super(parent, style);
		// Works on a copy, so the caller's settings stay unchanged until loadNewSettings.
		settings = new Settings(s);
		controlPanel = p;
	}

	public Linowsat(Shell parent, Settings s, Panel p) {
		this(parent, 0, s, p);
	}

	public Object open() {
		readSatData();
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return result;
	}

	protected Object result;
	protected Shell shell;

	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE
				| SWT.APPLICATION_MODAL);
		shell.setLayout(new GridLayout());
		shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		shell.setText("Linowsat");

		Group yourProxyServerGroup = new Group(shell, SWT.NONE);
		yourProxyServerGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		yourProxyServerGroup.setText(Language.get(95));
		yourProxyServerGroup.setLayout(new GridLayout());

		Composite composite = new Composite(yourProxyServerGroup, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		composite.setLayout(new GridLayout());

		proxyText = new Text(composite, SWT.BORDER);
		proxyText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		proxyText.setEnabled(false);
		String systemProxy = System.getProperty("http.proxyHost");
		if (systemProxy == null)
			proxyText.setEnabled(false);
		else {
			proxyText.setText(systemProxy + ":"
					+ System.getProperty("http.proxyPort"));
			proxyText.setEnabled(true);
		}
		// A configured proxy overrides the system one. useProxy "1" enables the field only if it
		// is non-empty, "0" disables it, and other values keep the earlier state.
		String proxies[] = Config.get("General", "proxy");
		if (proxies.length > 0)
			proxyText.setText(proxies[0]);

		String enableProxy[] = Config.get("General", "useProxy");
		if ((enableProxy.length > 0) && (enableProxy[0].equals("1"))
				&& (proxyText.getText() != null)
				&& (proxyText.getText().length() > 0))
			proxyText.setEnabled(true);
		else if ((enableProxy.length > 0) && (enableProxy[0].equals("0")))
			proxyText.setEnabled(false);

		useNoProxyButton = new Button(composite, SWT.CHECK);
		useNoProxyButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				false, false));
		useNoProxyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				proxyText.setEnabled(!useNoProxyButton.getSelection());
			}
		});
		useNoProxyButton.setText(Language.get(96));
		useNoProxyButton.setSelection(!proxyText.getEnabled());

		Group chooseSatellitesGroup = new Group(shell, SWT.NONE);
		chooseSatellitesGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		chooseSatellitesGroup.setText(Language.get(97));
		chooseSatellitesGroup.setLayout(new GridLayout());
		for (int item = 0; item < sats.length; item++) {
			sats[item].button = new Button(chooseSatellitesGroup, SWT.CHECK);
			sats[item].button.setText(sats[item].name);
		}

		Composite buttonsComposite = new Composite(shell, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		buttonsComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				false, false));
		buttonsComposite.setLayout(gridLayout);

		Button okButton = new Button(buttonsComposite, SWT.NONE);
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				readSatsFromWeb();
			}
		});
		okButton.setText(Language.get(98));

		Button cancelButton = new Button(buttonsComposite, SWT.NONE);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Linowsat.this.shell.dispose();
			}
		});
		cancelButton.setText(Language.get(17));

		shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	private Text proxyText;
	private Button useNoProxyButton;
	private int readBytes = 0;
	private ProgressBar progressBar = null;

	private void readSatsFromWeb() {
		if (!useNoProxyButton.getSelection()) {
			String proxy = proxyText.getText();
			String port = "8080";
			// The last colon splits host and port, so "host:3128" gives port 3128. Without a colon
			// the port is 8080. These are JVM-wide settings and affect every later URL connection.
			int colon = proxy.lastIndexOf(':');
			if (colon >= 0) {
				port = proxy.substring(colon + 1);
				proxy = proxy.substring(0, colon);
			}
			System.setProperty("http.proxyHost", proxy);
			System.setProperty("http.proxyPort", port);
		}

		final Settings newSettings = new Settings(settings);

		// Counts start at zero, so the check after the download sees only what readPage added.
		newSettings.nbrChannels = 0;
		newSettings.nbrTransponders = 0;

		int expectedSize = 0;
		readBytes = 0;

		// The progress maximum is the sum of the configured sizes of the checked satellites; the
		// real byte count can differ.
		for (int i = 0; i < sats.length; i++)
			if (sats[i].button.getSelection())
				expectedSize += sats[i].expectedSize;

		Shell progressShell = new Shell(SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL);
		progressShell.setLayout(new GridLayout());
		progressShell.setText(Language.get(99));
		progressBar = new ProgressBar(progressShell, SWT.SMOOTH | SWT.HORIZONTAL);
		progressBar.setBounds(5, 5, 234, 18);
		progressBar.setMaximum(expectedSize);
		progressBar.setSelection(readBytes);
		progressShell.setSize(progressShell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		progressShell.open();
		progressShell.layout();

		// The checkbox states are copied on the UI thread, because the worker thread may not touch
		// SWT widgets.
		final boolean[] flags = new boolean[sats.length];
		for (int i = 0; i < sats.length; i++)
			flags[i] = sats[i].button.getSelection();

		Thread internetThread = new Thread() {
			public void run() {
				// A NetworkProblem ends the whole download, skipping the remaining pages and the
				// index update.
				try {
					for (int i = 0; i < sats.length; i++)
						if (flags[i])
							for (int j = 0; j < sats[i].orbits.length; j++)
								readPage(newSettings, sats[i].name,
										sats[i].orbits[j]);
					newSettings.updateIndices();
					newSettings.indexChannels(-1, -1);
				} catch (NetworkProblem np) {
				}
			}
		};

		internetThread.start();

		// Events must keep being dispatched so the progress updates queued by readPage with
		// asyncExec can run.
		while (internetThread.isAlive()) {
			if (!shell.getDisplay().readAndDispatch())
				try {
					Thread.sleep(100);
				} catch (Exception exc) {
				}
		}
		
		progressShell.dispose();
		shell.dispose();

		if (newSettings.nbrChannels + newSettings.nbrTransponders > 0)
			controlPanel.loadNewSettings(newSettings, true);
	}

	private int decode(String s) {
		try {
			int val = Integer.decode(s);
			return val;
		} catch (NumberFormatException ex) {
		}
		return 0;
	}

	private void readPage(Settings settings, String satName, String orbit)
			throws NetworkProblem {
		int satIndex = settings.findSatIndex(satName);

		if (satIndex < 0) {
			Panel.say(Language.get(100) + satName + "'");
			return;
		}

		WebData data = new WebData();

		// read data
		try {
			URL url = new URL(orbit);
			URLConnection conn = null;
			conn = url.openConnection();

			if (conn == null) {
				Panel.say(Language.get(101) + url);
				return;
			}

			conn.setDoInput(true);

			InputStream in = conn.getInputStream();
			BufferedReader input = new BufferedReader(new InputStreamReader(in));
			String line = "";

			while ((line = input.readLine()) != null) {
				// Lines are joined without separators, so the parser and patterns see one
				// continuous string.
				data.append(line);
				// Adds one per line for the line terminator that readLine strips, to approximate
				// bytes read.
				readBytes += line.length() + 1;
				shell.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!progressBar.isDisposed())
							progressBar.setSelection(readBytes);
					}
				});
			}
		} catch (IOException ex) {
			Panel.say(Language.get(102) + ex);
			throw new NetworkProblem();
		}

		// Parser to find, service, satellite, tpr data as well as
		// multiple channels

		final int INIT = 0;
		final int IN_TRANSPONDER = 1;
		int state = INIT;
		Transponder tr = null;
		int trIdx = -1;

		data.expectNumeric = false;
		boolean channelsFull = false;
		for (int tag = data.nextTag(); tag != TAG_NOTAG; tag = data.nextTag()) {
			switch (state) {
			case INIT:
				Matcher matcher = freqPattern.matcher(data.info);
				if (tag == Linowsat.TAG_H2 && matcher.find()) {
					tr = new Transponder();
					// nextTag drops '.', so a heading reading 11.778 GHz arrives as 11778 GHz and
					// gives 11778000.
					tr.setFreq(1000 * decode(matcher.group(1)));
					tr.setPol((matcher.group(2).charAt(0) == 'V') ? 0 : 1);
					// The remaining properties are matched in up to 500 raw characters after the
					// heading. For example, "27.500 MSymb" gives 1000 * 27 + 500 = 27500.
					matcher = trpPattern.matcher(data.prefetch(500));
					if (matcher.find()) {
						tr.setSymbolRate((1000 * decode(matcher.group(1)) + decode(matcher.group(2))));
						tr.setONID(decode(matcher.group(3)));
						tr.setNID(0);
						tr.setTSID(decode(matcher.group(4)));
						tr.setSatIdx(satIndex);
						// An identical transponder that already exists is reused instead of being
						// added twice.
						trIdx = settings.findIdenticalTransponderIndex(tr);
						if (trIdx < 0) {
							trIdx = settings.addTransponder(tr);
						}
					} else {
						tr = null;
					}
					state = IN_TRANSPONDER;
				}
				break;

			case IN_TRANSPONDER:
				if (tag != TAG_TD) {
					state = INIT;
					break;
				}
				// A cell that is not a service number ends the table rows; Integer.decode also
				// accepts hex.
				int service = 0;
				try {
					service = Integer.decode(data.info);
				} catch (NumberFormatException nfe) {
					state = INIT;
					break;
				}

				if (data.nextTag() != Linowsat.TAG_TD) {
					state = INIT;
					break;
				}
				String modeString = data.info;

				if (data.nextTag() != Linowsat.TAG_TD) {
					state = INIT;
					break;
				}
				String name = data.info;
				int[] vals = new int[18];
				boolean ciphered = false;
				// Reads 18 more cells. Cells 0, 4, 7, 9, 16 and 17 are parsed as numbers (0 =
				// VPID, 4 = APID, 17 = PCR), and a non-empty cell 13 marks the channel as
				// ciphered. Any missing cell returns to INIT.
				for (int i = 0; (i < 18) && (state == IN_TRANSPONDER); i++)
					if ((i == 0) || (i == 4) || (i == 7) || (i == 9)
							|| (i == 16) || (i == 17)) {
						data.expectNumeric = true;
						if (data.nextTag() == Linowsat.TAG_TD) {
							vals[i] = data.infoInt;
						} else {
							state = INIT;
						}
					} else {
						data.expectNumeric = false;
						if (data.nextTag() == Linowsat.TAG_TD) {
							if (i == 13)
								ciphered = (data.info.length() > 0);
						} else {
							state = INIT;
						}
					}
				// Cleared so that headings and text cells are collected as text again.
				data.expectNumeric = false;

				if ((state != INIT) && (trIdx >= 0)) {
					int mode;
					if (modeString.equalsIgnoreCase("TV"))
						mode = 1;
					else if (modeString.equalsIgnoreCase("Radio"))
						mode = 2;
					else
						continue;

					if (!channelsFull) {
						Channel channel = new Channel(settings);
						// A new channel without settings is taken as no room left, and no further
						// channels are created.
						if (channel.settings == null)
							channelsFull = true;
						if (!channelsFull) {
							channel.setName(name);
							channel.setSPSC(Panel.SPSCUpdate);
							channel.setMode(mode);
							if (ciphered)
								channel.setCiphered();
							channel.setService(service);
							if (Panel.SPSCUpdate) {
								channel.setVPID(vals[0]);
								channel.setPCR(vals[17]);
								channel.setAPID(vals[4]);
							} else {
								// 32767 is written for all three PIDs when SPSCUpdate is off.
								channel.setVPID(32767);
								channel.setPCR(32767);
								channel.setAPID(32767);
							}
							channel.setTrpIdx(trIdx);
							if ((controlPanel.filter == null)
									|| (controlPanel.filter.match(channel,
											true))) {

							} else
							// channel already added to settings object...
							{
								settings.nbrChannels--;
							}
						}
					}
				}
			// After a complete row, state stays IN_TRANSPONDER so the next row of the same
			// transponder is read.
			default:
				break;
			}
		}
	}
}
