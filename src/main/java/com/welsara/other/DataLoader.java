/*
 * Gathers callbacks that are waiting for a block of bytes and answers each one once. If the data
 * is already cached, request answers at once. Otherwise the callback is queued, and only the first
 * queued callback starts a RetryHandler by sending message 0. When deliverToCallbacks runs, every
 * queued callback receives the data and the queue is emptied. init stores the context and key only
 * once. It is ignored when an argument is null, when a key is already set, or when there is no
 * network.
 */
package com.welsara.other;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedList;

public class DataLoader
{
  public static boolean busy;
  private static DataLoader instance;
  private LinkedList<ResponseCallback> pendingCallbacks = new LinkedList();

  Context context = null;
  String appKey = null;
  /**
   * When non-null, request hands this to the caller at once and queues nothing.
   */
  byte[] cachedData = null;
  Handler handler = null;
  int retryCount = 0;

  private DataLoader()
  {
  }

  private void notifyCallbacks(byte[] data)
  {
    for (ResponseCallback callback : this.pendingCallbacks) {
      callback.onResponse(data);
    }
    this.pendingCallbacks.clear();
  }

  /**
   * Creates the single instance lazily. The second null check inside the lock stops two threads
   * that both saw null from each building an instance.
   */
  public static DataLoader getInstance()
  {
    if (instance == null)
      synchronized (DataLoader.class) {
        if (instance == null) {
          instance = new DataLoader();
        }
      }
    return instance;
  }

  final ResponseCallback createCallback()
  {
    return new ResponseCallbackImpl(this);
  }

  // Lets the response callback hand received data to all pending callbacks.
  static void deliverToCallbacks(DataLoader loader, byte[] data)
  {
    loader.notifyCallbacks(data);
  }

  public void init(Context context, String key)
  {
    if ((context == null) || (key == null) || (this.appKey != null) || (!NetworkUtils.isAvailable(context))) {
      return;
    }
    this.context = context;

    this.appKey = key;
    this.pendingCallbacks.clear();
  }

  public void request(ResponseCallback callback)
  {
    busy = false;
    if (this.cachedData != null) {
      callback.onResponse(this.cachedData);
      return;
    }

    this.pendingCallbacks.add(callback);
    // A size of exactly 1 means no fetch is running yet. Later callers only join the queue and are
    // answered by the same delivery.
    if (this.pendingCallbacks.size() == 1) {
      this.handler = new RetryHandler(this);
      this.handler.sendEmptyMessage(0);
    }
  }
}
