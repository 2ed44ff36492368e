package com.quasania.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;

import com.quasania.garden.model.VideoPlayer;

/** Job B12: the in-app player plays the video at the url it is given. */
public class VideoPlayerTest extends AppTestBase {

	@Test
	public void playsTheGivenUrl() {
		String url = backend.baseUrl() + "/media/tips.mp4";
		VideoPlayer player = launch(new Intent(app(), VideoPlayer.class).putExtra("url", url));
		VideoView video = (VideoView) player.findViewById(R.id.surface);
		assertEquals(url, shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}
}
