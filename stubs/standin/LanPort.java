/*
 * Stand-in (test and demo use only): the LAN port of the house panel, at the address and port the alarm-server
 * stand-in's 4700 reply gives. On every connection it sends the panel's greeting (0001), then answers the direct LAN
 * commands through PanelHandler and the camera commands through CameraHandler, over one user table with the tunnel.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

final class LanPort implements Runnable {
    private final Socket socket;
    private final ServerState state;
    private final PanelHandler panel;
    private final CameraHandler camera;

    LanPort(Socket socket, ServerState state, PanelHandler panel, CameraHandler camera) {
        this.socket = socket;
        this.state = state;
        this.panel = panel;
        this.camera = camera;
    }

    /** The system behind the LAN port: the first one with a LAN module. */
    static ServerState.PanelSystem lanSystem(ServerState state) {
        for (ServerState.PanelSystem s : state.systems.values()) {
            if (s.info.has("Lan") && s.info.get("Lan").getAsBoolean()) return s;
        }
        return null;
    }

    static void serve(ServerSocket server, ServerState state, PanelHandler panel, CameraHandler camera) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(new LanPort(s, state, panel, camera), "lan");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public void run() {
        ServerState.PanelSystem system = lanSystem(state);
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            if (system == null) return;
            out.write(panel.greeting(system));
            out.flush();
            while (true) {
                KFrame f;
                try {
                    f = KFrame.read(in, panel::userKey);
                } catch (KFrame.KeyException e) {
                    // an unknown user or key: the app clears its LAN keys and registers again
                    out.write(new KFrame(e.frame.bi, e.frame.sn, 0, 0, "0000", KFrame.err(3)).encode(null));
                    out.flush();
                    continue;
                }
                if (f == null) return;
                if (CameraHandler.isCameraCommand(f.cmd)) {
                    int channel = camera.handle(system, f, out);
                    out.flush();
                    if (channel >= 0) {
                        camera.stream(system, channel, out);
                        return;
                    }
                } else {
                    out.write(panel.handle(system, f, true));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }
}
