package fenvevo.Receivers;

/**
 * Decodes GSM 03.38 default-alphabet septets (one per byte) into text, with the escape (0x1B)
 * extension table for ^ { } \ [ ~ ] | and the euro sign.
 */
public class Gsm7Decoder {
    private static final String BASIC =
            "@\u00a3$\u00a5\u00e8\u00e9\u00f9\u00ec\u00f2\u00c7\n\u00d8\u00f8\r\u00c5\u00e5"
            + "\u0394_\u03a6\u0393\u039b\u03a9\u03a0\u03a8\u03a3\u0398\u039e\u001b\u00c6\u00e6\u00df\u00c9"
            + " !\"#\u00a4%&'()*+,-./"
            + "0123456789:;<=>?"
            + "\u00a1ABCDEFGHIJKLMNO"
            + "PQRSTUVWXYZ\u00c4\u00d6\u00d1\u00dc\u00a7"
            + "\u00bfabcdefghijklmno"
            + "pqrstuvwxyz\u00e4\u00f6\u00f1\u00fc\u00e0";

    private static char extension(int septet) {
        switch (septet) {
            case 0x0A: return '\f';
            case 0x14: return '^';
            case 0x28: return '{';
            case 0x29: return '}';
            case 0x2F: return '\\';
            case 0x3C: return '[';
            case 0x3D: return '~';
            case 0x3E: return ']';
            case 0x40: return '|';
            case 0x65: return '\u20ac';
            default: return BASIC.charAt(septet);
        }
    }

    public String decode(byte[] septets) {
        StringBuilder text = new StringBuilder();
        if (septets == null) {
            return "";
        }
        for (int i = 0; i < septets.length; i++) {
            int septet = septets[i] & 0x7f;
            if (septet == 0x1B && i + 1 < septets.length) {
                text.append(extension(septets[++i] & 0x7f));
            } else if (septet == 0x1B) {
                text.append(' ');
            } else {
                text.append(BASIC.charAt(septet));
            }
        }
        return text.toString();
    }
}
