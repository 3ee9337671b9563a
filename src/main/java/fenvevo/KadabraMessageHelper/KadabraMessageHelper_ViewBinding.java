/*
 * Connects each widget field of KadabraMessageHelper to the view with the matching id inside the
 * source view. Every lookup goes through Utils.findRequiredViewAsType, which throws when the id is
 * missing or the view has another type; the quoted field name appears in that error message. All
 * thirteen fields are assigned in the constructor, in one pass. unbind does nothing, so the helper
 * keeps its widget references after unbinding.
 */
package fenvevo.KadabraMessageHelper;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

/**
 * ButterKnife.bind finds this class by the target class name plus "_ViewBinding" and calls this
 * two-argument constructor.
 */
public class KadabraMessageHelper_ViewBinding implements Unbinder {
    public KadabraMessageHelper_ViewBinding(KadabraMessageHelper target, View source) {
        target.kadabraMessageCheckBox = Utils.findRequiredViewAsType(source, R.id.KadabraMessageCheckBoxId, "field 'kadabraMessageCheckBox'", CustomView.class);
        target.kadabraMessageHelpLayout = Utils.findRequiredViewAsType(source, R.id.KadabraMessageHelpLayoutId, "field 'kadabraMessageHelpLayout'", LinearLayout.class);
        target.kadabraMessageHelpTitleText = Utils.findRequiredViewAsType(source, R.id.KadabraMessageHelpTitleTextId, "field 'kadabraMessageHelpTitleText'", TextView.class);
        target.kadabraMessageHelpBodyText = Utils.findRequiredViewAsType(source, R.id.KadabraMessageHelpBodyTextId, "field 'kadabraMessageHelpBodyText'", TextView.class);
        target.doubleNotificationLayout = Utils.findRequiredViewAsType(source, R.id.DoubleNotificationLayoutId, "field 'doubleNotificationLayout'", LinearLayout.class);
        target.messagesLayout = Utils.findRequiredViewAsType(source, R.id.messagesNotificationLayoutId, "field 'messagesLayout'", LinearLayout.class);
        target.messagesSmallTextLayout = Utils.findRequiredViewAsType(source, R.id.messagesNotificationSmallTextLayoutId, "field 'messagesSmallTextLayout'", LinearLayout.class);
        target.messagesTitleText =  Utils.findRequiredViewAsType(source, R.id.MessagesNotificationTitleTextId, "field 'messagesTitleText'", TextView.class);
        target.messagesEventText =  Utils.findRequiredViewAsType(source, R.id.MessagesNotificationEventTextId, "field 'messagesEventText'", TextView.class);
        target.fenvevoLayout =  Utils.findRequiredViewAsType(source, R.id.FenvevoNotificationLayoutId, "field 'fenvevoLayout'", LinearLayout.class);
        target.secolinNameText =  Utils.findRequiredViewAsType(source, R.id.FenvevoNotificationNameTextId, "field 'secolinNameText'", TextView.class);
        target.secolinEventText =  Utils.findRequiredViewAsType(source, R.id.FenvevoNotificationEventTextId, "field 'secolinEventText'", TextView.class);
        target.secolinTitleText =  Utils.findRequiredViewAsType(source, R.id.FenvevoNotificationTitleTextId, "field 'secolinTitleText'", TextView.class);
    }

    /**
     * Leaves all fields set; widgets stay reachable from the helper after unbinding.
     */
    @Override
    public void unbind() {
    }

}
