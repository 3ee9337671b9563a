package app.tunnel;

/**
 * Tuneloskas komunikacijos tipai
 */
public enum TransitCommType {
    /**
     * Commands of this type are wrapped in RetryCallback when sent.
     */
    TRANSIT_COMM_TYPE_ORDINARY,             // Tuneliu perduodamos komandos tipas
    TRANSIT_COMM_TYPE_ORDINARY_NO_DIALOG,   // Tuneliu perduodamos komandos tipas kai neraodomas dilaogas
    /**
     * Only this type skips the RetryCallback wrapper in sendWithType, so a failure goes straight
     * to the caller.
     */
    TRANSIT_COMM_TYPE_SIMPLE;               // Tuneliu perduodamos komandos tipas, siunciamas be pakartojimo
}
