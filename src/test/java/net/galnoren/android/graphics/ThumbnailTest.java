/*
 * Robolectric tests for the thumbnail lookup: link rewriting, caching, the Flickr sizes request,
 * and reading getViaMeUrl and StreamzooUtils replies. Every http and https connection is
 * redirected to a loopback HttpServer that answers from s_replies by path and records each URL in
 * s_requested. The server and the handler factory are made once and kept in static fields. Each
 * test then starts with empty replies, an empty request list and an empty ThumbnailUrlCache.
 */
package net.galnoren.android.graphics;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

	/** The web services' replies by path, served from loopback; every http and https URL is routed there. */
	private static final Map<String, String> s_replies = new HashMap<String, String>();
	/**
	 * Holds the full URLs in the order they were opened, before redirection. Tests read them by
	 * index.
	 */
	private static final List<String> s_requested = new ArrayList<String>();
	private static URL s_server;

	@Before
	public void routeTheWebToLoopback() throws IOException {
		ThumbnailUrlCache.clear();
		s_replies.clear();
		s_requested.clear();
		// URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error on a
		// second call, so later tests reuse the first setup.
		if (s_server != null) {
			return;
		}
		// Port 0 lets the system choose a free port, and backlog 0 means the system default.
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Replies are keyed by path alone and the query string is ignored, so every Flickr
			// REST call hits "/services/rest/". An unknown path gets 404 with no body, because a
			// length of -1 tells the server that no body follows.
			final String reply = s_replies.get(exchange.getRequestURI().getPath());
			final byte[] body = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// made before the factory, so it keeps the JDK's own http handler
		s_server = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), server.getAddress().getPort(), "/");
		// Returning null for other protocols keeps the JDK handlers, while both "http" and "https"
		// match. url.getFile() keeps the path and query, so a Flickr REST request opens the same
		// path and query on loopback. The new URL resolves against s_server and therefore uses its
		// JDK handler rather than this one.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(final URL url) throws IOException {
				s_requested.add(url.toString());
				return new URL(s_server, url.getFile()).openConnection();
			}
		});
	}

	private static void assertUrls(final Thumbnail.ThumbnailUrl url, final String large, final String medium, final String small) {
		assertEquals(large, url._imageUrlLarge);
		assertEquals(medium, url._imageUrlMedium);
		assertEquals(small, url._imageUrlSmall);
	}

	@Test
	public void linksAreRewrittenPerServiceAndCached() {
		final String[] texts = { "see http://twitpic.com/abc1 and https://instagr.am/p/XyZ/", "https://vine.co/v/x" };

		final List<Thumbnail.ThumbnailUrl> urls = Thumbnail.getThumnailUrls(texts);

		assertEquals(3, urls.size());
		assertUrls(urls.get(0), "http://twitpic.com/show/full/abc1", "http://twitpic.com/show/large/abc1", "http://twitpic.com/show/thumb/abc1");
		assertUrls(urls.get(1), "http://instagr.am/p/XyZ/media/?size=l", "http://instagr.am/p/XyZ/media/?size=m", "http://instagr.am/p/XyZ/media/?size=t");
		assertUrls(urls.get(2), "", "", "");
		// The second call gets the very same object from the cache, and after clear a fresh one is
		// built.
		assertSame(urls.get(0), Thumbnail.getThumnailUrls(texts).get(0));
		ThumbnailUrlCache.clear();
		assertNotSame(urls.get(0), Thumbnail.getThumnailUrls(texts).get(0));
	}

	@Test
	public void flickrLinksAskTheApiForTheirSizes() {
		// Sizes arrive in the order Small, Medium, Large, so the expected mapping shows they are
		// read by label.
		s_replies.put("/services/rest/", "{\"sizes\":{\"size\":[{\"label\":\"Small\",\"source\":\"http://f/s.jpg\"},"
				+ "{\"label\":\"Medium\",\"source\":\"http://f/m.jpg\"},{\"label\":\"Large\",\"source\":\"http://f/l.jpg\"}]},\"stat\":\"ok\"}");

		assertUrls(Thumbnail.getThumnailUrls(new String[] { "https://flic.kr/p/2bK" }).get(0), "http://f/l.jpg", "http://f/m.jpg", "http://f/s.jpg");
		// 3987 is "2bK" decoded: 1*58*58 + 10*58 + 43.
		assertEquals("https://api.flickr.com/services/rest/?method=flickr.photos.getSizes&api_key=YOUR_FLICKR_API_KEY&photo_id=3987&format=json&nojsoncallback=1",
				s_requested.get(0));
		assertUrls(Thumbnail.getThumnailUrls(new String[] { "https://www.flickr.com/photos/some-user_1@N00/12345" }).get(0), "http://f/l.jpg", "http://f/m.jpg", "http://f/s.jpg");
		assertEquals("12345", s_requested.get(1).replaceAll(".*photo_id=(\\d+).*", "$1"));

		s_replies.put("/services/rest/", "{\"stat\":\"fail\",\"code\":1,\"message\":\"Photo not found\"}");
		// The fail reply has no "sizes", so getImageUrl throws, yet getThumnailUrls still returns
		// an entry with all three URLs null. A new short ID is used so that the cached entry for
		// 2bK does not answer.
		assertUrls(Thumbnail.getThumnailUrls(new String[] { "https://flic.kr/p/2bL" }).get(0), null, null, null);
	}

	@Test
	public void viaMeAndStreamzooRepliesAreRead() {
		s_replies.put("/v1/post/abc", "{\"post\":{\"media_url\":\"http://v/l.jpg\",\"thumb_url\":\"http://v/t.jpg\"}}");
		final Thumbnail.ThumbnailUrl viaMe = new Thumbnail.ThumbnailUrl("http://via.me/-abc");
		viaMe._replacedUrl = "https://api.via.me/v1/post/abc?client_id=%CLIENT_ID%";
		Thumbnail.getViaMeUrl(viaMe);
		// media_url fills both Large and Medium, and thumb_url fills Small. The recorded request
		// shows that %CLIENT_ID% was replaced.
		assertUrls(viaMe, "http://v/l.jpg", "http://v/l.jpg", "http://v/t.jpg");
		assertEquals("https://api.via.me/v1/post/abc?client_id=YOUR_VIAME_CLIENT_ID", s_requested.get(0));

		s_replies.put("/v1/item/42", "{\"contentURL\":\"http://z/c.jpg\",\"thumbURL\":\"http://z/t.jpg\"}");
		final Thumbnail.ThumbnailUrl streamzoo = new Thumbnail.ThumbnailUrl("http://streamzoo.com/i/42");
		streamzoo._replacedUrl = "42";
		StreamzooUtils.getImageUrl(streamzoo);
		// The item ID comes from _replacedUrl. contentURL maps to Medium and thumbURL to Small,
		// while Large stays null.
		assertUrls(streamzoo, null, "http://z/c.jpg", "http://z/t.jpg");

		streamzoo._replacedUrl = "43";
		// No reply is set for item 43, so the server answers 404 and the earlier URLs stay as they
		// were.
		StreamzooUtils.getImageUrl(streamzoo);
		assertUrls(streamzoo, null, "http://z/c.jpg", "http://z/t.jpg");
	}
}
