/*
 * Percent-encodes strings for URIs and decodes them back. Encoding turns the string into bytes, in
 * UTF-8 unless a charset is given. encodeBytes then keeps each byte that needEscape lets through
 * as a literal character and writes every other byte as %XY in uppercase hex. needEscape
 * classifies ASCII bytes through a 128-entry class table and escapes every non-ASCII byte.
 * Decoding reads the text as ASCII bytes, rebuilds each %XY pair into one byte through hexDecode,
 * and builds a string in the chosen charset. The class has no state and cannot be instantiated.
 */
package lotus.domino.taglib;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encoding helpers; encode escapes reserved bytes (RSV) as well, encodeURI leaves them
 * literal.
 */
public class URIEncoder
{

	public static String encode(String value)
	{
		return encodeInt(value, true);
	}

	public static String decode(String value)
	{
		return decodeInt(value, true);
	}

	/**
	 * A null charset falls back to UTF-8. An unknown charset propagates as
	 * UnsupportedEncodingException.
	 */
	public static String encode(String value, String charset)
		throws UnsupportedEncodingException
	{
		return encodeCharsetInt(value, true, charset);
	}

	/**
	 * A null charset falls back to UTF-8. Because decodeBytes catches the charset failure itself,
	 * an unknown charset surfaces as an Error rather than the declared exception.
	 */
	public static String decode(String value, String charset)
		throws UnsupportedEncodingException
	{
		return decodeCharsetInt(value, true, charset);
	}

	public static String encodeURI(String value)
	{
		return encodeInt(value, false);
	}

	public static String encodeURI(String value, String charset)
		throws UnsupportedEncodingException
	{
		return encodeCharsetInt(value, false, charset);
	}

	private URIEncoder()
	{
	}

	private static String encodeInt(String value, boolean escapeReserved)
	{
		byte bytes[];
		try
		{
			// If UTF-8 encoding is unavailable, the result is an empty string instead of an
			// exception.
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			return "";
		}
		return encodeBytes(bytes, escapeReserved);
	}

	private static String decodeInt(String value, boolean escapeReserved)
	{
		new String();
		try
		{
			return decodeBytes(value, escapeReserved, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			System.out.println("Unsupported Encoding");
		}
		return "";
	}

	private static String encodeCharsetInt(String value, boolean escapeReserved, String charset)
		throws UnsupportedEncodingException
	{
		if (charset == null)
			charset = "UTF-8";
		byte bytes[] = value.getBytes(charset);
		return encodeBytes(bytes, escapeReserved);
	}

	private static String decodeCharsetInt(String value, boolean escapeReserved, String charset)
		throws UnsupportedEncodingException
	{
		if (charset == null)
			charset = "UTF-8";
		return decodeBytes(value, escapeReserved, charset);
	}

	private static String encodeBytes(byte bytes[], boolean escapeReserved)
	{
		DomStringBuffer buffer = new DomStringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++)
			if (needEscape(bytes[i], escapeReserved))
			{
				buffer.append('%');
				// Bytes are signed, so the shift sign-extends and the mask is needed. For example,
				// 0xC3 is -61: (-61 >> 4) is -4, masked to 0xC, and -61 masked to 0x3, giving
				// "%C3". forDigit returns lowercase letters, so toUpperCase makes them uppercase.
				buffer.append(Character.toUpperCase(Character.forDigit(0xf & bytes[i] >> 4, 16)));
				buffer.append(Character.toUpperCase(Character.forDigit(0xf & bytes[i], 16)));
			} else
			{
				// Only bytes that needEscape passed reach this line, so they are in 0..127 and the
				// cast keeps them as the same ASCII character.
				buffer.append((char) bytes[i]);
			}

		return buffer.toString();
	}

	private static boolean needEscape(byte b, boolean escapeReserved)
	{
		boolean escape = false;
		// Negative bytes are 128..255 unsigned, which are always escaped. This range test keeps
		// the table index within its 128 entries.
		if (0 <= b && b <= 127)
		{
			switch (asciiEscapeChars[b])
			{
			// Letters, digits and marks, plus any unlisted class, fall through here and stay
			// literal.
			default:
				break;

			// Reserved characters are escaped only when escapeReserved is set; space, control,
			// delimiter and unwise ones always are; the rest stay literal.
			case RSV:
				if (escapeReserved)
					escape = true;
				break;

			case SPC:
			case CTL:
			case DLM:
			case UNW:
				escape = true;
				break;
			}
		} else
		{
			escape = true;
		}
		return escape;
	}

