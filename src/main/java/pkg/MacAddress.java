package pkg;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Hardware address of this machine, sent to the licence and registration servers.
 */
public class MacAddress {

	/* The first non-loopback interface that has one, as "00-1A-2B-3C-4D-5E"; "" if none */
	public static String getMAC() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (ni.isLoopback() || mac == null || mac.length == 0)
					continue;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					if (i > 0)
						sb.append('-');
					sb.append(String.format("%02X", mac[i]));
				}
				return sb.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
