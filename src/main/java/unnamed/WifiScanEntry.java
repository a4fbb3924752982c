/*
 * Pairs a Wi-Fi scan result with a signal value and orders entries highest signal first. Example:
 * comparing -40 with -70 gives -70 - (-40) = -30, so the -40 entry sorts ahead.
 */
package unnamed;

import android.net.wifi.ScanResult;

public class WifiScanEntry implements Comparable {

	public int signal;
	public ScanResult scanResult;

	public WifiScanEntry(int signal, ScanResult rawentry) {
		this.signal = signal;
		this.scanResult = rawentry;
	}

	@Override
	public int compareTo(Object another) {
		return compareBySignal((WifiScanEntry) another);
	}

	public int compareBySignal(WifiScanEntry another) {
		return another.signal - this.signal;
	}
}
