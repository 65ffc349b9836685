/*
 * Carries a LoadTask result to the handler thread. LoadTask posts it on the loader's handler, and
 * run passes the message id, file id and local path to the listener.
 */
package com.talletia.ucs.ui.chat.view;

import com.talletia.ucs.sdk.entity.ChatMessage;

final class LoadCallbackTask implements Runnable {

    private final LoadListener callback;
    
    private final ChatMessage message;
    
    private final String path;

    final LoadTask loadTask;
    
    LoadCallbackTask(LoadTask loadTask, LoadListener callback,
        ChatMessage message, String path) {
      this.loadTask = loadTask;
      this.callback = callback;
      this.message = message;
      this.path = path;
    }

    @Override
    public final void run() {
      callback.onLoaded(message.getMsgId(), message.getFileId(), path);
    }
}
