/*
 * Holds one instance of each print service and hands it out to the rest of the print code. Each
 * overloaded register call picks its field by the argument's static type and replaces any earlier
 * registration, and the matching getter returns null until that call has happened, so registration
 * has to precede any use. An object implementing two of these interfaces must be cast to one of
 * them before register, or the call is ambiguous and does not compile.
 */
package kd.bos.print.core.service;

import kd.bos.print.core.data.IPrintDataProvider;

/**
 * 打印服务代理和注册中心
 *
 */
public class PrintServiceProxy {
    private IFontService fontService;
    private IUserService userService;
    private IAttachmentService attachmentService;
    private IPrintDataProvider dataProvider;
    private IFormulaService formulaService;
    private ISensitiveService sensitiveService;
    private ICacheService cacheService;
    private I18nService i18nService;
    private IClientService clientService;

    public PrintServiceProxy() {
    }

    public void register(IFontService fontService) {
        this.fontService = fontService;
    }

    public void register(IAttachmentService attachmentService) {
        this.attachmentService = attachmentService;
    }

    public void register(IUserService userService) {
        this.userService = userService;
    }

    public void register(IPrintDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void register(IFormulaService formulaService) {
        this.formulaService = formulaService;
    }

    public void register(ISensitiveService sensitiveService) {
        this.sensitiveService = sensitiveService;
    }

    public void register(ICacheService cacheService) {
        this.cacheService = cacheService;
    }

    public void register(I18nService i18nService) {
        this.i18nService = i18nService;
    }

    public void register(IClientService clientService) {
        this.clientService = clientService;
    }

    public IFontService getFontService() {
        return fontService;
    }

    public IUserService getUserService() {
        return userService;
    }

    /**
     * The registered IPrintDataProvider is exposed under the name getDataService.
     */
    public IPrintDataProvider getDataService() {
        return dataProvider;
    }

    public IFormulaService getFormulaService() {
        return formulaService;
    }

    public IAttachmentService getAttachmentService() {
        return attachmentService;
    }

    public ISensitiveService getSensitiveService() {
        return sensitiveService;
    }

    public ICacheService getCacheService() {
        return cacheService;
    }

    public I18nService getI18nService() {
        return i18nService;
    }

    public IClientService getClientService() {
        return clientService;
    }
}
