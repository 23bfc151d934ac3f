import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds a name of up to 15 characters, one per int slot, ended by a zero. Slot 15 is kept at zero
 * by setName, clone and getData.
 */
public class Provider implements Comparable<Provider> {
	private int []internal = new int[16];
	public int index;
	private String name;
	private Settings settings = null;
	public int count;
	public boolean wasUpdated;
	/**
	 * Values for sortMode, which selects the ordering compareTo uses.
	 */
	public final static int NAMES = 0, COUNTS = 1, IDX = 2;
	
	public Provider() {}
	
	private Provider(int []data) {
		internal = data;
	}

	private Provider(Settings settings) {
		this();
		this.settings = settings;
		this.index = settings.addProvider(this);
	}
	
	public Provider(Settings settings, int[] data) {
		this(settings);
		this.internal = data;
		this.extractName();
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
	
	public Provider(Settings settings, String newName) {
		this(settings);
		// Only the first 15 characters are stored. For example, a 20-character name keeps 15, and
		// slots 15 and after are zeroed.
		for (int i = 0; i < 16; i++)
			if (i < newName.length() && i < 15) {
				internal[i] = newName.charAt(i);
			} else
				internal[i] = 0;
		this.name = "";
		for (int i = 0; i < 16; i++) {
			if (internal[i] != '\0') {
				if (internal[i] > 31)
					this.name += (char)internal[i];
			} else
				break;
		}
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
		
	/**
	 * This is static, so changing it re-orders every Provider comparison, not just one instance's.
	 */
	public static int sortMode = NAMES;

	public int compareTo(Provider other) {
		
		if (sortMode == NAMES)
			return this.name.toLowerCase().compareTo(other.name.toLowerCase());
		
		if (sortMode == IDX) {
			if (this.index > other.index)
				return 1;
			else if (this.index < other.index)
				return -1;
			else
				return 0;
		}
			
		// COUNTS order puts higher counts first. Equal counts fall back to case-insensitive name
		// order.
		if (this.count > other.count)
			return -1;
		else if (this.count < other.count)
			return 1;
		else
			return this.name.toLowerCase().compareTo(other.name.toLowerCase());
	}
	
	/**
	 * Also stores the result in count, which the COUNTS ordering reads. A null settings leaves
	 * count at 0.
	 */
	public int getCount(Settings settings) {
		
		count = 0;

		if (settings == null)
			return 0;

		if (this.name.equals("sechs"))
			System.out.println("counting sehcs - "+this.index + " in "+ settings.nbrChannels + " channels:");
		
		for (int i = 0; i < settings.nbrChannels; i++) {
			Channel ch = settings.getChannelAt(i);
			
			if (this.name.equals("sechs"))
				System.out.println(ch.getName() + ": " + ch.getProvider().getName() + " - " + ch.getProviderIdx());
			// Channels are matched by provider index, so index must equal what addProvider
			// returned.
			if (settings.getChannelAt(i).getProviderIdx() == this.index) {
				count++;
				if (this.name.equals("sechs"))
					System.out.println("match:" + count);
			}
		}
		return count;
	}
	
	public int getCount() {
		return getCount(settings);
	}
	
	public Provider clone() {
		Provider p = new Provider();
		for (int i = 0; i < 16; i++)
			p.internal[i] = this.internal[i];
		p.internal[15] = 0;
		p.name = new String(this.name);
		return p;
	}
	
	public int[] getData() {
		int[] data = new int[16];
		for (int i = 0; i < 16; i++)
			data[i] = this.internal[i];
		data[15] = 0;
		return data;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String newName) {
		int len = (newName.length() < 16) ? newName.length() : 15;
		this.name = "";
		for (int i = 0; i < len; i++) {
			this.internal[i] = newName.charAt(i);

			this.name += newName.charAt(i);
		}
		for (int i = len; i < 16; i++)
			this.internal[i] = 0;
	}
}
