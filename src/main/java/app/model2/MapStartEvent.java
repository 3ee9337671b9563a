package app.model2;

/**
 * Posted when a route dialog has resumed and its map view may be set up; only its type carries
 * meaning.
 */
public class MapStartEvent {
}
