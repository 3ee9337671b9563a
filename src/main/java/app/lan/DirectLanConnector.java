/*
 * Sends one command to a device over a direct TCP connection on the local network, refreshing the
 * device's address first when the stored "RenewIp" flag asks for it. sendCommand chooses whether
 * to run a DorvoTia 4700 command before connectInBackground, which runs connectAndSend on an
 * AsyncTask and passes the result to TunnelPacketHandler and the caller's callback. connectAndSend
 * takes a per-device lock, reads the device's greeting packet and stores the next sequence id.
 * When no LAN credentials are stored, it registers a key through an ECDH exchange, then sends the
 * command encrypted and reads the reply, joining multi-part replies for code0201. Sequence ids,
 * the user id and the key live in the settings store through LanConfig, so each step reads what
 * the step before it wrote.
 */
package app.lan;

import android.content.Context;
import android.os.AsyncTask;

import app.dorvotia.codes.DorvoTiaCommunication;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.crypto.EcdhKeyExchange;
import app.prefs.SystemObjectStore;
import crypto.aes.AesCipher;
import app.tunnel.handler.InputPacket;
import app.tunnel.handler.PacketReader;
import app.tunnel.handler.PacketUtils;
import app.tunnel.handler.TunnelPacketHandler;
import app.tunnel.handler.TunnelPacketHandler.PacketType;
import app.util.ByteUtils;
import app.util.ErrorMessages;
import timber.log.Timber;
import fenvevo.manager.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;

import javax.net.SocketFactory;

class DirectLanConnector {
    /**
     * Static map from a device object id to its lock object, shared by every connector instance,
     * so that two connectors for the same device take turns on the same lock.
     */
    private static HashMap<Integer, Object> locks=new HashMap<>();
    /**
     * Read from the "BI" string setting once, in the constructor, with "0" as the default. It is
     * written as 4 bytes into the bi field of every packet. A stored value that is not a number
     * makes Long.parseLong throw.
     */
    private long baseId;
    private Context context;
    /**
     * Holds the last whole packet read by connectAndSend (header plus body). The two streams below
     * wrap the current attempt's socket and are closed in its finally block.
     */
    private byte[] buffer;
    private DataOutputStream output = null;
    private DataInputStream input = null;

    SystemObjectStore settings;

    public DirectLanConnector(Context context, SystemObjectStore settings) {
        this.context = context;
        this.settings=settings;
        baseId = Long.parseLong(settings.getStringSafe("BI", "0"));
    }

    /**
     * Sums the bytes as unsigned values and keeps only the low 8 bits. For example, 0xFF and 0x02
     * give 257, which casts to 0x01. An empty array gives 0.
     */
    private byte checksum(byte[] arr) {
        int s=0;
        for (int i=0; i<arr.length; i++) {
            s+=Byte.toUnsignedInt(arr[i]);
        }
        return (byte)s;
    }

