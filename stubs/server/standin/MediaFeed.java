/*
 * Stand-in for news, video, keywords, map points and the radio stream (media.example): part of
 * the stand-in server (StandInServer). /NAME answers stubs/server/data/media/NAME.xml (news
 * channels /news/<channel>, YouTube GData-style video feeds /video/<channel>, /keywords, map
 * points per map /mappoints/<map>); /radio/<stream> answers a short WAV stream of silence.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

final class MediaFeed implements StandInServer.Area {

	private static final int SAMPLE_RATE = 8000;
	private static final int SECONDS = 2;

	@Override
	public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		if (path.startsWith("/radio/")) {
			StandInServer.send(exchange, 200, "audio/wav", silence());
			return;
		}
		StandInServer.sendFeed(exchange, "media" + path + ".xml");
	}

	/** A mono 8-bit PCM WAV file of silence. */
	private static byte[] silence() {
		int samples = SAMPLE_RATE * SECONDS;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes());
		int32(out, 36 + samples);
		out.writeBytes("WAVEfmt ".getBytes());
		int32(out, 16);
		int16(out, 1); // PCM
		int16(out, 1); // channels
		int32(out, SAMPLE_RATE);
		int32(out, SAMPLE_RATE); // bytes per second
		int16(out, 1); // block align
		int16(out, 8); // bits per sample
		out.writeBytes("data".getBytes());
		int32(out, samples);
		for (int i = 0; i < samples; i++) {
			out.write(128);
		}
		return out.toByteArray();
	}

	private static void int16(ByteArrayOutputStream out, int value) {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
	}

	private static void int32(ByteArrayOutputStream out, int value) {
		int16(out, value & 0xffff);
		int16(out, (value >> 16) & 0xffff);
	}
}
