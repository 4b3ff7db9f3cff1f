// Stand-in for the platform's kd.bos.session.EncreptSessionUtils: no session to append here, the URL is returned as is.
package kd.bos.session;

public class EncreptSessionUtils {
    public static String encryptSession(String url) {
        return url;
    }
}
