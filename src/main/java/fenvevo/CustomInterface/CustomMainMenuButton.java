/*
 * A menu tile that inflates a layout holding an icon, a title and an optional details line, then
 * sizes itself to one third of the screen width minus the side gaps. It can be built from XML
 * attributes or directly from strings and two icons, and both paths end in setupView. setEnabled
 * swaps between the enabled and disabled icons and recolours the title, so the icons must be set
 * before the button is toggled.
 */
package fenvevo.CustomInterface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.alarm2.BuildChecks;

import fenvevo.manager.R;
import fenvevo.manager.ThemeIds;

public class CustomMainMenuButton extends RelativeLayout {
    private ImageButton iconView;
    TextView titleView;
    Drawable enabledIcon = null;
    Drawable disabledIcon = null;

    public CustomMainMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices follow ThemeIds.primaryAttrs: 0 is read as the title, 2 as the disabled icon and
        // 3 as the enabled icon; this path never supplies details.
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeIds.primaryAttrs, 0, 0);
        enabledIcon = a.getDrawable(3);
        disabledIcon = a.getDrawable(2);
        setupView(context, a.getString(0),"");
        a.recycle();
    }

    public CustomMainMenuButton(Context ctx, String title, String details, Drawable enabledIcon, Drawable disabledIcon) {
        super(ctx, null);
        this.enabledIcon = enabledIcon;
        this.disabledIcon = disabledIcon;
        setupView(ctx, title, details);
    }

    public void setupView(Context context, String title, String details) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mainmenubutton, this, true);

        titleView = (TextView) findViewById(R.id.TextView1);
        // A null or empty title leaves the text defined in the layout.
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
        }

        TextView detailsView = (TextView) findViewById(R.id.smartDetails);
        // With no details, the details view is GONE and takes no space.
        if (details != null && !details.isEmpty()) {
            detailsView.setVisibility(VISIBLE);
            detailsView.setText(details);
        } else {
            detailsView.setVisibility(GONE);
        }

        iconView = (ImageButton) findViewById(R.id.ImageView1);

        // On ripple-capable builds the background image becomes a ripple in titlesColor over the
        // mainmenubutton drawable; with a null mask the ripple is bounded by that drawable's
        // content.
        if (BuildChecks.supportsRipple()){
            Drawable foreground = null;

            ImageView button = (ImageView) findViewById(R.id.ImageView15);

            foreground = this.getResources().getDrawable(R.drawable.mainmenubutton);

            ColorStateList rippleColor = ColorStateList.valueOf(this.getResources().getColor(R.color.titlesColor));
            button.setImageDrawable(new RippleDrawable(rippleColor, foreground, null));
        }

        // The enabled icon is shown at first whatever the view's enabled state.
        if (enabledIcon != null) {
            iconView.setImageDrawable(enabledIcon);
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // gapSpace is the gap dimension converted from pixels to dp.
        int gapSpace = (int) (getResources().getDimension(R.dimen.newDesignMainMenuGap)/
                getResources().getDisplayMetrics().density);

        int heightPx = metrics.heightPixels;
        int widthPx = metrics.widthPixels;
        float density  = metrics.density;

        // Example: 1080 px wide at density 3 with a 24 px gap gives gapSpace 8 dp, width 360 - 16
        // = 344 dp, partWidth 344 * 3 / 3 = 344 px and buttonPadding 8 * 3 + 0.5 = 24 px.
        float width = widthPx/density - 2*gapSpace;
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightPx / density, getResources().getDisplayMetrics());

        // three buttons share the screen width
        int partWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics()) / (3);
        // The gap is converted back to pixels, rounded to the nearest whole pixel.
        int buttonPadding = (int)(gapSpace*getResources().getDisplayMetrics().density + 0.5f);
        LinearLayout left = (LinearLayout) findViewById(R.id.smartButtonParentLayou);
        LayoutParams lparams = (LayoutParams) left.getLayoutParams();
        lparams.width = partWidth;
        left.setLayoutParams(lparams);

        RelativeLayout menuButtonParent = (RelativeLayout) findViewById(R.id.menuButtonRelativeLayout);
        LinearLayout.LayoutParams menuButtonLayoutParams = (LinearLayout.LayoutParams)menuButtonParent.getLayoutParams();
        // The tile is made 10 px taller than it is wide.
        menuButtonLayoutParams.height = partWidth + 10;
        menuButtonLayoutParams.width = partWidth;
        menuButtonParent.setLayoutParams(menuButtonLayoutParams);
        menuButtonParent.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            if (enabledIcon != null) {
                iconView.setImageDrawable(enabledIcon);
            }
            // Re-enabling always enables the background image, undoing the case below where it was
            // disabled.
            ImageView button = (ImageView) findViewById(R.id.ImageView15);
            button.setEnabled(true);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.blackColor));
        }
        else {
            if (disabledIcon != null) {
                iconView.setImageDrawable(disabledIcon);
            }
            else {
                // The background image is disabled only when no disabled icon exists; with a
                // disabled icon, the icon swap alone marks the state.
                ImageView button = (ImageView) findViewById(R.id.ImageView15);
                button.setEnabled(false);
            }
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.titlesColor));
        }
    }
}
