import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.widgets.Shell;

/**
 * <p>A filter definition.</p>
 * 
 * <p>Filters can contain multiple facets of their own, they can
 * come into an 'active' or 'inactive' state.
 * 
 * If the filter is active, the requested settings are applied.
 * if it is inactive, all channels match.
 *  
 *
 */
public class MyFilter {

	/** Channel name search pattern */
	private String origChannelPattern;
	
	/** compiled pattern matcher */
	private Pattern channelPattern;
	
	/** Provider name search pattern */
	private String origProviderPattern;
	
	/** compiled pattern matcher */
	private Pattern providerPattern;
	
	/** Default satellite, if null, all satellites match */ 
	public Satellite sat;
	
	/** Default transponder of satellite "sat", all channels of all transponders match if this is null.
	 * Only valid if sat is valid.
	 */
	public Transponder tr;
	
	/** service ID. If <0, not filtered */ 
	public int sid;
	
	/** pmtPID. If <0, not filtered */
	public int pmt;
	
	/** PCR PID. If <0, not filtered */
	public int pcr;
	
	/** vPID. If <0, not filtered */
	public int vpid;
	
	/** aPID. If <0, not filtered */
	public int apid;
	
	/** mode mask of SDTV and HDTV.
	 * If the HDTV flag is not set, HD channels are not matched.
	 * If the SDTV flag is not set, non-HD channels are not matched.
	 */
	public int HD;
	
	/** Mask of SDTV */
	public final static int SDTV = 1;
	
	/** mask of HDTV */
	public final static int HDTV = 2;
	
	/** Encryption mask, the channel matches only if its encryption and this variable have a common flag */
	public int encryption;
	
	/**
	 * Mode mask, the channel matches only if its mode (TV/Radio) and this variable have a common flag
	 */
	public int mode;
	
	/** Reference to the settings where this filter applies to */
	private Settings settings;
	
	/** If active, this filter is used. If not, all channels match. */
	public boolean isActive;
	
	private Shell upperShell;
	
	/**
	 * Create the filter with the passed settings.
	 * @param settings
	 */
	public MyFilter(Shell parent, Settings settings) {
		this.settings = settings;
		
		upperShell = parent;
		
		// An empty pattern compiles and find() succeeds on any name, so a new filter rejects no
		// channel by name or provider.
		setPattern("");
		setProviderPattern("");
		this.apid = -1;
		this.vpid = -1;
		this.pcr = -1;
		this.pmt = -1;
		this.sid = -1;
		// 3 is SDTV | HDTV, so both HD and non-HD channels pass until the user clears a flag.
		this.HD = 3;
		this.sat =null;
		this.tr = null;
		// 3 sets the two low bits; a channel passes while its value shares at least one of them.
		this.encryption = 3;
		this.mode = 3;
		
		isActive = false;
		
	}

	/**
	 * Find the satellite and transponder by settings - which may have been reloaded -
	 * and restore references from the old settings.
	 * 
	 * If the predefined elements are not longer found, set them to unspecified.
	 *  
	 * @param settings
	 */
	public void reset(Settings settings) {
		// The new settings are stored first, so the lookups below search the reloaded data.
		this.settings = settings;
		
		/* check if we have the settings set.
		 * Set them to null if they cannot be found again.
		 */
		Satellite newSat = null;
		/* reference exists? Then search the new settings for the same satellite and transponder */
		if (sat != null) {
			/* find matching satellite for the name */
			for (int i=0; newSat == null && i<settings.nbrSats; i++) {
				// The first satellite whose name matches, ignoring case, is taken.
				if (settings.getSatAt(i).getName().equalsIgnoreCase(sat.getName()))
					newSat = settings.getSatAt(i);
			}
		}
		// The old reference is always dropped; match() compares satellites by reference, so one
		// from the old settings would never be equal to a channel's satellite.
		sat = newSat;
		if (sat == null)
			tr = null;
		
		/* we did not find the satellite, or we already had set it to null */
		if (tr == null)
			return;
		
		/* find the matching transponder. We have matching satellite at this
		 * point.
		 * If we cannot find a transponder on the new satellite with the same
		 * identical data, we have to leave it out.
		 */
		Transponder newTr = null;
		if (tr != null) {
			for (int i=0; newTr == null && i < settings.nbrTransponders; i++) {
				Transponder thisTr = settings.getTransponderAt(i);
				// A candidate must sit on the newly found satellite (same reference), have the
				// same TSID and compare equal; the first such transponder wins.
				if (thisTr.getSat() == sat && 
					thisTr.getTSID() == tr.getTSID() && 
					thisTr.compareTo(tr) == 0)
						newTr = thisTr;
			}
		}
		tr = newTr;
	}

