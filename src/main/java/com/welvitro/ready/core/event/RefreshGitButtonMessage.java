/*
 * Carries one flag for whether Git is connected; it is set in the constructor and can still be
 * changed through setGitConnected.
 */
package com.welvitro.ready.core.event;

public class RefreshGitButtonMessage implements ReadyApiMessage {
	 private boolean gitConnected;
	 public RefreshGitButtonMessage(boolean isGitConnected){
		 this.gitConnected = isGitConnected;
	 }
	public boolean isGitConnected() {
		return gitConnected;
	}
	public void setGitConnected(boolean gitConnected) {
		this.gitConnected = gitConnected;
	}
}
