package fenvevo.CustomInterface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that moves the caret to the end on the first tap after any focus change. Later taps
 * place the caret normally.
 */
public class CustomPlusEditText extends AppCompatEditText {
private boolean touchConsumed = false;




    public CustomPlusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private void initListeners() {
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // That first up event is consumed here, so onTouchEvent is run by hand first, and
                // only then is the caret forced to the end.
                if(event.getAction() == MotionEvent.ACTION_UP && !touchConsumed) {
                    onTouchEvent(event);
                    CharSequence text = getText();
                    if (text != null){
                        setSelection(text.length(),text.length());
                    }

                    touchConsumed = true;
                    return true;
                }

                return false;
            }
        });

        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining or losing focus re-arms the jump to the end.
                touchConsumed = false;
            }
        });
    }
}
