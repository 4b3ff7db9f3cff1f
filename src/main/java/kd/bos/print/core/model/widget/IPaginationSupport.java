package kd.bos.print.core.model.widget;

/**
 * 支持分页
 * 
 *
 */
@FunctionalInterface
public interface IPaginationSupport {

	/**
	 * 是否输出完成，表示拆分输出的数据已经输出完成
	 * 
	 * @return true/false
	 */
	boolean isOutputEnd();

	/**
	 * 分页的上下文，包含相关分页的信息，比如是否/是否需要重生
	 *
	 */
	public interface IPaginationContext {

		/**
		 * 重置上下文信息，到起始输出状态
		 */
		void resetState();

		/**
		 * 复活，此状态表示，需要重新输出
		 */
		void relive();

		/**
		 * 置为死亡状态，表示此元素不可输出了
		 */
		void dead();

		/**
		 * 是否处于死亡状态
		 * 
		 * @return
		 */
		boolean isDead();

		/**
		 * 是否处于重生状态，表示需要拆分
		 * 
		 * @return
		 */
		boolean isRequestRelive();
	}
}
