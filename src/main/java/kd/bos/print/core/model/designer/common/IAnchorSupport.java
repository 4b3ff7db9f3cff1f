/*
 * Contract for an element's hyperlink settings: an anchor flag, a fixed link URL, and an optional
 * link field, data source and data source type from which a link value can be read instead.
 */
package kd.bos.print.core.model.designer.common;

/**
 * 超链接属性(注意getLinkFiled与setLinkField拼写不同)
 */
public interface IAnchorSupport {
	boolean isAnchor();

	void setAnchor(boolean anchor);

	String getLinkUrl();

	void setLinkUrl(String linkUrl);

	String getLinkFiled();

	void setLinkField(String linkField);

	String getLinkDs();

	void setLinkDs(String linkDs);

	String getLinkDsType();

	void setLinkDsType(String linkDsType);
}
