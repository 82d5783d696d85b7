package com.welsara.other;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Passes every message delivered on the given Looper to MessageDispatcher.dispatch.
 */
final class MessageHandler extends Handler {

    MessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageDispatcher.dispatch(msg);
    }

}
