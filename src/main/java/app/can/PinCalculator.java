/*
 * Builds an eight-byte code from a decimal PIN and the current local time. The PIN digits are
 * packed as nibbles into four bytes and the time is folded into a 32-bit value stored big-endian
 * in the other four. The array is then scrambled in place with the key field and returned as hex.
 * The result changes with the clock, so two calls seconds apart differ.
 */
package app.can;

import android.text.format.Time;

import app.util.ByteUtils;
import app.util.Strings;

import java.util.Arrays;

import timber.log.Timber;

public class PinCalculator {

    // placeholder: supply the real 8-byte scrambling key
    byte[] key = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Runs eight rounds per message byte, so 64 rounds for eight bytes. Each round picks a key
     * byte by the low three bits of the last message byte and XORs it into every byte except the
     * last. It then rotates the whole array right by one bit, moving the last byte's low bit into
     * the top bit of byte 0. The array is modified in place.
     */
    private void scramble(byte[] Message, byte[] Key) {
        byte lsb, Byte, i, b, j;
        /* build byte to use key */
        for (j = 1; j <= 8 * Message.length; j++) {

            Byte = Key[Message[Message.length - 1] & (byte) 0x07];
            for (i = 0; i < Message.length - 1; i++) {
                Message[i] ^= Byte;
            }
            lsb = (byte) (Message[Message.length - 1] & (byte) 0x01);
            for (i = (byte) (Message.length - 1); i > 0; i--) {
                Message[i] = (byte) ((Message[i] >> 1) & 0x7f);
                b = (byte) (Message[i - 1] << 7);
                Message[i] |= b & 0x80;
            }
            b = (byte) (Message[0] >> 1);
            b = (byte) (b & 0x7f);
            b |= (byte) (lsb << 7);
            Message[0] = b;
        }
    }

    /**
     * Year, month, day and hour are shifted into bits 24–31, 16–23, 8–15 and 0–7, and every later
     * field is ORed over them. Minute bits 0x30 land in bits 30–31 and its low nibble in bits
     * 20–23. Second bits 0x38 land in bits 13–15 and its low three bits in bits 5–7.
     */
    int encodeTimeStamp(byte[] KBTime) {
        int n;
        /* encode time stamp */
        n = KBTime[0] << 24;
        n |= KBTime[1] << 16;
        n |= KBTime[2] << 8;
        n |= KBTime[3];
        n |= ((int) (KBTime[4] & 0x30)) << 26;
        n |= ((int) ((KBTime[4] & 0xF))) << 20;
        n |= ((int) (KBTime[5] & 0x38)) << 10;
        n |= ((int) (KBTime[5] & 0x7)) << 5;
        return n;
    }

    public String buildPin(String PinHex) {
        int KBTimeStamp;
        byte[] pin = new byte[4];
        Arrays.fill(pin, (byte) 0);
        byte[] KBTime = new byte[6];
        byte[] Pinarr = new byte[8];
        byte key;
        // Only decimal digits are kept.
        String digits = Strings.digitsOnly(PinHex);
        String[] PinHexStr = digits.split("(?!^)");

        //Pin
        for (int i = 0; i < 8; i++) {
            if (i < digits.length()) {
                key = (byte) Character.digit(digits.charAt(i), 10);
            } else {
                key = (byte) 0xF;
            }
            pin[i / 2] = (byte) (pin[i / 2] | (key << (((i + 1) % 2) * 4)));
        }


        //KBTimeStamp
        Time now = currentTime();
        // Time.month is zero-based, hence the +1; the year is stored as an offset from 2000 so it
        // fits in a byte.
        byte tsYear = (byte) (now.year - 2000);
        byte tsMonth = (byte) (now.month + 1);
        byte tsDay = (byte) (now.monthDay);
        byte tsHour = (byte) now.hour;
        byte tsMinute = (byte) now.minute;
        byte tsSecond = (byte) now.second;

        KBTime[0] = tsYear;
        KBTime[1] = tsMonth;
        KBTime[2] = tsDay;
        KBTime[3] = tsHour;
        KBTime[4] = tsMinute;
        KBTime[5] = tsSecond;

        //Pin+Timestamp
        KBTimeStamp = encodeTimeStamp(KBTime);
        Timber.d("KBTimeStamp: %s TimeStampValue: %s", ByteUtils.bytesToHex(ByteUtils.intToLeBytes(KBTimeStamp, 4)), ByteUtils.bytesToHex(KBTime));
        Pinarr[0] = pin[0];
        Pinarr[1] = pin[1];
        Pinarr[2] = pin[2];
        Pinarr[3] = pin[3];
        // The timestamp is stored most significant byte first, after the four PIN bytes and before
        // scrambling.
        Pinarr[4] = (byte) (KBTimeStamp >> 24);
        Pinarr[5] = (byte) (KBTimeStamp >> 16);
        Pinarr[6] = (byte) (KBTimeStamp >> 8);
        Pinarr[7] = (byte) (KBTimeStamp & 0xFF);
        scramble(Pinarr, this.key);
        return ByteUtils.bytesToHex(Pinarr);
    }

    public Time currentTime() {
        Time now = new Time();
        now.setToNow();
        return now;
    }
}
