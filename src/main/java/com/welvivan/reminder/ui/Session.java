/*
 * Reports whether the private "profile" preferences hold "signed" as true; a missing value means
 * the user is not signed in.
 */
package com.welvivan.reminder.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Session {

    public static boolean isSignedIn(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("profile", Context.MODE_PRIVATE);
        return preferences.getBoolean("signed", false);
    }
}
