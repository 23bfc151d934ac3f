public class Transponder implements Comparable<Transponder> {
	public static final int VERTICAL=0;
	public static final int HORIZONTAL=1;
	public static final int DVBS2=0x100;

	public static final int ALLOWEDDIFF=5000;
	private int internal[];
	public int index;
	public int displayIndex;
	public Settings settings;
	public boolean wasUpdated;

	@Override
	public int compareTo(Transponder other) {
		// first the satellite index, then the frequency,
		// which may differ by up to ALLOWEDDIFF
		if(settings!=null && other.settings!=null){
			if(this.getSatIdx()<other.getSatIdx()) return -1;
			if(this.getSatIdx()>other.getSatIdx()) return 1;
		}
		if(this.getFreq()+ALLOWEDDIFF<other.getFreq()) return -1;
		if(this.getFreq()>other.getFreq()+ALLOWEDDIFF) return 1;
		if(this.getPol()<other.getPol()) return -1;
		if(this.getPol()>other.getPol()) return 1;  
		if(!this.getDVBS2() && other.getDVBS2()) return -1;
		if(this.getDVBS2() && !other.getDVBS2()) return 1;
		if(this.getSymbolRate()<other.getSymbolRate()) return -1;
		if(this.getSymbolRate()>other.getSymbolRate()) return 1;
		return 0;
	}

	public Transponder(){ // used by clone
		internal=new int[16];

		displayIndex=0;
		index=0;
		settings=null;
	}

	public Transponder(int satIdx) {
		this();
		setSatIdx(satIdx);
	}

	public Transponder(Settings settings, int[] data) {
		// The data array must be in place before addTransponder, because the registered object is
		// used as is.
		internal=data;
		index=settings.addTransponder(this);
		this.settings=settings;
	}


	public Transponder clone(){
		Transponder t=new Transponder();
		for(int i=0;i<16;i++)
			t.internal[i]=this.internal[i];
		// The clone is detached from settings, so its setters do not clear allSaved.
		t.settings=null;
		t.index=this.index;
		t.displayIndex=this.displayIndex;
		return t;
	}

	public Transponder copyInto(Settings settings){
		Transponder t=this.clone();
		t.settings=settings;

		// The copy gets a new index from the target settings, replacing the one copied by clone.
		t.index=settings.addTransponder(t);
		if(settings!=null) settings.allSaved=false;
		return t;
	}
	
	
	public int[] getData() {
		int data[]=new int[16];
		for(int i=0;i<16;i++)
			data[i]=internal[i];
		return data;
	}

	private int getShortAt(int offset) {
		// Values are little-endian, so bytes {0x34, 0x12} give 0x1234.
		return (internal[offset+1]<<8)|
		       (internal[offset  ]<<0);
	}

	private void setShortAt(int offset,int id) {
		// allSaved is cleared only when a stored byte actually changes.
		if(settings!=null && internal[offset]!=(id&0xff)) settings.allSaved=false;
		internal[offset++]=id&0xff;
		if(settings!=null && internal[offset]!=((id>>8)&0xff)) settings.allSaved=false;
		internal[offset  ]=(id>>8)&0xff;		
	}

	private int getIntAt(int offset) {
		return (internal[offset+3]<<24)|
			   (internal[offset+2]<<16)|
			   (internal[offset+1]<<8)|
			   (internal[offset]<<0);
	}
	
	
	private void setIntAt(int offset,int id) {
		if(settings!=null && internal[offset]!=(id&0xff)) settings.allSaved=false;
		internal[offset++]=id&0xff;
		if(settings!=null && internal[offset]!=((id>>8)&0xff)) settings.allSaved=false;
		internal[offset++]=(id>>8)&0xff;
		if(settings!=null && internal[offset]!=((id>>16)&0xff)) settings.allSaved=false;
		internal[offset++]=(id>>16)&0xff;
		if(settings!=null && internal[offset]!=((id>>24)&0xff)) settings.allSaved=false;
		internal[offset]=(id>>24)&0xff;		
	}
	
	
	public int getSatIdx() {
		return internal[0];
	}

	public void setSatIdx(int id) {
		// This is written directly and never clears allSaved.
		internal[0]=id;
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

	public int getFreq() {
		// Frequency is stored in thousands. setFreq(11362500) stores 11362, and this returns
		// 11362000.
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
		if((getQAM()&(DVBS2))!=0) return true;
		return false;
	}

	public void setDVBS2(boolean flag) {
		if(flag) setQAM(getQAM()| (DVBS2));
		else setQAM(getQAM() & ~(DVBS2));
	}

	public int getPol() {
		// A low byte of 0 means horizontal and any other value means vertical. The DVB-S2 bit
		// 0x100 lies in the high byte and is kept apart.
		return (((getQAM()&0xff)==0)?HORIZONTAL:VERTICAL);
	}

	public void setPol(int pol) {
		if(pol==HORIZONTAL)
			setQAM((getQAM() & 0xff00));
		else if(pol==VERTICAL)
			setQAM((getQAM() & 0xff00)|1);
	}

	public String getFreqPol() {
		return getFreq()/1000+
				(getPol()==HORIZONTAL?"H":"V")+
				(getDVBS2()?"-S2":"");
	}

	public boolean isDVBT(){
		int sr=getSymbolRate();
		if(sr<0) return true;
		// A rate counts as DVB-T if it is negative (top byte at least 0x80), or if it is a
		// multiple of 8192 above 65535. For example, 65536 is DVB-T, while 8192 is not.
		if((sr&0x1fff)!=0) return false;  //TODO Find better criteria
		if(sr>65535) return true;
		return false;
	}
	
	public String toString(){
		String result="";
		if(settings!=null){
			Satellite sat=getSat();
			if(sat!=null) result+=sat.getName()+" ";
		}
		result+=getFreqPol();
		result+=" TSID="+getTSID()+ " SR="+getSymbolRate()+(getDVBS2()?" DVB-S2":" DVB");
		return result;
	}
}
