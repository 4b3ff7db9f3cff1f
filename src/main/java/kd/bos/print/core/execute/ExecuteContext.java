/*
 * Mutable state passed along while widgets are executed onto an output page. It holds the
 * container size, height-adjustment settings, the owning page, the tree path of the parent already
 * written, and a pagination flag. It also holds a lazily created map of extra properties and an
 * optional data helper bound to one data-source name. Contexts can share that helper through
 * passContextDataHelper, and getDataHelper hands it out only for a matching data source.
 */
package kd.bos.print.core.execute;

import javax.swing.tree.TreePath;

import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.reportone.r1.print.engine.IWidgetExecuteHelper;
import kd.bos.print.core.model.widget.ExtPropertyMap;
import kd.bos.print.core.model.widget.PWPage;

public class ExecuteContext {
   private int containerWidth;
   private int containerHeight;
   private int maxHeightToAdjust;
   private boolean isAdjustHeightField;
   private PWPage outputPage;
   private TreePath outputedParent;
   private boolean isChildrenPaginatingField;
   private ExtPropertyMap extProperties;
   private ContextDataHelper contextDataHelper;

   public ExecuteContext() {
   }

   public void setContainerWidth(int cw) {
      this.containerWidth = cw;
   }

   public int getContainerWidth() {
      return this.containerWidth;
   }

   public void setContainerHeight(int ch) {
      this.containerHeight = ch;
   }

   public int getContainerHeight() {
      return this.containerHeight;
   }

   public void setAdjustHeight(boolean is) {
      this.isAdjustHeightField = is;
   }

   public boolean isAdjustHeight() {
      return this.isAdjustHeightField;
   }

   public void setMaxHeightToAdjust(int maxHeight) {
      this.maxHeightToAdjust = maxHeight;
   }

   public int getMaxHeightToAdjust() {
      return this.maxHeightToAdjust;
   }

   public void setOwner(PWPage page) {
      this.outputPage = page;
   }

   public PWPage getOwner() {
      return this.outputPage;
   }

   public void setChildrenPaginating(boolean is) {
      this.isChildrenPaginatingField = is;
   }

   public boolean isChildrenPaginating() {
      return this.isChildrenPaginatingField;
   }

   /**
    * Created on first use, so putExt and getExt never see a null map.
    */
   public ExtPropertyMap getExtProps() {
      if (this.extProperties == null) {
         this.extProperties = new ExtPropertyMap();
      }

      return this.extProperties;
   }

   public void putExt(String key, Object value) {
      this.getExtProps().put(key, value);
   }

   public Object getExt(String key) {
      return this.getExtProps().get(key);
   }

   /**
    * A null helper clears the binding whatever ds is given; otherwise the helper is stored
    * together with ds.
    */
   public void setContextDataHelper(IWidgetExecuteHelper.IDataHelper dataHelper, String ds) {
      if (dataHelper == null) {
         this.contextDataHelper = null;
      } else {
         this.contextDataHelper = new ContextDataHelper(ds, dataHelper);
      }

   }

   /**
    * Copies the reference, so both contexts then hold the same helper holder, or both hold null.
    */
   public void passContextDataHelper(ExecuteContext anotherContext) {
      this.contextDataHelper = anotherContext.contextDataHelper;
   }

   /**
    * Returns the helper when ds is null or matches the stored name, and null otherwise. With the
    * helper stored under "main", "main" or null returns it, while "sub" returns null.
    */
   public IWidgetExecuteHelper.IDataHelper getDataHelper(String ds) {
      return this.contextDataHelper != null && (ds == null || StringUtil.equals(ds, this.contextDataHelper.getDs()))
            ? this.contextDataHelper.getDataHelper()
            : null;
   }

   public void setOutputedParent(TreePath parent) {
      this.outputedParent = parent;
   }

   public TreePath getOutputedParent() {
      return this.outputedParent;
   }

   /**
    * Pairs a data helper with the data-source name it was registered for.
    */
   private static class ContextDataHelper {
      private IWidgetExecuteHelper.IDataHelper dataHelper;
      private String dataSource;

      public ContextDataHelper(String ds, IWidgetExecuteHelper.IDataHelper helper) {
         this.dataSource = ds;
         this.dataHelper = helper;
      }

      public String getDs() {
         return this.dataSource;
      }

      public IWidgetExecuteHelper.IDataHelper getDataHelper() {
         return this.dataHelper;
      }
   }
}
