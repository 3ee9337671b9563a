package fenvevo.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.model2.AddressedText;
import app.prefs.SystemObjectStore;
import app.util.ByteUtils;
import fenvevo.SmsObjects;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    public static class Collector {
        public final List<AddressedText> texts = new ArrayList<>();

        @Subscribe
        public void on(AddressedText text) {
            texts.add(text);
        }
    }

    /** A GSM 7-bit SMS-DELIVER PDU from +37060000001 (plain ASCII text). */
    private static byte[] pdu(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x0B, (byte) 0x91, 0x73, 0x60, 0x00, 0x00, 0x00, (byte) 0xF1, 0x00, 0x00,
                0x62, 0x21, 0x61, 0x41, 0x50, 0x00, 0x00, (byte) text.length()};
        out.write(head, 0, head.length);
        int bits = 0;
        int count = 0;
        for (char c : text.toCharArray()) {
            bits |= (c & 0x7f) << count;
            count += 7;
            while (count >= 8) {
                out.write(bits & 0xff);
                bits >>>= 8;
                count -= 8;
            }
        }
        if (count > 0) out.write(bits & 0xff);
        return out.toByteArray();
    }

    private static void receive(String text) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BROADCAST_SMS);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu(text)});
        intent.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(intent, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void smsFromAKnownObjectWithAnIdPostsTheAddressedId() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(2, "Home");
        Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        try {
            receive("Registered BI:1234567890");
        } finally {
            EventBus.getDefault().unregister(collector);
        }
        assertEquals(1, collector.texts.size());
        assertEquals("1234567890", collector.texts.get(0).text);
        assertTrue(collector.texts.get(0).target.isSameObjectId(store));
    }

    @Test
    public void smsFromAnUnknownNumberIsIgnored() {
        SystemObjectStore store = SmsObjects.smsOnlyObject(2, "Home");
        store.putObjectString("SC_tel", "37069999999");
        Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        try {
            receive("Registered BI:1234567890");
        } finally {
            EventBus.getDefault().unregister(collector);
        }
        assertEquals(0, collector.texts.size());
    }

    @Test
    public void packedSeptetsDecodeWithTheExtensionTableAndWithoutFillerSeptet() {
        Gsm7Decoder decoder = new Gsm7Decoder();
        assertEquals("hellohello", decoder.decode(ByteUtils.unpackUserData(
                ByteUtils.hexToBytes("e8329bfd4697d9ec37"))));
        assertEquals("1234567", decoder.decode(ByteUtils.unpackUserData(
                ByteUtils.hexToBytes("31d98c56b3dd00"))));
        assertEquals("{\"a\":1}", decoder.decode(ByteUtils.unpackUserData(
                ByteUtils.hexToBytes("1b94282cd2c53629"))));
    }
}
