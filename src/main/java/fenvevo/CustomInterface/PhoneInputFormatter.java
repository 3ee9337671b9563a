/*
 * Turns an EditText into a phone-number field with a phone keyboard, a hint built from a string
 * resource, the platform number formatter and a watcher that keeps a leading plus sign. A null
 * EditText is left untouched, and a null context only skips the hint.
 */
package fenvevo.CustomInterface;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import fenvevo.manager.R;

public class PhoneInputFormatter 
{
    public static void applyPhoneFormatting(Context context, EditText editTextView)
    {
        if (editTextView != null)
        {
            if (context != null)
            {
                editTextView.setHint("+ " + context.getString(R.string.enter));
            }
            editTextView.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
            editTextView.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
            editTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after){ }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count){ }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Empty text is left alone, so a cleared field holds no lone plus. Typing 5
                    // becomes +5, and the insert fires the watchers again. They stop there because
                    // the first character is now the plus.
                    if (s.length() > 0 && (s.charAt(0) != '+')) { s.insert(0, "+"); }
                }
            });
        }
    }
}
