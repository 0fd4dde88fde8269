package pririrex.appex;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the H5 pages that talk to the bridges; alerts, titles and progress are
 * handled as WebChromeClient's defaults.
 */
public class MyWebChromeClient extends WebChromeClient {
}
