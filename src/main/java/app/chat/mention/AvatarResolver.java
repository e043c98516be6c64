/*
 * Maps a user name to a drawable resource id for a letter avatar. The name is trimmed, its digits
 * are stripped, and the first remaining character, lowercased, selects one of 26 drawables for a
 * to z, with profile_a as the fallback. getInstance must be called before getAvatarResource,
 * because it stores the Context that getAvatarResource reads when the name is empty.
 */
package app.chat.mention;

import android.content.Context;

import com.caltebex.android.R;

import app.util.StringUtils;

public class AvatarResolver {
    private static AvatarResolver instance = new AvatarResolver();
    /**
     * Overwritten on every getInstance call, so the most recent caller's Context is the one used
     * for the fallback name lookup.
     */
    private static Context appContext;

    /**
     * @param context Context
     * @return AvatarResolver
     */
    public static AvatarResolver getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new AvatarResolver();
        }
        return instance;
    }

    /**
     * @param userName String
     * @return int
     */
    public int getAvatarResource(String userName) {
        // Null, empty or whitespace-only names fall back to the localized default user string. The
        // check after the else catches names that only become empty once trimmed.
        if (StringUtils.isEmptyOrNull(userName)) {
            userName = appContext.getString(R.string.messagebox_user);
        } else {
            userName = userName.trim();
        }
        if (userName.isEmpty()) {
            userName = appContext.getString(R.string.messagebox_user);
        }
        // Digits are removed before the letter is picked. For example, " 42bob" trims to "42bob",
        // becomes "bob" and selects R.drawable.b; " 7 Zed" becomes " Zed", trims to "Zed" and
        // selects R.drawable.z.
        String letterWoNum = userName.replaceAll("[0-9]", "").trim();
        // A name made only of digits, such as "123", leaves nothing here and falls back to "a",
        // which gives profile_a.
        if (letterWoNum.isEmpty()) {
            letterWoNum = "a";//you cannot find, so show a
        }

        String initialLetter = String.valueOf(letterWoNum.charAt(0));
        initialLetter = initialLetter.toLowerCase();
        int resId;
        // Only the Latin letters a to z have their own drawables. Any other first character, such
        // as "_" or a non-Latin letter, reaches default and gets profile_a.
        switch (initialLetter) {
            case "a":
                resId = R.drawable.profile_a;
                break;
            case "b":
                resId = R.drawable.b;
                break;
            case "c":
                resId = R.drawable.profile_c;
                break;
            case "d":
                resId = R.drawable.d;
                break;
            case "e":
                resId = R.drawable.e;
                break;
            case "f":
                resId = R.drawable.f;
                break;
            case "g":
                resId = R.drawable.g;
                break;
            case "h":
                resId = R.drawable.profile_h;
                break;
            case "i":
                resId = R.drawable.i;
                break;
            case "j":
                resId = R.drawable.j;
                break;
            case "k":
                resId = R.drawable.k;
                break;
            case "l":
                resId = R.drawable.profile_l;
                break;
            case "m":
                resId = R.drawable.profile_m;
                break;
            case "n":
                resId = R.drawable.n;
                break;
            case "o":
                resId = R.drawable.o;
                break;
            case "p":
                resId = R.drawable.p;
                break;
            case "q":
                resId = R.drawable.q;
                break;
            case "r":
                resId = R.drawable.r;
                break;
            case "s":
                resId = R.drawable.profile_s;
                break;
            case "t":
                resId = R.drawable.t;
                break;
            case "u":
                resId = R.drawable.u;
                break;
            case "v":
                resId = R.drawable.v;
                break;
            case "w":
                resId = R.drawable.w;
                break;
            case "x":
                resId = R.drawable.x;
                break;
            case "y":
                resId = R.drawable.y;
                break;
            case "z":
                resId = R.drawable.z;
                break;
            default:
                resId = R.drawable.profile_a;
                break;
        }
        return resId;
    }
}
