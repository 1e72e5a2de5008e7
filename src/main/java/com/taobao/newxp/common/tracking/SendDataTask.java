/*
 * Runnable that sends one GET request to a fixed URL and logs any failure instead of letting it
 * escape run(). The response is not read; only the send matters.
 */
package com.taobao.newxp.common.tracking;

import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

final class SendDataTask
  implements Runnable
{
  private String url;
  final StatisticsService service;

  public SendDataTask(StatisticsService service, String url)
  {
    this.service = service;

    this.url = url;
  }

  @Override
  public final void run()
  {
    try
    {
      HttpClient client = new DefaultHttpClient();
      BasicHttpContext httpContext = new BasicHttpContext();
      HttpGet request = new HttpGet(this.url);
      // The Referer header carries the host app's package name, read from the service's context,
      // rather than a web page.
      request.setHeader("Referer", this.service.context.getPackageName());
      client.execute(request, httpContext);
      client.getConnectionManager().shutdown();
      return;
    }
    catch (ClientProtocolException e)
    {
      Log.e(StatisticsService.logTag, "Failed on sending user datas, error code is: " + e.toString());
      return;
    }
    catch (IOException e)
    {
      Log.e(StatisticsService.logTag, "Failed on sending user datas, error code is: " + e.toString());
      return;
    }
    catch (Exception e)
    {
      Log.e(StatisticsService.logTag, "Failed on sending user datas, error code is: " + e.toString());
    }
  }
}
