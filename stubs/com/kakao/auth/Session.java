// Stand-in for the Kakao SDK login session (com.kakao.auth.Session; sign-in is not rebuilt here).
// AtvMore's Kakao branch of onActivityResult (dead: nothing sets ResultSource.kakao) only asks for
// the current session; there is no Kakao account, so this session holds nothing.
package com.kakao.auth;

public class Session {
    private static final Session current = new Session();

    public static Session getCurrentSession() {
        return current;
    }
}
