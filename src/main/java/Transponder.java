/*
 * Holds one transponder's tuning data in a 16-entry int array. Entry 0 holds the satellite index
 * whole, and the other entries hold one byte each, with multi-byte fields stored low byte first.
 * Typed getters and setters pack and unpack fields through getShortAt/setShortAt and
 * getIntAt/setIntAt, and those setters mark the attached Settings unsaved when a byte changes.
 * addTo, copyInto or the Settings constructor supply the index and the Settings link, which
 * findService, getSat and parts of compareTo and toString need. marshall and demarshall write and
 * read the array as a length followed by its ints.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Transponder implements Comparable<Transponder> {
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;

	// QAM flags
	public static final int DVBS2 = 0x100;

	/**
	 * Tolerance in getFreq units: compareTo treats frequencies this close as equal and moves on to
	 * polarisation, mode and symbol rate.
	 */
	public static final int ALLOWEDDIFF = 5000;

	// data(0) : satellite index
	// data(2) : QAM
	// data(4) : TSID
	// data(6) : NID
	// data(8) : ONID
	// data(10-11) : frequency in MHz
	// data(12-15) : symbol rate
	private int[] internal;

	public int index;
	public int displayIndex;

	public Settings settings;

	public boolean wasUpdated;

	/**
	 * Orders by satellite index only when both sides have Settings, then by frequency with
	 * ALLOWEDDIFF tolerance, then polarisation (VERTICAL before HORIZONTAL), then DVB-S before
	 * DVB-S2, then symbol rate. For example, 10900000 and 10903000 differ by 3000, which is under
	 * 5000, so the later keys decide the result.
	 */
	public int compareTo(Transponder o) {
		// compare the satellite locations
		if (settings != null && o.settings != null) {
			if (getSatIdx() < o.getSatIdx())
				return -1;
			else if (getSatIdx() > o.getSatIdx())
				return 1;
		}

		if ((getFreq() + ALLOWEDDIFF) < o.getFreq()) {
			return -1;
		} else if (getFreq() > (o.getFreq() + ALLOWEDDIFF)) {
			return 1;
		} else {
			if (getPol() < o.getPol())
				return -1;
			else if (getPol() > o.getPol())
				return 1;
			else if (!(getDVBS2()) && o.getDVBS2())
				return -1;
			else if (getDVBS2() && !(o.getDVBS2()))
				return 1;
			else if (getSymbolRate() < o.getSymbolRate())
				return -1;
			else if (getSymbolRate() > o.getSymbolRate())
				return 1;
			else
				return 0;
		}
	}

	/**
	 * Starts from an all-zero array, then sets 10900000 (stored as 10900), horizontal polarisation
	 * and symbol rate 27500. No Settings is attached yet, so nothing is marked unsaved.
	 */
	public Transponder() {
		internal = new int[16];
		this.displayIndex = 0;
		this.index = 0;
		this.settings = null;
		setFreq(10900000);
		setPol(HORIZONTAL);
		setSymbolRate(27500);
	}

	public Transponder(int id) {
		this();
		setSatIdx(id);
	}

	/**
	 * The caller's array replaces the defaulted one without a copy, so later changes through
	 * either reference are shared.
	 */
	public Transponder(int[] data) {
		this();
		internal = data;
	}

	/**
	 * Skips the default constructor, so internal is exactly data. The transponder is registered
	 * before settings is assigned.
	 */
	public Transponder(Settings s, int[] data) {
		internal = data;
		this.index = s.addTransponder(this);
		this.settings = s;
	}

	public void marshall(DataOutputStream writeOut) throws IOException {
		writeOut.writeInt(internal.length);
		for (int i = 0; i<internal.length; i++)
			writeOut.writeInt(internal[i]);
	}

	/**
	 * Accepts any length from the stream, but getData and clone copy 16 entries and fail on a
	 * shorter array.
	 */
	public void demarshall(DataInputStream readIn) throws IOException {
		int len = readIn.readInt();
		internal = new int[len];
		for (int i = 0; i<len; i++)
			internal[i] = readIn.readInt();
	}

	public int addTo(Settings s) {
		this.index = s.addTransponder(this);
		this.settings = s;
		return this.index;
	}

	/**
	 * Copies 16 entries and keeps index and displayIndex, but leaves the copy detached from
	 * Settings, so its setters mark nothing unsaved.
	 */
	public Transponder clone() {
		Transponder t = new Transponder();
		for (int i=0; i<16; i++)
			t.internal[i] = internal[i];
		t.settings = null;
		t.index = index;
		t.displayIndex = displayIndex;
		return t;
	}

	public Transponder copyInto(Settings s) {
		Transponder t = clone();
		t.settings = s;
		t.index = s.addTransponder(t);
		if (s!=null)
			s.allSaved = false;
		return t;
	}

	/**
	 * Scans the attached Settings' channels for this exact object, not an equal one, with the
	 * given service number. Returns the channel position or -1; settings must be set.
	 */
	public int findService(int service) {
		for (int c=0; c<settings.nbrChannels; c++) {
			Channel ch = settings.getChannelAt(c);
			if (ch.getTransponder()==this && ch.getService()==service)
				return c;
		}
		return -1;
	}

	public int[] getData() {
		int[] data = new int[16];
		for (int i = 0; i<16; i++) {
			data[i] = internal[i];
		}
		return data;
	}

	/**
	 * Entries are not masked, so each is expected to hold 0..255.
	 */
	private int getShortAt(int offset) {
		return (internal[offset+1]<<8) | internal[offset+0];
	}

	/**
	 * Keeps only the low 16 bits of id. Settings is flagged unsaved only when a byte differs, so
	 * rewriting the same value leaves allSaved unchanged.
	 */
	private void setShortAt(int offset, int id) {
		if (settings!=null && (internal[offset] != (id & 0xFF)))
			settings.allSaved = false;
		internal[offset++] = id & 0xFF;
		if (settings!=null && (internal[offset] != ((id >> 8) & 0xFF)))
			settings.allSaved = false;
		internal[offset] = (id >> 8) & 0xFF;
	}

	/**
	 * A top byte of 0x80 or more makes the result negative, which isDVBT treats as terrestrial.
	 */
	private int getIntAt(int offset) {
		return (internal[offset+3]<<24) | (internal[offset+2]<<16) | (internal[offset+1]<<8) | internal[offset+0];
	}

	private void setIntAt(int offset, int id) {
		if (settings!=null && (internal[offset] != (id & 0xFF)))
			settings.allSaved = false;
		internal[offset++] = id & 0xFF;
		if (settings!=null && (internal[offset] != ((id >> 8) & 0xFF)))
			settings.allSaved = false;
		internal[offset++] = (id >> 8) & 0xFF;
		if (settings!=null && (internal[offset] != ((id >> 16) & 0xFF)))
			settings.allSaved = false;
		internal[offset++] = (id >> 16) & 0xFF;
		if (settings!=null && (internal[offset] != ((id >> 24) & 0xFF)))
			settings.allSaved = false;
		internal[offset] = (id >> 24) & 0xFF;
	}

	public int getSatIdx() {
		return internal[0];
	}

	public void setSatIdx(int id) {
		internal[0] = id;
	}

	public Satellite getSat() {
		return settings.getSatAt(getSatIdx());
	}

	private int getQAM() {
		return getShortAt(2);
	}

	private void setQAM(int id) {
		setShortAt(2, id);
	}
	
	public int getTSID() {
		return getShortAt(4);
	}

	public void setTSID(int id) {
		setShortAt(4, id);
	}
	
	public int getNID() {
		return getShortAt(6);
	}

	public void setNID(int id) {
		setShortAt(6, id);
	}
	
	public int getONID() {
		return getShortAt(8);
	}

	public void setONID(int id) {
		setShortAt(8, id);
	}
	
	/**
	 * setFreq divides by 1000 with truncation, so setFreq(10900500) reads back as 10900000.
	 */
	public int getFreq() {
		return 1000*getShortAt(10);
	}

	public void setFreq(int id) {
		setShortAt(10, id/1000);
	}

	public int getSymbolRate() {
		return getIntAt(12);
	}

	public void setSymbolRate(int id) {
		setIntAt(12, id);
	}

	public boolean getDVBS2() {
		if ((getQAM() & DVBS2)!=0) {
			return true;
		} else {
			return false;
		}
	}

	public void setDVBS2(boolean flag) {
		if (flag) {
			setQAM(getQAM() | DVBS2);
		} else {
			setQAM(getQAM() & (~DVBS2));
		}
	}

	/**
	 * Only the low QAM byte encodes polarisation: 0 means HORIZONTAL, and any other value means
	 * VERTICAL.
	 */
	public int getPol() {
		if ((getQAM() & 0xFF) == 0)
			return HORIZONTAL;
		else
			return VERTICAL;
	}

	/**
	 * Both branches keep the high byte, so the DVBS2 flag survives. Any other p changes nothing.
	 */
	public void setPol(int p) {
		if (p == HORIZONTAL) {
			setQAM(getQAM() & 0xFF00);
		} else if (p == VERTICAL) {
			setQAM(getQAM() & 0xFF00 | 1);
		}
	}

	/**
	 * Example: frequency 10900000, horizontal, DVB-S2 gives "10900H-S2".
	 */
	public String getFreqPol() {
		return getFreq()/1000+(getPol()==HORIZONTAL?"H":"V")+(getDVBS2()?"-S2":"");
	}

	/**
	 * A negative rate gives true. Any of the low 13 bits set gives false (27500 is 0x6B6C).
	 * Otherwise the result is true only above 0xFFFF, as for 0x20000.
	 */
	public boolean isDVBT() {
		int sr = getSymbolRate();
		if (sr<0)
			return true;
		else if ((sr&0x1FFF)!=0)
			return false;
		else if (sr>0xFFFF)
			return true;
		else
			return false;
	}

	/**
	 * The satellite part appears only when Settings is attached, and is empty if the index has no
	 * satellite.
	 */
	public String toString() {
		String result = "";
		if (settings!=null) {
			Satellite sat = getSat();
			if (sat!=null)
				result = Channel.addToString(result, "", sat.getName());
			else
				result = Channel.addToString(result, "", "");
		}
		result = Channel.addToString(result, " ", Integer.toString(getFreq()/1000));
		result = Channel.addToString(result, "", getPol()==HORIZONTAL?"H":"V");
		result = Channel.addToString(result, " TSID=", Integer.toString(getTSID()));
		result = Channel.addToString(result, " SR=", Integer.toString(getSymbolRate()));
		result = Channel.addToString(result, " ", getDVBS2()?"DVB-S2":"DVB");
		return result;
	}
}
