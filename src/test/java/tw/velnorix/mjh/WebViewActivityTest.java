/*
 * Opens WebViewActivity with a url and form data in its intent, as TwSdkMgr's web payment does,
 * and checks the page it drives. The Config installs ShadowPostingWebView for every WebView, so
 * the activity's postUrl call is recorded and Shadow.extract returns that shadow. The close button
 * finishes the page. Back walks the web history while the WebView can go back.
 */
package tw.velnorix.mjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Web payment: the page that posts the form. */
@Config(shadows = WebViewActivityTest.ShadowPostingWebView.class)
public class WebViewActivityTest extends JobTest {

	/** Robolectric's WebView shadow does not record postUrl. */
	@Implements(WebView.class)
	public static class ShadowPostingWebView extends ShadowWebView {
		/**
		 * Set only by postUrl; they stay null until the page posts.
		 */
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			// The bytes are turned back into text with the platform charset, so the form string
			// can be compared directly.
			postedData = new String(postData);
		}
	}

	WebViewActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		// The extras use the keys "url" and "postData", the same ones TwSdkMgrTest reads from the
		// web payment intent.
		intent.putExtra("url", "https://pay.example/web");
		intent.putExtra("postData", "gameType=MJH&Amount=60");
		return start(WebViewActivity.class, intent).get();
	}

	@Test
	public void postsTheFormAndCloseFinishes() {
		WebViewActivity page = open();
		ShadowPostingWebView web = Shadow.extract(page.webView);
		assertEquals("https://pay.example/web", web.postedUrl);
		assertEquals("gameType=MJH&Amount=60", web.postedData);
		// The close button must show the close drawable from resources.
		assertEquals(R.drawable.close, shadowOf(page.closeBtn.getDrawable()).getCreatedFromResId());
		page.closeBtn.performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void backWalksThePageHistory() {
		WebViewActivity page = open();
		// With history to go back to, back returns true and calls goBack once instead of finishing
		// the page.
		shadowOf(page.webView).setCanGoBack(true);
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
	}
}
