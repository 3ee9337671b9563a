package app.model2;

/**
 * Has no fields; only its type carries meaning: the connection state of the objects changed.
 */
public class ConnectionEvent {
}
