/*
 * String codes that sort print failures into kinds, from general errors to missing templates.
 */
package kd.bos.print.core.exception;

public interface PrintExCode {
   String PRINT_ERROR = "-1";
   String DESIGN_TPL_ERROR = "0";
   String GRID_RUN_ERROR = "1";
   String PAGE_OVER_LIMIT = "2";
   String PLUGIN_OP_ERROR = "3";
   String TPL_NOT_EXIST = "4";
   String TPL_PRINTR_SERIVCE = "5";
}
