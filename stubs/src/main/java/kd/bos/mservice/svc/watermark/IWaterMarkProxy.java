// Stand-in for the platform's kd.bos.mservice.svc.watermark.IWaterMarkProxy: the watermark service (see ServiceFactory).
package kd.bos.mservice.svc.watermark;

import kd.bos.form.watermark.WaterMark;

public interface IWaterMarkProxy {
    /** The watermark set up for a form, or null for none. */
    WaterMark loadFromCache(String formId);
}
