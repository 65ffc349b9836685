package com.talletia.ucs.ui.main;

/**
 * Posted with a 2000 ms delay. Asks whether to rejoin the conference, with the captured values and
 * true as the last flag.
 */
final class DelayedConfCallTask implements Runnable {
    final FriendMainHandler handler;
    private final FriendMainActivity activity;
    private final String conferenceUri;
    private final String conferenceType;
    private final int delayedArg;

    DelayedConfCallTask(FriendMainHandler handler, FriendMainActivity activity, String conferenceUri, String conferenceType, int delayedArg) {
        this.handler = handler;
        this.activity = activity;
        this.conferenceUri = conferenceUri;
        this.conferenceType = conferenceType;
        this.delayedArg = delayedArg;
    }

    @Override
    public void run() {
        activity.showRejoinDialog(conferenceUri, conferenceType, delayedArg, true);
    }

}
