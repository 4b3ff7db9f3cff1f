// Stand-in for the platform's kd.bos.url.UrlService: URLs based on the system property domain.contextUrl (default "").
package kd.bos.url;

public class UrlService {
    public static String getDomainContextUrl() {
        return System.getProperty("domain.contextUrl", "");
    }

    /** Found by reflection (RichTextUtil): the full download URL of an image path. */
    public static String getDownloadImageFullUrl(String path) {
        return getDomainContextUrl() + (path == null ? "" : path);
    }
}
