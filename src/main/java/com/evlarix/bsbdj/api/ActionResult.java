/*
 * Holds a server action's outcome as a success flag, numeric code, message and detail; only the
 * success flag can be read back through this class.
 */
package com.evlarix.bsbdj.api;

public class ActionResult
  implements ApiEntity
{
  private boolean success;
  private int code;
  private String message;
  private String detail;
  
  public void setDetail(String detail)
  {
    this.detail = detail;
  }
  
  public void setCode(int code)
  {
    this.code = code;
  }
  
  public boolean isSuccess()
  {
    return this.success;
  }
  
  public void setSuccess(boolean success)
  {
    this.success = success;
  }
  
  public void setMessage(String message)
  {
    this.message = message;
  }
}
