/*
 * Groups pingback event values by event key. Each non-blank key maps to a UrlGroup that keeps
 * distinct trimmed values, and events with a null or blank key are dropped.
 */
package com.taobao.newxp.common.tracking.model;

import java.util.HashMap;

public final class PageEventStore
  implements Resettable
{
  private HashMap groups = new HashMap(7);

  @Override
  public final void reset()
  {
    this.groups.clear();
  }

  public final void addEvent(PingbackEvent event)
  {
    if (event != null)
    {
      String key = event.eventKey;
      if ((key != null) && (key.trim().length() > 0))
      {
        UrlGroup group = (UrlGroup)this.groups.get(key);
        if (group != null)
        {
          // For a known key the value is appended through UrlGroup.addUrl, which ignores blanks
          // and duplicates.
          group.addUrl(event.eventValue);
        }
        else
        {
          UrlGroup newGroup = new UrlGroup(key);
          newGroup.addUrl(event.eventValue);
          this.groups.put(key, newGroup);
        }
      }
    }
  }

  public final HashMap getGroups()
  {
    // Returns the live map, so callers see later additions and reset clears it under them.
    return this.groups;
  }
}
