package app.net2;

/**
 *  lớp mã hóa dữ liệu để truyền mạng, khóa 16 byte
 */
public final class TeaCipher {
	/** mảng chuỗi key mã hóa */
	private int[] key;

	/**
	 * Khởi tạo chuỗi Key dựa trên kiểu dữ liệu long truyền vào
	 */
	public TeaCipher(long key) {

		this.key = new int[4];

		int N = 4;
		byte[] B = new byte[N << 2];
		final int off = 0;

		B[off + 0] = (byte) (key >> 56 & 0xFF);
		B[off + 1] = (byte) (key >> 48 & 0xFF);
		B[off + 2] = (byte) (key >> 40 & 0xFF);
		B[off + 3] = (byte) (key >> 32 & 0xFF);
		B[off + 4] = (byte) (key >> 24 & 0xFF);
		B[off + 5] = (byte) (key >> 16 & 0xFF);
		B[off + 6] = (byte) (key >> 8 & 0xFF);
		B[off + 7] = (byte) (key & 0xFF);

		B[off + 8] = (byte) (key >> 56 & 0xFF);
		B[off + 9] = (byte) (key >> 48 & 0xFF);
		B[off + 10] = (byte) (key >> 40 & 0xFF);
		B[off + 11] = (byte) (key >> 32 & 0xFF);
		B[off + 12] = (byte) (key >> 24 & 0xFF);
		B[off + 13] = (byte) (key >> 16 & 0xFF);
		B[off + 14] = (byte) (key >> 8 & 0xFF);
		B[off + 15] = (byte) (key & 0xFF);

		for (int i = 0, j = 0; i < N; i++) {
			this.key[i] = (B[j++] & 0xFF) | ((B[j++] & 0xFF) << 8) | ((B[j++] & 0xFF) << 16)
					| ((B[j++] & 0xFF) << 24);
		}
	}

	/**
	 * Mã hóa TEA tại chỗ từng cặp phần tử, bắt đầu từ phần tử thứ 1. Chỉ thực
	 * hiện khi số phần tử lẻ.
	 * 
	 * @param data
	 *            dữ liệu cần mã hóa
	 */
	final void encrypt(int[] data) {
		if (data.length % 2 != 1) {
			return;
		}
		for (int i = 1; (i < data.length); i += 2) {

			int sum = 0;
			int n = 32;
			int y = data[i], z = data[i + 1];

			while (n-- > 0) {
				sum -= 1640531527; /* cộng delta 0x9E3779B9 */
				y += (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
				z += (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
			}
			data[i] = y;
			data[i + 1] = z;
		}
	}

	/**
	 * Giải mã TEA tại chỗ, ngược với encrypt.
	 * 
	 * @param data
	 *            dữ liệu cần giải mã
	 */
	final void decrypt(int[] data) {

		if (data.length % 2 != 1) {
			return;
		}

		for (int i = 1; (i < data.length); i += 2) {

			int sum = -957401312; /* int truncation of 32x 0x9E3779B9 */
			int n = 32;
			int y = data[i], z = data[i + 1];

			while (n-- > 0) {
				z -= (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
				y -= (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
				sum += 1640531527; /* trừ delta 0x9E3779B9 */
			}

			data[i] = y;
			data[i + 1] = z;
		}

	}

	static void packBytes(byte[] bytes, int[] block, int arrayIndex) {
		if (arrayIndex + (bytes.length >> 2) <= block.length) {
			int j = 24;
			block[arrayIndex] = 0;
			for (int m = 0; (m < bytes.length); ++m) {
				block[arrayIndex] |= (bytes[m] & 0xFF) << j;
				if (j == 0) {
					j = 24;
					++arrayIndex;
					if (arrayIndex < block.length) {
						block[arrayIndex] = 0;
					}
				} else {
					j -= 8;
				}
			}
		}
	}

	static byte[] unpackBytes(int[] block, int index, int size) {
		if (size < 0 || size > (block.length - index) << 2) {
			return null;
		}
		byte[] data = new byte[size];
		int n = 0; // 0,8,16,24
		for (int idx = 0; idx < size; ++idx, n = n + 1) {
			data[idx] = (byte) (block[index] >> 24 - (n << 3));
			if (n == 4 - 1) {
				n = -1;
				++index;
			}
		}
		return data;
	}
}
