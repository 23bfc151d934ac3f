import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The ini file: "[Section]" lines open a section, "key=value" lines add a value to a key of the
 * current section. A key that appears several times keeps all its values, in order. Sections and
 * keys keep the order in which they were first read or set, so write gives the file back.
 * The methods are synchronized, since the download threads call set.
 */
public class Config {

	private static Map<String, Map<String, Vector<String>>> sections =
		new LinkedHashMap<String, Map<String, Vector<String>>>();

	/**
	 * Reads the file into the config. A missing or unreadable file leaves the config empty.
	 */
	public static synchronized void read(String file) {
		sections.clear();
		String section = "";
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					int eq = line.indexOf('=');
					if (line.startsWith("[") && line.endsWith("]"))
						section = line.substring(1, line.length() - 1).trim();
					else if (eq > 0)
						values(section, line.substring(0, eq).trim()).add(line.substring(eq + 1).trim());
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.out.println("config file " + file + " not read: " + e);
		}
	}

	/**
	 * The values of key in section, in file order; an empty array when there are none.
	 */
	public static synchronized String[] get(String section, String key) {
		Map<String, Vector<String>> keys = sections.get(section);
		if (keys == null || keys.get(key) == null)
			return new String[0];
		return keys.get(key).toArray(new String[0]);
	}

	/**
	 * Replaces the values of key in section by the one value given.
	 */
	public static synchronized void set(String section, String key, String value) {
		Vector<String> vals = values(section, key);
		vals.clear();
		vals.add(value);
	}

	/**
	 * Writes every section, key and value out to the file.
	 */
	public static synchronized void write(String file) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(file));
		try {
			for (Map.Entry<String, Map<String, Vector<String>>> s : sections.entrySet()) {
				if (s.getKey().length() > 0)
					out.println("[" + s.getKey() + "]");
				for (Map.Entry<String, Vector<String>> k : s.getValue().entrySet())
					for (String v : k.getValue())
						out.println(k.getKey() + "=" + v);
				out.println();
			}
		} finally {
			out.close();
		}
		if (out.checkError())
			throw new IOException(file);
	}

	private static Vector<String> values(String section, String key) {
		Map<String, Vector<String>> keys = sections.get(section);
		if (keys == null) {
			keys = new LinkedHashMap<String, Vector<String>>();
			sections.put(section, keys);
		}
		Vector<String> vals = keys.get(key);
		if (vals == null) {
			vals = new Vector<String>();
			keys.put(key, vals);
		}
		return vals;
	}
}
