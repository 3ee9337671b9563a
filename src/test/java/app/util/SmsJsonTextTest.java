package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SmsJsonTextTest {

    @Test
    public void smsJsonSubstitutionsAreUndone() {
        assertEquals("{\"s\":\"a\",\"z\":[1,2]}", JsonHelper.normalizeJson("(\"s\":\"a\",\"z\":<1,2>)"));
        assertEquals("{\"s\":[1]}", JsonHelper.normalizeJson("\u00e4\"s\":\u00c41\u00d1\u00f1"));
        assertEquals("", JsonHelper.normalizeJson("not json"));
    }
}
