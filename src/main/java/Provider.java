import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** 
 * A provider is a name and an index, which channels
 * may refer to, maintained in a settings profile.
 * They help associate channel with their providers.
 */
public class Provider implements Comparable<Provider>{
	
	/** internal representation of the provider's name, 16 characters, zero terminated */
	private int[] internal;
	
	/** index of the provider relative to its containing settings */
	public int index;
	
	/** String holding the provider's name */
	private String name;

	
	/** A provider belongs to a settings, in order to provide a method 
	 * to determine the number of channels belonging to him.
	 * Set when created with a settings, or by addTo.
	 */
	private Settings settings = null;
	
	/** number of channels belonging to this provider */
	public int count;
	
	/** true indicates that this provider was updated */
	public boolean wasUpdated;

	/* an empty provider, not yet in any settings: ChannelsTransfer fills it by demarshall and addTo */
	public Provider() {
		// 16 slots; clone() and getData() index all 16 (demarshall may replace the array).
		internal = new int[16];
	}

	/**
	 * Create a new empty provider and add it to the settings' provider table
	 * @param settings
	 */
	private Provider(Settings settings) {
		this();
		this.settings = settings;
		// The index is whatever the settings assign on registration; every constructor that takes
		// a settings registers the provider; Provider() leaves that to addTo.
		this.index = settings.addProvider(this);
	}

	/**
	 * Create a new empty provider and add it to the settings' provider table.
	 * Initialize it with the passed data.
	 * @param settings
	 * @param data
	 */
	public Provider(Settings settings, int[] data) {
		this(settings);
		// The passed array is kept as is and is read up to 16 entries; it needs 16 entries unless
		// a zero comes earlier.
		internal = data;
		extractName();
	}

	/**
	 * Reads at most 16 slots and stops at the first zero. Values 1..31 are skipped rather than
	 * ending the name.
	 */
	private void extractName() {
		this.name = "";
		for (int i = 0; i < 16; i++)
			if (internal[i] != '\0') {
				if (internal[i] > 31)
					this.name += (char)internal[i];
			} else break;
	}

	/**
	 * Create a new Provider with the passed 
	 * settings and name. Added to the settings.
	 * @param settings
	 * @param text
	 */
	public Provider(Settings settings, String text) {
		this(settings);
		// At most 15 characters are stored and slot 15 is always zero: "ABC" gives
		// 'A','B','C',0,...,0.
		for (int i=0; i<16; i++)
			if (i<text.length() && i<15)
				internal[i] = text.charAt(i);
			else
				internal[i] = 0;
		name = "";
		for (int i=0; i<16 && internal[i]!=0; i++)
			if (internal[i] > 31)
				name += (char)internal[i];
	}

	public int addTo(Settings settings) {
		this.settings = settings;
		this.index = settings.addProvider(this);
		return index;
	}
	
	public void marshall(DataOutputStream writeOut) throws IOException {
		writeOut.writeInt(this.internal.length);
		for (int i = 0; i < this.internal.length; i++)
			writeOut.writeInt(this.internal[i]);
	}
	
	public void demarshall(DataInputStream readIn) throws IOException {
		int len = readIn.readInt();
		this.internal = new int[len];
		for (int i = 0; i < len; i++)
			this.internal[i] = readIn.readInt();
		this.extractName();
	}	

	/*
	 * The following code allows sorting individual lists of providers.
	 * Therefore there is a static value here which tells according to
	 * which key to sort.
	 * The comparator first checks if the current provider is sorted
	 * by name, index or count, then adresses the corresponding metrices
	 * in its comparison.
	 */
	public static int sortMode;
	public static final int NAMES = 0;
	public static final int COUNTS = 1;
	public static final int IDX = 2;
	/**
	 * sortMode is static, so it applies to every sort of providers at once. NAMES and IDX sort
	 * ascending; COUNTS sorts by descending count, ties by name.
	 */
	public int compareTo(Provider o) {
		if (sortMode == NAMES)
			return (name.toLowerCase().compareTo(o.name.toLowerCase()));

		if (sortMode == IDX) {
			if (index > o.index)
				return(1);
			if (index < o.index)
				return(-1);
			return(0);
		}
		
		// Reads the stored count; call getCount() first so it is current.
		if (count > o.count)
			return(-1);
		if (count < o.count)
			return(1);

		return (name.toLowerCase().compareTo(o.name.toLowerCase()));
	}
	

	/**
	 * Count the number of channels using this provider in the referenced settings.
	 * It's necessary that this provider is a member of the referenced settings.
	 * @param settings
	 * @return the counted channels
	 */
	public int getCount(Settings settings) {
		// The result is also stored in count, which the COUNTS sort reads. With null settings
		// count stays 0.
		count = 0;
		if (settings == null)
			return(0);
		if (name.equals("sechs"))
			System.out.println("counting sehcs - "+index+" in "+settings.nbrChannels+" channels:");
		for (int i=0;i<settings.nbrChannels;i++) {
			Channel ch = settings.getChannelAt(i);
			if (name.equals("sechs"))
				System.out.println(ch.getName()+": "+ch.getProvider().getName()+" - "+ch.getProviderIdx());
			if (settings.getChannelAt(i).getProviderIdx() == index) {
				count++;
				if (name.equals("sechs"))
					System.out.println("match:"+count);
			}
		}
		return (count);
	}

	public int getCount() {
		return getCount(settings);
	}

	/**
	 * Clone a new Provider. Note: settings not copied.
	 * @return the new provider
	 */
	public Provider clone() {
		// The copy is not registered in any settings; index and count keep their defaults of 0.
		Provider p = new Provider();
		for (int i=0; i<16; i++) 
			p.internal[i] = internal[i];
		// Slot 15 is forced to zero even if the source held a character there.
		p.internal[15] = 0;
		p.name = new String(this.name);
		return (p);
	}

	/**
	 * Returns the internal data for this provider.
	 * @return Array of 16 characters, zero terminated.
	 */
	public int[] getData() {
		int[] data = new int[16];
		for (int i=0; i<16; i++) 
			data[i] = internal[i];
		data[15] = 0;
		return (data);
	}

	/**
	 * Return the internal name back.
	 *
	 * @return Internal stored name
	 */
	public String getName() {
		return(name);
	}

	/**
	 * Set the internal data according to the name
	 * @param newName new string for this provider.
	 */
	public void setName(String newName) {
		// Names are cut to 15 characters: a 20-character name keeps its first 15. Unlike the
		// constructors, characters up to 31 are kept in the name.
		int len = newName.length()<15? newName.length() : 15;
		name = "";
		for (int i=0; i<len; i++) {
			internal[i] = newName.charAt(i);
			name += newName.charAt(i);
		}
		for (int i=len; i<16; i++) {
			internal[i] = 0;
		}
	}

}
