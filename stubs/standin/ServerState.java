/*
 * Stand-in (test and demo use only): the state of the alarm-server stand-in, held in memory. It is loaded at start
 * from a plain JSON data file (accounts, house panels, a car module, the events their logs start with, with the
 * clips of the house's cameras and the car's positions) and changed by the commands the app sends:
 * accounts and their systems, app keys, panel users (shared by the tunnel, the LAN port and the camera), partitions,
 * zones (and the values of the wireless ones), PGMs, phone users, the event log and the update times the app compares.
 */
package standin;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ServerState {
    /** An account of the server: its password hash, name and the BIs added to it. */
    static final class Account {
        String email;
        String passHash;
        String name;
        List<String> systems = new ArrayList<>();
    }

    /** An app that did the 5D00 key exchange. */
    static final class App {
        int appId;
        byte[] key;
        String token;
    }

    /** A panel user, registered through the tunnel (0601 in 5100) or on the LAN port (0601). */
    static final class PanelUser {
        int id;
        String uuid;
        String name;
        byte[] key;
        int algorithm;
        int lastSeq;
        /** Registered on the LAN port (its own key and id) rather than through the tunnel. */
        boolean lan;
        long lastSeen = System.currentTimeMillis();
    }

    /** One system known to the server: a house panel or a car module. */
    static final class PanelSystem {
        JsonObject info;
        String bi;
        String pin;
        /**
         * The control panel the module reports it is attached to (sequence replies, TLV1): 0 none (the panel is its
         * own), 1 one on the bus, 2 on the LAN, 3 by GSM. The app asks the server for wireless zones only with 0.
         */
        int connectedCp;
        boolean car;
        /** Per partition: 0 disarmed, 0x80 armed, 0xA0 stay, 0xB0 night; 0xF0 absent. */
        int[] partitions;
        long[] partitionChange;
        int[] partitionChangeType;
        int[] partitionChangeUser;
        List<String> partitionNames = new ArrayList<>();
        List<String> zoneNames = new ArrayList<>();
        List<Boolean> zoneControllable = new ArrayList<>();
        boolean[] bypass = new boolean[64];
        boolean[] permanentBypass = new boolean[64];
        boolean[] alarmMemory = new boolean[64];
        /** Per zone: a wireless zone's values as 5C00 carries them (serial, temperature, battery, signal...), or null. */
        JsonObject[] wireless = new JsonObject[64];
        List<String> pgmNames = new ArrayList<>();
        List<Boolean> pgmControllable = new ArrayList<>();
        boolean[] pgmOn = new boolean[16];
        JsonArray phoneUsers;
        List<String> cameras = new ArrayList<>();
        JsonObject reporting;
        JsonObject installer;
        JsonObject carStatus;
        /**
         * Event log: id, 8-byte unit and the clips recorded with it; for a car module's events also the GPS position
         * (the keys of carStatus "gps", speed in knots) and the ignition it sent with them, null where none is given.
         */
        List<long[]> logIds = new ArrayList<>();
        List<byte[]> logUnits = new ArrayList<>();
        List<JsonArray> logVideos = new ArrayList<>();
        List<JsonObject> logGps = new ArrayList<>();
        List<Boolean> logIgnition = new ArrayList<>();
        long nextEventId = 1000;
        String lastConnected;
        String modulesUpdated;
        String namesUpdated;
        String usersUpdated;
        String reportingUpdated;
        String corpUpdated;
        final Map<Integer, PanelUser> users = new LinkedHashMap<>();
        int nextUserId = 1;

        String type() {
            return car ? "car" : "house";
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, App> apps = new LinkedHashMap<>();
    final Map<String, PanelSystem> systems = new LinkedHashMap<>();
    int nextAppId = 101;
    final int lanPort;

    ServerState(String dataFile, int lanPort) throws Exception {
        this.lanPort = lanPort;
        JsonObject root;
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            root = new Gson().fromJson(in, JsonObject.class);
        }
        for (JsonElement e : root.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = new Account();
            account.email = a.get("email").getAsString();
            account.passHash = KFrame.sha1Upper(a.get("password").getAsString());
            account.name = a.get("name").getAsString();
            for (JsonElement bi : a.getAsJsonArray("systems")) account.systems.add(bi.getAsString());
            accounts.put(account.email, account);
        }
        for (JsonElement e : root.getAsJsonArray("systems")) {
            PanelSystem s = load(e.getAsJsonObject());
            systems.put(s.bi, s);
            JsonArray log = e.getAsJsonObject().getAsJsonArray("log");
            for (int i = 0; log != null && i < log.size(); i++) {
                JsonObject event = log.get(i).getAsJsonObject();
                logEvent(s, event.get("type").getAsInt(), event.get("idx2").getAsInt(), event.get("idx3").getAsInt());
                if (event.has("videos")) s.logVideos.set(i, event.getAsJsonArray("videos"));
                if (event.has("gps")) s.logGps.set(i, event.getAsJsonObject("gps"));
                if (event.has("ignition")) s.logIgnition.set(i, event.get("ignition").getAsBoolean());
            }
        }
    }

    private static PanelSystem load(JsonObject o) {
        PanelSystem s = new PanelSystem();
        s.info = o.getAsJsonObject("info");
        s.bi = s.info.get("BI").getAsString();
        s.car = "car".equals(s.info.get("Type").getAsString());
        s.pin = o.get("pin").getAsString();
        s.connectedCp = o.has("connectedCp") ? o.get("connectedCp").getAsInt() : 1;
        for (JsonElement p : o.getAsJsonArray("partitions")) s.partitionNames.add(p.getAsString());
        int n = s.partitionNames.size();
        s.partitions = new int[8];
        s.partitionChange = new long[8];
        s.partitionChangeType = new int[8];
        s.partitionChangeUser = new int[8];
        for (int i = 0; i < 8; i++) s.partitions[i] = i < n ? 0 : 0xF0;
        // never changed: no source, user or time
        java.util.Arrays.fill(s.partitionChangeType, 0xFF);
        java.util.Arrays.fill(s.partitionChangeUser, 0xFF);
        for (JsonElement z : o.getAsJsonArray("zones")) {
            JsonObject zone = z.getAsJsonObject();
            s.zoneNames.add(zone.get("name").getAsString());
            s.zoneControllable.add(zone.get("controllable").getAsBoolean());
            s.bypass[s.zoneNames.size() - 1] = zone.has("bypassed") && zone.get("bypassed").getAsBoolean();
            if (zone.has("wireless")) s.wireless[s.zoneNames.size() - 1] = zone.getAsJsonObject("wireless");
        }
        for (JsonElement z : o.getAsJsonArray("pgms")) {
            JsonObject pgm = z.getAsJsonObject();
            s.pgmNames.add(pgm.get("name").getAsString());
            s.pgmControllable.add(pgm.get("controllable").getAsBoolean());
            s.pgmOn[s.pgmNames.size() - 1] = pgm.has("on") && pgm.get("on").getAsBoolean();
        }
        s.phoneUsers = o.getAsJsonArray("phoneUsers");
        for (JsonElement c : o.getAsJsonArray("cameras")) s.cameras.add(c.getAsString());
        s.reporting = o.getAsJsonObject("reporting");
        s.installer = o.getAsJsonObject("installer");
        s.carStatus = o.has("carStatus") ? o.getAsJsonObject("carStatus") : new JsonObject();
        String now = now();
        s.lastConnected = now;
        s.modulesUpdated = now;
        s.namesUpdated = now;
        s.usersUpdated = now;
        s.reportingUpdated = now;
        s.corpUpdated = now;
        return s;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    /** The time of a change after the last one: now, or a second after the last where now is not later, so the app sees it. */
    static String after(String last) {
        String now = now();
        if (last == null || now.compareTo(last) > 0) return now;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            return at(f.parse(last).getTime() + 1000);
        } catch (java.text.ParseException e) {
            return now;
        }
    }

    static String at(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    synchronized Account account(String email, String passHash) {
        Account a = accounts.get(email);
        return a != null && a.passHash.equalsIgnoreCase(passHash) ? a : null;
    }

    synchronized PanelSystem system(long bi) {
        for (PanelSystem s : systems.values()) {
            if (Long.parseLong(s.bi) == bi) return s;
        }
        return null;
    }

    /** The LAN port of a system with a LAN module: the first one's is lanPort, the next ones follow; -1 without. */
    int lanPort(PanelSystem s) {
        int port = lanPort;
        for (PanelSystem other : systems.values()) {
            if (!other.info.has("Lan") || !other.info.get("Lan").getAsBoolean()) continue;
            if (other == s) return port;
            port++;
        }
        return -1;
    }

    synchronized App app(int appId) {
        return apps.get(appId);
    }

    synchronized PanelUser user(PanelSystem s, int id) {
        return s == null ? null : s.users.get(id);
    }

    /** A new panel user, or the one that registered before on the same route with the same UUID (its key is replaced). */
    synchronized PanelUser register(PanelSystem s, String uuid, String name, boolean lan) {
        PanelUser u = null;
        for (PanelUser old : s.users.values()) {
            if (old.uuid.equals(uuid) && old.lan == lan) u = old;
        }
        if (u == null) {
            u = new PanelUser();
            u.id = s.nextUserId++;
            s.users.put(u.id, u);
            s.usersUpdated = after(s.usersUpdated);
        }
        u.uuid = uuid;
        u.lan = lan;
        u.name = name;
        u.lastSeq = 0;
        return u;
    }

    /** A time as the panel packs it: year, month, day, hour with minutes and seconds in the top bits; the zone byte. */
    static byte[] packedTime(long millis) {
        if (millis == 0) return new byte[]{-1, -1, -1, -1, -1};
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        int mi = c.get(java.util.Calendar.MINUTE);
        int se = c.get(java.util.Calendar.SECOND);
        return new byte[]{(byte) (((c.get(java.util.Calendar.YEAR) - 2000) & 0x3F) | ((mi >> 4) << 6)),
                (byte) (((c.get(java.util.Calendar.MONTH) + 1) & 0x0F) | ((mi & 0x0F) << 4)),
                (byte) ((c.get(java.util.Calendar.DAY_OF_MONTH) & 0x1F) | ((se >> 3) << 5)),
                (byte) ((c.get(java.util.Calendar.HOUR_OF_DAY) & 0x1F) | ((se & 7) << 5)), 0};
    }

    /** The 8-byte unit the app decodes: type, two indexes, the packed local time, the zone byte. */
    synchronized void logEvent(PanelSystem s, int type, int idx2, int idx3) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        int y = c.get(java.util.Calendar.YEAR) - 2000;
        int mo = c.get(java.util.Calendar.MONTH) + 1;
        int d = c.get(java.util.Calendar.DAY_OF_MONTH);
        int h = c.get(java.util.Calendar.HOUR_OF_DAY);
        int mi = c.get(java.util.Calendar.MINUTE);
        int se = c.get(java.util.Calendar.SECOND);
        byte[] unit = {(byte) type, (byte) idx2, (byte) idx3,
                (byte) ((y & 0x3F) | ((mi >> 4) << 6)), (byte) ((mo & 0x0F) | ((mi & 0x0F) << 4)),
                (byte) ((d & 0x1F) | ((se >> 3) << 5)), (byte) ((h & 0x1F) | ((se & 7) << 5)), 0};
        s.logIds.add(new long[]{s.nextEventId++});
        s.logUnits.add(unit);
        s.logVideos.add(new JsonArray());
        s.logGps.add(null);
        s.logIgnition.add(null);
        s.lastConnected = now();
    }
}
