/* Stand-in for Google Play services' GoogleSignInOptions (not served by Maven): only the members this project calls. */
package com.google.android.gms.auth.api.signin;

/**
 * Keeps only a games flag and an email flag; unlike Play services, its Builder offers no request
 * but requestEmail.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(true, false);

    private final boolean games;
    private final boolean email;

    private GoogleSignInOptions(boolean games, boolean email) {
        this.games = games;
        this.email = email;
    }

    boolean isGames() {
        return games;
    }

    boolean isEmailRequested() {
        return email;
    }

    public static final class Builder {
        private final boolean games;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            games = options.games;
            email = options.email;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(games, email);
        }
    }
}
