/*
 * Wraps one receiver channel record held as an int array whose entries are bytes. The record holds
 * 16-bit little-endian fields for service, provider index, transponder index and the video, audio
 * and PCR PIDs at offsets 0 to 10, then a flag byte and a 16-entry name, both two entries earlier
 * for settings version 12. Favourite positions, TV/Radio mode and list positions are kept beside
 * the raw data. Setters that take a value clear the owning Settings' allSaved flag when the value
 * differs. Static sort and format settings drive compareTo and toString, while distance,
 * nameDistance, getParamsFrom and updateChannel match channels and copy their parameters.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Channel implements Comparable<Channel>{

	/**
	 * The static sortMode, sortFavs and currentFav choose the ordering, so changing them between
	 * sorts changes the result; any mode other than unsorted or by number is handed to the
	 * comparator in Panel.sortMode.
	 */
	@Override
	public int compareTo(Channel o) {
		if (sortMode== SORT_UNSORTED)
			return 0;
		if (sortMode== SORT_NUMBER) {
			// getFav yields -1 for channels outside the list; a channel at position 0 sorts before
			// one without the favourite, and positions 2 against 5 give -1.
			if (sortFavs) {
				// Channels without the defined FAV are never sorted by numeric value: they come
				// after the channels of the current FAV and compare equal to each other.
				if (getFav(currentFav)==-1)
					return (o.getFav(currentFav)==-1) ? 0 : 1;
				if (o.getFav(currentFav)==-1)
					return -1;
				if (getFav(currentFav) <  o.getFav(currentFav))
					return -1;
				if (getFav(currentFav) > o.getFav(currentFav))
					return +1;
				return 0;
			}
			// If not sorted by favs the default sorting is radio after TV
			if (isTV() && o.isRadio())
				return -1;
			if (isRadio() && o.isTV())
				return 1;
			
			// Within the same mode the button position decides; two Radio channels with buttons 7
			// and 3 give +1 for the first.
			if (button <  o.button) {
				return -1;				
			}
			if (button > o.button) {
				return +1;
			}
			return 0;
		}
		return Panel.sortMode.compare(this, o);
	}
    
	/**
	 * Each entry holds one byte value of the stored record; getAt and setAt combine pairs of
	 * entries into 16-bit fields.
	 */
	private int[] internal;		// Raw channel data
	public int index;			// Sequence in given Settings
	public int button;			// Channel button/list position
	public int sortedIndex;		// Prepared for sorting
	public int filterIndex;		// Prepared for filtering
	public boolean wasUpdated;	// ChannelList: was updated 
	public boolean isSelected;	// Channellist: is selected
	
	public Settings settings; // Link to Settings
	private String name; // internal name reference
	
	
	public static final int TV=1;
	public static final int Radio=2;
	
	public static final int FTA=1;
	public static final int CIPHERED=2;
	/**
	 * setMode and the data constructors store only TV or Radio and ignore other values.
	 */
	private int myMode; // local mode
	
	public static final int MAXFAV=399;
	
	public static final int SORT_UNSORTED=0;
	public static final int SORT_NUMBER=1;
	public static final int SORT_NAME=2;
	/**
	 * Shared by all channels, because compareTo reads these statics instead of taking a per-sort
	 * argument.
	 */
	public static int sortMode = SORT_UNSORTED;
	public static boolean sortFavs=false;	// If sorted, should only FAV1-9 be sorted.
	public static int currentFav=1;			// If sorted by favourite, which one
	
public static final int FMT_IDX=1;
public static final int FMT_MODE=2;
public static final int FMT_PIDS=4;
public static final int FMT_TRP=8;

public static final int FMT_CSV=16;

/**
 * Bit set of the FMT_ flags read by toString; FMT_CSV switches addToString to quoted,
 * semicolon-separated fields.
 */
