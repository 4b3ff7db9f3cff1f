// Stand-in for the platform's kd.bos.service.ServiceFactory: a class-to-instance registry.
// The licence service always refuses (temporary licence); the default watermark service gives no watermark.
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import kd.bos.license.api.ILicenseService;
import kd.bos.mservice.svc.watermark.IWaterMarkProxy;

public class ServiceFactory {
    private static final ILicenseService REFUSING_LICENSE = () -> "TEMP";
    private static final IWaterMarkProxy NO_WATERMARK = formId -> null;
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == ILicenseService.class) {
            return (T) REFUSING_LICENSE;
        }
        Object service = SERVICES.get(type);
        if (service == null && type == IWaterMarkProxy.class) {
            service = NO_WATERMARK;
        }
        return (T) service;
    }

    /** Registers a host service. The licence service cannot be replaced. */
    public static <T> void register(Class<T> type, T service) {
        if (type == ILicenseService.class) {
            throw new IllegalArgumentException("The licence service cannot be replaced");
        }
        if (service == null) {
            SERVICES.remove(type);
        } else {
            SERVICES.put(type, service);
        }
    }
}
