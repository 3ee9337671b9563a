package fenvevo.Log;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the first visible item's group on top of the list. The header view is
 * inflated and bound again on every draw pass.
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {

    public interface HeaderAdapter {

        public void bindHeader(View headerView, int position);

        public int getHeaderLayout(int position);

        public int getHeaderPosition(int position);

        public boolean isHeader(int position);

    }

    private HeaderAdapter headerAdapter;

    private int headerBottom;

    /**
     * Constructor for the header decoration class. This class will handle everything that is
     * needed for your header.
     *
     * @param recyclerView  The recycler view that holds your list.
     * @param headerAdapter The adapter for your header, providing info about the header.
     */
    public HeaderDecoration(RecyclerView recyclerView, HeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // True for touches whose y lies within the last measured header height. Before the
                // first draw, headerBottom is 0.
                return e.getY() <= headerBottom;
            }

            @Override
            public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
    }

    /**
     * Checks if the two views should push each other.
     *
     * @param header The header that is at the top of the screen right now.
     * @param next   The view that is currently in the position of the next header.
     * @return True if the view are overlapping, otherwise false.
     */
    private boolean isOverlapping(View header, View next) {
        // True once the next header's top reaches the bottom of the sticky header.
        return next.getTop() <= header.getHeight();
    }

    /**
     * Method to draw the header.
     *
     * @param c      The canvas for Android to draw on.
     * @param header The header that will be drawn.
     */
    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    /**
     * Method to calculate elements of the header view.
     *
     * @param parent The RecyclerView that contains the list of items.
     * @param header The header view that will be measured and layed out.
     */
    private void measureAndLayoutHeader(RecyclerView parent, View header) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        // The width is fixed to the parent width minus horizontal padding. The height is
        // unspecified, so the header takes the height its layout asks for.
        int childWidth = ViewGroup.getChildMeasureSpec(
                widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(
                heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        // Kept for the touch check in the constructor.
        headerBottom = header.getMeasuredHeight();
        header.layout(0, 0, header.getMeasuredWidth(), headerBottom);
    }

    private View findFirstVisibleChild(RecyclerView recyclerView, int headerHeight) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Returns the first child whose top is not above the list; the headerHeight argument
            // is not used.
            if (child.getTop() >= 0) {
                return child;
            }
        }
        return null;
    }

    /**
     * Method to create and bind a view to the current header.
     *
     * @param headerPosition The position of the header.
     * @param parent         The RecyclerView that contains the list items, needed to inflate a new view.
     * @return The inflated and binded header.
     */
    private View createHeaderView(int headerPosition, RecyclerView parent) {
        headerPosition = headerAdapter.getHeaderPosition(headerPosition);
        int layout = headerAdapter.getHeaderLayout(headerPosition);
        View header = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        headerAdapter.bindHeader(header, headerPosition);
        return header;
    }

    /**
     * Method to draw the pushed header. It moves slightly foreach child that is being drawn to make
     * the illusion of the push.
     *
     * @param c             The canvas to draw the header on.
     * @param currentHeader The current header that is below the item that should be shown.
     * @param nextItem      The next item that should "hold" the upper item.
     */
    private void drawPushedHeader(Canvas c, View currentHeader, View nextItem) {
        c.save();
        // For example, with a 48 px header and the next header's top at 30, the header is drawn at
        // -18, so it slides up as the next one arrives.
        c.translate(0, nextItem.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    /**
     * onDraw method for the decorator. Constructs the headers every time the recyclerView is
     * redrawn.
     *
     * @param canvas The canvas that you supply to draw on.
     * @param parent The recylcerView.
     * @param state  The currentState of the recyclerView.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        // Get the first item and for that item the header and header height.
        View firstItem = parent.getChildAt(0);
        if (firstItem == null) {
            return;
        }
        // The header is chosen from the first child, even when that child is partly scrolled off.
        int headerPos = parent.getChildAdapterPosition(firstItem);
        if (headerPos == RecyclerView.NO_POSITION) {
            return;
        }
        View headerView = createHeaderView(headerPos, parent);

        if (headerView == null) {
            return;
        }
        measureAndLayoutHeader(parent, headerView);

        // Find the header below the drawn header, because they are pushing each other
        // and head accordingly
        View childInContact = findFirstVisibleChild(parent, headerView.getBottom());

        // Only a header row can push the current header; ordinary rows pass under it.
        if (childInContact != null && headerAdapter.isHeader(parent.getChildAdapterPosition(childInContact))) {
            if (isOverlapping(headerView, childInContact)) {
                // If two header overlap, draw the pushed header instead
                drawPushedHeader(canvas, headerView, childInContact);
                return;
            }
        }

        drawHeader(canvas, headerView);
    }

}
