/*
 * A full-width dialog at the bottom of the screen that shows a title, detail text and, when an
 * image resource is given, an image. The window takes no focus, watches outside touches and does
 * not dim what is behind it, and any touch that reaches the dialog closes it. With enableCopy set,
 * a tap on the body opens LogActivity for the store's object id and the dialog closes itself after
 * five seconds; without it, neither happens.
 */
package fenvevo.CustomInterface;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.SystemObjectStore;

import fenvevo.Log.LogActivity;
import fenvevo.manager.R;

public class InfoDialog extends Dialog {

    public InfoDialog(final Context context, final SystemObjectStore store, String title, String detailedText, boolean enableCopy, int imageRes) {
        super(context, R.style.DialogSlideAnim);

        setContentView(R.layout.custom_dialog_info);

        Window window = this.getWindow();

        long flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Taking no focus leaves keyboard input with the window behind.
        window.setFlags((int) flags, (int) flags);

        flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // setFlags changes only the bits in its mask, so this adds outside-touch watching without
        // clearing the no-focus flag.
        window.setFlags((int) flags, (int) flags);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setGravity(Gravity.BOTTOM);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity  = Gravity.BOTTOM | Gravity.LEFT;

        // No dimming: the flag is cleared above and the dim amount is set to zero here.
        wlp.dimAmount = 0;
        window.setAttributes(wlp);

        TextView detailedInfo = (TextView) findViewById(R.id.detailedInfo);
        detailedInfo.setText(detailedText);

        // Zero means no image, and the image view keeps its layout state.
        if(imageRes != 0) {
            ImageView imageView = (ImageView) findViewById(R.id.bottomDialogImageId);
            if (imageView != null) {
                imageView.setImageResource(imageRes);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        // Whole dialog click opens the event log
        RelativeLayout dialogRelative = (RelativeLayout) findViewById(R.id.dialogRelative);
        dialogRelative.setVisibility(View.VISIBLE);

        if(enableCopy) {

            dialogRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open new event log
                    Intent intent = new Intent(context, LogActivity.class);
                    // recreate starts false and becomes true only when the stored
                    // GLOBAL_CurrentLogNr differs from the store's object id.
                    intent.putExtra("nr", store.getObjectId());
                    intent.putExtra("recreate", false);
                    if (store.getGlobalInt("GLOBAL_CurrentLogNr", 0) != store.getObjectId()) {
                        // NR has changed - need to recreate the activity
                        intent.putExtra("recreate", true);
                    }

                    context.startActivity(intent);
                    // cancel rather than dismiss, so a cancel listener, if set, also runs.
                    cancel();
                }
            });

            // The Handler is bound to the looper of the thread that builds the dialog, so that
            // thread needs one; an exception from the delayed dismiss is swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dismiss();
                    }
                    catch(Exception ignored) {
                    }
                }
            }, 5000);

        }

        TextView textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setText(title);

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Tapping anywhere should close/dismiss the dialog
        try{
            dismiss();
        }
        catch(Exception ignored) {
        }
        // Returns false, so the event is reported as not consumed.
        return false;
    }
}
