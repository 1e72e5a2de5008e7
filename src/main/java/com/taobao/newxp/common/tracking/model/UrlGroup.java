/*
 * Collects distinct, trimmed, non-blank URLs under one key; hitCount starts at 0 and nothing here
 * changes it.
 */
package com.taobao.newxp.common.tracking.model;

import java.util.ArrayList;

public final class UrlGroup
{
  String key;
  int hitCount = 0;
  public ArrayList urls;

  public UrlGroup(String key)
  {
    this.key = key;
    this.urls = new ArrayList();
  }

  public final void addUrl(String url)
  {
    // The duplicate check uses the trimmed form, so " a " and "a" are stored once.
    if ((url != null) && (url.trim().length() > 0) && (!this.urls.contains(url.trim())))
      this.urls.add(url.trim());
  }
}
