/*
 * Flag for repeating a row on every page, implemented by normal and group rows.
 */
package kd.bos.print.core.model.designer.grid.datagrid;

public interface IDisplayEveryPage {
    boolean isDisplayEveryPage();

    void setDisplayEveryPage(boolean isDisplayEveryPage);
}
