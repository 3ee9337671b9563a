/*
 * Pairs a FilterValue with display text and a selected flag; only the flag can change after
 * construction, through setSelected.
 */
package fenvevo.Log.events;

public class FilterItem {
    private FilterValue filter;
    private String text;
    private boolean selected;

    public FilterItem(FilterValue filter, String text, boolean selected) {
        this.filter = filter;
        this.text = text;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public FilterValue getFilter() {
        return filter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
