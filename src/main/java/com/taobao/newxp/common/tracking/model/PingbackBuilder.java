/*
 * Builds a URL-encoded pingback query from a ViewState snapshot and the current touch statistics.
 * The constructor copies the session ids and view geometry once. buildQuery reads slot 1 of
 * StatisticsManager for touch counts and sets the shared session start time on action 1. For any
 * other action it also appends a checksum, display data and motion counts.
 */
package com.taobao.newxp.common.tracking.model;

import com.taobao.newxp.common.SdkConfig;
import com.taobao.newxp.common.tracking.StatisticsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class PingbackBuilder
{
  public String psid;
  public String tabSid;
  private static int hostVersion = 1;
  private int viewOpacity;
  private int viewWidth;
  private int viewHeight;
  private float viewPosZ;
  private int moveCount;
  private int clickCount;
  private TouchCounter touchCounter;
  /**
   * Static, so it is shared by all builders; it stays 0 until a query for action 1 is built.
   */
  private static long sessionStartTime;

  private PingbackBuilder()
  {
    StatisticsManager.getInstance();
    ViewState state = StatisticsManager.getState();
    if (state != null)
    {
      this.psid = state.psid;
      this.tabSid = state.tabSid;
      this.viewOpacity = state.viewOpacity;
      this.viewWidth = state.viewWidth;
      this.viewHeight = state.viewHeight;
      this.viewPosZ = state.viewPosZ;
    }
  }

  public static PingbackBuilder create()
  {
    return new PingbackBuilder();
  }

  // Sums characters of tabSid, stepping by the touch move count, for a time-dependent number of rounds.
  private int checksum(long timestamp)
  {
    int sum = 0;
    if ((this.tabSid != null) && (this.tabSid.length() > 0) && (this.touchCounter != null))
    {
      long touchDuration = 0L;
      if (this.touchCounter.touchDuration > 0L)
        touchDuration = this.touchCounter.touchDuration;
      int step = 0;
      if (this.touchCounter.touchMoveCount > 0)
        step = this.touchCounter.touchMoveCount;
      // Gives 0 to 8 rounds. Example: duration 5 and timestamp 1000 give 1005 % 9 = 6 rounds; with
      // step 2 and a tabSid of length 4, indexes 0,2,0,2,0,2 are summed.
      long rounds = (touchDuration + timestamp) % 9L;
      for (int index = 0; index < rounds; index++)
      {
        // With step 0 every round reads character 0.
        int charIndex = index * step % this.tabSid.length();
        if (this.tabSid.length() > charIndex)
          sum += this.tabSid.charAt(charIndex);
      }
    }
    return sum;
  }

  public final String buildQuery(int action)
    throws UnsupportedEncodingException
  {
    // Seconds since the epoch, used both as t= and as the checksum input.
    long now = System.currentTimeMillis() / 1000L;
    TouchStatistics touchStatistics = (TouchStatistics)StatisticsManager.getInstance().getHandler(1);
    this.touchCounter = touchStatistics.getTouchCounter();
    this.moveCount = touchStatistics.getMoveCount();
    this.clickCount = touchStatistics.getClickCount();
    // Action 1 starts a new session; pt= then carries this same second, and later actions reuse
    // it.
    if (action == 1)
    {
      sessionStartTime = System.currentTimeMillis() / 1000L;
    }
    StringBuilder builder = new StringBuilder();
    builder.append("v=").append("1.1").append("&");
    builder.append("pt=").append(sessionStartTime).append("&");
    builder.append("t=").append(now).append("&");
    builder.append("i=").append(this.tabSid).append("|").append(this.psid).append("&");
    builder.append("h=").append(hostVersion).append("&");
    builder.append("a=");
    // Codes are e for 1, c for 2 and t for 3; any other action leaves a= empty.
    String actionCode = "";
    switch (action)
    {
    case 1:
      actionCode = "e";
      break;
    case 2:
      actionCode = "c";
      break;
    case 3:
      actionCode = "t";
      break;
    default:
      break;
    }
    builder.append(actionCode).append("&");
    if (action != 1)
    {
      builder.append("s=").append(checksum(now)).append("&");
      // Flag is 0 when the settings report enabled and 1 otherwise.
      String flag = SdkConfig.getInstance().getSettings().isEnabled() ? "0" : "1";
      builder.append("d=").append(this.viewOpacity + "," + this.viewPosZ + "," + this.viewWidth + "," + this.viewHeight + "," + flag).append("&");
      // The third value is moveCount plus the counter's touchCount.
      builder.append("m=").append(this.touchCounter.touchMoveCount + "," + this.moveCount + "," + (this.moveCount + this.touchCounter.touchCount) + "," + this.clickCount + "," + this.touchCounter.touchDuration).append("&");
    }
    // Drops the trailing & that each append leaves, then encodes the whole query, separators
    // included.
    return URLEncoder.encode(builder.toString().substring(0, -1 + builder.length()), "UTF-8");
  }
}
