/*
 * Stand-in for DigestUtils of a repackaged Apache commons-codec (repack.org.apache.commons.codec),
 * which no registry serves under that name. It hands the work on to the served commons-codec.
 */
package repack.org.apache.commons.codec.digest;

public class DigestUtils {

	/** MD5 of the UTF-8 bytes of data, as 32 lower-case hex digits. */
	public static String md5Hex(String data) {
		return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
	}
}
