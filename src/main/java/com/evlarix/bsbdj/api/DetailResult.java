/*
 * Pairs a flag with an optional account and owner profile, both null until set; the one-argument
 * constructor fills only the account, leaving the owner null and the flag false.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.UserProfile;

public class DetailResult
  implements ApiEntity
{
  private boolean flag;
  private UserAccount info = null;
  private UserProfile owner = null;
  
  public DetailResult() {}
  
  public DetailResult(UserAccount info)
  {
    this.info = info;
  }
  
  public UserAccount getInfo()
  {
    return this.info;
  }
  
  public void setInfo(UserAccount info)
  {
    this.info = info;
  }
  
  public UserProfile getOwner()
  {
    return this.owner;
  }
  
  public void setOwner(UserProfile owner)
  {
    this.owner = owner;
  }
  
  public boolean isFlag()
  {
    return this.flag;
  }
  
  public void setFlag(boolean flag)
  {
    this.flag = flag;
  }
}
