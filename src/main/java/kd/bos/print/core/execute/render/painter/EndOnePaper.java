/*
 * Singleton marker placed in the paper queue to close the current output file. The private
 * constructor keeps one instance, so consumers can test for it by identity against getInstance.
 */
package kd.bos.print.core.execute.render.painter;

/**
 * 标记：当前文件结束，之后的纸张写入新文件
 */
public final class EndOnePaper extends APaperPainter<Object> {
	private static final EndOnePaper INSTANCE = new EndOnePaper();

	private EndOnePaper() {
	}

	public static EndOnePaper getInstance() {
		return INSTANCE;
	}
}
