/*
 * Wraps the view tree of R.layout.maintabai and checks that every required child exists before any
 * reference is handed out. inflate builds the tree and passes its top view to bind. bind looks up
 * 34 child ids one by one in a fixed nested order, keeping the id currently being checked, and
 * throws a NullPointerException naming that id on the first miss. Only when every lookup succeeds
 * does it call the private constructor, which keeps the root and eight of the children as final
 * fields. A binding object is therefore either complete or never created, and callers need no null
 * checks on its fields.
 */
package fenvevo.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fenvevo.manager.R;

/**
 * Binding wrapper for Main layout.
 */
public final class MainLayoutBinding {
    /**
     * The top view given to bind, cast to LinearLayout there. getRoot returns this same object,
     * not a copy, so a caller who inflated without attaching can add the tree to a parent itself.
     */
    @NonNull
    private final LinearLayout root;

    /**
     * Found by R.id.SmartMenuLinearLayout, the first id bind checks. A layout lacking it fails at
     * once, and the exception names this id regardless of what else is missing.
     */
    @NonNull
    public final LinearLayout smartMenuLayout;

    /**
     * Found by R.id.bt_back, the second lookup. SettingsLayoutBinding requires a view with the
     * same id, so which button a binding gets depends only on the root view it was given.
     */
    @NonNull
    public final ImageButton backButton;

    /**
     * Found by R.id.debugTitle. The generic findViewById result is assigned to a TextView
     * variable, so a view of an unrelated class under this id makes bind throw ClassCastException
     * instead of the missing-view exception.
     */
    @NonNull
    public final TextView debugTitle;

    /**
     * Found by R.id.logoImageViewId. The field name drops the Id suffix of the resource id, so
     * searching the layout file for the field name will not find it.
     */
    @NonNull
    public final ImageView logoImageView;

    /**
     * Found by R.id.logoLinearLayoutId, checked right after the logo image. Like that field, its
     * Java name differs from its resource id.
     */
    @NonNull
    public final LinearLayout logoLayout;

    /**
     * Must be an androidx ViewPager or a subclass. A different pager class declared under
     * R.id.mainPager fails at the assignment cast, not at the null check.
     */
    @NonNull
    public final ViewPager mainPager;

    /**
     * The material TabLayout found under R.id.mainTabLayout. bind finds it and the pager
     * independently and does not link them, so any tab-to-page wiring has to be done by the
     * binding's user.
     */
    @NonNull
    public final TabLayout mainTabLayout;

    /**
     * Typed as ImageView, while the bt_back and ob1 to ob4 lookups use ImageButton. ImageButton
     * extends ImageView, so the layout may declare either under R.id.settingsButton, but only
     * ImageView methods are reachable through this field.
     */
    @NonNull
    public final ImageView settingsButton;

