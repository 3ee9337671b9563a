/*
 * A settings row that shows a label on the left and, depending on an integer type, a text field, a
 * picker value, a switch, a button look or a time on the right. The type comes either from a
 * resource integer passed to the first constructor or from layout attributes. init reads the
 * attributes, inflates one of two layouts, binds the child views, then applyLayoutType shows,
 * hides and wires the children for that type. Picker types keep a selected index and a user-change
 * flag, which setSpinnerIndex and the click handlers update. The question mark opens an
 * InfoDialog, and the view dismisses it when it leaves the window.
 */
package fenvevo.CustomInterface;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import app.alarm2.BuildChecks;
import app.util.Strings;

import fenvevo.manager.R;
import fenvevo.manager.ThemeIds;

public class CustomView extends LinearLayout {
    /**
     * When true, taps on the question mark do nothing at all, neither the info dialog nor the
     * keyboard.
     */
    public boolean clickBlocked;
    public String hintText ="";
    public String questionText ="";
    public String leftText = "";
    /**
     * String-array resource id for picker types; zero means nothing is loaded from resources, and
     * pickerItems stays as setPickerArray left it.
     */
    public int pickerArrayRes;
    public String suffixText ="";
    public String valueText ="";
    public Context context;
    ImageView accountIcon;
    ImageView arrowPoint;
    SwitchCompat checkBox;
    EditText rightEditText;
    LinearLayout editRelativeLayout;
    ImageView questionMark;
    TextView leftTextView;
    TextView rightTextView;
    /**
     * True only when a pick comes from the user (cycling or the choice dialog) or a caller passes
     * true; every setSpinnerIndex call clears it first, so programmatic selections read back
     * false.
     */
    protected boolean spinnerFlag = false;
    /**
     * Last text passed to setRightTextView, kept without the suffix.
     */
    protected String spinnerValueStr = "";
    private boolean carScheduledTimeEnabled;
    /**
     * Set once hideCheckbox runs; after that setVisibility no longer touches the switch, so it
     * stays GONE when the row is shown again.
     */
    private boolean checkboxHidden = false;
    private int elementIndex = 0;
    private SystemObjectStore store;
    /**
     * Holds the resolved integer value, not a resource id; isType resolves its argument the same
     * way before comparing.
     */
    private int cvType;
    private int imageRes;
    private InfoDialog infoDialog = null;
    private String carScheduledTime;
    /**
     * Raw entries that selection and text matching use; displayItems holds the same entries with
     * the suffix added and is used only by the choice dialog.
     */
    private String[] pickerItems;
    private String[] displayItems;
    /**
     * Index into pickerItems; stays 0 when no valid selection was made.
     */
    private int spinnerIndex = 0;

    /**
     * nCVtype is a resource id and is resolved to its integer here. In layout editor preview init
     * is skipped, so context, store and all child views stay null.
     */
    public CustomView(Context inflaterContext, int nCVtype, String sLeftTextView, int pickerArrayIn) {
        super(inflaterContext);

        cvType = inflaterContext.getResources().getInteger(nCVtype);
        leftText = sLeftTextView;
        pickerArrayRes = pickerArrayIn;
        if (isInEditMode()) {
            return;
        }
        init(inflaterContext, null);
    }
    /**
     * Inflation from XML: the type and texts come from the attributes read in init.
     */
    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * Compares by value, so two different resource ids that hold the same integer count as the
     * same type.
     */
    private boolean isType(int nCType) {
        int nResType = context.getResources().getInteger(nCType);
        return(cvType == nResType);
    }

    /**
     * The reference is cleared only when the dialog was showing and dismiss did not throw; a
     * hidden dialog keeps its reference until the next one replaces it.
     */
    private void dismissInfoDialog() {
        try {
            if(infoDialog != null && infoDialog.isShowing()) {
                infoDialog.dismiss();
                infoDialog = null;
            }
        }
        catch (Exception ignore) {
        }

    }