	/**
	 * Each %XY triple is decoded into one byte in a buffer sized to the input, which is enough
	 * because decoding never grows the data. The bytes are then turned into a string in the given
	 * charset. For example, "%c3%A9" gives bytes 12*16|3 = 0xC3 and 10*16|9 = 0xA9. A trailing "%"
	 * or "%X" reads past the end and is reported as IllegalArgumentException.
	 */
	private static String decodeBytes(String value, boolean escapeReserved, String charset)
		throws UnsupportedEncodingException
	{
		try
		{
			byte source[] = value.getBytes("US-ASCII");
			byte decoded[] = new byte[source.length];
			int length = 0;
			int i = 0;
			// an escaped percent sign ("%25") is kept as it is
			while (i < source.length)
				if (source[i] == 37 && (source[i + 1] != 50 || source[i + 2] != 53))
				{
					i++;
					byte b = (byte) (hexDecode(source[i]) * 16 | hexDecode(source[i + 1]));
					decoded[length++] = b;
					i++;
					i++;
				} else
				{
					decoded[length++] = source[i++];
				}
			return new String(decoded, 0, length, charset);
		} catch (UnsupportedEncodingException e)
		{
			// Any unsupported charset, including one passed in by a caller, is rethrown as an
			// Error.
			throw new Error("Support for UTF-8 and US-ASCII encodings is required.  The charset you wanted to decode was " + charset);
		} catch (ArrayIndexOutOfBoundsException e)
		{
			throw new IllegalArgumentException("Incomplete Hex escape sequence in " + value);
		}
	}

	/**
	 * Accepts 0-9, A-F and a-f and returns 0..15. For example, 'c' (99) gives 99-97+10 = 12. Any
	 * other byte throws IllegalArgumentException, which gives its unsigned value.
	 */
	private static int hexDecode(byte b)
	{
		int result;
		switch (b)
		{
		default:
			throw new IllegalArgumentException("Bad Hex escape character: " + (b & 0xff));

		case 48: // '0'
		case 49: // '1'
		case 50: // '2'
		case 51: // '3'
		case 52: // '4'
		case 53: // '5'
		case 54: // '6'
		case 55: // '7'
		case 56: // '8'
		case 57: // '9'
			result = b - 48;
			break;

		case 65: // 'A'
		case 66: // 'B'
		case 67: // 'C'
		case 68: // 'D'
		case 69: // 'E'
		case 70: // 'F'
			result = (b - 65) + 10;
			break;

		case 97: // 'a'
		case 98: // 'b'
		case 99: // 'c'
		case 100: // 'd'
		case 101: // 'e'
		case 102: // 'f'
			result = ((b & 0xff) - 97) + 10;
			break;
		}
		return result;
	}

	private static final String defUriCharset = "UTF-8";
	private static final String defASCIICharset = "US-ASCII";
	private static final byte ALP = 0;
	private static final byte DGT = 1;
	private static final byte MRK = 2;
	private static final byte RSV = 3;
	private static final byte SPC = 4;
	private static final byte CTL = 5;
	private static final byte DLM = 6;
	private static final byte UNW = 7;
	/**
	 * There is one class entry per ASCII code 0..127, with 128 entries in all, and needEscape
	 * switches on these entries.
	 */
	private static final byte asciiEscapeChars[] = {
		CTL, CTL, CTL, CTL, CTL, CTL, CTL, CTL, CTL, CTL, 
		CTL, CTL, CTL, CTL, CTL, CTL, CTL, CTL, CTL, CTL, 
		CTL, CTL, CTL, CTL, CTL, CTL, CTL, CTL, CTL, CTL, 
		CTL, CTL, SPC, MRK, DLM, DLM, RSV, DLM, RSV, MRK, 
		MRK, MRK, MRK, RSV, RSV, MRK, MRK, RSV, DGT, DGT, 
		DGT, DGT, DGT, DGT, DGT, DGT, DGT, DGT, RSV, RSV, 
		DLM, RSV, DLM, RSV, RSV, ALP, ALP, ALP, ALP, ALP, 
		ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, 
		ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, 
		ALP, UNW, UNW, UNW, UNW, MRK, UNW, ALP, ALP, ALP, 
		ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, 
		ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, ALP, 
		ALP, ALP, ALP, UNW, UNW, UNW, MRK, CTL
	};

}
