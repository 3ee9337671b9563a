package fenvevo.Sound;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import app.alarm2.AlarmSounds;
import app.alarm2.BuildChecks;
import app.alarm2.FileCopier;
import app.prefs.PrefsStore;
import app.util.PermissionUtils;

import timber.log.Timber;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import fenvevo.Log.events.LogEventType;
import fenvevo.manager.R;

/**
 * Helper class to manage global sound settings
 */
@SuppressWarnings({"unused", "JavadocReference"})
public class NotificationSounds {

    /**
     * Private member containing application alarm sound file structure
     *
     */
    private static final SoundFile ALARM_SOUND = new SoundFile("fenvevo_alarm", "Fenvevo Alarm", ".mp3", LogEventType.ALARM);

    /**
     * Private member containing application arm sound file structure
     *
     */
    private static final SoundFile ARM_SOUND = new SoundFile("fenvevo_arm", "Fenvevo Arm", ".wav", LogEventType.ARM);

    /**
     * Private member containing application disarm sound file structure
     *
     */
    private static final SoundFile DISARM_SOUND = new SoundFile("fenvevo_disarm", "Fenvevo Disarm", ".wav", LogEventType.DISARM);

    /**
     * Private member containing application other sound file structure
     *
     */
    private static final SoundFile OTHER_SOUND = new SoundFile("fenvevo_other", "Fenvevo Other", ".wav", LogEventType.OTHER);

    /**
     * Method deployes raw resource sound files to user notification sound folder on local storage. It first checks if existing sound files
     * are present on local storage
     *
     * @param context Context of application to which resource files belong to
     *
     * @return True if copied, otherwise false
     */
    public static boolean ensureSoundFiles(Context context) {
        boolean didCopy = false;
        String soundPath;
        File parentDirectory;
        File soundFile;

        // Returns true when at least one file was copied; without the permission, or under scoped
        // storage, nothing is touched and false is returned.
        if(!BuildChecks.usesScopedStorage() && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            soundPath = getSoundDirectory();
            if (!soundPath.isEmpty())
            {
                parentDirectory = new File(soundPath);

                // The raw resources are copied under the SoundFile names, so registerSoundFile
                // finds them at the same path.
                soundFile = new File(soundPath + ALARM_SOUND.getFileName());
                // The non-short-circuit | makes every missing file get copied; with || the copies
                // would stop once didCopy became true. Existing files are never overwritten.
                if (!soundFile.exists()) didCopy = didCopy | FileCopier.copyRawResource(context, R.raw.jalarm58, parentDirectory, soundFile);

                soundFile = new File(soundPath + ARM_SOUND.getFileName());
                if (!soundFile.exists()) didCopy = didCopy | FileCopier.copyRawResource(context, R.raw.arm, parentDirectory, soundFile);

                soundFile = new File(soundPath + DISARM_SOUND.getFileName());
                if (!soundFile.exists()) didCopy = didCopy | FileCopier.copyRawResource(context, R.raw.disarm, parentDirectory, soundFile);

                soundFile = new File(soundPath + OTHER_SOUND.getFileName());
                if (!soundFile.exists()) didCopy = didCopy | FileCopier.copyRawResource(context, R.raw.income2, parentDirectory, soundFile);
            }
            else
                Timber.i("Notification media files dir is null");
        }

        return didCopy;
    }

    /**
     * Method calculates local storage path for notification sound resource files
     *
     * @return Local storage path for notification sounds
     */
    @SuppressWarnings("deprecation")
    private static String getSoundDirectory() {
        // Always ends with a separator so a file name can be appended directly, for example
        // <external storage>/Notifications/fenvevo_alarm.mp3.
        return String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_NOTIFICATIONS + File.separator;
    }

    /**
     * Method retrieves title for given device sound
     *
     * @param context Context to which notification sound belongs to
     * @param soundUri Device sound for which title is fetched
     *
     * @return Device sound title
     */
    public static String getRingtoneTitle(Context context, String soundUri) {
        String title = "";

        // soundUri must not be null; "SOUND_NONE", an empty string or a URI with no ringtone all
        // yield an empty title.
        if(!soundUri.equals("SOUND_NONE") && !soundUri.isEmpty()) {
            Uri parsedUri = Uri.parse(soundUri);

            // get notification media for given uri
            Ringtone ringtone = RingtoneManager.getRingtone(context, parsedUri);

            if (ringtone != null)
                title = ringtone.getTitle(context);
        }

        return title;
    }

