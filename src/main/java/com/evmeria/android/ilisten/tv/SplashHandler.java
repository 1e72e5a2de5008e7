/*
 * Any message, whatever it holds, opens MainActivity and finishes the splash activity, so Back
 * does not return to it.
 */
package com.evmeria.android.ilisten.tv;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler
{

    final SplashActivity splashactivity;

    SplashHandler(SplashActivity activity)
    {
        splashactivity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        Intent intent = new Intent(splashactivity, MainActivity.class);
        splashactivity.startActivity(intent);
        splashactivity.finish();
    }
}