	public void setPattern(String s) {
		// s must not be null. The text is stored before compiling, so after a syntax error
		// getPattern() returns the new text while the previously compiled pattern stays in use.
		this.origChannelPattern = new String(s);
		try {
			channelPattern =Pattern.compile(s, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException ex) {
			Panel.say(Language.get(149)+ ex.getDescription());
		}
	}
	/* return the pattern string */
	public String getPattern() { return origChannelPattern; };
	
	/**
	 * Same rules as setPattern: s must not be null, and a bad pattern leaves the previous compiled
	 * one active.
	 */
	public void setProviderPattern(String s) {
		this.origProviderPattern = new String(s);
		try {
			providerPattern =Pattern.compile(s, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException ex) {
			Panel.say(Language.get(150)+ ex.getDescription());
		}
	}
	/* return the pattern string */
	public String getProviderPattern() { return origProviderPattern; };

	/**
	 * Show a filter editor
	 */
	public void setByUser() {
		FilterEditor editor = new FilterEditor(upperShell);
		editor.open(settings, this);
	}

	/**
	 * Does the channel match the filter?
	 * @param c - channel to test
	 * @param checkOnlyChannelData true if only the channel must match
	 * @return
	 */
	public boolean match(Channel c, boolean checkOnlyChannelData) {
		if (c == null)
			return (false);
		// cannot check if we have no transponder behind it
		Transponder thisTr = null;
		Satellite thisSat = null;
		// These checks run before the isActive test, so without checkOnlyChannelData a channel
		// with no transponder or satellite is rejected even by an inactive filter.
		if (!checkOnlyChannelData) {
			thisTr = c.getTransponder();		
			if (thisTr == null)
				return (false);
			
			thisSat = thisTr.getSat();
			if (thisSat == null)
				return (false);
		}
		
		// now check the values. the first not desired value is sufficient to decide the whole channel is not going to be displayed.
		if (isActive == false)
			return (true);
		
		/* if none of the ciphering states of the channel
		 * match any of the matching states, then return false.
		 */
		if ((encryption & c.getCiphered()) == 0)
			return (false);
		/* if channel mode is not one of the flags, return false.
		 */
		if ((mode & c.getMode()) == 0)
			return (false);

		// Numeric fields take part only when non-negative.
		if (sid >= 0 && c.getService() != sid)
			return(false);
		
		if (pcr >= 0 && c.getPCR() != pcr)
			return(false);
		
		if (vpid >= 0 && c.getVPID() != vpid)
			return(false);
		
		if (apid >= 0 && c.getAPID() != apid)
			return(false);
		
		// With HD set to 0 neither branch lets a channel through.
		if ((HD & HDTV) == 0 && c.getHD() == true)
			return(false);
		if ((HD & SDTV) == 0 && c.getHD() == false)
			return(false);
		
		// find() matches anywhere in the name, case-insensitively: "sport" accepts "Eurosport 2".
		Matcher matcher = channelPattern.matcher(c.getName());
		if (!matcher.find())
			return (false);
		
		// Channels without a provider skip the provider test.
		if (c.getProvider() != null) {
			matcher = providerPattern.matcher(c.getProvider().getName());
			if (!matcher.find())
				return (false);
		}
		
		if (checkOnlyChannelData)
			return (true);
		
		// Satellite and transponder are compared by reference, which is why reset() must rebind
		// them after the settings are reloaded.
		if (sat == null)
			return (true);
			
		if (sat != thisSat)
			return (false);
		
		if (tr == null)
			return (true);
			
		if (tr != thisTr)
			return (false);

		return (true);
		
	}
	

}
