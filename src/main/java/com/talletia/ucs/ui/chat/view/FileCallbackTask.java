/*
 * Carries a FileLoadTask result to the handler thread. FileLoadTask posts it on the loader's
 * handler, and run passes the message id, file id and local path to the listener.
 */
package com.talletia.ucs.ui.chat.view;

import com.talletia.ucs.sdk.entity.ChatMessage;

final class FileCallbackTask implements Runnable {

    private final LoadListener callback;
    
    private final ChatMessage message;
    
    private final String path;

    final FileLoadTask fileTask;
    
    FileCallbackTask(FileLoadTask fileTask, LoadListener callback,
        ChatMessage message, String path) {
      this.fileTask = fileTask;
      this.callback = callback;
      this.message = message;
      this.path = path;
    }

    @Override
    public final void run() {
      callback.onLoaded(message.getMsgId(), message.getFileId(), path);
    }
}
