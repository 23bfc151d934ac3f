public class Satellite  {

	private int internal[]=new int[48];
	private int index;
	private String name;
	public boolean wasUpdated;


	private Satellite(){ // used by clone
	}

	private Satellite(Settings settings) {
		this();
		index=settings.addSatellite(this);
	}

	public Satellite(Settings settings, int[] data) {
		this(settings);
		internal=data;
		name="";
		// The name is read from slots 4 to 19. It stops at the first 0 and skips values below 32,
		// so control characters never reach the name.
		for(int i=0;i<16;i++) {
			if(data[4+i]==0) break;
			if(data[4+i]>31)
				name+=(char)data[4+i];
		}
	}

	/**
	 * The copy is not registered with Settings, so its index stays 0.
	 */
	public Satellite clone(){
		Satellite sat=new Satellite();
		sat.internal=new int[this.internal.length];
		for(int i=0;i<this.internal.length;i++)
			sat.internal[i]=this.internal[i];
		sat.name=new String(this.name);
		return sat;
	}

	public int getIndex() {
		return index;
	}

	public int[] getData() {
		int data[]=new int[internal.length];
		for(int i=0;i<internal.length;i++)
			data[i]=internal[i];
		return data;
	}

	private void setShortAt(int offset,int id) {
		internal[offset++]=id&0xff;
		internal[offset  ]=(id>>8)&0xff;
	}

	public void setTransponderCount(int cnt) {
		setShortAt(20,cnt);
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		// At most 15 characters are written, so slot 19 is always zeroed and the name keeps its 0
		// terminator.
		int len=(newName.length()<16?newName.length():15);
		name="";
		for(int i=0;i<len;i++) {
			internal[4+i]=newName.charAt(i);
			name+=newName.charAt(i);
		}
		for(int i=len;i<16;i++)
			internal[4+i]=0;
	}
}
