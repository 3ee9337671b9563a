/*
 * Acts as the view half of a presenter pair for the SMS message-format option. The constructor
 * builds a KadabraMessagePresenter over the given settings, bindViews fills the widget fields from
 * an inflated layout, and setup asks the presenter to refresh and then wires the checkbox and
 * question mark to it. The presenter then calls back into the view methods here to switch help
 * text, previews and labels. bindViews must run before setup, because refresh and the listener
 * wiring both use the bound fields, which are null until then.
 */
package fenvevo.KadabraMessageHelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.prefs.SystemObjectStore;
import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

/**
 * Inflates nothing itself; it works on whatever view the caller passes to bindViews.
 */
public class KadabraMessageHelper implements KadabraMessageView {


    /**
     * Each field here is assigned by KadabraMessageHelper_ViewBinding when bindViews runs, and
     * stays null before that.
     */
    @BindView(R.id.DoubleNotificationLayoutId)
    LinearLayout doubleNotificationLayout;

    @BindView(R.id.KadabraMessageCheckBoxId)
    CustomView kadabraMessageCheckBox;

    @BindView(R.id.KadabraMessageHelpLayoutId)
    LinearLayout kadabraMessageHelpLayout;

    @BindView(R.id.KadabraMessageHelpBodyTextId)
    TextView kadabraMessageHelpBodyText;

    @BindView(R.id.KadabraMessageHelpTitleTextId)
    TextView kadabraMessageHelpTitleText;

    @BindView(R.id.MessagesNotificationEventTextId)
    TextView messagesEventText;

    @BindView(R.id.messagesNotificationLayoutId)
    LinearLayout messagesLayout;

    @BindView(R.id.messagesNotificationSmallTextLayoutId)
    LinearLayout messagesSmallTextLayout;

    @BindView(R.id.MessagesNotificationTitleTextId)
    TextView messagesTitleText;

    @BindView(R.id.FenvevoNotificationEventTextId)
    TextView secolinEventText;

    @BindView(R.id.FenvevoNotificationNameTextId)
    TextView secolinNameText;

    @BindView(R.id.FenvevoNotificationTitleTextId)
    TextView secolinTitleText;

    @BindView(R.id.FenvevoNotificationLayoutId)
    LinearLayout fenvevoLayout;
    /**
     * Handed back through getContext so the presenter can read string resources.
     */
    private final Context context;
    private KadabraMessagePresenter presenter;

    public KadabraMessageHelper(final Context context, SystemObjectStore settings) {
        this.context = context;
        // The presenter is created before any view is bound, so it must not call back into this
        // view until setup runs.
        presenter = new KadabraMessagePresenter(this, settings);

    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the new checked state is forwarded; the presenter uses it to rebuild the sample
        // texts.
        presenter.onCheckedChanged(isChecked);
    }

    private void onHelpClicked(View view) {
        presenter.toggleExpanded();
    }

    @Override
    public void setFenvevoNotification(String name, String title, String event) {
        secolinNameText.setText(name);
        secolinTitleText.setText(title);
        secolinEventText.setText(event);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Shows help body and both previews, narrows the messages preview to its content width and
     * hides its small-text part.
     */
    @Override
    public void showSpecialSmsFormat() {
        kadabraMessageHelpTitleText.setText(R.string.SpecialSmsFormat);
        kadabraMessageHelpBodyText.setVisibility(View.VISIBLE);
        doubleNotificationLayout.setVisibility(View.VISIBLE);
        // The cast assumes the messages layout sits inside a LinearLayout; setLayoutParams is
        // needed so the width change triggers a new layout pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messagesLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        messagesLayout.setLayoutParams(params);
        messagesSmallTextLayout.setVisibility(View.GONE);
        fenvevoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCheckBox() {
        kadabraMessageCheckBox.setVisibility(View.GONE);
    }

    @Override
    public void setMessagesNotification(String title, String event) {
        messagesTitleText.setText(title);
        messagesEventText.setText(event);
    }

    @Override
    public void setCheckBoxChecked(boolean isChecked) {
        kadabraMessageCheckBox.setChecked(isChecked);
    }

    @Override
    public void showSmsNotificationExample() {
        kadabraMessageHelpTitleText.setText(R.string.SmsNotificationExample);
        kadabraMessageHelpBodyText.setVisibility(View.GONE);
        doubleNotificationLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messagesLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        messagesLayout.setLayoutParams(params);
        messagesSmallTextLayout.setVisibility(View.VISIBLE);
        fenvevoLayout.setVisibility(View.GONE);

    }

    @Override
    public void showHelpLayout() {
        kadabraMessageHelpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCheckBox() {
        kadabraMessageCheckBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCheckBoxLabel(String label) {
        kadabraMessageCheckBox.setLeftTextViewValue(label);
    }

    @Override
    public void hideHelpLayout() {
        kadabraMessageHelpLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the annotated fields from the given view; must be called before setup.
     */
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * updateText reaches the presenter as its expanded flag and useTempOWner as its
     * gsmMetricsAvailable flag. refresh runs before the listener is attached, so on the first call
     * the checkbox state set inside refresh does not reach onSwitchChanged.
     */
    public void setup(boolean updateText, boolean useTempOWner) {

        presenter.refresh(updateText, useTempOWner);
        kadabraMessageCheckBox.getCheckBox().setOnCheckedChangeListener((buttonView, isChecked) ->
                onSwitchChanged(buttonView, isChecked));

        kadabraMessageCheckBox.setQuestionMarkOnClickListener((e) ->
                onHelpClicked(e));
    }

    /**
     * Reads the live widget state, which can differ from the stored SpecialSmsFormat setting after
     * the user toggles it.
     */
    public boolean isChecked() {
        return kadabraMessageCheckBox.isCheckBoxChecked();
    }
}
