// Stand-in for the platform's kd.bos.context.RequestContext: the current request's tenant and client settings, per thread.
package kd.bos.context;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<RequestContext>() {
        @Override
        protected RequestContext initialValue() {
            return new RequestContext();
        }
    };

    private String tenantId = "default";
    private String clientImageServer;

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void set(RequestContext ctx) {
        CURRENT.set(ctx == null ? new RequestContext() : ctx);
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getClientImageServer() {
        return clientImageServer;
    }

    public void setClientImageServer(String clientImageServer) {
        this.clientImageServer = clientImageServer;
    }
}
