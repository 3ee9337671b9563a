package fenvevo.video.stream;

import app.callback.DeliverableCallback;
import app.dorvotia.codes.DorvoTiaCommunication;
import app.tunnel.handler.TunnelPacketHandler;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.lan.CommandCodes;
import app.dorvotia.protocol.CommandResult;
import app.dorvotia.protocol.NetworkCommandType;
import app.brilabex.BrilabexNameParser;
import app.brilabex.BrilabexPacket;
import app.brilabex.BrilabexPacketWriter;
import app.brilabex.BrilabexSender;
import brilabex.task.BrilabexListener;
import app.prefs.SystemObjectStore;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.util.ByteUtils;
import app.util.HtmlFormat;
import app.util.ObjectStatus;
import timber.log.Timber;
import fenvevo.manager.R;
import fenvevo.video.NalUnits;
import fenvevo.video.VideoDecoder;
import fenvevo.video.control.VideoController;

import java.util.Arrays;
import java.util.HashMap;

public class StreamController extends BasePresenter {

    private HashMap<Integer, ChannelState> channels = new HashMap<>(4);
    private VideoDecoder queue0;
    private VideoDecoder queue1;
    private VideoDecoder queue2;
    private VideoDecoder queue3;

    /**
     * Network connection for video stream.
     */
    private BrilabexSender session;
    final VideoController engine;
    private long lastSwitchTime;

    /**
     * Creates a new StreamController.
     * 
     * @param viewer The video controller that shows the streams.
     * @param sharedPreferences The shared preferences store.
     * @param sender The command sender.
     */
    public StreamController(VideoController viewer, SystemObjectStore sharedPreferences, CommandSender sender) {
        super(viewer, sharedPreferences, sender);
        this.queue0 = new VideoDecoder();
        this.queue1 = new VideoDecoder();
        this.queue2 = new VideoDecoder();
        this.queue3 = new VideoDecoder();
        this.engine = viewer;
    }

    public void start()
    {
        this.engine.setupPlayer(this.engine.getVideoView(0), this.queue0);
        this.engine.setupPlayer(this.engine.getVideoView(1), this.queue1);
        this.engine.setupPlayer(this.engine.getVideoView(2), this.queue2);
        this.engine.setupPlayer(this.engine.getVideoView(3), this.queue3);

        this.session = new BrilabexSender(this.engine.getContext(), this.device);
    }

    public void stop() {
        this.engine.stop();
        pauseSession();
        resetQueues();
        this.engine.prepare();
    }

    public void resetQueues()
    {
        queue0.release();
        queue1.release();
        queue2.release();
        queue3.release();
    }
    
    public void disconnect() {
        this.session.shutdown();
    }

    class ChannelState {
        int channelId;
        int retryCount;
        boolean hasError;
        String errorMessage;
        byte[] firstPacket;
        byte[] secondPacket;
        byte[] frameData;
        long frameTime;
        boolean needsRestart;
        boolean hasHeader;
        boolean started;
        long startTime;
        byte[] buffer;
        int bufferPos;
        int bufferLimit;
        long durationMs;
        int failureCount;
        String name;
        boolean failed;
        boolean loading;
        boolean notified;

        private ChannelState() {}
    }

    private void clearChannels() {
        this.channels.clear();
    }

    private void ensureBufferCapacity(ChannelState channel, int required) {
        if (channel.buffer.length < required) {
            int capacity = (int) Math.max((long) required, Math.min((long) channel.bufferLimit, channel.buffer.length * 2L));
            channel.buffer = Arrays.copyOf(channel.buffer, capacity);
        }
    }

    final ChannelState getChannel(int channelId) {
        ChannelState channel = this.channels.get(channelId);
        if (channel == null) {
            channel = new ChannelState();
            channel.channelId = channelId;
            this.channels.put(channelId, channel);
        }
        return channel;
    }

    public enum ChannelStatus { INIT, SWITCH, SUCCESS, ERROR }

