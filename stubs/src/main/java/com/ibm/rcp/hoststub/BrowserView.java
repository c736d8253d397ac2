/*
 * Stand-in host (the host client cannot be had): a plain workbench that does the host's part for
 * this plug-in, reading its registrations from the extension registry.
 */
package com.ibm.rcp.hoststub;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.ui.launcher.IURIProvider;

import java.net.URI;

import org.cyberneko.html.parsers.DOMParser;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.html.HTMLDocument;

/**
 * The embedded browser: an address field whose page (http or file URL) is parsed into an
 * {@link HTMLDocument} and shown as its URL and title, with a toolbar holding the registered
 * toolbar controls. Its selection adapts to {@link IURIProvider} and {@link HTMLDocument}.
 */
public class BrowserView extends ViewPart implements ISelectionProvider {

	public static final String ID = "com.ibm.rcp.hoststub.browserView";

	private final ListenerList<ISelectionChangedListener> _listeners = new ListenerList<ISelectionChangedListener>();
	private ISelection _selection = StructuredSelection.EMPTY;
	private Label _title;

	public void createPartControl(final Composite parent) {
		parent.setLayout(new GridLayout(2, false));
		final ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
		final Text address = new Text(parent, SWT.BORDER);
		address.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		address.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				load(address.getText().trim());
			}
		});
		_title = new Label(parent, SWT.NONE);
		_title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		getSite().setSelectionProvider(this);
		// The controls look up the active window when filled, so they are filled once it is open.
		parent.getDisplay().asyncExec(new Runnable() {
			public void run() {
				for (IConfigurationElement controlSet : HostApplication.getRegistered("toolbarControls")) {
					for (IConfigurationElement control : controlSet.getChildren("control")) {
						((SActionContributionItem) HostApplication.create(control)).fill(toolBar, -1);
					}
				}
				parent.layout();
			}
		});
	}

	/**
	 * Shows the page at the address.
	 */
	private void load(String address) {
		try {
			final URI uri = new URI(address);
			DOMParser parser = new DOMParser();
			parser.parse(address);
			final HTMLDocument document = (HTMLDocument) parser.getDocument();
			_title.setText(address + "  " + document.getTitle());
			System.out.println("page " + address + " " + document.getTitle());
			setSelection(new PageSelection(uri, document));
		} catch (Exception e) {
			_title.setText(address + "  cannot be shown: " + e);
			setSelection(StructuredSelection.EMPTY);
		}
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		_listeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		_listeners.remove(listener);
	}

	public ISelection getSelection() {
		return _selection;
	}

	public void setSelection(ISelection selection) {
		_selection = selection;
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		for (ISelectionChangedListener listener : _listeners) {
			listener.selectionChanged(event);
		}
	}

	public void setFocus() {
		_title.getParent().setFocus();
	}

	/**
	 * The shown page as a selection.
	 */
	private static class PageSelection implements ISelection, IAdaptable {

		private final URI _uri;
		private final HTMLDocument _document;

		PageSelection(URI uri, HTMLDocument document) {
			_uri = uri;
			_document = document;
		}

		public boolean isEmpty() {
			return false;
		}

		public <T> T getAdapter(Class<T> adapter) {
			if (adapter == IURIProvider.class) {
				return adapter.cast(new IURIProvider() {
					public URI getURI() {
						return _uri;
					}
				});
			}
			return adapter == HTMLDocument.class ? adapter.cast(_document) : null;
		}
	}
}