public static int stringFormat=FMT_IDX | FMT_MODE;

	public static final int AUTOPID=32767;	
	/**
	 * Stores the favourite position plus one for each list, so the zero filled at creation means
	 * the channel is not in that list.
	 */
	private int[] favList; // internal list of mapped favourites.

	/**
	 * Leaves the channel detached (settings null) in TV mode, with an all-zero record and -1
	 * indexes; demarshall relies on favList being sized here.
	 */
	public Channel() {
		internal=new int[Settings.CHANNELSIZE]; 
		favList=new int[Settings.FAVLISTS]; // favList[0] is FAV1, favList[8] is FAV9
		
		setMode(TV);
		name=new String();
		
		filterIndex= -1;
		sortedIndex =-1;
		index=-1;
		settings=null;
	}

	/**
	 * Sets flag byte 0x10 at the version's flag offset and registers the channel; a negative index
	 * from addTo drops the settings link, so later setters no longer touch allSaved.
	 */
	public Channel(Settings settings) {
		this();
		int ver_offset=14;
		// The status flags are stored at a different offset in V12
		if (settings != null)	if (settings.getVersion()==12)
			ver_offset=12;
		 	
		internal[ver_offset]=0x10;

		int addTo = addTo(settings);
		if (addTo < 0) {
			this.settings = null;
		}
	}
	
	public Channel(Settings settings, String name) {
		this(settings);
		setName(name);
	}
	

	/**
	 * Replaces the record made by this(settings) with data itself, not a copy, so later setters
	 * write into the caller's array; the name is read from at most 16 entries, stopping at the
	 * first zero.
	 */
	public Channel(Settings settings, int[] data, int mode) {
		this(settings);
		int ver_offset=16;
		if (settings.getVersion()==12)
			ver_offset=14;
		internal = data;

		// Non-printable characters are skipped
		this.name="";
		for (int i=0;(i<16)&&(data[ver_offset + i]!=0);i++)
				if (printable(data[ver_offset + i]))
					this.name+=(char)data[ver_offset+i];

		// Other mode values keep the TV default set by the no-argument constructor.
		if ((mode==TV)||(mode==Radio))
			myMode=mode;
	}
	// Builds a channel from raw data without attaching it to any settings
	public Channel(int[] data, int mode, int verToUse) {
		this();
		int ver_offset=16;
		if (verToUse==12)
			ver_offset=14;
		// data is kept, not copied; version 12 places the name at entry 14 instead of 16.
		internal = data;

		// Non-printable characters are skipped
		this.name="";
		for (int i=0;(i<16)&&(data[ver_offset + i]!=0);i++)
			if (printable(data[ver_offset + i]))
				this.name+=(char)data[ver_offset+i];

		if ((mode==TV)||(mode==Radio))
			myMode=mode;
	}
	
	
	/**
	 * Rejects control codes below 32 and the two codes 134 and 135; every other value, including
	 * those above 255, counts as printable.
	 */
	public static boolean printable(int c) {
		if (c<32) 
			return false;
		if (c==134)
			return false;
		if (c==135)
			return false;
		return true;
	}
	
	/**
	 * A fresh zero-filled array makes getFav return -1 for every list; allSaved is not touched.
	 */
	public void removeFavs(){
		favList=new int[Settings.FAVLISTS];
	}
	
	/**
	 * Writes the record length and entries, all FAVLISTS favourite values, the name as a
	 * length-prefixed byte array in the platform charset, then mode, selection, button, index and
	 * filterIndex; demarshall must read the same order. settings, sortedIndex and wasUpdated are
	 * not written.
	 */
	public void marshall(DataOutputStream writeOut) throws IOException{
		writeOut.writeInt(internal.length);
		for (int i=0;i<internal.length;i++) writeOut.writeInt(internal[i]);
		for (int i=0;i<Settings.FAVLISTS;i++) writeOut.writeInt(favList[i]);
		
		byte[] buffer = name.getBytes();
		writeOut.writeInt(buffer.length);
		writeOut.write(buffer);
		
		writeOut.writeInt(myMode); writeOut.writeBoolean(isSelected); 
		writeOut.writeInt(button); writeOut.writeInt(index); writeOut.writeInt(filterIndex);
	}

	/**
	 * Reads the layout written by marshall; favList must already hold FAVLISTS entries, as the
	 * constructors provide, and the settings link stays as it was.
	 */
	public void demarshall(DataInputStream readIn) throws IOException{
		int len=readIn.readInt();
		internal = new int[len];
		for (int i=0;i<len;i++) internal[i]=readIn.readInt();
		for (int i=0;i<Settings.FAVLISTS;i++) favList[i]=readIn.readInt();

		len=readIn.readInt();
		byte[] dat = new byte[len]; readIn.readFully(dat);
		name=new String(dat);

		myMode=readIn.readInt(); isSelected=readIn.readBoolean(); 
		button=readIn.readInt(); index=readIn.readInt(); filterIndex=readIn.readInt();
	}
	
