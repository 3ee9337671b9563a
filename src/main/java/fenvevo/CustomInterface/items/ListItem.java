/*
 * Holds the data for one list row, which the adapters read to choose a layout and fill its views.
 * The row data is info text, status text, right text and an icon resource, along with display
 * flags. It may also carry an optional map callback and click listener, a kind, and an update
 * type. Items are built directly through the constructors, or as status-only rows from a list or
 * array of strings, with setters changing flags after creation.
 */
package fenvevo.CustomInterface.items;

import android.view.View;

import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

public class ListItem {
    protected String info;
    private String statusText;
    private String rightText;
    private int iconResId;
    private boolean centered;
    private boolean expanded;
    private boolean expandable;
    private boolean arrowVisible;
    /**
     * When non-null, the adapters use the map layout for this item instead of the text layout.
     */
    private OnMapReadyCallback map = null;
    private boolean separatorHidden;
    private boolean highlighted;
    private View.OnClickListener clickListener = null;
    /**
     * replaceGroup in RecyclerListAdapter ignores lists whose first item keeps this default kind.
     */
    private ItemClickType itemType = ItemClickType.CLIT_DEFAULT;
    /**
     * With UT_NONE, syncItems keeps the item even when it is missing from the new list.
     */
    private UpdateType updateType = UpdateType.UT_NONE;

    public ListItem(String info)
    {

        // Empty strings rather than null, because the adapters call isEmpty on info, status and
        // right text.
        this(info, "", "", 0);
    }

    public ListItem(String info, String statusText)
    {
        this(info, statusText, "", 0);
    }

    /**
     * An iconResId of 0 means no icon; the adapters hide the icon view in that case.
     */
    public ListItem(String info, String statusText, String rightText, int iconResId){
        this.info = info;
        this.statusText = statusText;
        this.rightText = rightText;
        this.iconResId = iconResId;
    }

    public static List<ListItem> fromStringList(List<String> stringList, boolean hideLastSeparator, boolean arrowVisible) {
        // The list is copied into an array, so a null list throws here, while a null array below
        // yields an empty list.
        return fromStringArray(stringList.toArray(new String[stringList.size()]), hideLastSeparator, arrowVisible);
    }

    public static List<ListItem> fromStringArray(String[] stringArray, boolean hideLastSeparator, boolean arrowVisible)
    {
        List<ListItem> listItems = new ArrayList<ListItem>();
        if( stringArray != null ) {
            for (int i = 0; i < stringArray.length; i++) {
                // Each string becomes status text with empty info, so the info part is hidden when
                // the row is bound.
                ListItem item = new ListItem("", stringArray[i]);
                // Only the last item loses its separator, for example index 2 of a three-string
                // array.
                if( hideLastSeparator == true && (i + 1) == stringArray.length )
                    item.setSeparatorHidden(true);
                item.setArrowVisible(arrowVisible);
                listItems.add(item);
            }
        }
        return listItems;
    }

    public void setSeparatorHidden(boolean separatorHidden) {
        this.separatorHidden = separatorHidden;
    }

    public void setIconResId(int iconResId){
        this.iconResId = iconResId;
    }

    public void setRightText(String rightText){
        this.rightText = rightText;
    }

    public String getStatusText() {
        return statusText;
    }

    public OnMapReadyCallback getMap() {
        return map;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public ItemClickType getItemType() {
        return itemType;
    }

    public String getInfo(){
        return info;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public int getIconResId(){
        return iconResId;
    }

    public String getRightText(){
        return rightText;
    }

    public boolean isCentered() {
        return centered;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    public boolean isSeparatorHidden() {
        return separatorHidden;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public void setStatusText(String text) {
        this.statusText = text;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setMap(OnMapReadyCallback map) {
        this.map = map;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    public void setItemType(ItemClickType itemType) {
        this.itemType = itemType;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }
}
