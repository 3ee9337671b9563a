package app.dorvotia.protocol;

import timber.log.Timber;

import java.io.DataInputStream;
import java.io.IOException;

import app.socket.StreamReader;
import app.util.ByteUtils;

public class PacketReader {
    public static int readHeader(DataInputStream dInStream, byte[] buffer, final int headerLen, int answerTimeout) throws IOException {
        int readed = 0;
        readed = StreamReader.readBytes(dInStream, buffer, 0, headerLen, answerTimeout, true);

        if (readed < headerLen) {
            throw new IOException("Readed packet (" + readed + ") is smaller than header len should be (" + headerLen + ")");
        }
        return readed;
    }

    /**
     * Read one or more packets to map 'data' and return all in one array.
     *
     * @param dInStream  InputStream for server connection
     * @param buffer     Bytes of header that are already readed
     * @param headerSize Size of data given in the header
     */
    public static CommandResult readPacket(DataInputStream dInStream, byte[] buffer, int headerSize, int answerTimeoutMs) throws IOException {
        int dataSize;
        int readedDataSize = 0;
        byte[] data = new byte[headerSize];

        //read also data, but give up after two empty reads in a row
        int repeat = 0;
        while (readedDataSize < headerSize && repeat < 2) {
            int read = StreamReader.readBytes(dInStream, data, readedDataSize, headerSize - readedDataSize, answerTimeoutMs, false);

            if (read > 0) {
                dataSize = read;
                repeat = 0;
            } else {
                dataSize = 0;
                repeat++;

                Timber.d("Read data size: null");
            }

            readedDataSize += dataSize;
        }
        CommandResult result = new CommandResult();
        if (readedDataSize == headerSize) {
            result.setData(ByteUtils.concatBytes(buffer, data));
        } else {
            throw new IOException("Read data size do not match writen in header. Expected:" + headerSize + " Got:" + readedDataSize);
        }
        return result;
    }
}