    /**
     * Reads exactly size bytes, in chunks of at most 1024, because a single read may return fewer
     * bytes than asked for. A negative size throws an IOException. A stream that ends early throws
     * an EOFException. A size of 0 returns an empty array without reading. For example, with size
     * 2500 at least three reads are needed, asking for 1024, 1024 and then whatever is left.
     */
    private static byte[] readPacketBody(DataInputStream in, int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid packet size: " + size);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(size, 1024));
        byte[] chunk = new byte[Math.min(size, 1024)];
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            body.write(chunk, 0, n);
            remaining -= n;
        }
        return body.toByteArray();
    }

    /** Reads one whole packet: its 25-byte header, then the body size that the header gives. */
    private static byte[] readPacket(DataInputStream in) throws IOException {
        final byte[] header = new byte[25];
        in.readFully(header);
        // The header stays at the front of the result because PacketReader.decode is always given
        // the whole packet, including its header.
        return ByteUtils.concatBytes(header, readPacketBody(in, PacketReader.parseHeader(header).getPacketSize()));
    }

    /**
     * Builds the packet for one command from hex-encoded data. Without LAN credentials, or with
     * isEncrypt false, it returns the plain packet. Otherwise it returns a packet whose data is
     * the AES ciphertext of a padded inner block. It returns null if anything in the encryption
     * step throws.
     */
    private InputPacket buildPacket(SystemObjectStore device, String data, String command, boolean isEncrypt, byte[] seqIds) {
        InputPacket packet = new InputPacket();
        packet.protocol = (byte) 0x4b;
        packet.version = (byte) 0x03;
        packet.bi = ByteUtils.longToBytes4(baseId);
        // The code0601 command is the one connectAndSend sends while registering a key, and it
        // carries four zero bytes in sn instead of the LAN user id.
        if (!command.equals(CommandCodes.code0601())) {
            packet.sn = LanConfig.getLanUserId(device);
        } else {
            packet.sn = ByteUtils.hexToBytes("00000000");
        }

        // A null sequence id, or one shorter than 2 bytes, is replaced by two zero bytes, so that
        // seqId[0] and seqId[1] below always exist.
        if (seqIds == null || seqIds.length < 2) {
            seqIds = new byte[2];
        }
        packet.seqId = seqIds;
        packet.reserved = ByteUtils.hexToBytes("00000000");
        packet.cs = checksum(ByteUtils.hexToBytes(data));
        packet.cmd = ByteUtils.hexToBytes(command);
        packet.data = ByteUtils.hexToBytes(data);
        if (LanConfig.hasLanCredentials(device) && isEncrypt) {
            packet.encryption = ByteUtils.hexToBytes("0002");
        } else {
            packet.encryption = ByteUtils.hexToBytes("0000");
        }
        // Data arrives as hex, so the byte count is half the string length. For example, "0a0b0c"
        // gives 3, sent as 4 little-endian bytes.
        packet.length = ByteUtils.intToLeBytes(ByteUtils.hexToBytes(data).length, 4);

        if (packet.encryption[1] == 0) {
            Timber.v("No encryption");
            return packet;
        }
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream(100);
            //Append head
            output.write(packet.protocol);
            output.write(packet.version);
            output.write(packet.bi);
            output.write(packet.sn);
            //Append encryption data
            // 1. Padding up to a multiple of 16
            byte count2 = (byte) ((16 - (data.length() / 2 + 9) % 16) % 16);
            // The inner block is 4 zero bytes, then the 2 sequence-id bytes, the checksum, the 2
            // command bytes and the data. That is 9 bytes before the data, followed by zero
            // padding. Example: 10 data bytes give 19, 19 % 16 = 3, so 13 padding bytes and a
            // 32-byte block. With 7 data bytes the block is exactly 16, and (16 - 0) % 16 gives no
            // padding.
            byte[] realData = new byte[data.length() / 2 + 9 + count2];
            // 2. write padding length
            output.write(count2);
            // 3.1. Encryption type
            output.write(packet.encryption[1]);
            // 3.2. Real data length
            output.write(ByteUtils.intToLeBytes(data.length() / 2, 4));
            //append to realData, sequence id in reversed byte order
            realData[4] = packet.seqId[1];
            realData[5] = packet.seqId[0];
            // The checksum goes at index 6, the command at 7–8 and the data from index 9. These
            // offsets match the 9 in the padding calculation above.
            realData[6] = checksum(ByteUtils.hexToBytes(data));
            //append cmd
            System.arraycopy(packet.cmd, 0, realData, 7, 2);
            //append data
            System.arraycopy(ByteUtils.hexToBytes(data), 0, realData, 9, ByteUtils.hexToBytes(data).length);
            //encrypt realData
            byte[] encrypt = AesCipher.encrypt(realData, LanConfig.getLanSecretKey(device));
            //shuffle data
            AesCipher.transform(encrypt, LanConfig.getLanSecretKey(device));
            output.write(encrypt);
            Timber.v("INPUT: %s", packet);
            // The sequence id, command and checksum travel inside the ciphertext. So only the
            // header fields, the length and the ciphertext are set on this packet.
            InputPacket encrypted = new InputPacket();

            encrypted.protocol = packet.protocol;
            encrypted.version = packet.version;
            encrypted.bi = packet.bi;
            encrypted.sn = packet.sn;
            encrypted.encryption = packet.encryption;
            // The padding count is taken again from the real ciphertext length. Example: 32
            // ciphertext bytes minus 10 data bytes minus 9 gives 13. The count is stored in
            // encryption[0]; that array is the same one the plain packet holds.
            count2 = (byte) (encrypt.length - data.length() / 2 - 9);
            count2 &= 0xff;
            encrypted.encryption[0] = count2;
            // The length field keeps the plain data byte count, not the ciphertext length.
            encrypted.length = ByteUtils.intToLeBytes(ByteUtils.hexToBytes(data).length, 4);
            encrypted.data = encrypt;
            return encrypted;

        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }


    /**
     * Opens a TCP connection with a 500 ms connect timeout. For the relay host name the port
     * argument is ignored and 10768 is used. A failed or timed-out connect throws, and
     * connectAndSend's retry loop catches it.
     */
    private Socket openSocket(String ip, int port) throws IOException {
        int initialPort = 0;

        SocketFactory socketFactory = SocketFactory.getDefault();

        Socket socket = null;

        if(ip.equals("relayhub.example")) {
            initialPort = 10768;
            Timber.d("Connecting to relayhub.example IP: %s Port: %d", ip, port);

            socket = new Socket();
            int timeoutMs = 500;
            SocketAddress socketAddress = new InetSocketAddress(ip, initialPort);
            socket.connect(socketAddress, timeoutMs);

        } else {
            socket = new Socket();
            int timeoutMs = 500;
            SocketAddress socketAddress = new InetSocketAddress(ip, port);
            socket.connect(socketAddress, timeoutMs);
        }
        return socket;
    }

    /**
     * Runs connectAndSend off the main thread. The stored SC_port is used, with 10578 as the
     * default. The ip passed in is replaced inside the loop by LanConfig.getIp. onPostExecute runs
     * on the main thread.
     */
    private void connectInBackground(String cmd, String cmdData, CommandCallback callback) {
        AsyncTask<Void, Void, CommandResponse> asyncTaskConnect = new AsyncTask<Void, Void, CommandResponse>() {
            @Override
            protected CommandResponse doInBackground(Void... aVoid) {

                return connectAndSend(context, settings, settings.getStringSafe("SC_ip1", "192.168.0.182"), settings.getIntSafe("SC_port", 10578), cmd, cmdData);
            }

            @Override
            protected void onPostExecute(CommandResponse response) {
                super.onPostExecute(response);
                if (response.isSuccess()) {

                    // The first reply goes to TunnelPacketHandler before the callback. This way
                    // the callback sees any state the handler stored.
                    TunnelPacketHandler.handlePacket(settings, response.getFirstResponse(), TunnelPacketHandler.PacketType.ENUM_DIRECT_LAN);

                    if (callback != null) {
                        callback.onSuccess(settings, response);
                    }
                } else {
                    //No connection, renew the IP data before the next attempt
                    Timber.d("No connection. Next time renew IP data from relayhub.example.");
                    // Setting this flag makes the next sendCommand refresh the address through
                    // DorvoTia before it tries the LAN again.
                    settings.putObjectBoolean("RenewIp", true);
                    if (callback != null) {
                        callback.onFailure(settings, response);
                    }
                }
            }
        };
        asyncTaskConnect.execute();
    }

    private CommandResponse connectAndSend(Context context, SystemObjectStore settings, String ip, int port, String cmd, String cmdData) {
        CommandResponse response = new CommandResponse();
        Object lock =null;
        // Gets or creates the lock for this device object id. All work for one device then runs
        // under one lock, one command at a time.
        if (locks.containsKey(settings.getObjectId())) {
            lock = locks.get(settings.getObjectId());
        }
        if (lock==null) {
            lock=new Object();
            locks.put(settings.getObjectId(), lock);
        }
        Timber.i("DIRECT LAN nr:%d BEGIN cmd:%s", settings.getObjectId(), cmd);
        synchronized (lock) {
            Timber.i("DIRECT LAN nr:%d LOCK cmd:%s", settings.getObjectId(), cmd);
            Socket socket=null;
            //Try 5 times if cant connect
            boolean send=true;
            // At most 5 attempts. The loop stops only once a reply has been decoded and send is
            // set false. Attempt i connects to LanConfig.getIp(settings, i), so a retry may target
            // a different address. An attempt that ends without an exception and without a reply,
            // for example when the greeting is not code0001, also moves on to the next attempt.
            for (int i = 0; i < 5 && send; i++) {

                try {

                    ip = LanConfig.getIp(settings,i);

                    if(socket == null) {
                        socket=openSocket(ip, port);
                    }

                    if (socket.isConnected()) {
                        input = new DataInputStream(socket.getInputStream());
                        output = new DataOutputStream(socket.getOutputStream());
                        InputPacket packet;
                        byte[] stopSigns = {0x00};
                        String bufferAsString;

                        //Read Low bytes from connecting server
                        buffer = readPacket(input);
                        packet = PacketReader.decode(settings, buffer, false);

                        Timber.d("TCP low bytes: %s", packet.toString());

                        //Read sequenceId and userId
                        byte[] userIdSend = LanConfig.getLanUserId(settings);
                        // The stored LAN user id is read as a little-endian int and used to find
                        // this user's sequence id in the greeting data.
                        final int userIdInt = ByteUtils.leBytesToInt(userIdSend);

                        Timber.d("User id: %s", userIdInt);

                        String seqIds = PacketUtils.getUserSeqId(packet.data, (byte) 0, userIdInt);

                        //extract active user ID from packet
                        String isConnectedTo = PacketUtils.getUserIdList(packet.data, (byte) 1);


                        Timber.d("Connected to: %s integer: %d", isConnectedTo, Integer.parseInt(isConnectedTo));
                        settings.putObjectString("isConnectedTo", "" + Integer.parseInt(isConnectedTo));

                        Timber.d("TCP SeqIds: %s", seqIds);

                        // The first 4 hex digits are read big-endian and then incremented. They
                        // are stored little-endian and then reversed, which makes them big-endian
                        // again. Example: "0a1f" is 2591, plus 1 gives 2592 = 0x0A20, which is
                        // stored as {0x0A, 0x20}.
                        final byte[] seqIdsBytes = ByteUtils.hexToBytes(seqIds.substring(0, 4));
                        final int seqIdsInt = ByteUtils.beBytesToInt(seqIdsBytes);
                        byte[] seqIdsIntPlus = ByteUtils.intToLeBytes(seqIdsInt + 1, 2);
                        LanConfig.setSeqId(settings, ByteUtils.reverseBytes(seqIdsIntPlus));


                        bufferAsString = new String(buffer).replaceAll(new String(stopSigns), "");

                        //Register....
                        String command = packet.getCmd();

                        // A command is sent only when the greeting's command is code0001. For any
                        // other command this attempt sends nothing.
                        if (command.equals(CommandCodes.code0001())) {
                            PacketType packetType = PacketType.ENUM_DIRECT_LAN;

                            TunnelPacketHandler.handlePacket(settings, packet, packetType);

                            // Registration runs only when no LAN credentials are stored. It sends
                            // the ECDH key blob unencrypted as code0601, using the sequence id
                            // just stored, and reads one reply.
                            if (!LanConfig.hasLanCredentials(settings)) {
                                EcdhKeyExchange keyExchange = new EcdhKeyExchange();
                                byte[] registerSeqIds = LanConfig.getSeqId(settings);
                                String keyBlob = LanConfig.buildKeyBlob(settings, keyExchange);
                                boolean isEncrypt = false;
                                String command2 = CommandCodes.code0601();
                                InputPacket packet2 = buildPacket(settings, keyBlob, command2, isEncrypt, registerSeqIds);

                                byte[] packetBytes = packet2.toBytes();

                                Timber.v("Sending package: %s", ByteUtils.bytesToHex(packetBytes));
                                Timber.v("Sending package: %s", packet2.toString());

                                output.write(packetBytes);

                                buffer = readPacket(input);
                                InputPacket packet3 = PacketReader.decode(settings, buffer, false);
                                String data1 = new String(buffer).replaceAll(new String(stopSigns), "");
                                String command3 = packet3.getCmd();

                                Timber.v("Reg response: %s", packet3.toString());

                                app.dorvotia.protocol.CommandError errorType = ErrorMessages.parseResponse(packet3.data, false);
                                // If the device reports an error, the method returns at once with
                                // that reply as the first response. The finally block still closes
                                // the socket, and no further attempt is made.
                                if (errorType.isError()) {
                                    response.setFirstResponse(packet3);
                                    return response;
                                }

                                // The peer public key is stored only when the reply's command is
                                // code0601. deriveKey runs either way.
                                if (command3.equals(CommandCodes.code0601())) {
                                    keyExchange.setPeerPublicKey(settings, packet3.data);
                                }

                                keyExchange.deriveKey(settings);
                                byte[] received3 = packet3.seqId;

                                // The next sequence id is the reply's sequence id, read
                                // little-endian, plus 2. Example: {0x05, 0x00} is 5, which gives 7
                                // and is stored reversed as {0x00, 0x07}.
                                int received4 = ByteUtils.leBytesToInt(received3) + 2;
                                byte[] ids4 = ByteUtils.reverseBytes(ByteUtils.intToLeBytes(received4, 2));

                                LanConfig.setSeqId(settings, ids4);
                            }

                            //from this point, the device is ready to accept commands
                            byte[] seq = LanConfig.getSeqId(settings);
                            final String s = ByteUtils.stringToHex(cmdData);
                            InputPacket pac = buildPacket(settings, s, cmd, false, seq);

                            final String s1 = ByteUtils.stringToHex(cmdData);

                            //encrypted
                            InputPacket packet4 = buildPacket(settings, s1, cmd, true, seq);


                            if (packet4 != null) {
                                byte[] packetBytes = packet4.toBytes();

                                Timber.v("Sending packageV2: %s", packet4.toString());

                                //send packet to device
                                output.write(packetBytes);

                                buffer = readPacket(input);
                                InputPacket packet5 = PacketReader.decode(settings, buffer, false);

                                if (packet5 != null ) {
                                    // The response keeps the raw bytes of the first reply and its
                                    // decoded form.
                                    response.setData(buffer);

                                    response.setFirstResponse(packet5);

                                    String data1 = new String(buffer).replaceAll(new String(stopSigns), "");

                                    byte[] received3 = packet5.seqId;
                                    // After a reply, the next sequence id is the reply's id plus
                                    // 1. Each further part below updates it the same way.
                                    int received4 = ByteUtils.leBytesToInt(received3) + 1;
                                    byte[] ids4 = ByteUtils.reverseBytes(ByteUtils.intToLeBytes(received4, 2));
                                    LanConfig.setSeqId(settings, ids4);

                                    final String commandHeader = packet5.getCmd();

                                    Timber.d("Data package only: %s", ByteUtils.bytesToHex(packet5.data));

                                    boolean ntf = TunnelPacketHandler.handleDecodedPacket(settings, packet5, packetType);

                                    if (ntf == false && cmd.equals(CommandCodes.code0201())) {

                                        // The top bit of the first data byte marks the last part.
                                        // Example: 0x85 & 0x80 gives 1, which ends the reading,
                                        // while 0x05 gives 0, so more parts follow.
                                        final int firstByteOfPacketFlag = Integer.parseInt(ByteUtils.bytesToHex(packet5.data).substring(0, 2), 16);
                                        final int lastPackageFlag = (firstByteOfPacketFlag & 0x80);
                                        int lastPackageFlagWait = lastPackageFlag >> 7;

                                        Timber.d("Package sending flags: %d Flag in hex: %s last packet: %d", firstByteOfPacketFlag, ByteUtils.bytesToHex(packet5.data).substring(0, 2), lastPackageFlagWait);

                                        Timber.d("Data at first: %s", ByteUtils.utf8String(packet5.data));

                                        //read further parts until the last packet flag is set
                                        while (true) {
                                            if (lastPackageFlagWait == 0x01) {
                                                break;
                                            }

                                            //read total data for packet identification
                                            final byte[] concatedBytes = readPacket(input);

                                            Timber.d("Data read size %s", concatedBytes.length);


                                            InputPacket nextPacket = PacketReader.decode(settings, concatedBytes, false);

                                            Timber.d("Packet data in bytes: %s", ByteUtils.bytesToHex(nextPacket.data));
                                            Timber.d("Packet data in String UTF: %s", ByteUtils.utf8String(nextPacket.data));


                                            final int firstByteOfPacketFlagLoop = Integer.parseInt(ByteUtils.bytesToHex(nextPacket.data).substring(0, 2), 16);
                                            final int lastPackageFlagLoop = (firstByteOfPacketFlagLoop & 0x80);
                                            final int lastPackageFlagWaitLoop = lastPackageFlagLoop >> 7;

                                            Timber.d("Package sending flags: %d Flag in hex: %s last packet: %d", firstByteOfPacketFlagLoop, ByteUtils.bytesToHex(nextPacket.data).substring(0, 2), lastPackageFlagWaitLoop);
                                            lastPackageFlagWait = lastPackageFlagWaitLoop;


                                            byte[] received3L = nextPacket.seqId;
                                            int received4L = ByteUtils.leBytesToInt(received3L) + 1;
                                            byte[] seqIds2 = ByteUtils.reverseBytes(ByteUtils.intToLeBytes(received4L, 2));
                                            LanConfig.setSeqId(settings, seqIds2);

                                            //skip the 4 leading bytes of the next part and append it to the data read so far
                                            final byte[] dataPartA = Arrays.copyOfRange(packet5.data, 4, packet5.data.length);
                                            final byte[] fullData = Arrays.copyOfRange(packet5.data, 0, packet5.data.length);
                                            final byte[] dataPartB = Arrays.copyOfRange(nextPacket.data, 4, nextPacket.data.length);
                                            final byte[] dataPartsConcat = ByteUtils.concatBytes(fullData, dataPartB);

                                            Timber.d("Data in String UTF: %s", ByteUtils.utf8String(dataPartsConcat));

                                            packet5.data = dataPartsConcat;


                                        }

                                        settings.clearLinkPrefs();
                                    }

                                    if (ntf) {
                                        response.setFailed(AppConstants.LocalError.LOCAL_ERROR_ENUM_CMD_WITH_ERROR);
                                    } else {
                                        response.setSuccess();
                                    }
                                    // A decoded reply ends the retry loop, whether the handler
                                    // reported an error or not.
                                    send = false;
                                }
                            }

                        }

                    }
                } catch (UnknownHostException e) {
                    // Both exception types mark the response failed with their own code and let
                    // the loop try again. If all 5 attempts fail, the last failure code is kept. A
                    // later successful attempt sets the response state again.
                    Timber.d(e);
                    response.setFailed(AppConstants.LocalError.LOCAL_ERROR_ENUM_EXCEPTION_SENDING_UHE);
                    send=true;
                } catch (IOException e) {
                    Timber.d(e);
                    response.setFailed(AppConstants.LocalError.LOCAL_ERROR_ENUM_EXCEPTION_SENDING_IO);
                    send=true;
                    //In case of error create a new socket and try to connect again
                } finally {
                    // The finally block runs after every attempt, including the early return, so
                    // every attempt gets its own socket. Setting socket to null makes the next
                    // attempt open a new one.
                    if (socket != null) {
                        try {
                            socket.close();
                            socket=null;
                        } catch (IOException e) {
                            Timber.d(e);
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            Timber.d(e);
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            Timber.d(e);
                        }
                    }
                }
                
            }
            Timber.i("DIRECT LAN nr:%d UNLOCK cmd:%s", settings.getObjectId(), cmd);
            return response;
        }

    }

    /**
     * Before the LAN connection, the address is filled in if it is missing. The "RenewIp" flag is
     * read, and counts as true when it is not stored.
     */
    protected void sendCommand(final String cmd, final String cmdData, final CommandCallback callback) {
        Timber.i("Trying to send command %s", cmd);
        LanConfig.renewLanIpIfMissing(settings);
        boolean renew = settings.getBooleanSafe("RenewIp", true);

        if (renew) {
            // The refresh step runs first: DorvoTia command 4700 is sent. On success the flag is
            // cleared and the LAN connection starts. On failure the caller's callback gets the
            // failure, and no LAN connection is tried.
            CommandCallback callDorvoTia=new CommandCallback() {
                @Override
                public void onSuccess(SystemObjectStore settings, CommandResponse response) {
                    settings.putObjectBoolean("RenewIp", false);
                    connectInBackground(cmd, cmdData, callback);

                }

                @Override
                public void onFailure(SystemObjectStore settings, CommandResponse response) {
                    if (callback != null)
                        callback.onFailure(settings, response);

                }
            };
            DorvoTiaCommunication dorvoTiaCommunication = new DorvoTiaCommunication(context, settings);
            dorvoTiaCommunication.sendSimpleCommandWithoutData(app.dorvotia.codes.CommandCodes.getCode4700(), callDorvoTia);
        } else {
            connectInBackground(cmd, cmdData, callback);
        }

    }




}
