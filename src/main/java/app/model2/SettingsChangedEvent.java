package app.model2;

/**
 * Has no fields; only its type carries meaning: the application settings were changed.
 */
public class SettingsChangedEvent {
}
