/*
 * Base fragment that stores the hosting activity in onCreate, both as a plain Context and cast to
 * ParentDGActivity, and gives subclasses shared helpers for hiding the soft keyboard, checking
 * connectivity and showing one reusable toast. contextDG and parentDGActivity stay null until
 * onCreate runs, so isDGNetworkAvailable and showDGToast must only be called after it. Subclasses
 * keep their inflated root view in returnViewDG.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.DataDGSavingPrefs;

import com.gg.screenrecorder.recordvideo.editor.vip.ParentDGActivity;

public class ParentDGFragment extends Fragment {
    public Context contextDG;
    public View returnViewDG;
    public boolean IS_REQUEST_IN_PROCESS = false;

    public ParentDGActivity parentDGActivity;
    public DataDGSavingPrefs dataDGSavingPrefs;
    /**
     * Holds the most recent toast so showDGToast can cancel it before showing the next one.
     */
    Toast toastDG;

    public LinearLayoutManager linearDGLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contextDG = getActivity();
        // Throws ClassCastException if this fragment is attached to an activity that is not a
        // ParentDGActivity.
        parentDGActivity = (ParentDGActivity) getActivity();
        dataDGSavingPrefs = new DataDGSavingPrefs();
    }


    /**
     * Static, so it works without a fragment instance. isDialog chooses whether focus is read from
     * the dialog or the activity, and dialog may be null only when isDialog is false. A focused
     * EditText that is attached to a window is closed directly through InputMethodManager. In
     * every other case the window's soft input mode is set to hidden.
     */
    public static void hideDGKeyboard(Activity activity, boolean isDialog, Dialog dialog) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View viewDG;
        if (isDialog) {
            viewDG = dialog.getCurrentFocus();
            //If no view currently has focus, just ask the window to keep the keyboard hidden
            if (viewDG == null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } else {
                // isAssignableFrom also accepts EditText subclasses. A null window token means the
                // view is not attached, so there is no window to pass to hideSoftInputFromWindow.
                if (viewDG != null && viewDG.getWindowToken() != null && EditText.class.isAssignableFrom(viewDG.getClass())) {
                    imm.hideSoftInputFromWindow(viewDG.getWindowToken(), 0);
                } else {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        } else {
            // Same decision as the dialog branch, but it reads the focused view and window from
            // the activity.
            viewDG = activity.getCurrentFocus();
            //If no view currently has focus, just ask the window to keep the keyboard hidden
            if (viewDG == null) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } else {
                if (viewDG != null && viewDG.getWindowToken() != null && EditText.class.isAssignableFrom(viewDG.getClass())) {
                    imm.hideSoftInputFromWindow(viewDG.getWindowToken(), 0);
                } else {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which gives false.
     * Otherwise the result is whether that network reports itself connected.
     */
    public boolean isDGNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.contextDG.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connectivityInfo = connectivityManager.getActiveNetworkInfo();
        return connectivityInfo != null && connectivityInfo.isConnected();
    }

    /**
     * Cancelling the previous toast keeps rapid calls from queueing, so only the newest message is
     * on screen. The gravity is applied with zero x and y offsets, and duration is passed
     * unchanged to Toast.makeText, for example Toast.LENGTH_SHORT.
     */
    public void showDGToast(String text, int duration, int gravity) {
        if (toastDG != null) {
            toastDG.cancel();
        }
        toastDG = Toast.makeText(contextDG, text, duration);
        toastDG.setGravity(gravity, 0, 0);
        toastDG.show();
    }
}
