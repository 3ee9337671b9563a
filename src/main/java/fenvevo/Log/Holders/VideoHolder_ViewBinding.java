/*
 * Fills VideoHolder's view fields from the row layout by resource id, after the superclass
 * constructor has filled the fields LogHolder declares. Each lookup uses findOptionalViewAsType,
 * which returns null instead of failing when the id is absent from the layout; this is why
 * VideoHolder checks almost every view for null. The quoted description names the field in the
 * error raised when a found view has the wrong type.
 */
package fenvevo.Log.Holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import fenvevo.manager.R;

public class VideoHolder_ViewBinding extends LogHolder_ViewBinding {
    /**
     * Runs when ButterKnife.bind(this, itemView) is called in VideoHolder's constructor; source is
     * that item view.
     */
    public VideoHolder_ViewBinding(VideoHolder target, View source) {
        // Parent fields are bound first, so both levels are set before VideoHolder uses them.
        super(target, source);
        // Field names and ids here must match the @BindView declarations in VideoHolder; changing
        // one without the other leaves a field null or bound to the wrong view.
        target.videoLayout = Utils.findOptionalViewAsType(source, R.id.videoLayoutId, "field 'videoLayout'", LinearLayout.class);
        target.camAllLayoutView = Utils.findOptionalViewAsType(source, R.id.camAllLayoutId, "field 'camAllLayoutView'", ConstraintLayout.class);
        target.microCam1Layout = Utils.findOptionalViewAsType(source, R.id.camAllSmall1Id, "field 'microCam1Layout'", FrameLayout.class);
        target.microCam2Layout = Utils.findOptionalViewAsType(source, R.id.camAllSmall2Id, "field 'microCam2Layout'", FrameLayout.class);
        target.microCam3Layout = Utils.findOptionalViewAsType(source, R.id.camAllSmall3Id, "field 'microCam3Layout'", FrameLayout.class);
        target.microCam4Layout = Utils.findOptionalViewAsType(source, R.id.camAllSmall4Id, "field 'microCam4Layout'", FrameLayout.class);
        target.cam1LayoutView = Utils.findOptionalViewAsType(source, R.id.cam1LayoutId, "field 'cam1LayoutView'", FrameLayout.class);
        target.cam2LayoutView = Utils.findOptionalViewAsType(source, R.id.cam2LayoutId, "field 'cam2LayoutView'", FrameLayout.class);
        target.cam3LayoutView = Utils.findOptionalViewAsType(source, R.id.cam3LayoutId, "field 'cam3LayoutView'", FrameLayout.class);
        target.cam4LayoutView = Utils.findOptionalViewAsType(source, R.id.cam4LayoutId, "field 'cam4LayoutView'", FrameLayout.class);
        target.videoParentFrameLayout = Utils.findOptionalViewAsType(source, R.id.videoParentFrameLayoutId, "field 'videoParentFrameLayout'", FrameLayout.class);
        target.videoSmallCamsFrameLayout = Utils.findOptionalViewAsType(source, R.id.video_small_cams_frame_id, "field 'videoSmallCamsFrameLayout'", ConstraintLayout.class);
        target.videoBigCamFrameLayout = Utils.findOptionalViewAsType(source, R.id.video_big_cam_frame_id, "field 'videoBigCamFrameLayout'", ConstraintLayout.class);
        // playVideo returns early when this is null, so a layout without this id never plays clips
        // inline.
        target.videoView = Utils.findOptionalViewAsType(source, R.id.videoViewId, "field 'videoView'", VideoView.class);
        target.videoSmall1View = Utils.findOptionalViewAsType(source, R.id.cam_small_1_video_view_id, "field 'videoSmall1View'", VideoView.class);
        target.videoSmall2View = Utils.findOptionalViewAsType(source, R.id.cam_small_2_video_view_id, "field 'videoSmall2View'", VideoView.class);
        target.videoSmall3View = Utils.findOptionalViewAsType(source, R.id.cam_small_3_video_view_id, "field 'videoSmall3View'", VideoView.class);
        target.videoSmall4View = Utils.findOptionalViewAsType(source, R.id.cam_small_4_video_view_id, "field 'videoSmall4View'", VideoView.class);
        target.videoMessageTextView = Utils.findOptionalViewAsType(source, R.id.videoMessageId, "field 'videoMessageTextView'", TextView.class);
        target.playButtonFrame = Utils.findOptionalViewAsType(source, R.id.playButtonFrameId, "field 'playButtonFrame'", FrameLayout.class);
        target.playButtonView = Utils.findOptionalViewAsType(source, R.id.playButtonId, "field 'playButtonView'", ImageView.class);
        target.loadVideoProgressBar = Utils.findOptionalViewAsType(source, R.id.loadVideoId, "field 'loadVideoProgressBar'", ProgressBar.class);
        target.playVideoProgressBar = Utils.findOptionalViewAsType(source, R.id.playProgressId, "field 'playVideoProgressBar'", ProgressBar.class);
    }
}
