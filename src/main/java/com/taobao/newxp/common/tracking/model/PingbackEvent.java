/*
 * Holds one event's type, key and value for PageEventStore, which groups events by key. The value
 * defaults to empty, which UrlGroup ignores.
 */
package com.taobao.newxp.common.tracking.model;

public final class PingbackEvent
{
  String eventKey;
  String eventValue = "";
  int count = 0;
  String eventType;

  public PingbackEvent(String eventType)
  {
    this.eventType = eventType;
  }

  public final void setEventKey(String eventKey)
  {
    this.eventKey = eventKey;
  }

  public final void setEventValue(String eventValue)
  {
    this.eventValue = eventValue;
  }
}
