/*
 * Hides the soft keyboard for the window that holds the given view.
 */
package ralnevo.tool;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {
    
    public static void hideSoftKeyboard(View pEditText, Context pContext){
        InputMethodManager inputMethodManager=(InputMethodManager)  pContext.getSystemService( Context.INPUT_METHOD_SERVICE);
        // If the service lookup yields null, nothing is hidden.
        if(inputMethodManager!= null){
            // Flags 0 requests a plain hide with no extra conditions.
            inputMethodManager.hideSoftInputFromWindow(pEditText.getWindowToken(), 0);
        }
    }
}
