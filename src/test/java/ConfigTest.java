/*
 * Reads an ini file into the static Config, changes one value, writes the result through
 * Panel.saveConfig and reads it back to compare.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void savedConfigKeepsMultipleValuesAndSetValues() throws IOException {
		File in = dir.newFile("in.ini");
		FileWriter w = new FileWriter(in);
		// Both sat lines of one section must survive, and the url must keep its '?' and its second
		// '='.
		w.write("[Linowsat]\nsat=Astra\nsat=Hotbird\n\n[Astra]\nname=Astra 19.2E\nsize=100\nurl=http://x/?a=b\n");
		w.close();
		Config.read(in.getPath());
		Config.set("Astra", "size", "2000");
		File out = new File(dir.getRoot(), "out.ini");
		new Panel().saveConfig(out.getPath());
		// Reading a missing file leaves Config empty, so the values checked next can only come
		// from out.ini.
		Config.read("no such file");
		assertEquals(0, Config.get("Linowsat", "sat").length);
		Config.read(out.getPath());
		assertArrayEquals(new String[] {"Astra", "Hotbird"}, Config.get("Linowsat", "sat"));
		assertArrayEquals(new String[] {"2000"}, Config.get("Astra", "size"));
		assertArrayEquals(new String[] {"http://x/?a=b"}, Config.get("Astra", "url"));
	}
}
