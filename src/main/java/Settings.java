/*
 * Holds one satellite channel settings file both as a raw byte image (byteData) and as editable
 * Channel, Transponder, Satellite and Provider arrays, and converts between the two. The file
 * constructor reads a 16-byte header, takes the layout version from byte 12 through setVersion,
 * reads FILESIZE bytes and calls readFromBuffer; writeToFile runs correctTransponders and
 * writeDataIntoBuffer before writing the image out. setVersion must run before any offset or
 * maximum is used, because every region offset is computed there. The filtered and sorted views
 * exist only after indexChannels has run. Undo history is static and shared by all instances, and
 * holds deep copies made by the copy constructor.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class Settings {
	public static final int FAVLISTS = 9;

	public static final int PROVSIZE = 16;	// Size of provider data fields
	public static final int CHANNELSIZE = 32;	// Size of one channel data field
	public static final int SATSIZEMAX = 48;
	public static final int TRANSPSIZE = 16;	// Size of transponder data fields
	public static final int TRANSPONDERSMAX = 3000;
	public static final int CHANNELSMAX = 10000;
	public static final int SATELLITESMAX = 200;
	public static final int PROVIDERSMAX = 400;
	/**
	 * Each fav list record is 820 bytes: a 16-byte name, then FAVLEN 16-bit channel numbers (800
	 * bytes), then the TV count and the total count as 16-bit values; readFromBuffer and
	 * writeDataIntoBuffer put the name first even though it is listed last here.
	 */
	public static final int FAVSIZE = 800 // channel numbers
		+ 2 // nbrTV Channels in fav
		+ 2 // total nbr channels in fav
		+ PROVSIZE;	// fav name

	/**
	 * Caps every list at 400 entries; counts read from a file are clamped to it, and updateFavs
	 * drops channels ranked past it.
	 */
	public static final int FAVLEN = 400;	// max. fav. lengths

	// maximum counts, depending on the file version:
	private int CHANNELS;
	private int TRANSPONDERS;
	private int SATELLITES;
	private int PROVIDERS;

	// determine FILESIZE, regulate access to fields within file
	public int DATASIZE;
	/**
	 * 36 bytes per satellite record in versions 2 and 12, 48 in version 3.
	 */
	public int SATSIZE;
	// offsets in file for data and other fields:
	public int DATAOFFSET;	// nSats, nChannels, nTV, nTransponders, nProv
	public int CHANNELOFFSET;	// channel data, TV first, then radio
	public int TRANSPOFFSET;	// list with data of transponders
	public int SATSOFFSET;		// satellite descriptions
	public int FAVOFFSET;		// 9 fav lists
	public int PROVOFFSET;		// Provider names (max PROVIDERS)
	public int FILESIZE;		// File size = size of entire set file

	// maximum sizes:
	public static int FILESIZEMAX = 512 * 1024;	// only for array creation
	public String[] favName;

	/**
	 * The count block and provider names are read and written here directly through getAt/setAt,
	 * while channel, transponder, satellite and provider records are rebuilt into it only by
	 * writeDataIntoBuffer.
	 */
	private byte[] byteData;	// byte values of file data <FILE>
	protected Channel[] channels;
	protected Transponder[] transponders;
	protected Satellite[] satellites;
	protected Provider[] providers;

	/**
	 * Counts of live entries in the arrays above; they can differ from the counts stored in
	 * byteData until writeDataIntoBuffer writes them back.
	 */
	protected int nbrChannels;
	protected int nbrTransponders;
	protected int nbrSats;
	protected int nbrProvs;

	/**
	 * Used by readFromBuffer for its filter and by store to redraw the undo buttons, so both need
	 * it set.
	 */
	private Panel controlPanel;
	/**
	 * Cleared by the 16-bit and bit-field setters when a stored byte actually changes and by
	 * channel inserts or removals; set by writeToFile and at the end of readFromBuffer.
	 */
	public boolean allSaved;	// if all changes have been written to byteData array
	public static final boolean SORT_EQ_INDEX = false; // channels of identical frequency
	public static boolean debugSave = false;	// print debugging info for file write-back


	// Version stuff:
	private int version = 0;	// 0 = not yet set; supported versions: 2, 3, 12
	public int getVersion() {
		return version;
	}
	/**
	 * Lays the regions out back to back after the 12-byte count block: satellites, channels, fav
	 * lists, transponders, providers. For version 2, DATAOFFSET is 10576, so satellites start at
	 * 10588, channels at 10588+200*36=17788, favs at 17788+320000=337788, transponders at
	 * 337788+9*820=345168 and providers at 393168, giving FILESIZE 399568. Version 3 only widens
	 * satellite records to 48 bytes, which shifts everything after them by 2400. Any other value
	 * returns false and leaves all fields unchanged.
	 */
	public boolean setVersion(int v) {
		if (v == 2) {
			CHANNELS = 10000;
			TRANSPONDERS = 3000;
			SATELLITES = 200;
			PROVIDERS = 400;

			DATAOFFSET = 0x2950;
			DATASIZE = 12;	// data...
			SATSOFFSET = DATAOFFSET + DATASIZE;	// offset in file of stuff below
			SATSIZE = 36;
			CHANNELOFFSET = SATSOFFSET + SATELLITES*SATSIZE;
			FAVOFFSET   = CHANNELOFFSET + CHANNELS * CHANNELSIZE;	// 9 fav lists
			TRANSPOFFSET = FAVOFFSET + FAVLISTS * FAVSIZE;
			PROVOFFSET = TRANSPOFFSET + TRANSPONDERS * TRANSPSIZE;
			FILESIZE = PROVOFFSET + PROVIDERS * PROVSIZE;
			version = v;
			return true;
		}
		if (v == 3) {
			CHANNELS = 10000;
			TRANSPONDERS = 3000;
			SATELLITES = 200;
			PROVIDERS = 400;

			DATAOFFSET = 0x2950;
			DATASIZE = 12;	// data...
			SATSOFFSET = DATAOFFSET + DATASIZE;	// offset in file of stuff below
			SATSIZE = 48;
			CHANNELOFFSET = SATSOFFSET + SATELLITES*SATSIZE;
			FAVOFFSET   = CHANNELOFFSET + CHANNELS * CHANNELSIZE;	// 9 fav lists
			TRANSPOFFSET = FAVOFFSET + FAVLISTS * FAVSIZE;
			PROVOFFSET = TRANSPOFFSET + TRANSPONDERS * TRANSPSIZE;
			FILESIZE = PROVOFFSET + PROVIDERS * PROVSIZE;
			version = v;
			return true;
		}
		// Version 12 has smaller maxima and DATAOFFSET 8204, which puts channels at 13976,
		// transponders at 277356 and providers at 322156, for a FILESIZE of 328556.
		if (v == 12) {
			CHANNELS = 8000;
			TRANSPONDERS = 2800;
			SATELLITES = 160;
			PROVIDERS = 400;

			DATAOFFSET = 8204;
			DATASIZE = 12;
			SATSOFFSET = DATAOFFSET + DATASIZE;
			SATSIZE = 36;
			CHANNELOFFSET = SATSOFFSET + SATELLITES*SATSIZE;
			FAVOFFSET   = CHANNELOFFSET + CHANNELS * CHANNELSIZE;	// fav lists
			TRANSPOFFSET = FAVOFFSET + FAVLISTS * FAVSIZE;
			PROVOFFSET = TRANSPOFFSET + TRANSPONDERS * TRANSPSIZE;
			FILESIZE = PROVOFFSET + PROVIDERS * PROVSIZE;
			version = v;
			return true;
		}
		return false;
	}
	/**
	 * The arrays are sized to the largest maxima of any version, so every layout fits. Offsets
	 * stay 0 and byteData stays null until a version and an image are supplied.
	 */
	public Settings() {
		// Empty setting constructor
		channels = new Channel[CHANNELSMAX];
		transponders = new Transponder[TRANSPONDERSMAX];
		satellites = new Satellite[SATELLITESMAX];
		providers = new Provider[PROVIDERSMAX];
		nbrSats = 0;
		nbrTransponders = 0;
		nbrChannels = 0;
		byteData = null;
		controlPanel = null;
		emptySatNameMapping();
		allSaved = true;
		resetFavNames();
	}
	/**
	 * Makes the deep copy that the undo buffer keeps. Every record is cloned, and channels and
	 * transponders are re-pointed at the copy. The byte image and the fav names are also copied.
	 * The filtered and sorted views are not copied; indexChannels(-1, -1) on the copy rebuilds
	 * them from the indexedMode and indexedFavList copied at the end.
	 */
	public Settings(Settings src) {
		this();
		// Must come before anything uses offsets; a source with version 0 makes setVersion return
		// false and leaves the offsets at 0.
		setVersion(src.getVersion());
		for (int i=0; i<src.nbrChannels; i++) {
			channels[i] = src.channels[i].clone();
			channels[i].settings = this;
		}
		nbrChannels = src.nbrChannels;
		for (int i=0; i<src.nbrTransponders; i++) {
			transponders[i] = src.transponders[i].clone();
			transponders[i].settings = this;
		}
		nbrTransponders = src.nbrTransponders;
		for (int i=0; i<src.nbrSats; i++)
			satellites[i] = src.satellites[i].clone();
		nbrSats = src.nbrSats;
		for (int i=0; i<src.nbrProvs; i++)
			providers[i] = src.providers[i].clone();
		nbrProvs = src.nbrProvs;
		if (src.byteData != null) {
			byteData = new byte[src.byteData.length];
			for (int i=0; i<src.byteData.length; i++)
				byteData[i] = src.byteData[i];
		} else
			byteData = null;
		for (int i=0; i<FAVLISTS; i++)
			favName[i] = new String(src.favName[i]);
		controlPanel = src.controlPanel;
		allSaved = src.allSaved;
		indexedMode = src.indexedMode;
		indexedFavList = src.indexedFavList;
	}
	/**
	 * Each failure is reported through Panel.say and returns early, leaving the channel,
	 * transponder, satellite and provider counts at 0.
	 */
	public Settings(String fileName, Panel cp) {
		// read as much from Buffer as needed by version, fill channel, transponders etc. structures
		this();
		final int headerSize = 16; // file header
		int bytesRead = 0;
		this.controlPanel = cp;
		File f = new File(fileName);

		if (!f.exists()) {
			Panel.say(Language.get(180) + fileName + Language.get(192));
			return;
		}

		if (!f.canRead()) {
			Panel.say(Language.get(193) + fileName);
			return;
		}
		// Allocated before the size checks so that the header can be read into it; only the first
		// FILESIZE bytes are read and written.
		byteData = new byte[FILESIZEMAX];	// up to 0.5MB
		int size = (int)f.length();
		FileInputStream in;
		try {
			in = new FileInputStream(f);
		} catch (IOException e) {
			Panel.say(Language.get(194) + e);
			return;
		}
		// Sixteen bytes are the least needed to reach the version byte at offset 12 and the stored
		// checksum at offsets 8 to 11.
		if (size < headerSize) {
			Panel.say(Language.get(195) + fileName);
			return;
		}
		try {
			// first read header:
			while (bytesRead < headerSize)
			{
				final int nextBytes;
				nextBytes = in.read(byteData, bytesRead, headerSize - bytesRead);
				bytesRead += nextBytes;
			}
		} catch (IOException e) {
			Panel.say(Language.get(196) + e);
			return;
		}
		// now it is safe to assume these bytes give us a version number:
		if (!setVersion((int) byteData[12])) {
			Panel.say(Language.get(197) + byteData[12]);
			return;
		}
		// now that we know the version, we can determine the size of the file to be READ
		if (size < FILESIZE) {
			Panel.say(Language.get(195) + fileName); // incomplete
			return;
		}
		size = FILESIZE;
		// now all the rest
		try {
			// Continues from the 16 header bytes already held and keeps asking read for the rest
			// until FILESIZE bytes are in the buffer.
			while (bytesRead < size)
			{
				final int nextBytes;
				nextBytes = in.read(byteData, bytesRead, size - bytesRead);
				bytesRead += nextBytes;
			}
			in.close();
		} catch (IOException e) {
			Panel.say(Language.get(196) + e);
			return;
		}
		readFromBuffer();
	}
	/**
	 * Selects which branch getContextFrom takes; nothing in this class changes it.
	 */
	public static boolean satsAreContext = true;

	/*
	 * Gets Satellite list and nr of Sats, TV/Radio mode
	 * Other data will only be set if satsAreContext is set to false,
	 * this is now set to be always true
	 * combined with content of actual file (channels, transp. etc.)
	 */
	public void getContextFrom (Settings other) {
		// With satsAreContext false, everything before the satellite records, including the count
		// block, is copied from the other file, and only when both files share a version.
		if (!satsAreContext)
		{
			if (getVersion() != other.getVersion()) {
				Panel.say(Language.get(198));
				return;
			}
			for (int i=0; i<SATSOFFSET; i++)
				byteData[i] = other.byteData[i];
			return;
		} else {  // default case
			// A different satellite count is accepted only after the user confirms.
			if ((other.nbrSats != nbrSats) &&
				!Panel.ask(Language.get(199)))
				return;
			// Only the satellite block may differ in size: version 12 records and blocks are
			// laid out otherwise, so no context is translated to or from it.
			if (FILESIZE-CHANNELOFFSET != other.FILESIZE-other.CHANNELOFFSET) {
				Panel.say(Language.get(198));
				return;
			}
			System.out.println("Filesize " +
				FILESIZE + ", other: " + other.FILESIZE);
			// Builds an image in the other file's layout. It takes the other file's bytes before
			// CHANNELOFFSET but keeps this file's 12-byte count block, then moves this file's
			// channel-onward region to the other file's channel offset. For versions 2 and 3 that
			// region is 381780 bytes in both, so version 2 data moves up 2400 bytes.
			byte[] newByteData = new byte[other.FILESIZE];
			for (int i=0; i<other.CHANNELOFFSET; i++) // satellites plus blocks before satellites
				newByteData[i] =
					(i >= DATAOFFSET && i < SATSOFFSET) ?
					byteData[i]: other.byteData[i];
			for (int i=0; i<FILESIZE-CHANNELOFFSET; i++)
				newByteData[i+other.CHANNELOFFSET] = byteData[i+CHANNELOFFSET];
			byteData = newByteData;

			if (getVersion() != other.getVersion()) {
				Panel.say(Language.get(200)
					+ (getVersion()==2? Language.get(282):Language.get(283)) + Language.get(201)
					+ (other.getVersion()==2? Language.get(282):Language.get(283)) + Language.get(202));
			}
			// Switches offsets only after the bytes have moved, because the copy loops above still
			// need this file's old CHANNELOFFSET. The satellites are then replaced by clones of
			// the other file's, while channels, transponders and providers stay as they are.
			setVersion(other.getVersion());
			nbrSats = other.nbrSats;
			satellites = new Satellite[SATELLITESMAX];
			for (int s = 0; s < nbrSats; ++s) {
				satellites[s] = other.satellites[s].clone();
			}
		}
	}
	/**
	 * Reads each region using the counts in the count block, each clamped to the version maximum,
	 * and turns each fixed-size record into an int array of unsigned bytes. The first
	 * getNbrTVChannels channel records get mode 1 and the rest mode 2. Channels the control
	 * panel's filter rejects are never added.
	 */
	public void readFromBuffer() {
		int nChannels = Math.min(getNbrChannels(), CHANNELS);
		for (int i=0; i<nChannels; i++) {
			int[] data = copyBlockFrom(byteData, CHANNELOFFSET + i*CHANNELSIZE, CHANNELSIZE);
			Channel ch = new Channel(data, (i < getNbrTVChannels()) ? 1 : 2, getVersion());
			if (controlPanel.filter == null || controlPanel.filter.match(ch,true)) {
				ch.addTo(this);
			}
		}
		int nTransponders = Math.min(getNbrTransponders(), TRANSPONDERS);
		for (int i=0; i<nTransponders; i++) {
			int[] data = copyBlockFrom(byteData, TRANSPOFFSET + i*TRANSPSIZE, TRANSPSIZE);
			new Transponder (this, data);
		}
		int nSats = Math.min(getNbrSats(), SATELLITES);
		for (int i=0; i<nSats; i++) {
			int[] data = copyBlockFrom(byteData, SATSOFFSET + i*SATSIZE, SATSIZE);
			new Satellite (this, data);
		}
		int nProviders = Math.min(getNbrProviders(), PROVIDERS);
		for (int i=0; i<nProviders; i++) {
			int[] data = copyBlockFrom(byteData, PROVOFFSET + i*PROVSIZE, PROVSIZE);
			new Provider (this, data);
		}
		// Each name ends at the first zero byte, with control characters dropped. Both counts are
		// clamped to FAVLEN, and the total is raised to at least the TV count. The first tvFavs
		// entries give TV positions and the rest give radio positions counted from 0: with tvFavs
		// 3 and listLen 5, entry 4 is radio position 1. Channel numbers at or above the number of
		// channels loaded are skipped. setFav numbers lists from 1.
		for (int fav=0; fav<FAVLISTS; fav++) { // 9 fav lists
			int from = FAVOFFSET + fav*FAVSIZE;
			favName[fav] = "";
			// first 16 bytes is name for favourite list
			for(int i=0; i < 16; ++i) {
				if (byteData[from + i] == 0) {
					break;
				}
				if (byteData[from + i] > 31) {	// don't add control characters to fav. name
					 favName[fav] += (char) byteData[from + i];
				}
			}
			from += PROVSIZE;
			// channel numbers, followed by TV count and total count

			int listLen = getAt(from + FAVLEN*2  +2),
			    tvFavs  = getAt(from + FAVLEN*2);
			if (tvFavs > FAVLEN)
				tvFavs = FAVLEN;
			if (listLen > FAVLEN)
				listLen = FAVLEN;
			if (listLen < tvFavs)
				listLen = tvFavs;
			for (int entry = 0; entry < listLen; ++entry) {
				int chn = getAt(from);
				if (chn < nbrChannels)
					channels[chn].setFav(fav + 1, (entry < tvFavs)? entry : entry - tvFavs);
				from += 2;
			}
		}
		// Setting the favourites above marks the list changed, yet it holds just what byteData holds.
		allSaved = true;
	}
	/**
	 * Uses the caller's array itself rather than a copy, so later edits through setAt write into
	 * that array.
	 */
	public Settings(byte[] data, Panel cp) {
		this();
		controlPanel = cp;

		byteData = data;

		readFromBuffer();
	}
	/**
	 * Compares the checksum over bytes 12 to FILESIZE-1 with the 32-bit little-endian value at
	 * bytes 8 to 11, the same pair that calcCRC writes.
	 */
	public boolean verify() {
		if (CRC.calcCRC(byteData, 12, FILESIZE-12) == getIntAt(byteData, 8))
			return true;
		Panel.say(Language.get(203));
		return false;
	}
	/**
	 * Starts from nine built-in names, then replaces them in order from index 0 with the names
	 * Config holds, so a shorter Config list keeps the remaining defaults.
	 */
	public void resetFavNames() {
		favName = new String[FAVLISTS];
		favName[0] = new String("HD");
		favName[1] = new String("Sports");
		favName[2] = new String("Movie");
		favName[3] = new String("Music");
		favName[4] = new String("Shopping");
		favName[5] = new String("Kids");
		favName[6] = new String("Adults");
		favName[7] = new String("Education");
		favName[8] = new String("Drama");

		String[] names = Config.get("Favnames", "name");
		for (int i=0; i<names.length; i++)
			favName[i] = new String(names[i]);
	}
	/**
	 * Counts slots in undoBuffer, including the one that undo uses to save the state being left,
	 * so getMaxHistory reports one less.
	 */
	private static int MAXUNDO = 11;
		// all static stuff is shared between instances (different tabs, different files)
	private static Vector<Settings> undoBuffer = new Vector<Settings>();
	/**
	 * Index of the newest stored state, with -1 meaning empty. The slot at undoBufferPos+1 holds
	 * the state that was current when undo started, and the non-null entries after it are redo
	 * states.
	 */
	private static int undoBufferPos = -1;	// Current position in buffer

	public static int getMaxHistory() {
		return MAXUNDO -1;
	}

	/**
	 * newMax is decremented first, so a request of 6 sets MAXUNDO to 5. The call fails when the
	 * result would be under 2 or would not exceed the undos already stored. Slots from the new
	 * limit up are nulled so they no longer count as redos.
	 */
	public static boolean setMaxHistory(int newMax) {
		if (--newMax < 2 || newMax <= nbrUndos())
			return false;
		for (int i=newMax; i < undoBuffer.size(); i++) {
			undoBuffer.set(i, null);
		}
		MAXUNDO = newMax;
		return true;
	}

	/**
	 * Puts a deep copy at undoBufferPos+1. When the buffer is full, the position stays at
	 * MAXUNDO-1 and every entry shifts down one, dropping the oldest. Redo entries above the new
	 * position are nulled, because a new change ends the redo chain.
	 */
	public void store() {	// add copy of this settings object to static buffer
		if (MAXUNDO <= 0) {	// don't store for us
			return;
		}
		Settings clone = new Settings(this);
		undoBufferPos++;
		if (undoBufferPos >= MAXUNDO) {	// buffer full
			undoBufferPos--;
			// shift all items
			for (int i=0; i< undoBuffer.size() -1; i++) {
				undoBuffer.set(i,undoBuffer.get(i+1));
			}
		}
		if (undoBuffer.size() <= undoBufferPos)
			undoBuffer.add(clone);
		else
			undoBuffer.set(undoBufferPos, clone);
		for (int i=undoBufferPos+1; i< undoBuffer.size(); i++) { // clear out redo
			undoBuffer.set(i, null);
		}
		controlPanel.redrawUndoButtons();
	}
	/**
	 * Returns a fresh copy of the earlier state, so the stored entry stays intact for redo.
	 * Example: with A and B stored (position 1) and C current, store puts C in slot 2 and the
	 * position goes back to 1. B is returned and the position ends at 0, leaving C as one redo.
	 */
	public Settings undo(MyFilter filter) {
		Settings restored;
		if (canUndo()) {
			if (nbrRedos() == 0) { // still on top level
				store(); // save current state on undo stack, so it can be retrieved
				undoBufferPos--;
			}
			restored = new Settings(undoBuffer.get(undoBufferPos--));
			if (filter != null)
				filter.reset(restored);
			restored.updateIndices();
			restored.indexChannels (-1, -1);
			return restored;
		} else
			return null;
	}
	/**
	 * Advances the position and copies the entry one above it; after the undo example, position 0
	 * becomes 1 and slot 2, state C, is returned.
	 */
	public static Settings redo(MyFilter filter) {
		Settings restored;
		if (canRedo()) {
			restored = new Settings(undoBuffer.get(++undoBufferPos +1));
			if (filter != null)
				filter.reset(restored);
			restored.updateIndices();
			restored.indexChannels (-1, -1);
			return restored;
		} else
			return null;
	}
	public static int nbrUndos() {
		return undoBufferPos +1;
	}
	/**
	 * Counts the non-null run starting two above the position; the slot directly above holds the
	 * state in view, not a redo.
	 */
	public static int nbrRedos() {
		int cnt = 0;
		for (int i=undoBufferPos +2; i < undoBuffer.size() &&
			undoBuffer.get(i) != null; i++)
			cnt++;
		return cnt;
	}
	public static boolean canUndo() {
		if (nbrUndos() > 0)
			return true;
		else
			return false;
	}
	public static boolean canRedo() {
		if (nbrRedos() > 0)
			return true;
		else
			return false;
	}
	/**
	 * Prepares transponders for writing: every satellite gets at least a placeholder, the list is
	 * sorted in Transponder's natural order, and channel transponder indices and per-satellite
	 * counts are rebuilt to match. Returns false only when a placeholder cannot be added because
	 * the list is full.
	 */
	private boolean correctTransponders() {
		int s, t;
		// An empty transponder list for a sat. is not allowed:
		for (s=0; s<nbrSats; s++) {
			boolean isEmpty = true;
			for (t=0; isEmpty && t<nbrTransponders; t++)
				if (transponders[t].getSatIdx() == s)
					isEmpty = false;
			if (isEmpty) {
				Transponder dummy = new Transponder(s);
				if (addTransponder(dummy) < 0)
					return false;
			}
		}
		// trMap maps each transponder's index before sorting to its position afterwards, which
		// relies on index matching the array slot beforehand, as indexChannels and addTransponder
		// set it. If the transponder at 4 sorts to 1, every channel on 4 moves to 1.
		int[] trMap = new int[nbrTransponders];
		int[] trCount = new int[nbrSats];
		Transponder[] trArr = new Transponder[nbrTransponders];
		for (int i=0; i<nbrTransponders; i++)
			trArr[i] = transponders[i];
		List<Transponder> list = java.util.Arrays.asList(trArr);
		Collections.sort(list);
		for (t = 0; t < nbrTransponders; t++) {
			transponders[t] = list.get(t);
			trMap[transponders[t].index] = t;
			trCount[transponders[t].getSatIdx()]++;
			transponders[t].index = t;
		}
		for (int c=0; c<nbrChannels; c++) {
			channels[c].setTrpIdx(trMap[channels[c].getTrpIdx()]);
		}
		for (int s2 = 0; s2 < nbrSats; s2++)
			satellites[s2].setTransponderCount(trCount[s2]);
		return true;
	}
	/**
	 * byteData is rebuilt in place before the overwrite question, so it reflects the edits even if
	 * the user declines. allSaved is set only after all FILESIZE bytes have been written.
	 */
	public boolean writeToFile(String fileName) {
		if (!correctTransponders())
			return false;
		writeDataIntoBuffer(byteData);
		if (debugSave)
			System.out.println("Writing data to " + fileName);
		File f = new File(fileName);

		if (f.exists()) {
			if (!Panel.ask(Language.get(204))) // overwrite file?
				return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			if (debugSave)
				System.out.println("Writing " + FILESIZE + " bytes");

			out.write(byteData, 0, FILESIZE);
			out.close();
			if (debugSave)
				System.out.println("file closed");
		} catch (IOException e) {
			Panel.say(Language.get(196) + e);
			return false;
		}
		allSaved = true;
		return true;
	}
	/**
	 * Masks each byte with 0xFF so records hold 0..255 rather than signed values.
	 */
	private int[] copyBlockFrom(byte[] data, int from, int len) {
		int[] block = new int[len];
		for (int i=0; i<len; i++)
			block[i] = data[from + i] & 0xFF;	// getbyte
		return block;
	}
	private void copyBlockInto(byte[] dst, int[] src, int from) {
		for (int i=0; i<src.length; i++)
			dst[from + i] = (byte)(src[i]);	//  setbyte
	}
	/**
	 * Writes id little-endian, lowest byte first.
	 */
	private static void setIntAt(byte[] buff, int offset, int id) {
		buff[offset] = (byte)(id & 0xFF);
		buff[offset + 1] = (byte)((id >> 8) & 0xFF);
		buff[offset + 2] = (byte)((id >> 16) & 0xFF);
		buff[offset + 3] = (byte)((id >> 24) & 0xFF);	// setbyte
	}
	/**
	 * Little-endian: the bytes 78 56 34 12 (hex) give 0x12345678.
	 */
	private int getIntAt(byte[] buff, int offset) {
		int ints[] = copyBlockFrom(buff, offset, 4);	// getbyte
		return (ints[3] << 24) | (ints[2] << 16) | (ints[1] << 8) | ints[0];
	}
	/**
	 * Rebuilds every region from the arrays: channels (TV first, then radio), transponders,
	 * satellites, providers and fav lists. Unused record slots are padded with zeros, and the
	 * checksum is written last.
	 */
	public void writeDataIntoBuffer(byte[] buffer) {
		final int[] nullChannel = new int [CHANNELSIZE];
		final int[] nullTransponder = new int [TRANSPSIZE];
		final int[] nullSat = new int[SATSIZE];	// initialized with 0
		final int[] nullProv= new int[PROVSIZE];

		int from = CHANNELOFFSET,
		    tvCount = 0,
		    radioCnt = 0;
		// A separate buffer first receives the current image, so the header and any bytes not
		// rebuilt below carry over.
		if (buffer != byteData)
			for (int i=0; i<FILESIZE; i++)
				buffer[i] = byteData[i];
		// Two passes split the channels into TV and radio while keeping their relative order,
		// because the file stores all TV records before the radio records.
		for (int i=0; i<nbrChannels; i++) {
			if (channels[i].isTV())
				tvCount++;
			else
				radioCnt++;
		}
		Channel[] tvChannels = new Channel[tvCount];
		Channel[] radioChannels = new Channel[radioCnt];
		tvCount = radioCnt = 0;
		for (int i=0; i<nbrChannels; i++) {
			if (channels[i].isTV())
				tvChannels[tvCount++] = channels[i];
			else
				radioChannels[radioCnt++] = channels[i];
		}
		if (debugSave)
			System.out.println("Catching " + tvCount + " TV channels at offset " + from);
		for (int i=0; i<tvCount; i++) {
			copyBlockInto(buffer, tvChannels[i].getData(), from);
			from += CHANNELSIZE;
		}
		if (debugSave)
			System.out.println("Catching " + radioCnt + " radio channels at offset " + from);
		for (int i=0; i<radioCnt; i++) {
			copyBlockInto(buffer, radioChannels[i].getData(), from);
			from += CHANNELSIZE;
		}
		// Zeroes the slots after the last channel up to the version maximum, so records left from
		// a longer earlier list are cleared.
		for (int i=tvCount + radioCnt; i<CHANNELS; i++) {	// ensure channel fields are properly emptied
			copyBlockInto(buffer, nullChannel, from);
			from += CHANNELSIZE;
		}
		setNbrChannels(tvCount + radioCnt);
		setNbrTVChannels(tvCount);

		// Transponders:
		from = TRANSPOFFSET;
		if (debugSave)
			System.out.println("Catching " + nbrTransponders + " transponders at offset " + from);
		// The final slot, TRANSPONDERS-1, is always zeroed; addTransponder stops at TRANSPONDERS-1
		// entries, so a live transponder never needs it.
		for (int i=0; i<TRANSPONDERS; i++) {
			if (i >= nbrTransponders || i == TRANSPONDERS - 1)
				copyBlockInto(buffer, nullTransponder, from);
			else
				copyBlockInto(buffer, transponders[i].getData(), from);
			from += TRANSPSIZE;
		}
		setNbrTransponders(nbrTransponders);

		// Sats:
		from = SATSOFFSET;
		if (debugSave)
			System.out.println("Catching " + nbrSats + " satellites at offset " + from);
		for (int i=0; i<SATELLITES; i++) {
			if (i < nbrSats)
				copyBlockInto(buffer, satellites[i].getData(), from);
			else
				copyBlockInto(buffer, nullSat, from);
			from += SATSIZE;
		}
		setNbrSats(nbrSats);

		// Providers:
		from = PROVOFFSET;
		if (debugSave)
			System.out.println("Catching " + nbrProvs + " providers at offset " + from);
		for (int i=0; i<PROVIDERS; i++) {
			if (i < nbrProvs)
				copyBlockInto(buffer, providers[i].getData(), from);
			else
				copyBlockInto(buffer, nullProv, from);
			from += PROVSIZE;
		}
		setNbrProviders(nbrProvs);

		from = FAVOFFSET;
		// Each list is renumbered first, so gaps left by deleted channels are closed.
		int shownFav = Channel.currentFav;
		for (Channel.currentFav = 1; Channel.currentFav <= FAVLISTS; Channel.currentFav++)
			updateFavs();
		Channel.currentFav = shownFav;
		// Reused for every list; entries at or past listLen are written as 0, so values left from
		// an earlier list never reach the file.
		int[] favs = new int[FAVLEN];	// max nbr of fav. channels
		if (debugSave)
			System.out.println("Catching " + FAVLISTS + " favlists at offset " + from);
		for (int list = 0; list < FAVLISTS; ++list) {
			String n = favName[list];
			// Names of 16 characters or more are cut to 15, leaving room for a zero terminator in
			// the 16-byte field.
			int len = (n.length() < 16)? n.length(): 15;
			for (int i=0; i<len; i++)	// truncate names to 15 chars max
				buffer[from + i] = (byte)(n.charAt(i));	// setbyte
			for (int i=len; i<PROVSIZE; i++)
					byteData[from + i] = 0;
			// favs maps each list position to the channel's slot in the rewritten channel region:
			// its index in tvChannels, or tvChannels.length plus its index in radioChannels.
			int listLen = 0;
			for (int i=0; i<tvChannels.length; i++) {
				int pos = tvChannels[i].getFav(list+1);
				if (pos >= 0) {
					favs[pos] = i;
					if (pos + 1 > listLen) {
						listLen = pos + 1;
					}
				}
			}
			// The TV part of the list ends at the highest TV fav position plus one, its TV entry
			// count. Slots past the total length are written as 0.
			int tvFavs = listLen;
			setAt(from + PROVSIZE + FAVLEN*2  , tvFavs);
			// Radio positions follow the TV part: with TV positions 0 and 1 (tvFavs 2), a radio
			// channel at position 0 goes to entry 2 and listLen becomes 3.
			for (int i=0; i<radioChannels.length; i++) {
				int pos = radioChannels[i].getFav(list+1);
				if (pos >= 0) {
					favs[pos + tvFavs] = i + tvChannels.length;
					if (pos + tvFavs + 1 > listLen) {
						listLen = pos + tvFavs + 1;
					}
				}
			}
			setAt(from + PROVSIZE + FAVLEN*2 +2, listLen);
			for (int entry = 0; entry < FAVLEN; entry++)
				setAt(from + PROVSIZE + 2*entry, (entry < listLen) ? favs[entry]:0);
			from += FAVSIZE;
		}

		// Must stay last, because the checksum covers every byte from 12 on.
		calcCRC(buffer);
	}
	/**
	 * Stores the checksum of bytes 12 to FILESIZE-1 at bytes 8 to 11, the value that verify
	 * checks.
	 */
	public void calcCRC(byte[] buffer) {
		setIntAt(buffer, 8, CRC.calcCRC(buffer, 12, FILESIZE - 12));
	}
	/**
	 * Lets the capacity message appear once per run of failed adds; a successful add clears it.
	 */
	private boolean maxChanShown = false;

	// member variables for indexing
	private Vector<Channel> filteredChannels; // filtered channels, unsorted, w. fav. spots
	private Vector<Channel> sortedChannels;	// filtered channels, sorted, referenced by buttons
	private int indexedFavList; // Set in indexChannels()
	private int indexedMode; // Set in indexChannels()

	/**
	 * Appends the channel and returns its slot, or -1 once CHANNELS-1 channels are held.
	 */
	protected int addChannel(Channel c) {
		if (nbrChannels < CHANNELS-1) {
			maxChanShown = false;
			channels[nbrChannels] = c;
			return nbrChannels++;
		} else {
			if (!maxChanShown) {
				Panel.say(Language.get(205));
			}
			maxChanShown = true;
			return -1;
		}
	}
	/**
	 * Needs indexChannels to have run, because it walks filteredChannels.
	 */
	public void removeSelection() {	// deselect all filtered. buttons/channels
		for (int i=0; i<getNbrFilteredChannels(); i++)
			getFilteredChannel(i).isSelected = false;
	}
	public Channel getChannelAt(int pos) {
		if (pos >= 0 && pos < nbrChannels)
			return channels[pos];
		else {
			Panel.say(Language.get(207) + pos + Language.get(206));
			return null;
		}
	}
	/**
	 * Used only for the full channel view; fav list views bypass the filter.
	 */
	private boolean filter (Channel ch) {

		if (controlPanel.filter == null)
			return true; // anything passes
		else
			return controlPanel.filter.match(ch, false);
	}
	/**
	 * A negative mode or favList reuses the last value, which is how undo, redo and copies
	 * reindex. mode is a bit mask tested against each channel's mode. With favList 0, the filter
	 * applies and channels keep array order. In a fav list, the filter is skipped and each channel
	 * sits at its fav position, with nulls for gaps. Fav positions 0 and 2 give filtered [A, null,
	 * C] and sorted [A, C], with C.filterIndex 2.
	 */
	public void indexChannels(int mode, int favList) {
		int t;
		// Every time the channels are re-indexed, make sure the
		// transponders are consistently indexed as well.

		for (t=0; t<nbrTransponders; t++) {
			transponders[t].index = t;
		}
		if (favList < 0)
			favList = indexedFavList;
		if (mode < 0)
			mode = indexedMode;
		indexedFavList = favList;
		indexedMode = mode;
		filteredChannels = new Vector<Channel>();

		int nextRadio = 1;
		int nextTV = 1;
		for (int i=0; i<nbrChannels; i++) {
			Channel ch = channels[i];
			ch.sortedIndex = -1;	// Reset all
			ch.filterIndex = -1;	// Reset all
			int favPos = ch.getFav(favList);
			// In a fav list, the button is the 1-based position, or 0 for channels not in the
			// list. Otherwise TV and radio channels are numbered separately from 1 in array order,
			// counting channels outside the mode and filter as well.
			if (favList > 0)
				ch.button = favPos + 1;
			else {
				if (ch.isTV())
					ch.button = nextTV++;
				else
					ch.button= nextRadio++;
			}
			if ((ch.getMode() & mode) != 0) { // List mode includes current TV/RADIO one
				if (favList == 0) {
					if (filter (ch))
						filteredChannels.add(ch);
				} else {
					if (favPos >= 0) {
						while (filteredChannels.size() < favPos + 1)
							filteredChannels.add(null);
						filteredChannels.set(favPos, ch);
					}
				}
			}
		}
		sortedChannels = new Vector<Channel>();
		for (int i=0; i<filteredChannels.size(); i++) {
			Channel ch = filteredChannels.get(i);
			// A gap in a fav list stays in the filtered list only.
			if (ch == null)
				continue;
			ch.filterIndex = i;
			sortedChannels.add(ch);
		}

		// Without a sort mode, the sorted view is the filtered order minus its gaps.
		if (Channel.sortMode != 0)
			Collections.sort(sortedChannels);

		for (int i=0; i<sortedChannels.size(); i++) {
			sortedChannels.get(i).sortedIndex = i;
		}
	}
	public Channel getFilteredChannel(int pos) {
		if (pos>=0 && pos<filteredChannels.size())
			return filteredChannels.get(pos);
		else
			return null;
	}
	public Channel getSortedChannel(int pos) {
		if (pos>=0 && pos<sortedChannels.size())
			return sortedChannels.get(pos);
		else
			return null;
	}
	/**
	 * In a fav list view, pos becomes src's fav position and src replaces or extends the filtered
	 * entry; positions more than one past the end are refused. src is also inserted into the
	 * channel array if it is not already there. In the full view, src takes the array slot of the
	 * channel shown at pos, found through that channel's index, so indices must be current; a pos
	 * at or past the end appends instead.
	 */
	public void setChannelFilterIndex(Channel src, int pos) {
		// if another channel is at position pos in FILTERED list, it is overwritten
		if (pos < 0) {
			Panel.say(Language.get(207) + pos + Language.get(208));
			return;
		}

		if (indexedFavList > 0) {
			if (pos > FAVLEN - 1) { // fav lists are limited in length
				Panel.say(Language.get(207) + pos + Language.get(209));
				return;
			}
			src.setFav(indexedFavList, pos);
			if (pos == filteredChannels.size())	{ // append at end!
				filteredChannels.add(src);
			} else if (pos < filteredChannels.size()) {
				filteredChannels.set(pos, src);	// src channel replaces (dest internal index unchanged)
			} else {
				Panel.say(Language.get(211) + pos + Language.get(210));
			}
			for (int i=0; i<nbrChannels; i++)
				if (channels[i] == src)
					return;		 // In Fav. lists, no shifting necessary
			addFromBufferBehindFiltered(src);
			return;
		}
		if (pos < filteredChannels.size()) {	// overwriting another channel
			Channel oldChannelThere = filteredChannels.get(pos);
			if (oldChannelThere == src)
				return;	// nothing to do.
			allSaved = false;
			channels[oldChannelThere.index] = src;
			filteredChannels.set(pos, src);
		} else {	// append behind filtered list
			addFromBufferBehindFiltered(src);
		}
	}
	/**
	 * Inserts src right after the last filtered channel's slot, or at 0 when nothing is filtered,
	 * shifting later channels up one, and appends src to the filtered view. Index fields of the
	 * shifted channels are not changed here; updateIndices renumbers them.
	 */
	private void addFromBufferBehindFiltered(Channel src) {
		if (nbrChannels < CHANNELS - 1) {
			maxChanShown = false;
			allSaved = false;
			int absPos = 0;
			if (filteredChannels.size() > 0) {
				// after last filtered channel
				absPos= filteredChannels.get(filteredChannels.size()-1).index + 1;
			}
			for (int i=nbrChannels-1; i>=absPos; i--) {
				channels[i+1] = channels[i];
			}
			filteredChannels.add(src);
			channels[absPos] = src;
			nbrChannels++;
		} else {
			if (!maxChanShown)
				Panel.say(Language.get(212));
			maxChanShown = true;
		}
		// ideally, the source channel should be removed from filtered & main index at this point,
		// to avoid potential duplication, eg. in fav. mode?
	}
	/**
	 * In a fav list, only the fav position is cleared, and later positions of channels matching
	 * mode move down one to keep the list contiguous: removing position 1 from 0,1,2 turns 2 into
	 * 1. Otherwise the channel leaves the array and later channels shift down with their index
	 * decremented, which relies on toRemove.index being its current slot.
	 */
	public void removeChannel(Channel toRemove, int mode, int favList) {
		if (toRemove == null) {
			Panel.say(Language.get(213));
			return;
		}
		if (favList > 0) {
			int pos = toRemove.getFav(favList);
			toRemove.setFav(favList, -1);
			// Fav lists must be contiguous!
			for (int i=0; i<nbrChannels; i++) {
				if ((channels[i].getMode() & mode) > 0) {
					if (channels[i].getFav(favList) > pos)
						channels[i].setFav(favList, channels[i].getFav(favList) - 1);
				}
			}
			return;
		}
		allSaved = false;
		for (int i=toRemove.index; i+1<nbrChannels; i++) {	// move up channels behind
			channels[i] = channels[i+1];
			channels[i].index--;
		}
		channels[nbrChannels--] = null;
	}
	/**
	 * Full removal; mode is not consulted when favList is 0.
	 */
	public void removeChannel(Channel toRemove) {
		removeChannel(toRemove, 0, 0);
	}
	public void removeAllChannels() {
		for (int i=0; i<nbrChannels; i++)
			channels[i] = null;
		nbrChannels = 0;
	}
	/**
	 * Restores the rule that each channel's index equals its array slot, which
	 * setChannelFilterIndex and removeChannel rely on.
	 */
	public void updateIndices() {
		for (int i=0; i<nbrChannels; i++) {
			channels[i].index = i;
		}
	}
	/**
	 * Renumbers the list named by Channel.currentFav so that TV and radio positions each run
	 * 0..n-1 without gaps, in the order Channel's comparison gives with sortMode 1 and sortFavs
	 * true. Those statics are saved and restored around the sorts. Channels ranked past FAVLEN
	 * leave the list.
	 */
	public void updateFavs() {	// with full fav channel count
		int tvFavs = 0;
		int radioFavs = 0;
		for (int i=0; i<nbrChannels; i++) {
			if (channels[i].getFav(Channel.currentFav) >= 0) {
				if (channels[i].getMode() == 1)
					tvFavs++;
				else
					radioFavs++;
			}
		}
		Channel[] tvFavArr = new Channel[tvFavs];
		Channel[] radioFavArr = new Channel[radioFavs];
		radioFavs = tvFavs = 0;
		for (int i=0; i<nbrChannels; i++) {
			if (channels[i].getFav(Channel.currentFav) >= 0) {
				if (channels[i].getMode() == 1)
					tvFavArr[tvFavs++] = channels[i];
				else
					radioFavArr[radioFavs++] = channels[i];
			}
		}
		List<Channel> list = java.util.Arrays.asList(tvFavArr);

		int oldSortMode = Channel.sortMode;
		boolean oldSortFavs = Channel.sortFavs;
		Channel.sortMode = 1;
		Channel.sortFavs = true;

		Collections.sort(list);
		for (int i=0; i<tvFavs; i++) {
			list.get(i).setFav(Channel.currentFav, (i <= FAVLEN - 1) ? i:-1);
		}
		list = java.util.Arrays.asList(radioFavArr);
		Collections.sort(list);
		for (int i=0; i<radioFavs; i++) {
			list.get(i).setFav(Channel.currentFav, (i <= FAVLEN - 1) ? i:-1);
		}
		Channel.sortMode = oldSortMode;
		Channel.sortFavs = oldSortFavs;
	}
	public int getNbrFilteredChannels() {
		return filteredChannels.size();
	}
	private boolean maxTrShown = false;
	private boolean maxSatShown = false;
	/**
	 * Stops at TRANSPONDERS-1 entries, which keeps the last file slot free. The index set here is
	 * the array slot; correctTransponders reassigns it after sorting.
	 */
	protected int addTransponder(Transponder t) {
		if (nbrTransponders < TRANSPONDERS - 1) {
			maxTrShown = false;
			transponders[nbrTransponders] = t;
			t.settings = this;
			t.index = nbrTransponders;	// will be fixed by sorting
			return nbrTransponders++;
		} else {
			if (!maxTrShown)
				Panel.say(Language.get(214));
			maxTrShown = true;
			return -1;
		}
	}
	/**
	 * Refuses while any channel uses the transponder. Otherwise later transponders shift down with
	 * new indices, and channel indices past the removed one drop by one: removing 5 turns a
	 * channel's 7 into 6.
	 */
	public boolean removeTransponder(Transponder tr) {
		int trIdx = findTransponderIndex(tr);
		if (trIdx < 0 || trIdx >= nbrTransponders)
			return false;
		for (int i=0; i<nbrChannels; i++) {
			if (channels[i].getTrpIdx() == trIdx) {
				Panel.say(Language.get(215) + tr.getFreqPol());
				return false;
			}
		}
		for (int idx=trIdx; idx < nbrTransponders - 1; idx++) {
			transponders[idx] = transponders[idx+1];
			transponders[idx].index = idx;
		}
		transponders[nbrTransponders--] = null;
		for (int c = 0; c < nbrChannels; ++c) {
			int oldIdx = channels[c].getTrpIdx();
			if (oldIdx >= trIdx)
				channels[c].setTrpIdx(oldIdx -1);
		}
		return true;
	}
	public Transponder getTransponderAt(int pos) {
		if (pos >= 0 && pos < nbrTransponders)
			return transponders[pos];
		else
			return null;
	}
	public int findTransponderIndex(Transponder tr) {
		// returns index of this very transponder object
		for (int i=0; i<nbrTransponders; i++) {
			if (transponders[i] == tr)
				return i;
		}
		Panel.say(Language.get(217) + tr + Language.get(216));
		return -1;
	}
	/**
	 * Matches on the same satellite and compareTo returning 0; findIdenticalTransponderIndex also
	 * requires the same TSID.
	 */
	public int findSuitableTransponderIndex(Transponder tr) {
		for (int i=0; i<nbrTransponders; i++) {
			if (transponders[i].getSatIdx() == tr.getSatIdx() &&
				transponders[i].compareTo(tr) == 0) // equivalent
					return i;
		}
		return -1;
	}
	public int findIdenticalTransponderIndex(Transponder tr) {
		for (int i=0; i<nbrTransponders; i++) {
			if (transponders[i].getSatIdx() == tr.getSatIdx() &&
				transponders[i].getTSID() == tr.getTSID() &&
				transponders[i].compareTo(tr) == 0) // identical
					return i;
		}
		return -1;
	}
	public int findSatIndex(Satellite sat) {
		return findSatIndex(sat.getName());
	}
	public int findSatIndex(String name) {
		for (int i=0; i<nbrSats; i++) {
			if (satellites[i].getName().equals(name))
				return i;
		}
		return -1;
	}
	public Provider getProviderAt(int pos) {
		if (pos >= 0 && pos < nbrProvs)
			return providers[pos];
		else
			return null;
	}
	public int findProvIndex(Provider p) {
		return findProvIndex(p.getName());
	}
	/**
	 * Names are cut to 15 characters, the length stored in the 16-byte fields, so a longer search
	 * name still matches its stored form.
	 */
	public int findProvIndex(String name) {
		if (name.length() > 15) // max 15 chars for prov
			name = name.substring(0,15);
		for (int i=0; i<nbrProvs; i++)
			if (providers[i].getName().equals(name))
				return i;
		return -1;
	}
	/**
	 * Drops providers that no channel references and renumbers the rest in order. An unused
	 * provider's newToOld slot is overwritten by the next kept one. Example: 0 used, 1 unused, 2
	 * used gives newToOld [0, 2], and a channel on provider 2 moves to 1.
	 */
	public void removeEmptyProviders() {
		int[] oldToNew = new int[nbrProvs];
		int[] newToOld = new int[nbrProvs];
		int nextNew = 0;
		for (int p=0; p<nbrProvs; p++) {
			oldToNew[p] = nextNew;
			newToOld[nextNew] = p;
			boolean unused = true;
			for (int c = 0; unused && c < nbrChannels; c++) {
				if (channels[c].getProviderIdx() == p)
					unused = false;
			}
			if (!unused)
				nextNew++;
		}
		nbrProvs = nextNew;
		for (int p=0; p<nbrProvs; p++) {
			providers[p] = providers[newToOld[p]];
			providers[p].index = p;
		}
		for (int c=0; c<nbrChannels; c++)
			channels[c].setProviderIdx(oldToNew[channels[c].getProviderIdx()]);
	}
	/**
	 * Unlike channels and transponders, satellites and providers may fill every slot up to the
	 * maximum.
	 */
	protected int addSatellite(Satellite s) {
		if (nbrSats < SATELLITES) {
			maxSatShown = false;
			satellites[nbrSats] = s;
			return nbrSats++;
		} else {
			if (!maxSatShown)
				Panel.say(Language.get(218));
			maxSatShown = true;
			return -1;
		}
	}
	private boolean maxProvShown = false;
	protected int addProvider(Provider p) {
		if (nbrProvs < PROVIDERS) {
			maxProvShown = false;
			providers[nbrProvs] = p;
			return nbrProvs++;
		} else {
			if (!maxProvShown)
				Panel.say(Language.get(219));
			maxProvShown = true;
			return -1;
		}
	}
	public Satellite getSatAt(int pos) {
		if (pos >= 0 && pos < nbrSats)
			return satellites[pos];
		else
			return null;
	}
	public Provider getProvAt(int pos) {
		if (pos >= 0 && pos < nbrProvs)
			return providers[pos];
		else
			return null;
	}
	/**
	 * Remembers, per foreign satellite name, the user's choice in selectSat, where -1 means skip
	 * every channel of that satellite; emptySatNameMapping clears it.
	 */
	private Hashtable<String, Integer> satNameMapping;
	public void emptySatNameMapping() {
		satNameMapping = new Hashtable<String, Integer>();
	}
	/**
	 * Returns the index of a provider with the same name, adding a clone when there is none, and
	 * falls back to 0 when the provider list is full.
	 */
	private int selectProvider(Provider provToSearch) {
		int provIdx = findProvIndex(provToSearch);
		if (provIdx >= 0) {
			return provIdx;
		}
		provIdx = addProvider(provToSearch.clone());
		if (provIdx >= 0)
			return provIdx;
		return 0;
	}
	/**
	 * Written by the dialog's button listeners and read once the dialog's event loop ends.
	 */
	private int selectedSatIndex;
	/**
	 * Resolves a satellite from another file to an index here: first by name, then by a remembered
	 * choice, and only then by asking. The modal dialog runs its own event loop until a button
	 * disposes the shell, so this call blocks. OK records the choice for the name. Skip returns -1
	 * for this channel only. The third button records -1, so later channels on that satellite are
	 * skipped without asking.
	 */
	private int selectSat(Satellite satToSearch, String channelInfo) {
		int satIdx = findSatIndex(satToSearch);
		if (satIdx >= 0)
			return satIdx;
		Integer idx = satNameMapping.get(satToSearch.getName());
		if (idx != null)
			return idx.intValue();

		final Display display = Display.getDefault();
		final Shell shell = new Shell(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);
		shell.setText(Language.get(220));

		Label message = new Label(shell, SWT.NONE);
		final GridData gd_message = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
		message.setLayoutData(gd_message);
		message.setAlignment(SWT.CENTER);
		message.setText(
			"'" +
			satToSearch.getName() + "' " + channelInfo +
			Language.get(221) +
			System.getProperty("line.separator") +
			Language.get(222));

		final Combo satselectionCombo = new Combo(shell, SWT.READ_ONLY);

		satselectionCombo.setText(Language.get(223));
		for (int i = 0; i < nbrSats; i++)
			satselectionCombo.add(getSatAt(i).getName());
		satselectionCombo.select(0);
		final GridData gd_satselectionCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		satselectionCombo.setLayoutData(gd_satselectionCombo);

		Button okButton = new Button(shell, SWT.NONE);
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				selectedSatIndex = satselectionCombo.getSelectionIndex();
				satNameMapping.put(satToSearch.getName(), selectedSatIndex);
				shell.dispose();
			}
		});
		final GridData gd_okButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
		okButton.setLayoutData(gd_okButton);
		okButton.setText("OK");

		Button skipChannelButton = new Button(shell, SWT.NONE);
		skipChannelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				selectedSatIndex = -1;
				shell.dispose();
			}
		});
		skipChannelButton.setText(Language.get(224));

		Button skipAllChannelsButton = new Button(shell, SWT.NONE);
		skipAllChannelsButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				selectedSatIndex = -1;
				satNameMapping.put(satToSearch.getName(), selectedSatIndex);
				shell.dispose();
			}
		});
		skipAllChannelsButton.setText(Language.get(225));
		shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		shell.open();
		shell.layout();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return selectedSatIndex;
	}
	/**
	 * Keeps the answer to synchronize's transponder question across calls: 0 yes, 1 no, 2 all, 3
	 * the fourth choice. The question is asked only while the value is under 2, so answers 2 and 3
	 * stick until something resets it.
	 */
	public static int synchronizeChosen = 0;
	public int dist, nameDist;	// 0: equivalent, 1: 1 difference, 2: ...
	/**
	 * Maps the satellite, provider and transponder of a channel from another file onto this one.
	 * Returns the transponder index, or -1 if the satellite is skipped or no transponder is found
	 * or added. tr gets this file's satellite index in place before lookup. ch may be null; when
	 * given, it is re-pointed at this object's provider, transponder and settings, but it is not
	 * added to the channel list.
	 */
	public int synchronize(Channel ch, Transponder tr, Satellite sat, Provider provider) {
		/*
		 * Adds Channel ch from another settings file to this one
		 */
		String channelInfo = "";
		if (ch != null) {
			channelInfo = Language.get(226)+ch.getName()+"'";
		}
		int satIdx, trIdx, provIndex = -1;

		satIdx = selectSat (sat, channelInfo);
		if (satIdx < 0) // satellite skipped
			return -1;
		sat = satellites[satIdx];
		tr.setSatIdx(satIdx);
		if (provider != null) {
			// Select provider from list of providers. Create
			// it if it's not there.
			provIndex = findProvIndex(provider);
			if (provIndex < 0) {
				// The index comes from the newly built provider; if it is negative, provider 0 is
				// used.
				provIndex = new Provider(this, provider.getName()).index;
			}
			if (provIndex < 0)
				provIndex = 0;
		}
		trIdx = findSuitableTransponderIndex (tr);
		if (trIdx < 0) { // no suitable transponder found, add one:
			if (synchronizeChosen < 2) { // 0:"Yes",1:"No",2:"All"
				synchronizeChosen = Panel.ask(
					Language.get(227) + tr.getFreqPol() +
					Language.get(228) + sat.getName() +
					"' " + channelInfo + Language.get(229),
					new String[] {"Yes","No","All",Language.get(230)});
			}
			// With "All" the transponder is added without asking again; with "No" or the fourth
			// choice nothing is added and -1 is returned.
			if (synchronizeChosen == 0 || synchronizeChosen == 2) {
				trIdx = addTransponder(tr);
			}
		}
		if (trIdx >= 0) {
			if (ch != null) {
				if (provIndex >= 0) {
					ch.setProviderIdx(provIndex);
				}
				ch.setTrpIdx(trIdx);
				ch.settings = this;
			}
			return trIdx;
		}
		return -1;
	}
	/**
	 * Collects the channels among the first len (capped at the channel count) whose distance to
	 * orig is 0, skipping any with a negative transponder index.
	 */
	public Vector<Channel> findCopies (Channel orig, int from, int len) {
		Vector<Channel> copies = new Vector<Channel>();
		if (len > nbrChannels)
			len = nbrChannels;

		for (int i=0; i<len; i++) {
			Channel ci = channels[i];

			if (ci.getTrpIdx() >= 0) {
				int distance = orig.distance(ci);
				if (distance == 0)
				  copies.add(ci);
			}
		}
		return copies;
	}
	/**
	 * The first pass looks for the smallest distance and stops early at 0; dist and nameDist stay
	 * in the fields for the caller. Only if no channel beats MAXDIST does a second pass use
	 * nameDistance. In that pass the first eligible channel is always taken, and later channels
	 * replace it only with a smaller name distance.
	 */
	public Channel findNearest(Channel orig, int from, int len) {
		if (len > nbrChannels)
			len = nbrChannels;
		dist = Channel.MAXDIST;
		nameDist = 0;
		Channel minChannel = null;
		for (int i=0; dist != 0 && i<len; i++) {
			Channel ci = channels[i];
			if (ci.getTrpIdx() >= 0) {
				int dist2 = orig.distance(ci);
				if (dist2 < dist) {
					dist = dist2;
					minChannel = ci;
				}
			}
		}
		if (dist == Channel.MAXDIST) {
			nameDist = Channel.MAXDIST;
			for (int i=0; nameDist != 0 && i<len; i++) {
				if (channels[i].getTrpIdx() >= 0) {
					int distN = orig.nameDistance(channels[i], dist);
					if (distN < nameDist || minChannel == null) {
						nameDist = distN;
						minChannel = channels[i];
					}
				}
			}
		}
		return minChannel;
	}
	/**
	 * Extracts len bits starting at bit from in one byte: from 2 and len 3 build mask 0x1C, and
	 * byte 0xB4 gives 0x14 shifted right 2, which is 5.
	 */
	private int getAt(int offset, int from, int len) {
		// reads and returns len bits starting at from at offset
		int i;
		int mask = 0;
		for (i=from; i<from + len; i++)
			mask |= 1 << i;
		return (byteData[offset] & mask) >> from;	//getbyte
	}
	/**
	 * Reports values that do not fit in len bits and writes nothing for them. Otherwise it
	 * replaces only the masked bits and clears allSaved only when those bits change.
	 */
	private void setAt(int offset, int from, int len, int id) {
		int i;
		if (id < 0 || id >= (1 << len)) {
			Panel.say(Language.get(231) + len + " bit int: " + id);
			return;
		}
		int mask = 0;
		for (i=from; i<from + len; i++)
			mask |= 1 << i;
		id <<= from;
		byte newVal = (byte)id;
		if ((byteData[offset] & mask) != newVal) // getbyte
			allSaved = false;
		byteData[offset] &= ~mask;
		byteData[offset] |= newVal;	// setbyte
	}
	private int getAt(int offset) {
		// reads a 16 bit little endian value
		return ((byteData[offset + 1] & 0xFF) << 8) | (byteData[offset] & 0xFF);	// getbyte
	}
	/**
	 * Writes 0..65535 little-endian; values outside that range are reported and not written.
	 * allSaved is cleared only when a byte differs, so rewriting the same counts keeps it.
	 */
	private void setAt(int offset, int id) {
		if (id  < 0 || id > (1 << 16) - 1)
			Panel.say(Language.get(232) + id);
		else {
			if (byteData[offset] != (byte)(id & 0xFF))	// getbyte
				allSaved = false;
			byteData[offset++] = (byte)(id & 0xFF);	// setbyte
			if (byteData[offset] != (byte)((id >> 8) & 0xFF))	// getbyte
				allSaved = false;
			byteData[offset] = (byte)((id >> 8) & 0xFF);
		}
	}
	/**
	 * Reads the name straight from byteData rather than from the providers array, stopping at the
	 * first zero and dropping control characters.
	 */
	public String getProvider(int idx) {
		String name = "";
		int offset = PROVOFFSET + idx*PROVSIZE;
		for (int i=0; i<PROVSIZE && byteData[offset + i] != 0; i++) {
			if (byteData[offset + i] > 31) // don't add control characters to prov. name
				name += (char) byteData[offset + i];
		}
		return name;
	}
	/**
	 * Stores at most 15 characters, each cast to a byte, and zero-fills the rest of the 16-byte
	 * field so the name always ends with a zero.
	 */
	public void setProvider(int idx, String n) {
		int offset = PROVOFFSET + idx*PROVSIZE;
		int len = (n.length() < PROVSIZE - 1)? n.length(): PROVSIZE - 1;	// PROVSIZE=16
		for (int i=0; i<len; i++) {
			if (byteData[offset + i] != n.charAt(i))
				allSaved = false;
			byteData[offset + i] = (byte)(n.charAt(i));	// setByte
		}
		for (int i=len; i<PROVSIZE; i++) {
			if (byteData[offset + i] != 0)
				allSaved = false;
			byteData[offset + i] = 0;
		}
	}
	/**
	 * The count block at DATAOFFSET holds five 16-bit values: satellites at +0, channels at +2, TV
	 * channels at +4, transponders at +6 and providers at +8; these accessors do not use bytes +10
	 * and +11.
	 */
	public int getNbrSats() {
		return getAt(DATAOFFSET);
	}
	public void setNbrSats(int n) {
		setAt(DATAOFFSET, n);
	}
	public int getNbrChannels() {
		return getAt(DATAOFFSET +2);
	}
	public void setNbrChannels(int n) {
		setAt(DATAOFFSET +2, n);
	}
	public int getNbrTVChannels() {
		return getAt(DATAOFFSET +4);
	}
	public void setNbrTVChannels(int n) {
		setAt(DATAOFFSET + 4, n);
	}
	/**
	 * Derived rather than stored: the total minus the TV count.
	 */
	public int getNbrRadioChannels() {
		return getNbrChannels() - getNbrTVChannels();
	}
	public int getNbrTransponders() {
		return getAt(DATAOFFSET +6);
	}
	public void setNbrTransponders(int n) {
		setAt(DATAOFFSET +6, n);
	}
	public int getNbrProviders() {
		return getAt(DATAOFFSET +8);
	}
	public void setNbrProviders(int n) {
		setAt(DATAOFFSET +8, n);
	}
	public int getNbrFavlists() {
	return FAVLISTS; // not from file!
	}
}
