/*
 * Decodes a received brilabex packet and, for command 13577, copies four quoted names from its
 * ASCII payload into the connection store. Any packet that parses returns true, even with another
 * command and nothing stored. Null input, a null packet from the reader or an IOException returns
 * false.
 */
package app.brilabex;

import timber.log.Timber;
import app.prefs.SystemObjectStore;
import app.util.ByteUtils;
import app.util.Strings;

import java.io.IOException;

public class BrilabexNameParser {

    public static boolean parseNames(SystemObjectStore connection, byte[] data) {
        if (data == null) return false;
        try {
            BrilabexPacket packet = BrilabexPacketReader.readPacket(data);
            if (packet == null) return false;
            // channel names response
            if (packet.getCommand() == 13577) {
                String s = ByteUtils.asciiString(packet.getPayload());
                // Device names are numbered from 1 and store keys from 0, so C1NAME lands in
                // vidnetC0Name.
                connection.putObjectString("vidnetC0Name", Strings.extractQuotedAfter(s, "C1NAME="));
                connection.putObjectString("vidnetC1Name", Strings.extractQuotedAfter(s, "C2NAME="));
                connection.putObjectString("vidnetC2Name", Strings.extractQuotedAfter(s, "C3NAME="));
                connection.putObjectString("vidnetC3Name", Strings.extractQuotedAfter(s, "C4NAME="));
            }
            return true;
        } catch (IOException e) {
            Timber.e(e);
        }
        return false;
    }

}