    private void updateChannelView(ChannelState channel, ChannelStatus type) {
        if (channel == null) {
            return;
        }

        String info = channel.name != null ? channel.name : "";
        String index = "";
        boolean isOn = false;

        if (channel.loading) {
            isOn = true;
            index = channel.errorMessage != null ? channel.errorMessage : "";

            if (channel.failed || type.equals(ChannelStatus.SWITCH)) {
                setChannelEnabled(channel.channelId, false);
                this.engine.attachView(this.engine.getVideoView(channel.channelId), true);
            }
        } else {
            if (type.equals(ChannelStatus.SUCCESS)) {
                setChannelEnabled(channel.channelId, false);
                this.engine.attachView(this.engine.getVideoView(channel.channelId), false);
            }
        }

        if (isOn == true && !index.isEmpty()) {
            info = HtmlFormat.boldWithDetail(info, "\n" + index);
        } else if (!info.isEmpty()) {
            info = HtmlFormat.bold(info);
        }

        switch (channel.channelId) {
            case 0:
                this.engine.showMessage(info);
                this.engine.setEnabled(true);
                break;
            case 1:
                if (isOn == true) {
                    this.engine.show("");
                    this.engine.showLabel(info);
                } else {
                    this.engine.show(info);
                }
                this.engine.setPlaying(isOn);
                break;
            case 2: {
                if (isOn == true) {
                    this.engine.setTitleText("");
                    this.engine.setUrl(info);
                } else {
                    this.engine.setTitleText(info);
                }
                this.engine.setControlsVisible(isOn);
            }
            break;
            case 3: {
                if (isOn == true) {
                    this.engine.showTitle("");
                    this.engine.setVideoPath(info);
                } else {
                    this.engine.showTitle(info);
                }
                this.engine.setRepeat(isOn);

            }
            break;
        }

    }

    private void setChannelEnabled(int channelId, boolean isOn) {
        switch (channelId) {
            case 0: {
                this.engine.setMuted(isOn);
            }
            break;
            case 1: {
                this.engine.setAutoPlay(isOn);
            }
            break;
            case 2: {
                this.engine.setFullscreen(isOn);
            }
            break;
            case 3: {
                this.engine.setLooping(isOn);
            }
            break;
        }
    }

    private void applyChannelLayout(int channelId) {
        switch (channelId) {
            case 0: {
                this.engine.play();
            }
            break;
            case 1: {
                this.engine.pause();
            }
            break;
            case 2: {
                this.engine.hide();
            }
            break;
            case 3: {
                this.engine.release();
            }
            break;
        }
    }

    private void switchChannel(ChannelState channel, int newIndex) {
        if (channel == null) {
            return;
        }

        flushQueue(channel.channelId);
        // Now change index
        channel.channelId = newIndex;
        channel.needsRestart = true;
        channel.started = false;
        channel.notified = false;
        channel.startTime = System.currentTimeMillis();

        updateChannelView(channel, ChannelStatus.SWITCH);
    }

    public void selectChannel(int channelId) {
        if (System.currentTimeMillis() - this.lastSwitchTime > 300) {
            this.lastSwitchTime = System.currentTimeMillis();

            ChannelState main = null;
            ChannelState other = null;
            for (int i = 0; i < 4; i++) {
                ChannelState channel = getChannel(i);
                if (channel.channelId == 0) {
                    main = channel;
                }
                if (channel.channelId == channelId) {
                    other = channel;
                }
            }

            if (main != null && other != null && !other.loading) {
                switchChannel(main, channelId);
                switchChannel(other, 0);
            }
        }
    }

