/*
 * When run, closes the given web page dialog and then calls reload on its bridge.
 */
package com.welsara.other;

class DismissRunnable
  implements Runnable
{
  final WebPageView dialog;

  DismissRunnable(WebPageView dialog)
  {
    this.dialog = dialog;
  }

  public void run()
  {
    this.dialog.dismiss();
    this.dialog.bridge.reload();
  }
}
