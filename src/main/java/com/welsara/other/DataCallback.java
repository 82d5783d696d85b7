/*
 * Callback contract with one method for success and one that takes a failure message.
 */
package com.welsara.other;

public interface DataCallback
{
  void onSuccess();

  void onFailure(String message);
}
