/*
 * Stand-in (test and demo use only): the start of the alarm-server stand-in, a plain JVM program. It loads the data
 * file, listens on 127.0.0.1 at the alarm server's plain port (10768) and at the LAN port of each panel with a LAN
 * module (10578 for the first unless a second argument names another, the next ones after it), starts the
 * cell-location lookup (CellLookup, port 443, with its files next to the data file; it is left out where that port
 * cannot be taken) and prints one line when they listen. Run it with the app's classes, Gson and spongycastle on the
 * class path (see README).
 */
package standin;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;

public final class StandIn {
    public static final int SERVER_PORT = 10768;
    public static final int LAN_PORT = 10578;

    private StandIn() {
    }

    public static void main(String[] args) throws Exception {
        String data = args.length > 0 ? args[0] : "stubs/standin/standin-data.json";
        int lanPort = args.length > 1 ? Integer.parseInt(args[1]) : LAN_PORT;
        ServerState state = new ServerState(data, lanPort);
        PanelHandler panel = new PanelHandler(state);
        CameraHandler camera = new CameraHandler(state, panel);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        ServerSocket server = new ServerSocket(SERVER_PORT, 50, local);
        for (ServerState.PanelSystem system : state.systems.values()) {
            if (state.lanPort(system) < 0) continue;
            ServerSocket lan = new ServerSocket(state.lanPort(system), 50, local);
            Thread lanThread = new Thread(() -> LanPort.serve(lan, system, panel, camera), "lan-port");
            lanThread.setDaemon(true);
            lanThread.start();
        }
        String cells;
        try {
            CellLookup.start(Paths.get(data).toAbsolutePath().getParent());
            cells = "cell lookup https://127.0.0.1:" + CellLookup.PORT;
        } catch (Exception e) {
            cells = "no cell lookup (" + e + ")";
        }
        System.out.println("stand-in listening: server 127.0.0.1:" + SERVER_PORT + ", LAN 127.0.0.1:" + lanPort
                + ", " + cells + ", " + state.accounts.size() + " accounts, " + state.systems.size() + " systems");
        System.out.flush();
        while (true) {
            Socket s = server.accept();
            Thread t = new Thread(new CloudHandler(s, state, panel), "server");
            t.setDaemon(true);
            t.start();
        }
    }
}
