package kd.bos.print.core.model;

public class PrtConfigModel {
	/**
	 * 编码规则
	 */
	public final static int ENCODE_DEFAULT = 0;  //默认编码
	public final static int ENCODE_GBK = 1;      //GBK编码 中文字符每个占两个字符串
	public final static int ENCODE_BIG5 = 2;     //BIG5繁体中文编码 中文字符每个占两个字符
}
