/*
 * Three load modes for a log list: full, new or next.
 */
package fenvevo.Log.list;

public enum LoadType
{
    LOAD_TYPE_FULL,
    LOAD_TYPE_NEW,
    LOAD_TYPE_NEXT
}
