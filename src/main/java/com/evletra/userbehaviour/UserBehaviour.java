/*
 * Holds one entry for UserBehaviourStatistics: an id, a running count and an optional message. add
 * and setmBehaviourCount change the count without synchronization, so callers lock around them.
 */
package com.evletra.userbehaviour;

public class UserBehaviour {
	private int mBehaviour = 0;
	private String mBehaviourMessage = null;
	private int mBehaviourCount = 0;

	public UserBehaviour(int behaviour, int count) {
		this.mBehaviour = behaviour;
		mBehaviourCount = count;
	}

	public int getmBehaviour() {
		return mBehaviour;
	}

	public void add() {
		++mBehaviourCount;
	}

	public int getmBehaviourCount() {
		return mBehaviourCount;
	}

	public void setmBehaviourCount(int mBehaviourCount) {
		this.mBehaviourCount = mBehaviourCount;
	}
	public String getmBehaviourMessage() {
		return mBehaviourMessage;
	}
	public void setmBehaviourMessage(String mBehaviourMessage) {
		this.mBehaviourMessage = mBehaviourMessage;
	}
}
