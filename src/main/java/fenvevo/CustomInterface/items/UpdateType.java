/*
 * Tells syncItems which of removal, insertion and refresh apply to an item.
 */
package fenvevo.CustomInterface.items;

public enum UpdateType {
    UT_NONE,
    UT_ADD_REMOVE,
    UT_REMOVE,
    UT_REMOVE_UPDATE,
    UT_ADD_REMOVE_UPDATE

}