    /**
     * Receives the root followed by all 34 looked-up views in exactly the order bind finds them.
     * Only the root and the eight views with fields are assigned. Exposing another view therefore
     * means adding a field and its assignment here, with no change to bind, which already passes
     * every view.
     */
    private MainLayoutBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout smartMenuLayout,
            @NonNull ImageButton backButton,
            @NonNull RelativeLayout controlOptionsRelative,
            @NonNull RelativeLayout controlRelative,
            @NonNull LinearLayout controls,
            @NonNull TextView debugTitle,
            @NonNull ImageView exclamation1,
            @NonNull ImageView exclamation2,
            @NonNull ImageView exclamation3,
            @NonNull ImageView exclamation4,
            @NonNull RelativeLayout indic1,
            @NonNull RelativeLayout indic2,
            @NonNull RelativeLayout indic3,
            @NonNull RelativeLayout indic4,
            @NonNull ImageView logoImageView,
            @NonNull LinearLayout logoLayout,
            @NonNull ViewPager mainPager,
            @NonNull TabLayout mainTabLayout,
            @NonNull ImageButton ob1,
            @NonNull TextView ob1t,
            @NonNull ImageButton ob2,
            @NonNull RelativeLayout ob2l,
            @NonNull TextView ob2t,
            @NonNull ImageButton ob3,
            @NonNull TextView ob3t,
            @NonNull ImageButton ob4,
            @NonNull RelativeLayout ob4l,
            @NonNull TextView ob4t,
            @NonNull ProgressBar pb1,
            @NonNull ProgressBar pb2,
            @NonNull ProgressBar pb3,
            @NonNull ProgressBar pb4,
            @NonNull ImageView settingsButton,
            @NonNull TextView textView1) {
        // No null checks are needed here. This private constructor is reached only from bind after
        // each lookup returned non-null, which is what backs the @NonNull annotations on the
        // fields.
        this.root = root;
        this.smartMenuLayout = smartMenuLayout;
        this.backButton = backButton;
        this.debugTitle = debugTitle;
        this.logoImageView = logoImageView;
        this.logoLayout = logoLayout;
        this.mainPager = mainPager;
        this.mainTabLayout = mainTabLayout;
        this.settingsButton = settingsButton;
    }

    /**
     * Returns the exact view that was passed to bind, typed by the cast there.
     */
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and no attaching. The inflater then generates no layout parameters
     * for the root from a parent, so the tree gets its parameters only when the caller adds it
     * somewhere.
     */
    @NonNull
    public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent, when given, is passed to the inflater only so that the root's layout parameters
     * are generated from it. The false attach flag keeps the inflater from adding the view.
     * Passing attachToParent true with a null parent throws NullPointerException at addView.
     */
    @NonNull
    public static MainLayoutBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.maintabai, parent, false);
        // Attaching here, instead of through the inflater's own flag, is needed. With that flag
        // set the inflater would return the parent rather than the inflated top view, and bind
        // would then search from the wrong root.
        if (attachToParent) {
            parent.addView(root);
        }
        // If a required child is missing, bind throws after the view has already been added to the
        // parent when attachToParent was true.
        return bind(root);
    }

    /**
     * Each step stores the id it is about to look up in id before calling findViewById. When any
     * lookup returns null, the nesting unwinds straight to the throw with id still holding the
     * failed entry. Example: with R.id.exclamation3 absent, the first eight lookups succeed, the
     * ninth returns null, and the message ends with the resource name of exclamation3. Only the
     * first missing view is reported, so fixing it can reveal the next.
     */
    @NonNull
    public static MainLayoutBinding bind(@NonNull View rootView) {
        // The top view itself is never checked by id. findViewById also matches the view it is
        // called on, so a root carrying one of these ids would be returned for that lookup.
        int id = R.id.SmartMenuLinearLayout;
        LinearLayout smartMenuLayout = rootView.findViewById(id);
        if (smartMenuLayout != null) {
            // Each later step runs only inside the success branch of the one before, so reaching
            // the constructor call proves all earlier views exist.
            id = R.id.bt_back;
            ImageButton backButton = rootView.findViewById(id);
            if (backButton != null) {
                // controlOptionsRelative and controlRelative must both be RelativeLayouts. They
                // have no field, so they are checked only to make a layout without them fail here.
                id = R.id.controlOptionsRelative;
                RelativeLayout controlOptionsRelative = rootView.findViewById(id);
                if (controlOptionsRelative != null) {
                    id = R.id.controlRelative;
                    RelativeLayout controlRelative = rootView.findViewById(id);
                    if (controlRelative != null) {
                        // A missing R.id.controls stops binding with that id in the message, even
                        // though the binding exposes no controls field.
                        id = R.id.controls;
                        LinearLayout controls = rootView.findViewById(id);
                        if (controls != null) {
                            id = R.id.debugTitle;
                            TextView debugTitle = rootView.findViewById(id);
                            if (debugTitle != null) {
                                // The exclamation views are checked in order from 1 to 4. With
                                // exclamation2 absent, exclamation1 is found and the message names
                                // exclamation2.
                                id = R.id.exclamation1;
                                ImageView exclamation1 = rootView.findViewById(id);
                                if (exclamation1 != null) {
                                    id = R.id.exclamation2;
                                    ImageView exclamation2 = rootView.findViewById(id);
                                    if (exclamation2 != null) {
                                        id = R.id.exclamation3;
                                        ImageView exclamation3 = rootView.findViewById(id);
                                        if (exclamation3 != null) {
                                            id = R.id.exclamation4;
                                            ImageView exclamation4 = rootView.findViewById(id);
                                            if (exclamation4 != null) {
                                                // indic1 to indic4 follow the same pattern as
                                                // RelativeLayouts. A layout with only indic1 to
                                                // indic3 passes thirteen lookups and fails on
                                                // indic4.
                                                id = R.id.indic1;
                                                RelativeLayout indic1 = rootView.findViewById(id);
                                                if (indic1 != null) {
                                                    id = R.id.indic2;
                                                    RelativeLayout indic2 = rootView.findViewById(id);
                                                    if (indic2 != null) {
                                                        id = R.id.indic3;
                                                        RelativeLayout indic3 = rootView.findViewById(id);
                                                        if (indic3 != null) {
                                                            id = R.id.indic4;
                                                            RelativeLayout indic4 = rootView.findViewById(id);
                                                            if (indic4 != null) {
                                                                // The two logo lookups are the 15th and 16th, and
                                                                // both views become fields.
                                                                id = R.id.logoImageViewId;
                                                                ImageView logoImageView = rootView.findViewById(id);
                                                                if (logoImageView != null) {
                                                                    id = R.id.logoLinearLayoutId;
                                                                    LinearLayout logoLayout = rootView.findViewById(id);
                                                                    if (logoLayout != null) {
                                                                        // The pager and tab layout are the 17th and 18th
                                                                        // lookups. The pager is found first, so a layout
                                                                        // missing both reports mainPager.
                                                                        id = R.id.mainPager;
                                                                        ViewPager mainPager = rootView.findViewById(id);
                                                                        if (mainPager != null) {
                                                                            id = R.id.mainTabLayout;
                                                                            TabLayout mainTabLayout = rootView.findViewById(id);
                                                                            if (mainTabLayout != null) {
                                                                                // The ob1 to ob4 group runs from lookup 19 to 28.
                                                                                // Each ImageButton is followed by a TextView id
                                                                                // ending in t, and ob2 and ob4 also require the
                                                                                // RelativeLayouts ob2l and ob4l between button and
                                                                                // text. No such l id is checked for ob1 or ob3, so
                                                                                // removing ob2l or ob4l from the layout breaks bind.
                                                                                id = R.id.ob1;
                                                                                ImageButton ob1 = rootView.findViewById(id);
                                                                                if (ob1 != null) {
                                                                                    id = R.id.ob1t;
                                                                                    TextView ob1t = rootView.findViewById(id);
                                                                                    if (ob1t != null) {
                                                                                        id = R.id.ob2;
                                                                                        ImageButton ob2 = rootView.findViewById(id);
                                                                                        if (ob2 != null) {
                                                                                            id = R.id.ob2l;
                                                                                            RelativeLayout ob2l = rootView.findViewById(id);
                                                                                            if (ob2l != null) {
                                                                                                id = R.id.ob2t;
                                                                                                TextView ob2t = rootView.findViewById(id);
                                                                                                if (ob2t != null) {
                                                                                                    id = R.id.ob3;
                                                                                                    ImageButton ob3 = rootView.findViewById(id);
                                                                                                    if (ob3 != null) {
                                                                                                        id = R.id.ob3t;
                                                                                                        TextView ob3t = rootView.findViewById(id);
                                                                                                        if (ob3t != null) {
                                                                                                            id = R.id.ob4;
                                                                                                            ImageButton ob4 = rootView.findViewById(id);
                                                                                                            if (ob4 != null) {
                                                                                                                id = R.id.ob4l;
                                                                                                                RelativeLayout ob4l = rootView.findViewById(id);
                                                                                                                if (ob4l != null) {
                                                                                                                    id = R.id.ob4t;
                                                                                                                    TextView ob4t = rootView.findViewById(id);
                                                                                                                    if (ob4t != null) {
                                                                                                                        // Four ProgressBar lookups, pb1 to pb4, run in
                                                                                                                        // order. A layout declaring only pb1 to pb3 fails
                                                                                                                        // here with pb4 reported.
                                                                                                                        id = R.id.pb1;
                                                                                                                        ProgressBar pb1 = rootView.findViewById(id);
                                                                                                                        if (pb1 != null) {
                                                                                                                            id = R.id.pb2;
                                                                                                                            ProgressBar pb2 = rootView.findViewById(id);
                                                                                                                            if (pb2 != null) {
                                                                                                                                id = R.id.pb3;
                                                                                                                                ProgressBar pb3 = rootView.findViewById(id);
                                                                                                                                if (pb3 != null) {
                                                                                                                                    id = R.id.pb4;
                                                                                                                                    ProgressBar pb4 = rootView.findViewById(id);
                                                                                                                                    if (pb4 != null) {
                                                                                                                                        // settingsButton, the 33rd lookup, is the last view
                                                                                                                                        // that becomes a field.
                                                                                                                                        id = R.id.settingsButton;
                                                                                                                                        ImageView settingsButton = rootView.findViewById(id);
                                                                                                                                        if (settingsButton != null) {
                                                                                                                                            // textView1 is the final requirement.
                                                                                                                                            // SettingsLayoutBinding also requires a textView1
                                                                                                                                            // id, resolved in whatever root that binding is
                                                                                                                                            // given.
                                                                                                                                            id = R.id.textView1;
                                                                                                                                            TextView textView1 = rootView.findViewById(id);
                                                                                                                                            if (textView1 != null) {
                                                                                                                                                // All 34 lookups succeeded. The cast of rootView to
                                                                                                                                                // LinearLayout happens only now, so a root of
                                                                                                                                                // another class passes every child check and then
                                                                                                                                                // fails with ClassCastException rather than the
                                                                                                                                                // missing-view message. Arguments follow the
                                                                                                                                                // constructor's parameter order. Several share a
                                                                                                                                                // type, so swapping two of the same class would
                                                                                                                                                // compile and bind the wrong views.
                                                                                                                                                return new MainLayoutBinding(
                                                                                                                                                        (LinearLayout) rootView,
                                                                                                                                                        smartMenuLayout,
                                                                                                                                                        backButton,
                                                                                                                                                        controlOptionsRelative,
                                                                                                                                                        controlRelative,
                                                                                                                                                        controls,
                                                                                                                                                        debugTitle,
                                                                                                                                                        exclamation1,
                                                                                                                                                        exclamation2,
                                                                                                                                                        exclamation3,
                                                                                                                                                        exclamation4,
                                                                                                                                                        indic1,
                                                                                                                                                        indic2,
                                                                                                                                                        indic3,
                                                                                                                                                        indic4,
                                                                                                                                                        logoImageView,
                                                                                                                                                        logoLayout,
                                                                                                                                                        mainPager,
                                                                                                                                                        mainTabLayout,
                                                                                                                                                        ob1,
                                                                                                                                                        ob1t,
                                                                                                                                                        ob2,
                                                                                                                                                        ob2l,
                                                                                                                                                        ob2t,
                                                                                                                                                        ob3,
                                                                                                                                                        ob3t,
                                                                                                                                                        ob4,
                                                                                                                                                        ob4l,
                                                                                                                                                        ob4t,
                                                                                                                                                        pb1,
                                                                                                                                                        pb2,
                                                                                                                                                        pb3,
                                                                                                                                                        pb4,
                                                                                                                                                        settingsButton,
                                                                                                                                                        textView1);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed lookup. getResourceName turns the stored int into the id's full
        // package:type/entry name for the message. If the id is unknown to rootView's resources,
        // it throws Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
