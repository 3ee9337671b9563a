/*
 * Item kinds; every ListItem starts as CLIT_DEFAULT until one is set.
 */
package fenvevo.CustomInterface.items;

public enum ItemClickType {
    CLIT_DEFAULT,
    CLIT_STATUS_WL_INFO,
    CLIT_STATUS_TECH_INFO,
    CLIT_STATUS_ARM_STATUS,
}
