/*
 * Drives the toolbar action that subscribes to calendars linked from the embedded browser's page.
 * page() builds an HTML document of anchors and wraps it, with the page URI, in a selection the
 * action adapts. press() passes that selection to selectionChanged, checks that the action is
 * enabled, runs it and returns the last invocation recorded by NavDialogBoxAction. Each expected
 * string names the kind of subscription, followed by the URLs offered.
 */
package com.ibm.common.services.icalendar.toolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.NavDialogBoxAction;
import com.ibm.rcp.ui.launcher.IURIProvider;

import java.net.URI;
import java.util.List;

import org.apache.html.dom.HTMLDocumentImpl;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLDocument;

/**
 * The embedded browser's page decides the button's state and the links it subscribes to.
 */
class AddCalendarSubscriptionFromEmbeddedBrowserTest {

	@BeforeAll
	static void openCalendarOutline() {
		// The outline under this property reports isClosed as false, so the action sees the
		// calendar outline as open.
		CSIDelegateUtil.setProperty("RuntimeOutlineFromCSINavigatorModel", (IRuntimeOutline) () -> false);
	}

	/**
	 * Answers the browser selection of a page at the URI holding links to the hrefs.
	 */
	private static ISelection page(String uri, String... hrefs) {
		HTMLDocument document = new HTMLDocumentImpl();
		for (String href : hrefs) {
			HTMLAnchorElement anchor = (HTMLAnchorElement) document.createElement("A");
			anchor.setHref(href);
			document.getBody().appendChild(anchor);
		}
		IURIProvider provider = () -> URI.create(uri);
		return new Page(provider, document);
	}

	private record Page(IURIProvider provider, HTMLDocument document) implements ISelection, IAdaptable {
		public boolean isEmpty() {
			return false;
		}

		public <T> T getAdapter(Class<T> adapter) {
			// Asking for IURIProvider gives the page URI and any other type gets the HTML
			// document, so the action can adapt the selection either way.
			return adapter.cast(adapter == IURIProvider.class ? provider : document);
		}
	}

	private static String press(ISelection selection) {
		AddCalendarSubscriptionFromEmbeddedBrowser action = new AddCalendarSubscriptionFromEmbeddedBrowser();
		action.selectionChanged(action, selection);
		assertTrue(action.isEnabled());
		action.run();
		List<String> invocations = NavDialogBoxAction.getInvocations();
		return invocations.get(invocations.size() - 1);
	}

	@Test
	void feedLinksEnableTheButtonAndAreOffered() {
		// The webcal link and the link ending in .ics are offered in page order under
		// iCalendarFeed; the .html link is left out.
		assertEquals("iCalendarFeed webcal://127.0.0.1/team.ics http://127.0.0.1/holidays.ics",
				press(page("http://127.0.0.1/calendars.html", "webcal://127.0.0.1/team.ics", "http://127.0.0.1/about.html", "http://127.0.0.1/holidays.ics")));
	}

	@Test
	void pageWithoutFeedLinksDisablesTheButton() {
		AddCalendarSubscriptionFromEmbeddedBrowser action = new AddCalendarSubscriptionFromEmbeddedBrowser();
		action.selectionChanged(action, page("http://127.0.0.1/about.html", "http://127.0.0.1/contact.html"));
		// With only HTML links there is nothing to subscribe to, so the button stays disabled.
		assertFalse(action.isEnabled());
	}

	@Test
	void googlePagesOfferPublicFeedsOrTheEmbeddedCalendarsFeed() {
		// On Google Calendar pages only the public feed link is offered, and the help link is
		// dropped. An embed page without links gets a feed URL built from its src parameter, still
		// percent-encoded.
		assertEquals("googleCalendar http://www.google.com/calendar/feeds/team/public/basic",
				press(page("http://www.google.com/calendar/render", "http://www.google.com/calendar/feeds/team/public/basic", "http://www.google.com/help")));
		assertEquals("googleCalendar http://www.google.com/calendar/feeds/abc%40group/public/basic",
				press(page("http://www.google.com/calendar/embed?src=abc%40group&ctz=UTC")));
	}
}
