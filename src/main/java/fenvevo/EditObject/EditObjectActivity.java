/*
 * Android screen for editing one object's settings. onCreate inflates the editobject layout, binds
 * its views through the generated binding, fixes a few view states and asks the presenter to load
 * settings. fillFields pushes loaded or restored values into the views. onSaveInstanceState and
 * onRestoreInstanceState carry the text and checkbox values through the Bundle under matching
 * keys. dispatchTouchEvent hides the soft keyboard when a tap lands outside the focused text box.
 */
package fenvevo.EditObject;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fenvevo.CustomInterface.CustomView;
import fenvevo.CustomInterface.PhoneInputFormatter;
import fenvevo.CustomInterface.SwitchGroup;
import fenvevo.EditObject.presenter.EditObjectPresenter;
import fenvevo.application.PinLockActivity;
import fenvevo.manager.R;

// ikke i brug længere.
@Deprecated
public class EditObjectActivity extends PinLockActivity {

    /**
     * View fields are package-private, not private, because EditObjectActivity_ViewBinding assigns
     * them directly from the same package.
     */
    CustomView name;
    CustomView tel;
    CustomView pin;
    CustomView balEdit;
    LinearLayout simCardLayout;
    CustomView sim1;
    CustomView sim2;
    CustomView smsDelivery;
    LinearLayout dorvoTiaLinearLayout;
    CustomView encodePin;
    CustomView asInUseCurrently;
    LinearLayout linearSimCardInfo;
    CustomView typeView;
    CustomView confirmationCV;
    private EditObjectPresenter presenter;

    /**
     * On each ACTION_DOWN, the focused view's visible rectangle is compared with the raw touch
     * point. A tap outside an EditText drops its focus and closes the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // detect touch event outside edittext views, and hide keyboard on click
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the tap still reaches its target after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }

    public void goBack() {
        onBackPressed();
    }

    /**
     * Only the text fields and three checkboxes are set here. balEdit loses focus right after its
     * text is filled.
     */
    public void fillFields(String nm, String p, String t, String b, boolean req_smsdelivery, boolean encodePin, boolean DorvoTiaInUseCurrently) {
        this.name.setText(nm);
        this.pin.setText(p);
        this.tel.setText(t);
        this.balEdit.setText(b);
        this.balEdit.clearFocus();
        this.smsDelivery.setChecked(req_smsdelivery);
        this.encodePin.setChecked(encodePin);
        this.asInUseCurrently.setChecked(DorvoTiaInUseCurrently);
    }

    @Override
    protected void onCreate(final Bundle instance) {
        super.onCreate(instance);
        // Window features must be requested before setContentView adds content, which is why these
        // two calls come first.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.editobject);
        // Every field is null until this bind, so nothing above this line may touch
        // them.
        ButterKnife.bind(this);

        final Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("nr", 1);
        }

        // The type row is shown checked but disabled, so it can't be changed on this screen.
        this.typeView.setEnabled(false);
        this.typeView.setChecked(true);

        // Formatting goes onto the inner EditText of tel, so it needs the bound view.
        PhoneInputFormatter.applyPhoneFormatting(this, tel.getEditText());

        TextView save = (TextView) findViewById(R.id.TextView08);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 /** TODO: Save settings? */
            }
        });

        ImageButton back = findViewById(R.id.bt_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The SIM card block starts hidden.
        simCardLayout.setVisibility(View.GONE);

        // The sim1 and sim2 checkboxes are grouped, and sim1 is preselected as the default.
        SwitchGroup simSwitch = new SwitchGroup();
        simSwitch.addSwitch(sim1.getCheckBox());
        simSwitch.addSwitch(sim2.getCheckBox());
        sim1.setChecked(true);

        presenter.loadSettings();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editmain, menu);
        return true;
    }

    /**
     * Values come back under the keys written in onSaveInstanceState. A key that was skipped there
     * yields null for strings and false for booleans.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        fillFields(
                savedInstanceState.getString("name"),
                savedInstanceState.getString("pin"),
                savedInstanceState.getString("tel"),
                savedInstanceState.getString("balEdit"),
                savedInstanceState.getBoolean("smsDelivery"),
                savedInstanceState.getBoolean("encodePin"),
                savedInstanceState.getBoolean("dorvoTiaInUseCurrently"));
    }

    /**
     * Each view is null-checked so saving does not fail if binding has not filled it. Keys for
     * null views are simply left out of the Bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (null != name) {
            outState.putString("name", name.getText().toString());
        }
        if (null != pin) {
            outState.putString("pin", pin.getText().toString());
        }
        if (null != tel) {
            outState.putString("tel", tel.getText().toString());
        }
        if (null != balEdit) {
            outState.putString("balEdit", balEdit.getText().toString());
        }
        if (null != smsDelivery) {
            outState.putBoolean("smsDelivery", smsDelivery.isCheckBoxChecked());
        }
        if (null != encodePin) {
            outState.putBoolean("encodePin", encodePin.isCheckBoxChecked());
        }
        if (null != asInUseCurrently) {
            outState.putBoolean("dorvoTiaInUseCurrently", asInUseCurrently.isCheckBoxChecked());
        }
    }
}
