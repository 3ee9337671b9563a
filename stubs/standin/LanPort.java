/*
 * Stand-in (test and demo use only): the LAN port of a house panel, at the address and port the alarm-server
 * stand-in's 4700 reply gives for it. On every connection it sends the panel's greeting (0001), then answers the
 * direct LAN commands through PanelHandler and the camera commands through CameraHandler, over one user table with
 * the tunnel.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

final class LanPort implements Runnable {
    private final Socket socket;
    private final ServerState.PanelSystem system;
    private final PanelHandler panel;
    private final CameraHandler camera;

    LanPort(Socket socket, ServerState.PanelSystem system, PanelHandler panel, CameraHandler camera) {
        this.socket = socket;
        this.system = system;
        this.panel = panel;
        this.camera = camera;
    }

    static void serve(ServerSocket server, ServerState.PanelSystem system, PanelHandler panel, CameraHandler camera) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(new LanPort(s, system, panel, camera), "lan");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public void run() {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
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
                    System.out.println("  lan " + f.cmd + " (mode " + f.mode + ", user " + f.sn + ", seq " + f.seq + ")");
                    out.write(panel.handle(system, f, true));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }
}
