/*
 * Groups queued records into batches that share a URL and a user agent, so each batch can be sent
 * as one JSON array and then removed. convertToContainer walks the records in the order given. It
 * starts a new batch when the URL or user agent changes or when the current batch reaches limit.
 * getJson, getUrl and getUserAgent describe a batch, and delete removes its rows.
 */
package com.qualefen.tap.sdk.android.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineQueueContainer {
  private List<OfflineQueue> queue;
  
  public OfflineQueueContainer() {
    this.queue = new ArrayList<OfflineQueue>();
  }
  
  /**
   * Only neighbouring records are grouped. With limit 2, records A, A, A, B, A give the batches
   * [A, A], [A], [B], [A].
   */
  public static List<OfflineQueueContainer> convertToContainer(List<OfflineQueue> list, int limit) {
    Iterator<OfflineQueue> iter = list.iterator();
    List<OfflineQueueContainer> lists = new ArrayList<OfflineQueueContainer>();
    String old_url = null;
    String old_user_agent = null;
    OfflineQueueContainer queueContainer = new OfflineQueueContainer();
    while(iter.hasNext()){
      OfflineQueue queue = iter.next();
      if(((old_url != null && old_user_agent != null) &&
          (old_url.equals(queue.getUrl()) == false || old_user_agent.equals(queue.getUserAgent()) == false))
          || queueContainer.size() >= limit){
        lists.add(queueContainer);
        queueContainer = new OfflineQueueContainer();
      }
      old_url = queue.getUrl();
      old_user_agent = queue.getUserAgent();
      queueContainer.add(queue);
    }
    if(queueContainer.hasQueue()){
      lists.add(queueContainer);
    }
    return lists;
  }
  
  /**
   * A record whose URL or user agent differs from the first one held is dropped without notice,
   * which keeps every batch uniform.
   */
  public void add(OfflineQueue queue) {
    if(this.hasQueue()){
      if(this.queue.get(0).getUrl().equals(queue.getUrl()) == false
          || this.queue.get(0).getUserAgent().equals(queue.getUserAgent()) == false){
        return;
      }
    }
    this.queue.add(queue);
  }
  
  /**
   * Each record is deleted in its own transaction.
   */
  public void delete(DatabaseHelper dbHelper){
    for(OfflineQueue q : this.queue){
      q.delete(dbHelper);
    }
  }
  
  public String getJson() {
    if(this.hasQueue() == false){
      return "[]";
    }
    StringBuffer buf = new StringBuffer();
    for(OfflineQueue q : this.queue){
      buf.append(q.getJson());
      buf.append(",");
    }
    // Removes the trailing comma, so the two bodies {"a":1} and {"b":2} give [{"a":1},{"b":2}].
    buf.delete(buf.length()-1, buf.length());
    return "[" + buf.toString() + "]";
  }

  public String getUrl() {
    if(this.hasQueue() == false){
      return null;
    }
    return this.queue.get(0).getUrl();
  }

  public String getUserAgent() {
    if(this.hasQueue() == false){
      return null;
    }
    return this.queue.get(0).getUserAgent();
  }
  
  public boolean hasQueue(){
    return this.size() > 0;
  }
  
  public int size(){
    return this.queue.size();
  }
}