    /**
     * Method checks the number of notification media intances on device local content resolver
     *
     * @param resolver Content resolver to use when querying
     * @param mediaUri Media files uri
     * @param title Title to use as query parameter
     *
     * @return Number of media files found
     */
    private static int countMatchingMedia(ContentResolver resolver, Uri mediaUri, String title) {
        // Returns 0 when the resolver, the URI or the cursor is null.
        int matches = 0;

        if(resolver != null && mediaUri != null) {
            // Prefix match on title or display name: "Fenvevo Arm" becomes "Fenvevo Arm%", which
            // matches both "Fenvevo Arm" and "Fenvevo Arm.wav". Any other title starting with
            // the same text counts too.
            Cursor cursor = resolver.query(
                    mediaUri,
                    null,
                    "title like ? or _display_name like ?",
                    new String[]{title + "%", title + "%"},
                    null);

            if (cursor != null) {
                matches = cursor.getCount();
                cursor.close();
            }
        }

        return matches;
    }

    /**
     * Method attempts to add notification sound files to datastore
     *
     * @param context Context of application
     * @param store Preferences store to which sound files should be added to
     */
    public static void saveGlobalSounds(Context context, PrefsStore store) {
        // Without storage permission no sound is registered and the store is left unchanged.
        if(PermissionUtils.hasStoragePermission(context)) {

            // registerSoundFile returns an empty string when the sound is already registered or
            // could not be, so the current and default keys are written only on a first successful
            // registration and a user's choice is kept.
            String soundUri = registerSoundFile(context, ALARM_SOUND);
            if (!soundUri.isEmpty()) {
                store.putGlobalString("GLOBAL_AlarmSound", soundUri);
                store.putGlobalString("GLOBAL_AlarmSoundDefault", soundUri);
            }

            soundUri = registerSoundFile(context, ARM_SOUND);
            if (!soundUri.isEmpty()) {
                store.putGlobalString("GLOBAL_ArmSound", soundUri);
                store.putGlobalString("GLOBAL_ArmSoundDefault", soundUri);
            }

            soundUri = registerSoundFile(context, DISARM_SOUND);
            if (!soundUri.isEmpty()) {
                store.putGlobalString("GLOBAL_DisarmSound", soundUri);
                store.putGlobalString("GLOBAL_DisarmSoundDefault", soundUri);
            }

            soundUri = registerSoundFile(context, OTHER_SOUND);
            if (!soundUri.isEmpty()) {
                store.putGlobalString("GLOBAL_OtherSound", soundUri);
                store.putGlobalString("GLOBAL_OtherSoundDefault", soundUri);
            }
        }
    }

