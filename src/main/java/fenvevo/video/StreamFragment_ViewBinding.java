/*
 * Fills the fragment's bound fields from an inflated layout. For each field it looks up the child
 * view by resource id, checks that it has the declared type, and assigns it straight into the
 * package-private field. ButterKnife.bind in StreamFragment.onCreateView constructs this class, so
 * every field is set before the controller starts calling back. Utils.findRequiredViewAsType
 * throws when a view is absent or of another type, and its message uses the quoted field
 * description. The layout must therefore contain all 31 ids. unbind has an empty body.
 */
package fenvevo.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomVideoZoomView;
import fenvevo.manager.R;

public class StreamFragment_ViewBinding implements Unbinder {

  /**
   * The only inputs are the target fragment and the root view from inflate; each lookup searches
   * that view's hierarchy.
   */
  public StreamFragment_ViewBinding(StreamFragment streamFragment, View view) {

    streamFragment.streamConstraintLayout = Utils.findRequiredViewAsType(view, R.id.streamConstraintLayoutId,
        "field 'streamConstraintLayout'",
        ConstraintLayout.class);

    streamFragment.stream1FrameLayout = Utils.findRequiredViewAsType(view, R.id.stream1LayoutId,
        "field 'stream1FrameLayout'",
        RelativeLayout.class);

    streamFragment.stream2FrameLayout = Utils.findRequiredViewAsType(view, R.id.stream2LayoutId,
        "field 'stream2FrameLayout'",
        RelativeLayout.class);

    streamFragment.stream3FrameLayout = Utils.findRequiredViewAsType(view, R.id.stream3LayoutId,
        "field 'stream3FrameLayout'",
        RelativeLayout.class);

    // The surface0ViewId element must be a CustomVideoZoomView or a subclass, because the fragment
    // calls its setmAspectRation and setDimensions.
    streamFragment.stream0View = Utils.findRequiredViewAsType(view, R.id.surface0ViewId,
        "field 'stream0View'",
        CustomVideoZoomView.class);

    // Surfaces 1 to 3 need only be VideoView, which is what the fragment's click and z-order setup
    // relies on.
    streamFragment.stream1View = Utils.findRequiredViewAsType(view, R.id.surface1ViewId,
        "field 'stream1View'",
        VideoView.class);

    streamFragment.stream2View = Utils.findRequiredViewAsType(view, R.id.surface2ViewId,
        "field 'stream2View'",
        VideoView.class);

    streamFragment.stream3View = Utils.findRequiredViewAsType(view, R.id.surface3ViewId,
        "field 'stream3View'",
        VideoView.class);

    streamFragment.fps0 = Utils.findRequiredViewAsType(view, R.id.fps0Id,
        "field 'fps0'",
        TextView.class);

    streamFragment.fps1 = Utils.findRequiredViewAsType(view, R.id.fps1Id,
        "field 'fps1'",
        TextView.class);

    streamFragment.fps2 = Utils.findRequiredViewAsType(view, R.id.fps2Id,
        "field 'fps2'",
        TextView.class);

    streamFragment.fps3 = Utils.findRequiredViewAsType(view, R.id.fps3Id,
        "field 'fps3'",
        TextView.class);

    streamFragment.cam0Name = Utils.findRequiredViewAsType(view, R.id.cam0NameId,
        "field 'cam0Name'",
        TextView.class);

    streamFragment.cam1Name = Utils.findRequiredViewAsType(view, R.id.cam1NameId,
        "field 'cam1Name'",
        TextView.class);

    streamFragment.cam2Name = Utils.findRequiredViewAsType(view, R.id.cam2NameId,
        "field 'cam2Name'",
        TextView.class);

    streamFragment.cam3Name = Utils.findRequiredViewAsType(view, R.id.cam3NameId,
        "field 'cam3Name'",
        TextView.class);

    // Only cameras 1 to 3 have error text labels; camera 0 has an error panel but no text label.
    streamFragment.cam1ErrorText = Utils.findRequiredViewAsType(view, R.id.cam1ErrorTextId,
        "field 'cam1ErrorText'",
        TextView.class);

    streamFragment.cam2ErrorText = Utils.findRequiredViewAsType(view, R.id.cam2ErrorTextId,
        "field 'cam2ErrorText'",
        TextView.class);

    streamFragment.cam3ErrorText = Utils.findRequiredViewAsType(view, R.id.cam3ErrorTextId,
        "field 'cam3ErrorText'",
        TextView.class);

    // Progress bars for streams 0 to 3, toggled in turn by setMuted, setAutoPlay, setFullscreen
    // and setLooping.
    streamFragment.stream0ProgressBar = Utils.findRequiredViewAsType(view, R.id.stream0ProgressId,
        "field 'stream0ProgressBar'",
        ProgressBar.class);

    streamFragment.stream1ProgressBar = Utils.findRequiredViewAsType(view, R.id.stream1ProgressId,
        "field 'stream1ProgressBar'",
        ProgressBar.class);

    streamFragment.stream2ProgressBar = Utils.findRequiredViewAsType(view, R.id.stream2ProgressId,
        "field 'stream2ProgressBar'",
        ProgressBar.class);

    streamFragment.stream3ProgressBar = Utils.findRequiredViewAsType(view, R.id.stream3ProgressId,
        "field 'stream3ProgressBar'",
        ProgressBar.class);

    streamFragment.cam0Icon = Utils.findRequiredViewAsType(view, R.id.cam0IconId,
        "field 'cam0Icon'",
        ImageView.class);

    streamFragment.cam1Icon = Utils.findRequiredViewAsType(view, R.id.cam1IconId,
        "field 'cam1Icon'",
        ImageView.class);

    streamFragment.cam2Icon = Utils.findRequiredViewAsType(view, R.id.cam2IconId,
        "field 'cam2Icon'",
        ImageView.class);

    streamFragment.cam3Icon = Utils.findRequiredViewAsType(view, R.id.cam3IconId,
        "field 'cam3Icon'",
        ImageView.class);

    // Error panels for cameras 0 to 3, shown or hidden in turn by setEnabled, setPlaying,
    // setControlsVisible and setRepeat.
    streamFragment.cam0ErrorLinearLayout = Utils.findRequiredViewAsType(view, R.id.cam0ErrorLayoutId,
        "field 'cam0ErrorLinearLayout'",
        LinearLayout.class);

    streamFragment.cam1ErrorLinearLayout = Utils.findRequiredViewAsType(view, R.id.cam1ErrorLayoutId,
        "field 'cam1ErrorLinearLayout'",
        LinearLayout.class);

    streamFragment.cam2ErrorLinearLayout = Utils.findRequiredViewAsType(view, R.id.cam2ErrorLayoutId,
        "field 'cam2ErrorLinearLayout'",
        LinearLayout.class);

    streamFragment.cam3ErrorLinearLayout = Utils.findRequiredViewAsType(view, R.id.cam3ErrorLayoutId,
        "field 'cam3ErrorLinearLayout'",
        LinearLayout.class);

  }

  /**
   * Nothing is released here, and the fragment fields keep pointing at the bound views.
   */
  @Override
  public void unbind() {

  }
}
