package com.welsara.other;

/**
 * Result callback: success carries no data, failure carries a message.
 */
public abstract interface DataCallback
{
  public abstract void onSuccess();

  public abstract void onFailure(String paramString);
}
