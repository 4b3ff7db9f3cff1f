/*
 * Unchecked exception that carries only a message.
 */
package kd.bos.print.core.exception;

public class FieldIllegalException extends RuntimeException
{

  public FieldIllegalException(String message)
  {
    super(message);
  }
}