    /***
     *
     * Register the sound file with the content resolver for use as notification sound.
     *
     * @param context The current context to access the content resolver.
     * @param soundFile a SoundFile object with file and title information.
     *
     * @return URI to use to play sound.
     */
    private static String registerSoundFile(Context context, SoundFile soundFile) {
        // Stays empty unless a new media entry was inserted.
        String playUri = "";

        ContentResolver mediaResolver = context.getContentResolver();

        if(mediaResolver != null && soundFile != null) {
            Uri targetUri = null;
            String targetPath = null;

            // Scoped storage inserts into the primary external volume and copies the bytes in
            // later; otherwise the entry points at the file ensureSoundFiles placed in the
            // notifications directory.
            if(BuildChecks.usesScopedStorage()) {
                targetUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            } else {
                targetPath = getSoundDirectory() + soundFile.getFileName();
                targetUri = MediaStore.Audio.Media.getContentUriForPath(targetPath);
            }

            if(targetUri != null) {
                // A single matching entry is enough to skip registration, so repeated calls add no
                // duplicates.
                boolean hasRegister = countMatchingMedia(mediaResolver, targetUri, soundFile.title) > 0;

                if(!hasRegister) {
                    boolean setupRegister = false;
                    String srcPath = null;
                    InputStream srcStream = null;
                    String dstPath = targetPath;
                    OutputStream dstStream = null;

                    try {
                        if(BuildChecks.usesScopedStorage()) {
                            // Under scoped storage the source comes from AlarmSounds for this
                            // category; a null or empty path skips registration.
                            srcPath = AlarmSounds.buildSoundPath(context, soundFile.category);
                            setupRegister = (srcPath != null && !srcPath.isEmpty());
                        } else {
                            if(targetPath != null) {
                                File dstFile = new File(dstPath);
                                // Without scoped storage the file must already exist, so
                                // ensureSoundFiles has to run first or nothing is registered.
                                setupRegister = dstFile.exists();
                            }
                        }
                    } catch (Exception localEx) {
                        // the sound is not registered when its source cannot be resolved
                    }

                    if(setupRegister) {
                        // ".mp3" gives "audio/mp3"; any other extension, here ".wav", gives
                        // "audio/wav".
                        String mimeType = soundFile.extension.contains("mp3") ? "audio/mp3" : "audio/wav";

                        ContentValues contentValues = new ContentValues();
                        // DATA is only set without scoped storage and RELATIVE_PATH only with it;
                        // each mode locates the file through one of them.
                        if(!BuildChecks.usesScopedStorage())
                            contentValues.put(android.provider.MediaStore.MediaColumns.DATA, dstPath);
                        contentValues.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, soundFile.getDisplayName());
                        contentValues.put(MediaStore.MediaColumns.TITLE, soundFile.title);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                        contentValues.put(MediaStore.Audio.Media.ARTIST, "Example Audio");
                        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        // Flagged as a notification sound only, matching the notification type the
                        // picker requests.
                        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                        contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        contentValues.put(MediaStore.Audio.Media.IS_PODCAST, false);
                        if(BuildChecks.usesScopedStorage())
                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_NOTIFICATIONS);

                        Uri newUri = mediaResolver.insert(targetUri, contentValues);
                        if(newUri != null) {
                            playUri = newUri.toString();

                            // The URI is already kept in playUri, so a failed copy is only logged
                            // and the new entry's URI is still returned.
                            if (BuildChecks.usesScopedStorage() && srcPath != null) {
                                try {
                                    srcStream = mediaResolver.openInputStream(Uri.parse(srcPath));
                                    dstStream = mediaResolver.openOutputStream(newUri);

                                    FileCopier.copyStream(srcStream, dstStream);
                                } catch (Exception iox) {
                                    Timber.e(iox);
                                }
                            }
                        }
                    }
                }
            }
        }
        return playUri;
    }

    /**
     * Private object containing fenvevo application sound file information
     *
     */
    private static class SoundFile {

        /**
         * Private member containing prefix of audio file name
         *
         */
        private final String baseName;

        /**
         * Private member containing actual title of audio file
         *
         */
        private final String title;

        /**
         * Private member containing audio file extension (name)
         *
         */
        private final String extension;

        /**
         * Private member containing category to differentiate different sound categories
         *
         */
        private final LogEventType category;

        /**
         * Creates new application audio file object
         *
         * @param baseName Prefix of audio file
         * @param title Name of audio file
         * @param extension Audio file extension (name)
         * @param category Audio file category
         */
        public SoundFile(String baseName, String title, String extension, LogEventType category) {
            this.baseName = baseName;
            this.title = title;
            this.extension = extension;
            this.category = category;
        }

        /**
         * Method builds device friendly file name for audio file (prefix + extension)
         *
         * @return Device friendly file name for audio file
         */
        public String getFileName() {
            // For example "fenvevo_alarm" + ".mp3" gives "fenvevo_alarm.mp3".
            return this.baseName + this.extension;
        }

        /**
         * Method builds common device file name for audio file (title + extension)
         *
         * @return Common device file name for audio file
         */
        public String getDisplayName() {
            // For example "Fenvevo Alarm" + ".mp3" gives "Fenvevo Alarm.mp3".
            return this.title + this.extension;
        }
    }
}
