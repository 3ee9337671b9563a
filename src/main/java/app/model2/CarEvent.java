package app.model2;

/**
 * Has no fields; only its type carries meaning: a car setup dialog changed the car settings.
 */
public class CarEvent {
}