    final void onStreamError( int channelId, int errorCode) {
        stopChannel(channelId);

        String message = "";
        boolean isCritical = false;

        /* Check error code */
        if (errorCode == 0x4240) {
            isCritical = true;
            message = this.engine.getContext().getString(R.string.VideoStreamErrorNoCamera);
        } else if (errorCode == 0x4241) {
            isCritical = true;
            message = this.engine.getContext().getString(R.string.VideoStreamErrorDisabled);
        } else if (errorCode == 0x4242) {
            isCritical = true;
            message = this.engine.getContext().getString(R.string.VideoStreamErrorCameraOff);
        }

        /* Update UI */
        ChannelState channel = getChannel(channelId);
        if (channel != null) {
            channel.loading = true;

            channel.errorMessage = message;
            channel.hasError = isCritical;
            channel.notified = false;

            channel.retryCount++;
            if (channel.retryCount > 5 || !message.isEmpty()) {
                channel.failed = true;
            } else {
                applyChannelLayout(channel.channelId);
            }
            applyChannelLayout(channel.channelId);
            updateChannelView(channel, ChannelStatus.ERROR);
        }
    }

    final void incrementFailures(int channelId) {
        ChannelState channel = getChannel(channelId);
        if (channel != null) {
            channel.failureCount++;
        }
    }

    final void resetChannel(ChannelState channel) {
        if (channel == null) {
            return;
        }

        channel.loading = false;
        channel.failureCount = 0;
        channel.failed = false;
        channel.retryCount = 0;
        channel.hasError = false;

        if (!channel.notified) {
            channel.notified = true;
            updateChannelView(channel, ChannelStatus.SUCCESS);
        }
        applyChannelLayout(channel.channelId);
    }

    public void setStreaming(boolean status) {
        if (status) {
            this.engine.unmute();

            clearChannels();
            this.engine.reset();
            // The channels open once the 4700 reply has stored the camera address (SC_ip1, SC_port).
            DorvoTiaCommunication client = new DorvoTiaCommunication(this.engine.getContext(), this.device);
            client.sendSimpleCommandWithoutData(app.dorvotia.codes.CommandCodes.getCode4700(), new CommandCallback() {
                @Override
                public void onSuccess(SystemObjectStore store, CommandResponse response) {
                    openChannelStream(session, 0);
                    openChannelStream(session, 1);
                    openChannelStream(session, 2);
                    openChannelStream(session, 3);
                }

                @Override
                public void onFailure(SystemObjectStore store, CommandResponse response) {
                    // the address an earlier reply stored, if any
                    onSuccess(store, response);
                }
            });
        } else {
            stop();
        }
    }

    final void fetchChannelNames(BrilabexSender session, int channelId) {
        byte[] payload = BrilabexPacketWriter.buildPacket(this.device, (short) 0x3508, null);

        session.sendBrilabex(
                channelId,
                CommandCodes.codeFF01(),
                payload,
                new CommandCallback() {
                    @Override
                    public void onSuccess(SystemObjectStore prefs, CommandResponse response) {
                        if (response == null || response.getFirstResponse() == null) {
                            return;
                        }

                        if (BrilabexNameParser.parseNames(prefs, response.getFirstResponse().data)) {
                            ChannelState channel = getChannel(0);
                            channel.name = prefs.getStringSafe("vidnetC0Name", "");
                            updateChannelView(channel, ChannelStatus.INIT);

                            channel = getChannel(1);
                            channel.name = prefs.getStringSafe("vidnetC1Name", "");
                            updateChannelView(channel, ChannelStatus.INIT);

                            channel = getChannel(2);
                            channel.name = prefs.getStringSafe("vidnetC2Name", "");
                            updateChannelView(channel, ChannelStatus.INIT);

                            channel = getChannel(3);
                            channel.name = prefs.getStringSafe("vidnetC3Name", "");
                            updateChannelView(channel, ChannelStatus.INIT);
                        }
                    }

                    @Override
                    public void onFailure(SystemObjectStore prefs, CommandResponse response) {
                        // ignore
                    }
                }
        );
    }

    public void pauseSession() {
        if (this.session != null) {
            this.session.stop();
        }
    }

    public void stopChannel(int channelId) {
        if (this.session != null) {
            this.session.setMode(channelId);
        }
    }

    public void reopenChannel(int channelId)
    {
        this.session.setMode(channelId);
        openChannelStream(this.session, channelId);
    }
    