    /**
     * Needs pickerArrayRes and suffixText, so it runs after readAttributes. With no resource id or
     * an empty array, both arrays keep their previous values.
     */
    private void loadPickerItems() {
        if(pickerArrayRes != 0) {
                pickerItems = context.getResources().getStringArray(pickerArrayRes);
                if (pickerItems != null && pickerItems.length > 0) {
                    displayItems = new String[pickerItems.length];
                    for (int i = 0; i < pickerItems.length; i++) {
                        // build a new array with added suffix, if provided
                        if (suffixText == null || suffixText.isEmpty()) {
                            displayItems[i] = pickerItems[i];
                        } else {
                            // The suffix is trimmed and joined with one space: entry 10 with
                            // suffix " min " becomes "10 min".
                            displayItems[i] = pickerItems[i].concat(" ").concat(suffixText.trim());
                        }
                    }
                }
        }
    }

    private void setArrowPointOnClickListener(OnClickListener listener) {
        if(arrowPoint != null) {
            arrowPoint.setOnClickListener(listener);
        }
    }

    private void setArrowPointVisibility(int visibility) {
        if(arrowPoint != null) {
            arrowPoint.setVisibility(visibility);
        }
    }

    private void setCheckboxVisibility(int visibility) {
        if(checkBox != null) {
            checkBox.setVisibility(visibility);
        }
    }

    /**
     * The bare text goes to setSpinnerValueStr before the suffix is added, so getSpinnerValueStr
     * returns the value without it.
     */
    private void setRightTextView(String text) {
        setSpinnerValueStr(text);
        // attach the optional suffix
        if (suffixText != null && !suffixText.isEmpty()) {
            rightTextView.setText(text.concat(" ").concat(suffixText.trim()));
        } else {
            rightTextView.setText(text);
        }
    }

    private void setRightTextViewVisibility(int visibility) {
        if(rightTextView != null) {
            rightTextView.setVisibility(visibility);
        }
    }

    // formats as HH:mm
    private String formatTime(int hours, int mins) {
        // Pads each part below 10 with a zero: 7 and 5 give 07:05, while 12 and 30 give 12:30.
        return (hours < 10 ? "0" + hours : "" + hours) + ":" + (mins < 10 ? "0" + mins : "" + mins);
    }

    private void hideCheckbox() {
        setCheckboxVisibility(View.GONE);
        checkboxHidden = true;
    }

    @Deprecated
    public void selectByText(String textToSelect, boolean storeSpinnerState) {

        // Resets to index 0 and clears the flag first, so a text with no match leaves index 0 but
        // is still shown.
        setSpinnerValue(0, false);

        if (textToSelect != null) {
            // Everything from the first space on is dropped, so "10 min" becomes "10", which
            // matches a raw picker entry rather than a display entry.
            int iPos = textToSelect.indexOf(" ");
            if (iPos>-1)
                // cut-off "suffix" part
                textToSelect = textToSelect.substring(0,iPos);
        }
        try {
            if (pickerItems != null) {
                for (int i = 0; i < pickerItems.length; i++) {
                    if (pickerItems[i].equals(textToSelect)) {
                        setSpinnerValue(i, storeSpinnerState);
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
        }

        // Runs whether or not a match was found.
        setRightTextView(textToSelect);
    }

    /**
     * Only sets the two fields and leaves the right text view as it is, unlike setSpinnerIndex.
     */
    public void setSpinnerValue(int nValue, boolean bTrue) {
        spinnerIndex = nValue;
        spinnerFlag = bTrue;
    }
    public String getCarScheduledTime() {
        return carScheduledTime;
    }
    public boolean getCarScheduledTimeEnabled() {
        return carScheduledTimeEnabled;
    }
    public SwitchCompat getCheckBox() {
        return checkBox;
    }
    public EditText getEditText() {
        return rightEditText;
    }
    public int getElementIndex() {
        return elementIndex;
    }
    public LinearLayout getRelativeLayout() {
        return editRelativeLayout;
    }
    public TextView getRightTextView() {
        return rightTextView;
    }
    public int getSpinnerValueInt() {
        return spinnerIndex;
    }
    @Deprecated
    public String getSpinnerValueStr() {
        return spinnerValueStr;
    }
    /**
     * Reads the edit field, which binding requires to exist, even for types that hide it.
     */
    public String getText() {
        return rightEditText.getText().toString();
    }

    public void init(Context context, AttributeSet attrs) {
        // Must be set before readAttributes, which reads styled attributes through this field.
        this.context = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attributes are read first because the type they set decides which layout is inflated.
        readAttributes(attrs);

        View v;
        if(isType(R.integer.CVTYPE_editTextContact)) {
            // The contact type gets its own layout; every other type shares the default one.
            v = li.inflate(R.layout.custom_view_contacts, this, true);
        } else {
            v = li.inflate(R.layout.custom_view, this, true);
        }

        loadPickerItems();

        // Child fields are null until this binding, and everything below relies on them.
        ButterKnife.bind(this, v);

        // The stored Selected value is read with a default of 0 and raised by one for the store,
        // so a stored 0 opens system 1.
        int currentSystem = new PrefsStore(context).getGlobalInt("Selected", 0) + 1;
        store = new SystemObjectStore(context, currentSystem);

        setLeftTextViewValue(leftText);

        applyLayoutType();

        setupQuestionMark(context);
    }

    public void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Indices are positions in ThemeIds.secondaryAttrs. A missing attribute gives null for
            // the strings and 0 for the type and the array id, and the TypedArray is recycled once
            // all values are read.
            TypedArray a = context.obtainStyledAttributes(attrs, ThemeIds.secondaryAttrs, 0, 0);
            valueText = a.getString(2);
            questionText = a.getString(3);
            hintText = a.getString(4);
            leftText = a.getString(8);
            // The attribute gives the type's integer value directly, unlike the first constructor,
            // which resolves a resource id.
            cvType = a.getInt(9, 0);
            suffixText = a.getString(7);
            pickerArrayRes = a.getResourceId(6, 0);
            a.recycle();
        }
    }

    // Removing InfoDialog regardless
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissInfoDialog();
    }

