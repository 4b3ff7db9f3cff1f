/*
 * Unchecked print exception that carries a string code together with a cause or message. The
 * numeric errorCode stays 0 unless the four-argument constructor sets it.
 */
package kd.bos.print.core.exception;

public class PrintException extends RuntimeException {
   private String code;
   private int errorCode;

   public PrintException(String code, Exception e) {
      super(e);
      this.code = code;
   }

   public PrintException(String code, Throwable throwable) {
      super(throwable);
      this.code = code;
   }

   public PrintException(String code, String message) {
      super(message);
      this.code = code;
   }

   public PrintException(String code, String message, int errorCode) {
      super(message);
      this.code = code;
      this.errorCode = errorCode;
   }

   public int getErrorCode() {
      return this.errorCode;
   }

   public String getCode() {
      return this.code;
   }
}
