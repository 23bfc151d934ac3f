import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds settings files for the tests with the program's own Settings code: an empty file in
 * the layout of Settings.setVersion, filled through Satellite, Transponder, Provider and Channel
 * and written by Settings.writeToFile.
 */
public class SiFiles {

	/**
	 * An empty list of the given version, loaded from a file of FILESIZE bytes with zero counts,
	 * with the default favourite list names.
	 */
	public static Settings empty(int version, File dir) throws IOException {
		Settings layout = new Settings();
		layout.setVersion(version);
		byte[] data = new byte[layout.FILESIZE];
		data[12] = (byte) version;
		File f = File.createTempFile("empty", ".si", dir);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		Settings s = new Settings(f.getPath(), null);
		s.resetFavNames();
		return s;
	}

	public static Satellite sat(Settings s, String name) {
		Satellite sat = new Satellite(s);
		sat.setName(name);
		return sat;
	}

	public static Transponder transponder(Settings s, Satellite sat, int mhz, int pol, int tsid) {
		Transponder t = new Transponder(sat.getIndex());
		t.setFreq(mhz * 1000);
		t.setPol(pol);
		t.setTSID(tsid);
		t.addTo(s);
		return t;
	}

	public static Channel channel(Settings s, String name, int mode, Transponder t, Provider p, int sid) {
		Channel c = new Channel(s, name);
		c.setMode(mode);
		c.setTrpIdx(t.index);
		c.setProviderIdx(p.index);
		c.setService(sid);
		return c;
	}

	/**
	 * Two satellites, three transponders, two providers; TV channels "Alpha", "Bravo",
	 * "Charlie", "Delta" and radio channels "Radio One", "Radio Two". Alpha and Charlie are in
	 * favourite list 1.
	 */
	public static File sample(int version, File dir, String name) throws IOException {
		Settings s = empty(version, dir);
		Satellite astra = sat(s, "Astra 19.2E");
		Satellite hot = sat(s, "Hotbird 13E");
		Transponder t1 = transponder(s, astra, 11494, Transponder.HORIZONTAL, 1101);
		Transponder t2 = transponder(s, astra, 12187, Transponder.HORIZONTAL, 1079);
		Transponder t3 = transponder(s, hot, 10992, Transponder.VERTICAL, 12400);
		Provider ard = new Provider(s, "ARD");
		Provider rai = new Provider(s, "RAI");
		channel(s, "Alpha", Channel.TV, t1, ard, 28106).setFav(1, 0);
		channel(s, "Bravo", Channel.TV, t1, ard, 28107);
		channel(s, "Charlie", Channel.TV, t2, ard, 28006).setFav(1, 1);
		channel(s, "Delta", Channel.TV, t3, rai, 3401);
		channel(s, "Radio One", Channel.Radio, t1, ard, 28420);
		channel(s, "Radio Two", Channel.Radio, t3, rai, 3411);
		File f = new File(dir, name);
		f.delete();
		if (!s.writeToFile(f.getPath()))
			throw new IOException("not written: " + f);
		return f;
	}
}
