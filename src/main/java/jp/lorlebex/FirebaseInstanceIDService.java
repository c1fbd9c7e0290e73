/*
 * Gives the library base class a log tag and a token handler that does nothing.
 */
package jp.lorlebex;

public class FirebaseInstanceIDService extends jp.co.qualavel.lib.FirebaseInstanceIDService {
    @Override
    protected String getLogTag() { return "FirebaseIIDService"; }
    @Override
    protected void sendRegistrationToServer(String token) {}
}
