/*
 * Builds one URL-encoded click query from the target url and several fields. Referrer id,
 * environment and app key come from the promoter cache store; the rest are the device id, a system
 * info string, an empty extra field, fixed version 1.0 and a signature of the url. All values are
 * captured at construction. buildUrl encodes the joined string in one pass, so its & and =
 * separators are percent-encoded too.
 */
package com.taobao.newxp.common.tracking.model;

import android.content.Context;

import com.taobao.munion.base.device.DeviceInfo;
import com.taobao.newxp.cache.PromoterLoader;
import com.taobao.newxp.common.util.UrlSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ClickUrlBuilder
{
  private String url;
  /**
   * Read from the cache store once per builder, so later changes to the store do not show in this
   * builder.
   */
  private String refPid = PromoterLoader.getCacheStore().getRefPid();
  private String environment = PromoterLoader.getCacheStore().getEnvironment();
  private String appKey = PromoterLoader.getCacheStore().getAppKey();
  private String deviceId;
  private String signature;
  private String extra = "";
  private String channel;

  private ClickUrlBuilder(Context context, String url)
  {
    Context applicationContext = context.getApplicationContext();
    this.deviceId = DeviceInfo.getDeviceId(applicationContext);
    this.channel = DeviceInfo.getSystemInfo(applicationContext.getApplicationContext());
    this.url = url;
    this.signature = UrlSigner.sign(url);
  }

  public static ClickUrlBuilder create(Context context, String url)
  {
    return new ClickUrlBuilder(context, url);
  }

  public final String buildUrl()
    throws UnsupportedEncodingException
  {
    return URLEncoder.encode("url=" + this.url + "&" + "refpid=" + this.refPid + "&" + "e=" + this.environment + "&" + "a=" + this.appKey + "&" + "i=" + this.deviceId + "&" + "f=" + this.extra + "&" + "u=" + this.channel + "&" + "v=1.0" + "&" + "s=" + this.signature, "UTF-8");
  }
}
