/*
 * The host's part (Robolectric's Toast): Android's Toast.makeText takes a null text, as ToastWrapper
 * gives it (the text is set before the toast shows); Robolectric's ShadowToast fails on it. This shadow
 * gives it an empty text instead. robolectric.properties registers it.
 */
package com.oppo.gestureguide;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class NullTextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
