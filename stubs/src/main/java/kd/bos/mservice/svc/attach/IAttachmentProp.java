// Stand-in for the platform's kd.bos.mservice.svc.attach.IAttachmentProp: marks attachment field properties.
package kd.bos.mservice.svc.attach;

public interface IAttachmentProp {
}
