/*
 * Stand-in for Vitamio's MediaPlayer: only its completion callback type; the stand-in VideoView
 * decodes nothing and passes null as the player.
 */
package io.vov.vitamio;

public class MediaPlayer {

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
