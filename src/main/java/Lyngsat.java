/*
 * Builds a modal SWT dialog where the user picks satellites and their packages from the
 * configuration, downloads the HTML chart page for each picked entry, and parses its table rows
 * into transponders and channels of a new Settings object. open() calls readSatData to build the
 * Sat list, createContents to build one tab of checkboxes per satellite, and then runs the event
 * loop. The OK button calls readSatsFromWeb, which sets the proxy properties, shows a progress
 * shell and starts a worker thread that calls readPage for each checked entry. readPage loads the
 * page into a WebData buffer and walks it with nextTag, a small state machine that returns TR, TD,
 * H2 and table tags, while a column counter decides how each cell is read. The fields satIndex,
 * readBytes and skippedChannels carry state between these steps, and the result goes to the
 * control panel only when the sum of its channel and transponder counts is positive.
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
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class Lyngsat extends Dialog {

    /**
     * Built from the Settings passed to the constructor; readSatsFromWeb builds a further Settings
     * from this one, so parsing writes into that newer object and not into this field.
     */
    private Settings settings;
    /**
     * Receives the finished settings through loadNewSettings and supplies the optional channel
     * filter checked at the end of each parsed row.
     */
    private Panel controlPanel;
    
    /**
     * A page longer than this still fits, because the StringBuffer grows past its initial
     * capacity.
     */
    private static final int EXPECTEDSIZE = 2000000; // initial capacity of the page buffer
    
    //Regular expressions
	private Pattern pkgTrpPattern;
	/**
	 * Every pattern is compiled in the three-argument constructor from the first config value or a
	 * built-in default; pkgTrpPattern reads frequency, polarization, symbol rate and FEC from one
	 * cell, while this one reads only frequency and polarization.
	 */
	private Pattern trpPattern;
    /**
     * Matches two numbers joined by a hyphen, such as "27500-3" (symbol rate and FEC in column 5)
     * or "1-1001" (ONID and TSID in column 6).
     */
    private Pattern twoNbrPattern;
    /**
     * By default, a leading number followed by whitespace; group 1 is the audio PID.
     */
    private Pattern audioPattern;
	/**
	 * A transponder whose column 4 cell fails this pattern is treated as analog and its row is
	 * dropped.
	 */
	private Pattern dvbPattern;
	private Pattern dvbS2Pattern;
    /**
     * A match anywhere in a channel's column 2 cell marks the channel as HD; the default is
     * case-sensitive.
     */
    private Pattern HDTVPattern;
	/**
	 * By default any lowercase letter in a channel's column 2 cell marks the channel as ciphered.
	 */
	private Pattern CipherPattern;
    
    //Group numbers
	private int packageFreq = 1;
	/**
	 * Group indices for pkgTrpPattern: frequency 1, polarization 2, symbol rate 3, FEC 4. They fit
	 * the default pattern, so a configured pattern must keep the same group order.
	 */
	private int packagePol = 2;
	private int packageSR = 3;
	private int packageFEC = 4;
	/**
	 * Groups of trpPattern for the frequency and polarization of a transponder row.
	 */
	private int transpFreq = 1;
	private int transpPol = 2;
	/**
	 * Groups of twoNbrPattern in column 5; only the symbol rate is stored, the FEC group is
	 * printed in debug output only.
	 */
	private int transpSR = 1;
	private int transpFEC = 2;
    /**
     * Groups of twoNbrPattern in column 6 for the network and stream IDs.
     */
    private int transpONID = 1;
    private int transpTSID = 2;
	/**
	 * Group of audioPattern that holds the audio PID.
	 */
	private int channelAPID = 1;

    /**
     * Counts channels whose service ID already exists on their transponder; reset at the start of
     * each worker run and shown in console messages.
     */
    private int skippedChannels = 0;
	
	/**
	 * Set to true by main; when true, the constructor and the parser print trace lines to standard
	 * output.
	 */
	public static boolean debug = false;

	

    /**
     * Thrown by readPage after an IOException; the worker catches it without action, which also
     * skips the pages still to load and the index update.
     */
    private class NetworkProblem extends Exception {
        private static final long serialVersionUID = 1L;
        
        public NetworkProblem() {
            super();
        }
        public NetworkProblem(String message) {
            super(message);
        }
    }

    /**
     * One satellite from the config with its packages as parallel arrays of equal length: index 0
     * is the satellite page itself and 1..n are its packages. orbits holds the page URL of each
     * entry, and buttons is filled by createContents.
     */
    private class Sat {
    	
    	public String[] names;
    	public String[] orbits;
    	public String[] sections;
        public boolean[] update;
    	public int[] expectedSize;
    	Button[] buttons;
    	
    	/**
    	 * Stores the given arrays as they are and sizes buttons to the number of names.
    	 */
    	public Sat(String[] n, String[] o, String[] s, int[] expected, boolean[] upd) {
    		names = n;
    		orbits = o;
            update = upd;
            sections = s;
    		expectedSize = expected;
    		buttons = new Button[n.length];
    	}
    }
    
    /**
     * Characters that may follow '&' inside an entity name in nextTag; any other character ends
     * the entity. For "&nbsp;" the letters are accepted and the ';' ends it.
     */
    private boolean ampChar(char c) {
    	if(c >= 'A' && c <= 'Z')
    		return true;
    	if(c >= 'a' && c <= 'z')
    		return true;
    	if(c >= '0' && c <= '9')
    		return true;
    	if(c == '#')
    		return true;
    	return false;
    }
    
    /**
     * Codes returned by nextTag; TAG_NOTAG means the buffer is exhausted.
     */
    private static final int TAG_NOTAG = -1;
    private static final int TAG_TD = 0;
    private static final int TAG_H2 = 1;
    private static final int TAG_TR = 2;
    private static final int TAG_TABLE = 3;
    private static final int TAG_ENDTABLE = 4;
	/**
	 * Indexed by TAG_TD, TAG_H2 and TAG_TR to get the two letters of the matching closing tag;
	 * only TD and H2 reach the content state that uses it.
	 */
	private static final char[][] TAGS = {{'t', 'd'}, {'h', '2'}, {'t', 'r'}};
    /**
     * Holds a whole downloaded page in one buffer with a read cursor. pos starts at -1 so that the
     * first ++pos in nextTag reads index 0, and info holds the text of the last TD or H2 found.
     */
    private class WebData {
    	private StringBuffer data = new StringBuffer(EXPECTEDSIZE);
    	private int pos = -1;
        public String info;
        
        public WebData() {}
        public void append(String s) {
        	data.append(s);
        }
        /**
         * Clamps len so the result never runs past the buffer end: with pos 95 and len 10 in a
         * 100-character buffer it returns 5 characters, and it returns "" when nothing is left.
         */
        public String prefetch(int len) {
        	if(pos+len > data.length())
        		len = data.length() - pos;
        	if(len <= 0)
        		return "";
        	return data.substring(pos, pos+len);
        }
        
        //returns tag type or -1 if no more tag. For TD and H2, info contains the text inside the tag
        public int nextTag() {
        	//simple parser program, using helper variables
        	//state: 0 -> idle, 1-3 -> reading tag name, 4 -> inside opening tag, 5 -> tag content,
        	//10-14 -> table tags, 99 -> tag found
        	int state = 0;
        	
        	//Nesting of the same tag is not handled.
        	//Within a tag, skip whatever is within another tag or within &...;
        	int sub1 = 0;
            // sub1 counts open '<' of nested tags inside the cell and sub2 counts open '&'
            // entities; text is collected only while both are zero.
            int sub2 = 0;
        	// Set once the tag kind is known; stays TAG_NOTAG if the scan ends first.
        	int tag = TAG_NOTAG;
        	// Set true as soon as a '<' starts a tag and cleared when '/' follows, so state 14 can
        	// tell "<table" from "</table".
        	boolean startTable = false;
        	boolean escp = false; // escape characters in string which is not TAG
        	boolean apostr = false; // same for substring which is not tag
            
            // Cleared first so a TR or table tag returns an empty info.
            this.info = "";
        	// Each step moves the cursor first, so pos ends on the last character examined.
        	while(state != 99 && ++pos < data.length()) {
        		char ch = data.charAt(pos);
        		// Tag names are compared in lowercase so "<TD" and "<td" match alike, while ch
        		// keeps the original case for the collected text.
        		char lc = Character.toLowerCase(ch);

        		switch(state) {
        			case 0: // resting, look for opening
            			if(lc == '<')
            				state = 1;
            			break;
            		case 1: // starting tag
                        startTable = true;
            			// Only "</table" is looked for after a slash; any other closing tag falls
            			// back to the idle state via state 10.
            			if(lc == '/') {
            				state = 10;
            				break;
            			}
            			if(lc == 't') {
            				state = 2;
            				break;
            			}
            			if(lc == 'h') {
            				state = 3;
            				break;
            			}
            			// A second '<' right after the first restarts tag recognition.
            			if(lc == '<')
            				break;
            			state = 0;
                        break;
            		// After "<t": "a" goes on to the shared "table" states, "d" is a TD whose
            		// attributes are skipped next, and "r" returns TR at once without waiting for
            		// '>'.
            		case 2:
            			if(lc == 'a') {
            				state = 12;
            				break;
            			}
            			if(lc == 'd') {
            				tag = TAG_TD;
            				state = 4;
            				break;
            			}
            			if(lc == 'r') {
            				tag = TAG_TR;
            				state = 99;
            				break;
            			}
            			if(lc == '<') {
            				state = 1;
            				break;
            			}
            			state = 0;
            			break;
            		// After "<h" only "2" gives an H2; other headings are ignored.
            		case 3:
            			if(lc == '2') {
            				tag = TAG_H2;
            				state = 4;
            				break;
            			}
            			if(lc == '<') {
            				state = 1;
            				break;
            			}
            			state = 0;
            			break;
            		// Attributes of the opening tag are skipped until '>', then the content
            		// counters and flags are reset for this cell.
            		case 4: // wait for the end of the opening tag
            			if(lc == '>')
            				{
            					state = 5;
                                sub2 = 0;
                                sub1 = 0;
            					apostr = false;
            					escp = false;
            				}
                        break;
            		// Cell content: a backslash makes the next character uninterpreted, and a
            		// double quote toggles string mode in which '<', '&' and the closing tag are
            		// not recognized.
            		case 5:
            			// I'd rather not interpret anything in escape or string mode
            			if(!escp && lc == '\\') {
            				escp = true;
            				break;
            			}
            			boolean interpret = !escp;
            			escp = false;
            			if(interpret && lc == '\"')
							apostr = !apostr;
            			if(apostr)
            				interpret = false;
            			// Only a closing tag of the same kind ends the content; for a TD cell
            			// "</a>" does not, but "</TD>" does because the comparison lowercases.
            			if(interpret && lc == '<' && 
                              data.charAt(pos+1) == '/' &&
            				  Character.toLowerCase(data.charAt(pos+2)) == TAGS[tag][0] &&
            				  Character.toLowerCase(data.charAt(pos+3)) == TAGS[tag][1])
            				{
            					state = 99;
            					break;
            				}

            			// The opening '<' or '&' is counted before the collection test below, so
            			// it is never collected itself.
            			if(interpret && lc == '<')
            				sub1++;
            			else if(interpret && lc == '&')
            				sub2++;
            			else if(interpret && sub1 > 0 && lc == '>') {
            				// The '>' that closes a nested tag is dropped as well.
            				sub1--;
            				break;
            			}
            			else if(interpret && sub2 > 0 && !ampChar(lc)) {
            				sub2--;
            				break;
            			}
            			// Only characters outside nested tags and outside entities are collected,
            			// and only letters, digits, "& . ; - space" or non-ASCII. For example,
            			// `<td><a href=x>12345 V</a>&nbsp;tp 1</td>` yields info "12345 Vtp 1".
            			// The `<a>` markup and the whole "&nbsp;" entity are dropped, and there is
            			// no space between the two text runs.
            			if( (sub1 <= 0 &&
                             sub2 <= 0 &&
                             (ch > 127 ||
                              lc >= 'a' && lc <= 'z' ||
                              lc >= '0' && lc <= '9' ||
						      lc == '&' || lc == '.' || lc == ';' ||
						      lc == ' ' || lc == '-')  )
                            ) {
                            this.info += ch;
                        }
                        break;
                    // States 10 to 14 spell "table" after "</"; an opening "<ta" enters at state
                    // 12 with startTable still true.
                    case 10:
                        startTable = false;
						if(lc == 't') {
							state = 11;
							break;
						}
            			state = 0;
            			break;
                    case 11:
						if(lc == 'a') {
							state = 12;
							break;
						}
            			state = 0;
            			break;
                    case 12:
						if(lc == 'b') {
							state = 13;
							break;
						}
            			state = 0;
            			break;
                    case 13:
						if(lc == 'l') {
							state = 14;
							break;
						}
            			state = 0;
            			break;
                    case 14:
			    		if(lc == 'e') {
							// readPage does nothing with either table code beyond its debug
							// output.
							tag = startTable ? TAG_TABLE : TAG_ENDTABLE;
							state = 99;
							break;
						}
		            	state = 0;
		            	break;
                    default:
                        break;
        		}
        	}
        	// Reaching the buffer end before a tag is complete, even inside an unfinished TD,
        	// returns TAG_NOTAG and drops that partial cell.
        	if(state != 99)
        		return -1;
        	// Steps back one character so the next scan starts where this one stopped; after a TD
        	// the '<' of "</td" is read again and falls back to idle through state 10.
        	--pos;
        	return tag;
        }
    }
	

	/**
	 * Filled by readSatData each time open runs; createContents and readSatsFromWeb depend on it.
	 */
	private Sat[] sats = null;
	
	/**
	 * For each section listed under the "sat" key, needs exactly one name, url and size value, or
	 * the satellite is skipped; then does the same for each section under "pkg". One bad package
	 * drops the whole satellite, and a satellite with 2 packages gets arrays of length 3.
	 */
	private void readSatData() {
		String[] vals = (String[]) null;
		String[] satSections = Config.get("Lyngsat", "sat");
		Vector<Sat> satVec = new Vector<Sat>();
			for(int satIdx = 0; satIdx < satSections.length; ++satIdx) {
				vals = Config.get(satSections[satIdx], "name");
				if(vals.length != 1)
					continue;
				String satName = vals[0];
				String[] pkgNames = Config.get(satSections[satIdx], "pkg");
				int nbrPkgs = pkgNames.length;
				String[] names = new String[nbrPkgs + 1];
                String[] sectionNames = new String[nbrPkgs + 1];
				String[] urls = new String[nbrPkgs + 1];
                boolean[] update = new boolean[nbrPkgs + 1];
				int[] sizes = new int[nbrPkgs + 1];
				names[0] = satName;
                sectionNames[0] = satSections[satIdx];
				vals = Config.get(satSections[satIdx], "url");
				if(vals.length != 1)
					continue;
				urls[0] = vals[0];

                vals = Config.get(satSections[satIdx], "update");
                // A missing update key leaves the entry unchecked, as does any value other than
                // "1".
                update[0] = vals.length == 0 ? false : vals[0].equals("1");
				vals = Config.get(satSections[satIdx], "size");
				if(vals.length != 1)
					continue;
				// decode turns an invalid size into 0, which then adds nothing to the progress
				// estimate.
				sizes[0] = decode(vals[0]);
				int pkgIdx;
                // An early break leaves pkgIdx at or below nbrPkgs, which the check after the loop
                // uses to drop the satellite.
                for(pkgIdx = 1; pkgIdx <= nbrPkgs; ++pkgIdx) {
                    String pkgSection = pkgNames[pkgIdx-1];
                    sectionNames[pkgIdx] = pkgSection;
                    vals = Config.get(pkgSection, "name");
    				if(vals.length != 1)
    					break;
					names[pkgIdx] = vals[0];
    				vals = Config.get(pkgSection, "url");
    				if(vals.length != 1)
    					break;
					urls[pkgIdx] = vals[0];
                    vals = Config.get(pkgSection, "update");
                    update[pkgIdx] = vals.length == 0 ? false : vals[0].equals("1");
    				vals = Config.get(pkgSection, "size");
    				if(vals.length != 1)
    					break;
    				sizes[pkgIdx] = decode(vals[0]);
                }
                if(pkgIdx <= nbrPkgs)
    				continue;
                satVec.add(new Sat(names, urls, sectionNames, sizes, update));
            }
        // Copies the Vector into the array in the same order as the config lists the sections.
        sats = new Sat[satVec.size()];
        for(int i = 0; i < sats.length; ++i)
        	sats[i] = satVec.get(i);
	}
    
    /**
     * Standalone launcher: reads config.ini, turns on debug output, and opens the dialog over a
     * hidden shell with a default-constructed Settings and a new Panel, disposing both after open
     * returns.
     */
    public static void main(String[] argv) {
		Config.read("config.ini");
		debug = true;
        Display display = new Display ();
        Settings s = new Settings();
		Shell null_shell = new Shell (display);
		Lyngsat dialog = new Lyngsat(null_shell,s, new Panel());
		dialog.open();
		null_shell.dispose();
        display.dispose();
    }
 
    /**
     * The pattern fields are compiled only in the three-argument constructor below.
     */
    public Lyngsat(Shell parent, int style, Settings s, Panel p) {
        super(parent, style);
        settings = new Settings(s);
        controlPanel = p;
    }
 
    /**
     * Compiles each pattern from its config key or a default; the package, transponder, DVB and
     * DVB-S2 patterns ignore case, the others do not.
     */
    public Lyngsat(Shell parent, Settings s, Panel p) {
        this(parent, 0, s, p);

		// Cell text has already lost '/' in nextTag, so "11054 H SR 27500 FEC 3/4" arrives as "FEC
		// 34" and the default pattern gives 11054, H, 27500 and 3.
		String[] vals = Config.get("Lyngsat", "PatternPackage");
		if(vals.length > 0)
			pkgTrpPattern = Pattern.compile(vals[0], Pattern.CASE_INSENSITIVE);
		else
			pkgTrpPattern = Pattern.compile("^(\\d\\d\\d\\d\\d)\\s+(V|H).*SR\\s+(\\d+).*FEC\\s*(\\d)", Pattern.CASE_INSENSITIVE);
		vals = Config.get("Lyngsat", "PatternTransponder");
		if(vals.length > 0)
			trpPattern = Pattern.compile(vals[0], Pattern.CASE_INSENSITIVE);
		else
			trpPattern = Pattern.compile("^(\\d\\d\\d\\d\\d)\\s+(V|H)", Pattern.CASE_INSENSITIVE);
		vals = Config.get("Lyngsat", "PatternDoubleNumber");
		if(vals.length > 0)
			twoNbrPattern = Pattern.compile(vals[0]);
		else
			twoNbrPattern = Pattern.compile("^(\\d+)-(\\d+)\\s*$");
		vals = Config.get("Lyngsat", "PatternAudio");
		if(vals.length > 0)
			audioPattern = Pattern.compile(vals[0]);
		else
			audioPattern = Pattern.compile("^(\\d+)\\s+");
		vals = Config.get("Lyngsat", "PatternDVB");
		if(vals.length > 0)
			dvbPattern = Pattern.compile(vals[0], Pattern.CASE_INSENSITIVE);
		else
			dvbPattern = Pattern.compile("^DVB", Pattern.CASE_INSENSITIVE);
		vals = Config.get("Lyngsat", "PatternDVBS2");
		if(vals.length > 0)
			dvbS2Pattern = Pattern.compile(vals[0], Pattern.CASE_INSENSITIVE);
		else
			dvbS2Pattern = Pattern.compile("^DVB-S2", Pattern.CASE_INSENSITIVE);
		vals = Config.get("Lyngsat", "PatternHDTV");
		if(vals.length > 0)
			HDTVPattern = Pattern.compile(vals[0]);
		else
			HDTVPattern = Pattern.compile("HD");
		vals = Config.get("Lyngsat", "PatternCipher");
		if(vals.length > 0)
			CipherPattern = Pattern.compile(vals[0]);
		else
			CipherPattern = Pattern.compile("[a-z]");
        
        if(debug) {
            System.out.println("Pattern package:     "+pkgTrpPattern.toString());
            System.out.println("Pattern transponder: "+trpPattern.toString());
            System.out.println("Pattern twoNumber:   "+twoNbrPattern.toString());
            System.out.println("Pattern audio:       "+audioPattern.toString());
            System.out.println("Pattern DVB:         "+dvbPattern.toString());
            System.out.println("Pattern DVB-S2:      "+dvbS2Pattern.toString());
            System.out.println("Pattern HDTV:        "+HDTVPattern.toString());
            System.out.println("Pattern cipher:      "+CipherPattern.toString());
        }
    }
	
    /**
     * Opens the dialog and blocks until it is closed.
     */
    public Object open() 
    {
		// The satellite list is read before the widgets are built, because createContents makes
		// one tab per entry of sats.
		readSatData();
        createContents();
        shell.open();
        shell.layout();
        Display display = getParent().getDisplay();
        // The loop ends when the shell is disposed, either by Cancel or at the end of
        // readSatsFromWeb.
        while (!shell.isDisposed()) 
        {
            if (!display.readAndDispatch()) 
        	{
        		display.sleep();
        	}
        }
        return result;
    }
 
    /**
     * Creates the dialog's contents
     *
     */
    protected void createContents() 
    {
        // A modal, resizable dialog shell; its grid holds the proxy group, the satellite tabs and
        // the button row.
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
        GridLayout grLay = new GridLayout();
        shell.setLayout(grLay);
        shell.setText("Lyngsat");
        
        
        Group yourProxyServerGroup = new Group(shell, SWT.NONE);
        yourProxyServerGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        yourProxyServerGroup.setText(Language.get(95));
        yourProxyServerGroup.setLayout(new GridLayout());
        
        Composite composite = new Composite(yourProxyServerGroup, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        composite.setLayout(new GridLayout());
        
        
        proxyText = new Text(composite, SWT.BORDER);
        proxyText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The proxy text starts disabled and is enabled only when the JVM already has
        // http.proxyHost, in which case it shows that host and port.
        proxyText.setEnabled(false);
		//default proxy is what systems give us
		String systemProxy = System.getProperty("http.proxyHost");
		if( systemProxy == null )
		{
			proxyText.setEnabled(false);
		}
		else
		{
			proxyText.setText(systemProxy + ":" +System.getProperty("http.proxyPort"));
    	  proxyText.setEnabled(true);
        }
		
		//our input file could give us a proxy
		String[] proxies = Config.get("General", "proxy");
		// A configured proxy replaces the system value in the text but does not change whether the
		// field is enabled.
		if(proxies.length > 0)
			proxyText.setText(proxies[0]);
		
		//our input file could say that we should / should not use proxy
		String[] enableProxy = Config.get("General", "useProxy");
    	  // useProxy "1" enables the field only when its text is not empty, "0" always disables
    	  // it, and any other value leaves the state as it is.
    	  if(enableProxy.length > 0 && enableProxy[0].equals("1") && proxyText.getText() != null && proxyText.getText().length() > 0)
    		  proxyText.setEnabled(true);
    	  else if(enableProxy.length > 0 && enableProxy[0].equals("0"))
    		  proxyText.setEnabled(false);
 
    	  // Checked means no proxy is set; toggling it enables or disables the proxy text.
    	  useNoProxyButton = new Button(composite, SWT.CHECK);
    	  useNoProxyButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));  
    	  useNoProxyButton.addSelectionListener(new SelectionAdapter() 
        {
        public void widgetSelected(SelectionEvent e)
        {
          proxyText.setEnabled(!useNoProxyButton.getSelection());
        }
    	  });
        useNoProxyButton.setText(Language.get(96));
        // Starts as the inverse of the field's enabled state, so an enabled proxy starts
        // unchecked.
        useNoProxyButton.setSelection(!proxyText.getEnabled());
        
        Group chooseSatellitesAndGroup = new Group(shell, SWT.NONE);
        chooseSatellitesAndGroup.setText(Language.get(103));
        chooseSatellitesAndGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout tabLayout = new GridLayout();
        chooseSatellitesAndGroup.setLayout(tabLayout);
 
        TabFolder tabFolder = new TabFolder(chooseSatellitesAndGroup, SWT.NONE);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        // One tab per satellite with one checkbox per entry, preset from the update flags of the
        // config.
        for(int sat = 0; sat < sats.length; ++sat) {
        TabItem satTab = new TabItem(tabFolder, SWT.NONE);
  		satTab.setText(sats[sat].names[0]);

        Composite tabComposite = new Composite(tabFolder, SWT.NONE);
        
        RowLayout userLayout = new RowLayout(SWT.VERTICAL);
        tabComposite.setLayout(userLayout);
  		
        satTab.setControl(tabComposite);


  		for(int item = 0; item < sats[sat].names.length; ++item){
    		sats[sat].buttons[item] = new Button(tabComposite, SWT.CHECK);
    		sats[sat].buttons[item].setText(sats[sat].names[item]);
            sats[sat].buttons[item].setSelection(sats[sat].update[item]);
            // Checking a package also checks its satellite, and unchecking the satellite unchecks
            // every package; since setSelection fires no selection event in SWT, these listeners
            // do not set each other off.
            if(item > 0) {
                // keep package selections consistent with their satellite
                Button thisButton = sats[sat].buttons[item];
                Button satButton = sats[sat].buttons[0];
                thisButton.addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e)
                    {
                        if( thisButton.getSelection() )
                            satButton.setSelection(true);
                    }
                } );
                satButton.addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e)
                    {
                        if( !satButton.getSelection() )
                            thisButton.setSelection(false);
                    }
                } );
            }
  		}
        }
		
        Composite buttonsComposite = new Composite(shell, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        buttonsComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        buttonsComposite.setLayout(gridLayout);
        
        Button okButton = new Button(buttonsComposite, SWT.NONE);
        okButton.addSelectionListener(new SelectionAdapter() 
        {
        public void widgetSelected(SelectionEvent e)
        {
            // Runs on the UI thread and returns only after every download and parse has ended.
            readSatsFromWeb();
        }
        });
        okButton.setText(Language.get(98));
        
        Button cancelButton = new Button(buttonsComposite, SWT.NONE);
        cancelButton.addSelectionListener(new SelectionAdapter() 
        {
        public void widgetSelected(SelectionEvent e)
        {
            // Disposing the shell ends the event loop in open.
            shell.dispose();
        }
        });
        cancelButton.setText(Language.get(17));
 
        
        // Set the shell size based upon the size calculated
        shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
    }
    
	/**
	 * Characters read in this run over all pages, counting one extra per line for the stripped
	 * newline; written by the worker and read by the progress updates.
	 */
	private int readBytes = 0;
	private ProgressBar progressBar = null;

	private void readSatsFromWeb()
	{

        // A text of "host:3128" sets host and port from the last colon; without a colon the port
        // is 8080. When no proxy is chosen, existing system properties are left unchanged.
        if(!useNoProxyButton.getSelection())
		{
			String proxy = proxyText.getText();
			String port = "8080";
			int colon = proxy.lastIndexOf(':');
			if(colon >= 0)
			{
				port = proxy.substring(colon + 1);
				proxy = proxy.substring(0, colon);
			}
			System.setProperty("http.proxyHost", proxy);
			System.setProperty("http.proxyPort", port);
		}

        // Counts are zeroed so that the positive-sum test at the end counts only what readPage
        // adds in this run.
        final Settings newSettings = new Settings(this.settings);
        newSettings.nbrChannels = 0;
        newSettings.nbrTransponders = 0;

        //Calculate estimated in size for progress bar
        int expectedSize = 0;

		// The estimate sums the page sizes that earlier downloads saved in the config for the
		// checked entries, e.g. 150000 plus 90000 gives a maximum of 240000.
		readBytes = 0;
		for(int i = 0; i < sats.length; ++i)
			for(int j = 0; j < sats[i].names.length; ++j)
				if(sats[i].buttons[j].getSelection())
					expectedSize += sats[i].expectedSize[j];

		final Shell updateShell = new Shell(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		updateShell.setLayout(new GridLayout());
		updateShell.setText(Language.get(99));
		progressBar = new ProgressBar(updateShell, SWT.SMOOTH | SWT.HORIZONTAL);
        progressBar.setBounds(5, 5, 234, 18);
        progressBar.setMaximum(expectedSize);
        progressBar.setSelection(readBytes);
   		updateShell.setSize(updateShell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		updateShell.open();
		updateShell.layout();

        // Checkbox states are copied into a plain array because SWT widgets may only be touched
        // from the UI thread, and the worker reads this array instead.
        int maxOrbits = 0;
        for(int i = 0; i < sats.length; ++i)
            if(sats[i].names.length > maxOrbits)
                maxOrbits = sats[i].names.length;
        final boolean[][] flags = new boolean[sats.length][maxOrbits];
        for(int i = 0; i < sats.length; ++i)
            for(int j = 0; j < sats[i].names.length; ++j)
                flags[i][j] = sats[i].buttons[j].getSelection();

        // Loads every flagged entry in tab order, passing the package name as default provider and
        // null for a satellite's own page, then rebuilds the indices once all pages are parsed.
        Thread internetThread = new Thread() {
            public void run() {
                try {
                    skippedChannels = 0;
                    for(int i = 0; i < sats.length; ++i)
                        for(int j = 0; j < sats[i].names.length; ++j)
                            if(flags[i][j])
                                readPage(newSettings, sats[i].names[0], sats[i].orbits[j],
                                         j==0 ? null : sats[i].names[j],
                                         sats[i].sections[j]);

                    newSettings.updateIndices();
                    newSettings.indexChannels(-1, -1);

                } catch( NetworkProblem np) {}
            }
        };
        internetThread.start();

        // Keeps dispatching UI events so the progress updates posted by the worker run, sleeping
        // 100 ms whenever the queue is empty.
        while( internetThread.isAlive() ) {
			if(!shell.getDisplay().readAndDispatch())
                try {
                    Thread.sleep(100);
                } catch(Exception e) {}
		}
        
		// Both shells close whether or not any page loaded.
		updateShell.dispose();
        shell.dispose();

		// Settings with no channel and no transponder from this run are dropped.
		if(newSettings.nbrChannels + newSettings.nbrTransponders > 0) {
            newSettings.removeEmptyProviders();
        	controlPanel.loadNewSettings(newSettings, true);
        }
	}

    
    /**
     * The frequency group is multiplied by 1000, so "11054" becomes 11054000, and the satellite
     * index comes from the satIndex field that readPage sets before parsing.
     */
    private Transponder parseTransponder(Matcher matcher, int groupFreq, int groupPol) {
        Transponder tr;
        tr = new Transponder();
        tr.setFreq(Integer.decode(matcher.group(groupFreq)).intValue() * 1000);
        // A 'V' in either case maps to 0; any other polarization character maps to 1.
        tr.setPol( (Character.toUpperCase(matcher.group(groupPol).charAt(0)) == 'V') ? 0 : 1);
        tr.setSatIdx(satIndex);
        return tr;
    }
    
	/**
	 * Integer.decode also accepts "0x" hex and leading-zero octal forms; "27500" gives 27500 and
	 * "abc" gives 0.
	 */
	private int decode(String s) {
		try{
			return Integer.decode(s).intValue();
		} catch (NumberFormatException ox) {
			if(debug)
				System.out.println("Integer decode problem in lyngsat (will return 0): '"+s+"'");
			return 0;
		}
	}
    
	
    /**
     * Set by readPage and read by parseTransponder, so both must run on the same thread in that
     * order.
     */
    private int satIndex = 0;
    
	/**
	 * Loads one chart page into a WebData buffer and walks its rows. Transponder rows are added to
	 * settings only from satellite pages through column 6; package pages only look up stored
	 * transponders and attach channels to them.
	 */
	private void readPage(Settings settings, String satName, String orbit, String defaultProvider, String sectionName) throws NetworkProblem{
		WebData data;
		
		satIndex = 0;
        final String[] skips = Config.get("General", "skipChannels");
        final boolean skipChannels = (skips.length > 0 && skips[0].equals("1"));
        // An unknown satellite name shows a message and skips this page without an exception, so
        // the remaining pages still load.
        satIndex = settings.findSatIndex(satName);
        if(satIndex < 0) {
            Panel.say(Language.get(100)+satName);
            return;
        }
        if(debug)
            System.out.println("Sat "+satName+", index "+satIndex+": "+orbit);
		
		// Each page gets its own buffer, so the parser cursor starts fresh.
		data = new WebData();

		int totalSize=0;
		try{
			String lyngsatURL =orbit;
			URL url = new URL(lyngsatURL);
			URLConnection conn = (URLConnection)null;
			conn = url.openConnection();
			if(conn == null){
				Panel.say(Language.get(101) + url);
				return;
            }
			conn.setDoInput(true);
			InputStream in = conn.getInputStream();
            
			BufferedReader input = new BufferedReader(new InputStreamReader(in));
			String line = "";
			// Lines are joined without a separator, so a tag split across lines still parses, but
			// text at a line break joins the next word.
			while ((line = input.readLine()) != null) 
			{
				data.append(line);
				readBytes += line.length()+1;
				totalSize += line.length()+1;
                // Posts one progress update per line, since the progress bar may only be set on
                // the UI thread.
                shell.getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        if(!progressBar.isDisposed())
                            progressBar.setSelection(readBytes);
                    }
                });
			}
		} catch(IOException e) {
			Panel.say(Language.get(102) + e);
            throw new NetworkProblem();
        }

		// The page length is saved as the next progress estimate for this entry.
		Config.set(sectionName, "size", ""+totalSize);

        //Parse the table rows cell by cell
        
		Transponder tr = null;
        int trIdx = -1;
		int column = -1;

        final int INIT        = 0;
        final int CHANNEL     = 1;
        final int TRANSPONDER = 2;
        int state = INIT;

        boolean skipRestOfLine = false;
        
        Matcher matcher = (Matcher)null;
        Channel channel = null;
        
        // Once set, every later channel row of this page is skipped.
        boolean channelsFull = false;
		// For package pages this is the package name; for satellite pages it is the provider from
		// column 2 of the transponder row.
		String transponderProvider = null;
		
        int tag;
        while ( (tag = data.nextTag()) != Lyngsat.TAG_NOTAG ) {

            // A new row resets the column, the skip flag and the current channel, while tr and
            // trIdx carry over to the channel rows below.
            if( tag == TAG_TR ) { // start new row
                column = 0;
                skipRestOfLine = false;
                channel = null;
            }

            if(debug)
                System.out.println("C"+(column+1)+", tag " + (tag==TAG_H2?"H2":tag==TAG_TR?"TR":"TD") + ": <" + data.info + ">");

            if(skipRestOfLine)
                continue;

			// Empty first cells and every H2 are ignored; later cells are read even when empty.
			if(tag == TAG_TD && (column !=0 || (!(data.info == null) && data.info.length() != 0))){

                switch(column) {
					case 0:
						// try "package" at the first data cell in "Freq Tp" column
						matcher = pkgTrpPattern.matcher(data.info);
						if(matcher.find()) {
							transponderProvider = defaultProvider;
							tr = parseTransponder(matcher, packageFreq, packagePol);
                        	tr.setSymbolRate(decode(matcher.group(packageSR)));
                        	// FEC 9 or a symbol rate above 27500 is taken as DVB-S2: SR 30000 FEC
                        	// 2 gives DVB-S2, SR 27500 FEC 3 gives DVB-S.
                        	tr.setDVBS2( (decode(matcher.group(packageFEC)) == 9) || (tr.getSymbolRate() > 27500) );
                        	trIdx = settings.findSuitableTransponderIndex(tr);

							if(trIdx < 0) {
                            	// try again with the opposite DVB-S2 flag
                            	tr.setDVBS2(tr.getDVBS2() ? false : true);
                            	trIdx = settings.findSuitableTransponderIndex(tr);
                        		if(trIdx < 0) {
									// transponder not found, so no channels are added to it
									tr = null;
								}													 
                            }

							// A found transponder is replaced by the instance held in settings, so
							// channels attach to the stored one.
							if(trIdx>=0) // ok, we can pick up suitable transponder from the tp data (not from channels)
								tr = settings.getTransponderAt(trIdx);

							if(debug && tr != null) {
								System.out.println("============================");
								System.out.println("  Package Transponder "+tr.getFreqPol()+(tr.getDVBS2()?"(DVB-S2)":"(DVB-S)")+"  <"+data.info+">");
							}

						} else {
							//try "transponder" (actually "Freq Tp" col ..)
							matcher = trpPattern.matcher(data.info);
							if(matcher.find()) {
								transponderProvider = null;
                            	tr = parseTransponder(matcher, transpFreq, transpPol);
                            	// Marks the row as a transponder; column moves to 1 here and the
                            	// next cell is then skipped by case 1.
                            	state = 2;
								column++;  // last and only data cell in this column

								// trIdx stays -1 until column 6 stores the transponder, so channel
								// rows under a transponder that never gets stored are skipped by
								// the check below.
								trIdx = -1; // no need to try finding a match

								if(debug) {
									System.out.println("============================");
									System.out.println("  Non-package Transponder "+tr.getFreqPol()+"  <"+data.info+">");
								}

							} else if(data.info.indexOf("Lyngemark Satellite") >= 0) {
                                if(debug)
                                    System.out.println("no data line, skipping rest of line");
                                skipRestOfLine = true;
								// go back to fetching next table row
                                
							} else if(data.info.indexOf("this satellite chart") >= 0 || data.info.indexOf("this package chart") >= 0 || data.info.indexOf("codes on this") >= 0) {
                                if(debug)
									System.out.println("end of table detected");
                                return;
							} else if(trIdx == -1 || data.info.equalsIgnoreCase("Freq.Tp") || data.info.equalsIgnoreCase("FreqTp") || data.info.indexOf("last updated") > 0) {
								if(debug)
									System.out.println("header/footer line detected or analog transponder, skipping rest of line");
								skipRestOfLine = true;
								// go back to fetching next table row
                            } else {
								// channel name cell
								state = CHANNEL;
								// Channel rows are kept only under a stored transponder and while
								// channels can still be created.
								if (tr == null || trIdx<0 || ( channelsFull ) ) {
                                    skipRestOfLine = true;
									// go back to fetching next table row
									break;
								}

 		                       	// A Channel whose settings field comes back null sets
 		                       	// channelsFull.
 		                       	channel = new Channel(settings);
                                if(channel.settings == null) channelsFull = true;
                                if(channelsFull) {
                                    skipRestOfLine = true;
                                    break;
                                }
       		                 	channel.setName(data.info);

								// Package channels get the package as provider, found by name or
								// created; an index below 0 falls back to 0.
								if(transponderProvider != null) {
			        	     	   	int provIdx = settings.findProvIndex(transponderProvider);
									if(provIdx < 0)
										provIdx = new Provider(settings, transponderProvider).index;
									if(provIdx < 0)
										provIdx = 0;
                	                channel.setProviderIdx(provIdx);
								}

                        		// When Panel.SPSCUpdate is false, PIDs read later are replaced by
                        		// AUTOPID and the PCR is set to AUTOPID here.
                        		channel.setSPSC( Panel.SPSCUpdate );
                        		if( ! Panel.SPSCUpdate )
                            		channel.setPCR( Channel.AUTOPID );
								if( debug ) {
									System.out.println("----------------------------");
									System.out.println("  Channelname: <"+data.info+">");
								}
								// Column moves to 1, so the next cell is skipped by case 1 and
								// column 2 comes after it.
								channel.setTrpIdx( trIdx );
                        		column++;
							}
                        }
					break;
					case 1:
						column++;
					break;
					case 2:
						// HD/encryption for channels, provider name for transponders
						if( state == CHANNEL && data.info != null && data.info.length() > 0) {
                            matcher = HDTVPattern.matcher(data.info);
                            if(matcher.find()) {
                                channel.setHD(true);
                                if(debug)
                                    System.out.println("  ==> HD channel");
                            }
                            matcher = CipherPattern.matcher(data.info);
                            if(matcher.find()) {
                                channel.setCiphered();
                                if(debug)
                                    System.out.println("  ==> encryption: <"+data.info+">");
                            }
						}
						
						if( state == TRANSPONDER ) {
                			transponderProvider = new String(data.info);
							if( debug ) {
								System.out.println("  ==> provider = <"+data.info+">");
							}
						}
						column++;
					break;
					// A service of 0 or one already used on the transponder marks the channel; it
					// is removed only when the config key skipChannels is "1", and otherwise kept.
					// Removal decrements settings.nbrChannels and skips the rest of the row.
					case 3:
						//Service ID
                   		if( state == CHANNEL ) {
                            boolean skipit = false;
                            int service = decode(data.info);

                            if( service == 0 ) {
                                System.out.println("skipped "+skippedChannels+": "+settings.nbrChannels+"-"+channel+" (service is 0)");
                                skipit = true;
                            }

                            int otherIdx = tr.findService(service);
                            if( otherIdx >= 0 ) {
                                // Only duplicates raise skippedChannels; a zero service does not.
                                ++skippedChannels;
                                System.out.println("Skipped "+skippedChannels+": "+settings.nbrChannels+"-"+channel+" and "+(otherIdx+1)+"-"+settings.getChannelAt(otherIdx));
                                skipit = true;
                            }

                            if( skipChannels && skipit ) {
                                --settings.nbrChannels;
                                channel =null;
                                skipRestOfLine = true;
                                break;
                            }
                            channel.setService( service );
							if( debug ) {
								System.out.println("  ==> service = <"+data.info+">");
							}
						}
						column++;
					break;
					// For channels, a cell like "1234 eng" matches audioPattern and makes a radio
					// channel with APID 1234, while a bare "512" does not match and gives a TV
					// channel with VPID 512. An empty cell marks radio and waits for column 5.
					case 4:
						// VPID (or PCR or nothing)
                		if( state == CHANNEL ) {
	                        matcher = audioPattern.matcher(data.info);
	                        if(matcher.find()) {
								if(debug)
									System.out.println("  ==> Radio channel (will skip rest of line), APID = <"+data.info+">");
	                         	if( Panel.SPSCUpdate )
    	                               channel.setAPID( decode(matcher.group(channelAPID)) );
        	                    else
            	                   channel.setAPID( Channel.AUTOPID );
                	            channel.setMode( 2 ); // radio
								//That should be it for a radio channel
	                            skipRestOfLine = true;
    	                    } else if(data.info == null || data.info.length() == 0) {
								if(debug)
									System.out.println("  ==> Missing VPID, must be radio - hope APID will follow");
								channel.setMode( 2 ); // radio
							} else {
								//Must be TV then
								if(debug)
									System.out.println("  ==> TV channel, VPID/PCR = <"+data.info+">");
								int vpid =  decode(data.info);
                				if( Panel.SPSCUpdate )
                            		channel.setVPID( vpid );
                				else
                            		channel.setVPID( Channel.AUTOPID );
							}
						}
						// For transponders, a non-DVB cell skips the row and leaves trIdx at -1,
						// so its channels are dropped too.
						if(state == TRANSPONDER) {
            				if( ! dvbPattern.matcher(data.info).find() ) {
								if(debug)
									System.out.println("  ==> analog transponder, skip rest of line and channels in it");
                            	skipRestOfLine = true;
							} else if( dvbS2Pattern.matcher(data.info).find() ) {
								if(debug)
									System.out.println("  ==> DVB-S2 transponder");
								tr.setDVBS2(true);
							} else {
								if(debug)
									System.out.println("  ==> DVB-S transponder");
							}
						}
						column++;
					break;
					case 5:
						//APID (incl. mono/stereo marker)
                		if( state == CHANNEL ) {
	                        matcher = audioPattern.matcher(data.info);
	                        if(matcher.find()) {
	                           if(debug)
									System.out.println("  ==> APID = <"+data.info+">");
	                         	if( Panel.SPSCUpdate )
    	                               channel.setAPID( decode(matcher.group(channelAPID)) );
        	                    else
            	                   channel.setAPID( Channel.AUTOPID );
    	                    } else {
								if( Panel.SPSCUpdate )
									channel.setAPID( 0 );
								else
									channel.setAPID( Channel.AUTOPID );
								if(debug)
									System.out.println("  ==> PROBLEM: no APID given... maybe it's a radio channel?");
							}
							skipRestOfLine = true;
						}
						// A symbol rate cell that does not match twoNbrPattern ends the row before
						// column 6, so the transponder is never stored.
						if( state == TRANSPONDER ) {
    	                    matcher = twoNbrPattern.matcher(data.info);
        	                if(matcher.find()) {
								if(debug)
									System.out.println("  ==> <"+data.info+">, symbol rate = "+matcher.group(transpSR)+", FEC = "+matcher.group(transpFEC));
    	                        tr.setSymbolRate( decode(matcher.group(transpSR)) );
            	            } else
								skipRestOfLine = true;
						}
						column++;
						break;
					case 6:
						//ONID and TSID
						if( state == TRANSPONDER ) {
							matcher = twoNbrPattern.matcher(data.info);
							if(matcher.find()) {
								if(debug)
									System.out.println("  ==> <"+data.info+">, ONID = " + matcher.group(transpONID) + ", TSID = " + matcher.group(transpTSID));
								tr.setONID( decode(matcher.group(transpONID)) );
                                tr.setNID( 0 );
								tr.setTSID( decode(matcher.group(transpTSID)) );
								
								trIdx = settings.findIdenticalTransponderIndex(tr);
								if(trIdx < 0) {
									trIdx=settings.addTransponder(tr);
								}
								// A page that repeats a known transponder uses the stored one, which
								// belongs to settings as the channel rows need.
								tr = settings.getTransponderAt(trIdx);
							}
							skipRestOfLine = true;
						}
						break;
					default:
					break;
				}
                if(debug && skipRestOfLine && channel != null)
                    System.out.println((channel.getMode() == 1 ? "TV " : "Radio ")+channel.getName()+(channel.isCiphered() ? "(ciphered)" : "")+" VPID "+channel.getVPID()+
                                       " APID "+channel.getAPID()+" at "+channel.getTransponder().getFreqPol()+
                                       ", TSID "+channel.getTransponder().getTSID());

                // Only rows that set skipRestOfLine reach this check, and the flag makes later
                // cells skip, so each channel is tested once; one that fails the filter is removed
                // by decrementing settings.nbrChannels.
                if(skipRestOfLine && channel != null && controlPanel.filter != null)
                    if(!controlPanel.filter.match(channel, true)) {
                        --settings.nbrChannels;
                        if(debug)
                            System.out.println("Channel ignored because it doesn't match filter");
                    }

            }


        }
    }

    /**
     * Holds "host:port", split at the last colon by readSatsFromWeb.
     */
    private Text proxyText;

    /**
     * Whether we will use proxy config
     */
    private Button useNoProxyButton;

    /**
     * Result returned by open()
     */
    protected Object result;

    /**
     * The handle to the dialog
     */
    protected Shell shell;

}
