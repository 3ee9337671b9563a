package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MailTest {

    @Test
    public void mailGoesOnlyThroughTheGmailApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(MailHelper.sendEmail(activity, "help@example.com", "Subject", "Body"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ComponentName compose = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/email");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(compose, filter);

        assertTrue(MailHelper.sendEmail(activity, "help@example.com", "Subject", "Body"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body\n\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
