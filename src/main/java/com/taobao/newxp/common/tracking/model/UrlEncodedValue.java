/*
 * Wraps one value and URL-encodes it as UTF-8 on demand.
 */
package com.taobao.newxp.common.tracking.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlEncodedValue
{
  String value;

  private UrlEncodedValue(String value)
  {
    this.value = value;
  }

  public static UrlEncodedValue of(String value)
  {
    return new UrlEncodedValue(value);
  }

  public final String encode()
    throws UnsupportedEncodingException
  {
    // Concatenating with "" turns a null value into the text null instead of throwing.
    return URLEncoder.encode("" + this.value, "UTF-8");
  }
}