    private void openChannelStream(BrilabexSender sender, int channelId) {
        if (sender == null || channelId > 3) {
            return;
        }

        final ChannelState channel = this.getChannel(channelId);
        channel.notified = false;
        
        if ( !channel.hasError ) this.setChannelEnabled(channelId, true);

        sender.sendWithCallback(channelId, CommandCodes.openSocketCommand(), null, NetworkCommandType.NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_OPEN_NEW_SOCKET_AND_READ, new CommandCallback() {
            @Override
            public void onFailure(SystemObjectStore sharedPreferencesStore, CommandResponse response) {
                onStreamError( channelId, 0);
            }

            @Override
            public void onSuccess(SystemObjectStore sharedPreferencesStore, CommandResponse commandResponse) {
                int option = TunnelPacketHandler.readValueAt( sharedPreferencesStore, commandResponse.getFirstResponse(), sharedPreferencesStore.getAssignedId() ) + 1;
                sender.setOption( channelId, option );

                byte[] payload = ByteUtils.hexToBytes( ObjectStatus.getPin(sharedPreferencesStore, false));
                sender.sendBrilabex( channelId, CommandCodes.codeFE01(), payload, new CommandCallback() {
                    @Override
                    public void onFailure(SystemObjectStore sharedPreferencesStore, CommandResponse response) {
                        onStreamError( channelId, 0);
                    }

                    @Override
                    public void onSuccess(SystemObjectStore sharedPreferencesStore, CommandResponse commandResponse) {
                        if ( channel.name == null || channel.name.isEmpty() ) fetchChannelNames(sender, channelId);

                        byte[] payload = BrilabexPacketWriter.buildPacket( sharedPreferencesStore, (short)0x4003, ByteUtils.asciiBytes("000" + channelId));
                        sender.send( channelId, CommandCodes.codeFF01(), payload, NetworkCommandType.NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_JUST_SEND, new DeliverableCallback() {
                            @Override
                            public void deliver(SystemObjectStore sharedPreferencesStore, CommandResult result, int type) {
                                engine.start();

                                /* Start reading */
                                sender.sendWithListener(channelId, CommandCodes.readSocketCommand(), null, NetworkCommandType.NETWORK_COMMAND_TYPE_BRILABEX_DIRECT_REPEAT_READ, new BrilabexListener() {
                                    @Override
                                    public void onFailure(SystemObjectStore sharedPreferencesStore, BrilabexPacket packet) {
                                        if (packet != null) {
                                            onStreamError( channelId, packet.getFlags());
                                        } else {
                                            incrementFailures(channelId);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(SystemObjectStore sharedPreferencesStore, BrilabexPacket commandResult) {
                                        try {
                                            if (commandResult == null || commandResult.getPayload() == null) {
                                                return;
                                            }

                                            ChannelState channelState = getChannel(commandResult.getChannel());

                                            if (commandResult.getSubtype() == 0) {
                                                channelState.hasHeader = false;

                                                if (commandResult.getType() == 0x01) {
                                                    channelState.buffer = commandResult.getPayload();
                                                    channelState.bufferLimit = channelState.buffer.length;
                                                } else {
                                                    int frameSize = commandResult.getTimestamp();
                                                    channelState.buffer = new byte[Math.min(frameSize, commandResult.getPayload().length)];
                                                    channelState.bufferLimit = frameSize;
                                                }
                                                channelState.bufferPos = 0;
                                                channelState.durationMs = commandResult.getSequence() * 1000;
                                                if (commandResult.getPayload().length > 4) {
                                                    if (NalUnits.isNalType(commandResult.getPayload(), 7)) {
                                                        channelState.firstPacket = ByteUtils.copyRange(commandResult.getPayload(), 0, commandResult.getPayload().length);
                                                        byte[] data = NalUnits.extractNalUnit(commandResult.getPayload(), 8);
                                                        if (data != null) {
                                                            channelState.secondPacket = data;
                                                            int headerPosition = NalUnits.findStartCode(commandResult.getPayload(), 0, 5);
                                                            channelState.hasHeader = (headerPosition != -1);
                                                        }
                                                    }
                                                    if (NalUnits.isNalType(commandResult.getPayload(), 8)) {
                                                        channelState.secondPacket = ByteUtils.copyRange(commandResult.getPayload(), 0, commandResult.getPayload().length);
                                                    }
                                                }
                                            }

                                            if (commandResult.getType() > 1) {
                                                int copyLength = commandResult.getPayload().length;
                                                int available = channelState.bufferLimit - channelState.bufferPos;
                                                if (copyLength > available) copyLength = available;

                                                ensureBufferCapacity(channelState, channelState.bufferPos + copyLength);
                                                System.arraycopy(commandResult.getPayload(), 0, channelState.buffer, channelState.bufferPos, copyLength);
                                                channelState.bufferPos += copyLength;
                                            }

                                            if ((commandResult.getSubtype() + 1) >= commandResult.getType()) {
                                                if (commandResult.getType() > 1 && channelState.buffer.length > channelState.bufferPos) {
                                                    channelState.buffer = Arrays.copyOf(channelState.buffer, channelState.bufferPos);
                                                }

                                                if (NalUnits.isNalType(channelState.buffer, 5) || channelState.hasHeader) {
                                                    channelState.frameData = ByteUtils.copyRange(channelState.buffer, 0, channelState.buffer.length);
                                                    channelState.frameTime = channelState.durationMs;
                                                }

                                                if (channelState.started) {
                                                    if (channelState.needsRestart) {
                                                        channelState.needsRestart = false;
                                                        if (channelState.frameData != null && channelState.frameTime != channelState.durationMs) {
                                                            pushFrame(channelState.channelId, channelState.frameData, channelState.frameTime);
                                                        }
                                                    }

                                                    pushFrame(channelState.channelId, channelState.buffer, channelState.durationMs);
                                                    resetChannel(channelState);
                                                } else {
                                                    if (channelState.firstPacket != null && channelState.secondPacket != null && (System.currentTimeMillis() - channelState.startTime) > 50) {
                                                        channelState.started = decodeFrame(channelState.channelId, channelState.firstPacket, channelState.secondPacket);

                                                        if (!channelState.started) {
                                                            channelState.firstPacket = null;
                                                            channelState.secondPacket = null;
                                                        }

                                                        if (channelState.hasHeader) {
                                                            channelState.needsRestart = true;
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            Timber.e(e);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    public boolean decodeFrame( int channelId, byte[] first, byte[] second) {
        VideoController.Dimensions data = this.engine.decodeFrame( first );

        int width = data.width;
        int height = data.height;

        boolean started = false;

        switch (channelId) {
            case 0: {
                this.engine.setVolume((float)width / height); // keep the aspect
                started = this.queue0.decodeFrame(first, second, width, height);
            }
            break;
            case 1: {
                started = this.queue1.decodeFrame(first, second, width, height);
                this.engine.setDimensions(width, height);
            }
            break;
            case 2: {
                started = this.queue2.decodeFrame(first, second, width, height);
                this.engine.setBounds(width, height);

            }
            break;
            case 3: {
                started = this.queue3.decodeFrame(first, second, width, height);
                this.engine.resize(width, height);
            }
            break;
        }
        return started;
    }

    public void pushFrame(int channelId, byte[] frame, long durationMs) {
        switch (channelId) {
            case 0:
                this.queue0.queueInput(frame, durationMs);
                break;
            case 1:
                this.queue1.queueInput(frame, durationMs);
                break;
            case 2:
                this.queue2.queueInput(frame, durationMs);
                break;
            case 3:
                this.queue3.queueInput(frame, durationMs);
                break;
        }
    }

    public void flushQueue(int channelId) {
        switch (channelId) {
            case 0:
                this.queue0.stop();
                break;
            case 1:
                this.queue1.stop();
                break;
            case 2:
                this.queue2.stop();
                break;
            case 3:
                this.queue3.stop();
                break;
        }
    }

}
