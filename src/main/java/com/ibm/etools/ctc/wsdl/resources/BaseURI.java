package com.ibm.etools.ctc.wsdl.resources;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * Resolves URIs against a base URI and makes them relative to it.
 */
public class BaseURI {
	private final URI fieldBaseURI;

	public BaseURI(URI baseURI) {
		fieldBaseURI = baseURI;
	}

	public BaseURI(String baseURI) {
		this(URI.createURI(baseURI));
	}

	public String getAbsoluteURI(String uri) {
		return getAbsoluteURI(URI.createURI(uri));
	}

	public String getAbsoluteURI(URI uri) {
		return uri.resolve(fieldBaseURI).toString();
	}

	public String getRelativeURI(String uri) {
		return getRelativeURI(URI.createURI(uri));
	}

	public String getRelativeURI(URI uri) {
		return uri.deresolve(fieldBaseURI, true, true, false).toString();
	}

	/**
	 * @return the URL of a URI; a platform:/resource URI gives the URL of the file in its project
	 */
	public static URL makeURL(String uri) throws MalformedURLException {
		URI url = URI.createURI(uri);
		URI location = url.isPlatformResource() ? EcorePlugin.resolvePlatformResourcePath(url.toPlatformString(true)) : null;
		return new URL((location != null ? location : url).toString());
	}
}