@Override
public Channel clone() {
	Channel c = new Channel();
	for (int i=0;i<Settings.CHANNELSIZE;i++) 
		c.internal[i]=internal[i];

	for (int i=0;i<Settings.FAVLISTS;i++) 
		c.favList[i]=this.favList[i];

	c.name=new String(name);
	
	c.myMode=myMode;
	c.isSelected=isSelected;
	
	c.button=button;
	c.index=index;
	c.filterIndex=filterIndex;
	
	return c;
}
	// Copies changed parameters from c2; PIDs are only taken when SPSC update is enabled
	// Returns a bit mask of the changed parameters
	public int getParamsFrom(Channel c2, boolean checkName) {
		// Bits: 2 APID, 4 name, 8 PCR, 32 service, 64 VPID, 128 transponder index. A zero PID or
		// service in c2 is never taken, so c2 with APID 0 leaves APID 100 unchanged, but a
		// differing transponder index is always copied.
		int changed=0;
		if (Panel.SPSCUpdate)
			if (c2.getAPID()!=this.getAPID())
				if (c2.getAPID()!=0) {
					changed|=2;
					this.setAPID(c2.getAPID());
				}
		if (checkName)
			if (!c2.getName().equalsIgnoreCase(this.getName())) {
				changed|=4;
				this.setName(c2.getName());
			}
		if (Panel.SPSCUpdate)
			if (c2.getPCR()!=this.getPCR())
				if (c2.getPCR()!=0) {
					changed|=8;
					this.setPCR(c2.getPCR());
			}
		if (c2.getService()!=this.getService())
				if (c2.getService()!=0) {
				changed|=32;
				this.setService(c2.getService());
		}
		if (Panel.SPSCUpdate)
			if (c2.getVPID()!=this.getVPID())
				if (c2.getVPID()!=0) {
					changed|=64;
					this.setVPID(c2.getVPID());
			}
		
		if (c2.getTrpIdx()!=this.getTrpIdx()) {
			changed|=128;
			this.setTrpIdx(c2.getTrpIdx());
		}
		return changed;
	}
	/* Used to update a channel in an existing list.
	 * Parameters set to 0 in c2 are not taken over.
	 * Name update can be turned off to avoid unwanted name change.
	 * Returns a description of the changes, or null if nothing changed.
	 */
	
	public String updateChannel(Channel c2, String origTrp, boolean nameMatch, boolean updName) {
		// The header names the mode, current name and button, with Language texts appended.
		String tmp = "";
		if (this.isTV()){
			tmp = "TV '"+ this.getName()+"' ["+button+"]"+ (nameMatch? Language.get(0):"") +Language.get(1);
		}
		else {
			tmp = "Radio '"+ this.getName()+"' ["+button+"]"+ (nameMatch? Language.get(0):"") +Language.get(1) ;				
		}
		// Snapshot taken before getParamsFrom so the old values can be printed; the old
		// transponder comes from origTrp because the detached clone cannot resolve one.
		Channel oldch = this.clone();
		int changed =  this.getParamsFrom(c2, updName);
		if ((changed & 4)>0) {
			tmp+= Language.get(2)+oldch.getName()+  "'==>'" + this.getName()+"' ";
		}
		if ((changed & 32)>0)
			tmp+= "SID:"+oldch.getService()+  "==>" + this.getService()+" ";
		if ((changed & 8)>0)
			tmp+= "PCR:"+oldch.getPCR()+  "==>" + this.getPCR()+" ";
		if ((changed & 64)>0)
			tmp+= "VPID:"+oldch.getVPID()+  "==>" + this.getVPID()+" ";
		if ((changed & 2)>0)
			tmp+= "APID:"+oldch.getAPID()+  "==>" + this.getAPID()+" ";
		if ((changed & 128)>0)
			tmp+= Language.get(3)+origTrp + "==>" + this.getTransponder().getFreqPol()+" ";
		// Both channels are marked even when nothing changed.
		c2.wasUpdated=true;
		this.wasUpdated=true;
		if (changed>0)
			return tmp;
		return null;
	}
	
	// Returns a negative value on errors
	public int addTo(Settings s) {
		// settings is set before addChannel, so a failed add still leaves the link; the
		// Channel(Settings) constructor clears it on a negative index.
		settings = s;
		index = s.addChannel(this);
		return index;
	}
	
	/**
	 * Returns a copy of the first CHANNELSIZE entries, so edits to it do not reach the channel.
	 */
	public int[] getData() {
		int[] data=new int[Settings.CHANNELSIZE];
		for (int i=0;i<Settings.CHANNELSIZE;i++)
			data[i]=internal[i];
		return data;
	}

	// 16 bit little endian value
	private int getAt(int loc) {
		// Entries 0x34 at loc and 0x12 at loc+1 give 0x1234 = 4660.
		return internal[loc+1] <<8 | internal[loc] ;			
	}
	/**
	 * Stores the low byte at loc and the next byte at loc+1, clearing allSaved when either
	 * differs; bits above 16 are dropped, so 0x12345 is stored as 0x2345.
	 */
	private void setAt(int loc, int val) {
		if (settings!=null)
			if (internal[loc] != (val & 0xff))
				settings.allSaved=false;
		internal[loc++] =val & 0xff;
		if (settings!=null)
			if (internal[loc] != ((val>>8) & 0xff))
				settings.allSaved=false;
			// This write runs whether or not settings is set.
			internal[loc] =(val>>8) & 0xff;
	}

	public int getMode(){
		return myMode;
	}
	
	/**
	 * Bit 0 of the flag byte marks ciphered; without settings the version is unknown, so offset 14
	 * is used.
	 */
	public int getCiphered(){
		int ver_offset=14;		// Fast and dirty way to allow channels without settings
		if (settings!=null)
			if (settings.getVersion()==12)
				ver_offset=12;
		if ((internal[ver_offset]&1)>0)
			return CIPHERED;
		else
			return FTA;
	}
	public boolean isFTA(){
		if (getCiphered() == FTA)
			return true;
		return false;
	}
	public boolean isCiphered(){
		if (getCiphered() == CIPHERED)
			return true;
		return false;
	}
	public void setCiphered(){
		int ver_offset=14;
		if (settings!=null)
			if (settings.getVersion()==12)
				ver_offset=12;
		internal[ver_offset]|=1;		
	}
	
	public void setCiphered(boolean isit){
		int ver_offset=14;		// Fast and dirty way to allow channels without settings
		if (settings!=null)
			if (settings.getVersion()==12)
				ver_offset=12;
		if (settings!=null)
			if (isit != isCiphered())
				settings.allSaved=false;
		if (isit)
			internal[ver_offset]|=1;
		else
			internal[ver_offset]&=~1;
	}
	
	/**
	 * Bit 3 (value 8) of the flag byte marks HD.
	 */
	public boolean getHD(){
		int ver_offset=14;
		if (settings!=null)
			if (settings.getVersion()==12)
				ver_offset=12;
		if ((internal[ver_offset]&8)>0)
			return true;
		else
			return false;
	}
	public void setHD(boolean isit){
		int ver_offset=14;		// Fast and dirty way to allow channels without settings
		if (settings!=null)
			if (settings.getVersion()==12)
				ver_offset=12;
		if (settings!=null)
			if (isit != getHD())
				settings.allSaved=false;
		if (isit)
			internal[ver_offset]|=8;
		else
			internal[ver_offset]&=~8;
	}

	/**
	 * Bit 1 (value 2) of the flag byte; toString prints the PIDs only when it is set.
	 */
	public boolean getSPSC(){
		int ver_offset=14;		// Fast and dirty way to allow channels without settings
		if (settings!=null)
			if (settings.getVersion()==12)
				ver_offset=12;
		if ((internal[ver_offset]&2)>0)
			return true;
		else
			return false;
	}
	public void setSPSC(boolean isit){
		int ver_offset=14;
		if (settings!=null)
			if (settings.getVersion()==12)
				ver_offset=12;
		if (settings!=null)
			if (isit != getSPSC())
				settings.allSaved=false;
		if (isit)
			internal[ver_offset]|=2;
		else
			internal[ver_offset]&=~2;
	}
	

	public void setMode(int newMode){
		if (settings!=null)
			if (getMode() != newMode)
				settings.allSaved=false;
		if ((newMode==TV)||(newMode==Radio))
			myMode=newMode;
	}
	public boolean isTV(){
		if (getMode() == TV)
			return true;
		return false;
	}
	public boolean isRadio(){
		if (getMode() == Radio)
			return true;
		return false;
	}
	
	/**
	 * Lists are numbered from 1; an out-of-range list or a stored zero both give -1. setFav(3, 0)
	 * stores 1 in favList[2], and getFav(3) then returns 0.
	 */
	public int getFav(int fav) {
		if ((fav>0)&&(fav<=Settings.FAVLISTS)) 
			return favList[fav-1]-1;
		return -1;
	}
	/**
	 * A chan of -1 stores 0 and so removes the channel from that list; values below -1 and unknown
	 * list numbers are ignored.
	 */
	public void setFav(int fav, int chan) {
		if ((fav>0)&&(fav<=Settings.FAVLISTS)&&(chan>=-1)) {
			chan++;
			if (settings!=null) 
				if (favList[fav-1]!=chan)
					settings.allSaved=false;
			favList[fav-1]=chan;
		}
	}

	public int getService() {
		return getAt(0);
	}
	public void setService(int value) {
		setAt(0, value);
	}
	public int getProviderIdx() {
		return getAt(2);
	}
	public void setProviderIdx(int value) {
		setAt(2, value);
	}
	public int getTrpIdx() {
		return getAt(4);
	}
	public void setTrpIdx(int value) {
		setAt(4, value);
	}
	public int getVPID() {
		return getAt(6);
	}
	public void setVPID(int value) {
		setAt(6, value);
	}
	public int getAPID() {
		return getAt(8);
	}
	public void setAPID(int value) {
		setAt(8, value);
	}
	public int getPCR() {
		return getAt(10);
	}
	public void setPCR(int value) {
		setAt(10, value);
	}
	/**
	 * Resolves the stored indexes through the owning Settings; a detached channel returns null.
	 */
	public Transponder getTransponder(){
		if (settings==null) return null;
		return settings.getTransponderAt(getTrpIdx());
	}
	public Provider getProvider(){
		if (settings==null) return null;
		return settings.getProviderAt(getProviderIdx());		
	}
	/**
	 * Needs a non-null settings, which is called directly to look up the index.
	 */
	public void setTransponder(Transponder t){
		setTrpIdx(settings.findTransponderIndex(t));
	}
	public void setProvider(Provider p){
		setProviderIdx(settings.findProvIndex(p));
	}
	/**
	 * Returns the cached name, which can differ from the record where the data constructors
	 * skipped non-printable codes.
	 */
	public String getName(){
		return new String(name);
		
	}
	/**
	 * Writes the name at entry 16 (14 for version 12), cut to 15 characters and padded with zeros
	 * to 16 entries, so a zero terminator always remains: a 20-character name keeps its first 15,
	 * and entry 15 becomes 0. Each char is stored as its full code.
	 */
	public void setName(String newName){
		int ver_offset=16;
		if (settings!=null)
			if (settings.getVersion()==12)
				ver_offset=14;
		int len=newName.length();
		if (len>=16)
			len=15;

		this.name="";
		for (int i=0;i<len;i++){
			if (settings!=null)
				if (internal[ver_offset+i]!=newName.charAt(i))
					settings.allSaved=false;
			internal[ver_offset+i]= newName.charAt(i);
			this.name+=newName.charAt(i);
		}
		for (int i=len;i<16;i++){
			if (settings!=null)
				if (internal[ver_offset+i]!=0)
					settings.allSaved=false;
			internal[ver_offset+i]=0;
		}
	}
	// Returned when channels are not comparable
	public static final int MAXDIST=1000;
	// Returns -1 if a channel, transponder or satellite is missing
	// Returns MAXDIST on different satellites, services or modes
	// Otherwise a bit mask: 1 other transponder object, 2 transponder differs,
	// 4 APID, 8 VPID, 16 PCR differs (PIDs only with SPSC update)
	public int distance(Channel ch2) {
		if (ch2==null) 			return -1;
		int d=0;
		Transponder trp1 = getTransponder();
		if (trp1==null) 		return -1;
		Satellite sat1 = trp1.getSat();
		if (sat1==null) 		return -1;
		Transponder trp2 = ch2.getTransponder();
		if (trp2==null) 		return -1;
		Satellite sat2 = trp2.getSat();
		if (sat2==null) 		return -1;
		// Satellite objects are compared by identity, not by content.
		if (sat1!=sat2)			return MAXDIST;
		// Bit 1 tests object identity and bit 2 tests content through compareTo, so two equal
		// copies of one transponder give only 1.
		if (trp1!=trp2)			d|=1; 
		if (trp1.compareTo(trp2)!=0)
								d|=2; 
		if (Panel.SPSCUpdate)
			if (getAPID()!=ch2.getAPID())
									d|=4;
		
		if (Panel.SPSCUpdate) 
			if (getVPID()!=ch2.getVPID())
									d|=8;
		if (Panel.SPSCUpdate) 
			if (getPCR()!=ch2.getPCR())
									d|=16;
		// A service difference counts only when both services are non-zero; it and a mode
		// difference replace every bit collected so far. With the same satellite, another
		// equal-content transponder object and differing APIDs under SPSC update, the result is
		// 1|4 = 5.
		if (getService()!=ch2.getService())
			if ((getService()!=0)&&(ch2.getService()!=0))
									d=MAXDIST;
		if (getMode()!=ch2.getMode())
			d=MAXDIST;
		return d;
	}
	/**
	 * Lowercases, then keeps ASCII digits and letters, so 'Five US' becomes 'fiveus'.
	 */
	private static String normalized(String in) {
		String tmp="";
		for (int i=0;i<in.length();i++) {
			char ch=Character.toLowerCase(in.charAt(i));
			if ( (ch>=48)&&(ch<=57) // keep only digits and lowercase letters
					||
					(ch>=97)&&(ch<=122) )
				tmp+=Character.toString(ch);
		}
		return tmp;		
	}
	
	// Computes normalized distance between two names
	// If the channel distance differs from dist2 then return MAXDIST
	// Returns a value proportional with the distance
	// if name matches exactly return 0
	// Can be used to pre-sort matches of equal dist
	public int nameDistance(Channel ch,int dist2) {
		
		if (ch==null) 			return -1;
		Transponder trp1 = getTransponder();
		if (trp1==null) 		return -1;
		Satellite sat1 = trp1.getSat();
		if (sat1==null) 		return -1;
		Transponder trp2 = ch.getTransponder();
		if (trp2==null) 		return -1;
		Satellite sat2 = trp2.getSat();
		if (sat2==null) 		return -1;
		if (sat1!=sat2)			return MAXDIST;
		// The name score only ranks candidates that share distance dist2, so any other distance
		// maps to MAXDIST.
		int dist1=distance(ch);
		if (dist1!=dist2)		return MAXDIST;
		String n1=normalized(this.getName());
		String n2=normalized(ch.getName());
		if (n1.equals(n2))
			return 0;
		int sh = Math.min(n1.length(), n2.length()); // Small, big
		int bi = Math.max(n1.length(), n2.length()); // Small, big
		if ((sh==0)||(bi==0))
			return MAXDIST;
		// Finds the longest substring of n1 that ends within its first sh characters and occurs in
		// n2; starting i at j+largest+1 only tries candidates longer than the best so far.
		int largest = 0;
		for (int j=0;j<sh;j++)
			for (int i=j+largest+1;i<=sh;i++)
				if (n2.indexOf(n1.substring(j, i))>=0)
					largest=i-j;

		// Integer arithmetic: 'fiveus' against 'five' gives largest 4 and bi 6, so 1000 - 4000/6 =
		// 1000 - 666 = 334.
		return MAXDIST-MAXDIST*largest/bi;
	}
	/**
	 * Builds one Settings with two satellites, two transponders on satellite index 0 and two
	 * channels with different services, then prints their distance and name distance.
	 */
	public static void main(String argv[]){
		Settings s = new Settings();
		Satellite sat1 = new Satellite(s, new int[30]);
		Satellite sat2 = new Satellite(s, new int[30]);
		Transponder trp1 = new Transponder(s, new int[16]);
		trp1.setSatIdx(0);
		Transponder trp2 = new Transponder(s, new int[16]);
		trp2.setSatIdx(0);
		trp2.setFreq(10000);
		Channel ch1 = new Channel(s, "Five US"), ch2 = new Channel(s, "Five");
		ch1.setTrpIdx(0); ch2.setTrpIdx(1);
		ch1.setAPID(10); ch1.setVPID(10); ch1.setService(10); ch2.setService(11);
		int dist = ch1.distance(ch2);
		System.out.println("Dist: "+dist);
		System.out.println("Namedist: "+ch1.nameDistance(ch2, dist));
	}
	
	/**
	 * In CSV mode the key is dropped, a ';' follows any non-empty line, and the value is quoted
	 * with inner quotes doubled, so a"b becomes "a""b"; otherwise key and value are appended
	 * unchanged.
	 */
	public static String addToString(String line, String key, String value) {
		if ((stringFormat & FMT_CSV)>0) {
			if (line.length()>0)
				line+=";";
			line+="\"";
			char ch[]=new char[value.length()];
			value.getChars(0, value.length(), ch, 0);
			for (int i=0;i<ch.length;i++)
				if (ch[i]=='"')
					line+="\"\"";
				else
					line+=ch[i];
			line+="\"";
			return line;
		}
		line+=key+value; 
		return line;
	}
	/**
	 * In CSV mode the empty addToString calls still emit empty quoted fields, so every row keeps
	 * the same columns; in plain mode they add nothing. The button is padded to width 4.
	 */
	public String toString(){
		String tmp="";
		if ((stringFormat & FMT_MODE)>0)
			tmp = addToString(tmp, "", isTV()?"TV ":"R  ");
		if ((stringFormat & FMT_IDX)>0)
			tmp = addToString(tmp, "", String.format("%4d", button));
		if (tmp.length()>0) if ((stringFormat & FMT_CSV)==0)
			tmp+=": ";
		if (this.isCiphered()) {
			tmp = addToString(tmp, "", "[$]");
		}
		else {
			tmp = addToString(tmp, "", "");
		}
		tmp = addToString(tmp, "", getName());

		if ((stringFormat & FMT_PIDS)>0) {
			tmp = addToString(tmp, " (SID=", ""+getService());
			if (getSPSC()){
				tmp = addToString(tmp, " VPID=", ""+getVPID());
				tmp = addToString(tmp, " APID=", ""+getAPID());
				tmp = addToString(tmp, "  PCR=", ""+getPCR());
			}
			else {
				tmp = addToString(tmp, "", "");
				tmp = addToString(tmp, "", "");
				tmp = addToString(tmp, "", "");
			}
			if ((stringFormat & FMT_CSV)==0)
				tmp+=")";
		}
		// Transponder text is added only when FMT_TRP is set and the channel is attached and
		// resolves a transponder.
		if ((stringFormat & FMT_TRP)>0) if (settings!=null) {
			Transponder trp=getTransponder();
			if (trp!=null) {
				if ((stringFormat & FMT_CSV)==0)
					tmp+=" @ ";
				else
					tmp+=";";
				tmp+=trp;
			}
		}
		return tmp;
	}
}
