/*
 * Keeps a satellite record as an int array in which every slot holds one byte value. Slots 4 to 19
 * hold the NUL-terminated name, and slots 20 and 21 hold the transponder count, low byte first.
 * The name string is rebuilt from those slots whenever the array is replaced. marshall and
 * demarshall write and read the array as its length followed by each value, and the index is
 * whatever Settings.addSatellite returns when the object registers.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Satellite {
	private int []internal = new int[Settings.SATSIZEMAX];
	private int index;
	private String name;
	public boolean wasUpdated;
	
	public Satellite() {}
	
	public Satellite(Settings settings) {
		this();
		this.index = settings.addSatellite(this);
	}
	
	public Satellite(Settings settings, int[] data) {
		// Registration happens before the data is assigned, so addSatellite receives this object
		// while it still holds the default array.
		this(settings);
		this.internal = data;
		this.extractName();
	}
	
	private void extractName() {
		this.name = "";
		// Reads at most the 16 name slots and stops at the first zero; values 31 and below are
		// skipped, so control bytes shorten the name.
		for (int i = 0; i < 16; i++)
			if (internal[4+i] != '\0') {
				if (internal[4+i] > 31)
					this.name += (char)internal[4+i];
			} else break;
	}
	
	public int addTo(Settings settings) {
		this.index = settings.addSatellite(this);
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
		extractName();		
	}

	public Satellite clone() {
		Satellite sat = new Satellite();
		sat.internal = new int[this.internal.length];
		for (int i = 0; i < this.internal.length; i++)
			sat.internal[i] = this.internal[i];
		sat.name = this.name;
		sat.index = this.index;
		return sat;
	}

	public int getIndex() {
		return index;
	}
	
	public int[] getData() {
		int[] data = new int[this.internal.length];
		for (int i = 0; i < this.internal.length; i++)
			data[i] = this.internal[i];
		return data;
	}
	
	private void setShortAt(int offset, int id) {
		// Stores the low byte at offset and the high byte at offset + 1; a count of 300 gives 44
		// and 1.
		this.internal[offset++] = id & 0xff;
		this.internal[offset] = (id >> 8) & 0xff;
	}
	
	public void setTransponderCount(int cnt) {
		this.setShortAt(20, cnt);
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		// Keeps at most 15 characters so slot 19 always stays zero as a terminator; for "Astra",
		// slots 4 to 8 take the letters and slots 9 to 19 are cleared.
		int len = (newName.length() < 16) ? newName.length() : 15;
		this.name = "";
		for (int i = 0; i < len; i++) {
			this.internal[4+i] = newName.charAt(i);
			this.name += newName.charAt(i);
		}
		for (int i = len; i < 16; i++)
			this.internal[4+i] = 0;
	}
}
