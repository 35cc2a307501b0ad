/*
 * Describes one article or book entry through setters: author, description, page counts,
 * publisher, cover, tags and link, plus an order id and service name. Author, description,
 * publisher and cover are stored as given and go through ChineseConverter.convert only when read
 * through their getEncoded getters, so every such read converts again. Tags are converted once,
 * when they are set. Being Serializable, a whole entry can be handed between components.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.utils.strings.ChineseConverter;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleInfo
  implements ApiEntity, Serializable
{
  private String id;
  private String title;
  private String author;
  private String authorUrl;
  private String description;
  private int pages;
  private int totalPages;
  private String source;
  private String publisher;
  private int count;
  private String cover;
  private int status;
  private int level;
  /**
   * Starts empty, so getTags returns a list even before setTags is called; setTags replaces this
   * list rather than adding to it.
   */
  private ArrayList<String> tags = new ArrayList();
  private String link;
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public String getEncodedAuthor()
  {
    return ChineseConverter.convert(this.author);
  }
  
  public void setAuthor(String author)
  {
    this.author = author;
  }
  
  public String getAuthorUrl()
  {
    return this.authorUrl;
  }
  
  public void setAuthorUrl(String authorUrl)
  {
    this.authorUrl = authorUrl;
  }
  
  public String getEncodedDescription()
  {
    return ChineseConverter.convert(this.description);
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  public int getPages()
  {
    return this.pages;
  }
  
  public void setPages(int pages)
  {
    this.pages = pages;
  }
  
  public int getTotalPages()
  {
    return this.totalPages;
  }
  
  public void setTotalPages(int totalPages)
  {
    this.totalPages = totalPages;
  }
  
  public void setSource(String source)
  {
    this.source = source;
  }
  
  public String getEncodedPublisher()
  {
    return ChineseConverter.convert(this.publisher);
  }
  
  public void setPublisher(String publisher)
  {
    this.publisher = publisher;
  }
  
  public int getCount()
  {
    return this.count;
  }
  
  public void setCount(int count)
  {
    this.count = count;
  }
  
  public String getEncodedCover()
  {
    return ChineseConverter.convert(this.cover);
  }
  
  public void setCover(String cover)
  {
    this.cover = cover;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public void setLevel(int level)
  {
    this.level = level;
  }
  
  /**
   * Returns the stored list itself, so a caller's changes alter this object's tags.
   */
  public ArrayList<String> getTags()
  {
    return this.tags;
  }
  
  // Stores a converted copy of every tag
  public void setTags(ArrayList<String> tags)
  {
    // A new list is built instead of refilling the old one, so a list returned earlier by getTags
    // keeps its old contents. The argument must not be null, or size() throws
    // NullPointerException. For example, two given tags give a new two-element list holding their
    // converted values in the same order.
    this.tags = new ArrayList();
    for (int i = 0; i < tags.size(); i++) {
      this.tags.add(ChineseConverter.convert(tags.get(i)));
    }
  }
  
  public String getLink()
  {
    return this.link;
  }
  
  public void setLink(String link)
  {
    this.link = link;
  }
  
  /**
   * The order of an asking service (a consultation in progress) and the service's name, which
   * the chat's order list shows.
   */
  private String orderId;
  private String serverName;
  
  public String getOrderId()
  {
    return this.orderId;
  }
  
  public void setOrderId(String orderId)
  {
    this.orderId = orderId;
  }
  
  public String getServerName()
  {
    return this.serverName;
  }
  
  /** The service name ("ser_name"). */
  public void setSerName(String serverName)
  {
    this.serverName = serverName;
  }
}
