/*
 * Reads a byte array sequentially through a moving position, treating a null array as empty; seek
 * moves the position directly.
 */
package app.util;

import java.io.IOException;

public class ByteStreamReader {

    private byte[] data;
    private int position = 0;

    public ByteStreamReader(byte[] data) {
        this.data = data;
        if (data == null) this.data = new byte[0];
    }

    public byte readByte() throws IOException {
        if (data.length - position < 1) throw new IOException("Buffer end reached");
        position++;
        return data[position-1];
    }

    /**
     * Requests past the end are clamped to the bytes left, so at the end it returns an empty array
     * rather than throwing.
     */
    public byte[] readBytes(int count) {
        if (data.length - position < count) count = data.length - position;
        byte[] res = ByteUtils.copyRange(data, position, position + count);
        position += count;
        return res;
    }

    public void seek(int position) {
        this.position = position;
    }

}
