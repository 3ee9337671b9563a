/*
 * Stand-in (test and demo use only): the house panels and the car module as the app reaches them, behind the alarm
 * server's tunnel (5100) and directly on the LAN port. One handler serves both routes, over the one user table the
 * system holds: user registration (0601), sequence refresh (0C01) and greeting (0001), text commands (0101), status
 * (0301), user deletion (0801/0D01), and on the LAN names (0201), log (0501) and users (0701).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PanelHandler {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final ServerState state;

    PanelHandler(ServerState state) {
        this.state = state;
    }

    /** The key a frame from a panel user is sealed with (mode 2 AES, mode 4 X16); null when there is no such user. */
    byte[] userKey(KFrame f) {
        ServerState.PanelUser u = state.user(state.system(f.bi), f.sn);
        return u == null ? null : u.key;
    }

    /** Seals a reply to a frame from a panel user the way the app opens it. */
    byte[] seal(KFrame reply) {
        return reply.encode(reply.mode == 0 ? null : userKey(reply));
    }

    /** The greeting the LAN port sends on accept: the last sequence of every user, and the connection byte. */
    byte[] greeting(ServerState.PanelSystem s) {
        return new KFrame(Long.parseLong(s.bi), 0, 0, 0, "0001", sequences(s)).encode(null);
    }

    private byte[] sequences(ServerState.PanelSystem s) {
        synchronized (state) {
            int entries = 16;
            for (int id : s.users.keySet()) entries = Math.max(entries, id + 2);
            byte[] seq = new byte[entries * 2];
            for (ServerState.PanelUser u : s.users.values()) {
                seq[u.id * 2] = (byte) u.lastSeq;
                seq[u.id * 2 + 1] = (byte) (u.lastSeq >> 8);
            }
            return KFrame.concat(KFrame.tlv(0, seq), KFrame.tlv(1, new byte[]{(byte) s.connectedCp}));
        }
    }

    /** Handles one panel frame and returns the reply frame; lan tells the direct LAN route from the tunnel. */
    byte[] handle(ServerState.PanelSystem s, KFrame f, boolean lan) {
        if (f.cmd.equals("0601")) return register(s, f, lan);
        if (f.cmd.equals("0C01")) return new KFrame(f.bi, f.sn, f.mode, f.seq, "0C01", sequences(s)).encode(userKey(f));
        ServerState.PanelUser u = state.user(s, f.sn);
        if (u == null) return f.reply(KFrame.err(8)).encode(null);
        synchronized (state) {
            if (f.seq <= u.lastSeq) return seal(f.reply(KFrame.err(0x0A)));
            u.lastSeq = f.seq;
            u.lastSeen = System.currentTimeMillis();
        }
        switch (f.cmd) {
            case "0101": {
                byte[] answer = command(s, new String(f.data, StandardCharsets.US_ASCII), u);
                System.out.println("  text " + new String(f.data, StandardCharsets.US_ASCII) + " -> " + CloudHandler.shown(answer));
                return seal(f.reply(answer));
            }
            case "0301":
                return seal(f.reply(s.car ? carStatus(s) : houseStatus(s)));
            case "0801":
                return seal(f.reply(deleteUser(s, f.data.length > 0 ? f.data[0] & 0xFF : -1, null)));
            case "0D01":
                return seal(f.reply(deleteUser(s, -1, KFrame.hex(KFrame.tlvValue(f.data, 0)))));
            case "0201":
                return seal(f.reply(KFrame.concat(new byte[]{(byte) 0x80, 0, 0, 0}, names(s).getBytes(StandardCharsets.UTF_16))));
            case "0501":
                return seal(f.reply(log(s)));
            case "0701":
                return seal(f.reply(users(s)));
            default:
                return seal(f.reply(KFrame.err(1)));
        }
    }

    private byte[] register(ServerState.PanelSystem s, KFrame f, boolean lan) {
        String uuid = KFrame.hex(KFrame.tlvValue(f.data, 0));
        String name = new String(KFrame.tlvValue(f.data, 1), StandardCharsets.UTF_16BE);
        byte[] x = KFrame.tlvValue(f.data, 2);
        byte[] y = KFrame.tlvValue(f.data, 3);
        if (uuid.isEmpty()) return f.reply(KFrame.err(0x12)).encode(null);
        ServerState.PanelUser u = state.register(s, uuid, name, lan);
        byte[] id = KFrame.leBytes(u.id, 4);
        if (x.length == 24 && y.length == 24) {
            KFrame.EcKey mine = new KFrame.EcKey();
            java.math.BigInteger shared = mine.shared(x, y);
            u.key = KFrame.keyFromFixedX(shared);
            u.algorithm = 2;
            byte[] body = KFrame.concat(KFrame.tlv(2, mine.x), KFrame.tlv(3, mine.y), KFrame.tlv(4, id));
            return new KFrame(f.bi, 0, 0, u.lastSeq, "0601", body).encode(null);
        }
        // a module that sends no public key gets its key and the X16 algorithm
        u.key = new byte[16];
        RANDOM.nextBytes(u.key);
        u.algorithm = 4;
        byte[] body = KFrame.concat(KFrame.tlv(4, id), KFrame.tlv(7, new byte[]{4}), KFrame.tlv(6, u.key));
        return new KFrame(f.bi, 0, 0, u.lastSeq, "0601", body).encode(null);
    }

    /** Runs a text command (PIN first) against the state; every change appends a log event. */
    byte[] command(ServerState.PanelSystem s, String text, ServerState.PanelUser u) {
        if (!text.startsWith(s.pin)) return KFrame.err(0x0F);
        String rest = text.substring(s.pin.length()).trim();
        synchronized (state) {
            if (s.car) {
                // codes between stars, the last one closed by "#": *A*# arm, *D*# disarm, *C*# clear; the others
                // (engine, heater, block, panic, trunk, settings) are taken without a state of their own
                for (String t : rest.replace("#", "").split("\\*")) {
                    if (t.equals("A") || t.equals("D")) setCar(s, t.equals("A"));
                    else if (t.equals("C")) clearMemory(s);
                }
                return KFrame.utf8("OK");
            }
            for (String t : rest.split(" ")) {
                if (t.startsWith("SR") && unregister(s, t.substring(2))) continue;
                if (t.isEmpty() || t.equals("I") || t.equals("C") && clearMemory(s) || t.startsWith("S") || t.startsWith("X")) continue;
                if (!apply(s, t, u == null ? 0 : u.id)) return KFrame.err(1);
            }
        }
        return KFrame.utf8("OK");
    }

    /** SR: the phone number at this (1-based) place is no longer registered. */
    private boolean unregister(ServerState.PanelSystem s, String place) {
        for (JsonElement e : s.phoneUsers) {
            JsonObject u = e.getAsJsonObject();
            if (place.equals(String.valueOf(u.get("telNumberPos").getAsInt() + 1))) {
                u.addProperty("isTelRegistered", false);
                s.usersUpdated = ServerState.after(s.usersUpdated);
                state.logEvent(s, 0x45, u.get("sysUserNo").getAsInt(), 0);
            }
        }
        return true;
    }

    private boolean clearMemory(ServerState.PanelSystem s) {
        Arrays.fill(s.alarmMemory, false);
        state.logEvent(s, 7, 0, 0);
        return true;
    }

    private boolean apply(ServerState.PanelSystem s, String t, int user) {
        String prefix = t.replaceAll("[0-9]", "");
        String digits = t.substring(prefix.length());
        if (!t.endsWith(digits) || digits.length() > 8) return false;
        int n = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        switch (prefix) {
            case "A":
            case "AS":
            case "AN":
            case "AV":
            case "D": {
                int mode = prefix.equals("D") ? 0 : prefix.equals("AS") ? 0xA0 : prefix.equals("AN") ? 0xB0 : prefix.equals("AV") ? 0x90 : 0x80;
                // without partition numbers: all of them
                for (char c : (digits.isEmpty() ? "12345678".substring(0, s.partitionNames.size()) : digits).toCharArray()) {
                    int p = c - '1';
                    if (p < 0 || p >= s.partitionNames.size()) return false;
                    s.partitions[p] = mode;
                    s.partitionChange[p] = System.currentTimeMillis();
                    s.partitionChangeType[p] = 1; // a user by remote control
                    s.partitionChangeUser[p] = user;
                    state.logEvent(s, mode == 0 ? 2 : 130, p, user);
                }
                return true;
            }
            case "ON":
            case "OF":
            case "O":
                if (n < 1 || n > s.pgmNames.size() || !s.pgmControllable.get(n - 1)) return false;
                s.pgmOn[n - 1] = prefix.equals("O") ? !s.pgmOn[n - 1] : prefix.equals("ON");
                state.logEvent(s, s.pgmOn[n - 1] ? 0xC0 : 0x40, n, user);
                return true;
            case "B":
            case "BF":
            case "U":
                if (n < 1 || n > s.zoneNames.size() || !s.zoneControllable.get(n - 1)) return false;
                s.bypass[n - 1] = !prefix.equals("U");
                s.permanentBypass[n - 1] = prefix.equals("BF");
                state.logEvent(s, prefix.equals("U") ? 0x98 : 0x18, n, user);
                return true;
            default:
                return false;
        }
    }

    private void setCar(ServerState.PanelSystem s, boolean armed) {
        s.carStatus.addProperty("armed", armed);
        s.carStatus.addProperty("updated", ServerState.now());
        state.logEvent(s, armed ? 130 : 2, 1, 0);
    }

    /** Partition bytes as the app reads them in 4A00 "parts" and 0301 TLV0. */
    byte[] partitionBytes(ServerState.PanelSystem s) {
        byte[] b = new byte[s.partitionNames.size()];
        for (int i = 0; i < b.length; i++) b[i] = (byte) s.partitions[i];
        return b;
    }

    static byte[] bits(boolean[] flags, int count) {
        byte[] b = new byte[(count + 7) / 8];
        for (int i = 0; i < count; i++) {
            if (flags[i]) b[i / 8] |= (byte) (1 << (i % 8));
        }
        return b;
    }

    private byte[] houseStatus(ServerState.PanelSystem s) {
        synchronized (state) {
            int zones = s.zoneNames.size();
            ByteArrayOutputStream times = new ByteArrayOutputStream();
            byte[] types = new byte[s.partitionNames.size()];
            byte[] users = new byte[types.length];
            for (int i = 0; i < types.length; i++) {
                times.write(ServerState.packedTime(s.partitionChange[i]), 0, 5);
                types[i] = (byte) s.partitionChangeType[i];
                users[i] = (byte) s.partitionChangeUser[i];
            }
            byte[][] fields = {partitionBytes(s), new byte[2], bits(s.bypass, zones), bits(s.permanentBypass, zones),
                    bits(s.pgmOn, s.pgmNames.size()), new byte[2], new byte[]{1}, new byte[2], new byte[(zones + 7) / 8],
                    bits(s.alarmMemory, zones), new byte[(zones + 7) / 8], new byte[1], new byte[2], new byte[2], new byte[2],
                    new byte[2], new byte[2], new byte[(zones + 7) / 8], times.toByteArray(), types, users};
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < fields.length; i++) {
                byte[] t = KFrame.tlv(i, fields[i]);
                out.write(t, 0, t.length);
            }
            return out.toByteArray();
        }
    }

    /** The car module's status: a segment list with the JSON segment 52. */
    private byte[] carStatus(ServerState.PanelSystem s) {
        byte[] json = KFrame.utf8(carJson(s).toString());
        byte[] arm = KFrame.unhex("000000" + carJson(s).get("armdisarm").getAsString());
        return KFrame.concat(KFrame.leBytes(2, 2), KFrame.leBytes(52, 2), KFrame.leBytes(json.length, 2), json,
                KFrame.leBytes(33, 2), KFrame.leBytes(arm.length, 2), arm);
    }

    /**
     * The 4B00 / segment-52 keys. "s" is hex in reversed byte order, its first byte 0x80 when armed; "armdisarm"
     * (also segment 33 from its fourth byte on) starts with 0x80 armed or 0x40 disarmed.
     */
    JsonObject carJson(ServerState.PanelSystem s) {
        synchronized (state) {
            boolean armed = s.carStatus.has("armed") && s.carStatus.get("armed").getAsBoolean();
            JsonObject o = new JsonObject();
            o.addProperty("s", armed ? "00000080" : "00000000");
            o.addProperty("armdisarm", armed ? "8000000000" : "4000000000");
            o.addProperty("t", "00000000");
            o.addProperty("w", "0000");
            o.addProperty("r", "00");
            o.addProperty("c", "0000");
            o.addProperty("a", "0000");
            o.addProperty("o", "00000000");
            o.addProperty("updated", s.carStatus.has("updated") ? s.carStatus.get("updated").getAsString() : s.lastConnected);
            for (String k : new String[]{"gps", "lbs", "techinfo"}) {
                if (s.carStatus.has(k)) o.add(k, s.carStatus.get(k));
            }
            return o;
        }
    }

    /** Names in the app's list form: Z zones (0x80 set when controllable), P partitions, O PGMs, U users, M modules. */
    String names(ServerState.PanelSystem s) {
        StringBuilder sb = new StringBuilder();
        synchronized (state) {
            for (int i = 0; i < s.partitionNames.size(); i++) sb.append(String.format("P%02X%s;", i + 1, s.partitionNames.get(i)));
            for (int i = 0; i < s.zoneNames.size(); i++) {
                sb.append(String.format("Z%02X%s;", (i + 1) | (s.zoneControllable.get(i) ? 0x80 : 0), s.zoneNames.get(i)));
            }
            for (int i = 0; i < s.pgmNames.size(); i++) {
                sb.append(String.format("O%02X%s;", (i + 1) | (s.pgmControllable.get(i) ? 0x80 : 0), s.pgmNames.get(i)));
            }
            for (int i = 0; i < s.phoneUsers.size(); i++) {
                JsonObject u = s.phoneUsers.get(i).getAsJsonObject();
                sb.append(String.format("U%02X%s;", u.get("sysUserNo").getAsInt(), u.get("userName").getAsString()));
            }
            for (JsonElement m : s.info.getAsJsonArray("Modules")) {
                JsonObject module = m.getAsJsonObject();
                if (module.has("Index")) sb.append(String.format("M%02X%s;", module.get("Index").getAsInt(), module.get("Type").getAsString()));
            }
        }
        return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
    }

    private byte[] log(ServerState.PanelSystem s) {
        synchronized (state) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x80, 0, 0, 0}, 0, 4);
            int from = Math.max(0, s.logUnits.size() - 100);
            for (int i = s.logUnits.size() - 1; i >= from; i--) out.write(s.logUnits.get(i), 0, 8);
            return out.toByteArray();
        }
    }

    /** Panel users: id 8, name 28 (UTF-8), flags 4, seconds since last seen (LE), one TLV each. */
    private byte[] users(ServerState.PanelSystem s) {
        synchronized (state) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int t = 0;
            for (ServerState.PanelUser u : s.users.values()) {
                if (t == 5) break;
                byte[] entry = new byte[44];
                byte[] uuid = KFrame.unhex(u.uuid);
                System.arraycopy(uuid, 0, entry, 0, Math.min(8, uuid.length));
                byte[] name = KFrame.utf8(u.name);
                System.arraycopy(name, 0, entry, 8, Math.min(28, name.length));
                entry[36] = 1;
                System.arraycopy(KFrame.leBytes((System.currentTimeMillis() - u.lastSeen) / 1000, 4), 0, entry, 40, 4);
                byte[] tlv = KFrame.tlv(t++, entry);
                out.write(tlv, 0, tlv.length);
            }
            return out.toByteArray();
        }
    }

    private byte[] deleteUser(ServerState.PanelSystem s, int number, String lanUserId) {
        synchronized (state) {
            JsonArray kept = new JsonArray();
            boolean found = false;
            for (JsonElement e : s.phoneUsers) {
                JsonObject u = e.getAsJsonObject();
                boolean match = number >= 0 ? u.has("lanUserNo") && u.get("lanUserNo").getAsInt() == number
                        : lanUserId != null && u.has("lanUserId") && u.get("lanUserId").getAsString().equalsIgnoreCase(lanUserId);
                if (match) found = true;
                else kept.add(u);
            }
            if (!found) return KFrame.err(0x11);
            s.phoneUsers = kept;
            s.usersUpdated = ServerState.after(s.usersUpdated);
            state.logEvent(s, 0x45, Math.max(number, 0), 0);
            return KFrame.utf8("OK");
        }
    }
}
