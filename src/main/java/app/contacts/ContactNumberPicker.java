/*
 * Lets the user pick a contact's phone number and puts that number into a view. pickContact opens
 * the system picker, or asks for contacts permission. The fragment receives the picked contact
 * under requestCode, and the caller hands its URI to loadContactUri. That call restarts the
 * loader, which queries only Phone.NUMBER. onLoadFinished then writes the digits into numberView.
 * setNumberView must be called before the load finishes, or the result is dropped.
 */
package app.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.fragment.app.Fragment;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.notification.ToastHelper;
import app.util.PermissionUtils;
import app.util.Strings;

import timber.log.Timber;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class ContactNumberPicker implements LoaderManager.LoaderCallbacks<Cursor>{
    /**
     * The single loader id used by restartLoader, destroyLoader and both callbacks; a loader with
     * any other id is not treated as a contact load.
     */
    private static final int CONTACT_LOADER_ID = 1344;
    /**
     * Passed to startActivityForResult so the fragment can tell this pick's result apart from
     * others.
     */
    private final int requestCode;
    private Context context;
    private LoaderManager loaderManager;
    /**
     * Null until setNumberView is called; while null, onLoadFinished ignores the cursor.
     */
    private CustomView numberView;

    public ContactNumberPicker(Context context, LoaderManager loaderManager, int requestCode) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.requestCode = requestCode;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id, missing args or a parse failure falls through to the context-only CursorLoader.
        if(id == CONTACT_LOADER_ID && args != null) {
            try{
                String contactUri = args.getString("contactUri");
                Uri baseUri = Uri.parse(contactUri);
                if(baseUri != null) {
                    // Load only the phone number of the picked contact.
                    return new CursorLoader(context, baseUri, new String[] { Phone.NUMBER }, null, null, null);
                }
            } catch(Exception e) {
                Timber.e(e);
            }
        }
        return new CursorLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Cursor errors, such as getColumnIndexOrThrow not finding the column, are logged rather
        // than thrown back into the loader framework.
        try {
            if (loader.getId() == CONTACT_LOADER_ID) {
                if (context != null && numberView != null) {
                    // Only the first row is read; an empty cursor leaves the view untouched.
                    if (cursor.moveToFirst()) {
                        String number = cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER));
                        // A number without "+" still fills the view; the toast only warns about
                        // the format. The digit filter below removes the "+" in every case, so
                        // "+44 20-1" becomes "44201".
                        if (!number.contains("+"))
                            ToastHelper.showToast(context, context.getString(R.string.InternationalNumberFormat));
                        number = Strings.digitsOnly(number);
                        numberView.setText(number);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void startLoading() {
        // Destroys the loader with CONTACT_LOADER_ID; a query only begins when loadContactUri
        // calls restartLoader.
        loaderManager.destroyLoader(CONTACT_LOADER_ID);
    }

    /**
     * No cursor or adapter is kept after onLoadFinished, so a reset has nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void setNumberView(CustomView numberView) {
        this.numberView = numberView;
    }

    public void showPermissionDenied() {
        if(context != null)
            ToastHelper.showToast(context, context.getString(R.string.ContactsPermissionFailed));
    }

    public void pickContact(Fragment targetFragment, boolean alertOnFailure) {
        // Nothing happens when the fragment or its getActivity() result is null.
        if(targetFragment == null || targetFragment.getActivity() == null) return;
        // With permission, the picker is limited to phone-number entries. Without it, permission
        // is requested only when alertOnFailure is true; otherwise the call does nothing.
        if(PermissionUtils.hasContactsPermission(targetFragment.getContext())) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            targetFragment.startActivityForResult(intent, requestCode);
        } else if(alertOnFailure) {
            PermissionUtils.requestContactsPermission(targetFragment.getActivity());
        }
    }

    public void loadContactUri(String contactUri) {
        // With no LoaderManager, the URI is dropped and no load starts.
        if(loaderManager == null) return;
        Bundle bun = new Bundle();
        // The key must match the "contactUri" that onCreateLoader reads back.
        bun.putString("contactUri", contactUri);
        // restartLoader discards any earlier load with the same id, so the newest URI wins even if
        // a previous query is still running.
        loaderManager.restartLoader(CONTACT_LOADER_ID, bun, this);
    }
}
