import java.util.zip.CRC32;

/**
 * The checksum of a settings file: the standard CRC-32 of the bytes after the stored value.
 */
public class CRC {

	public static int calcCRC(byte[] data, int offset, int length) {
		CRC32 crc = new CRC32();
		crc.update(data, offset, length);
		return (int) crc.getValue();
	}
}
