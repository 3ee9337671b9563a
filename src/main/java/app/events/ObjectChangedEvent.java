package app.events;

/**
 * EventBus event posted when the registration of an object has been sent.
 */
public class ObjectChangedEvent {
}
