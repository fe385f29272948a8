package com.galbelio.util;

/**
 * CRC-64 (ECMA-182 polynomial, reflected, as in xz) over the low byte of each char.
 */
public class CRC641 {

	private static final long POLY = 0xC96C5795D7870F42L;
	private static final long[] TABLE = new long[256];

	static {
		for (int i = 0; i < 256; i++) {
			long crc = i;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ POLY : crc >>> 1;
			}
			TABLE[i] = crc;
		}
	}

	public CRC641() {
	}

	public long update(char[] data, int length) {
		long crc = -1L;
		for (int i = 0; i < length; i++) {
			crc = TABLE[(int) ((crc ^ data[i]) & 0xFF)] ^ (crc >>> 8);
		}
		return ~crc;
	}
}
