/*
 * Converts an int to four bytes, most significant first.
 */
package com.telbetix.calendarview;

public final class ByteUtils
{
	// 按高位在前的顺序将int转换为4个字节
	public static byte[] toBytes(int number)
	{
		byte b[] = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			// The shift picks byte 3-i, so 0x01020304 gives {1, 2, 3, 4}.
			b[i] = (byte) (number >> 8 * (3 - i));
		}
		return b;
	}

}
