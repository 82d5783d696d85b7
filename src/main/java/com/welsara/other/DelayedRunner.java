/*
 * Runs a Runnable about 16 ms later. It wraps the Runnable in a message with code 1000 and posts
 * it to a shared handler. The handler is bound to the looper of the thread that first loads this
 * class. It runs the object of any code-1000 message and ignores other codes.
 */
package com.welsara.other;

import android.os.Handler;
import android.os.Message;

public class DelayedRunner
{
  private static final Handler handler = new RunnableDispatcher();

  private DelayedRunner()
  {
    throw new UnsupportedOperationException();
  }

  public static void postDelayed(Runnable r)
  {
    Message msg = new Message();
    msg.what = 1000;
    msg.obj = r;
    handler.sendMessageDelayed(msg, 16L);
  }

  private static class RunnableDispatcher extends Handler
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what) {
      case 1000:
        if (msg.obj != null)
          ((Runnable)msg.obj).run();
        break;
      }
    }
  }
}
