// Stand-in for the platform's kd.bos.license.api.ILicenseService. The stand-in service always refuses (see ServiceFactory).
package kd.bos.license.api;

public interface ILicenseService {
    /** Non-blank means a temporary (restricted) licence. */
    String getLicenseType();
}
