/*
 * Carries a channel list between SWT drag-and-drop or clipboard endpoints as a registered
 * byte-array type. javaToNative marshals a DataType's channels, each followed by its transponder,
 * satellite and provider, and nativeToJava rebuilds them into a fresh Settings. A fingerprint
 * taken from the class load time heads the bytes, so a receiver in the same running program
 * discards its own payload and returns null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class ChannelsTransfer extends ByteArrayTransfer {

	private static final String CHANNELSNAME = "channels_transfer";
	/**
	 * Registers the type name with SWT once, when the class loads.
	 */
	private static final int CHANNELSID = registerType(CHANNELSNAME);

	private static ChannelsTransfer _instance = new ChannelsTransfer();
	/**
	 * Load time in milliseconds, compared on receipt to recognise data written by this same
	 * running program.
	 */
	private static long fingerprint = System.currentTimeMillis();
	
	private ChannelsTransfer() {}
	
	public static class DataType {
		
		Settings settings;
		
		public DataType(){}
		
		/**
		 * Each channel must resolve a transponder, its satellite and a provider, whose records
		 * follow the channel's own.
		 */
		public void marshall(DataOutputStream writeOut) throws IOException{
			writeOut.writeLong(fingerprint);
			writeOut.writeInt(settings.getVersion());
			int nbrChannels=settings.channels==null?0:settings.channels.length; 
			writeOut.writeInt(nbrChannels);
			for (int c=0;c<nbrChannels;c++) {
				settings.channels[c].marshall(writeOut);
				settings.channels[c].getTransponder().marshall(writeOut);
				settings.channels[c].getTransponder().getSat().marshall(writeOut);
				settings.channels[c].getProvider().marshall(writeOut);
			}
		}
		/**
		 * Leaves settings null for the program's own data; otherwise it reads records in
		 * marshall's order and links them into a new Settings.
		 */
		public void demarshall(DataInputStream readIn) throws IOException{
			long otherFingerprint = readIn.readLong();
			if (otherFingerprint==fingerprint){
				settings=null;			// Drop own marshalling
				return;
			}
			settings=new Settings();
			settings.setVersion(readIn.readInt());
			int nbrChannels=readIn.readInt(); 
			settings.channels=new Channel[nbrChannels];
			for (int c=0;c<nbrChannels;c++) {
				Channel ch=new Channel();
				Transponder tr=new Transponder();
				Satellite sat = new Satellite();
				Provider pr = new Provider();
				ch.demarshall(readIn);
				tr.demarshall(readIn); 
				sat.demarshall(readIn);
				pr.demarshall(readIn);
				
				// Traverse pointers
				
				ch.addTo(settings);
				// Satellites and providers are matched by name and transponders by identical
				// content, so repeats are added once and the indexes in the channel are rewritten
				// to the new list.
				int satIdx = settings.findSatIndex(sat.getName());
				if (satIdx<0)
					satIdx=sat.addTo(settings);
				tr.setSatIdx(satIdx);			// Set correct in new list
				int trIdx = settings.findIdenticalTransponderIndex(tr);
				if (trIdx<0)
					trIdx=tr.addTo(settings);
				ch.setTrpIdx(trIdx);			// Set correct in new list
				int prIdx = settings.findProvIndex(pr.getName());
				if (prIdx<0)
					prIdx=pr.addTo(settings);
				ch.setProviderIdx(prIdx);			
			}
		}

	}
	
	public static ChannelsTransfer getInstance() {
		return _instance;
	}

	public void javaToNative(Object object, TransferData transferData) {
		if (object == null || !(object instanceof DataType))
			return;

		if (isSupportedType(transferData)) {
			DataType data = (DataType) object;
			// An IOException leaves transferData without data.
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream writeOut = new DataOutputStream(out);
				data.marshall(writeOut);
				byte[] buffer = out.toByteArray();
				writeOut.close();
				super.javaToNative(buffer, transferData);
			} catch (IOException e) {
			} 
			
		}
	}

	public Object nativeToJava(TransferData transferData) {
		if (isSupportedType(transferData)) {
			byte[] buffer = (byte[]) super.nativeToJava(transferData);
			if (buffer == null)
				return null;

			DataType myData = new DataType();
			try {
				ByteArrayInputStream in = new ByteArrayInputStream(buffer);
				DataInputStream readIn = new DataInputStream(in);
				myData.demarshall(readIn);
				readIn.close();
			} catch (IOException ex) {
				return null;
			}
			// A null settings means the payload came from this program, so the drop is refused.
			if (myData.settings == null) return null;
			return myData;
		}
		return null;
	}

	protected String[] getTypeNames() {
		return new String[] { CHANNELSNAME };
	}

	protected int[] getTypeIds() {
		return new int[] { CHANNELSID };
	}
}
