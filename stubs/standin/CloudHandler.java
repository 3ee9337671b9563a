/*
 * Stand-in (test and demo use only): the alarm server as the app talks to it on its plain port, one connection at a
 * time per socket: the key exchange 5D00 (mode 0), then mode 5 with the handed-out key for login 3A00, the account
 * commands 6300/6400/5000, the system data the app syncs, status, log, tunnel 5100 to the panel, and the rest of the
 * commands the app sends. Every reply is computed from ServerState.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class CloudHandler implements Runnable {
    private static final Gson GSON = new Gson();
    private final Socket socket;
    private final ServerState state;
    private final PanelHandler panel;
    private ServerState.Account account;
    private ServerState.PanelSystem system;

    CloudHandler(Socket socket, ServerState state, PanelHandler panel) {
        this.socket = socket;
        this.state = state;
        this.panel = panel;
    }

    @Override
    public void run() {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            while (true) {
                KFrame f;
                try {
                    f = KFrame.read(in, h -> h.mode == 5 ? appKey(h.sn) : null);
                } catch (KFrame.KeyException e) {
                    // an unknown app id or a wrong key: the app marks its key invalid and exchanges again
                    out.write(new KFrame(e.frame.bi, e.frame.sn, 0, 0, e.frame.cmd == null ? "0000" : e.frame.cmd, KFrame.err(3)).encode(null));
                    continue;
                }
                if (f == null) return;
                byte[] body = handle(f);
                System.out.println("server " + f.cmd + " (mode " + f.mode + ", BI " + f.bi + ") -> " + shown(body));
                KFrame reply = f.reply(body);
                out.write(reply.encode(f.mode == 5 ? appKey(f.sn) : null));
                out.flush();
            }
        } catch (IOException e) {
            // the app closed the socket
        }
    }

    /** Text replies as text (cut), others as hex. */
    static String shown(byte[] body) {
        boolean text = body.length > 0;
        for (byte b : body) text &= b >= 0x20 && b < 0x7F;
        String s = text ? new String(body, java.nio.charset.StandardCharsets.US_ASCII) : KFrame.hex(body);
        return s.length() > 72 ? s.substring(0, 72) + "..." : s;
    }

    private byte[] appKey(int appId) {
        ServerState.App app = state.app(appId);
        return app == null ? null : app.key;
    }

    private static JsonObject json(KFrame f) {
        try {
            JsonObject o = GSON.fromJson(f.text(), JsonObject.class);
            return o == null ? new JsonObject() : o;
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static byte[] error(String tag) {
        JsonObject o = new JsonObject();
        o.addProperty("ERROR", tag);
        return KFrame.utf8(o.toString());
    }

    private static byte[] ok() {
        return KFrame.utf8("OK");
    }

    private byte[] handle(KFrame f) {
        JsonObject in = json(f);
        switch (f.cmd) {
            case "5D00":
                return exchangeKeys(in);
            case "3A00":
                return login(f, in);
            case "6300":
                return systemList(in);
            case "6400":
                return register(in);
            case "5000":
                return addSystem(f, in);
            default:
                break;
        }
        if (system == null) return KFrame.err(0x12);
        synchronized (state) {
            switch (f.cmd) {
                case "5800":
                    return KFrame.utf8(system.info.toString());
                case "2800":
                    return KFrame.utf8(panel.names(system));
                case "3F00":
                    return KFrame.utf8(reporting().toString());
                case "3B00":
                    return KFrame.utf8(phoneUsers().toString());
                case "6200":
                    return KFrame.utf8(system.installer.toString());
                case "5E00":
                    return KFrame.utf8(updateTimes().toString());
                case "4A00":
                    return KFrame.utf8(houseStatus().toString());
                case "4B00":
                    return KFrame.utf8(panel.carJson(system).toString());
                case "4C00":
                    return KFrame.utf8(techInfo().toString());
                case "5C00":
                    return KFrame.utf8(wirelessZones().toString());
                case "4700":
                    return KFrame.utf8(lanAddress().toString());
                case "4100":
                    return KFrame.utf8(log(in).toString());
                case "6A00":
                    return KFrame.utf8(carLog(in).toString());
                case "4200": {
                    JsonObject o = new JsonObject();
                    o.addProperty("link", system.bi + "/" + str(in, "file"));
                    return KFrame.utf8(o.toString());
                }
                case "3000":
                    for (ServerState.App app : state.apps.values()) {
                        if (app.appId == f.sn) app.token = str(in, "deviceToken");
                    }
                    return ok();
                case "6500":
                case "3D00":
                case "5400":
                    return ok();
                default:
                    break;
            }
        }
        if (f.cmd.equals("5100")) return tunnel(f);
        return KFrame.err(1);
    }

    private byte[] exchangeKeys(JsonObject in) {
        byte[] x = KFrame.unhex(str(in, "pubX"));
        byte[] y = KFrame.unhex(str(in, "pubY"));
        if (str(in, "deviceToken").isEmpty() || x.length != 24 || y.length != 24) return error("BAD_REQUEST");
        KFrame.EcKey mine = new KFrame.EcKey();
        synchronized (state) {
            int asked = in.has("appId") ? in.get("appId").getAsInt() : 0;
            ServerState.App app = state.apps.get(asked);
            if (app == null) {
                app = new ServerState.App();
                app.appId = state.nextAppId++;
                state.apps.put(app.appId, app);
            }
            app.token = str(in, "deviceToken");
            app.key = KFrame.keyFromFixedX(mine.shared(x, y));
            JsonObject o = new JsonObject();
            o.addProperty("validUntil", ServerState.at(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
            o.addProperty("appId", app.appId);
            o.addProperty("pubX", KFrame.hex(mine.x));
            o.addProperty("pubY", KFrame.hex(mine.y));
            return KFrame.utf8(o.toString());
        }
    }

    private byte[] login(KFrame f, JsonObject in) {
        synchronized (state) {
            account = null;
            system = null;
            ServerState.Account a = state.accounts.get(str(in, "email"));
            if (a == null) return error("NO_USER");
            if (!a.passHash.equalsIgnoreCase(str(in, "passHash"))) return error("WRONG_PASSWORD");
            ServerState.PanelSystem s = state.system(f.bi);
            if (s == null || !a.systems.contains(s.bi)) return error("SYSTEM_NOT_ADDED");
            String password = str(in, "password");
            if (!password.isEmpty() && !password.equalsIgnoreCase(KFrame.encodePin(s.bi, s.pin))) return KFrame.utf8("NA");
            account = a;
            system = s;
            return ok();
        }
    }

    private byte[] systemList(JsonObject in) {
        synchronized (state) {
            ServerState.Account a = state.accounts.get(str(in, "email"));
            if (a == null) return error("NO_USER");
            if (!a.passHash.equalsIgnoreCase(str(in, "passHash"))) return error("WRONG_PASSWORD");
            if (a.systems.isEmpty()) return error("NO_SYSTEMS");
            JsonArray list = new JsonArray();
            for (String bi : a.systems) list.add(state.systems.get(bi).info);
            JsonObject o = new JsonObject();
            o.add("BIList", list);
            return KFrame.utf8(o.toString());
        }
    }

    private byte[] register(JsonObject in) {
        String email = str(in, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("NOT_VALID_EMAIL");
        synchronized (state) {
            if (state.accounts.containsKey(email)) return error("ALREADY_REGISTERED");
            ServerState.Account a = new ServerState.Account();
            a.email = email;
            a.passHash = str(in, "passHash");
            a.name = str(in, "name");
            state.accounts.put(email, a);
            return KFrame.utf8("SUCCESS");
        }
    }

    private byte[] addSystem(KFrame f, JsonObject in) {
        synchronized (state) {
            ServerState.Account a = state.account(str(in, "email"), str(in, "passHash"));
            if (a == null) return error(state.accounts.containsKey(str(in, "email")) ? "WRONG_PASSWORD" : "NO_USER");
            ServerState.PanelSystem s = state.system(f.bi);
            if (s == null) return error("SYSTEM_NOT_REGISTERED");
            if (!a.systems.contains(s.bi)) a.systems.add(s.bi);
            String name = str(in, "systemName");
            if (!name.isEmpty()) s.info.addProperty("ObjectName", name);
            s.modulesUpdated = ServerState.after(s.modulesUpdated);
            JsonObject o = new JsonObject();
            o.add("System", s.info);
            return KFrame.utf8(o.toString());
        }
    }

    private JsonObject reporting() {
        JsonObject o = system.reporting.deepCopy();
        for (String k : new String[]{"TunnelLanSn", "TunnelGsmSn", "RemTcpControl", "DirectControl"}) {
            if (system.info.has(k)) o.add(k, system.info.get(k));
        }
        return o;
    }

    private JsonObject phoneUsers() {
        JsonObject o = new JsonObject();
        o.addProperty("InstallerEmail", system.installer.has("mail") ? system.installer.get("mail").getAsString() : "");
        o.add("UserTelephoneList", system.phoneUsers);
        JsonArray emails = new JsonArray();
        for (ServerState.Account a : state.accounts.values()) {
            if (a.systems.contains(system.bi)) emails.add(a.email);
        }
        o.add("ServerUsersEmailList", emails);
        o.addProperty("smsPeriodicTestDays", system.reporting.has("periodicTestPeriod") ? system.reporting.get("periodicTestPeriod").getAsInt() : 0);
        return o;
    }

    private JsonObject updateTimes() {
        JsonObject o = new JsonObject();
        o.addProperty("LAST_CONNECTED", system.lastConnected);
        o.addProperty("MODULES_UPDATED", system.modulesUpdated);
        o.addProperty("NAMES_UPDATED", system.namesUpdated);
        o.addProperty("USERS_UPDATED", system.usersUpdated);
        o.addProperty("REPP_UPDATED", system.reportingUpdated);
        o.addProperty("CORP_UPDATED", system.corpUpdated);
        return o;
    }

    private static String hexBits(boolean[] flags, int count) {
        return KFrame.hex(PanelHandler.bits(flags, count));
    }

    private JsonObject houseStatus() {
        int zones = system.zoneNames.size();
        JsonObject o = new JsonObject();
        o.addProperty("Updated", system.lastConnected);
        o.addProperty("Type", system.type());
        o.addProperty("parts", KFrame.hex(panel.partitionBytes(system)));
        StringBuilder ts = new StringBuilder();
        StringBuilder types = new StringBuilder();
        StringBuilder args = new StringBuilder();
        for (int i = 0; i < system.partitionNames.size(); i++) {
            ts.append(KFrame.hex(ServerState.packedTime(system.partitionChange[i])));
            types.append(String.format("%02X", system.partitionChangeType[i]));
            args.append(String.format("%02X", system.partitionChangeUser[i]));
        }
        o.addProperty("partsts", ts.toString());
        o.addProperty("partschangetype", types.toString());
        o.addProperty("partschangearg", args.toString());
        o.addProperty("sys_trb", "0000");
        o.addProperty("sup_trouble", false);
        o.addProperty("sup_alarm", false);
        o.addProperty("control_left", 100);
        o.addProperty("z_byp", hexBits(system.bypass, zones));
        o.addProperty("z_lbyp", hexBits(system.permanentBypass, zones));
        o.addProperty("z_almem", hexBits(system.alarmMemory, zones));
        o.addProperty("z_tmp", hexBits(new boolean[64], zones));
        o.addProperty("z_tmpalmem", hexBits(new boolean[64], zones));
        o.addProperty("z_viol", hexBits(new boolean[64], zones));
        o.addProperty("pgm", hexBits(system.pgmOn, system.pgmNames.size()));
        o.addProperty("pgm_trb", "00");
        o.addProperty("tim", "00");
        for (String k : new String[]{"mod_tmp", "mod_tr_bat", "mod_tr_ac", "mod_tr_aux", "mod_tr_bus"}) o.addProperty(k, "0000");
        JsonObject ping = new JsonObject();
        ping.addProperty("Updated", system.lastConnected);
        ping.addProperty("StatusByte", KFrame.hex(new byte[]{(byte) system.partitions[0]}));
        o.add("pingStatus", ping);
        return o;
    }

    private JsonObject techInfo() {
        JsonArray modules = new JsonArray();
        JsonArray list = system.info.getAsJsonArray("Modules");
        for (int i = 0; i < list.size(); i++) {
            JsonObject m = new JsonObject();
            m.addProperty("mod_idx", list.get(i).getAsJsonObject().has("Index") ? list.get(i).getAsJsonObject().get("Index").getAsInt() : i);
            m.addProperty("AUX_U", 137 - i);
            m.addProperty("AUX_I", 12 + system.users.size());
            m.addProperty("TEMPERATURE", 21);
            m.addProperty("GSM_SIGNAL", 4);
            modules.add(m);
        }
        JsonObject one = new JsonObject();
        one.addProperty("updated", system.lastConnected);
        one.add("onetimearray", modules);
        JsonArray all = new JsonArray();
        all.add(one);
        JsonObject o = new JsonObject();
        o.add("techinfo", all);
        return o;
    }

    /** The wireless zones (5C00): each one's values, its place (from 0) and when the server last heard the panel. */
    private JsonObject wirelessZones() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < system.zoneNames.size(); i++) {
            if (system.wireless[i] == null) continue;
            JsonObject z = system.wireless[i].deepCopy();
            z.addProperty("z_idx", i);
            z.addProperty("updated_date", system.lastConnected);
            list.add(z);
        }
        JsonObject o = new JsonObject();
        o.add("WLDetectorsLits", list);
        return o;
    }

    private JsonObject lanAddress() {
        JsonObject o = new JsonObject();
        o.addProperty("global_ip", "127.0.0.1");
        o.addProperty("local_ip", "127.0.0.1");
        o.addProperty("port", String.valueOf(state.lanPort(system)));
        return o;
    }

    /** Events after the id the app asks for, or the latest ones. */
    private JsonObject log(JsonObject in) {
        long after = "ID".equals(str(in, "LogType")) ? parseLong(str(in, "Param")) : 0;
        int max = "ID".equals(str(in, "LogType")) ? 1000 : (int) Math.max(1, parseLong(str(in, "Param2")));
        JsonArray list = new JsonArray();
        for (int i = system.logUnits.size() - 1; i >= 0 && list.size() < max; i--) {
            long id = system.logIds.get(i)[0];
            if (id <= after) break;
            JsonObject e = new JsonObject();
            e.addProperty("id", String.valueOf(id));
            e.addProperty("rawData", KFrame.hex(system.logUnits.get(i)));
            JsonArray videos = system.logVideos.get(i).deepCopy();
            for (int v = 0; v < videos.size(); v++) videos.get(v).getAsJsonObject().addProperty("vDate", ServerState.now());
            e.add("Videos", videos);
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("EnigmaLogNVideoList", list);
        return o;
    }

    /**
     * Car events as segment lists, newest first: 33 the 8-byte event unit, 52 the module's status at the time of asking
     * with the ignition input (bit 0 of "c") it had at the event where that is known, 50 the GPS position it sent with
     * the event, where it sent one.
     */
    private JsonObject carLog(JsonObject in) {
        long after = "ID".equals(str(in, "LogType")) ? parseLong(str(in, "Param")) : 0;
        JsonArray list = new JsonArray();
        for (int i = system.logUnits.size() - 1; i >= 0; i--) {
            long id = system.logIds.get(i)[0];
            if (id <= after) break;
            JsonObject carStatus = panel.carJson(system);
            Boolean ignition = system.logIgnition.get(i);
            if (ignition != null) carStatus.addProperty("c", ignition ? "0001" : "0000");
            byte[] status = KFrame.utf8(carStatus.toString());
            JsonObject gps = system.logGps.get(i);
            byte[] data = KFrame.concat(KFrame.leBytes(gps == null ? 2 : 3, 2), KFrame.leBytes(33, 2), KFrame.leBytes(8, 2), system.logUnits.get(i),
                    KFrame.leBytes(52, 2), KFrame.leBytes(status.length, 2), status);
            if (gps != null) {
                byte[] position = KFrame.utf8(moduleGps(gps).toString());
                data = KFrame.concat(data, KFrame.leBytes(50, 2), KFrame.leBytes(position.length, 2), position);
            }
            JsonObject e = new JsonObject();
            e.addProperty("Id", id);
            e.addProperty("InsTime", system.lastConnected);
            e.addProperty("Data", KFrame.hex(data));
            list.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("RawDataList", list);
        return o;
    }

    /**
     * A position as the car module sends it: "f" the flags (2 valid, 4 switched on, 8 has data, 0x40 north, 0x80 east),
     * "la" ddmm.mmmm and "lo" dddmm.mmmm, "s" the speed in knots.
     */
    private static JsonObject moduleGps(JsonObject gps) {
        double la = gps.get("latitude").getAsDouble();
        double lo = gps.get("longitude").getAsDouble();
        int f = (gps.get("valid").getAsBoolean() ? 2 : 0) | (gps.get("switchedOn").getAsBoolean() ? 4 : 0)
                | (gps.get("hasData").getAsBoolean() ? 8 : 0) | (la >= 0 ? 0x40 : 0) | (lo >= 0 ? 0x80 : 0);
        JsonObject o = new JsonObject();
        o.addProperty("f", String.format("%02X", f));
        o.addProperty("la", degreesMinutes(Math.abs(la), 2));
        o.addProperty("lo", degreesMinutes(Math.abs(lo), 3));
        o.addProperty("s", gps.get("speed").getAsString());
        return o;
    }

    private static String degreesMinutes(double degrees, int digits) {
        int whole = (int) degrees;
        return String.format(java.util.Locale.ROOT, "%0" + digits + "d%07.4f", whole, (degrees - whole) * 60);
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 5100: UUID 8 bytes, the module's tunnel serial 8 bytes, then the panel frame; the reply carries the panel's. */
    private byte[] tunnel(KFrame f) {
        // no panel frame: the app has no panel key yet, so it is told to register
        if (f.data.length < 16 + 25) return KFrame.err(8);
        byte[] prefix = Arrays.copyOfRange(f.data, 0, 16);
        String serial = KFrame.hex(Arrays.copyOfRange(prefix, 8, 16));
        String expected = system.car ? str(system.info, "TunnelGsmSn") : str(system.info, "TunnelLanSn");
        if (expected.isEmpty() || !serial.startsWith(expected.toUpperCase())) return KFrame.utf8("ERR:NOT_CONNECTED");
        byte[] reply;
        try {
            KFrame inner = KFrame.read(new java.io.ByteArrayInputStream(f.data, 16, f.data.length - 16), panel::userKey);
            reply = panel.handle(system, inner, false);
            System.out.println("  tunnel " + inner.cmd + " (mode " + inner.mode + ", user " + inner.sn + ", seq " + inner.seq + ")");
        } catch (KFrame.KeyException e) {
            reply = new KFrame(f.bi, e.frame.sn, 0, 0, e.frame.cmd == null ? "0000" : e.frame.cmd, KFrame.err(8)).encode(null);
        } catch (IOException e) {
            return KFrame.err(1);
        }
        return KFrame.concat(prefix, reply);
    }
}
