package Model.Utilitie;

/**
 * Byte helpers for the serial protocol. Element 0 of an array is the least significant byte.
 */
public class AquaUtilities {
	
	private AquaUtilities() {
	}
	
	/**
	 * Little endian: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
	 */
	public static byte[] intToByteArray(int value) {
		byte[] result = new byte[4];
		for(int i = 0; i < 4; i++)
			result[i] = (byte)(value >>> (8 * i));
		return result;
	}
	
	/**
	 * Keeps only the low 16 bits: 0x12345 gives {0x45, 0x23}.
	 */
	public static byte[] wordToByteArray(int value) {
		byte[] result = new byte[2];
		result[0] = (byte)value;
		result[1] = (byte)(value >>> 8);
		return result;
	}
	
	/**
	 * Reads at most 4 bytes, and missing high bytes count as 0. A set top bit in byte 3 gives a
	 * negative int.
	 */
	public static int byteArrayToInt(byte[] array) {
		int result = 0;
		for(int i = 0; i < array.length && i < 4; i++)
			result += byteToInt(array[i]) << (8 * i);
		return result;
	}
	
	public static int byteToInt(byte value) {
		return value & 0xFF;
	}
	
	public static byte[] connectArrays(byte[] a, byte[] b) {
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
	
	/**
	 * Low byte of the sum of a[from] to a[to - 1].
	 */
	public static byte countCheckSum_V2(byte[] a, int from, int to) {
		// Bytes are summed unsigned; 0xFF + 0x02 returns 0x01.
		int sum = 0;
		for(int i = from; i < to; i++)
			sum += byteToInt(a[i]);
		return (byte)sum;
	}
}
