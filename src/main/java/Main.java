/*
 * Starts the program: reads config.ini, applies its General options to static settings of other
 * classes, then creates the SWT display and shared colours, runs the main panel and frees both
 * afterwards. Config.read must come first, since every option is looked up through Config.get.
 */
import org.eclipse.swt.widgets.Display;

//-----------------------------------------------------------------------

public class Main {

	//-----------------------------------------------------------------------

	private static int decode (String [] s) {
		// Uses only the first value; negative or unparsable values become 0, so a bad option sets
		// its target to 0.
		try {
			int val = Integer.decode (s[0]);
			if (val < 0)
				val = 0;
			return val;
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	//-----------------------------------------------------------------------

	public static void main (String[] argv) {
	    
		// read some preferences ...
		
		Config.read ("config.ini");
		
		// Each option is applied only when present, so absent ones keep the defaults in their
		// classes.
		String [] vals = Config.get ("General", "language");
		if (vals.length > 0)
			Language.setLanguage (decode (vals));
		
		vals = Config.get ("General", "pixelsBelow");
		if (vals.length > 0)
			ChannelTable.spaceBelowTables = decode (vals);
		vals = Config.get ("General", "linesBelow");
		if (vals.length > 0)
			ChannelTable.linesBelowTable = decode (vals);
		vals = Config.get ("General", "tableWidth");
		if (vals.length > 0)
			ChannelTable.tableWidth = decode (vals);
		vals = Config.get ("General", "posWidth");
		if (vals.length > 0)
			ChannelTable.posWidth = decode (vals);
		vals = Config.get ("General", "scrollDelay");
		if (vals.length > 0)
			ChannelTable.SCROLLDELAY = decode (vals);
		
		vals = Config.get ("General", "channelFormat");
		if (vals.length > 0)
			Channel.stringFormat = decode (vals);
		
		vals = Config.get ("General", "debugSave");
		// Only the value 1 switches a debug flag on.
		if (vals.length > 0)
			Settings.debugSave = decode (vals) == 1;
		vals = Config.get ("General", "debugLyngsat");
		if (vals.length > 0)
			Lyngsat.debug = decode (vals) == 1;
		
		vals = Config.get ("Lyngsat", "PatternPkg");
		if (vals.length > 0){
			System.out.println(vals[0] + "\n");
		}

		
		Display display = new Display ();
		// Colours need a live Display, so they are made after it and disposed before it.
		MyColors.create (display);

		Panel panel = new Panel ();
		// Returns when the panel's event loop ends.
		panel.open (argv);             // gui loop
		
		MyColors.dispose ();
		display.dispose ();
	}
	
	//-----------------------------------------------------------------------

}
