/*
 * Records the reply to a post request: a code, a message, an id, the post as a Master and the
 * author's level info. All fields can be set, but only the id can be read back here.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.LevelInfo;
import com.evlarix.bsbdj.entity.Master;

public class PostResult
  implements ApiEntity
{
  private int code;
  private String message;
  private String id;
  private Master post;
  private LevelInfo author;
  
  public void setCode(int code)
  {
    this.code = code;
  }
  
  public void setMessage(String message)
  {
    this.message = message;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setPost(Master post)
  {
    this.post = post;
  }
  
  public void setAuthor(LevelInfo author)
  {
    this.author = author;
  }
}