    public void setMonoSwitchPGM(boolean sActived) {

    }

    public void applyLayoutType() {

        // Only the CheckBox type shows the switch; every other type hides it through hideCheckbox,
        // which also stops later setVisibility calls from showing it.
        boolean bHidden = (isType(R.integer.CVTYPE_CheckBox) || isType(R.integer.CVTYPE_CheckBox));
        if (bHidden)
            setCheckboxVisibility(View.VISIBLE);
        else
            hideCheckbox();

        // Label-only rows drop every right-side child and let the label widen.
        if (isType(R.integer.CVTYPE_leftTextOnly)) {
            leftTextView.setMaxWidth(65535);
            rightEditText.setVisibility(View.GONE);
            setRightTextViewVisibility(View.GONE);
            setArrowPointVisibility(View.GONE);
        }

        // Edit and picker types share this block; picker and zone types then swap the edit field
        // for the right text view.
        if ((isType(R.integer.CVTYPE_editText) || isType(R.integer.CVTYPE_editTextNumeric) ||
                isType(R.integer.CVTYPE_editTextPhone) || isType(R.integer.CVTYPE_editTextContact) || isType(R.integer.CVTYPE_editTextPIN) ||
                isType(R.integer.CVTYPE_editTextPIN2) || isType(R.integer.CVTYPE_GSWCanPicker) ||
                isType(R.integer.CVTYPE_GSWCanPickerNoSave) || isType(R.integer.CVTYPE_ZoneBypassItem) || isType(R.integer.CVTYPE_editTextDisabled)) ) {
            if (isType(R.integer.CVTYPE_editTextDisabled)) {
                // If the edit text should be disabled
                editRelativeLayout.setBackgroundResource(R.drawable.mainmenubutton);
                rightEditText.setEnabled(false);
            }
            // Plain edit types lose the arrow, while picker and zone types keep it as a tap
            // target.
            if (!isType(R.integer.CVTYPE_GSWCanPicker) && !isType(R.integer.CVTYPE_GSWCanPickerNoSave) &&
                !isType(R.integer.CVTYPE_ZoneBypassItem)) {
                setArrowPointVisibility(View.GONE);
            }
            setRightTextViewVisibility(View.INVISIBLE);

            if (isType(R.integer.CVTYPE_GSWCanPicker) || isType(R.integer.CVTYPE_GSWCanPickerNoSave) || isType(R.integer.CVTYPE_ZoneBypassItem)) {
                rightEditText.setFocusable(false);
                rightEditText.setVisibility(View.INVISIBLE);
                setRightTextViewVisibility(View.VISIBLE);

                // One listener serves the arrow, the whole row and the right text, so a tap on any
                // of them does the same thing.
                OnClickListener showSpinnerOrCycle = new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(isType(R.integer.CVTYPE_ZoneBypassItem)) {
                            if (pickerItems != null) {
                                // cycle the array
                                int nextItem = spinnerIndex + 1;
                                if (nextItem >= pickerItems.length) nextItem = 0;
                                // Flag true marks the change as made by the user, and the orange
                                // colour marks the row as changed.
                                setSpinnerIndex(nextItem, true);
                                setRightTextViewColor(R.color.fenvevoOrange);
                            }
                        }
                        else {
                            // show spinner
                            DialogInterface.OnClickListener selectListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    // also if same index selected
                                    setRightTextViewColor(R.color.fenvevoOrange);
                                    setSpinnerIndex(item, true);
                                    try {
                                        dialog.dismiss();
                                    }
                                    catch(Exception ignored) {
                                    }
                                }
                            };

                            // The dialog lists displayItems with the current index preselected;
                            // the chosen position is applied to pickerItems, which has the same
                            // length and order.
                            SingleChoiceDialog caroptionsDialog = new SingleChoiceDialog(context, selectListener, displayItems, spinnerIndex);
                            Dialog alertDialog = caroptionsDialog.create();
                            alertDialog.show();
                        }
                    }
                };

                setArrowPointOnClickListener(showSpinnerOrCycle);
                this.setOnClickListener(showSpinnerOrCycle);

                if(rightTextView != null) {
                    rightTextView.setOnClickListener(showSpinnerOrCycle);
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
                    // Keeps the value text to the left of the arrow, whose id this is, so the two
                    // do not overlap.
                    rl.addRule(RelativeLayout.LEFT_OF, R.id.imageView2);
                    rightTextView.setLayoutParams(rl);
                }
            }
        }

        // Button rows hide both value views and give the edit field zero width; the right text
        // view is pinned to the right edge.
        if (isType(R.integer.CVTYPE_button)) {
            rightTextView.setFocusable(false);
            editRelativeLayout.setBackgroundResource(R.drawable.mainmenubutton);
            setRightTextViewVisibility(View.INVISIBLE);
            rightEditText.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightTextView.setLayoutParams(rl);
            RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) rightEditText.getLayoutParams();
            rl2.width = 0;
            rightEditText.setLayoutParams(rl2);

            if (checkBox != null) {
                // Any switch change is undone at once, so the switch never stays on; the nested
                // setChecked(false) fires no second callback because the state no longer changes.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setChecked(false);
                    }
                });
            }
        }

        // The right text view stays visible here at a fixed 160 dp, converted to pixels for this
        // display.
        if (isType(R.integer.CVTYPE_buttonWithText)) {
            rightTextView.setFocusable(false);
            editRelativeLayout.setBackgroundResource(R.drawable.mainmenubutton);
            rightEditText.setVisibility(View.INVISIBLE);
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                    getResources().getDisplayMetrics());
            rightTextView.getLayoutParams().width = Math.round(width);
        }

        if (isType(R.integer.CVTYPE_CheckBox)) {
            setRightTextViewVisibility(View.INVISIBLE);
            rightEditText.setVisibility(View.INVISIBLE);
            setArrowPointVisibility(View.GONE);
        }

        // Time rows show the time in the centred right text view instead of the edit field.
        if (isType(R.integer.CVTYPE_GSWCanDate)) {
            rightEditText.setVisibility(View.GONE);
            rightTextView.setGravity(Gravity.CENTER);
        }

        if (isType(R.integer.CVTYPE_editTextPIN)) {
            // PIN fields accept digits shown as a password, at most 8 characters, and opt out of
            // autofill on builds that support it.
            rightEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            ((EditText)rightEditText).setTypeface(Typeface.DEFAULT);
            rightEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            if (BuildChecks.isAutofillSupported())
                rightEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        if (isType(R.integer.CVTYPE_editTextNumeric))
            rightEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        if(isType(R.integer.CVTYPE_editTextPhone) || isType(R.integer.CVTYPE_editTextContact))
            rightEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        // Picker, zone and button types skip the preset text and hint; every other type gets
        // valueText through setText, so phone types also get the leading plus.
        if (!isType(R.integer.CVTYPE_GSWCanPicker) && !isType(R.integer.CVTYPE_GSWCanPickerNoSave) && !isType(R.integer.CVTYPE_ZoneBypassItem) && !isType(R.integer.CVTYPE_button)) {
            setText(valueText);
            rightEditText.setHint(hintText);
            // PIN fields put the cursor after any preset text.
            if (isType(R.integer.CVTYPE_editTextPIN) || isType(R.integer.CVTYPE_editTextPIN2))
                rightEditText.setSelection(rightEditText.getText().length());
        }

        // PIN2 accepts any text masked as a password, unlike the digits-only PIN type.
        if (isType(R.integer.CVTYPE_editTextPIN2)) {
            rightEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ((EditText) rightEditText).setTypeface(Typeface.DEFAULT);
        }
        if (isType(R.integer.CVTYPE_GSWCanDate)) {
            OnClickListener setCarScheduledTime = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last two digits are minutes and the rest are hours: 930 gives 9:30 and
                    // 0730 gives 7:30; fewer than three digits leave the picker at 0:00.
                    String sTime = Strings.digitsOnly(carScheduledTime);
                    int nHrs = 0;
                    int nMins = 0;
                    if (sTime.length() >= 3) {
                        nHrs = Integer.parseInt(sTime.substring(0, sTime.length()-2));
                        nMins = Integer.parseInt(sTime.substring(sTime.length()-2));
                    }

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                    TimePickerDialogHelper timePickerDialogHelper = new TimePickerDialogHelper();

                    timePickerDialogHelper.showTimePicker(context, inflater, nHrs, nMins, true, new TimePickerDialogHelper.TimePickedListener() {
                        @Override
                        public void onTimeAction(boolean onOff, int nHours, int nMins) {
                            String strAlarmTime = formatTime(nHours, nMins);
                            // The picker's on/off result is stored with the time;
                            // setCarScheduledTime shows the time only when it is switched on.
                            setCarScheduledTime(strAlarmTime, onOff, true);
                        }
                    });
                }
            };
            setArrowPointOnClickListener(setCarScheduledTime);
            rightTextView.setOnClickListener(setCarScheduledTime);
        }

        // The question mark stays hidden unless there is question text and the layout has the
        // icon.
        if ((questionText != null) && (!questionText.isEmpty()) && (questionMark != null)) {
            questionMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires only the question mark. With no question text, a tap focuses edit-type fields and asks
     * for the keyboard instead of opening a dialog.
     */
    public void setupQuestionMark(final Context context){
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickBlocked) {
                    String infoDialogText;

                    if ((questionText != null) && (!questionText.isEmpty())) {
                        infoDialogText = questionText;
                    } else {
                        infoDialogText = "";
                    }

                    if (infoDialogText.isEmpty()) {
                        // for edittext controls set cursor and show keyboard
                        if(isType(R.integer.CVTYPE_editText) || isType(R.integer.CVTYPE_editTextNumeric) ||
                                isType(R.integer.CVTYPE_editTextContact) || isType(R.integer.CVTYPE_editTextPhone) ||
                                isType(R.integer.CVTYPE_editTextPIN) || isType(R.integer.CVTYPE_editTextPIN2)) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // SHOW_IMPLICIT is only a request, so the keyboard may stay closed;
                            // the cursor is still moved to the end and focus requested.
                            imm.showSoftInput(rightEditText, InputMethodManager.SHOW_IMPLICIT);
                            rightEditText.setSelection(rightEditText.getText().length());
                            rightEditText.requestFocus();
                        }
                        return;
                    }

                    // No dialog opens when the question text equals the label. The question text
                    // goes in as the dialog title and the label as its detail text, with the log
                    // link and auto-close turned off.
                    if (!infoDialogText.equals(leftText)) {
                        // Any open dialog is dismissed first, so only one is held at a time.
                        dismissInfoDialog();
                        infoDialog = new InfoDialog(context, store, infoDialogText, leftText, false, imageRes);
                        infoDialog.show();
                    }
                }
            }
        };
        setQuestionMarkOnClickListener(listener);
    }

    /**
     * False when the layout has no switch.
     */
    public boolean isCheckBoxChecked() {
        if(checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }

    public void setAccountIconOnClickListener(OnClickListener listener) {
        if(accountIcon != null) {
            accountIcon.setOnClickListener(listener);
        }
    }
    
    public void setChecked(boolean checked) {
        if(checkBox != null) {
            checkBox.setChecked(checked);
        }
    }
    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }
    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
    public void setLeftTextViewValue(String x) {
        leftText = x;
        // Html.fromHtml renders markup in the label, so plain text that contains < or & can
        // display differently.
        leftTextView.setText(Html.fromHtml(x));
    }
    /**
     * Both fields point to the array passed in, so no suffix is added, unlike loadPickerItems.
     */
    public void setPickerArray(String[] ptars) {
        pickerItems = ptars;
        displayItems = ptars;
    }
    public void setQuestionMarkOnClickListener(OnClickListener listener) {
        if(questionMark != null) {
            questionMark.setOnClickListener(listener);
        }
    }

    public void setRightTextViewColor(int color) {
        if(rightTextView != null) {
            rightTextView.setTextColor(ContextCompat.getColor(context, color));
        }
    }

    /**
     * Programmatic selection: the flag is false, so isSpinnerFlagSet reads false afterwards.
     */
    public void setRightTextViewValue(int index) {
        setSpinnerIndex(index, false);
    }

    @Deprecated
    public void setSpinnerValueStr(String value) {
        spinnerValueStr = value;
    }

    public void setText(String text) {
        // phone fields get a leading "+" unless the text starts with 's'
        String value = (isType(R.integer.CVTYPE_editTextPhone) || isType(R.integer.CVTYPE_editTextContact)) && text != null
                && text.length() > 0 && text.charAt(0) != 's' ? "+".concat(text) : text;
        // For a phone type, 4912345 is set as +4912345; null or empty text is set unchanged.
        rightEditText.setText(value);
    }

    /**
     * Resets to index 0 with the flag cleared, then applies the index only if it lies within
     * pickerItems; an out-of-range index or missing items leave 0, false and the right text
     * untouched.
     */
    public void setSpinnerIndex(final int selectedItem, boolean storeSpinnerState) {
        setSpinnerValue(0, false);
        if (pickerItems != null) {
            if (selectedItem >= 0 && selectedItem < pickerItems.length) {
                setSpinnerValue(selectedItem, storeSpinnerState);
                setRightTextView(pickerItems[selectedItem]);
            }
        }
    }

    @Deprecated
    public void setRightTextViewValue(String y) {
        // optional "suffix" will be attached in selectByText/setRightTextView
        selectByText(y, false);
    }

    @Override
    public void setVisibility(int visibility) {
        // The switch follows the row's visibility unless hideCheckbox has run.
        super.setVisibility(visibility);
        if (!checkboxHidden) {
            setCheckboxVisibility(visibility);
        }
    }

    public boolean isSpinnerFlagSet() {return spinnerFlag;}

    public void setCarScheduledTime(String sValue, boolean bOnOff, boolean setColor) {
        // The time is kept even when switched off, so the picker reopens at it while the right
        // text shows empty.
        carScheduledTime = sValue;

        carScheduledTimeEnabled = bOnOff;
        String sCTimeTextView = bOnOff ? sValue : "";
        setRightTextView(sCTimeTextView);
        if (setColor)
            setRightTextViewColor(R.color.fenvevoOrange);
    }

    public void disable() {
        // setEnabled on this layout does not reach its children, so the switch is disabled on its
        // own; the label is recoloured to show the state.
        setEnabled(false);
        if(checkBox != null) {
            checkBox.setEnabled(false);
        }
        leftTextView.setTextColor(getResources().getColor(R.color.titlesColor));
    }


    public void focusEditText() {
        rightEditText.requestFocus();
    }

    /**
     * Flags the field as wrong: the label turns red and the edit field takes the focus.
     */
    public void showError() {
        leftTextView.setTextColor(ContextCompat.getColor(context, R.color.RedAlarm));
        focusEditText();
    }

}
