/*
 * Base for one page of output; it adds the output file name and index to the painter state, which
 * consumers use to group pages into files.
 */
package kd.bos.print.core.execute.render.painter;

/**
 * 纸张绘制器：一张纸（一页），记录所在文件
 */
public abstract class APaperPainter<T> extends BasePainter<T> {
	private String fileName;

	private int fileIndex;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public void setFileIndex(int fileIndex) {
		this.fileIndex = fileIndex;
	}

	/**
	 * Returns null when no paper info has been set.
	 */
	public String getTplName() {
		return paperInfo == null ? null : paperInfo.getTplName();
	}

	/**
	 * Defaults for subclasses: no template key and page index 0 unless overridden.
	 */
	public String getTplKey() {
		return null;
	}

	public int getPageIndex() {
		return 0;
	}
}
